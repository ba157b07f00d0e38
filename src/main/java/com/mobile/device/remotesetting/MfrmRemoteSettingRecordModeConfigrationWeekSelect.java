/*
 * Shows seven weekday rows, returns the tapped day to the calling activity and closes. Each row
 * gives its own result code, from 11 for Monday up to 17 for Sunday, plus the day's label under
 * the "Week" extra. A touch that no view consumes returns code 1 without data instead. The
 * activity registers itself with the application instance on creation, removes itself on destroy,
 * and passes onResume and onPause to the bridge object along with analytics page tracking.
 */
package com.mobile.device.remotesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mobile.EasyLive.R;
import com.mobile.common.base.RegeisterUnlockBridge;
import com.mobile.init.InitApplication;
import com.umeng.analytics.MobclickAgent;

public class MfrmRemoteSettingRecordModeConfigrationWeekSelect extends Activity implements View.OnClickListener {
	
	/**
	 * Both are rebuilt on every row tap, so a result never carries extras from an earlier tap.
	 */
	private Intent intent;
	private Bundle bundle;
	
	/**
	 * The result code alone identifies the day: Monday is 11 and each following day adds one, so
	 * Sunday is 17. The "Week" extra carries the day's label text.
	 */
	private int SELECT_WEEK_MONDAY = 11;
	private int SELECT_WEEK_TUESDAY = 12;
	private int SELECT_WEEK_WEDNESDAY = 13;
	private int SELECT_WEEK_THURSDAY = 14;
	private int SELECT_WEEK_FRIDAY = 15;
	private int SELECT_WEEK_SATURDAY = 16;
	private int SELECT_WEEK_SUNDAY = 17;
	
	private int CLICK_BACK = 1;
	
	private LinearLayout llRemoteSettingRecordModeMonday, llRemoteSettingRecordModeTuesday, llRemoteSettingRecordModeWednesday, llRemoteSettingRecordModeThursday,
			llRemoteSettingRecordModeFriday, llRemoteSettingRecordModeSaturday, llRemoteSettingRecordModeSunday;
	
	/**
	 * Created together with this activity and driven only through onResume and onPause below.
	 */
	private RegeisterUnlockBridge bridge = new RegeisterUnlockBridge(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_setting_record_mode_select_week);
		// Paired with removeActivity in onDestroy, so the application holds this activity from
		// creation until destruction.
		InitApplication.getInstance().addActivity(this);
		initViews();
		addLinstener();
		setViewStyle();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		bridge.onPause();
		MobclickAgent.onPageEnd("远程配置-策略模板-星期选择");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The bridge is resumed here and paused in onPause, each right after the matching super
		// call.
		bridge.onResume();
		MobclickAgent.onPageStart("远程配置-策略模板-星期选择");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 设置界面风格
	 */
	private void setViewStyle() {
		WindowManager m = getWindowManager();
		@SuppressWarnings("deprecation")
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		// The factor of 1.0 keeps the full display width, e.g. 720 pixels wide stays 720.
		p.width = (int) (d.getWidth() * 1.0);
		getWindow().setAttributes(p);
	}
	
	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		llRemoteSettingRecordModeMonday = (LinearLayout) findViewById(R.id.ll_remote_setting_record_mode_monday);
		llRemoteSettingRecordModeTuesday = (LinearLayout) findViewById(R.id.ll_remote_setting_record_mode_tuesday);
		llRemoteSettingRecordModeWednesday = (LinearLayout) findViewById(R.id.ll_remote_setting_record_mode_wednesday);
		llRemoteSettingRecordModeThursday = (LinearLayout) findViewById(R.id.ll_remote_setting_record_mode_thursday);
		llRemoteSettingRecordModeFriday = (LinearLayout) findViewById(R.id.ll_remote_setting_record_mode_friday);
		llRemoteSettingRecordModeSaturday = (LinearLayout) findViewById(R.id.ll_remote_setting_record_mode_saturday);
		llRemoteSettingRecordModeSunday = (LinearLayout) findViewById(R.id.ll_remote_setting_record_mode_sunday);
	}
	
	private void addLinstener() {
		// Only the row layouts take clicks; onClick maps each row's id to that day's result code
		// and label.
		llRemoteSettingRecordModeMonday.setOnClickListener(this);
		llRemoteSettingRecordModeTuesday.setOnClickListener(this);
		llRemoteSettingRecordModeWednesday.setOnClickListener(this);
		llRemoteSettingRecordModeThursday.setOnClickListener(this);
		llRemoteSettingRecordModeFriday.setOnClickListener(this);
		llRemoteSettingRecordModeSaturday.setOnClickListener(this);
		llRemoteSettingRecordModeSunday.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_remote_setting_record_mode_monday:
			intent = new Intent();
			bundle = new Bundle();
			// The label comes from string resources, so it follows the app's current language; for
			// example, the Monday row returns code 11 with that label under "Week".
			bundle.putString("Week", getResources().getString(R.string.remote_setting_record_mode_configration_week_monday));
			intent.putExtras(bundle);
			// The result is set before finish so the caller receives this code and Intent when the
			// activity closes.
			setResult(SELECT_WEEK_MONDAY, intent);
			finish();
			break;
		case R.id.ll_remote_setting_record_mode_tuesday:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week", getResources().getString(R.string.remote_setting_record_mode_configration_week_tuesday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_TUESDAY, intent);
			finish();
			break;
		case R.id.ll_remote_setting_record_mode_wednesday:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week", getResources().getString(R.string.remote_setting_record_mode_configration_week_wednesday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_WEDNESDAY, intent);
			finish();
			break;
		case R.id.ll_remote_setting_record_mode_thursday:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week", getResources().getString(R.string.remote_setting_record_mode_configration_week_thursday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_THURSDAY, intent);
			finish();
			break;
		case R.id.ll_remote_setting_record_mode_friday:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week", getResources().getString(R.string.remote_setting_record_mode_configration_week_friday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_FRIDAY, intent);
			finish();
			break;
		case R.id.ll_remote_setting_record_mode_saturday:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week", getResources().getString(R.string.remote_setting_record_mode_configration_week_saturday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_SATURDAY, intent);
			finish();
			break;
		case R.id.ll_remote_setting_record_mode_sunday:
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("Week", getResources().getString(R.string.remote_setting_record_mode_configration_week_sunday));
			intent.putExtras(bundle);
			setResult(SELECT_WEEK_SUNDAY, intent);
			finish();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no row consumed, such as taps outside the list, dismiss the picker with
		// code 1 and no Intent.
		setResult(CLICK_BACK);
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, undoing the addActivity made in onCreate.
		InitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
