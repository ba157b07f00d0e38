/*
 * Robolectric tests that open the device list from MainActivity's menu and act on its rows: play,
 * single and bulk delete, remote settings, QR sharing and details. The world describes three
 * devices; ID2 reports an older wg version and ID1 also has a low-authority guest user. Helpers
 * unwrap the list adapter, force a layout so rows exist, confirm the common dialog, and tap rows
 * of the popup that a row's info button opens. Activities the list starts are read from main's
 * shadow rather than launched, and asynchronous results are awaited with waitFor.
 */
package com.mobile.device.device;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Host;
import com.mobile.device.device.share.MfrmQRCodeShareController;
import com.mobile.device.remotesetting.MfrmRemoteSettingMenuController;
import com.mobile.device.video.MfrmVideoPlayController;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;


import static com.mobile.device.device.DeviceTestWorld.ID1;
import static com.mobile.device.device.DeviceTestWorld.ID2;
import static com.mobile.device.device.DeviceTestWorld.addP2P;
import static com.mobile.device.device.DeviceTestWorld.idle;
import static com.mobile.device.device.DeviceTestWorld.text;
import static com.mobile.device.device.DeviceTestWorld.toast;
import static com.mobile.device.device.DeviceTestWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list opened from the menu, its popup actions and deletes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListJobsTest {

	/**
	 * A third product ID for the shared host, since DeviceTestWorld defines only ID1 and ID2.
	 */
	private static final String ID3 = "1000000000000000000003";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by openDeviceList and read by next, so next only works after the list has been opened.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// ID1 and ID3 report V3.1.20170301 and ID2 reports V3.1.20150101; the remote-setting test
		// relies on ID2 being the older one. Only ID1 has the guest user, with auth 1 against
		// admin's 4.
		DeviceTestWorld.start(tmp.getRoot(), "{'devices': ["
				+ "{'productId': '" + ID1 + "', 'ip': '192.168.1.64', 'port': 3000, 'devType': 1,"
				+ " 'users': [{'name': 'admin', 'password': 'Abc12345', 'auth': 4}, {'name': 'guest', 'password': 'g1234567', 'auth': 1}],"
				+ " 'channels': [{'num': 1, 'caption': 'Door'}],"
				+ " 'version': {'wg_version': 'V3.1.20170301'}},"
				+ "{'productId': '" + ID2 + "', 'ip': '192.168.1.65', 'port': 3000, 'devType': 1,"
				+ " 'users': [{'name': 'admin', 'password': 'Abc12345', 'auth': 4}], 'channels': [{'num': 1}],"
				+ " 'version': {'wg_version': 'V3.1.20150101'}},"
				+ "{'productId': '" + ID3 + "', 'ip': '192.168.1.66', 'port': 3000, 'devType': 1,"
				+ " 'users': [{'name': 'admin', 'password': 'Abc12345', 'auth': 4}], 'channels': [{'num': 1}],"
				+ " 'version': {'wg_version': 'V3.1.20170301'}}]}");
	}

	private MfrmDeviceManagerView openDeviceList() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click swaps in the device manager view through queued work; idle lets it finish
		// before the view is looked up.
		main.findViewById(R.id.relativelay_devicemanage).performClick();
		idle();
		return (MfrmDeviceManagerView) main.findViewById(R.id.device_device_mfrmdevicemanagerview);
	}

	private DeviceManagerAdapter adapter(MfrmDeviceManagerView view) {
		ListView list = (ListView) view.findViewById(R.id.device_listview);
		// ListView wraps its adapter in a HeaderViewListAdapter when it has header or footer
		// views, so the wrapper is peeled off to reach DeviceManagerAdapter and its list.
		return (DeviceManagerAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private android.view.View row(MfrmDeviceManagerView view, int position) {
		ListView list = (ListView) view.findViewById(R.id.device_listview);
		// Rows only exist as children after measure and layout. The 1000 by 3000 box leaves room
		// for the few rows these tests use. getChildAt counts visible children, which equals the
		// list position only while the first row is on screen.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 3000);
		return list.getChildAt(position);
	}

	private static void confirm() {
		// Takes the most recent dialog, so call this only right after an action that opened the
		// common confirm dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.txt_commom_dialog_sure).performClick();
	}

	/** The popup's row for the host at position: info button, then the row in the popup. */
	private void popup(MfrmDeviceManagerView view, int position, int rowId) {
		row(view, position).findViewById(R.id.imgbtn_device_info).performClick();
		// A popup window is not part of the activity's view tree; the application shadow returns
		// the last one shown.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(rowId).performClick();
		idle();
	}

	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void listShowsStoredHostsWithPolledStateAndPlaysOne() {
		addP2P(ID1, "Door", "admin", "Abc12345");
		addP2P(ID2, "Gate", "admin", "Abc12345");
		DeviceTestWorld.logon(ID1);
		MfrmDeviceManagerView view = openDeviceList();
		DeviceManagerAdapter adapter = adapter(view);
		assertEquals(2, adapter.getList().size());
		// Online state is filled in by background polling. Wait until the first row's isOnline is
		// no longer 0 before acting on it.
		waitFor(() -> adapter.getList().get(0).getIsOnline() != 0, 5000);

		popup(view, 0, R.id.rl_play);
		// Play does not start an activity; it puts the video player fragment into the main content
		// pane.
		assertSame(MfrmVideoPlayController.getInstance(), main.getFragmentManager().findFragmentById(R.id.slidingpane_content));
	}

	@Test
	public void deleteAfterConfirmLeavesStoreAndFavourites() {
		Host host = addP2P(ID1, "Door", "admin", "Abc12345");
		addP2P(ID2, "Gate", "admin", "Abc12345");
		// the logon gives the stored host its channels; one of them is a favourite
		DeviceTestWorld.logon(ID1);
		// A host's channels only appear after logon has finished, so the test waits for them
		// before picking one.
		waitFor(() -> !BusinessController.getInstance().getHostById(ID1).getChannels().isEmpty(), 5000);
		String channelId = BusinessController.getInstance().getHostById(ID1).getChannels().get(0).getStrId();
		// A favourite group holding ID1's first channel, so the delete can be shown to clear it
		// from the group as well.
		BusinessController.getInstance().addFavoriteGroupEx("Fav", 4, "{\"channel_ids\":[\"" + channelId + "\"]}");
		assertEquals(1, BusinessController.getInstance().getAllFavoriteGroupEx().get(0).getChannels().size());
		MfrmDeviceManagerView view = openDeviceList();

		row(view, 0).findViewById(R.id.imgbtn_device_delete).performClick();
		// The delete button only opens the confirm dialog; both hosts are still stored until
		// confirm.
		assertEquals(2, BusinessController.getInstance().getAllHosts().size());
		confirm();
		waitFor(() -> BusinessController.getInstance().getHostById(host.getStrId()) == null, 5000);
		waitFor(() -> text(R.string.device_remotesetting_delete_successed).equals(toast()), 5000);
		assertEquals(1, adapter(view).getList().size());
		assertTrue(BusinessController.getInstance().getAllFavoriteGroupEx().get(0).getChannels().isEmpty());
	}

	@Test
	public void deleteSeveralSelectedChainsOneHostPerReply() {
		addP2P(ID1, "Door", "admin", "Abc12345");
		addP2P(ID2, "Gate", "admin", "Abc12345");
		MfrmDeviceManagerView view = openDeviceList();
		// Enters selection mode, selects every row and deletes them; the test then waits on the
		// store because the deletes finish asynchronously after confirmation.
		view.findViewById(R.id.imgbtn_del_device_select).performClick();
		view.findViewById(R.id.ll_device_select_all).performClick();
		view.findViewById(R.id.img_device_select_del).performClick();
		confirm();
		waitFor(() -> BusinessController.getInstance().getAllHosts().isEmpty(), 5000);
		waitFor(() -> text(R.string.device_delete_success).equals(toast()), 5000);
		assertTrue(adapter(view).getList().isEmpty());
	}

	@Test
	public void remoteSettingsOpenForAdminOnNewFirmwareOnly() {
		addP2P(ID1, "Door", "admin", "Abc12345");
		addP2P(ID2, "Gate", "admin", "Abc12345");
		DeviceTestWorld.logon(ID1);
		DeviceTestWorld.logon(ID2);
		MfrmDeviceManagerView view = openDeviceList();

		popup(view, 0, R.id.rl_remote_setting);
		// next returns null when no activity was started, as the second popup shows.
		Intent started = next();
		assertEquals(MfrmRemoteSettingMenuController.class.getName(), started.getComponent().getClassName());
		assertEquals(ID1, ((Host) started.getSerializableExtra("Host")).getStrId());

		// the second device's wg version is older than 20160922
		popup(view, 1, R.id.rl_remote_setting);
		assertNull(next());
		assertEquals(text(R.string.device_not_support), toast());
	}

	@Test
	public void remoteSettingsAndShareRefusedForOtherUsersAndSharedDevices() {
		addP2P(ID1, "Door", "guest", "g1234567");
		// p2p builds the host without storing it, so the owner id can be replaced before
		// addLocalP2PHost.
		Host shared = DeviceTestWorld.p2p(ID3, "Gate", "admin", "Abc12345");
		// This owner id marks the host as one received through sharing, unlike addP2P's own device
		// id.
		shared.setStrOwnerId("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED");
		BusinessController.getInstance().addLocalP2PHost(shared);
		DeviceTestWorld.logon(ID1);
		DeviceTestWorld.logon(ID3);
		MfrmDeviceManagerView view = openDeviceList();

		popup(view, 0, R.id.rl_remote_setting);
		assertEquals(text(R.string.current_user_is_not_admin), toast());
		popup(view, 1, R.id.rl_remote_setting);
		assertEquals(text(R.string.share_device_not_allow_remote_setting), toast());

		// QR taps are refused for the same two reasons as remote settings, each with its own
		// message.
		row(view, 0).findViewById(R.id.imgview_device_ercode).performClick();
		assertEquals(text(R.string.not_admin_unsupport_share), toast());
		row(view, 1).findViewById(R.id.imgview_device_ercode).performClick();
		assertEquals(text(R.string.not_allow_share_again), toast());
		// None of the refusals started an activity.
		assertNull(next());
	}

	@Test
	public void qrCodeTapOpensShareAndLongPressOffersOtherApps() {
		addP2P(ID1, "Door", "admin", "Abc12345");
		MfrmDeviceManagerView view = openDeviceList();
		row(view, 0).findViewById(R.id.imgview_device_ercode).performClick();
		Intent started = next();
		assertEquals(MfrmQRCodeShareController.class.getName(), started.getComponent().getClassName());

		// A long press sends no share screen; it offers a chooser whose ACTION_SEND intent carries
		// the host's bitmap file.
		row(view, 0).findViewById(R.id.imgview_device_ercode).performLongClick();
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(ID1 + ".bmp"));
	}

	@Test
	public void infoOpensDetailsOfTheLoggedOnHost() {
		addP2P(ID1, "Door", "admin", "Abc12345");
		// This ID is absent from the world file, so the host can never come online.
		addP2P("1000000000000000000009", "Away", "admin", "Abc12345");
		DeviceTestWorld.logon(ID1);
		MfrmDeviceManagerView view = openDeviceList();
		// no device answers for the second host
		popup(view, 1, R.id.rl_device_info);
		assertEquals(text(R.string.device_had_offline), toast());

		// The logged-on ID1 opens details with its own Host in the extra.
		popup(view, 0, R.id.rl_device_info);
		Intent started = next();
		assertEquals(MfrmDeviceDetailsController.class.getName(), started.getComponent().getClassName());
		assertEquals(ID1, ((Host) started.getSerializableExtra("Host")).getStrId());
	}

}
