/*
 * Lets the user sign in to an account and pull its device list. The view's onClickSync creates a
 * task through BusinessController with the controller's messageCallBack, starts it and shows a
 * loading view. Results arrive in MessageNotify and are matched to syncFd. The JSON "ret" value
 * picks the toast; on success the screen sets result 10 and finishes. A pending task is stopped
 * before a new sync starts and when the screen is destroyed.
 */
package com.mobile.device.device;

import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MfrmDeviceSyncController extends BaseController implements MfrmDeviceSyncView.MfrmDeviceSyncViewDelegate {
	private MfrmDeviceSyncView mfrmDeviceSyncView;

	private static final int ACTIVITY_RESULT_SUCCESS = 10;

	/**
	 * Handle of the running sync task; -1 means none.
	 */
	private int syncFd = -1;


	@Override
	protected void getBundleData() {

	}

	 @Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		 setContentView(R.layout.activity_device_sync_controller);
		 mfrmDeviceSyncView = (MfrmDeviceSyncView) findViewById(R.id.device_device_mfrmDevicesyncview);
		 mfrmDeviceSyncView.setDelegate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart("同步EasyCloud账号");
		MobclickAgent.onResume(this);
	}


	@Override
	public void MainNotifyFun(int notifyType, int notifyCode, String body, int arg1, Object arg2) {

	}

	@Override
	public void MessageNotify(int nRet, String sBuf, int nLen, int nUserValue) {
		// Notifications for other tasks are ignored, and the loading view is hidden only for this
		// task.
		if(syncFd == nRet){
			mfrmDeviceSyncView.showLoadingView(false);
			if(sBuf != null && !"".equals(sBuf)){
				try {
					JSONObject jsonObject = new JSONObject(sBuf);
					int ret = jsonObject.getInt("ret");
					// ret 0 means success; -11 shows the login-failed message. Any other value, a
					// parse error or an empty buffer shows the generic failure and keeps the
					// screen open.
					if(ret == 0){
						T.showShort(this, R.string.remote_setting_system_configuration_synchronize_successed);
						setResult(ACTIVITY_RESULT_SUCCESS);
						finish();
					}else if(ret == -11){
						T.showShort(this, R.string.device_detail_login_failed);
					}else{
						T.showShort(this, R.string.remote_setting_system_configuration_synchronize_failed);
					}
				}catch (Exception e){
					T.showShort(this, R.string.remote_setting_system_configuration_synchronize_failed);
					e.printStackTrace();
				}
			}else{
				L.e("MessageNotify buf == null");
				T.showShort(this, R.string.remote_setting_system_configuration_synchronize_failed);
			}
		}
	}

	@Override
	public void onClickSync(String loginName, String password) {

		// Stopping the earlier task first keeps only one sync pending.
		if(syncFd != -1){
			BusinessController.getInstance().stopTask(syncFd);
			syncFd = -1;
		}

		syncFd = BusinessController.getInstance().getAllDeiviceForSync(loginName, password, messageCallBack);
		// -1 from task creation or a non-zero start result is treated as failure, and the loading
		// view is not shown.
		if(syncFd == -1){
			T.showShort(this, R.string.remote_setting_system_configuration_synchronize_failed);
		}else{
			int startRet = BusinessController.getInstance().startTask(syncFd);
			if(startRet != 0){
				T.showShort(this, R.string.remote_setting_system_configuration_synchronize_failed);
			}else{
				mfrmDeviceSyncView.showLoadingView(true);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mfrmDeviceSyncView.closeSoftKB();
		// 页面统计
		MobclickAgent.onPageEnd("同步EasyCloud账号");
		MobclickAgent.onPause(this);
	}

	 @Override
	 protected void onDestroy() {
		 super.onDestroy();

		 // Stops a task still running so it does not report to a destroyed screen.
		 if(syncFd != -1){
			 BusinessController.getInstance().stopTask(syncFd);
		 }
	 }

	@Override
	public void onClickBack() {
		finish();
	}
}
