/*
 * Edits one channel's weekly record schedule. The schedule is held in `schedule` as seven
 * TaskSchedule days of four RecRule periods each, with times in seconds from midnight.
 * updateRecordMode pads whatever it is given to that 7×4 shape, so showPeriods and readPeriods can
 * index it without checks; curDay picks the day whose periods fill the four text fields. Typed
 * text reaches `schedule` only through readPeriods, which runs before a day change and before
 * Save, so what was typed for the day being left is kept. Taps go to the delegate, and if it does
 * not implement MfrmRemoteSettingRecordModeConfigurationViewDalegate every tap is ignored.
 */
package com.mobile.device.remotesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.RecRule;
import com.mobile.common.po.ServerTimeRecordEnable;
import com.mobile.common.po.TaskSchedule;
import com.mobile.common.util.T;

import java.util.List;

/**
 * Record schedule of one channel: 7 days of 4 periods each, times in seconds of the day. The
 * all-day switch saves at once (isClickSave false, a failure puts the switch back); otherwise a
 * day is picked, its periods typed as "HH:mm-HH:mm", optionally copied to other days, and Save
 * sends the whole week (isClickSave true).
 */
public class MfrmRemoteSettingRecordModeConfigurationView extends BaseView {

	private static final int DAYS = 7;
	private static final int RULES = 4;
	/**
	 * Seconds in a day, 86400. A period may end at exactly this value, which is shown as 24:00.
	 */
	private static final int DAY_SECONDS = 24 * 3600;

	public CircleProgressBarView circleProgressBarView;
	/**
	 * Set just before each onClickSave: false when the save comes from the all-day switch, true
	 * when it comes from Save.
	 */
	public boolean isClickSave;
	private TextView titleTxt;
	private TextView weekTxt;
	private TextView copyToTxt;
	private TextView storageTimeTxt;
	private CheckBox allDayBox;
	private CheckBox alarmRecordBox;
	private EditText[] periodEdits;
	private ServerTimeRecordEnable schedule;
	/**
	 * Day indexes (0 = Monday) that Save overwrites with the current day's periods. Each must be 0
	 * to 6; null copies nothing.
	 */
	private List<Integer> copyToNum;
	/**
	 * Index, starting at 0, of the day in schedule's days that is shown in the period fields.
	 */
	private int curDay;

