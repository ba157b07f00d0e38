/*
 * Drives the smart-camera Wi-Fi setup screens under Robolectric against a device world of two
 * cameras with bar codes B1 and B2. The shadowed connectivity and Wi-Fi services report the phone
 * as joined to "Home". Each screen is started from the intent the previous one launched, and next
 * reads that intent back, so the tests follow what the controllers hand on: the Wi-Fi choice, the
 * cloud-connect wait, the device list, and then a save, an activation or the fail screens. The
 * found helper runs the shared first half of the wizard and returns the device list. tearDown
 * resets the static MainActivity.SWITCH_FROM_TO_VIDEOPLAY, which the save and finish paths set to
 * 10.
 */
package com.mobile.device.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.mobile.EasyLive.R;
import com.mobile.common.po.SmartIpcInfo;
import com.mobile.common.vo.Host;
import com.mobile.device.device.smartcamera.MfrmSmartConCloudFailGuideController;
import com.mobile.device.device.smartcamera.MfrmSmartConCloudSuccGuideController;
import com.mobile.device.device.smartcamera.MfrmSmartResetDevGuide;
import com.mobile.device.device.smartcamera.MfrmSmartSearchDevFailGuideController;
import com.mobile.device.device.smartcamera.MfrmSmartSearchDevFinishGuideControlle;
import com.mobile.device.device.smartcamera.MfrmSmartSearchDevGuideController;
import com.mobile.device.device.smartcamera.MfrmSmartWIFISelectGuideController;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;

import static com.mobile.device.device.DeviceTestWorld.ID1;
import static com.mobile.device.device.DeviceTestWorld.ID2;
import static com.mobile.device.device.DeviceTestWorld.idle;
import static com.mobile.device.device.DeviceTestWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The smart-camera Wi-Fi wizard, from the Wi-Fi choice to a saved or activated camera. */
@RunWith(RobolectricTestRunner.class)
public class SmartCameraWizardTest {

