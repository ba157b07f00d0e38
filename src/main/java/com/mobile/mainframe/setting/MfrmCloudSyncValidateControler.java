/*
 * Guards a cloud sync of the device list (clear, back up or restore) behind an SMS code sent to a
 * phone number. initTitle turns the requested mode in from into type and the screen texts; for a
 * backup it also collects the local hosts as CloudHost records and picks firstHost, whose password
 * the user must enter. getValidateCode starts a 60-second countdown and asks for a code;
 * onClickSure sends the phone, code id, code, type and URL-encoded host JSON. Replies come back
 * through MessageNotify and are routed by task id: analysisValicate keeps the code id, and
 * analysisSure ends the sync. For a restore, analysisHost adds the downloaded hosts, and each DDNS
 * add task's reply brings the activity closer to finishing.
 */
package com.mobile.mainframe.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.Enum.SubConnType;
import com.mobile.common.po.CloudHost;
import com.mobile.common.po.User;
import com.mobile.common.util.AESUtil;
import com.mobile.common.util.CheckInput;
import com.mobile.common.util.LoginUtils;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.mobile.wiget.util.L;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view's delegate for clicks and text events, and receives business task replies in
 * MessageNotify, whose fd is matched against the two stored task ids.
 */
public class MfrmCloudSyncValidateControler extends BaseController implements MfrmCloudSyncValidateView.MfrmCloudSyncValidateDelegate{
	
	/**
	 * 来自哪里
	 */
	private int from = 1;
	
	/**
	 * 获取验证码的时间，60秒后可以重新获取
	 */
	private int getValicateCodeTime = 60;
	
	/**
	 * 获取验证码的任务id
	 */
	private int getValicateCodeFd = -1;
	
	/**
	 * 同步（清空/备份/还原）的任务id
	 */
	private int valicateFd = -1;
	
	/**
	 * Bound in onCreateFunc; the null checks in the handlers guard calls that arrive before that.
	 */
	private MfrmCloudSyncValidateView mfrmCloudSyncValidateView;
	
	/**
	 * Only message kind MyHandler reacts to; arg1 carries the seconds left, with 0 meaning the
	 * countdown is over.
	 */
	private static final int UPDATE_VALIDATE_CODE = 0;
	
	/**
	 * Created with the no-argument Handler constructor in onCreateFunc, so it is bound to that
	 * thread's Looper and the Timer thread's ticks are shown there.
	 */
	private MyHandler myHandler;
	
	/**
	 * Non-null exactly while a countdown runs, which blocks new code requests; the timer task also
	 * compares itself against it to drop ticks from a cancelled timer.
	 */
	private volatile Timer getValicateCodeTimer;
	
	/** 验证码发送次数已达上限 */
	private static final int MAX_MESSAGE = -20;
	
	/** 验证错误 */
	private static final int VALIDATE_ERROR = -21;
	
	/**
	 * 同步成功时activity的返回code
	 */
	private static int ACTIVITY_RESULT_SUCCESS_SYNC = 12;
	
	/**
	 * Backup payload, built only by getLocalDeviceList; it stays null when there are no local
	 * hosts, and onClickSure then refuses the backup.
	 */
	private List<CloudHost> hosts;
	
	/**
	 * 	便于分辨这个是备份、清空、还是下载
	 * 	清空 0
	 * 	备份 1
	 * 	下载 2
	 */
	private int type = from;
	
	/**
	 * 尚未完成的DDNS设备添加任务数
	 */
	private int ddnsCount = 0;
	
	/**
	 * 备份时需要验证密码的第一台设备（优先取在线的，没有在线的就是第一台设备）
	 */
	private Host firstHost;
	
