/*
 * Shows a time string and passes its two button taps to a
 * MfrmRemoteSettingSystemConfigurationViewDelegate. setInflate sets view to this instead of
 * inflating anything, because the children are declared inside this view in the screen's layout.
 */
package com.mobile.device.remotesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;

/**
 * Remote setting, system: the device's time and a button that sets it to the phone's time. Its
 * children are written in the screen's layout.
 */
public class MfrmRemoteSettingSystemConfigurationView extends BaseView {

	private TextView timeTxt;

	public MfrmRemoteSettingSystemConfigurationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = this;
	}

	@Override
	protected void initViews() {
		timeTxt = (TextView) findViewById(R.id.txt_rs_system_time);
	}

	@Override
	protected void addListener() {
		findViewById(R.id.img_rs_system_back).setOnClickListener(this);
		findViewById(R.id.btn_rs_system_sync).setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		if (!(delegate instanceof MfrmRemoteSettingSystemConfigurationViewDelegate)) {
			return;
		}
		// Only the back image and the sync button get this listener, so any tap that is not sync
		// means back.
		if (v.getId() == R.id.btn_rs_system_sync) {
			((MfrmRemoteSettingSystemConfigurationViewDelegate) delegate).onClickSynchronize();
		} else {
			((MfrmRemoteSettingSystemConfigurationViewDelegate) delegate).onClickBack();
		}
	}

	@Override
	public void initData(Object... data) {
	}

	public void setTime(String time) {
		timeTxt.setText(time);
	}

	public interface MfrmRemoteSettingSystemConfigurationViewDelegate {
		void onClickBack();

		void onClickSynchronize();
	}
}
