/*
 * Checks what MainActivity does on start against a world the Jobs helper loads: an app version
 * offer, a server maintenance notice, and a firmware update for logged-on devices. Each test
 * builds MainActivity, waits for the screen it starts, builds that screen from the same intent,
 * and clicks through it, feeding results back to main where needed. The device tests add two
 * hosts, run the logon loop until both are on, and log them off in a finally block, because the
 * loop is shared by the whole process. Statics on MainActivity and the killed-process record are
 * reset before and after each test.
 */
package com.mobile.mainframe.notify;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.mobile.AppHost;
import com.mobile.EasyLive.R;
import com.mobile.common.po.DeviceVersion;
import com.mobile.common.util.AppVersionInfoUtils;
import com.mobile.common.vo.Host;
import com.mobile.device.device.MfrmDeviceVersionController;
import com.mobile.mainframe.files.Jobs;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.mainframe.main.MfrmAppUpdateController;
import com.mobile.mainframe.main.MfrmDeviceUpdateDialogController;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What MainActivity checks on start: the app version, the server notice, the devices' firmware. */
@RunWith(RobolectricTestRunner.class)
public class MainChecksJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The method runs both before and after each test, so a test starts clean even if the last one
	 * failed midway.
	 */
	@Before
	@After
	public void newAppRun() throws Exception {
		comesToFront();
		MainActivity.serverStatus = 0;
		ShadowProcess.clearKilledProcesses();
	}

	/** MainActivity checks the server notice when the app comes to the front (a static of the app run). */
	private static void comesToFront() throws Exception {
		// isActive is a private static, so reflection sets it. Setting it false makes the next
		// start or resume count as coming to the front.
		Field active = MainActivity.class.getDeclaredField("isActive");
		active.setAccessible(true);
		active.set(null, false);
	}

	/**
	 * The method waits up to ms for a started activity, then takes it off the queue and fails
	 * unless it is of class cls. A later call sees only activities started after this one.
	 */
	static Intent next(Activity activity, Class<?> cls, long ms) {
		Jobs.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, ms);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * APP is a fragment without braces, so callers wrap it as "{" + APP + "}".
	 */
	static final String APP = "\"app\": {\"version\": \"9.0.0\", \"filePath\": \"http://127.0.0.1:9/EasyLive-9.0.0.apk\", \"param\": \"New player\"}";

	@Test
	public void appUpdateScreenIgnoresThisVersion() throws Exception {
		Jobs.start(tmp.getRoot(), "{" + APP + "}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = next(main, MfrmAppUpdateController.class, 5000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_helpabout_flag).getVisibility());
		MfrmAppUpdateController update = Robolectric.buildActivity(MfrmAppUpdateController.class, intent).setup().get();
		// The screen's text ends with the version in brackets, a newline, and the param text.
		assertTrue(((TextView) update.findViewById(R.id.txt_app_update_params)).getText().toString().endsWith("(9.0.0)\nNew player"));
		// Ignore and then No are clicked in turn. No closes the screen, and the ignored version is
		// saved.
		update.findViewById(R.id.rl_app_update_ignore).performClick();
		update.findViewById(R.id.rl_app_update_no).performClick();
		assertTrue(update.isFinishing());
		assertEquals("9.0.0", AppVersionInfoUtils.getAppVersionInfo(update).getIgnoreUpdateVersion());

		// the next start: still the badge, no screen for the ignored version
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Jobs.waitFor(() -> again.findViewById(R.id.img_helpabout_flag).getVisibility() == View.VISIBLE, 5000);
		Jobs.run(300);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void appUpdateConfirmQueuesTheDownload() throws Exception {
		Jobs.start(tmp.getRoot(), "{" + APP + "}");
		// The package manager is made to report the downloads provider as installed before the
		// update screen runs.
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MfrmAppUpdateController update = Robolectric.buildActivity(MfrmAppUpdateController.class,
				next(main, MfrmAppUpdateController.class, 5000)).setup().get();
		update.findViewById(R.id.rl_app_update_yes).performClick();
		assertTrue(update.isFinishing());
		DownloadManager dm = (DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE);
		// The download id is read back from the downloadcomplete preferences under the key
		// refernece. The default -1 applies when nothing was queued.
		long id = update.getSharedPreferences("downloadcomplete", 0).getLong("refernece", -1);
		assertEquals("http://127.0.0.1:9/EasyLive-9.0.0.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
		// The file name in the destination is the last segment of filePath.
		assertTrue(shadowOf(shadowOf(dm).getRequest(id)).getDestination().getPath().endsWith("/Download/EasyLive-9.0.0.apk"));
		// not ignored: the next start offers it again
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		next(again, MfrmAppUpdateController.class, 5000);
	}

	/**
	 * Builds a world JSON whose maintenance notice has the given status and fixed title and info.
	 */
	static String notice(int status) {
		return "{\"maintenance\": {\"status\": " + status + ", \"title\": \"Maintenance\", \"info\": \"Back at 6 o'clock\"}}";
	}

	@Test
	public void serverNoticeOfStatusOneClosesTheApp() throws Exception {
		Jobs.start(tmp.getRoot(), notice(1));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = next(main, MfrmServerNotifyController.class, 5000);
		MfrmServerNotifyController notify = Robolectric.buildActivity(MfrmServerNotifyController.class, intent).setup().get();
		assertEquals("Maintenance", ((TextView) notify.findViewById(R.id.txt_list_title)).getText().toString());
		assertEquals("Back at 6 o'clock", ((TextView) notify.findViewById(R.id.txt_list_info)).getText().toString());
		notify.findViewById(R.id.txt_list_ok).performClick();
		assertTrue(notify.isFinishing());
		// OK sets result code 1 for status 1, and main kills the process once it receives that
		// code.
		assertEquals(1, shadowOf(notify).getResultCode());
		shadowOf(main).receiveResult(intent, shadowOf(notify).getResultCode(), shadowOf(notify).getResultIntent());
		Jobs.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 3000);
	}

	@Test
	public void serverNoticeOfStatusTwoOnlyInformsOnce() throws Exception {
		Jobs.start(tmp.getRoot(), notice(2));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Intent intent = next(main, MfrmServerNotifyController.class, 5000);
		MfrmServerNotifyController notify = Robolectric.buildActivity(MfrmServerNotifyController.class, intent).setup().get();
		notify.findViewById(R.id.txt_list_ok).performClick();
		assertTrue(notify.isFinishing());
		shadowOf(main).receiveResult(intent, shadowOf(notify).getResultCode(), shadowOf(notify).getResultIntent());
		// the app goes to the background and comes back: no second notice
		comesToFront();
		controller.pause().resume();
		Jobs.run(2000);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Two outdated devices whose firmware update the server pushes, stored and logged on from MainActivity. */
	static String[] outdatedDevices(TemporaryFolder tmp) throws Exception {
		// %02d fills the last two digits of the product id, giving devices 01 and 02. Each reports
		// V1.0.0 and V3.1.20170301, both older than the pushed firmware, V1.1.0 and V3.2.20180601,
		// which matches on wg_type 1 and kernel_type 1.
		String device = "{\"productId\": \"11000000000000000000%02d\", \"users\": [{\"name\": \"admin\", \"password\": \"1111\"}],"
				+ " \"channels\": [{\"num\": 1}], \"version\": {\"devtype\": 1, \"version\": \"V1.0.0\", \"wgtype\": 1, \"wg_version\": \"V3.1.20170301\"}}";
		Jobs.start(tmp.getRoot(), "{\"devices\": [" + String.format(device, 1) + ", " + String.format(device, 2) + "],"
				+ " \"firmware\": [{\"wg_type\": 1, \"kernel_type\": 1, \"kernel_version\": \"V1.1.0\", \"wg_version\": \"V3.2.20180601\","
				+ " \"updateInfo\": {\"title\": \"Update now\", \"deviceName\": \"Device\", \"newVersion\": \"Version\","
				+ " \"updateInfoTitle\": \"What is new\", \"updateInfo\": \"Faster logon\"}}]}");
		String[] ids = new String[2];
		// Each host uses the same product id, user and password as its world device, so logon can
		// reach it. Its id is read after addLocalP2PHost.
		for (int i = 0; i < 2; i++) {
			Host host = new Host();
			host.setStrCaption(i == 0 ? "Front door" : "Back door");
			host.setStrProductId(String.format("11000000000000000000%02d", i + 1));
			host.setUsername("admin");
			host.setPassword("1111");
			BusinessController.getInstance().addLocalP2PHost(host);
			ids[i] = host.getStrId();
		}
		return ids;
	}

	static void logOn(String[] ids) {
		LogonController.getInstance().startUp();
		// The method waits until both hosts report logged on. The firmware check that MainActivity
		// reacts to follows logon.
		AppHost.reloadHosts(() -> LogonController.getInstance().getLogonStatus(ids[0]) && LogonController.getInstance().getLogonStatus(ids[1]));
	}

	static void logOff(String[] ids) {
		// as MainActivity does on leaving: the loop logs every host off and parks
		AppHost.repeatLoopType(3, () -> LogonController.getInstance().getLogonStatusById(ids[0]) == null
				&& LogonController.getInstance().getLogonStatusById(ids[1]) == null);
	}

	@Test
	public void deviceUpdateDialogAndBadgeFollowTheFirmwareCheck() throws Exception {
		String[] ids = outdatedDevices(tmp);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		try {
			logOn(ids);
			// The wait allows up to 15000 ms here, since logon and the firmware answer come first.
			Intent intent = next(main, MfrmDeviceUpdateDialogController.class, 15000);
			assertEquals(View.VISIBLE, main.findViewById(R.id.img_devicemanage_flag).getVisibility());
			assertTrue(main.isShowDeviceUpdateDialog);
			MfrmDeviceUpdateDialogController dialog = Robolectric.buildActivity(MfrmDeviceUpdateDialogController.class, intent).setup().get();
			assertEquals("Update now", ((TextView) dialog.findViewById(R.id.txt_device_update_title)).getText().toString());
			// Either device may be shown first, so its caption is looked up by the id the dialog
			// carries.
			DeviceVersion shown = (DeviceVersion) intent.getSerializableExtra("deviceVersion");
			assertEquals(BusinessController.getInstance().getHostById(shown.getDeviceId()).getStrCaption(),
					((TextView) dialog.findViewById(R.id.txt_device_name)).getText().toString());
			assertEquals("V1.1.0", ((TextView) dialog.findViewById(R.id.txt_last_version)).getText().toString());
			assertEquals("Faster logon", ((TextView) dialog.findViewById(R.id.txt_device_update_info)).getText().toString());
			// Confirming passes the host, the latest version and isFouceUpdate true to the device
			// version screen, clears main's dialog flag, and closes the dialog.
			dialog.findViewById(R.id.ll_app_update_yes).performClick();
			Intent version = next(dialog, MfrmDeviceVersionController.class, 1000);
			assertEquals(shown.getDeviceId(), ((Host) version.getSerializableExtra("Host")).getStrId());
			assertEquals("V3.2.20180601", ((DeviceVersion) version.getSerializableExtra("latestVersion")).getWgVersion());
			assertTrue(version.getBooleanExtra("isFouceUpdate", false));
			assertFalse(main.isShowDeviceUpdateDialog);
			assertTrue(dialog.isFinishing());
		} finally {
			// Logging off in finally keeps the process-wide loop from carrying logons into the
			// next test, even after a failed assertion.
			logOff(ids);
		}
	}

	@Test
	public void onlyOneDeviceUpdateDialogAtATime() throws Exception {
		String[] ids = outdatedDevices(tmp);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		try {
			logOn(ids);
			Intent intent = next(main, MfrmDeviceUpdateDialogController.class, 5000);
			// time for the other device's check to answer: still one dialog
			Jobs.run(2000);
			assertNull(shadowOf(main).getNextStartedActivity());
			// its cancel closes it
			MfrmDeviceUpdateDialogController dialog = Robolectric.buildActivity(MfrmDeviceUpdateDialogController.class, intent).setup().get();
			// Cancel clears the flag as well, so a later check can show a dialog again.
			dialog.findViewById(R.id.img_cancel).performClick();
			assertTrue(dialog.isFinishing());
			assertFalse(main.isShowDeviceUpdateDialog);
		} finally {
			logOff(ids);
		}
	}
}
