/*
 * Robolectric tests of backing up, restoring and clearing the device list in the cloud. Each test
 * builds its setup from DEVICE. The host helper finds a stored host by product id. The first test
 * goes from the local settings: a backup checks the device password before it asks for a code, and
 * it signs the phone in. The host is then deleted and downloaded again, and the restored host must
 * come back with its user name, password and caption and log on. The second test restores from the
 * device management screen: a wrong code is refused, the right one ends with result 12 and a
 * shared host. Clearing the cloud leaves nothing to download.
 */
package com.mobile.mainframe.setting;

import android.app.Activity;

import com.mobile.AppHost;
import com.mobile.EasyLive.R;
import com.mobile.common.util.AESUtil;
import com.mobile.common.util.LoginUtils;
import com.mobile.common.vo.Host;
import com.mobile.jni.StandInCloud;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.mobile.wiget.business.MessageCallBackController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncJobsTest extends SettingTestBase {

	/**
	 * The JSON uses single quotes and has no closing brace, so each test appends either a plain
	 * "}" or an accounts entry and then the brace.
	 */
	private static final String DEVICE = "{'devices': [{'productId': '" + CAM + "', 'users': [{'name': 'admin', 'password': '1111'}],"
			+ " 'channels': [{'num': 1, 'caption': 'Door'}]}]";

	private static Host host(String id) {
		for (Host h : BusinessController.getInstance().getAllHosts()) {
			if (id.equals(h.getStrProductId())) {
				return h;
			}
		}
		return null;
	}

	@Test
	public void backupThenRestoreAddsAndLogsOnTheHosts() throws Exception {
		world(DEVICE + "}");
		// The caption Gate differs from the channel caption Door in DEVICE, so the Gate assertion
		// after the restore shows that the caption came from the backup.
		Host cam = new Host();
		cam.setStrProductId(CAM);
		cam.setStrCaption("Gate");
		cam.setUsername("admin");
		cam.setPassword("1111");
		cam.setStrOwnerId("");
		BusinessController.getInstance().addLocalP2PHost(cam);
		// Waits until the logon list holds exactly this one host before the settings are opened.
		AppHost.reloadHosts(() -> LogonController.getInstance().getAllHostList().size() == 1);

		MainActivity main = openLocalSettings();
		main.findViewById(R.id.ll_localsetting_cloud_sync).performClick();
		MfrmDeviceCloudSyncControler sync = next(main, MfrmDeviceCloudSyncControler.class);
		sync.findViewById(R.id.rl_backup_device_list).performClick();
		Activity backup = next(sync, MfrmCloudSyncValidateControler.class);
		// a backup first asks the password of the device
		type(backup, R.id.edt_first_device_password, "2222");
		type(backup, R.id.edt_phone, "13800000001");
		backup.findViewById(R.id.ll_get_valicate_code).performClick();
		assertEquals(text(R.string.local_setting_cloud_sync_device_password_error), toast());
		type(backup, R.id.edt_first_device_password, "1111");
		validate(backup, "13800000001");
		assertEquals(text(R.string.local_setting_cloud_sync_backup_success), toast());
		// the phone is the account signed in
		assertEquals("13800000001", LoginUtils.getUserInfo(ctx).getStrId());

		// the host deleted as the device list deletes it
		LogonController.getInstance().logoffHost(host(CAM).getStrId());
		BusinessController.getInstance().startTask(BusinessController.getInstance().deleteHost(host(CAM).getStrId(), new MessageCallBackController()));
		// Waits until the host is gone from both stores, so the download cannot find the old
		// entry.
		AppHost.reloadHosts(() -> host(CAM) == null && LogonController.getInstance().getAllHostList().isEmpty());

		sync.findViewById(R.id.rl_download_device_list).performClick();
		validate(next(sync, MfrmCloudSyncValidateControler.class), "13800000001");
		assertEquals(text(R.string.local_setting_cloud_sync_download_success), toast());
		Host restored = host(CAM);
		assertEquals("admin", restored.getUsername());
		assertEquals("1111", restored.getPassword());
		assertEquals("Gate", restored.getStrCaption());
		// The restored host must log on with its restored credentials within 8000 ms.
		waitFor(() -> LogonController.getInstance().getLogonStatus(restored.getStrId()), 8000);
	}

	@Test
	public void restoreFromTheDeviceListRefusesAWrongCodeAndClearEmptiesTheCloud() throws Exception {
		String phone = "13800000002";
		// The cloud account holds one host with an AES-encrypted password and a param flag
		// isFromShare of 1; the escaped quotes keep that param a string inside the JSON.
		world(DEVICE + ", 'accounts': [{'phone': '" + phone + "', 'hosts': [{'productId': '" + CAM + "', 'userName': 'admin',"
				+ " 'password': '" + AESUtil.encrypt("1111") + "', 'deviceName': 'Gate', 'connectType': 0, 'param': '{\\'isFromShare\\':1}'}]}]}");
		MainActivity main = mainScreen().get();
		main.findViewById(R.id.relativelay_devicemanage).performClick();
		waitFor(() -> main.findViewById(R.id.ll_cloud_sync_device) != null, 5000);
		main.findViewById(R.id.ll_cloud_sync_device).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
		Activity restore = next(main, MfrmCloudSyncValidateControler.class);

		type(restore, R.id.edt_phone, phone);
		restore.findViewById(R.id.ll_get_valicate_code).performClick();
		// The code reaches the screen through lastSms; the test waits for it and then settles the
		// UI before typing.
		waitFor(() -> StandInCloud.lastSms(phone) != null, 5000);
		settle();
		// The leading "x" makes the code wrong on purpose, so validation must fail and the screen
		// must stay open.
		type(restore, R.id.edt_validate_code, "x" + StandInCloud.lastSms(phone));
		restore.findViewById(R.id.ll_cloud_sync_validate).performClick();
		waitFor(() -> text(R.string.local_setting_cloud_sync_get_valicate_code_error).equals(toast()), 5000);
		assertFalse(restore.isFinishing());

		type(restore, R.id.edt_validate_code, StandInCloud.lastSms(phone));
		restore.findViewById(R.id.ll_cloud_sync_validate).performClick();
		waitFor(restore::isFinishing, 5000);
		// Robolectric does not return results by itself, so result code 12 and its intent are
		// passed to the main screen by hand.
		assertEquals(12, shadowOf(restore).getResultCode());
		shadowOf(main).receiveResult(request.intent, 12, shadowOf(restore).getResultIntent());
		// a host shared to the account comes back marked as shared
		assertEquals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED", host(CAM).getStrOwnerId());

		// clear, then nothing is left to restore
		MfrmDeviceCloudSyncControler sync = Robolectric.buildActivity(MfrmDeviceCloudSyncControler.class).setup().get();
		sync.findViewById(R.id.rl_clear_device_list).performClick();
		validate(next(sync, MfrmCloudSyncValidateControler.class), phone);
		assertEquals(text(R.string.local_setting_cloud_sync_clear_success), toast());
		// After the clear, a download with the same phone reports that there is no data.
		sync.findViewById(R.id.rl_download_device_list).performClick();
		validate(next(sync, MfrmCloudSyncValidateControler.class), phone);
		assertEquals(text(R.string.public_no_data), toast());
	}
}