	/**
	 * The delegate and handler are set up before initTitle, which may already call back into the
	 * view.
	 */
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cloud_sync_validate_controller);
		mfrmCloudSyncValidateView = (MfrmCloudSyncValidateView)findViewById(R.id.view_cloud_sync_validate);
		mfrmCloudSyncValidateView.setDelegate(this);
		myHandler = new MyHandler();
		initTitle();
	}
	
	/**
	 * Page name for analytics; a from value outside 0 to 3 yields an empty name.
	 */
	private String getTitleStr() {
		String titleStr = "";
		switch (from) {
		case 0:
			titleStr = "清空验证";
			break;
		case 1:
			titleStr = "备份验证";
			break;
		case 2:
		case 3:
			titleStr = "还原验证";
			break;
		}
		return titleStr;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Uses the same name as onPause so each page start has a matching page end.
		MobclickAgent.onPageStart(getTitleStr());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTitleStr());
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取bundle数据
	 */
	@Override
	protected void getBundleData() {
		Intent intent = getIntent();
		if (intent == null) {
			L.e("intent == null");
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			L.e("bundle == null");
			return;
		}
		// Bundle.getInt returns 0 for a missing key, which selects the clear mode.
		from = bundle.getInt("cloudSync");
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// The backup strings are the defaults, so an unknown from keeps them, and type keeps its
		// initial value. Mode 3 is handled as a restore and only differs later, when it sets the
		// activity result.
		if (mfrmCloudSyncValidateView == null) {
			L.e("mfrmCloudSyncValidateView == null");
			return;
		}
		String title = getResources().getString(R.string.local_setting_cloud_sync_backup_validate);
		String sure = getResources().getString(R.string.local_setting_cloud_sync_backup);
		switch (from) {
		case 0:
			title = getResources().getString(R.string.local_setting_cloud_sync_clear_validate);
			sure = getResources().getString(R.string.local_setting_cloud_sync_clear);
			mfrmCloudSyncValidateView.showDeviceValidate(false);
			type = 0;
			break;
		case 1:
			title = getResources().getString(R.string.local_setting_cloud_sync_backup_validate);
			sure = getResources().getString(R.string.local_setting_cloud_sync_backup);
			mfrmCloudSyncValidateView.showDeviceValidate(true);
			type = 1;
			// Must run before initFirstDeviceName, because it is what sets firstHost.
			getLocalDeviceList();
			initFirstDeviceName(firstHost);
			break;
		case 2:
		case 3:
			title = getResources().getString(R.string.local_setting_cloud_sync_download_validate);
			sure = getResources().getString(R.string.local_setting_cloud_sync_download);
			mfrmCloudSyncValidateView.showDeviceValidate(false);
			type = 2;
			break;
		}
		mfrmCloudSyncValidateView.initTitleText(title);
		mfrmCloudSyncValidateView.initSureText(sure);
	}
	
	/**
	 * 获取本地设备列表
	 */
	private void getLocalDeviceList() {
		List<Host> hostList = LogonController.getInstance().getAllHostList();
		if (hostList == null || hostList.size() <= 0) {
			L.e("hostList == null");
			return;
		}
		hosts = new ArrayList<CloudHost>();
		for (Host host : hostList) {
			// A null entry ends the scan, so hosts after it are neither sent nor considered for
			// firstHost.
			if (host == null) {
				break;
			}
			// The first online host wins; later online hosts do not replace it.
			if (host.getIsOnline() == 1 && firstHost == null) {
				firstHost = host;
			}
			CloudHost cloudHost = new CloudHost();
			cloudHost.setConnType(host.getiConnType());
			cloudHost.setDeviceName(host.getStrCaption());
			JSONObject jsonObject = new JSONObject();
			try {
				// The shared-owner marker becomes isFromShare 1 in param, which analysisHost turns
				// back into the same owner id on restore.
				if (host.getStrOwnerId().equals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED")) {
					jsonObject.put("isFromShare", 1);
					cloudHost.setParam(jsonObject.toString());
				}else {
					jsonObject.put("isFromShare", 0);
					cloudHost.setParam(jsonObject.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String password = "";
			try {
				// The password is sent encrypted. A failure returns at once, so hosts keeps only
				// the entries added so far and the firstHost fallback below is skipped.
				password = AESUtil.encrypt(host.getPassword());
				cloudHost.setPassword(password);
			} catch (Exception e) {
				e.printStackTrace();
				L.e("AESUtil wrong");
				return;
			}
			cloudHost.setUserName(host.getUsername());
			if (host.getiConnType() == ConnType.P2P.getValue()) {
				cloudHost.setProductId(host.getStrProductId());
			}else if (host.getiConnType() == ConnType.DDNS.getValue()) {
				cloudHost.setProductId(host.getAddress() + ":" + host.getiPort());
			}
			cloudHost.setSmartIpcType(host.getSmartIpcType());
			hosts.add(cloudHost);
		}
		// With no host online, the password check falls back to the first listed host.
		if (firstHost == null) {
			firstHost = hostList.get(0);
		}
	}
	
	/**
	 * 设备密码的title第一个
	 * 将设备名称设置进去
	 * @param host
	 */
	private void initFirstDeviceName(Host host) {
		if (host == null || mfrmCloudSyncValidateView == null) {
			L.e("host == null");
			return;
		}
		
		String caption = host.getStrCaption();
		String str = getResources().getString(R.string.local_setting_cloud_sync_backup_validate_device_username_start);
		// The resource string is a format pattern that the device caption is inserted into.
		String result = String.format(str, caption);
		mfrmCloudSyncValidateView.initFirstDeviceName(result);
	}

	@Override
	public void onClickBack() {
		finish();
	}

	/**
	 * 设备密码输入完成
	 * @param hasFocus
	 */
	@Override
	public void afterTextChanged(boolean hasFocus) {
		if (mfrmCloudSyncValidateView == null) {
			L.e("mfrmCloudSyncValidateView == null");
			return;
		}else {
			// Gaining focus hides the result icon and shows the see-password icon; losing focus
			// checks the entered text.
			if (hasFocus) {
				mfrmCloudSyncValidateView.showDevicePasswordImg(false);
				mfrmCloudSyncValidateView.showDevicePasswordSeeImg(true);
			}else {
				String devicePassword = mfrmCloudSyncValidateView.getFirstDevicePassword();
				if (devicePassword == null || "".equals(devicePassword)) {
					mfrmCloudSyncValidateView.showDevicePasswordImg(false);
					return;
				}
				if (valicateDevicePassword(devicePassword)) {
					mfrmCloudSyncValidateView.updateDevicePasswordImg(true);
				}else {
					mfrmCloudSyncValidateView.updateDevicePasswordImg(false);
					T.showShort(this, R.string.local_setting_cloud_sync_device_password_error_tip);
				}
				mfrmCloudSyncValidateView.showDevicePasswordSeeImg(false);
			}
		}
	}
	
	/**
	 * 返回密码是否正确
	 * @param password
	 * @return
	 */
	private boolean valicateDevicePassword(String password) {
		// Compares the plain text the user typed with firstHost's stored password by exact
		// equality.
		return password != null && !"".equals(password) && firstHost != null && firstHost.getPassword().equals(password);
	}

	/**
	 * 完成
	 */
	@Override
	public void onClickSure() {
		if (mfrmCloudSyncValidateView == null) {
			L.e("mfrmCloudSyncValidateView == null");
			return;
		}
		// Only a backup needs the device password; the clear and restore modes skip this check.
		if (from == 1) {
			String devicePassword = mfrmCloudSyncValidateView.getFirstDevicePassword();
			if (devicePassword == null || "".equals(devicePassword)) {
				T.showShort(this, R.string.local_setting_cloud_sync_device_password_null);
				return;
			}
		}
		String phoneNum = mfrmCloudSyncValidateView.getPhoneNum();
		if (phoneNum == null || "".equals(phoneNum)) {
			T.showShort(this, R.string.local_setting_cloud_sync_phone_null);
			return;
		}
		boolean validate = CheckInput.checkPhoneNum(phoneNum);
		if (!validate) {
			T.showShort(this, R.string.local_setting_cloud_sync_phone_error);
			return;
		}
		String valicateCode = mfrmCloudSyncValidateView.getValidateCode();
		if (valicateCode == null || "".equals(valicateCode)) {
			T.showShort(this, R.string.local_setting_cloud_sync_valicate_code_null);
			return;
		}
		// Clear and restore send an empty payload; only a backup serializes hosts with Gson.
		String data = "";
		if (from == 1) {
			if (hosts == null || hosts.size() <= 0) {
				T.showShort(this, R.string.local_setting_cloud_sync_backup_null);
				return;
			}
			Gson gson = new Gson();
			data = gson.toJson(hosts);
		}
		// Stops any earlier sync task so that only the newest reply matches valicateFd in
		// MessageNotify.
		if (valicateFd != -1) {
			BusinessController.getInstance().stopTask(valicateFd);
			valicateFd = -1;
		}
		String st;
		try {
			// URL-encodes the JSON, for example {"a":1} becoming %7B%22a%22%3A1%7D.
			st = URLEncoder.encode(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			L.e("URLEncoder wrong");
			return;
		}
		// valicateCodeId is whatever the last code reply stored, and type is 0, 1 or 2 as set by
		// initTitle.
		valicateFd = BusinessController.getInstance().synchronizeHostForEasylive(phoneNum, valicateCodeId, valicateCode, type, st, messageCallBack);
		if (valicateFd == -1) {
			L.e("getValicateCodeFd == -1");
			T.showShort(this, R.string.local_setting_cloud_sync_get_valicate_code_error);
		}else {
			// A non-zero result from startTask means the task did not start; the progress bar is
			// shown only when it did.
			if (BusinessController.getInstance().startTask(valicateFd) != 0) {
				L.e("!startTask");
			}else {
				mfrmCloudSyncValidateView.circleProgressBarView.showProgressBar();
			}
		}
	}

	/**
	 * 获取验证码
	 */
	@Override
	public void getValidateCode() {
		// A running countdown means a code was requested less than 60 seconds ago, so the tap is
		// ignored.
		if (getValicateCodeTimer != null) {
			return;
		}
		if (mfrmCloudSyncValidateView == null) {
			L.e("mfrmCloudSyncValidateView == null");
			return;
		}
		if (from == 1) {
			String devicePassword = mfrmCloudSyncValidateView.getFirstDevicePassword();
			if (devicePassword == null || "".equals(devicePassword)) {
				T.showShort(this, R.string.local_setting_cloud_sync_device_password_null);
				return;
			}
			if (!valicateDevicePassword(devicePassword)) {
				T.showShort(this, R.string.local_setting_cloud_sync_device_password_error);
				return;
			}
		}
		String phoneNum = mfrmCloudSyncValidateView.getPhoneNum();
		if (phoneNum == null || "".equals(phoneNum)) {
			T.showShort(this, R.string.local_setting_cloud_sync_phone_null);
			return;
		}
		boolean validate = CheckInput.checkPhoneNum(phoneNum);
		if (!validate) {
			T.showShort(this, R.string.local_setting_cloud_sync_phone_error);
			return;
		}
		
		// Fires at once and then every 1000 ms. The first tick shows 59, and the sixtieth reaches
		// 0, which restores the button label, cancels the timer and refills the counter to 60.
		final Timer timer = new Timer();
		getValicateCodeTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Locks the same monitor as the synchronized resetValicateCodeCountdown, so a
				// reset and a tick cannot interleave their changes to the counter and timer.
				synchronized (MfrmCloudSyncValidateControler.this) {
					// A tick already queued on a timer that was cancelled or replaced must not
					// move the new countdown.
					if (getValicateCodeTimer != timer) {
						return;
					}
					getValicateCodeTime--;
					Message message = new Message();
					message.what = UPDATE_VALIDATE_CODE;
					message.arg1 = getValicateCodeTime;
					myHandler.sendMessage(message);
					if (getValicateCodeTime == 0) {
						if (getValicateCodeTimer != null) {
							getValicateCodeTimer.cancel();
							getValicateCodeTimer = null;
						}
						getValicateCodeTime = 60;
					}
				}
			}
		}, 0, 1000);
		
		// Stops an older code request so its late reply no longer matches getValicateCodeFd.
		if (getValicateCodeFd != -1) {
			BusinessController.getInstance().stopTask(getValicateCodeFd);
			getValicateCodeFd = -1;
		}
		// The countdown is started before this request so the button locks at once. An error reply
		// undoes it in analysisValicate, and a request that fails to start undoes it here.
		getValicateCodeFd = BusinessController.getInstance().getIdentifycodeByPhone(phoneNum, AppMacro.GET_IDENTIFY_LANGUAGE, AppMacro.GET_IDENTIFY_LANGUAGE_TYPE, AppMacro.GET_IDENTIFY_SOFT_TYPE, AppMacro.GET_IDENTIFY_CODE_MODE_TYPE, messageCallBack);
		if (getValicateCodeFd == -1) {
			L.e("getValicateCodeFd == -1");
			resetValicateCodeCountdown();
		}else {
			if (BusinessController.getInstance().startTask(getValicateCodeFd) != 0) {
				L.e("!startTask");
				resetValicateCodeCountdown();
			}
		}
	}
	
	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		// Any fd other than the two stored ids is taken as the reply to a DDNS add task started by
		// analysisHost.
		if (getValicateCodeFd == fd) {
			analysisValicate(buf);
		}else if (valicateFd == fd) {
			analysisSure(buf);
		}else {
			// Each DDNS reply counts down the pending adds. When the last one arrives, success is
			// shown and the activity finishes with result code 12.
			ddnsCount--;
			if (ddnsCount <= 0) {
				mfrmCloudSyncValidateView.circleProgressBarView.hideProgressBar();
				T.showShort(this, R.string.local_setting_cloud_sync_download_success);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				setResult(ACTIVITY_RESULT_SUCCESS_SYNC, intent);
				finish();
			}
		}
	}
	
	/**
	 * Turns countdown ticks into the button label: a non-zero count shows the formatted "wait N
	 * seconds" text with the highlight flag set, and 0 shows the plain request label.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = "";
			boolean backColor = false;
			switch (msg.what) {
			case UPDATE_VALIDATE_CODE:
				if (msg.arg1 != 0) {
					String str = getResources().getString(R.string.local_setting_cloud_sync_get_valicate_code_unable);
					result = String.format(str, msg.arg1);
					backColor = true;
				}else {
					result = getResources().getString(R.string.local_setting_cloud_sync_get_valicate_code);
				}
				mfrmCloudSyncValidateView.updateValicateCode(result, backColor);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Code id from the last successful code reply, passed with the sync request; it stays null
	 * until such a reply arrives.
	 */
	private String valicateCodeId;
	
	/**
	 * Sending arg1 0 restores the request label at once, and clearing the timer lets
	 * getValidateCode run again.
	 */
	private synchronized void resetValicateCodeCountdown() {
		getValicateCodeTime = 60;
		Message message = new Message();
		message.what = UPDATE_VALIDATE_CODE;
		message.arg1 = 0;
		myHandler.sendMessage(message);
		if (getValicateCodeTimer != null) {
			getValicateCodeTimer.cancel();
			getValicateCodeTimer = null;
		}
	}
	
	private void analysisValicate(String buf) {
		if (buf == null) {
			L.e("buf == null");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(buf);
			int ret = jsonObject.getInt("ret");
			// Any non-zero ret unlocks the button at once, so the user can ask again without
			// waiting out the 60 seconds.
			if (ret != 0) {
				resetValicateCodeCountdown();
				if (ret == MAX_MESSAGE) {
					T.showShort(this, R.string.local_setting_cloud_sync_send_message_max);
				}else {
					T.showShort(this, R.string.local_setting_cloud_sync_get_valicate_code_wrong);
				}
				return;
			}
			JSONObject data = jsonObject.optJSONObject("content");
			if (data == null) {
				L.e("buf == null");
				return;
			}
			// optString yields an empty string when the key is absent.
			valicateCodeId = data.optString("SIdentidyCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析同步（清空/备份/还原）结果
	 * @param buf
	 */
	private void analysisSure(String buf){
		if (buf == null) {
			L.e("buf == null");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(buf);
			int ret = jsonObject.getInt("ret");
			// On failure the activity stays open; the message depends on whether the code was
			// rejected or the operation itself failed.
			if (ret != 0) {
				mfrmCloudSyncValidateView.circleProgressBarView.hideProgressBar();
				if (ret == VALIDATE_ERROR) {
					T.showShort(this, R.string.local_setting_cloud_sync_get_valicate_code_error);
				}else {
					switch (type) {
					case 0:
						T.showShort(this, R.string.local_setting_cloud_sync_clear_error);
						break;
					case 1:
						T.showShort(this, R.string.local_setting_cloud_sync_backup_error);
						break;
					case 2:
						T.showShort(this, R.string.local_setting_cloud_sync_download_error);
						break;
					}
				}
			}else {
					// the phone the code was sent to is the account signed in (push time plans are kept for it)
					User user = new User();
					user.setStrId(mfrmCloudSyncValidateView.getPhoneNum());
					LoginUtils.saveUserInfo(this, user);
					if (ret == 0) {
						switch (type) {
						case 0:
							T.showShort(this, R.string.local_setting_cloud_sync_clear_success);
							break;
						case 1:
							T.showShort(this, R.string.local_setting_cloud_sync_backup_success);
							break;
						case 2:
							// After adding the restored hosts, the logon thread is switched to its
							// host-update loop and the network status is checked so that the new
							// hosts get connected.
							analysisHost(jsonObject);
							LogonController.getInstance().setThreadLoopType(AppMacro.LOGON_THREAD_UPDATE_HOST);
							LogonController.getInstance().checkNetWorkStatus();
							break;
						}
					}
					// Mode 3 reports success to its caller; the other modes finish with no result
					// set.
					if (from == 3) {
						Intent intent = new Intent();
						setResult(ACTIVITY_RESULT_SUCCESS_SYNC, intent);
					}
					// While DDNS add tasks are still pending, the activity stays open, and the
					// last reply in MessageNotify finishes it.
					if (ddnsCount <= 0) {
						mfrmCloudSyncValidateView.circleProgressBarView.hideProgressBar();
						finish();
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析设备(下载)
	 * @param jsonObject
	 */
	private void analysisHost(JSONObject jsonObject) {
		if (jsonObject == null) {
			L.e("buf == null");
			return;
		}
		// The downloaded hosts are read from content.hostList; an empty or absent list shows the
		// no-data message and adds nothing.
		JSONObject hostJSON = jsonObject.optJSONObject("content");
		JSONArray hostList = hostJSON.optJSONArray("hostList");
		if (hostList == null || hostList.length() == 0) {
			T.showShort(this, R.string.public_no_data);
			return;
		}
		// Local hosts used to skip duplicates; this local variable hides the hosts field.
		List<Host> hosts = LogonController.getInstance().getAllHostList();
		for (int i = 0; i < hostList.length(); i++) {
			Host host = new Host();
			JSONObject jsonObjectHost = hostList.optJSONObject(i);
			String productId = jsonObjectHost.optString("productId");
			String userName = jsonObjectHost.optString("userName");
			String password = jsonObjectHost.optString("password");
			String deviceName = jsonObjectHost.optString("deviceName");
			String param = jsonObjectHost.optString("param");
			try {
				// If param is not valid JSON, the owner id is left unset.
				JSONObject object = new JSONObject(param);
				String isFromShare = object.optString("isFromShare");
				if (isFromShare.equals("1")) {
					host.setStrOwnerId("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED");
				}else {
					host.setStrOwnerId(AppMacro.APP_DEVICE_ID);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int connType = jsonObjectHost.optInt("connectType");
			int smartIpcType = jsonObjectHost.optInt("smartIpcType");
			host.setUsername(userName);
			// An empty password skips decryption. A decryption failure returns, so the remaining
			// entries are not added and no success message is shown.
			if (password != null && !"".equals(password)) {
				try {
					String surePassword = AESUtil.decrypt(password);
					host.setPassword(surePassword);
				} catch (Exception e) {
					e.printStackTrace();
					L.e("AESUtil wrong");
					return;
				}
			}
			
			if (connType == ConnType.DDNS.getValue()) {
				// DDNS hosts get a fresh 32-character id, made from a random UUID with its hyphens
				// removed.
				String strId = UUID.randomUUID().toString().replace("-", "");
				host.setStrId(strId);
				host.setAddress(productId.substring(0, productId.indexOf(":")));
				host.setiPort(Integer.parseInt(productId.substring(productId.indexOf(":") + 1)));
				host.setiSubConnType(SubConnType.IPDOMAIN.getValue());
				host.setStrDevTypeCaption(ConnType.DDNS.getName());
			}else if (connType == ConnType.P2P.getValue()) {
				host.setStrId(productId);
				host.setStrProductId(productId);
				host.setStrDevTypeCaption(ConnType.P2P.getName());
			}
			host.setStrCaption(deviceName);
			host.setiConnType(connType);
			host.setSmartIpcType(smartIpcType);
			host.setiChannelCount(0);
			// Entries without a product id are skipped, but only after the host object has been
			// filled.
			if (productId == null || "".equals(productId)) {
				L.e("productId == null");
				continue;
			}
			boolean has = false;
			for (Host host1 : hosts) {
				if (host1 == null) {
					continue;
				}
				if (productId.equals(host1.getStrProductId())) {
					has = true;
					break;
				}
				if (connType == ConnType.DDNS.getValue()) {
					if (productId.substring(0, productId.indexOf(":")).equals(host1.getAddress()) && Integer.parseInt(productId.substring(productId.indexOf(":") + 1)) == host1.getiPort()) {
						has = true;
						break;
					}
				}
			}
			if (has) {
				continue;
			}
			// P2P hosts are added directly, with no reply expected; each DDNS add that starts
			// raises ddnsCount, which MessageNotify lowers again.
			if (connType == ConnType.P2P.getValue()) {
				BusinessController.getInstance().addLocalP2PHost(host);
			}else if (connType == ConnType.DDNS.getValue()) {
				int addDDNSFd = BusinessController.getInstance().addDDNSHost(host, messageCallBack);
				if (addDDNSFd != -1) {
					if (BusinessController.getInstance().startTask(addDDNSFd) != 0) {
						T.showShort(this, R.string.device_add_failed);
					}else {
						ddnsCount++;
					}
				}
			}
		}
		// With no DDNS add pending, success is reported here; otherwise MessageNotify reports it
		// after the last reply.
		if (ddnsCount <= 0) {
			T.showShort(this, R.string.local_setting_cloud_sync_download_success);
		}
	}
	
	/**
	 * Left empty, so these notifications have no effect in this activity.
	 */
	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {
		
	}
}
