/*
 * Shows the reset-device instructions and provides only ways to leave. Tapping the back image, or
 * the first key-down of the hardware back key, finishes the activity and returns to whatever
 * screen opened it. The activity registers with InitApplication on create and unregisters on
 * destroy.
 */
package com.mobile.device.device.smartcamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mobile.EasyLive.R;
import com.mobile.init.InitApplication;

/**
 * 重置设备界面
 * 
 */
public class MfrmSmartResetDevGuide extends Activity implements View.OnClickListener {
	private ImageView cancelImgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smartdevice_reset_guide);
		InitApplication.getInstance().addActivity(this);
		initVaraible();
		addlistener();
	}

	/**
	 * 变量初始化
	 */
	private void initVaraible() {
		cancelImgView = (ImageView) findViewById(R.id.img_back);
	}

	/**
	 * 添加监听器
	 * 
	 */
	private void addlistener() {
		cancelImgView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			MfrmSmartResetDevGuide.this.finish();
			break;
		default:
			break;
		}
	}

	/** 监听手机回退键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
			// Only the first key-down finishes the activity. Repeats from a held key fall through
			// to the default Activity handling.
			if (event.getRepeatCount() == 0) {
				finish();
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, pairing with the addActivity call in onCreate.
		InitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
