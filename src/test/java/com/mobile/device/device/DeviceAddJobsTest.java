/*
 * Walks the device-add screens in Robolectric against a DeviceTestWorld that is started for each
 * test in a fresh temporary folder with three LAN devices and one cloud account. Screens are
 * chained by hand: startNext launches the activity a screen started for a result, using that
 * screen's own intent. answer feeds the finished screen's result code and intent back, so a test
 * can follow a flow such as list, code entry, add form and back. Saving clicks the form's save
 * button and idles the looper. Checks then read toasts, result codes, result extras and the hosts
 * BusinessController has stored.
 */
package com.mobile.device.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.AESUtil;
import com.mobile.common.vo.Host;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.mobile.device.device.DeviceTestWorld.ID1;
import static com.mobile.device.device.DeviceTestWorld.ID2;
import static com.mobile.device.device.DeviceTestWorld.addP2P;
import static com.mobile.device.device.DeviceTestWorld.idle;
import static com.mobile.device.device.DeviceTestWorld.text;
import static com.mobile.device.device.DeviceTestWorld.toast;
import static com.mobile.device.device.DeviceTestWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding devices by code, by choice of connection, by LAN search and by account sync. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddJobsTest {

	/**
	 * Third device id of this test's world, next to ID1 and ID2.
	 */
	private static final String ID3 = "1000000000000000000003";

	/**
	 * Gives every test its own root folder for the world it starts.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// ID1 has two channels and admin credentials, ID2 one channel and no users, ID3 no
		// channels, all on port 3000; the account's single host is ID1 captioned Shop, which the
		// sync test expects back.
		DeviceTestWorld.start(tmp.getRoot(), "{'devices': ["
				+ "{'productId': '" + ID1 + "', 'ip': '192.168.1.64', 'port': 3000, 'lanType': 4, 'channels': [{'num': 1}, {'num': 2}],"
				+ " 'users': [{'name': 'admin', 'password': 'Abc12345', 'auth': 4}]},"
				+ "{'productId': '" + ID2 + "', 'ip': '192.168.1.65', 'port': 3000, 'lanType': 12, 'channels': [{'num': 1}]},"
				+ "{'productId': '" + ID3 + "', 'ip': '192.168.1.66', 'port': 3000, 'lanType': 7}],"
				+ " 'accounts': [{'phone': '13800000000', 'password': 'secret', 'userId': 'u1',"
				+ "  'hosts': [{'productId': '" + ID1 + "', 'userName': 'admin', 'password': 'Abc12345', 'deviceName': 'Shop', 'connectType': 0}]}]}");
	}

	/**
	 * setup drives the activity to resumed, so its views and the work begun in its create and
	 * resume steps exist when it returns.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen the activity started for a result, opened with that intent. */
	private static <T extends Activity> T startNext(Activity from, Class<T> cls) {
		// peek leaves the intent queued; answer later takes it with
		// getNextStartedActivityForResult, so each startNext pairs with one answer on the same
		// starting screen.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void answer(Activity from, Activity finished) {
		ShadowActivity done = shadowOf(finished);
		// A screen that has not finished has no final result to hand back, so the test fails here
		// instead.
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, done.getResultCode(),
				done.getResultIntent());
		// Runs what the result handling posted to the main looper before the caller checks the
		// outcome.
		idle();
	}

	private static void fill(Activity add, String id, String port, String caption, String user, String password) {
		// A null id or port leaves that field as it is, for example filled from a code or a LAN
		// search; caption, user and password are always overwritten, so repeated calls replace
		// them.
		if (id != null) {
			((EditText) add.findViewById(R.id.edittxt_device_add_productid)).setText(id);
		}
		if (port != null) {
			((EditText) add.findViewById(R.id.edittxt_device_add_port)).setText(port);
		}
		((EditText) add.findViewById(R.id.edittxt_device_add_caption)).setText(caption);
		((EditText) add.findViewById(R.id.edittxt_device_add_username)).setText(user);
		((EditText) add.findViewById(R.id.edittxt_device_add_password)).setText(password);
	}

	/**
	 * The tests open 2001 for an id, 2002 for an IP address with port and 2003 for a domain, as
	 * the checks below show.
	 */
	private static MfrmAddDeviceController addScreen(int fromType) {
		return start(MfrmAddDeviceController.class, new Intent().putExtra("FromType", fromType));
	}

	private static void save(Activity add) {
		add.findViewById(R.id.btn_deviceadd_save).performClick();
		// Idling lets validation toasts and the save's posted work land before the test asserts.
		idle();
	}

	@Test
	public void addByScannedCodeFromTheListSavesAndRefreshesIt() {
		// Device management, then add device, starts MfrmQRCode for a result.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.relativelay_devicemanage).performClick();
		idle();
		main.findViewById(R.id.imgbtn_add_device).performClick();
		MfrmQRCode qr = startNext(main, MfrmQRCode.class);

		((EditText) qr.findViewById(R.id.edit_qrcode_code)).setText(ID1);
		// The code typed in the field is handed on; sure starts the add form with it already in
		// the id field.
		qr.findViewById(R.id.btn_qrcode_sure).performClick();
		MfrmAddDeviceController add = startNext(qr, MfrmAddDeviceController.class);
		assertEquals(ID1, ((EditText) add.findViewById(R.id.edittxt_device_add_productid)).getText().toString());
		fill(add, null, null, "Shop", "admin", "Abc12345");
		save(add);

		// The stored host takes its channel count from the device, 2 for ID1 in this world.
		Host stored = BusinessController.getInstance().getHostById(ID1);
		assertEquals("Shop", stored.getStrCaption());
		assertEquals(2, stored.getiChannelCount());
		// The add form closes with 20; after receiving it the code screen closes with 10, and the
		// list then holds one host once footer views are subtracted.
		assertEquals(20, shadowOf(add).getResultCode());
		answer(qr, add);
		assertEquals(10, shadowOf(qr).getResultCode());
		answer(main, qr);
		ListView list = (ListView) main.findViewById(R.id.device_listview);
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void manualAddFromVideoPlayRunsThroughTheChoiceAndPreviews() {
		// Coming from video play, the add form and the choice screen close with 30 instead of the
		// 20 seen from the list.
		Intent fromVideo = new Intent();
		fromVideo.putExtra("isFormVideoPlay", 1);
		MfrmQRCode qr = start(MfrmQRCode.class, fromVideo);
		qr.findViewById(R.id.btn_qrcode_manual_add).performClick();
		MfrmDeviceAddSelectController select = startNext(qr, MfrmDeviceAddSelectController.class);
		select.findViewById(R.id.rl_p2p).performClick();
		MfrmAddDeviceController add = startNext(select, MfrmAddDeviceController.class);
		fill(add, ID1, null, "Shop", "admin", "Abc12345");
		save(add);

		assertEquals(30, shadowOf(add).getResultCode());
		answer(select, add);
		assertEquals(30, shadowOf(select).getResultCode());
		answer(qr, select);
		assertEquals(10, shadowOf(qr).getResultCode());
		// The flow sets a static flag on MainActivity; resetting it to -1 keeps it from leaking
		// into later tests in the same process.
		assertEquals(1, MainActivity.SWITCH_FROM_TO_VIDEOPLAY);
		MainActivity.SWITCH_FROM_TO_VIDEOPLAY = -1;
	}

	@Test
	public void addChecksIdPortAndDomain() {
		MfrmAddDeviceController p2p = addScreen(2001);
		// A 21-digit id, one shorter than the 22-digit ID3, draws the correct-id toast.
		fill(p2p, "100000000000000000001", null, "Shop", "admin", "Abc12345");
		save(p2p);
		assertEquals(text(R.string.device_enter_correct_id), toast());

		MfrmAddDeviceController ip = addScreen(2002);
		// Ports 0, 65536 and a value beyond int range each draw the value-check toast; 65535, the
		// top of the accepted range, saves.
		fill(ip, "192.168.1.70", "0", "Hall", "admin", "Abc12345");
		save(ip);
		assertEquals(text(R.string.device_valuecheck), toast());
		fill(ip, "192.168.1.70", "65536", "Hall", "admin", "Abc12345");
		save(ip);
		assertEquals(text(R.string.device_valuecheck), toast());
		fill(ip, "192.168.1.70", "99999999999", "Hall", "admin", "Abc12345");
		save(ip);
		assertEquals(text(R.string.device_valuecheck), toast());
		fill(ip, "192.168.1.70", "65535", "Hall", "admin", "Abc12345");
		save(ip);
		// Saving an address finishes asynchronously, so the test waits for the form to close.
		waitFor(() -> ip.isFinishing(), 5000);
		assertEquals(20, shadowOf(ip).getResultCode());
		// The saved host comes back as the "host" extra with connection type 1, a 32-character id
		// and the port stored as given.
		Host ddns = (Host) shadowOf(ip).getResultIntent().getSerializableExtra("host");
		assertEquals(1, ddns.getiConnType());
		assertEquals(32, ddns.getStrId().length());
		assertEquals(65535, BusinessController.getInstance().getHostById(ddns.getStrId()).getiPort());

		MfrmAddDeviceController domain = addScreen(2003);
		// An IP address on the domain form is refused with the correct-domain toast.
		fill(domain, "192.168.1.71", "3000", "Stairs", "admin", "Abc12345");
		save(domain);
		assertEquals(text(R.string.device_enter_correct_domain), toast());
	}

	@Test
	public void addReportsTakenIdCaptionAndAddress() {
		// ID1 is stored as Shop first, so the next saves clash on the id and then on the caption.
		addP2P(ID1, "Shop", "admin", "Abc12345");
		MfrmAddDeviceController add = addScreen(2001);
		fill(add, ID1, null, "Other", "admin", "Abc12345");
		save(add);
		assertEquals(text(R.string.device_is_already_exist), toast());
		// A free id with a taken caption is refused too, and ID2 stays unstored.
		fill(add, ID2, null, "Shop", "admin", "Abc12345");
		save(add);
		assertEquals(text(R.string.device_name_is_already_exist), toast());
		assertNull(BusinessController.getInstance().getHostById(ID2));

		// Two hosts with the same domain and port but different captions: the first saves, the
		// second gets the already-exists toast after an asynchronous check and stays open.
		MfrmAddDeviceController first = addScreen(2003);
		fill(first, "nvr.example.test", "3001", "Hall", "admin", "Abc12345");
		save(first);
		waitFor(() -> first.isFinishing(), 5000);
		MfrmAddDeviceController second = addScreen(2003);
		fill(second, "nvr.example.test", "3001", "Hall 2", "admin", "Abc12345");
		save(second);
		waitFor(() -> text(R.string.device_is_already_exist).equals(toast()), 5000);
		assertFalse(second.isFinishing());
	}

	@Test
	public void sharedCodeFillsAMaskedFormAndMarksTheHostShared() throws Exception {
		// The share code carries the id AES-encrypted as address, plus caption, username, channel
		// count and fromShare 1.
		String code = "{\"address\":\"" + AESUtil.encrypt(ID1) + "\",\"caption\":\"Shared 0001\",\"username\":\"normal0001\","
				+ "\"channelCount\":2,\"smartIpcType\":0,\"fromShare\":1}";
		MfrmAddDeviceController add = start(MfrmAddDeviceController.class, new Intent().putExtra("Code", code));
		EditText id = (EditText) add.findViewById(R.id.edittxt_device_add_productid);
		// The id field shows only a masked form and is disabled; the test types just a password
		// before saving.
		assertEquals("1000****0001", id.getText().toString());
		assertFalse(id.isEnabled());
		((EditText) add.findViewById(R.id.edittxt_device_add_password)).setText("x1y2z3w4");
		save(add);

		Host stored = BusinessController.getInstance().getHostById(ID1);
		// A shared host is stored with this fixed owner id, the share's username and its channel
		// count.
		assertEquals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED", stored.getStrOwnerId());
		assertEquals("normal0001", stored.getUsername());
		assertEquals(2, stored.getiChannelCount());
	}

	@Test
	public void defaultAdminPasswordIsHintedBeforeLeaving() {
		MfrmAddDeviceController add = addScreen(2001);
		// admin with 1111 stores the host but keeps the form open behind a hint dialog whose sure
		// button closes it with 20.
		fill(add, ID1, null, "Shop", "admin", "1111");
		save(add);
		assertNotNull(BusinessController.getInstance().getHostById(ID1));
		assertFalse(add.isFinishing());
		Dialog hint = ShadowDialog.getLatestDialog();
		hint.findViewById(R.id.txt_commom_dialog_sure).performClick();
		assertTrue(add.isFinishing());
		assertEquals(20, shadowOf(add).getResultCode());
	}

	@Test
	public void lanSearchListsUnknownDevicesAndAddsTheChosenOnes() {
		// With ID1 stored, the search from the id form lists only ID2 of the world's three
		// devices.
		addP2P(ID1, "Shop", "admin", "Abc12345");
		Intent intent = new Intent().putExtra("FromType", 2001);
		MfrmDeviceAutoSearchController search = start(MfrmDeviceAutoSearchController.class, intent);
		ListView list = (ListView) search.findViewById(R.id.list_auto_search);
		// Allows 8000 ms of real time for the LAN search to fill the list.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 8000);
		assertEquals(ID2, ((Host) list.getAdapter().getItem(0)).getStrProductId());
		// In single mode an item click ends the search at once, with result code 2001 and the
		// chosen host as SelectHost.
		shadowOf(list).performItemClick(0);
		assertTrue(search.isFinishing());
		assertEquals(2001, shadowOf(search).getResultCode());
		assertEquals(ID2, ((Host) shadowOf(search).getResultIntent().getSerializableExtra("SelectHost")).getStrProductId());

		MfrmDeviceAutoSearchController several = start(MfrmDeviceAutoSearchController.class, intent);
		ListView list2 = (ListView) several.findViewById(R.id.list_auto_search);
		waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 1, 8000);
		// Multiple mode: the click selects, and add-now asks for credentials in an AlertDialog
		// whose second child is filled with the password. Confirming returns 2005 with the
		// SelectHosts list.
		several.findViewById(R.id.txt_auto_search_multiple).performClick();
		shadowOf(list2).performItemClick(0);
		several.findViewById(R.id.btn_auto_search_add_now).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(1)).setText("Abc12345");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(2005, shadowOf(several).getResultCode());
		List<?> hosts = (List<?>) shadowOf(several).getResultIntent().getSerializableExtra("SelectHosts");
		assertEquals(1, hosts.size());
		// The stored host has username admin although only the password was typed.
		Host stored = BusinessController.getInstance().getHostById(ID2);
		assertEquals("admin", stored.getUsername());
		assertEquals("Abc12345", stored.getPassword());
	}

	@Test
	public void lanSearchFromTheIpFormFillsTheAddressAndSaves() {
		// A search started from the IP form writes the chosen device's address and port 3000 back
		// into the form; fill passes null so both are kept.
		MfrmAddDeviceController ip = addScreen(2002);
		ip.findViewById(R.id.rl_select_auto_search).performClick();
		MfrmDeviceAutoSearchController search = startNext(ip, MfrmDeviceAutoSearchController.class);
		ListView list = (ListView) search.findViewById(R.id.list_auto_search);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 8000);
		String address = ((Host) list.getAdapter().getItem(0)).getAddress();
		shadowOf(list).performItemClick(0);
		answer(ip, search);
		assertEquals(address, ((EditText) ip.findViewById(R.id.edittxt_device_add_productid)).getText().toString());
		assertEquals("3000", ((EditText) ip.findViewById(R.id.edittxt_device_add_port)).getText().toString());
		fill(ip, null, null, "Hall", "admin", "Abc12345");
		save(ip);
		waitFor(() -> ip.isFinishing(), 5000);
		Host stored = (Host) shadowOf(ip).getResultIntent().getSerializableExtra("host");
		// The host read back from storage keeps the searched address.
		assertEquals(address, BusinessController.getInstance().getHostById(stored.getStrId()).getAddress());
	}

	@Test
	public void lanSearchOfEachFormSkipsItsOwnKindWhenHostsOfBothKindsAreStored() {
		// With an IP host at ID1's address and a P2P host for ID2 stored, each search lists only
		// the device not stored in its own kind: ID1 by id, ID2's address by IP.
		MfrmAddDeviceController ip = addScreen(2002);
		fill(ip, "192.168.1.64", "3000", "Hall", "admin", "Abc12345");
		save(ip);
		waitFor(() -> ip.isFinishing(), 5000);
		addP2P(ID2, "Shop", "admin", "Abc12345");

		MfrmDeviceAutoSearchController byId = start(MfrmDeviceAutoSearchController.class, new Intent().putExtra("FromType", 2001));
		ListView ids = (ListView) byId.findViewById(R.id.list_auto_search);
		waitFor(() -> ids.getAdapter() != null && ids.getAdapter().getCount() == 1, 8000);
		assertEquals(ID1, ((Host) ids.getAdapter().getItem(0)).getStrProductId());

		MfrmDeviceAutoSearchController byIp = start(MfrmDeviceAutoSearchController.class, new Intent().putExtra("FromType", 2002));
		ListView ips = (ListView) byIp.findViewById(R.id.list_auto_search);
		waitFor(() -> ips.getAdapter() != null && ips.getAdapter().getCount() == 1, 8000);
		assertEquals("192.168.1.65", ((Host) ips.getAdapter().getItem(0)).getAddress());
	}

	@Test
	public void accountSyncAddsTheAccountsHostsAndAnswersAWrongLogin() {
		// A wrong password gives the login-failed toast and leaves the host list empty.
		MfrmDeviceSyncController sync = start(MfrmDeviceSyncController.class, new Intent());
		((EditText) sync.findViewById(R.id.edit_device_number)).setText("13800000000");
		((EditText) sync.findViewById(R.id.edit_device_password)).setText("wrong");
		sync.findViewById(R.id.btn_sync).performClick();
		waitFor(() -> text(R.string.device_detail_login_failed).equals(toast()), 5000);
		assertTrue(BusinessController.getInstance().getAllHosts().isEmpty());

		((EditText) sync.findViewById(R.id.edit_device_password)).setText("secret");
		// The right password closes the screen with 10 and stores the account's Shop host.
		sync.findViewById(R.id.btn_sync).performClick();
		waitFor(() -> sync.isFinishing(), 5000);
		assertEquals(10, shadowOf(sync).getResultCode());
		assertEquals("Shop", BusinessController.getInstance().getAllHosts().get(0).getStrCaption());

		// the sync result closes the add screens on its way back to the list
		MfrmDeviceAddSelectController select = start(MfrmDeviceAddSelectController.class, new Intent());
		select.findViewById(R.id.rl_p2p).performClick();
		MfrmAddDeviceController add = startNext(select, MfrmAddDeviceController.class);
		add.findViewById(R.id.imgbtn_sync).performClick();
		// Delivering 10 to the add form makes it finish, and handing its result on makes the
		// choice screen finish with 10 as well.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 10, null);
		answer(select, add);
		assertTrue(select.isFinishing());
		assertEquals(10, shadowOf(select).getResultCode());
	}
}
