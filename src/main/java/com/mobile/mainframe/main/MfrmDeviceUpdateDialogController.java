/*
 * Activity that shows a device update prompt for one DeviceVersion taken from the launching
 * Intent. It fills its labels from the JSON in the version's update info and shows a bottom view
 * only when the update text is taller than its scroll area. It also reports page start and end to
 * Umeng analytics. Confirming looks up the device's Host and login handle and, when a handle
 * exists, opens MfrmDeviceVersionController with the update forced; ignoring or cancelling just
 * closes, and both paths clear MainActivity's isShowDeviceUpdateDialog flag. The back key does not
 * close the screen but ends the whole process half a second later.
 */
package com.mobile.mainframe.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.po.DeviceVersion;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.device.device.MfrmDeviceVersionController;
import com.mobile.mainframe.notify.SmartScrollView;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrmDeviceUpdateDialogController extends BaseController
		implements View.OnClickListener, SmartScrollView.ISmartScrollChangedListener {
	private TextView ignoreTxt, lastVersionTxt;
	private LinearLayout yesLL;
	private LinearLayout bottomLl;
	private ImageView cancelImg;
	private RelativeLayout updateViewRl;
	private SmartScrollView scrollView;
	private RelativeLayout rlBottom;
	private TextView txtUpdateTitle;
	private TextView txtDeviceNameTitle;
	private TextView txtDeviceName;
	private TextView txtVersionTitle;
	private TextView txtVersion;
	private TextView txtUpdateInfoTitle;
	private TextView txtUpdateInfo;

	/**
	 * Only assigned in getBundleData; it stays null when the Intent carries no extras, in which
	 * case setView fills nothing.
	 */
	private DeviceVersion deviceVersion;

	/**
	 * setContentView must come before initViews, whose lookups need the inflated layout, and
	 * initViews before addListener and setView, which dereference the found views.
	 */
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.device_update_view);
		initViews();
		addListener();
		setView(deviceVersion);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设备升级提示框");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设备升级提示框");
		MobclickAgent.onPause(this);
	}

	@Override
	public void MainNotifyFun(int msg, int arg1, String param, int arg2,
			Object obj) {

	}

	@Override
	public void MessageNotify(int msgId, String msgJson, int timeout, int seq) {

	}

	@Override
	protected void getBundleData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		deviceVersion = (DeviceVersion) bundle.getSerializable("deviceVersion");
	}

	protected void initViews() {
		ignoreTxt = (TextView) findViewById(R.id.txt_app_update_ignore);
		lastVersionTxt = (TextView) findViewById(R.id.txt_app_max_version);
		yesLL = (LinearLayout) findViewById(R.id.ll_app_update_yes);
		cancelImg = (ImageView) findViewById(R.id.img_cancel);
		bottomLl = (LinearLayout) findViewById(R.id.ll_bottom);
		updateViewRl = (RelativeLayout) findViewById(R.id.rl_update_view);
		scrollView = (SmartScrollView) findViewById(R.id.scroll_view);
		rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		txtUpdateTitle = (TextView) findViewById(R.id.txt_device_update_title);
		txtDeviceNameTitle = (TextView) findViewById(R.id.txt_device_name_title);
		txtDeviceName = (TextView) findViewById(R.id.txt_device_name);
		txtVersionTitle = (TextView) findViewById(R.id.txt_device_last_version_title);
		txtVersion = (TextView) findViewById(R.id.txt_last_version);
		txtUpdateInfoTitle = (TextView) findViewById(R.id.txt_update_info_title);
		txtUpdateInfo = (TextView) findViewById(R.id.txt_device_update_info);

		txtUpdateInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	protected void addListener() {
		ignoreTxt.setOnClickListener(this);
		yesLL.setOnClickListener(this);
		cancelImg.setOnClickListener(this);
		scrollView.setScanScrollChangedListener(this);
	}

	/**
	 * Shows rlBottom only when the update text is taller than the scroll view, meaning there is
	 * more to scroll to; INVISIBLE keeps its space in the layout, unlike GONE.
	 */
	public void setPullView() {
		if (txtUpdateInfo.getHeight() <= scrollView.getHeight()) {
			rlBottom.setVisibility(View.INVISIBLE);
		} else {
			rlBottom.setVisibility(View.VISIBLE);
		}
	}

	public void setView(DeviceVersion deviceVersion) {
		if (deviceVersion == null) {
			return;
		}
		String updateInfo = deviceVersion.getUpdateInfo();
		try {
			JSONObject jsonObject = new JSONObject(updateInfo);
			if (jsonObject.has("title")) {
				txtUpdateTitle.setText(jsonObject.optString("title"));
			}
			if (jsonObject.has("deviceName")) {
				txtDeviceNameTitle.setText(jsonObject.optString("deviceName"));
				txtDeviceName.setText(deviceVersion.getDeviceName());
			}
			if (jsonObject.has("newVersion")) {
				txtVersionTitle.setText(jsonObject.optString("newVersion"));
				txtVersion.setText(deviceVersion.getVersion());
			}
			if (jsonObject.has("updateInfoTitle")) {
				txtUpdateInfoTitle.setText(jsonObject
						.optString("updateInfoTitle"));
				txtUpdateInfo.setText(jsonObject.optString("updateInfo"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获得窗口焦点事件
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		setPullView();
	}

	// 延迟500毫秒后结束进程
	private void ExitApp() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, since held-key repeats have a nonzero count;
		// returning true skips the default back handling, so the Activity is not finished before
		// the process ends.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ExitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScrolledToBottom() {

	}

	@Override
	public void onScrolledToTop() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_app_update_yes :
			// Resolves the device's Host from the id in deviceVersion, then its login handle via
			// the host's getStrId().
			Host host = LogonController.getInstance()
					.getHostById(deviceVersion.getDeviceId());
			int FunDevPassword = LogonController.getInstance()
					.getLogonFd(host.getStrId());
			// A handle of -1 keeps the prompt open with the cannot-get-info message and opens
			// nothing.
			if (FunDevPassword == -1) {
				T.showShort(this, getResources()
						.getText(R.string.device_detail_cannot_get_info));
				return;
			}
			Intent intent = new Intent();
			Bundle mbundle = new Bundle();
			mbundle.putSerializable("Host", host);
			mbundle.putSerializable("latestVersion", deviceVersion);
			mbundle.putBoolean("isFouceUpdate", true);
			intent.putExtras(mbundle);
			intent.setClass(MfrmDeviceUpdateDialogController.this,
					MfrmDeviceVersionController.class);
			startActivity(intent);
			// The flag is set on the instance returned by getInstanceActivity, which must be
			// non-null at this point.
			MainActivity.getInstanceActivity().isShowDeviceUpdateDialog = false;
			finish();
			break;
		// The ignore text and the cancel image share one path: the prompt closes without opening
		// the version screen.
		case R.id.txt_app_update_ignore :
		case R.id.img_cancel :
			MainActivity.getInstanceActivity().isShowDeviceUpdateDialog = false;
			finish();
			break;
		default :
			break;
		}
	}

}
