/*
 * Robolectric tests of the local settings page: each control saves to SystemConfig or to its util,
 * a failed save shows a toast and keeps the old value, and stored values are shown when the page
 * opens. pick drives the list screens the page opens and passes their result back by hand, since
 * Robolectric does not return it by itself. A smart camera is added where the intercom row has to
 * be shown.
 */
package com.mobile.mainframe.setting;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.HwDecoderUtils;
import com.mobile.common.util.TDLinkIntercomUtil;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.SystemConfig;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalSettingJobsTest extends SettingTestBase {

	private static SystemConfig cfg() {
		return BusinessController.getInstance().getSystemConfig();
	}

	/** Picks a row of the list screen the settings opened and hands its result back. */
	private static void pick(MainActivity main, Class<? extends Activity> cls, int row) {
		// The request is peeked before the picker is taken, so its intent can be matched when the
		// result is returned.
		ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
		Activity picker = next(main, cls);
		ListView list = (ListView) picker.findViewById(R.id.lv_list);
		list.performItemClick(list.getChildAt(row), row, row);
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and intent to the main screen the way Android returns an
		// activity result.
		shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void eachLocalSettingIsSaved() throws Exception {
		world("{}");
		Host smart = new Host();
		smart.setStrProductId(CAM);
		smart.setStrCaption("Porch");
		smart.setiDevTypeId(com.mobile.common.macro.Enum.DevType.SmartCamera.getValue());
		BusinessController.getInstance().addLocalP2PHost(smart);
		MainActivity main = openLocalSettings();

		main.findViewById(R.id.ll_number_of_screenshots).performClick();
		// Row 2 of the screenshot list stores 3.
		pick(main, MfrmNumberOfScreenshotsController.class, 2);
		assertEquals(3, cfg().getScreenshots_number());
		assertEquals("3", ((TextView) main.findViewById(R.id.txt_screenshots_number)).getText().toString());

		main.findViewById(R.id.ll_setting_disk_reserved_space).performClick();
		// Row 4 of the reserved space list stores 1024.
		pick(main, MfrmSettingDiskReservedSpaceController.class, 4);
		assertEquals(1024, cfg().getDisk_reserved_space());
		assertEquals("1024", ((TextView) main.findViewById(R.id.txt_disk_reserved_space_number)).getText().toString());

		// split snapshots greys out the screenshot count
		main.findViewById(R.id.imgbtn_split_snap).performClick();
		// With split snapshots on, the screenshot count row cannot be clicked and its number is
		// hidden.
		assertEquals(1, cfg().getSplit_snap());
		assertFalse(main.findViewById(R.id.ll_number_of_screenshots).isClickable());
		assertEquals(View.GONE, main.findViewById(R.id.txt_screenshots_number).getVisibility());

		// alarm push starts on: off stops the push client, on resumes it
		main.findViewById(R.id.imgbtn_localsetting_message_alarm_enableswitch).performClick();
		// The first click turns the alarm push from on to off and stops JPush; the second turns
		// both back on.
		assertEquals(0, cfg().getAlarm_push());
		assertTrue(JPushInterface.isPushStopped(main));
		main.findViewById(R.id.imgbtn_localsetting_message_alarm_enableswitch).performClick();
		assertEquals(1, cfg().getAlarm_push());
		assertFalse(JPushInterface.isPushStopped(main));

		main.findViewById(R.id.imgbtn_localsetting_download_picture_enableswitch).performClick();
		assertEquals(0, cfg().getDownload_picture());

		main.findViewById(R.id.imgbtn_localsetting_hwdecoder).performClick();
		// One click switches the decoder type to 0.
		assertEquals(0, HwDecoderUtils.getCurrentDecoderType(main));

		// the intercom row is there because a smart camera is stored
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_localsetting_tdintercom).getVisibility());
		// The switch turns the intercom type on, which only this visible row allows.
		main.findViewById(R.id.imgbtn_localsetting_tdintercom).performClick();
		assertTrue(TDLinkIntercomUtil.getIntercomType(main));
	}

	@Test
	public void aFailedSaveIsShownAndKeepsTheSetting() throws Exception {
		world("{}");
		MainActivity main = openLocalSettings();
		// the local store can no longer be written
		File store = store();
		// The store file is replaced by a directory of the same name, so writing the settings
		// fails.
		store.delete();
		assertTrue(store.mkdirs());
		main.findViewById(R.id.imgbtn_split_snap).performClick();
		assertEquals(text(R.string.cloud_account_management_save_failed), toast());
		// The failed save keeps split snapshots off, so the screenshot row stays clickable.
		assertEquals(0, cfg().getSplit_snap());
		assertTrue(main.findViewById(R.id.ll_number_of_screenshots).isClickable());

		main.findViewById(R.id.imgbtn_localsetting_download_picture_enableswitch).performClick();
		// The picture download switch shows its own failure message and keeps the value 1.
		assertEquals(text(R.string.device_videoplay_videoparamset_fail), toast());
		assertEquals(1, cfg().getDownload_picture());
	}

	@Test
	public void storedSettingsAreShownAndTheIntercomRowHiddenWithoutSmartCamera() throws Exception {
		world("{}");
		SystemConfig c = cfg();
		// Screenshot count 2 and split snapshots on are stored before the page opens.
		c.setScreenshots_number(2);
		c.setSplit_snap(1);
		BusinessController.getInstance().setSystemConfig(c);
		// The intercom type is stored as on, yet without a smart camera the row is hidden and the
		// value reads false.
		TDLinkIntercomUtil.setIntercomType(ctx, true);
		MainActivity main = openLocalSettings();
		assertEquals("2", ((TextView) main.findViewById(R.id.txt_screenshots_number)).getText().toString());
		assertFalse(main.findViewById(R.id.ll_number_of_screenshots).isClickable());
		assertEquals(View.GONE, main.findViewById(R.id.ll_localsetting_tdintercom).getVisibility());
		assertFalse(TDLinkIntercomUtil.getIntercomType(main));
		// the platform builds' rows (log out, incognito) have no place in this build's view
		assertEquals(View.GONE, main.findViewById(R.id.pt_ll_localsetting_exit_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.pt_ll_localsetting_incognito).getVisibility());
	}
}
