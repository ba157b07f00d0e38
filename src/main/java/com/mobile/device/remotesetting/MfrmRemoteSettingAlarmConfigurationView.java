/*
 * A list of tickable rows, one per channel or input, with a back button; taps go to a delegate,
 * and the controller sets or reads each row's tick by position. In multiple choice mode the row's
 * tick is already toggled when onItemClick runs, so the delegate receives the new state.
 */
package com.mobile.device.remotesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;

import java.util.List;

/**
 * Remote setting, alarm and alarm inputs: one row a channel (or input) with its alarm enable ticked.
 * Its children are written in the screen's layout.
 */
public class MfrmRemoteSettingAlarmConfigurationView extends BaseView implements AdapterView.OnItemClickListener {

	private ListView alarmList;

	public MfrmRemoteSettingAlarmConfigurationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// The children are declared inside this view in the layout, so nothing is inflated and the
		// view is its own root.
		view = this;
	}

	@Override
	protected void initViews() {
		alarmList = (ListView) findViewById(R.id.lv_rs_alarm);
		// Multiple choice mode makes the list keep a tick per row and toggle it on each tap.
		alarmList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	@Override
	protected void addListener() {
		findViewById(R.id.img_rs_alarm_back).setOnClickListener(this);
		alarmList.setOnItemClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		// Only the back image has this listener, so any click here means back; a delegate of
		// another type gets nothing.
		if (delegate instanceof MfrmRemoteSettingAlarmConfigurationViewDelegate) {
			((MfrmRemoteSettingAlarmConfigurationViewDelegate) delegate).onClickBack();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// isItemChecked is read after the list toggled the row, so it carries the state the user
		// asked for.
		if (delegate instanceof MfrmRemoteSettingAlarmConfigurationViewDelegate) {
			((MfrmRemoteSettingAlarmConfigurationViewDelegate) delegate).onClickAlarmEnable(position, alarmList.isItemChecked(position));
		}
	}

	@Override
	public void initData(Object... data) {
	}

	public void setTitle(int titleId) {
		((TextView) findViewById(R.id.txt_rs_alarm_title)).setText(titleId);
	}

	public void setRows(List<String> rows) {
		// Replacing the adapter sets the rows; ticks are then applied by position through
		// setAlarmEnable.
		alarmList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, rows));
	}

	public void setAlarmEnable(int position, boolean enable) {
		alarmList.setItemChecked(position, enable);
	}

	public boolean isAlarmEnable(int position) {
		return alarmList.isItemChecked(position);
	}

	public interface MfrmRemoteSettingAlarmConfigurationViewDelegate {
		void onClickBack();

		/** The row was ticked (enable) or unticked. */
		void onClickAlarmEnable(int position, boolean enable);
	}
}
