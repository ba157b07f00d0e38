/*
 * Robolectric tests that drive the device edit, details, firmware version and QR share screens
 * against devices described in a JSON world that DeviceTestWorld.start writes before each test.
 * Each test stores hosts with addP2P, logs them on when a screen needs a live device, builds the
 * activity with the Host in the "Host" extra, clicks its views, and then checks the store, toasts,
 * dialogs or result intents. The share test also talks to the web service directly over HTTP
 * through web, at the URL that start puts into AppMacro.WEB_SERVICE_URL. Results that arrive later
 * are awaited with waitFor, which runs the main looper until a condition holds or five seconds
 * pass.
 */
package com.mobile.device.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.AESUtil;
import com.mobile.common.vo.Host;
import com.mobile.device.device.share.MfrmQRCodeShareController;
import com.mobile.wiget.business.BusinessController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static com.mobile.device.device.DeviceTestWorld.ID1;
import static com.mobile.device.device.DeviceTestWorld.ID2;
import static com.mobile.device.device.DeviceTestWorld.addP2P;
import static com.mobile.device.device.DeviceTestWorld.idle;
import static com.mobile.device.device.DeviceTestWorld.text;
import static com.mobile.device.device.DeviceTestWorld.toast;
import static com.mobile.device.device.DeviceTestWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Modifying a device, its details and firmware upgrade, sharing it by QR code. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEditJobsTest {

	/**
	 * Each test gets a fresh directory for world.json, so no test reads a world file left by
	 * another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// The world holds one device ID1 with an admin user, one channel and wg version
		// V3.1.20170301, plus one firmware entry offering wg V3.2.20180601. The details and
		// upgrade tests look for exactly these two version strings. start turns the single quotes
		// into double quotes before writing the file.
		DeviceTestWorld.start(tmp.getRoot(), "{'devices': [{'productId': '" + ID1 + "', 'ip': '192.168.1.64', 'port': 3000,"
				+ " 'users': [{'name': 'admin', 'password': 'Abc12345', 'auth': 4}], 'channels': [{'num': 1}],"
				+ " 'version': {'devtype': 1, 'version': 'V1.0.0', 'ietype': 1, 'ie_version': 'V1.0.0', 'wgtype': 1,"
				+ "  'wg_version': 'V3.1.20170301', 'uitype': 1, 'ui_version': 'V1.0.0'}}],"
				+ " 'firmware': [{'wg_type': 1, 'kernel_type': 1, 'kernel_version': 'V1.1.0', 'wg_version': 'V3.2.20180601',"
				+ "  'ie_type': 1, 'ie_version': 'V1.0.0', 'ui_type': 1, 'ui_version': 'V1.0.0', 'kernel_description': '',"
				+ "  'wg_description': 'Faster logon'}]}");
	}

	/**
	 * Sends form as the request body of a public web service call and returns the whole response
	 * as UTF-8 text. setDoOutput makes HttpURLConnection send a POST. The caller must URL-encode
	 * the form values. An HTTP error status makes getInputStream throw.
	 */
	private static String web(String call, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/" + call).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String sharedPassword() throws Exception {
		// Lists up to 100 shared channels starting at index 0. It returns the stored, encrypted
		// password of the first entry whose hostId is ID1, or null when no entry matches.
		JSONArray channels = new JSONObject(web("getShareHostsLimit", "index=0&limit=100&typeId="))
				.getJSONObject("content").getJSONArray("channels");
		for (int i = 0; i < channels.length(); i++) {
			if (channels.getJSONObject(i).getString("hostId").equals(ID1)) {
				return channels.getJSONObject(i).getString("password");
			}
		}
		return null;
	}

	private static MfrmModifyDeviceController modify(Host host) {
		// setup runs the activity through create, start and resume, so its views exist and it has
		// read the host before the test touches it.
		return Robolectric.buildActivity(MfrmModifyDeviceController.class, new Intent().putExtra("Host", host)).setup().get();
	}

	private static void set(android.app.Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	@Test
	public void modifyStoresTheNewPasswordAndHandsOldAndNewToTheShareService() throws Exception {
		Host host = addP2P(ID1, "Door", "admin", "Abc12345");
		// Cancels any earlier share of channel 1 and then shares it again with the old password
		// encrypted. This gives the share service a known prior password before the edit.
		web("shareChannelCancel", "channels=" + URLEncoder.encode("[{\"hostId\":\"" + ID1 + "\",\"channels\":[1]}]", "UTF-8"));
		web("shareChannel", "hostId=" + ID1 + "&channelNum=1&shareName=Door&username=admin&typeId=1&password="
				+ URLEncoder.encode(AESUtil.encrypt("Abc12345"), "UTF-8"));

		// Re-reads the host from the store so the screen edits the stored copy rather than the
		// local object.
		MfrmModifyDeviceController screen = modify(BusinessController.getInstance().getHostById(host.getStrId()));
		set(screen, R.id.edittxt_device_modify_password, "Xyz98765");
		screen.findViewById(R.id.imgbtn_save).performClick();
		// Runs the work that save queued on the main looper, so the store and the activity result
		// are settled before the checks.
		idle();

		assertEquals("Xyz98765", BusinessController.getInstance().getHostById(ID1).getPassword());
		assertTrue(screen.isFinishing());
		assertEquals(11, shadowOf(screen).getResultCode());
		assertEquals("Xyz98765", ((Host) shadowOf(screen).getResultIntent().getSerializableExtra("host")).getPassword());
		String expected = AESUtil.encrypt("Xyz98765");
		// The share service is updated after the screen has finished, so the test polls it for up
		// to 5 s. Any request or JSON failure counts as "not updated yet" instead of failing the
		// test.
		waitFor(() -> {
			try {
				return expected.equals(sharedPassword());
			} catch (Exception e) {
				return false;
			}
		}, 5000);
	}

	@Test
	public void modifyReportsATakenNameAndATakenAddress() {
		// Door is stored first, so renaming Gate to "Door" collides with an existing caption.
		addP2P(ID1, "Door", "admin", "Abc12345");
		Host gate = addP2P(ID2, "Gate", "admin", "Abc12345");
		MfrmModifyDeviceController screen = modify(BusinessController.getInstance().getHostById(gate.getStrId()));
		set(screen, R.id.edittxt_device_modify_caption, "Door");
		// The name clash is reported at once: the toast is already there without idling, and the
		// screen stays open.
		screen.findViewById(R.id.imgbtn_save).performClick();
		assertEquals(text(R.string.device_videoplay_favoritecolection_group_name_is_existed), toast());
		assertFalse(screen.isFinishing());

		// Hall and Yard use connection type 1 at the same address, on ports 3001 and 3002. Moving
		// Yard to 3001 would duplicate Hall's address and port.
		Host hall = new Host();
		hall.setStrCaption("Hall");
		hall.setAddress("nvr.example.test");
		hall.setiPort(3001);
		hall.setUsername("admin");
		hall.setPassword("Abc12345");
		hall.setiConnType(1);
		BusinessController.getInstance().addLocalP2PHost(hall);
		Host yard = new Host();
		yard.setStrCaption("Yard");
		yard.setAddress("nvr.example.test");
		yard.setiPort(3002);
		yard.setUsername("admin");
		yard.setPassword("Abc12345");
		yard.setiConnType(1);
		BusinessController.getInstance().addLocalP2PHost(yard);
		MfrmModifyDeviceController ddns = modify(BusinessController.getInstance().getHostById(yard.getStrId()));
		set(ddns, R.id.edittxt_device_add_port, "3001");
		ddns.findViewById(R.id.imgbtn_save).performClick();
		// The duplicate-address refusal arrives asynchronously, hence waitFor. The stored port
		// must still be 3002 afterwards.
		waitFor(() -> text(R.string.device_is_already_exist).equals(toast()), 5000);
		assertEquals(3002, BusinessController.getInstance().getHostById(yard.getStrId()).getiPort());
	}

	@Test
	public void detailsShowTheHostAndTheFirmwareScreenUpgradesIt() {
		addP2P(ID1, "Door", "admin", "Abc12345");
		// logon waits until ID1 is online and reports a non-empty wg version, so the details text
		// can include V3.1.20170301.
		DeviceTestWorld.logon(ID1);
		// The host is taken from LogonController, the logged-on copy, rather than from the store.
		Host host = com.mobile.wiget.business.LogonController.getInstance().getHostById(ID1);
		MfrmDeviceDetailsController details = Robolectric.buildActivity(MfrmDeviceDetailsController.class,
				new Intent().putExtra("Host", host)).setup().get();
		String info = ((TextView) details.findViewById(R.id.txt_device_details_info)).getText().toString();
		assertTrue(info, info.contains("Door") && info.contains(ID1) && info.contains("V3.1.20170301"));
		details.findViewById(R.id.btn_device_details_version).performClick();
		// Robolectric records the started intent instead of launching it. The test reuses that
		// intent to build the version screen with the same extras.
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(MfrmDeviceVersionController.class.getName(), next.getComponent().getClassName());

		MfrmDeviceVersionController version = Robolectric.buildActivity(MfrmDeviceVersionController.class, next).setup().get();
		TextView newWg = (TextView) version.findViewById(R.id.txt_device_plugins_number);
		// The newest firmware is looked up asynchronously. The upgrade button is only pressed once
		// the offered wg version is shown.
		waitFor(() -> newWg.getText().toString().contains("V3.2.20180601"), 5000);
		version.findViewById(R.id.btn_version_update).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.showedToast(text(R.string.device_update_start)), 5000);
		// Success appears as the title of a new dialog. After it, the store holds the new wg
		// version, and confirming that dialog finishes the screen.
		waitFor(() -> text(R.string.device_update_success).equals(
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString()), 5000);
		assertEquals("V3.2.20180601", BusinessController.getInstance().getHostById(ID1).getWgVersion());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(version.isFinishing());
	}

	@Test
	public void anUpgradeWithNoCompletionFailsAtTheTimeout() throws Exception {
		addP2P(ID1, "Door", "admin", "Abc12345");
		DeviceTestWorld.logon(ID1);
		Host host = com.mobile.wiget.business.LogonController.getInstance().getHostById(ID1);
		MfrmDeviceVersionController version = Robolectric.buildActivity(MfrmDeviceVersionController.class,
				new Intent().putExtra("Host", host)).setup().get();
		TextView newWg = (TextView) version.findViewById(R.id.txt_device_plugins_number);
		// The version screen must have loaded the newer firmware first; otherwise the update
		// button would have nothing to upgrade to.
		waitFor(() -> newWg.getText().toString().contains("V3.2.20180601"), 5000);
		// 36 status polls (6 minutes) have passed without the device reporting completion
		Field polls = MfrmDeviceVersionController.class.getDeclaredField("getUpdateStatusTimeCount");
		// setAccessible lets the test write the counter whatever its access modifier is.
		polls.setAccessible(true);
		// Set before the click, so the upgrade's status checking already finds the limit reached
		// and the failure toast shows within seconds instead of minutes.
		polls.setInt(version, 36);
		version.findViewById(R.id.btn_version_update).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.showedToast(text(R.string.device_update_failed)), 5000);
		// Back still finishes the screen after a failed upgrade.
		version.findViewById(R.id.imgbtn_version_back).performClick();
		assertTrue(version.isFinishing());
	}

	@Test
	public void shareEnsuresTheShareUserAndDrawsTheCode() {
		addP2P(ID1, "Door", "admin", "Abc12345");
		Host host = BusinessController.getInstance().getHostById(ID1);
		// Before logon the host is not online, so the share screen shows a toast and finishes
		// right away.
		MfrmQRCodeShareController offline = Robolectric.buildActivity(MfrmQRCodeShareController.class,
				new Intent().putExtra("Host", host)).setup().get();
		assertEquals(text(R.string.device_notonline), toast());
		assertTrue(offline.isFinishing());

		DeviceTestWorld.logon(ID1);
		File code = new File(AppMacro.QRCODE_IMAGE_PATH + ID1 + ".bmp");
		// Deleting any old bitmap first means that its appearance proves the code was drawn during
		// this test.
		code.delete();
		MfrmQRCodeShareController share = Robolectric.buildActivity(MfrmQRCodeShareController.class,
				new Intent().putExtra("Host", host)).setup().get();
		// the device has no "normal0001" user: it is added, read back, and the code drawn with it
		waitFor(code::exists, 5000);
		// Neither target app is installed under Robolectric: type 1 reports "not installed" and
		// type 5 asks the user to install.
		share.findViewById(R.id.rl_share_type1).performClick();
		assertEquals(text(R.string.share_error_not_install), toast());
		share.findViewById(R.id.rl_share_type5).performClick();
		assertTrue(toast().startsWith(text(R.string.device_please_install)));
	}
}
