/*
 * Robolectric tests of the area-selection screen opened from the local settings. Picking another
 * area changes the stored area only once the confirm dialog's sure button is pressed; that press
 * also sets the notice flag and finishes the screen. Resuming the main screen then shows the new
 * area's label and hides the cloud sync row. Submitting an unchanged area just closes the screen.
 * A stored test area with the inner network switched off falls back to China. With the inner
 * network on, a hidden custom address dialog validates its input, and a changed address needs
 * confirmation even when the area stays the same.
 */
package com.mobile.mainframe.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.AppTestInnerNetUtil;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.mainframe.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AreaSetJobsTest extends SettingTestBase {

	@Test
	public void chosenAreaIsConfirmedAndTheNoticeReopened() throws Exception {
		world("{}");
		// Clearing the notice flag first means the later shouldNotice assertion can only pass if
		// the confirmation set it again.
		AreaUtils.closeNotice(ctx);
		ActivityController<MainActivity> c = mainScreen();
		MainActivity main = c.get();
		main.findViewById(R.id.relativelay_localconfig).performClick();
		// The settings view is not there right after the click, so the test polls for it for up to
		// 5000 ms.
		waitFor(() -> main.findViewById(R.id.mainfarm_setting_view) != null, 5000);
		// Baseline for China: the cloud sync row is visible, which the GONE check after the change
		// compares against.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_localsetting_cloud_sync).getVisibility());

		main.findViewById(R.id.ll_area_set).performClick();
		MfrmAreaSet area = next(main, MfrmAreaSet.class);
		assertTrue(((RadioButton) area.findViewById(R.id.radio_activity_area_china)).isChecked());
		// Selecting America only changes the radio buttons; the stored area is still China until
		// the dialog is confirmed, as the next assertions show.
		area.findViewById(R.id.rl_activity_area_amarica).performClick();
		area.findViewById(R.id.layout_activity_area_submit).performClick();
		// The confirmation dialog is kept so the last step can check by identity that no second
		// dialog appears.
		Dialog sure = ShadowDialog.getLatestDialog();
		assertTrue(sure.isShowing());
		assertEquals(AreaUtils.AREA_CHINA, AreaUtils.getArea(ctx));
		sure.findViewById(R.id.txt_btn_set_sure).performClick();
		assertEquals(AreaUtils.AREA_AMARICA, AreaUtils.getArea(ctx));
		assertTrue(AreaUtils.shouldNotice(ctx));
		assertTrue(area.isFinishing());

		// Pausing and resuming the main screen makes it re-read the stored area before its labels
		// are checked.
		c.pause().resume();
		assertEquals(text(R.string.area_notice_area_amarica), ((TextView) main.findViewById(R.id.txt_area_set)).getText().toString());
		// cloud sync is a China service
		assertEquals(View.GONE, main.findViewById(R.id.ll_localsetting_cloud_sync).getVisibility());

		// the same area again just closes
		area = Robolectric.buildActivity(MfrmAreaSet.class).setup().get();
		// A fresh screen opens with the stored America preselected, so this submit sees no change.
		area.findViewById(R.id.layout_activity_area_submit).performClick();
		assertTrue(area.isFinishing());
		// Being the same object proves that submitting an unchanged area shows no new
		// confirmation.
		assertSame(sure, ShadowDialog.getLatestDialog());
	}

	@Test
	public void innerNetAreasOnlyInTheTestNetwork() throws Exception {
		world("{}");
		// The test area is stored while the inner-network flag stays off for this test.
		AreaUtils.setArea(ctx, AreaUtils.AREA_TEST);
		MfrmAreaSet area = Robolectric.buildActivity(MfrmAreaSet.class).setup().get();
		assertEquals(View.GONE, area.findViewById(R.id.ll_test_inner_net).getVisibility());
		// With its row hidden, the test area has nothing to select, so China is checked.
		assertTrue(((RadioButton) area.findViewById(R.id.radio_activity_area_china)).isChecked());
		// The screen writes China back to the store in the background, so the test polls for up to
		// 2000 ms.
		waitFor(() -> AreaUtils.getArea(ctx) == AreaUtils.AREA_CHINA, 2000);
	}

	@Test
	public void hiddenCustomIpAsksForAValidAddressAndForcesConfirmation() throws Exception {
		world("{}");
		AppTestInnerNetUtil.setAppTestInnerNet(ctx, true);
		AreaUtils.setArea(ctx, AreaUtils.AREA_INTRANET);
		MfrmAreaSet area = Robolectric.buildActivity(MfrmAreaSet.class).setup().get();
		assertEquals(View.VISIBLE, area.findViewById(R.id.ll_test_inner_net).getVisibility());
		assertTrue(((RadioButton) area.findViewById(R.id.radio_activity_area_inner_net)).isChecked());
		// Four clicks on the already selected row open nothing; the dialog appears only on the
		// fifth click.
		for (int i = 0; i < 4; i++) {
			area.findViewById(R.id.rl_activity_area_inner_net).performClick();
		}
		assertEquals(null, ShadowDialog.getLatestDialog());
		area.findViewById(R.id.rl_activity_area_inner_net).performClick();
		Dialog custom = ShadowDialog.getLatestDialog();
		assertTrue(custom.isShowing());
		((EditText) custom.findViewById(R.id.edit_custom_ip)).setText("127.0.0");
		custom.findViewById(R.id.txt_btn_sure).performClick();
		assertEquals(text(R.string.remote_setting_channel_configuration_channel_name_wrong), toast());
		assertTrue(custom.isShowing());
		((EditText) custom.findViewById(R.id.edit_custom_ip)).setText("127.0.0.1");
		custom.findViewById(R.id.txt_btn_sure).performClick();
		// A valid four-part address is accepted and closes the dialog.
		assertFalse(custom.isShowing());

		// the area is unchanged, but the new address is confirmed
		area.findViewById(R.id.layout_activity_area_submit).performClick();
		// The screen stays open because the changed address still needs the confirmation dialog.
		assertFalse(area.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog has the same sure button as the area confirmation.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_btn_set_sure) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_btn_set_sure).performClick();
		assertTrue(area.isFinishing());
		// Confirming keeps the intranet area that was stored before.
		assertEquals(AreaUtils.AREA_INTRANET, AreaUtils.getArea(ctx));
	}
}