	/**
	 * Each test gets a fresh root for DeviceTestWorld, so stored hosts and Wi-Fi passwords from an
	 * earlier test are not seen.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// The two cameras differ only in product id, address and bar code. Both have wifiSetup
		// true, an admin user with password 1111 and auth 4, and one channel. The bar code given
		// to the wizard picks which camera the search keeps.
		DeviceTestWorld.start(tmp.getRoot(), "{'devices': ["
				+ "{'productId': '" + ID1 + "', 'ip': '192.168.1.64', 'port': 3000, 'wifiSetup': true, 'barcode': 'B1',"
				+ " 'users': [{'name': 'admin', 'password': '1111', 'auth': 4}], 'channels': [{'num': 1}]},"
				+ "{'productId': '" + ID2 + "', 'ip': '192.168.1.65', 'port': 3000, 'wifiSetup': true, 'barcode': 'B2',"
				+ " 'users': [{'name': 'admin', 'password': '1111', 'auth': 4}], 'channels': [{'num': 1}]}]}");
		// the phone is on the Wi-Fi "Home"
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The same CONNECTED Wi-Fi NetworkInfo is installed both as the active network and as the
		// TYPE_WIFI entry, so the connection reads as Wi-Fi through either lookup.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home");
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// With an empty scan list, the connected SSID is the only Wi-Fi name available to the
		// choice screen.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
	}

	@After
	public void tearDown() {
		// The save and finish paths set this static to 10; resetting it keeps a later test from
		// starting with that value.
		MainActivity.SWITCH_FROM_TO_VIDEOPLAY = -1;
	}

	/**
	 * setup() runs the activity through create, start, resume and visible with the given intent
	 * before the instance is returned.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Pops the next intent the activity started and asserts it targets cls. Each call consumes one
	 * intent, so two calls on the same activity check two launches in order.
	 */
	private static Intent next(Activity a, Class<?> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Runs the wizard up to the device list for one bar code: it types a Wi-Fi password, ticks
	 * save, passes through the cloud-connect wait and starts the list from the intent that screen
	 * launched.
	 */
	private static MfrmSmartSearchDevGuideController found(String barCode) {
		Intent wizard = new Intent().putExtra("barCode", barCode);
		MfrmSmartWIFISelectGuideController select = start(MfrmSmartWIFISelectGuideController.class, wizard);
		EditText account = (EditText) select.findViewById(R.id.accountEdtText);
		// The account field fills asynchronously, so this polls for up to 5 s until it shows the
		// connected SSID.
		waitFor(() -> "Home".equals(account.getText().toString()), 5000);
		((EditText) select.findViewById(R.id.passwordEdt)).setText("wifi-pass");
		// Ticking the save-password row before Next is what makes the password stored for "Home",
		// which getWiFiInfo checks below.
		select.findViewById(R.id.savePasswordLayout).performClick();
		select.findViewById(R.id.rl_smart_next).performClick();
		// The wait screen receives the password under "wlanPassword", while the device list later
		// receives it under "wlanpassword" with a lower-case p. Both keys are asserted exactly as
		// written.
		Intent search = next(select, MfrmSmartConCloudSuccGuideController.class);
		assertEquals("wifi-pass", search.getStringExtra("wlanPassword"));
		assertTrue(BusinessController.getInstance().getWiFiInfo("Home").contains("wifi-pass"));

		MfrmSmartConCloudSuccGuideController succ = start(MfrmSmartConCloudSuccGuideController.class, search);
		// the waiting ring draws a degree at a time without holding the main thread
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		// Three draws of the ring must finish in under one second in total, so a draw that blocked
		// the main thread would fail the test.
		long drawStart = System.currentTimeMillis();
		for (int i = 0; i < 3; i++) {
			succ.findViewById(R.id.circle).draw(canvas);
		}
		assertTrue(System.currentTimeMillis() - drawStart < 1000);
		// with a bar code the first matching camera ends the search
		waitFor(() -> succ.isFinishing(), 5000);
		// The wait screen finishes itself before the list intent is read, so waitFor on
		// isFinishing must come first.
		Intent list = next(succ, MfrmSmartSearchDevGuideController.class);
		assertEquals("wifi-pass", list.getStringExtra("wlanpassword"));
		return start(MfrmSmartSearchDevGuideController.class, list);
	}

	@Test
	public void wizardFindsTheCameraOfTheBarCodeAndSavesIt() {
		// B2 is the second camera's bar code, so the list must hold exactly one entry, whose QR
		// code is ID2.
		MfrmSmartSearchDevGuideController devices = found("B2");
		ArrayList<?> list = (ArrayList<?>) devices.getIntent().getSerializableExtra(MfrmSmartSearchDevGuideController.LIST);
		assertEquals(1, list.size());
		assertEquals(ID2, ((SmartIpcInfo) list.get(0)).getQrcode());

		// Connect opens a choice dialog. Its save option stores the camera with the world password
		// 1111, sets SWITCH_FROM_TO_VIDEOPLAY to 10 and launches MainActivity.
		devices.findViewById(R.id.connectionBtn).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.alertdialog_saveTxt).performClick();
		Host saved = BusinessController.getInstance().getHostById(ID2);
		assertEquals("1111", saved.getPassword());
		assertEquals(10, MainActivity.SWITCH_FROM_TO_VIDEOPLAY);
		next(devices, MainActivity.class);
	}

	@Test
	public void everyFoundCameraIsSaved() {
		// The found list is built by hand with both cameras and their addresses, without running a
		// search, so saving must store a host for each of them.
		ArrayList<SmartIpcInfo> cameras = new ArrayList<>();
		for (String id : new String[] {ID1, ID2}) {
			SmartIpcInfo camera = new SmartIpcInfo();
			camera.setQrcode(id);
			camera.setIp(ID1.equals(id) ? "192.168.1.64" : "192.168.1.65");
			cameras.add(camera);
		}
		MfrmSmartSearchDevGuideController devices = start(MfrmSmartSearchDevGuideController.class,
				new Intent().putExtra(MfrmSmartSearchDevGuideController.LIST, cameras));
		devices.findViewById(R.id.connectionBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_saveTxt).performClick();
		assertNotNull(BusinessController.getInstance().getHostById(ID1));
		assertNotNull(BusinessController.getInstance().getHostById(ID2));
	}