	public MfrmRemoteSettingRecordModeConfigurationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.remotesetting_record_mode_view, this);
	}

	@Override
	protected void initViews() {
		titleTxt = (TextView) findViewById(R.id.txt_rm_title);
		weekTxt = (TextView) findViewById(R.id.txt_rm_week);
		copyToTxt = (TextView) findViewById(R.id.txt_rm_copy_to);
		storageTimeTxt = (TextView) findViewById(R.id.txt_rm_storage_time);
		allDayBox = (CheckBox) findViewById(R.id.cb_rm_all_day);
		alarmRecordBox = (CheckBox) findViewById(R.id.cb_rm_alarm_record);
		int[] ids = {R.id.edit_rm_period_1, R.id.edit_rm_period_2, R.id.edit_rm_period_3, R.id.edit_rm_period_4};
		periodEdits = new EditText[RULES];
		for (int i = 0; i < RULES; i++) {
			periodEdits[i] = (EditText) findViewById(ids[i]);
		}
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		weekTxt.setText(R.string.remote_setting_record_mode_configration_week_monday);
		// Starts with an empty schedule, so `schedule` is never null and showPeriods has seven
		// padded days before any device data arrives.
		updateRecordMode(new ServerTimeRecordEnable());
	}

	@Override
	protected void addListener() {
		int[] ids = {R.id.img_rm_back, R.id.txt_rm_save, R.id.ll_rm_all_day, R.id.txt_rm_week, R.id.txt_rm_copy_to,
				R.id.txt_rm_storage_time, R.id.ll_rm_alarm_record};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void initData(Object... params) {
	}

	public void setTittle(String title) {
		titleTxt.setText(title);
	}

	public void setllAlarmRecordView(boolean show) {
		findViewById(R.id.ll_rm_alarm_record).setVisibility(show ? VISIBLE : GONE);
	}

	public void setImgbtnAlarmEnable(boolean enable) {
		alarmRecordBox.setChecked(enable);
	}

	/** The alarm recording switch goes back to the state before the tap. */
	public void setAlarmRecordFailView() {
		alarmRecordBox.setChecked(!alarmRecordBox.isChecked());
	}

	/** The all-day switch goes back to the state before the tap. */
	public void setAllDayFailView() {
		allDayBox.setChecked(!allDayBox.isChecked());
		// setTimerRecordingView sets the box to the opposite of its argument. This call therefore
		// keeps the restored tick and shows the period fields only when all-day is now off.
		setTimerRecordingView(!allDayBox.isChecked());
	}

	public void setTimerRecordingView(boolean show) {
		// The box and the period area always change together: checked means all-day and hides the
		// fields.
		allDayBox.setChecked(!show);
		findViewById(R.id.ll_rm_timer).setVisibility(show ? VISIBLE : GONE);
	}

	public void setCopyTo(String copyTo) {
		copyToTxt.setText(context.getString(R.string.remotesetting_record_copy_to) + " " + copyTo);
	}

	public void setCopyToNum(List<Integer> copyToNum) {
		this.copyToNum = copyToNum;
	}

	public void setStorageTime(int days) {
		storageTimeTxt.setText(context.getString(R.string.remotesetting_title_storage_time) + " "
				+ context.getString(R.string.remotesetting_storage_days, days));
	}

	/** Shows day (0 = Monday) after keeping what was typed for the day shown before. */
	public void setWeekTime(String week, int day) {
		// On a malformed period the old day stays on screen so it can be corrected; curDay moves
		// only after valid text has been stored.
		if (!readPeriods()) {
			return;
		}
		curDay = day;
		weekTxt.setText(week);
		showPeriods();
	}

	/** Takes the device's schedule; missing days and periods become empty ones. */
	public void updateRecordMode(ServerTimeRecordEnable recordEnable) {
		TaskSchedule[] days = recordEnable.getTime_record();
		// A missing or short array is copied into a new array of seven. A longer one is kept as it
		// is, and its extra entries are never shown.
		if (days == null || days.length < DAYS) {
			TaskSchedule[] full = new TaskSchedule[DAYS];
			for (int i = 0; days != null && i < days.length; i++) {
				full[i] = days[i];
			}
			days = full;
		}
		for (int i = 0; i < DAYS; i++) {
			if (days[i] == null) {
				days[i] = new TaskSchedule();
			}
			RecRule[] rules = days[i].getRec_rule();
			if (rules == null || rules.length < RULES) {
				RecRule[] full = new RecRule[RULES];
				for (int j = 0; rules != null && j < rules.length; j++) {
					full[j] = rules[j];
				}
				rules = full;
			}
			for (int j = 0; j < RULES; j++) {
				if (rules[j] == null) {
					// Filler periods run from 0 to 0, which rule marks as disabled and showPeriods
					// shows as empty.
					rules[j] = rule(0, 0);
				}
			}
			days[i].setRec_rule(rules);
		}
		// The padded arrays are written back into the object passed in, and that object becomes
		// `schedule` itself, so later edits change it.
		recordEnable.setTime_record(days);
		schedule = recordEnable;
		showPeriods();
	}

	/** Every day has a period from 0:00 to the end of the day. */
	public boolean isAllDayRecord(ServerTimeRecordEnable recordEnable) {
		TaskSchedule[] days = recordEnable.getTime_record();
		if (days == null || days.length < DAYS) {
			return false;
		}
		for (TaskSchedule day : days) {
			boolean allDay = false;
			for (RecRule rule : day == null || day.getRec_rule() == null ? new RecRule[0] : day.getRec_rule()) {
				// A day counts as all-day if any one of its periods has mode 1 and runs from 0 to
				// at least 86399. For example, 0–86400 from allDaySchedule passes, but 0–86340
				// (00:00-23:59) does not.
				if (rule != null && rule.getMode() == 1 && rule.getStart_time() == 0 && rule.getEnd_time() >= DAY_SECONDS - 1) {
					allDay = true;
				}
			}
			if (!allDay) {
				return false;
			}
		}
		return true;
	}

	private static RecRule rule(int start, int end) {
		RecRule rule = new RecRule();
		// Only a non-empty range is enabled: start 0 and end 0 give enable 0.
		rule.setEnable(end > start ? 1 : 0);
		rule.setMode(1);
		rule.setStart_time(start);
		rule.setEnd_time(end);
		return rule;
	}

	private void showPeriods() {
		RecRule[] rules = schedule.getTime_record()[curDay].getRec_rule();
		for (int i = 0; i < RULES; i++) {
			RecRule r = rules[i];
			// A period whose end is not after its start shows as empty text, matching how
			// readPeriods stores empty text as 0 to 0.
			periodEdits[i].setText(r.getEnd_time() > r.getStart_time() ? time(r.getStart_time()) + "-" + time(r.getEnd_time()) : "");
		}
	}

	private static String time(int seconds) {
		// For example, 30600 seconds gives 08:30 and 86400 gives 24:00. Leftover seconds under a
		// minute are dropped.
		return String.format("%02d:%02d", seconds / 3600, seconds / 60 % 60);
	}

	/** Parses the typed periods into the current day; false (with a toast) on a malformed one. */
	private boolean readPeriods() {
		RecRule[] rules = new RecRule[RULES];
		for (int i = 0; i < RULES; i++) {
			String text = periodEdits[i].getText().toString().trim();
			if ("".equals(text)) {
				rules[i] = rule(0, 0);
				continue;
			}
			// Splitting on both '-' and ':' turns "08:30-17:45" into 08, 30, 17, 45, so start is
			// 8*3600+30*60 = 30600 and end is 63900.
			String[] parts = text.split("[-:]");
			try {
				// Fewer than four parts or a non-number throws here. The RuntimeException catch
				// turns that, like the range checks below, into the toast.
				int start = Integer.parseInt(parts[0].trim()) * 3600 + Integer.parseInt(parts[1].trim()) * 60;
				int end = Integer.parseInt(parts[2].trim()) * 3600 + Integer.parseInt(parts[3].trim()) * 60;
				// This rejects extra parts, a start not before the end, an end past 24:00 and
				// minutes of 60 or more. For example, "10:00-09:00" and "08:75-09:00" both fail.
				if (parts.length != 4 || start >= end || end > DAY_SECONDS
						|| Integer.parseInt(parts[1].trim()) >= 60 || Integer.parseInt(parts[3].trim()) >= 60) {
					throw new NumberFormatException(text);
				}
				rules[i] = rule(start, end);
			} catch (RuntimeException e) {
				T.showShort(context, R.string.remotesetting_record_period_wrong);
				return false;
			}
		}
		// The day's rule array is replaced only after all four fields have parsed, so one bad
		// field leaves the stored day untouched.
		schedule.getTime_record()[curDay].setRec_rule(rules);
		return true;
	}

	private ServerTimeRecordEnable allDaySchedule(boolean allDay) {
		ServerTimeRecordEnable recordEnable = new ServerTimeRecordEnable();
		TaskSchedule[] days = new TaskSchedule[DAYS];
		for (int i = 0; i < DAYS; i++) {
			RecRule[] rules = new RecRule[RULES];
			for (int j = 0; j < RULES; j++) {
				// With all-day on, every day gets period one from 0 to 86400 and three empty
				// periods. With it off, every period is cleared.
				rules[j] = j == 0 && allDay ? rule(0, DAY_SECONDS) : rule(0, 0);
			}
			days[i] = new TaskSchedule();
			days[i].setRec_rule(rules);
		}
		recordEnable.setTime_record(days);
		return recordEnable;
	}

	@Override
	protected void onClickListener(View v) {
		// Without the expected delegate no tap has any effect, including the local checkbox
		// changes below.
		if (!(delegate instanceof MfrmRemoteSettingRecordModeConfigurationViewDalegate)) {
			return;
		}
		MfrmRemoteSettingRecordModeConfigurationViewDalegate d = (MfrmRemoteSettingRecordModeConfigurationViewDalegate) delegate;
		switch (v.getId()) {
		case R.id.img_rm_back:
			d.onClickBack();
			break;
		case R.id.txt_rm_week:
			d.onClickDateWeek();
			break;
		case R.id.txt_rm_copy_to:
			d.onClickCopyTo();
			break;
		case R.id.txt_rm_storage_time:
			d.onClickStorageTime();
			break;
		case R.id.ll_rm_alarm_record:
			// The box is flipped before the delegate gets the new value, 1 for on or 0 for off.
			// setAlarmRecordFailView flips it back if the save fails.
			alarmRecordBox.setChecked(!alarmRecordBox.isChecked());
			d.onClickSaveaAlarmRecord(alarmRecordBox.isChecked() ? 1 : 0);
			break;
		case R.id.ll_rm_all_day:
			// The new state is the opposite of the current tick. The whole week is replaced by
			// allDaySchedule's result and sent at once, so any typed periods are discarded.
			boolean allDay = !allDayBox.isChecked();
			setTimerRecordingView(!allDay);
			updateRecordMode(allDaySchedule(allDay));
			isClickSave = false;
			d.onClickSave(schedule);
			break;
		case R.id.txt_rm_save:
			// The shown day is stored first, so the save and the copies include what was just
			// typed.
			if (!readPeriods()) {
				return;
			}
			TaskSchedule[] days = schedule.getTime_record();
			if (copyToNum != null) {
				for (int day : copyToNum) {
					TaskSchedule copy = new TaskSchedule();
					// Each target day gets a new TaskSchedule holding a clone of the rule array.
					// The clone is shallow, so the RecRule objects are shared with the current
					// day.
					copy.setRec_rule(days[curDay].getRec_rule().clone());
					days[day] = copy;
				}
			}
			isClickSave = true;
			d.onClickSave(schedule);
			break;
		default:
			break;
		}
	}

	public interface MfrmRemoteSettingRecordModeConfigurationViewDalegate {
		void onClickDateWeek();

		void onClickCopyTo();

		void onClickStorageTime();

		void onClickSave(ServerTimeRecordEnable servertimeRecordEnable);

		void onClickBack();

		void onClickSaveaAlarmRecord(int enable);
	}
}
