/*
 * Builds the help menu from the help_view layout, sends a click on any of its nine rows to this
 * view, and forwards each click to the delegate method for that row. The click handler matches the
 * tapped view's id against the row ids, so every row registered in addListener needs a case in
 * onClickListener. addListener reads the two row fields, so initViews must run before it.
 */
package com.mobile.mainframe.about;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;

/**
 * Help menu: one row per help topic; a tap asks the delegate for that topic. The device and
 * remote-setting rows are kept for PT_MfrmHelpView, which hides them.
 */
public class MfrmHelpView extends BaseView {

	protected RelativeLayout devicemanageRL;
	protected RelativeLayout remotesettingRL;

	public MfrmHelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Inflating with this view as the root attaches the layout to it, so findViewById on this
		// view finds the rows.
		view = LayoutInflater.from(context).inflate(R.layout.help_view, this);
	}

	@Override
	public void initData(Object... params) {

	}

	@Override
	protected void initViews() {
		devicemanageRL = (RelativeLayout) findViewById(R.id.rl_help_device_manage);
		remotesettingRL = (RelativeLayout) findViewById(R.id.rl_help_remote_setting);
	}

	@Override
	protected void addListener() {
		// A row registered here without a matching case in onClickListener falls to default and
		// does nothing.
		findViewById(R.id.rl_help_video_play).setOnClickListener(this);
		findViewById(R.id.rl_help_remote_play).setOnClickListener(this);
		devicemanageRL.setOnClickListener(this);
		findViewById(R.id.rl_help_alarm_manage).setOnClickListener(this);
		findViewById(R.id.rl_help_file_manage).setOnClickListener(this);
		remotesettingRL.setOnClickListener(this);
		findViewById(R.id.rl_help_local_setting).setOnClickListener(this);
		findViewById(R.id.rl_help_public).setOnClickListener(this);
		findViewById(R.id.rl_help_faq).setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		// A delegate of any other type, or no delegate, makes every tap a no-op.
		if (!(delegate instanceof MfrmHelpViewDelegate)) {
			return;
		}
		MfrmHelpViewDelegate helpDelegate = (MfrmHelpViewDelegate) delegate;
		switch (v.getId()) {
			case R.id.rl_help_video_play:
				helpDelegate.onClickVideoPlayHelp();
				break;
			case R.id.rl_help_remote_play:
				helpDelegate.onClickRemotePlayHelp();
				break;
			case R.id.rl_help_device_manage:
				helpDelegate.onClickDeviceManageHelp();
				break;
			case R.id.rl_help_alarm_manage:
				helpDelegate.onClickAlarmManageHelp();
				break;
			case R.id.rl_help_file_manage:
				helpDelegate.onClickFileManageHelp();
				break;
			case R.id.rl_help_remote_setting:
				helpDelegate.onClickRemoteSettingHelp();
				break;
			case R.id.rl_help_local_setting:
				helpDelegate.onClickLocalSettingHelp();
				break;
			case R.id.rl_help_public:
				helpDelegate.onClickPublicHelp();
				break;
			case R.id.rl_help_faq:
				helpDelegate.onClickFaqHelp();
				break;
			default:
				break;
		}
	}

	/**
	 * Implemented by the screen that owns the menu, with one method per help row.
	 */
	public interface MfrmHelpViewDelegate {
		void onClickVideoPlayHelp();

		void onClickRemotePlayHelp();

		void onClickDeviceManageHelp();

		void onClickAlarmManageHelp();

		void onClickFileManageHelp();

		void onClickFaqHelp();

		void onClickRemoteSettingHelp();

		void onClickLocalSettingHelp();

		void onClickPublicHelp();
	}
}
