/*
 * Provides the compound view for the "searching after connect" screen. It inflates its layout into
 * itself and exposes setters for the status texts, plus a public progress bar. A tap on the done
 * area is forwarded to the delegate's onClickCancle. A message from the progress bar's handler is
 * forwarded to onTime, but only while searchedDev is 0. setDelegate must be called before either
 * event can arrive, because both listeners call the delegate directly.
 */
package com.mobile.device.device.smartcamera;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.common.ProgressBarView;

/**
 * 连接小天成功的模式
 * 
 */
public class MfrmSmartConCloudSuccGuide extends LinearLayout {
	private View view;
	private Context context;

	public TextView tryConnectionText;
	public ProgressBarView progressBar;
	private TextView smartFindDeviceTxt;
	private RelativeLayout smartSearchDoneRl;
	private TextView smartDeviceFinishTxt;

	private MfrmSmartConCloudSuccGuideDelegate cloudSuccguidDelegate;

	/**
	 * Public count checked by the progress-bar handler. When it is 0, a progress-bar message
	 * reports a timeout. When it is nonzero, the message is ignored.
	 */
	public int searchedDev;

	public MfrmSmartConCloudSuccGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.activity_cloud_successguide, this);
		initVaraible();
		addListener();
	}

	private void initVaraible() {
		tryConnectionText = (TextView) findViewById(R.id.tryconnection_txt);
		progressBar = (ProgressBarView) findViewById(R.id.circle);
		smartFindDeviceTxt = (TextView) findViewById(R.id.smart_find_device);
		smartSearchDoneRl = (RelativeLayout) findViewById(R.id.rl_smart_search_done);
		smartDeviceFinishTxt = (TextView) findViewById(R.id.smart_device_finish_txt);
	}

	private void addListener() {
		smartSearchDoneRl.setOnClickListener(new OnClick());
		// Every message from the progress bar is treated as the end of the waiting time, whatever
		// its what field is.
		progressBar.setHandeler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (searchedDev == 0) {
					cloudSuccguidDelegate.onTime();
				}
			}

		});
	}

	private class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The done area always reports onClickCancle. The controller decides from its own
			// state whether that means cancel or finish.
			case R.id.rl_smart_search_done:
				cloudSuccguidDelegate.onClickCancle();
				break;
			default:
				break;
			}
		}

	}

	public void setTryConnectionText(String str) {
		tryConnectionText.setText(str);
	}

	public void setSmartFindDeviceTxt(String str) {
		// The find-device text becomes visible on its first update and stays visible after that.
		smartFindDeviceTxt.setVisibility(View.VISIBLE);
		smartFindDeviceTxt.setText(str);
	}

	public void setSmartFindDeviceRlTxt(String str) {
		smartDeviceFinishTxt.setText(str);
	}

	/**
	 * 设置代理
	 */
	public void setDelegate(MfrmSmartConCloudSuccGuideDelegate delegate) {
		this.cloudSuccguidDelegate = delegate;
	}

	public interface MfrmSmartConCloudSuccGuideDelegate {
		/**
		 * 点击向导取消
		 * 
		 */
		public void onClickCancle();

		/**
		 * 点击向导完成
		 * 
		 */
		public void onClickDone();

		/**
		 * 时间到
		 * 
		 */
		public void onTime();

	}

}
