/*
 * Provides the compound view for the "device search failed" screen. It inflates its layout into
 * itself and turns taps on the back image, the reset-guide button and the retry button into
 * onClickCancel, onClickCheckRest and onClickRetry on the delegate. The hosting activity must call
 * setDelegate before any tap, because the listener calls the delegate without a check.
 */
package com.mobile.device.device.smartcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.EasyLive.R;

/**
 * 搜索设备失败界面
 * 
 * 
 */
public class MfrmSmartSearchDevFailGuide extends LinearLayout {
	private View view;
	private ImageView imgBack;
	private Button checkResetBtn;
	private Button retryBtn;

	private SearchDevFailGuideDelegate searchDevFailGuideDelegate;

	public MfrmSmartSearchDevFailGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_searchdevfailguide, this);
		initVaraible();
		addListener();
	}

	/**
	 * 变量初始化
	 * 
	 * 
	 */
	private void initVaraible() {
		imgBack = (ImageView) findViewById(R.id.img_add_back);
		checkResetBtn = (Button) findViewById(R.id.checkResetBtn);
		retryBtn = (Button) findViewById(R.id.retryBtn);
	}

	/**
	 * 添加监听器
	 * 
	 */
	private void addListener() {
		imgBack.setOnClickListener(new onClick());
		checkResetBtn.setOnClickListener(new onClick());
		retryBtn.setOnClickListener(new onClick());
	}

	/**
	 * A new instance is attached to each of the three views. Each instance chooses the delegate
	 * method by the id of the tapped view, and unknown ids do nothing.
	 */
	private class onClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_add_back:
				searchDevFailGuideDelegate.onClickCancel();
				break;
			case R.id.retryBtn:
				searchDevFailGuideDelegate.onClickRetry();
				break;
			case R.id.checkResetBtn:
				searchDevFailGuideDelegate.onClickCheckRest();
				break;
			default:
				break;
			}
		}

	}

	public void setDelegate(SearchDevFailGuideDelegate delegate) {
		this.searchDevFailGuideDelegate = delegate;
	}

	/**
	 * Implemented by the hosting activity, which decides where each of the three choices leads.
	 */
	public interface SearchDevFailGuideDelegate {
		/**
		 * 取消
		 * 
		 */
		public void onClickCancel();

		/**
		 * 重试
		 * 
		 */
		public void onClickRetry();

		/**
		 * 查看重置教程
		 */
		public void onClickCheckRest();

	}

}
