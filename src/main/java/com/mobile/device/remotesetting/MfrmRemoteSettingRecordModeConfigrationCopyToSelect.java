/*
 * Shows seven weekday checkboxes so the user can choose the days a record-mode setting is copied
 * to, then returns that choice to the calling activity. Tapping a row toggles its checkbox, and
 * every checkbox change runs changeSelect. The select-all text checks or clears every box
 * according to the isCheck flag, which changeSelect keeps in step with the boxes. Saving collects
 * the checked days into copyTo and copyToNum and returns them under result code 30; Cancel returns
 * 31, and a touch that no view consumes returns 1, each closing the screen. initViews must find
 * the views before addLinstener registers click listeners on them.
 */
package com.mobile.device.remotesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.youmeng.ViewMap;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MfrmRemoteSettingRecordModeConfigrationCopyToSelect extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private CheckBox cbCopytoMonday, cbCopytoTuesday, cbCopytoWednesday, cbCopytoThursday, cbCopytoFriday, cbCopytoSaturday, cbCopytoSunday;
	
	/**
	 * Row containers around each checkbox; onClick toggles the matching checkbox when any part of
	 * its row is tapped, so the whole row acts as the touch target.
	 */
	private RelativeLayout copyToMondayRl, copyToTuesdayRl, copyToWednesdaRl, copyToThursdayRl, copyToFridayRl, copyToSaturdayRl, copyToSundayRl;
	
	private Button btnRemoteSettingRecordModeSave, btnRemoteSettingRecordModeCancel;
	
	/**
	 * The caller tells save, cancel and an outside touch apart by result code alone, not by
	 * RESULT_OK: only 30 comes with an Intent holding the chosen days, while 31 and 1 carry no
	 * data.
	 */
	private int COPY_TO_SAVE = 30;
	private int COPY_TO_BACK = 31;
	private int CLICK_BACK = 1;
	
	private TextView modeSelectText;
	
	/**
	 * Only isChecked fills these lists and nothing clears them, so each save must collect into
	 * them once. They are declared as List but must stay ArrayList instances, because onClick
	 * casts them when it puts them into the Intent extras.
	 */
	List<String> copyTo = new ArrayList<String>();
	List<Integer> copyToNum = new ArrayList<Integer>();
	
	/**
	 * True means the next tap on the select-all text checks every day. changeSelect recomputes it
	 * after every checkbox change, so it also follows taps on single rows.
	 */
	private boolean isCheck = true; //用于区分当前是全选还是全不选
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_setting_record_mode_select_copyto);
		// Order matters: addLinstener and setViewStyle rely on the views and checkbox listeners
		// that initViews sets up.
		initViews();
		addLinstener();
		setViewStyle();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This page name marks the screen in analytics; onPause ends the same name so the start
		// and end calls pair up.
		MobclickAgent.onPageStart("远程配置-策略模板-复制到");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("远程配置-策略模板-复制到");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		cbCopytoMonday = (CheckBox) findViewById(R.id.cb_remote_setting_record_mode_copyto_monday);
		cbCopytoTuesday = (CheckBox) findViewById(R.id.cb_remote_setting_record_mode_copyto_tuesday);
		cbCopytoWednesday = (CheckBox) findViewById(R.id.cb_remote_setting_record_mode_copyto_wednesday);
		cbCopytoThursday = (CheckBox) findViewById(R.id.cb_remote_setting_record_mode_copyto_thursday);
		cbCopytoFriday = (CheckBox) findViewById(R.id.cb_remote_setting_record_mode_copyto_friday);
		cbCopytoSaturday = (CheckBox) findViewById(R.id.cb_remote_setting_record_mode_copyto_saturday);
		cbCopytoSunday = (CheckBox) findViewById(R.id.cb_remote_setting_record_mode_copyto_sunday);
		// Every checkbox reports to onCheckedChanged, so the select-all label stays in step
		// whether a box changes through a row tap or through setModeSelectAll.
		cbCopytoMonday.setOnCheckedChangeListener(this);
		cbCopytoTuesday.setOnCheckedChangeListener(this);
		cbCopytoWednesday.setOnCheckedChangeListener(this);
		cbCopytoThursday.setOnCheckedChangeListener(this);
		cbCopytoFriday.setOnCheckedChangeListener(this);
		cbCopytoSaturday.setOnCheckedChangeListener(this);
		cbCopytoSunday.setOnCheckedChangeListener(this);
		copyToMondayRl = (RelativeLayout) findViewById(R.id.rl_remote_setting_record_mode_copyto_monday);
		copyToTuesdayRl = (RelativeLayout) findViewById(R.id.rl_remote_setting_record_mode_copyto_tuesday);
		copyToWednesdaRl = (RelativeLayout) findViewById(R.id.rl_remote_setting_record_mode_copyto_wednesday);
		copyToThursdayRl = (RelativeLayout) findViewById(R.id.rl_remote_setting_record_mode_copyto_thursday);
		copyToFridayRl = (RelativeLayout) findViewById(R.id.rl_remote_setting_record_mode_copyto_friday);
		copyToSaturdayRl = (RelativeLayout) findViewById(R.id.rl_remote_setting_record_mode_copyto_saturday);
		copyToSundayRl = (RelativeLayout) findViewById(R.id.rl_remote_setting_record_mode_copyto_sunday);
		btnRemoteSettingRecordModeSave = (Button) findViewById(R.id.btn_remote_setting_record_mode_save);
		btnRemoteSettingRecordModeCancel = (Button) findViewById(R.id.btn_remote_setting_record_mode_cancel);
		modeSelectText = (TextView) findViewById(R.id.mode_select_all);
	}
	
	private void addLinstener() {
		copyToMondayRl.setOnClickListener(this);
		copyToTuesdayRl.setOnClickListener(this);
		copyToWednesdaRl.setOnClickListener(this);
		copyToThursdayRl.setOnClickListener(this);
		copyToFridayRl.setOnClickListener(this);
		copyToSaturdayRl.setOnClickListener(this);
		copyToSundayRl.setOnClickListener(this);
		btnRemoteSettingRecordModeSave.setOnClickListener(this);
		btnRemoteSettingRecordModeCancel.setOnClickListener(this);
		modeSelectText.setOnClickListener(this);
	}
	
	/**
	 * 设置界面风格
	 */
	private void setViewStyle() {
		WindowManager m = getWindowManager();
		@SuppressWarnings("deprecation")
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		// Multiplying by 1.0 keeps the full display width: a 1080-pixel-wide display gives a
		// 1080-pixel-wide window, and the cast drops any fraction.
		p.width = (int) (d.getWidth() * 1.0);
		getWindow().setAttributes(p);
	}
	
	/**
	 * 收集选中的星期名称及其序号（0为星期一）
	 */
	public void isChecked() {
		// Days are tested from Monday to Sunday, so both lists come out in weekday order with
		// matching positions. For example, with Tuesday and Friday checked, copyToNum is [1, 4]
		// and copyTo holds those two checkbox labels. If nothing is checked, both lists stay empty
		// and are still returned.
		if (cbCopytoMonday.isChecked()) {
			copyTo.add(cbCopytoMonday.getText().toString());
			copyToNum.add(0);
		}
		if (cbCopytoTuesday.isChecked()) {
			copyTo.add(cbCopytoTuesday.getText().toString());
			copyToNum.add(1);
		}
		if (cbCopytoWednesday.isChecked()) {
			copyTo.add(cbCopytoWednesday.getText().toString());
			copyToNum.add(2);
		}
		if (cbCopytoThursday.isChecked()) {
			copyTo.add(cbCopytoThursday.getText().toString());
			copyToNum.add(3);
		}
		if (cbCopytoFriday.isChecked()) {
			copyTo.add(cbCopytoFriday.getText().toString());
			copyToNum.add(4);
		}
		if (cbCopytoSaturday.isChecked()) {
			copyTo.add(cbCopytoSaturday.getText().toString());
			copyToNum.add(5);
		}
		if (cbCopytoSunday.isChecked()) {
			copyTo.add(cbCopytoSunday.getText().toString());
			copyToNum.add(6);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mode_select_all:
			// setModeSelectAll changes the boxes first, and changeSelect then sets the label and
			// isCheck from the boxes as they now stand. Each setChecked that actually changes a
			// box also runs changeSelect through onCheckedChanged.
			setModeSelectAll();
			changeSelect();
			break;
		case R.id.rl_remote_setting_record_mode_copyto_monday:
			// Changing the box fires onCheckedChanged, which refreshes the select-all label.
			if (cbCopytoMonday.isChecked()) {
				cbCopytoMonday.setChecked(false);
			} else {
				cbCopytoMonday.setChecked(true);
			}
			break;
		case R.id.rl_remote_setting_record_mode_copyto_tuesday:
			if (cbCopytoTuesday.isChecked()) {
				cbCopytoTuesday.setChecked(false);
			} else {
				cbCopytoTuesday.setChecked(true);
			}
			break;
		case R.id.rl_remote_setting_record_mode_copyto_wednesday:
			if (cbCopytoWednesday.isChecked()) {
				cbCopytoWednesday.setChecked(false);
			} else {
				cbCopytoWednesday.setChecked(true);
			}
			break;
		case R.id.rl_remote_setting_record_mode_copyto_thursday:
			if (cbCopytoThursday.isChecked()) {
				cbCopytoThursday.setChecked(false);
			} else {
				cbCopytoThursday.setChecked(true);
			}
			break;
		case R.id.rl_remote_setting_record_mode_copyto_friday:
			if (cbCopytoFriday.isChecked()) {
				cbCopytoFriday.setChecked(false);
			} else {
				cbCopytoFriday.setChecked(true);
			}
			break;
		case R.id.rl_remote_setting_record_mode_copyto_saturday:
			if (cbCopytoSaturday.isChecked()) {
				cbCopytoSaturday.setChecked(false);
			} else {
				cbCopytoSaturday.setChecked(true);
			}
			break;
		case R.id.rl_remote_setting_record_mode_copyto_sunday:
			if (cbCopytoSunday.isChecked()) {
				cbCopytoSunday.setChecked(false);
			} else {
				cbCopytoSunday.setChecked(true);
			}
			break;
		case R.id.btn_remote_setting_record_mode_save:
			MobclickAgent.onEvent(this, "android_remote_record_copyto_save",ViewMap.view(MfrmRemoteSettingRecordModeConfigrationCopyToSelect.class));
			// Appends the checked days to the lists; this happens once here, right before the
			// screen finishes.
			isChecked();
			Intent intent = new Intent();
			// These casts succeed because both fields were created as ArrayList.
			intent.putStringArrayListExtra("CopyTo", (ArrayList<String>) copyTo);
			intent.putIntegerArrayListExtra("CopyToNum", (ArrayList<Integer>) copyToNum);
			setResult(COPY_TO_SAVE, intent);
			finish();
			break;
		case R.id.btn_remote_setting_record_mode_cancel:
			// No Intent is passed, so the caller receives null data together with code 31.
			setResult(COPY_TO_BACK);
			finish();
			break;
		}
	}
	
	/**
	 * 校验是否全选--更新全选按钮文字状态
	 */
	private void changeSelect() {
		// The label offers the check-none string only when all seven boxes are checked; any
		// unchecked box makes it offer check-all. For example, with six boxes checked and Sunday
		// unchecked, isCheck becomes true, so the next select-all tap checks Sunday as well.
		if (cbCopytoMonday.isChecked() && cbCopytoTuesday.isChecked() && cbCopytoWednesday.isChecked()
		        && cbCopytoThursday.isChecked() && cbCopytoFriday.isChecked() && cbCopytoSaturday.isChecked()
		        && cbCopytoSunday.isChecked()) {
			modeSelectText.setText(getResources().getString(R.string.alert_channel_checknone));
			isCheck = false;
		} else {
			modeSelectText.setText(getResources().getString(R.string.alert_channel_checkall));
			isCheck = true;
		}
	}

	/**
	 * 全选或者全不选按钮操作
	 */
	private void setModeSelectAll() {
		MobclickAgent.onEvent(this, "android_remote_record_copyto_selectall",ViewMap.view(MfrmRemoteSettingRecordModeConfigrationCopyToSelect.class));
		// When isCheck is true every box is checked, otherwise every box is cleared, and the flag
		// is then flipped. The changeSelect call that follows in onClick recomputes the flag from
		// the boxes in either case.
		if (isCheck) {
			cbCopytoMonday.setChecked(true);
			cbCopytoTuesday.setChecked(true);
			cbCopytoWednesday.setChecked(true);
			cbCopytoThursday.setChecked(true);
			cbCopytoFriday.setChecked(true);
			cbCopytoSaturday.setChecked(true);
			cbCopytoSunday.setChecked(true);
			isCheck = false;
		} else {
			cbCopytoMonday.setChecked(false);
			cbCopytoTuesday.setChecked(false);
			cbCopytoWednesday.setChecked(false);
			cbCopytoThursday.setChecked(false);
			cbCopytoFriday.setChecked(false);
			cbCopytoSaturday.setChecked(false);
			cbCopytoSunday.setChecked(false);
			isCheck = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no view handled, such as taps outside
		// the rows and buttons; these close the screen with result code 1 and no data.
		setResult(CLICK_BACK);
		finish();
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// Both arguments are ignored, because the label is rebuilt from all seven boxes on each
		// change.
		changeSelect();
	}
}
