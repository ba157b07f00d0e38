/*
 * Adds the smart cameras found on the local network (received as a serialized SmartIpcInfo list
 * under the LIST extra) to the app and optionally sets a new admin password on them. Connecting
 * builds one P2P Host per camera, starts a login for each and records the login handle in
 * logonStatusMap. Logon results later arrive through MainNotifyFun and mark each entry logged on
 * or off. A dialog then lets the user either save the cameras as they are or open ActivateDialog
 * to change their password. Each password reply in MessageNotify logs the device off and
 * decrements curHostNum; the last reply leaves the screen through countReply.
 */
package com.mobile.device.device.smartcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.ConfigUserManagement;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.po.SmartIpcInfo;
import com.mobile.common.po.UserManagementParam;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.L;
import com.mobile.common.util.NetWorkIPUtil;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.LogonStatus;
import com.mobile.device.remotesetting.smartcamera.CommomDialog;
import com.mobile.device.video.MfrmVideoPlayController;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.mobile.wiget.business.MessageCallBackController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as delegate of the guide view, listener for password-change replies (MessageNotify),
 * listener for login notifications (MainNotifyFun) and close listener of the activation dialog.
 */
public class MfrmSmartSearchDevGuideController extends Activity implements MfrmSmartSearchDevGuide.MfrmSmartFindDevGuideDelegate,MessageCallBackController.MessageCallBackControllerListener,BusinessController.MainNotifyListener,ActivateDialog.OnCloseListener{

	/**
	 * Created in initVaraible and replaced each time a new instance of this screen is created.
	 */
	public static MyHandler handler;

	/**
	 * Intent extra key under which the caller passes the ArrayList of SmartIpcInfo; getBundleData
	 * reads it with no null check.
	 */
	public static String LIST = "LIST";

	/*声明变量*/
	private int searchType;

	private AlertDialog alertDialog;

	/**
	 * New password kept by onClickActivateDevice so devInfoSaveByModify can store it on each host
	 * whose change succeeded.
	 */
	private String password;

	/*声明控件*/
	private MfrmSmartSearchDevGuide smartFindDevGuide = null;

	private String barCode;

	private ScrollBarView scrollBarView = null;

	private MessageCallBackController messageCallBack = new MessageCallBackController();

	private String TAG = "MfrmSmartFindDevGuideController";

	/**
	 * Phone IP at the moment Connect was pressed; onClickActivateDevice refuses to proceed unless
	 * the current IP still equals it, as a same-WiFi check.
	 */
	private String connectIp;

	private String currentIp;

	private ArrayList<SmartIpcInfo> smartIpcList = null;

	private final int MSG_FINDTEXT_SUCESS = 1;

	private String wlanUserName;

	private String wlanPassWord;

	/**
	 * Number of cameras received, shown in the "found" text.
	 */
	private int num;

	/**
	 * A value of 1 sends the main screen to video play (SWITCH_FROM_TO_VIDEOPLAY = 1); any other
	 * value sets it to 10.
	 */
	private int fromTag;
	
	/**
	 * Keyed by the 22-character device id. One entry exists per device whose login request
	 * returned a handle other than -1.
	 */
	private Map<String,LogonStatus> logonStatusMap = new HashMap<String, LogonStatus>();

	/**
	 * Count of password-change replies still awaited; countReply navigates when it reaches exactly
	 * zero.
	 */
	private int curHostNum = 0;

	/** 激活设备结果值: 添加成功 */
	private static final int ACTIVE_RET_OPERATE_ADD_SUCCESS = 0;
	
	/** 激活设备结果值: 设备ID已存在 */
	private static final int ACTIVE_RET_OPERATE_ADD_EXIST = -30;
	
	/** 激活设备结果值: 设备IP已存在 */
	private static final int ACTIVE_RET_OPERATE_DEVICE_IP_EXIST = -31;
	
	/** 激活设备结果值: 设备已存在 */
	private static final int ACTIVE_RET_OPERATE_DEVICE_EXIST = -32;
	
	/**
	 * The last Host built in onClickConnectionCamera, set by showToastDialog; saveOtherHosts skips
	 * it because callers save it separately.
	 */
	private Host host;