	@Test
	public void activationSetsTheNewAdminPasswordAndShowsTheFinishScreen() {
		MfrmSmartSearchDevGuideController devices = found("B1");
		devices.findViewById(R.id.connectionBtn).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		// the found camera logs on (event 3) before its password is changed
		long end = System.currentTimeMillis() + 1000;
		// Polls until one second of wall time has passed, idling as it goes, so the camera's logon
		// arrives before the modify option is clicked.
		waitFor(() -> System.currentTimeMillis() > end, 2000);
		// The modify option opens the activation dialog, where the new password and its
		// confirmation are entered with the same value.
		choice.findViewById(R.id.alertdialog_modifyTxt).performClick();
		Dialog activate = ShadowDialog.getLatestDialog();
		((EditText) activate.findViewById(R.id.dlg_new_userpassword)).setText("New12345");
		((EditText) activate.findViewById(R.id.dlg_new_userpassword_comfir)).setText("New12345");
		// Confirming sets the admin password to New12345. The device list then finishes and
		// launches the finish screen with the host under "host".
		activate.findViewById(R.id.ll_btn_sure_smartmanage).performClick();

		waitFor(() -> devices.isFinishing(), 5000);
		assertEquals("New12345", BusinessController.getInstance().getHostById(ID1).getPassword());
		Intent finish = next(devices, MfrmSmartSearchDevFinishGuideControlle.class);
		assertEquals(ID1, ((Host) finish.getSerializableExtra("host")).getStrId());
		MfrmSmartSearchDevFinishGuideControlle done = start(MfrmSmartSearchDevFinishGuideControlle.class, finish);
		// Back on the finish screen leads to MainActivity and leaves SWITCH_FROM_TO_VIDEOPLAY at
		// 10, the same as a plain save.
		done.onBackPressed();
		next(done, MainActivity.class);
		assertEquals(10, MainActivity.SWITCH_FROM_TO_VIDEOPLAY);
	}

	@Test
	public void failScreensRetryAndReset() {
		// no Wi-Fi name to hand on: the connect-failed screen, whose retry searches again
		MfrmSmartConCloudSuccGuideController succ = start(MfrmSmartConCloudSuccGuideController.class, new Intent());
		// The fail intent gets "wlanUser" and "wlanPassword" added here, so retry has a Wi-Fi name
		// and password to pass on.
		Intent failed = next(succ, MfrmSmartConCloudFailGuideController.class);
		MfrmSmartConCloudFailGuideController fail = start(MfrmSmartConCloudFailGuideController.class,
				failed.putExtra("wlanUser", "Home").putExtra("wlanPassword", "wifi-pass"));
		fail.findViewById(R.id.afreshConnectBtn).performClick();
		// Retry launches the wait screen again with the same password.
		assertEquals("wifi-pass", next(fail, MfrmSmartConCloudSuccGuideController.class).getStringExtra("wlanPassword"));

		// a search that ends empty: the search-failed screen, whose retry opens the Wi-Fi choice again
		Intent empty = new Intent().putExtra("type", 0).putExtra("from", 1).putExtra("barCode", "B9").putExtra("searchType", 0);
		// B9 matches no camera in the world. The type, from and searchType extras are set the way
		// the search-failed screen is launched.
		MfrmSmartSearchDevFailGuideController searchFail = start(MfrmSmartSearchDevFailGuideController.class, empty);
		// Check-reset opens the reset guide, and retry goes back to the Wi-Fi choice with the same
		// bar code.
		searchFail.findViewById(R.id.checkResetBtn).performClick();
		next(searchFail, MfrmSmartResetDevGuide.class);
		searchFail.findViewById(R.id.retryBtn).performClick();
		assertEquals("B9", next(searchFail, MfrmSmartWIFISelectGuideController.class).getStringExtra("barCode"));
		// Nothing in this test saved a camera, so ID1 has no host.
		assertNull(BusinessController.getInstance().getHostById(ID1));
	}
}
