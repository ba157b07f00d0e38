/*
 * Robolectric tests for the push time-plan screens: the plan list (PushTimePlanController) and the
 * plan editor (PushTimeConfigController). Each test starts from an empty world, signs in with its
 * own phone number and then opens the main screen, which learns the area's server. The save and
 * pickTime helpers drive the editor: save ticks days, sets the start and end times through the
 * number-picker dialog, taps save and waits for the editor to close. The reload and row helpers
 * read the shared list field, so the first test must set that field before it calls them. The
 * first test runs enable, four adds, the limit, a modify, a delete and a reopen; the second checks
 * the editor's refusals without saving.
 */
package com.mobile.mainframe.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.mainframe.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTimePlanJobsTest extends SettingTestBase {

	/**
	 * The list of the plan screen under test. The first test sets it before row or reload reads
	 * it; the second test never sets it and never calls those helpers.
	 */
	private ListView list;

	/** Signs in with a phone (a cloud-sync check) and lets the main screen learn the area's server. */
	private void signIn(String phone) throws Exception {
		// The validate screen is started with the "cloudSync" extra set to 0. validate types the
		// phone and the SMS code and waits until the screen closes, and only then is the main
		// screen opened.
		Intent clear = new Intent(ctx, MfrmCloudSyncValidateControler.class).putExtra("cloudSync", 0);
		validate(Robolectric.buildActivity(MfrmCloudSyncValidateControler.class, clear).setup().get(), phone);
		mainScreen();
	}

	/**
	 * Child 0 of the dialog's view is set as the hour picker and child 1 as the minute picker.
	 * Idling the main looper after OK lets the chosen time reach the row before the next step
	 * reads it.
	 */
	private static void pickTime(Activity config, int row, int hour, int minute) {
		config.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout pickers = (LinearLayout) shadowOf(d).getView();
		((NumberPicker) pickers.getChildAt(0)).setValue(hour);
		((NumberPicker) pickers.getChildAt(1)).setValue(minute);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Days, start and end in the plan screen, then save; waits for the web service's answer. */
	private static void save(Activity config, int from, int to, int... days) {
		// Day numbers run from 1 for Monday to 7 for Sunday. Days 1 and 3 give "Monday,Wednesday"
		// in the row text asserted later. Each click toggles a day.
		for (int day : days) {
			config.findViewById(id("ll_alarm_plan_week_" + day)).performClick();
		}
		// The start is always on minute 0 and the end on minute 30, so save(config, 8, 18, …)
		// gives 08:00-18:30.
		pickTime(config, R.id.ll_alarm_plan_start_time, from, 0);
		pickTime(config, R.id.ll_alarm_plan_end_time, to, 30);
		config.findViewById(R.id.tv_save).performClick();
		// The editor finishes only once the web service has answered. waitFor fails the test after
		// five seconds.
		waitFor(config::isFinishing, 5000);
	}

	/**
	 * Reads an R.id field by name, so the week rows ll_alarm_plan_week_1 to _7 can be built from a
	 * number. An unknown name fails the test with an AssertionError.
	 */
	private static int id(String name) {
		try {
			return R.id.class.getField(name).getInt(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String row(int i) {
		// Asks the adapter for a fresh row view rather than a visible child, so no layout is
		// needed. The result is the time text, a space, then the days text.
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(R.id.tv_item_time)).getText() + " " + ((TextView) v.findViewById(R.id.tv_item_week)).getText();
	}

	/** The plan list after coming back to it, once the web service has answered. */
	private void reload(ActivityController<PushTimePlanController> c, int rows) {
		// Pausing and resuming makes the screen fetch its list again. The null check covers the
		// time before the adapter is set, and the count check waits out the asynchronous answer.
		c.pause().resume();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 5000);
	}

	@Test
	public void plansAreEnabledAddedModifiedAndDeletedForTheSignedInUser() throws Exception {
		world("{}");
		signIn("13800000010");
		ActivityController<PushTimePlanController> c = Robolectric.buildActivity(PushTimePlanController.class).setup();
		PushTimePlanController plans = c.get();
		list = (ListView) plans.findViewById(R.id.lv_alarm_plan);
		// Until the switch is turned on, the list is invisible. The success toast confirms the
		// switch, and only then must the list be visible.
		waitFor(() -> list.getVisibility() == View.INVISIBLE, 5000);
		plans.findViewById(R.id.img_btn_alarm_plan).performClick();
		waitFor(() -> text(R.string.alarm_plan_enable_set_success).equals(toast()), 5000);
		assertEquals(View.VISIBLE, list.getVisibility());

		// Adds four plans starting at 08, 09, 10 and 11 o'clock, each ending at 18:30 on Monday
		// and Wednesday. After plan i, the list must show i + 1 rows.
		for (int i = 0; i < 4; i++) {
			plans.findViewById(R.id.ll_alarm_plan_add_time).performClick();
			save(next(plans, PushTimeConfigController.class), 8 + i, 18, 1, 3);
			assertEquals(text(R.string.alarm_message_plan_add_success), toast());
			reload(c, i + 1);
		}
		// Row 0 is the 08:00 plan, the first one added.
		assertEquals("08:00-18:30 " + text(R.string.alarm_plan_time_monday) + "," + text(R.string.alarm_plan_time_wednesday), row(0));
		// four at most
		plans.findViewById(R.id.ll_alarm_plan_add_time).performClick();
		// A fifth add is refused with a toast and starts no editor.
		assertEquals(text(R.string.alarm_message_set_time_max), toast());
		assertNull(shadowOf(plans).getNextStartedActivity());

		// modify the first: every day
		list.performItemClick(null, 0, 0);
		// Opening an existing plan shows the delete row, which the editor for a new plan hides.
		Activity config = next(plans, PushTimeConfigController.class);
		assertEquals(View.VISIBLE, config.findViewById(R.id.ll_alarm_plan_delete_time).getVisibility());
		// Monday and Wednesday are already ticked. Clicking days 2, 4, 5, 6 and 7 makes all seven,
		// which the row shows as every day.
		save(config, 7, 19, 2, 4, 5, 6, 7);
		assertEquals(text(R.string.alarm_message_plan_modify_success), toast());
		c.pause().resume();
		// The new times are 07:00 and 19:30, following save's rule of minute 0 for the start and
		// minute 30 for the end.
		String everyDay = "07:00-19:30 " + text(R.string.alarm_message_time_everyday);
		waitFor(() -> everyDay.equals(row(0)), 5000);

		// delete the second after confirming
		list.performItemClick(null, 1, 1);
		// Row 1 is the 09:00 plan. After the confirm dialog, three rows remain and row 1 must no
		// longer start with 09:00.
		config = next(plans, PushTimeConfigController.class);
		config.findViewById(R.id.ll_alarm_plan_delete_time).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.txt_commom_dialog_sure).performClick();
		waitFor(config::isFinishing, 5000);
		assertEquals(text(R.string.alarm_message_plan_delete_success), toast());
		reload(c, 3);
		assertFalse(row(1).startsWith("09:00"));

		// the switch is kept by the web service for this user
		ActivityController<PushTimePlanController> again = Robolectric.buildActivity(PushTimePlanController.class).setup();
		// A new list screen reads the switch from the web service for this user. It is on, so the
		// three plans are fetched; clicking the switch then turns it off and hides the list.
		ListView shown = (ListView) again.get().findViewById(R.id.lv_alarm_plan);
		// on: the list is fetched
		waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 3, 5000);
		again.get().findViewById(R.id.img_btn_alarm_plan).performClick();
		waitFor(() -> shown.getVisibility() == View.INVISIBLE, 5000);
	}

	@Test
	public void aPlanNeedsADayAndAStartNotAfterItsEnd() throws Exception {
		world("{}");
		signIn("13800000011");
		Activity config = Robolectric.buildActivity(PushTimeConfigController.class).setup().get();
		assertEquals(View.GONE, config.findViewById(R.id.ll_alarm_plan_delete_time).getVisibility());
		// Saving with no time picked gives the select-time toast.
		config.findViewById(R.id.tv_save).performClick();
		assertEquals(text(R.string.alarm_message_set_time_select_time), toast());
		pickTime(config, R.id.ll_alarm_plan_start_time, 20, 0);
		// A start of 20:00 after an end of 06:00 is refused. Setting the end to 22:00 next leaves
		// the missing day as the only fault.
		pickTime(config, R.id.ll_alarm_plan_end_time, 6, 0);
		config.findViewById(R.id.tv_save).performClick();
		assertEquals(text(R.string.alarm_message_set_time_select_time_error), toast());
		pickTime(config, R.id.ll_alarm_plan_end_time, 22, 0);
		// each day's row names the day; a day picked shows its tick, picked twice is unpicked
		LinearLayout tuesday = (LinearLayout) ((android.view.ViewGroup) config.findViewById(R.id.ll_alarm_plan_week_2)).getChildAt(0);
		// The day name is the first child of the first child of the Tuesday row.
		assertEquals(text(R.string.remote_setting_record_mode_configration_week_tuesday), ((TextView) tuesday.getChildAt(0)).getText().toString());
		assertEquals(View.GONE, config.findViewById(R.id.tv_select_2).getVisibility());
		config.findViewById(R.id.ll_alarm_plan_week_2).performClick();
		assertEquals(View.VISIBLE, config.findViewById(R.id.tv_select_2).getVisibility());
		config.findViewById(R.id.ll_alarm_plan_week_2).performClick();
		assertEquals(View.GONE, config.findViewById(R.id.tv_select_2).getVisibility());
		// With valid times but no day ticked, saving gives the select-week toast and the editor
		// stays open.
		config.findViewById(R.id.tv_save).performClick();
		assertEquals(text(R.string.alarm_message_set_time_select_week), toast());
		assertFalse(config.isFinishing());
	}
}