	ActivateDialog activateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_finddev_guid_controller);
		InitApplication.getInstance().addActivity(this);
		smartFindDevGuide = (MfrmSmartSearchDevGuide)findViewById(R.id.smartFindDevMfrm);
		smartFindDevGuide.setDelegate(this);
		scrollBarView = new ScrollBarView(new MessageCallBack());
		// Registers for login notifications so MainNotifyFun can flip the logon flag on entries in
		// logonStatusMap.
		BusinessController.getInstance().setMainNotifyListener(this);
		messageCallBack = new MessageCallBackController(this);
		// Must run before getBundleData, which posts to the handler this creates.
		initVaraible();
		getBundleData();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("配置向导-按提示音连接小天设备");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("配置向导-按提示音连接小天设备");
		MobclickAgent.onPause(this);
	}

	private void initVaraible() {
		handler = new MyHandler();
	}

	/**
	 * Reads the camera list and the WiFi credentials, origin tag and barcode forwarded later to
	 * the finish screen. It posts the count message only when extras exist.
	 */
	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (null != getIntent()) {
			smartIpcList = (ArrayList<SmartIpcInfo>) getIntent().getSerializableExtra(LIST);
			num = smartIpcList.size();
		}
		if (null == bundle) {
			L.e(TAG, "bundle == null");
		}else{
			wlanUserName = bundle.getString("wlanUser");
			wlanPassWord = bundle.getString("wlanpassword");
			fromTag = bundle.getInt("from");
			// searchType keeps its default of 0 when the key is absent.
			if (null != bundle.get("searchType")) {
				searchType = bundle.getInt("searchType");
			}
			barCode = bundle.getString("barCode");
			// Shows the found-count text through the handler rather than directly.
			Message msg = new Message();
			msg.what = MSG_FINDTEXT_SUCESS;
			handler.sendMessage(msg);
		}
	}

	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINDTEXT_SUCESS:
				// Keeps only the text before the first '%' and appends the count: a resource "A%B"
				// with num 2 gives "A 2 " followed by the device string.
				String string = getResources().getString(R.string.smart_camera_findout_dev);
				String[] split = string.split("%");
				smartFindDevGuide.setfindText(split[0] + " " + num + " " + getResources().getString(R.string.device));
				break;
			default:
				break;
			}
		}
	}



	/**
	 * 确认连接WiFi
	 */
	@Override
	public void onClickConnectionCamera() {
		// An empty or null IP means no WiFi, and nothing is built.
		connectIp = NetWorkIPUtil.getIp(MfrmSmartSearchDevGuideController.this);
		if (null != connectIp && !connectIp.equals("")) {				
			activateDialog = new ActivateDialog(MfrmSmartSearchDevGuideController.this, R.style.dialog);
			activateDialog.setListener(this);
			Host host = null;
			List<Host> hostList = new ArrayList<Host>();
			curHostNum = smartIpcList.size();
			// Any return inside this loop skips the dialog, but devices earlier in the list have
			// already been sent a logon request.
			for(int i = 0;i<smartIpcList.size();i++){
				host = new Host();
				String strId = null;
				// The device id is the first 22 characters of an all-digit QR code; otherwise it
				// stays null and the empty-id check below returns.
				if (TextUtils.isDigitsOnly(smartIpcList.get(i).getQrcode())) {
					strId = smartIpcList.get(i).getQrcode().substring(0, 22);
				}
				host.setStrId(strId);
				host.setStrCaption(strId);
				host.setStrProductId(strId);
				// Every camera starts with these fixed credentials, which are also used for the
				// login below.
				host.setPassword("1111");
				Host hostInfoByQRcode = BusinessController.getInstance().getHostInfoByQRcode(smartIpcList.get(i).getQrcode());
				host.setUsername("admin");
				if (null != hostInfoByQRcode) {
					host.setiChannelCount(hostInfoByQRcode.getiChannelCount());
				}else{
					host.setiChannelCount(1);
				}
				host.setStrOwnerId(AppMacro.APP_DEVICE_ID);
				host.setiConnType(ConnType.P2P.getValue());
				host.setStrDevTypeCaption(ConnType.P2P.getName());
				// smartIpcType is 1 when no barcode came in the bundle and 0 otherwise.
				if (null == barCode || barCode.equals("")) {
					host.setSmartIpcType(1);
				}else{
					host.setSmartIpcType(0);
				}
				host.setAddress(smartIpcList.get(i).getIp());
				host.setiPort(3000);
				// A single camera already stored with the same id aborts the whole add with an
				// "already exists" toast.
				List<Host> allHosts = BusinessController.getInstance().getAllHosts();
				for(Host iterator:allHosts){
					if (iterator.getStrId().equals(host.getStrId())) {
						T.showShort(MfrmSmartSearchDevGuideController.this, R.string.device_is_already_exist);
						return;
					}
				}
				if (null != host && !TextUtils.isEmpty(host.getStrId())) {
					hostList.add(host);
				}else{
					L.e("host == null");
					return;
				}
				if (null != host && !"".equals(host.getStrId())) {
					// The login is asynchronous; its success only becomes known when MainNotifyFun
					// receives type 3 for the returned handle.
					logonHost(host);
				}else{
					L.e("host == null");
					return;
				}
			}
			// Only the last camera's Host is passed; the others are saved later through
			// saveOtherHosts.
			showToastDialog(host);
		}else{
			T.showShort(this, "WIFI断开");
		}
	}

	/**
	 * 显示登录设备成功，对话框
	 */
	private void showToastDialog(final Host host){

		this.host = host;
		final View toastDialog = getLayoutInflater().inflate(R.layout.alertdialog_modify_device,null);
		final AlertDialog alertCreateDialog = new AlertDialog.Builder(MfrmSmartSearchDevGuideController.this).create();
		alertCreateDialog.show();
		alertCreateDialog.getWindow().setContentView(toastDialog);
		//修改
		TextView modifyDeletePW = (TextView) toastDialog.findViewById(R.id.alertdialog_modifyTxt);
		// Both text views share one listener class, which branches on the clicked view id.
		modifyDeletePW.setOnClickListener(new DialogOnClickListener(alertCreateDialog, host));
		//保存
		TextView ssid = (TextView) toastDialog.findViewById(R.id.alertdialog_saveTxt);
		ssid.setOnClickListener(new DialogOnClickListener(alertCreateDialog, host));


		// The dialog is fixed at 286dp wide and cannot be dismissed by touching outside it.
		int width = DensityUtil.dip2px(this, 286);
		int height = LayoutParams.WRAP_CONTENT;
		alertCreateDialog.getWindow().setLayout(width, height);
		alertCreateDialog.setCanceledOnTouchOutside(false);
		alertCreateDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.alertDialog = alertCreateDialog;
	}
	private class DialogOnClickListener implements View.OnClickListener{
		private AlertDialog view;
		private Host host;

		public DialogOnClickListener(AlertDialog alertDialog,Host host) {
			this.view = alertDialog;
			this.host = host;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alertdialog_modifyTxt:
				activateDialog.show();
				// Dismisses the field alertDialog, which showToastDialog set to the same dialog
				// held in view.
				alertDialog.dismiss();
				break;
			case R.id.alertdialog_saveTxt:
				Intent intent2 = new Intent(MfrmSmartSearchDevGuideController.this,MainActivity.class);
				if (fromTag==1) {
					MainActivity.SWITCH_FROM_TO_VIDEOPLAY=1;
					MfrmVideoPlayController.getInstance().setHostInfoFromAddDevideUI(1,host);
				}else{
					MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 10;
				}
				// Saves every other logged-in camera before the dialog's own host, then asks
				// LogonController to refresh hosts before showing the main screen.
				saveOtherHosts();
				devInfoSave(host);
				LogonController.getInstance().setThreadLoopType(AppMacro.LOGON_THREAD_UPDATE_HOST);
				LogonController.getInstance().checkNetWorkStatus();
				startActivity(intent2);
				finish();
				break;
			}
		}
	}

	/**
	 * 激活设备：修改设备密码
	 */
	@Override
	public void onClickActivateDevice(Dialog dialog,String pw) {
		// An empty password is ignored, and the activation dialog stays open.
		if (null == pw || "".equals(pw)) {
			L.e("password == null");
			return;
		}else{
			currentIp = NetWorkIPUtil.getIp(MfrmSmartSearchDevGuideController.this);			
			if (null != currentIp && !currentIp.equals("")) {					
				// The phone must still be on the network it used when Connect was pressed, since
				// logins were made to local IPs.
				if (!currentIp.equals(connectIp)) {
					T.showShort(MfrmSmartSearchDevGuideController.this, getResources().getString(R.string.confirm_in_the_same_Wifi));
				}else{
					password = pw;						
					ConfigUserManagement configUserManagement = new ConfigUserManagement();
					// One user-management record sets the admin account to the new password with
					// auth 4, and is sent unchanged to every device.
					configUserManagement.deal = 2;
					UserManagementParam userManagementParam = new UserManagementParam();
					userManagementParam.username = "admin";
					userManagementParam.password = pw;
					userManagementParam.auth = 4;
					configUserManagement.userManagementParamArray = new UserManagementParam[1];
					configUserManagement.userManagementParamArray[0] = userManagementParam;
					// Resets the pending-reply counter to the full list, then decrements it for
					// each device that is not logged on.
					curHostNum = smartIpcList.size();
					for(int i = 0;i<smartIpcList.size();i++){
						String strId = null;
						if (TextUtils.isDigitsOnly(smartIpcList.get(i).getQrcode())) {
							strId = smartIpcList.get(i).getQrcode().substring(0, 22);
						}
						LogonStatus logonStatus = logonStatusMap.get(strId);
						// A device whose logon has not been reported by MainNotifyFun type 3 only
						// gets a failure toast. It sends no request, so it is counted off
						// curHostNum at once.
						if (logonStatus == null || !logonStatus.isLogon()) {
							T.showShort(MfrmSmartSearchDevGuideController.this,getResources().getString(R.string.device_remotesetting_usersmanage_moify_password_fail));
							curHostNum--;
						}else{
							// Cancels a password task still pending from an earlier press before
							// starting a new one.
							if(logonStatus.getChangePasswordFd() != -1){
								BusinessController.getInstance().stopTaskEx(logonStatus.getChangePasswordFd());
								logonStatus.setChangePasswordFd(-1);
							}
							int logonFd = logonStatus.getLogonFd();				
							// The returned handle is stored so MessageNotify can match the reply
							// to this device.
							int changePasswordFd = BusinessController.getInstance().sdkSetconfigEx(logonFd, 0,SDKMacro.SET_USER_MANGE, configUserManagement, messageCallBack);
							logonStatus.setChangePasswordFd(changePasswordFd);
							if(changePasswordFd == -1){
								T.showShort(MfrmSmartSearchDevGuideController.this,getResources().getString(R.string.device_remotesetting_usersmanage_moify_password_fail));
							}else{					
								int startTask = BusinessController.getInstance().startTask(logonStatus.getChangePasswordFd());
								if(startTask != 0){
									T.showShort(MfrmSmartSearchDevGuideController.this,getResources().getString(R.string.device_remotesetting_usersmanage_moify_password_fail));
								}else{
									smartFindDevGuide.showCircleProgress();
								}
							}
						}
					}
				}
			}else{
				T.showShort(MfrmSmartSearchDevGuideController.this, getResources().getString(R.string.confirm_in_the_same_Wifi));
			}

		}	
	}
	
	@Override
	public void hiddenDiallog() {
		// Close path of the activation dialog: saves all cameras with their original credentials
		// and returns to the main screen.
		saveOtherHosts();
		devInfoSave(host);
		Intent intent2 = new Intent(MfrmSmartSearchDevGuideController.this,MainActivity.class);
		if (fromTag==1) {
			MainActivity.SWITCH_FROM_TO_VIDEOPLAY=1;
			MfrmVideoPlayController.getInstance().setHostInfoFromAddDevideUI(1,host);
		}else{
			MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 10;
		}
		LogonController.getInstance().setThreadLoopType(AppMacro.LOGON_THREAD_UPDATE_HOST);
		LogonController.getInstance().checkNetWorkStatus();
		startActivity(intent2);
		alertDialog.dismiss();
		finish();
	}

	/**
	 * 登录设备
	 * @param host
	 */
	private void logonHost(Host host){
		// Logs on using the host's address, port 3000 and admin credentials, with DDNS as the
		// connection type.
		LogonHostInfo hostInfo = new LogonHostInfo();
		hostInfo.type = ConnType.DDNS.getValue();
		hostInfo.account_name = host.getUsername();
		hostInfo.account_passwd = host.getPassword();
		hostInfo.dns_server_port = host.getiPort();
		hostInfo.port = host.getiPort();
		hostInfo.nvs_ip = host.getAddress();
		hostInfo.username = host.getUsername();
		hostInfo.password = host.getPassword();
		int logonFd = BusinessController.getInstance().sdkLogonHostByType(host.getStrId(),ConnType.DDNS.getValue(), 0, hostInfo);
		LogonStatus logonStatus = logonStatusMap.get(host.getStrId());
		// An existing entry for the same id is kept as it is, and a failed login (-1) is never
		// recorded.
		if(logonStatus == null && logonFd != -1){
			logonStatus = new LogonStatus();
			logonStatus.setLogonFd(logonFd);
			logonStatus.setHost(host);
			logonStatus.setChangePasswordFd(-1);
			logonStatusMap.put(host.getStrId(), logonStatus);
		}
	}

	/**
	 * Linear search by login handle; returns null for -1 or when no entry matches.
	 */
	private LogonStatus getLogonStatus(int logonFd){
		LogonStatus logonStatus = null;
		if(logonFd != -1){
			for(String key:logonStatusMap.keySet()){
				LogonStatus value = logonStatusMap.get(key);
				if(logonFd == value.getLogonFd()){
					return value;
				}
			}
		}else{
			L.e("logonFd == -1");
			return null;
		}
		return logonStatus;
	}

	/**
	 * 保存设备信息
	 * @param host
	 */
	private void devInfoSave(Host host) {
		// Stores only P2P hosts and ignores null. A return of -30 or -32 shows "already exists";
		// any other nonzero value, -31 included, shows "add failed".
		if (null != host && host.getiConnType() == ConnType.P2P.getValue()) {
			int addFlag = BusinessController.getInstance().addLocalP2PHost(host);
			if (addFlag != 0) {		
				if (addFlag == ACTIVE_RET_OPERATE_ADD_EXIST) {
					T.showShort(MfrmSmartSearchDevGuideController.this, R.string.device_is_already_exist);
				} else if (addFlag == ACTIVE_RET_OPERATE_DEVICE_EXIST)
				{
					T.showShort(MfrmSmartSearchDevGuideController.this, R.string.device_is_already_exist);
				} else
				{
					T.showShort(MfrmSmartSearchDevGuideController.this, R.string.device_add_failed);
				}
			}
		}
	}

	/**
	 * Needs the host field set by showToastDialog, since it is dereferenced for each entry.
	 */
	private void saveOtherHosts() {
		for (LogonStatus logonStatus : logonStatusMap.values()) {
			if (!TextUtils.equals(logonStatus.getHost().getStrId(), host.getStrId())) {
				devInfoSave(logonStatus.getHost());
			}
		}
	}

	/**
	 * Only the intent from the last reply is used. With 3 cameras and 1 not logged on, the counter
	 * starts at 2, the first reply leaves 1, and the second reaches 0 and opens that reply's
	 * intent.
	 */
	private void countReply(Intent intent) {
		curHostNum--;
		if(curHostNum == 0){
			smartFindDevGuide.hideCircleProgress();
			activateDialog.dismiss();
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 修改设备密码成功后，保存验证过的方式和设备信息
	 * @param host
	 */
	private int devInfoSaveByModify(Host host) {
		// Stores the host as P2P with the new password. If the id is already stored, it modifies
		// it and returns that result; otherwise it adds it and returns the add code.
		host.setiConnType(ConnType.P2P.getValue());
		host.setPassword(password);
		List<Host> allHosts = BusinessController.getInstance().getAllHosts();
		for(Host iterator:allHosts){
			if (iterator.getStrId().equals(host.getStrId())) {
				return BusinessController.getInstance().modifyLocalP2PHost(host);
			}
		}	
		int addFlag = BusinessController.getInstance().addLocalP2PHost(host);
		if (addFlag != 0) {		
			if (addFlag == ACTIVE_RET_OPERATE_ADD_EXIST) {
				T.showShort(MfrmSmartSearchDevGuideController.this, R.string.device_is_already_exist);
			} else if (addFlag == ACTIVE_RET_OPERATE_DEVICE_EXIST)
			{
				T.showShort(MfrmSmartSearchDevGuideController.this, R.string.device_is_already_exist);
			} else
			{
				T.showShort(MfrmSmartSearchDevGuideController.this, R.string.device_add_failed);
			}
		}
		return addFlag;
	}

	/**
	 * 取消连接设备按钮
	 */
	@Override
	public void onClickCancle() {
		// Leaves only when the user confirms the tip.
		CommomDialog cameraCancleTip = new CommomDialog(MfrmSmartSearchDevGuideController.this, R.style.dialog);
		cameraCancleTip.show();
		cameraCancleTip.setTitle(getResources().getString(R.string.smart_camera_alert_false_activate));
		cameraCancleTip.setListener(new CommomDialog.OnCloseListener() {
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				// Confirming leaves the screen after saving only the dialog's host, if one was
				// built.
				activitySkipToMain(fromTag);
			}
		});
	}

	private class MessageCallBack implements ScrollBarView.MessageCallBackListener{
		@Override
		public void MessageNotify(int userID, String jSON, int errocde, int what) {
		}
	}

	@Override
	protected void onDestroy() {
		InitApplication.getInstance().removeActivity(this);
		super.onDestroy();
		// Stops the task handle kept on each SmartIpcInfo and marks it -1 so it is not stopped
		// twice.
		for(int i = 0;i < smartIpcList.size();i++){
			SmartIpcInfo smartIpcInfo = smartIpcList.get(i);
			int fd = smartIpcInfo.getFd();
			if (-1 != fd) {
				BusinessController.getInstance().stopTaskEx(fd);
				smartIpcInfo.setFd(-1);
			}
		}


	}

	/**
	 * 退出键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens the cancel confirmation and is consumed; other keys return false
		// without calling super.
		boolean boo = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClickCancle();
			boo=true;
		}
		return boo;
	}


	/*
	 * 退出索引设备UI
	 */
	private void activitySkipToMain(int fromTag2) {
		// Saves only the host field; it is null if Connect never reached the dialog, and
		// devInfoSave then does nothing.
		devInfoSave(host);
		Intent intent = new Intent(MfrmSmartSearchDevGuideController.this, MainActivity.class);
		if (fromTag2 == 1) {
			MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 1;
		}else{
			MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 10;
		}
		startActivity(intent);
		finish();
	}





	/**
	 * 修改密码回调
	 */
	@Override
	public void MessageNotify(int fd, String buf, int bufLen, int type) {
		// Handles a password-change reply by matching fd to a stored changePasswordFd; replies
		// that match no entry are ignored.
		Intent intent = null;
		Set<String> logonStatusSet = logonStatusMap.keySet();
		for(String key:logonStatusSet){			
			LogonStatus logonStatus = logonStatusMap.get(key);
			if(fd == logonStatus.getChangePasswordFd()){
				// The device is logged off as soon as its reply arrives, whatever the result, so
				// the old login is never reused.
				BusinessController.getInstance().sdkLogoffHost(logonStatus.getLogonFd());
				logonStatus.setLogon(false);
				if(buf == null || "".equals(buf)){
					L.e("buf == null ");
					countReply(new Intent(MfrmSmartSearchDevGuideController.this, MainActivity.class));
					break;
				}else{
					try {
						JSONObject result = new JSONObject(buf);
						int ret = result.getInt("ret");
						// The intent is only built once the reply parses. An empty or unparsable
						// reply logs off the device and is counted with a plain intent.
						intent = new Intent(MfrmSmartSearchDevGuideController.this, MainActivity.class);
						if(ret == 0){
							// The success toast appears on any ret of 0, but only a stored add or
							// modify of 0 switches the target to the finish screen carrying this
							// device's host.
							int addFlag = devInfoSaveByModify(logonStatus.getHost());
							T.showShort(MfrmSmartSearchDevGuideController.this,R.string.device_remotesetting_usersmanage_moify_password_success);
							if (addFlag == 0) {
								if (fromTag == 1) {
									MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 1;
									MfrmVideoPlayController.getInstance().setHostInfoFromAddDevideUI(1, logonStatus.getHost());
								} else {
									MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 10;
								}
								LogonController.getInstance().setThreadLoopType(AppMacro.LOGON_THREAD_UPDATE_HOST);
								LogonController.getInstance().checkNetWorkStatus();
								// the activated device is shown on the activation-success screen, which leads on to main
								intent = new Intent(MfrmSmartSearchDevGuideController.this, MfrmSmartSearchDevFinishGuideControlle.class);
								intent.putExtra("wlanUser", wlanUserName);
								intent.putExtra("wlanpassword", wlanPassWord);
								intent.putExtra("from", fromTag);
								intent.putExtra("host", logonStatus.getHost());
							}
						}else{
							T.showShort(MfrmSmartSearchDevGuideController.this,getResources().getString(R.string.device_remotesetting_usersmanage_moify_password_fail));
						}
						countReply(intent);
					} catch (JSONException e) {
						L.e("JSONException e error ");
						e.printStackTrace();
						countReply(new Intent(MfrmSmartSearchDevGuideController.this, MainActivity.class));
					}
				}
			}
		}
	}

	@Override
	public void MainNotifyFun(int fd, int type, String recvbuf, int bytesReturned, Object userData) {
		LogonStatus logonStatus = null;
		// Type 3 marks the matching login as logged on and type 4 marks it off; other types and
		// unknown handles are ignored.
		switch(type) {
		case 3: // 登录成功
			logonStatus = getLogonStatus(fd);
			if(logonStatus != null){
				logonStatus.setLogon(true);
			}
			break;
		case 4: // 登录失败
			logonStatus = getLogonStatus(fd);
			if(logonStatus != null){
				logonStatus.setLogon(false);
			}
			break;
		}
	}

}
