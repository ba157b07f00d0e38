/*
 * Checks a device's firmware and upgrades it from an Activity screen. onCreateFunc starts a query
 * for the installed version. Its reply in MessageNotify fills curVersion and asks the business
 * layer for a newer version, and that reply fills newVersion and shows both versions. An update
 * click sends newVersion as SET_DEVICE_UPDATE. On success it starts a 3 s simulated progress
 * timer, a 10 s status poll that gives up after 36 ticks, and a modifyDeviceVersionEx task. Each
 * async task id lives in an fd field, where -1 means none, and replies are matched by fd; back is
 * refused while the poll timer exists, and both back and onDestroy stop every task and timer.
 */
package com.mobile.device.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.DeviceVersion;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrmDeviceVersionController extends BaseController implements MfrmDeviceVersionView.MfrmDeviceVersionDelegate{

	private MfrmDeviceVersionView mfrmDeviceVersion;
	
	/**
	 * Passed to the installed-version query and then set from its JSON reply in getNewVersion;
	 * shown as the current version.
	 */
	private DeviceVersion curVersion = new DeviceVersion();
	/**
	 * Filled from the latest-version reply, then used as the payload of the update, the status
	 * polls and modifyDeviceVersionEx.
	 */
	private DeviceVersion newVersion = new DeviceVersion();
	private Host host;
	/**
	 * Task handles: -1 means no task outstanding, and MessageNotify compares each reply's fd
	 * against these to choose a branch.
	 */
	private int getDeviceVersionfd = -1;
	private int updatefd = -1;
	private int modifyDeviceVersionfd = -1;
	private int getLatestVersionfd = -1;
	private int getConfigUpdateStatus = -1;
	
	private String devName;
	/**
	 * A non-null getUpdateStatusTimer means an upgrade is running; onClickBack checks it to refuse
	 * leaving.
	 */
	private Timer updateProgressTimer;
	private Timer getUpdateStatusTimer;
	private TimerTask updateProgressTimerTask;
	private TimerTask getUpdateStatudTimerTask;
	private int updateProgressTimeCount = 0;
	private int getUpdateStatusTimeCount = 0;
	/**
	 * The simulated bar steps every 3000 ms and stops after 99 steps, so it reaches 99 after 98 ×
	 * 3 s = 294 s.
	 */
	private final int UPDATE_PROGRESS_TIME = 3000;
	/**
	 * Polls run at 0, 10, …, 350 s (36 polls) and the 37th tick at 360 s reports failure.
	 */
	private final int GET_UPDATE_STATUS_TIME = 10000;
	private Handler myHandler;
	private final int UPDATE_PROGRESS = 1;
	private final int GET_UPDATE_PROGRESS_FAIL = 2;

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_device_update_controller);
		this.mfrmDeviceVersion = (MfrmDeviceVersionView)findViewById(R.id.deviceVersionMfrm);
		this.mfrmDeviceVersion.setDelegate(this);
		// Created on the UI thread so timer threads can post view updates through it; it must
		// exist before either timer starts.
		this.myHandler = new MyHandler();
		// Needs host from the launch extras, because getDeviceVersionInfo dereferences it straight
		// away.
		getDeviceVersionInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设备升级");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设备升级");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void getBundleData() {
		Bundle extras = getIntent().getExtras();
		if (extras == null){
			L.e("bundle == null");
		} else {
			// The Host arrives as a Serializable under "Host"; its caption is the device name
			// passed to showVersionInfo.
			this.host = (Host) extras.getSerializable("Host");
			this.devName = this.host.getStrCaption();
		}
	}

	private void getDeviceVersionInfo() {
		// A logon fd of -1 means the device has no session, so the screen toasts and closes via
		// onClickBack.
		int logonId = LogonController.getInstance().getLogonFd(host.getStrId());
		if ( logonId == -1 ) {
			T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_detail_cannot_get_info));
			onClickBack();
			return;
		}
		// Stops any earlier query first, so only the newest task's fd can match a reply.
		if ( this.getDeviceVersionfd != -1 ) {
			BusinessController.getInstance().stopTask(this.getDeviceVersionfd);
			this.getDeviceVersionfd = -1;
		}
		
		this.mfrmDeviceVersion.circleProgressBarView.showProgressBar();		
		// Creating the task and starting it are separate steps: -1 from creation and a non-zero
		// startTask result both count as failure and hide the spinner.
		this.getDeviceVersionfd = BusinessController.getInstance().sdkGetConfigEx(logonId, 0, SDKMacro.GET_DEVICE_VERSION, curVersion, messageCallBack); 				
		if (getDeviceVersionfd == -1) {
			if ( this.mfrmDeviceVersion.circleProgressBarView != null ) {
				this.mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
			}
			T.showShort(this, getResources().getString(R.string.smart_camera_ext_dev_detail_get_info_fail));
		} else {
			if ( BusinessController.getInstance().startTask(this.getDeviceVersionfd) != 0)
			{
				if ( this.mfrmDeviceVersion.circleProgressBarView != null ) {
					this.mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
				}
				L.e("!startTask");
				T.showShort(this, getResources().getString(R.string.smart_camera_ext_dev_detail_get_info_fail));
			}
		}
	}

	/**
	 * Records the installed types and versions, then asks haveNewVersion about all four
	 * type/version pairs. A missing JSON key throws, leaves the fd at -1 and falls through to the
	 * get_version_fail toast, though curVersion may already be partly set.
	 */
	private void getNewVersion(JSONObject jsonContent) {
		if ( getLatestVersionfd != -1 ) {
			BusinessController.getInstance().stopTask(getLatestVersionfd);
			getLatestVersionfd = -1;
		}

		try {
			curVersion.setDev_type(jsonContent.getInt("devtype"));
			curVersion.setIeType(jsonContent.getInt("ietype"));
			curVersion.setWgType(jsonContent.getInt("wgtype"));
			curVersion.setUiType(jsonContent.getInt("uitype"));
			curVersion.setVersion(jsonContent.getString("version"));
			curVersion.setWgVersion(jsonContent.getString("wg_version"));
			getLatestVersionfd = BusinessController.getInstance().haveNewVersion(jsonContent.getInt("devtype"), 
					jsonContent.getString("version"), jsonContent.getInt("ietype"), jsonContent.getString("ie_version"), 
					jsonContent.getInt("wgtype"), jsonContent.getString("wg_version"), 
					jsonContent.getInt("uitype"), jsonContent.getString("ui_version"), messageCallBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if ( getLatestVersionfd == -1 ) {
			T.showShort(this, getResources().getString(R.string.get_version_fail));
		} else {
			// On success the reply arrives in MessageNotify under getLatestVersionfd.
			if ( BusinessController.getInstance().startTask(getLatestVersionfd) != 0)
			{
				L.e("!startTask");
			}
		}
	}

	@Override
	public void onClickBack() {
		if( getUpdateStatusTimer != null ) {	//正在升级
			T.showShort(this, R.string.device_updating_cannot_operate);
		} else {
			// Each outstanding task is stopped and reset to -1 before finishing, so no reply is
			// handled after the screen closes.
			if ( this.getDeviceVersionfd != -1 ) {
				BusinessController.getInstance().stopTaskEx(this.getDeviceVersionfd);
				this.getDeviceVersionfd = -1;
			}
			if ( this.updatefd != -1 ) {
				BusinessController.getInstance().stopTaskEx(this.updatefd);
				this.updatefd = -1;
			}
			if ( this.modifyDeviceVersionfd != -1 ) {
				BusinessController.getInstance().stopTaskEx(this.modifyDeviceVersionfd);
				this.modifyDeviceVersionfd = -1;
			}
			if ( this.getLatestVersionfd != -1 ) {
				BusinessController.getInstance().stopTaskEx(this.getLatestVersionfd);
				this.getLatestVersionfd = -1;
			}
			if ( this.getConfigUpdateStatus != -1 ) {
				BusinessController.getInstance().stopTaskEx(this.getConfigUpdateStatus);
				this.getConfigUpdateStatus = -1;
			}
			stopGetUpdateStatusTimer();
			stopUpdateProgressTimer();
			finish();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back press counts, and the event is consumed, so the hardware key gets
		// the same upgrade guard as the on-screen back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			onClickBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClickUpdate() {
		MobclickAgent.onEvent(MfrmDeviceVersionController.this, "android_update_btn_click", ViewMap.view(MfrmDeviceVersionController.class));
		updateDeviceVersion();
	}

	@Override
	public void onClickSuccess() {
		// By the time success is shown, the percent ≥ 100 branch has cleared getUpdateStatusTimer,
		// so this back is not refused.
		onClickBack();
	}

	private void startUpdateProgressTimer() {
		if (this.updateProgressTimer == null) {
			this.updateProgressTimer = new Timer();
		}
		// The count restarts at 0 on every start, so the bar begins at 1 again.
		this.updateProgressTimeCount = 0;
		this.updateProgressTimerTask = new TimerTask() {

			@Override
			public void run() {
				updateProgressTimeCount++;
				// Stops after step 99, so the simulated bar never shows 100; only a real status
				// reply sets 100.
				if( updateProgressTimeCount > 99 ) {
					stopUpdateProgressTimer();
					return;
				}
				Message message = myHandler.obtainMessage();
				message.what = UPDATE_PROGRESS;
				message.arg1 = updateProgressTimeCount;
				myHandler.sendMessage(message);
			}

		};
		this.updateProgressTimer.schedule(this.updateProgressTimerTask, 0,UPDATE_PROGRESS_TIME);
	}

	private void stopUpdateProgressTimer() {
		if (this.updateProgressTimer != null) {
			this.updateProgressTimer.cancel();
			this.updateProgressTimer = null;
		}
	}

	private void startGetUpdateStatusTimer() {
		if (this.getUpdateStatusTimer == null) {
			this.getUpdateStatusTimer = new Timer();
		}
		this.getUpdateStatudTimerTask = new TimerTask() {

			@Override
			public void run() {
				// The count is reset only by stopGetUpdateStatusTimer, so a fresh upgrade starts
				// at 0 after any stop.
				getUpdateStatusTimeCount++;
				if( getUpdateStatusTimeCount > 36 ) {//时间暂定6分钟
					stopGetUpdateStatusTimer();
					// The failure is posted to the handler because this runs off the UI thread.
					myHandler.sendEmptyMessage(GET_UPDATE_PROGRESS_FAIL);
					return ;
				}
				getUpdateStatus();
			}

		};
		this.getUpdateStatusTimer.schedule(this.getUpdateStatudTimerTask, 0,GET_UPDATE_STATUS_TIME);
	}

	private void stopGetUpdateStatusTimer() {
		if (this.getUpdateStatusTimer != null) {
			this.getUpdateStatusTimer.cancel();
			this.getUpdateStatusTimer = null;
		}
		this.getUpdateStatusTimeCount = 0;
	}

	/**
	 * Runs on the Timer thread. If the device has no logon fd, this poll is skipped but still
	 * counts toward the 36-tick limit.
	 */
	private void getUpdateStatus() {
		int logonId = LogonController.getInstance().getLogonFd(host.getStrId());
		if ( logonId != -1 ) {
			// Drops the previous poll so only the newest status reply is matched.
			if ( getConfigUpdateStatus != -1 ) {
				BusinessController.getInstance().stopTask(getConfigUpdateStatus);
				getConfigUpdateStatus = -1;
			}
			getConfigUpdateStatus = BusinessController.getInstance().sdkGetConfigEx(logonId, 0, SDKMacro.GET_DEVICE_UPDATE_STATUS, newVersion, messageCallBack);
			if ( -1 != getConfigUpdateStatus) {
				if ( BusinessController.getInstance().startTask(getConfigUpdateStatus) != 0)
				{
					L.e("!startTask");
				}
			}
		}
	}
	
	/**
	 * Sends newVersion as SET_DEVICE_UPDATE, so the latest-version reply must already have filled
	 * it. A missing logon closes the screen, as in getDeviceVersionInfo.
	 */
	private void updateDeviceVersion() {
		int logonId = LogonController.getInstance().getLogonFd(host.getStrId());
		if ( logonId == -1 ) {
			T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_detail_cannot_get_info));
			onClickBack();
			return;
		}
		if ( this.updatefd != -1 ) {
			BusinessController.getInstance().stopTask(this.updatefd);
			this.updatefd = -1;
		}

		this.mfrmDeviceVersion.circleProgressBarView.showProgressBar();		
		this.updatefd = BusinessController.getInstance().sdkSetconfigEx(logonId, 0, SDKMacro.SET_DEVICE_UPDATE, newVersion, messageCallBack); 				
		if (updatefd == -1) {
			if ( this.mfrmDeviceVersion.circleProgressBarView != null ) {
				this.mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
			}
			T.showShort(this, getResources().getString(R.string.device_update_failed));
		} else {
			if ( BusinessController.getInstance().startTask(this.updatefd) != 0)
			{
				if ( this.mfrmDeviceVersion.circleProgressBarView != null ) {
					this.mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
				}
				L.e("!startTask");
				T.showShort(this, getResources().getString(R.string.device_update_failed));
			}
		}
	}
	
	@Override
	public void MessageNotify(int fd, String buf, int size, int user) {
		// Every reply goes through one try block: a malformed JSON or a missing key is printed and
		// that reply is dropped without a toast.
		try {
			if ( this.getDeviceVersionfd == fd ) {
				if ( this.mfrmDeviceVersion.circleProgressBarView != null ) {
					this.mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
				}

		 		// A null or empty buffer is only logged; the spinner is already hidden.
		 		if ( buf != null && !"".equals(buf) ) {
					JSONObject jsonObj = new JSONObject(buf);
					int nRet = jsonObj.getInt("ret");
					if (nRet == 0) {
						JSONObject jsonContent = (JSONObject) jsonObj.get("content");
						// A value of -1 for the ie, wg or ui type is treated as unreadable info,
						// and no latest-version query is made.
						if ( jsonContent.getInt("ietype") != -1 
								&& jsonContent.getInt("wgtype") != -1
								&& jsonContent.getInt("uitype") != -1 ) {
							getNewVersion(jsonContent);
						} else {
							T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.smart_camera_ext_dev_detail_get_info_fail));
						}
					} else {
						// The SDK's last error code is appended, for example "…(12)" when it
						// returns 12.
						int errorCode = BusinessController.getInstance().getLastErrorCode();
						T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.smart_camera_ext_dev_detail_get_info_fail) + "(" + errorCode + ")");
					}
				} else {
					L.e("MessageNotify buf == null");
				}
			} else if ( this.updatefd == fd ) {
				if ( this.mfrmDeviceVersion.circleProgressBarView != null ) {
					this.mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
				}
				if ( buf != null && !"".equals(buf) ) {
					JSONObject jsonObj = new JSONObject(buf);
					int nRet = jsonObj.getInt("ret");
					if (nRet == 0) {
						// Both timers start here; from now on the non-null status timer blocks
						// back until 100% or timeout.
						this.mfrmDeviceVersion.showProgressVisiable(true);
						startGetUpdateStatusTimer();
						startUpdateProgressTimer();
						modifyDeviceVersionfd = BusinessController.getInstance().modifyDeviceVersionEx(host.getStrId(), 
								newVersion.getDev_type(), newVersion.getVersion(), newVersion.getIeType(), newVersion.getIeVersion(), 
								newVersion.getWgType(), newVersion.getWgVersion(), newVersion.getUiType(), newVersion.getUiVersion(), 
								messageCallBack);
						// A failed modify task only shows a toast; the upgrade timers keep
						// running.
						if ( modifyDeviceVersionfd == -1) {
							T.showShort(this, getResources().getString(R.string.smart_camera_ext_dev_detail_get_info_fail));
						} else {
							if ( BusinessController.getInstance().startTask(this.modifyDeviceVersionfd) != 0)
							{
								L.e("!startTask");
							}
						}
					} else {
						int errorCode = BusinessController.getInstance().getLastErrorCode();
						T.showShort(MfrmDeviceVersionController.this, getResources().getString(R.string.device_update_failed) + "(" + errorCode + ")");
					}
				} else {
					L.e("MessageNotify buf == null");
				}
			} else if ( this.modifyDeviceVersionfd == fd ) {
				if ( this.mfrmDeviceVersion.circleProgressBarView != null ) {
					this.mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
				}
				if ( buf != null && !"".equals(buf) ) {
					JSONObject jsonObj = new JSONObject(buf);
					int nRet = jsonObj.getInt("ret");
					if (nRet == 0) {
						T.showShort(this, getResources().getString(R.string.device_update_start));
					} else {
						T.showShort(this, getResources().getString(R.string.device_update_failed));
					}
				} else {
					L.e("MessageNotify buf == null");
				}
			} else if ( this.getLatestVersionfd == fd ) {
				if ( this.mfrmDeviceVersion.circleProgressBarView != null ) {
					this.mfrmDeviceVersion.circleProgressBarView.hideProgressBar();
				}
				if ( buf != null && !"".equals(buf) ) {
					JSONObject jsonObj = new JSONObject(buf);
					int nRet = jsonObj.getInt("ret");
					if (nRet == 0) {
						JSONObject jsonContent = (JSONObject) jsonObj.get("content");
						// The kernel_* fields of the reply feed version and dev_type.
						newVersion.setVersion(jsonContent.getString("kernel_version"));
						newVersion.setWgVersion(jsonContent.getString("wg_version"));
						newVersion.setIeVersion(jsonContent.getString("ie_version"));
						newVersion.setUiVersion(jsonContent.getString("ui_version"));
						newVersion.setIeType(jsonContent.getInt("ie_type"));
						newVersion.setWgType(jsonContent.getInt("wg_type"));
						newVersion.setUiType(jsonContent.getInt("ui_type"));
						newVersion.setDev_type(jsonContent.getInt("kernel_type"));
						// Prefers the kernel description, then the wg one; if both are empty the
						// old description stays. The regex matches a literal backslash-n pair and
						// the replacement yields a real newline, so the text a\nb displays on two
						// lines.
						if(jsonContent.getString("kernel_description") != null && !"".equals(jsonContent.getString("kernel_description"))){
							newVersion.setWgDescription(jsonContent.getString("kernel_description").replaceAll("\\\\n", "\\\n"));
						}else if(jsonContent.getString("wg_description") != null && !"".equals(jsonContent.getString("wg_description"))){
							newVersion.setWgDescription(jsonContent.getString("wg_description").replaceAll("\\\\n","\\\n"));
						}
						// Shown only when ret is 0; any other ret leaves the screen without
						// version info and without a message.
						mfrmDeviceVersion.showVersionInfo(devName, curVersion, newVersion);
					}
				} else {
					L.e("MessageNotify buf == null");
				}
			} else if ( this.getConfigUpdateStatus == fd ) {//获取升级进度
				if ( buf != null && !"".equals(buf) ) {
					JSONObject jsonObj = new JSONObject(buf);
					int nRet = jsonObj.getInt("ret");
					if (nRet == 0) {
						JSONObject jsonContent = jsonObj.getJSONObject("content");
						jsonContent.getInt("update");
						int percent = jsonContent.getInt("percent");
						// Below 100 nothing is drawn and the bar keeps its simulated value; at 100
						// or more both timers stop, the bar is forced to 100 and success is shown.
						if ( percent >= 100 ) {
							stopGetUpdateStatusTimer();
							stopUpdateProgressTimer();
							this.mfrmDeviceVersion.updateProgress(100);
							this.mfrmDeviceVersion.showUpdateSuccess();
						}
					}
				} else {
					L.e("MessageNotify buf == null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size,
			Object udata) {

	}

	@Override
	protected void onDestroy() {
		// Same cleanup as onClickBack but without the upgrade guard, so timers and tasks also stop
		// when the Activity is destroyed another way.
		super.onDestroy();
		if ( this.getDeviceVersionfd != -1 ) {
			BusinessController.getInstance().stopTaskEx(this.getDeviceVersionfd);
			this.getDeviceVersionfd = -1;
		}
		if ( this.updatefd != -1 ) {
			BusinessController.getInstance().stopTaskEx(this.updatefd);
			this.updatefd = -1;
		}
		if ( this.modifyDeviceVersionfd != -1 ) {
			BusinessController.getInstance().stopTaskEx(this.modifyDeviceVersionfd);
			this.modifyDeviceVersionfd = -1;
		}
		if ( this.getLatestVersionfd != -1 ) {
			BusinessController.getInstance().stopTaskEx(this.getLatestVersionfd);
			this.getLatestVersionfd = -1;
		}
		if ( this.getConfigUpdateStatus != -1 ) {
			BusinessController.getInstance().stopTaskEx(this.getConfigUpdateStatus);
			this.getConfigUpdateStatus = -1;
		}
		stopUpdateProgressTimer();
		stopGetUpdateStatusTimer();
	}

	//模拟进度条
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case UPDATE_PROGRESS:
				// arg1 carries the tick count 1–99, used directly as the bar value.
				mfrmDeviceVersion.updateProgress(message.arg1);
				break;

			case GET_UPDATE_PROGRESS_FAIL:
				// Reached when 36 polls passed without a 100% status; the bar is hidden and
				// failure is reported.
				mfrmDeviceVersion.showProgressVisiable(false);
				T.showShort(MfrmDeviceVersionController.this, R.string.device_update_failed);
				break;
			default:
				break;
			}
		}
	}
}
