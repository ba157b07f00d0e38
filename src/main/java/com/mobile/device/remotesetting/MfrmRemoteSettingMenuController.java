/*
 * Runs a device's remote-settings menu screen. It takes a Host from the intent, decides which menu
 * rows to show from the connection type, device type and firmware-version checks, and reads the
 * current states from the device. onCreateFunc sends the alarm-push read at once. It posts the
 * other reads to MyHandler, each 200 ms times a running index later, so they go out one after
 * another. Each request keeps its task handle in an fd field, and MessageNotify matches the
 * replying fd against those fields, parses the JSON reply (ret 0 is success) and updates the view
 * and the cached state. Menu clicks open sub-screens with the Host in a Bundle, onActivityResult
 * takes back what they return, and onDestroy stops every task and drops queued messages.
 */
package com.mobile.device.remotesetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.AlarmTimeSegment;
import com.mobile.common.po.ConfigAlarmEnable;
import com.mobile.common.po.ConfigCommonPara;
import com.mobile.common.po.ExtDevAlarmConfig;
import com.mobile.common.po.LightStatus;
import com.mobile.common.po.LinkInfo;
import com.mobile.common.po.RecordingAudioEx;
import com.mobile.common.util.CheckWgVersionUtil;
import com.mobile.common.util.L;
import com.mobile.common.util.NetUtils;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.remotesetting.alertball.MfrmAlertPlanChannelController;
import com.mobile.device.remotesetting.alertball.MfrmAlertPlanSelectController;
import com.mobile.device.remotesetting.alertball.MfrmSpeechListController;
import com.mobile.device.remotesetting.smartcamera.MfrmSmartAudioManageController;
import com.mobile.device.remotesetting.smartcamera.MfrmSmartDiskController;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view's delegate. MfrmRemoteSettingMenuView reports clicks through the onClick
 * methods, and this class sends results back through the view's setters such as initData,
 * setAudioView and updateRedLightEnable.
 */
public class MfrmRemoteSettingMenuController extends BaseController implements MfrmRemoteSettingMenuView.MfrmRemoteSettingMenuViewDelegate{
	private MfrmRemoteSettingMenuView     mfrmRemoteSettingMenuView;
	/**
	 * Task handles returned by BusinessController; -1 means no task is held. MessageNotify
	 * compares a reply's fd with these fields in a fixed order, so a reply is handled by the first
	 * field holding the same value.
	 */
	private int                  getAlarmPushEnablefd       = -1;
	private int                  setAlarmPushEnablefd       = -1;
	private int                  basicInformationfd         = -1;
	/**
	 * Created only for a SmartCamera that passes the 1002 version check. It is sent as the request
	 * object for the alarm-config read and is then filled by parseExtDecDetail. The alarm-linkage
	 * click and onActivityResult read its LinkInfo list and skip it while it is null.
	 */
	private ExtDevAlarmConfig    alarmConfig                = null;
	private AlarmTimeSegment     alarmTimeSegment           = null;
	private Host                 host;
	/**
	 * Value requested by onClickAlarmPushEnable. The view switch is set to it only after the set
	 * reply returns ret 0.
	 */
	private int                  alarmPushEnable;
	private int                  getChannelDetailfd            = -1;     // 获取通道的语音上传使能信息返回参数
	private int                  getAlertPlanChannelsfd        = -1;
	private List<Channel>        channels                      = null;
	/**
	 * Channels whose voiceUploadEnable is 1, rebuilt after each audio-detail reply. It is passed
	 * to the channel picker when the device has more than one channel.
	 */
	private List<Channel>        audioChannels                 = new ArrayList<Channel>();
	/**
	 * Channels whose alert-plan state is 1, replaced as a whole on each alert-plan reply, even
	 * with an empty list.
	 */
	private List<Channel>        alertPlanChannels             = new ArrayList<Channel>();
	/**
	 * Created only when the 1004 version check passes. getLightStatus sends it as the request, the
	 * get reply fills ledcnt and ledvalue, and setLightStatus overwrites every value in that
	 * array.
	 */
	private LightStatus          lightStatus                   = null;
	/**
	 * These equal LIGHT_ON and LIGHT_OFF (100 and 0), so a value written by setLightStatus is
	 * counted as on or off the same way when the get reply is parsed.
	 */
	private final int            SET_LIGHT_STATUS_ON           = 100;
	private final int            SET_LIGHT_STATUS_OFF          = 0;
	/**
	 * True when at least one LED read LIGHT_ON in the last get reply, or after a successful set to
	 * on. It picks the direction of the next toggle and drives the light switch.
	 */
	private boolean              flag                          = false;
	/**
	 * Last light value requested; the set reply reads it to decide the new flag.
	 */
	private int                  lightState                    = 0;
	private int                  getLightStatusfd              = -1;
	private int                  setLightStatusfd              = -1;
	private final int            LIGHT_ON                      = 100;
	private final int            LIGHT_OFF                     = 0;
	private int                  getInfraredLamStatusfd        = -1;
	private int                  setInfraredLamStatusfd        = -1;
	/**
	 * Shared by the infrared get and set requests. The set reply reads the requested enable back
	 * from this object, so it must still be the one built by setInfraredLamStatus when that reply
	 * arrives.
	 */
	private ConfigCommonPara     para                          = null;
	private final int            TURN_OFF_STATUS               = 0;
	private final int            TURN_ON_STATUS                = 1;
	/**
	 * Last infrared enable value the device reported or confirmed; onClickInfraredLampSwitch
	 * toggles from it.
	 */
	private int                  infraredLamStatus             = TURN_OFF_STATUS;
	private Handler              handler;
	private String               currentAudioName;
	/**
	 * Gap in milliseconds between staggered reads: the nth read queued in onCreateFunc is posted
	 * after n times 200 ms.
	 */
	private static final int     DELAYTIME                     = 200;
	private int                  requestIndex;                             // 请求顺序，用于错开各请求的延时
	/**
	 * Request code for the single-channel alert plan screen; onActivityResult ignores every result
	 * that comes back with this code.
	 */
	private static final int     SET_CHANNEL_ALERT_PLAN        = 100;
	/**
	 * Number of device reads started and not yet answered. Reads add one when they show the
	 * progress bar, and a failed launch or a reply takes one away; the bar is hidden only when
	 * this reaches zero. Write requests do not use it.
	 */
	private int                  getDataCount                  = 0;
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remote_setting_menu_controller);
		mfrmRemoteSettingMenuView=(MfrmRemoteSettingMenuView) findViewById(R.id.remote_setting_menu_view);
		mfrmRemoteSettingMenuView.setDelegate(this);
		// The handler must exist before the sendEmptyMessageDelayed calls below queue reads on it.
		handler=new MyHandler();
		requestIndex=0;
		
		// Neither the configured nor the current connection type is DDNS. Only in this branch are
		// device reads sent.
		if(host!=null&&host.getiConnType()!=ConnType.DDNS.getValue()&&host.getiCurConntype()!=ConnType.DDNS.getValue()){
			
			if(host.isRecordEnable()){
				mfrmRemoteSettingMenuView.isShowRecordConfigurationRl(true);
			}
			else{
				mfrmRemoteSettingMenuView.isShowRecordConfigurationRl(false);
			}
			// The port alarm row is shown only when the host reports at least one alarm input;
			// onClickPortAlarmConfiguration checks the same rule.
			if(host.getiAlarmInCount()<=0){
				mfrmRemoteSettingMenuView.setPortAlarmConfigurationRlView(false);
			}
			else{
				mfrmRemoteSettingMenuView.setPortAlarmConfigurationRlView(true);
			}
			
			mfrmRemoteSettingMenuView.remotesettingMenuTxt(host);
			// The format card row is hidden first; only the SmartCamera branch below can show it
			// again.
			mfrmRemoteSettingMenuView.setFormatCardView(false);
			// The alarm-push read is sent directly, not through the handler, so it does not
			// advance requestIndex. It still counts in getDataCount.
			getAlarmPushEnable();
			// For a device that is not a SmartCamera, each of the audio and alert-plan rows is
			// hidden when its version check fails; otherwise a read is queued, and its reply
			// decides whether the row is shown.
			if(host.getiDevTypeId()!= DevType.SmartCamera.getValue()){
				if(!CheckWgVersionUtil.isNewWgVersion(1001, host.getWgVersion())){
					mfrmRemoteSettingMenuView.setAudioView(false);
				}else{
					requestIndex++;
					// Example: when both checks pass, message 0 (audio details) is posted at 200
					// ms and message 1 (alert plan channels) at 400 ms.
					handler.sendEmptyMessageDelayed(0, requestIndex*DELAYTIME);
					
				}
				
				if(!CheckWgVersionUtil.isNewWgVersion(1000, host.getWgVersion())){
					mfrmRemoteSettingMenuView.setAlartPlanView(false);
				}else{
					requestIndex++;
					handler.sendEmptyMessageDelayed(1, requestIndex*DELAYTIME);
				}
			}
			
			// For a SmartCamera, the audio, alert-plan and network rows are always hidden, and
			// each camera feature row follows its own version check. Example: with all checks
			// passing, message 2 goes at 200 ms, message 3 at 400 ms and message 4 at 600 ms,
			// because requestIndex starts at 0 here.
			if(host.getiDevTypeId()== DevType.SmartCamera.getValue()){
				mfrmRemoteSettingMenuView.setAudioView(false);
				mfrmRemoteSettingMenuView.setAlartPlanView(false);
				mfrmRemoteSettingMenuView.setNetWorkView(false);
				
				// 外设报警联动配置
				if(!CheckWgVersionUtil.isNewWgVersion(1002, host.getWgVersion())){
					mfrmRemoteSettingMenuView.setSmartIpcView(false);
				}else{
					mfrmRemoteSettingMenuView.setSmartIpcView(true);
					// getExtDevDetail calls setAlarm_type on alarmConfig, so the object must exist
					// before message 2 fires.
					alarmConfig=new ExtDevAlarmConfig();
					requestIndex++;
					handler.sendEmptyMessageDelayed(2, requestIndex*DELAYTIME);
				}
				
				// 格式化SD卡
				if(!CheckWgVersionUtil.isNewWgVersion(1003, host.getWgVersion())){
					mfrmRemoteSettingMenuView.setFormatCardView(false);
				}else{
					mfrmRemoteSettingMenuView.setFormatCardView(true);
				}
				
				// 灯闪控制
				if(!CheckWgVersionUtil.isNewWgVersion(1004, host.getWgVersion())){
					mfrmRemoteSettingMenuView.setSmartLightView(false);
				}else{
					mfrmRemoteSettingMenuView.setSmartLightView(true);
					// getLightStatus sends lightStatus as its request object, so it is created
					// here before message 3 is queued.
					lightStatus=new LightStatus();
					requestIndex++;
					handler.sendEmptyMessageDelayed(3, requestIndex*DELAYTIME);
				}
				
				// 红外灯开关
				if(!CheckWgVersionUtil.isNewWgVersion(1006, host.getWgVersion())){
					mfrmRemoteSettingMenuView.setSmartInfraredLamView(false);
				}else{
					mfrmRemoteSettingMenuView.setSmartInfraredLamView(true);
					requestIndex++;
					handler.sendEmptyMessageDelayed(4, requestIndex*DELAYTIME);
				}
			}
		}else if(host!=null&&(host.getiConnType()==ConnType.DDNS.getValue() || host.getiCurConntype()==ConnType.DDNS.getValue())){
			if(host.getiDevTypeId()==DevType.SmartCamera.getValue()){
				if(host.getiCurConntype()==ConnType.DDNS.getValue()){
					mfrmRemoteSettingMenuView.showDDNSSmartdView();
				}else if(!CheckWgVersionUtil.isNewWgVersion(1003, host.getWgVersion())){
					mfrmRemoteSettingMenuView.setFormatCardView(false);
				}else{
					mfrmRemoteSettingMenuView.setFormatCardView(true);
				}
			}
			mfrmRemoteSettingMenuView.initData(host);
		}

	}

	/**
	 * Page statistics: the page name passed here must match the one given to onPageEnd in onPause
	 * so the two calls pair up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("远程配置-菜单");      //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	/**
	 * Reads the infrared lamp state as common parameter type 7. The network and logon checks
	 * return before the counter is raised, so those paths need no release. After the counter is
	 * raised, a handle of -1 or a non-zero startTask result releases it with a toast, and the
	 * reply is handled under getInfraredLamStatusfd.
	 */
	private void getInfraredLamStatus(){
		if(!NetUtils.isConnected(this)){
			T.showShort(this, R.string.net_fail);
			return;
		}
		int logonHostfd = -1;      //主机通道标志
		logonHostfd = LogonController.getInstance().getLogonFd(host.getStrId());
		if(logonHostfd == -1){
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		if(mfrmRemoteSettingMenuView.circleProgressBarView!=null){
			getDataCount++;
			mfrmRemoteSettingMenuView.circleProgressBarView.showProgressBar();
		}
		// A task still held from an earlier call is stopped first, so its reply can no longer
		// match this field once the new handle is stored.
		if(getInfraredLamStatusfd != -1){
			BusinessController.getInstance().stopTaskEx(getInfraredLamStatusfd);
			getInfraredLamStatusfd = -1;
		}
		// A fresh para replaces the shared field. Because setInfraredLamStatus also replaces it,
		// the last request built decides what a later set reply reads back.
		para = new ConfigCommonPara();
		para.setEnable(1);
		para.setPara_type(7);
		getInfraredLamStatusfd = BusinessController.getInstance().sdkGetConfigEx(logonHostfd,  0,
				SDKMacro.GET_COMMON_PARA, this.para, messageCallBack);
		if(getInfraredLamStatusfd == -1){
			T.showShort(getApplicationContext(), R.string.remote_setting_menu_get_infrared_lamp_status_failed);
			releaseGetDataCount();
		}
		else if(BusinessController.getInstance().startTask(getInfraredLamStatusfd)!=0){
			releaseGetDataCount();
			T.showShort(getApplicationContext(), R.string.remote_setting_menu_get_infrared_lamp_status_failed);
		}
	}
	
	/**
	 * Reads the LED states using command code 61, with lightStatus as the request object. It
	 * follows the same guard, counter and failure pattern as getInfraredLamStatus, and the reply
	 * fills lightStatus and sets flag.
	 */
	private void getLightStatus(){
		if(!NetUtils.isConnected(this)){
			T.showShort(this, R.string.net_fail);
			return;
		}
		int logonHostfd = -1;      //主机通道标志
		logonHostfd = LogonController.getInstance().getLogonFd(host.getStrId());
		if (logonHostfd == -1) {
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		if(mfrmRemoteSettingMenuView.circleProgressBarView!=null){
			getDataCount++;
			mfrmRemoteSettingMenuView.circleProgressBarView
					.showProgressBar();
		}
		if(getLightStatusfd != -1){
			BusinessController.getInstance().stopTaskEx(getLightStatusfd);
			getLightStatusfd = -1;
		}
		// The handle is kept only if creation succeeded; -1 means the task was never created and
		// nothing will reply.
		getLightStatusfd = BusinessController.getInstance().sdkGetConfigEx(logonHostfd, 0,
				61, lightStatus, messageCallBack);
		if(getLightStatusfd == -1){
			T.showShort(getApplicationContext(), R.string.remote_setting_menu_get_light_status_failed);
			releaseGetDataCount();
		}
		else if(BusinessController.getInstance().startTask(getLightStatusfd)!=0){
			releaseGetDataCount();
			T.showShort(getApplicationContext(), R.string.remote_setting_menu_get_light_status_failed);
		}
	}
	
	/**
	 * Reads the external alarm configuration with alarm type 1 and a channel argument of 1. Unlike
	 * the light and infrared reads there is no network check here. The reply goes to
	 * parseExtDecDetail.
	 */
	private void getExtDevDetail() {
		int logonHostfd = -1;// 主机通道标志
		logonHostfd = LogonController.getInstance().getLogonFd(host.getStrId());
		if (logonHostfd == -1) {
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		if (mfrmRemoteSettingMenuView.circleProgressBarView != null) {
			getDataCount++;
			mfrmRemoteSettingMenuView.circleProgressBarView.showProgressBar();
		}
		if (basicInformationfd != -1) {
			BusinessController.getInstance().stopTaskEx(basicInformationfd);
			basicInformationfd = -1;
		}
		// The request carries alarm type 1; a successful reply overwrites it with the value the
		// device returns.
		alarmConfig.setAlarm_type(1);
		basicInformationfd = BusinessController.getInstance().sdkGetConfigEx(logonHostfd, 1,
				SDKMacro.GET_ALARM_CONFIG, alarmConfig, messageCallBack);
		if (basicInformationfd == -1) {
			T.showShort(getApplicationContext(), R.string.linkage_sound_function_get_failed);
			releaseGetDataCount();
		} else {
			if (BusinessController.getInstance().startTask(basicInformationfd) != 0) {
				releaseGetDataCount();
				T.showShort(getApplicationContext(), R.string.linkage_sound_function_get_failed);
			}
		}
		
	}
	
	
	/**
	 * Undoes the counter increment when a read cannot be launched. It only touches the counter
	 * when the progress bar view exists, the same guard used when incrementing. Example: two reads
	 * counted, one fails to start, count 1, bar stays; the other's reply brings it to 0 and hides
	 * the bar.
	 */
	private void releaseGetDataCount(){
		if(mfrmRemoteSettingMenuView.circleProgressBarView!=null){
			getDataCount--;
			if(getDataCount==0)
				mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
		}
	}
	
	// 获取报警布防通道列表
	private void getAlertPlanChannel(){
		// Returns quietly when there is no host. When creating or starting the task fails, no
		// toast is shown; only the counter is released, and the alert-plan row keeps its current
		// state.
		if(host==null){
			L.e("host == null");
			return;
		}

		int logonHostfd = -1;
		logonHostfd = LogonController.getInstance().getLogonFd(host.getStrId());
		
		if(logonHostfd == -1){
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
		}else{
			// 显示等待对话框
			if(mfrmRemoteSettingMenuView.circleProgressBarView!=null){
				getDataCount++;
				mfrmRemoteSettingMenuView.circleProgressBarView.showProgressBar();
			}
			
			if(getAlertPlanChannelsfd != -1){
				BusinessController.getInstance().stopTaskEx(getAlertPlanChannelsfd);
				getAlertPlanChannelsfd = -1;
			}
			getAlertPlanChannelsfd = BusinessController.getInstance().sdkGetAlertChannelList(logonHostfd, messageCallBack);
			// The || short-circuits, so startTask is called only with a valid handle.
			if(getAlertPlanChannelsfd == -1 || BusinessController.getInstance().startTask(getAlertPlanChannelsfd) != 0){
				releaseGetDataCount();
			}
			
		}
	}
	
	
	/**
	 * Takes the Host from the extras key "Host". With no extras host stays null, and onCreateFunc
	 * then only binds the view and sends no requests.
	 */
	@Override
	protected void getBundleData() {
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			host =(Host) bundle.getSerializable("Host");
		}
	}
	
	/**
	 * Reads alarm-push enable type 0. The reply calls initData(host, enabled) to fill the menu.
	 * Nothing happens when host is null.
	 */
	private void getAlarmPushEnable(){
		int logonHostfd=-1;      //主机通道标志
		if(host!=null){
			logonHostfd=LogonController.getInstance().getLogonFd(host.getStrId());
			if(logonHostfd==-1){
				T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			}
			else{
				//显示等待对话框
				if(mfrmRemoteSettingMenuView.circleProgressBarView!=null){
					getDataCount++;
					mfrmRemoteSettingMenuView.circleProgressBarView.showProgressBar();
				}
				// An earlier read still held is stopped before its handle is replaced.
				if(getAlarmPushEnablefd != -1){
					BusinessController.getInstance().stopTask(getAlarmPushEnablefd);
					getAlarmPushEnablefd = -1;
				}
				ConfigAlarmEnable alarmEnable = new ConfigAlarmEnable();
				alarmEnable.setType(0);
				getAlarmPushEnablefd = BusinessController.getInstance().sdkGetConfigEx(logonHostfd, 0,
						SDKMacro.GET_ALARM_ENABLE, alarmEnable, messageCallBack);
				if(getAlarmPushEnablefd == -1){
					T.showShort(getApplicationContext(), R.string.remote_setting_menu_get_alarm_push_failed);
					releaseGetDataCount();
				}
				else{
					if(BusinessController.getInstance().startTask(getAlarmPushEnablefd)!=0){
						releaseGetDataCount();
						T.showShort(getApplicationContext(), R.string.remote_setting_menu_get_alarm_push_failed);
					}
				}
			}
		}
	}
	@Override
	public void onClickAlarmPushEnable(int enable) {
		MobclickAgent.onEvent(this, "android_remote_click_alarmpush_enable_switch", ViewMap.view(MfrmRemoteSettingMenuController.class));
		int logonHostfd=-1;      //主机通道标志
		if(host!=null){
			logonHostfd=LogonController.getInstance().getLogonFd(host.getStrId());
			if(logonHostfd==-1){
				T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			}
			else{
				//显示等待对话框
				if(mfrmRemoteSettingMenuView.circleProgressBarView!=null)
					mfrmRemoteSettingMenuView.circleProgressBarView.showProgressBar();
				if(setAlarmPushEnablefd != -1){
					BusinessController.getInstance().stopTask(setAlarmPushEnablefd);
					setAlarmPushEnablefd = -1;
				}
				// Kept before sending so the reply handler can apply exactly the requested value
				// to the switch.
				alarmPushEnable=enable;
				ConfigAlarmEnable alarmEnable = new ConfigAlarmEnable();
				alarmEnable.setType(0);
				alarmEnable.setEnable(enable);
				setAlarmPushEnablefd = BusinessController.getInstance().sdkSetconfigEx(logonHostfd, 0,
						SDKMacro.SET_ALARM_ENABLE, alarmEnable, messageCallBack);
				if(setAlarmPushEnablefd == -1){
					T.showShort(getApplicationContext(), getResources().getString(R.string.remote_setting_menu_set_alarm_push_failed));
					mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				}
				else{
					if(BusinessController.getInstance().startTask(setAlarmPushEnablefd)!=0){
						T.showShort(getApplicationContext(), getResources().getString(R.string.remote_setting_menu_set_alarm_push_failed));
						mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
					}
				}
			}
		}
	}
	@Override
	public void onClickLightSettingSwitch() {
		// Toggles from the cached state. Example: flag true (some LED at 100) sends 0 to turn
		// every LED off; flag false sends 100.
		lightState = SET_LIGHT_STATUS_ON;
		if(flag){
			lightState = SET_LIGHT_STATUS_OFF;
		}
		setLightStatus(lightState);
	}
	
	/**
	 * Needs ledvalue from an earlier successful get; without it a toast is shown and nothing is
	 * sent. Every LED is set to the same value and both counts are set to the array length.
	 * Example: [100,0,0] with lightState 0 becomes [0,0,0] with ledcnt 3, sent with command code
	 * 60.
	 */
	private void setLightStatus(int lightState){
		if(!NetUtils.isConnected(this)){
			T.showShort(this, R.string.net_fail);
			return;
		}
		int logonHostfd = -1;      //主机通道标志
		logonHostfd = LogonController.getInstance().getLogonFd(host.getStrId());
		if(logonHostfd == -1){
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		if(mfrmRemoteSettingMenuView.circleProgressBarView!=null){
			mfrmRemoteSettingMenuView.circleProgressBarView.showProgressBar();
		}
		if(setLightStatusfd != -1){
			BusinessController.getInstance().stopTaskEx(setLightStatusfd);
			setLightStatusfd = -1;
		}
		int[] ledvalue = lightStatus.getLedvalue();
		if(ledvalue == null){
			T.showShort(this, R.string.remote_setting_menu_set_light_status_failed);
			if (mfrmRemoteSettingMenuView.circleProgressBarView != null)
			{
				mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
			}
			return;
		}
		// The cached array is changed in place before the reply arrives. If the set fails,
		// MessageNotify rewrites it from the unchanged flag.
		for(int i = 0; i < ledvalue.length; i++){
			ledvalue[i] = lightState;
		}
		lightStatus.setLedcnt(ledvalue.length);
		lightStatus.setLedvaluesize(ledvalue.length);
		setLightStatusfd = BusinessController.getInstance().sdkSetconfigEx(logonHostfd, 0,
				60, lightStatus, messageCallBack);
		if(setLightStatusfd == -1){
			T.showShort(getApplicationContext(), R.string.remote_setting_menu_set_light_status_failed);
			mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
		}
		else{
			 if(BusinessController.getInstance().startTask(setLightStatusfd)!=0){
				mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				T.showShort(getApplicationContext(), R.string.remote_setting_menu_set_light_status_failed);
			}
		}
		
	}

	@Override
	public void onClickInfraredLampSwitch() {
		// Status 0 requests 1; any other status requests 0.
		MobclickAgent.onEvent(this, "android_remote_click_infraredlamp_switch", ViewMap.view(MfrmRemoteSettingMenuController.class));
		int type=0;
		if(infraredLamStatus==TURN_OFF_STATUS){
			type=TURN_ON_STATUS;
		}
		setInfraredLamStatus(type);
	}
	
	/**
	 * Writes infrared lamp parameter type 7 with the requested enable. The new para object is what
	 * the set reply reads back, both to confirm success and to show the opposite value on failure.
	 */
	private void setInfraredLamStatus(int type){
		if(!NetUtils.isConnected(this)){
			T.showShort(this, R.string.net_fail);
			return;
		}
		int logonHostfd = LogonController.getInstance().getLogonFd(host.getStrId());      //主机通道标志
		if(logonHostfd == -1){
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		if(mfrmRemoteSettingMenuView.circleProgressBarView!=null){
			mfrmRemoteSettingMenuView.circleProgressBarView.showProgressBar();
		}
		if(setInfraredLamStatusfd != -1){
			BusinessController.getInstance().stopTaskEx(setInfraredLamStatusfd);
			setInfraredLamStatusfd = -1;
		}
		para=new ConfigCommonPara();
		para.setPara_type(7);
		para.setEnable(type);
		setInfraredLamStatusfd = BusinessController.getInstance().sdkSetconfigEx(logonHostfd,  0,
				SDKMacro.SET_COMMON_PARA, this.para, messageCallBack);
		if(setInfraredLamStatusfd == -1){
			T.showShort(getApplicationContext(), R.string.smart_camera_ext_dev_setting_fail);
			mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
		}
		else if(BusinessController.getInstance().startTask(setInfraredLamStatusfd)!=0){
			mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
			T.showShort(getApplicationContext(), R.string.smart_camera_ext_dev_setting_fail);
		}
	}

	/**
	 * With more than one channel, opens the channel picker with audioChannels and fromFlag 1. With
	 * exactly one, opens the speech list for channel 0 directly, using the lowercase keys "host"
	 * and "channels" that screen reads. No channels gives a toast.
	 */
	@Override
	public void onClickSpeechUpload() {
		if(host!=null&&host.getChannels()!=null&&host.getChannels().size()!=0){
			if(host.getChannels().size()>1){
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("Host", host);
				mBundle.putSerializable("channel", (Serializable)audioChannels);
				mBundle.putInt("fromFlag", 1);
				intent.putExtras(mBundle);
				intent.setClass(this, MfrmAlertPlanChannelController.class);
				startActivity(intent);
			}else{
				//参数进行打包;
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("host", host);
				mBundle.putSerializable("channels", (Serializable)host.getChannels());
				mBundle.putInt("channelPosition", 0);
				intent.putExtras(mBundle);
				intent.setClass(this, MfrmSpeechListController.class);
				startActivity(intent);
			}
		}else{
			T.showShort(this, R.string.get_alert_channel_list_failed);
		}
	}

	/**
	 * Started with startActivity, so this screen sends nothing back through onActivityResult.
	 */
	@Override
	public void onClickSystemConfiguration() {
		Intent it=new Intent();
		Bundle budle=new Bundle();
		budle.putSerializable("Host", host);
		it.putExtras(budle);
		it.setClass(this, MfrmRemoteSettingSystemConfigurationController.class);
		this.startActivity(it);
	}

	/**
	 * Same pattern as the system configuration screen; no result is expected back.
	 */
	@Override
	public void onClickRecordConfiguration() {
		Intent it=new Intent();
		Bundle budle=new Bundle();
		budle.putSerializable("Host", host);
		it.putExtras(budle);
		it.setClass(this, MfrmRemoteSettingRecordConfigurationController.class);
		this.startActivity(it);
	}

	/**
	 * Network row is hidden for SmartCamera in onCreateFunc, so this is reached only for other
	 * devices in the non-DDNS branch or where the view shows it.
	 */
	@Override
	public void onClickNetworkConfiguration() {
		Intent it=new Intent();
		Bundle budle=new Bundle();
		budle.putSerializable("Host", host);
		it.putExtras(budle);
		it.setClass(this, MfrmRemoteSettingNetworkConfigurationController.class);
		this.startActivity(it);
	}

	/**
	 * Opens user management with the Host; no result is read back.
	 */
	@Override
	public void onClickAccountConfiguration() {
		Intent accountIntent = new Intent();
		Bundle accountBundle = new Bundle();
		accountBundle.putSerializable("Host", host);
		accountIntent.putExtras(accountBundle);
		accountIntent.setClass(this, MfrmRemoteSettingUsersManageController.class);
		this.startActivity(accountIntent);
	}

	@Override
	public void onClickAlarmConfiguration() {
		// Nothing happens without a host.
		if(host!=null){
			Intent it=new Intent();
			Bundle budle=new Bundle();
			budle.putSerializable("Host", host);
			it.putExtras(budle);
			it.setClass(this, MfrmRemoteSettingAlarmConfigurationController.class);
			this.startActivity(it);
		}
	}

	@Override
	public void onClickPortAlarmConfiguration() {
		if(host != null){
			// Repeats the visibility rule from onCreateFunc: zero or fewer alarm inputs gives an
			// error toast instead of the screen.
			if(host.getiAlarmInCount()<=0){
				T.showShort(this, this.getResources().getString(R.string.remote_setting_port_alarm_error));
			}else{
				Intent it=new Intent();
				Bundle budle=new Bundle();
				budle.putSerializable("Host", host);
				it.putExtras(budle);
				it.setClass(this, MfrmRemoteSettingPortAlarmConfigurationController.class);
				this.startActivity(it);
			}
		}
	}

	@Override
	public void onClickChannelConfiguration() {
		// Both targets use request code 0. onActivityResult treats what they return by result
		// code: RESULT_OK renames a channel, and result code 0 replaces the Host.
		if(host!=null&&host.getChannels()!=null&&host.getChannels().size()!=0){
			if(host.getChannels().size()>1){
				Intent it=new Intent();
				Bundle budle=new Bundle();
				budle.putSerializable("Host", host);
				budle.putInt("fromType", 3);
				it.putExtras(budle);
				it.setClass(this, MfrmRemoteSettingChanneiListController.class);
				this.startActivityForResult(it, 0);
			}
			else{
				Intent it=new Intent(this,MfrmRemoteSettingChannelConfigurationController.class);
				Bundle budle=new Bundle();
				budle.putSerializable("Host", host);
				budle.putInt("position", 0);
				it.putExtras(budle);
				this.startActivityForResult(it, 0);
			}
		}else{
			T.showShort(this, R.string.get_alert_channel_list_failed);
		}
	}

	@Override
	public void onClickBack() {
		// Closes the screen; onDestroy then stops any task still held.
		finish();
	}

	@Override
	public void onClickAlarmLinkageManagement() {
		String audioName = "";
		if (alarmConfig != null && alarmConfig.getInfo() != null) {
			for (int i = 0; i < alarmConfig.getInfo().size(); i++) {
				LinkInfo info = (LinkInfo) alarmConfig.getInfo().get(i);
				// 类型4为联动声音
				if (info.getType() == 4
						&& info.getEnable() == 1) {
					audioName = info.getName();
					break;
				}else if(info.getType() == 4){
					audioName = this.getResources().getString(R.string.audioRecordNoeTone);
					break;
				}
			}
		}
		// Also covers no type-4 entry, no alarmConfig yet, or a null or empty name from the
		// device.
		if (audioName == null || "".equals(audioName)) {
			audioName = this.getResources().getString(R.string.audioRecordNoeTone);
		}
		currentAudioName = audioName;
		Intent intent = new Intent(this, MfrmSmartAudioManageController.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("Host", host);
		bundle.putString("audioName",currentAudioName);
		intent.putExtras(bundle);
		startActivityForResult(intent,0);
	}
	
	@Override
	public void onClickFormatCard() {
		// The Host is required; without it the device-not-supported toast is shown.
		if(host != null){
			Intent intent = new Intent(this, MfrmSmartDiskController.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("Host", host);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			T.showShort(this, R.string.device_not_support);
		}
		
	}
	
	
	@Override
	public void onClickAlertPlanManage() {
		// With more than one channel, opens the channel picker with alertPlanChannels and fromFlag
		// 0. With exactly one, opens the plan selector for channel 0 using the lowercase "host"
		// and "channels" keys.
		if(host != null && host.getChannels() != null && host.getChannels().size() != 0){
			if(host.getChannels().size() > 1){
				Intent intent = new Intent(this, MfrmAlertPlanChannelController.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("Host", host);
				mBundle.putSerializable("channel", (Serializable)alertPlanChannels);
				mBundle.putInt("fromFlag", 0);
				intent.putExtras(mBundle);
				startActivity(intent);
			}else{
				//参数进行打包;
				Intent intent = new Intent(this, MfrmAlertPlanSelectController.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("host", host);
				mBundle.putSerializable("channels", (Serializable)host.getChannels());
				mBundle.putInt("channelPosition", 0);
				intent.putExtras(mBundle);
				// onActivityResult skips results of SET_CHANNEL_ALERT_PLAN, so its RESULT_OK is not
				// taken for a channel rename.
				startActivityForResult(intent, SET_CHANNEL_ALERT_PLAN);
			}
		}else{
			T.showShort(this, R.string.get_alert_channel_list_failed);
		}
	}

	/**
	 * Left empty; this screen handles all of its task replies in MessageNotify.
	 */
	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size,
			Object udata) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data, or one from the alert plan selector, is ignored as a whole.
		if(data != null && requestCode != SET_CHANNEL_ALERT_PLAN){
		 Bundle bundle=data.getExtras();
		 switch (resultCode) {
		case RESULT_OK:
			// getInt gives 0 when "position" is absent. An index outside the channel list is
			// skipped, not thrown.
			int position=bundle.getInt("position");
			String strCaption=bundle.getString("strCaption");
			List<Channel>list=host.getChannels();
			if(position>=0&&position<list.size()){
				list.get(position).setStrCaption(strCaption);
			}
			break;
		case 0:
			// The whole host is replaced. Later clicks and replies use the returned object's
			// channels, and the old list's changes are dropped.
			host=(Host) bundle.getSerializable("Host");
			break;
		case 2:
			// Updates only local state and the displayed name; no request is sent to the device
			// here. The first type-4 LinkInfo is turned off when the name equals the no-tone
			// string, turned on otherwise, and renamed.
			RecordingAudioEx recordingAudio = (RecordingAudioEx)bundle.getSerializable("recordingAudio");
			if(recordingAudio != null){
				
				if(alarmConfig != null && alarmConfig.getInfo() != null){
					mfrmRemoteSettingMenuView.setText(recordingAudio.getAudioName());
					currentAudioName = recordingAudio.getAudioName();
					for (int i = 0; i < alarmConfig.getInfo().size(); i++) {
						LinkInfo info = (LinkInfo) alarmConfig.getInfo().get(i);
						if(info.getType() == 4){
							if(currentAudioName.equals(this.getResources().getString(R.string.audioRecordNoeTone))){
								info.setEnable(0);
							}else{
								info.setEnable(1);
							}
							info.setName(recordingAudio.getAudioName());
							break;
						}
						
					}
				}
			}
			break;
		}
		}
	}
	
	// 获取压缩方式
	private void getAudioChannelDetails() {
		// Reads per-channel audio settings. If the task cannot be created or started, the audio
		// row is hidden and the counter released; the reply is handled under getChannelDetailfd.
		if(host == null){return;}
		
		int logonHostfd = -1;
		logonHostfd = LogonController.getInstance().getLogonFd(host.getStrId());
		
		if(logonHostfd == -1){
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
		}else{
			if(mfrmRemoteSettingMenuView.circleProgressBarView!=null){
				getDataCount++;
				mfrmRemoteSettingMenuView.circleProgressBarView.showProgressBar();
			}
				
			
			if(getChannelDetailfd != -1){
				BusinessController.getInstance().stopTaskEx(getChannelDetailfd);
				getChannelDetailfd = -1;
			}
			getChannelDetailfd = BusinessController.getInstance().
					sdkGetAudioChannelListEx(logonHostfd, messageCallBack);
			
			if(getChannelDetailfd == -1){
				mfrmRemoteSettingMenuView.setAudioView(false);
				releaseGetDataCount();
			}else{
				if(BusinessController.getInstance().startTask(getChannelDetailfd) != 0){
					mfrmRemoteSettingMenuView.setAudioView(false);
					releaseGetDataCount();
					L.e("!startTask");
				}
			}
			
		}
	}
	

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		try{
			// Read replies lower the counter and may hide the bar before parsing, so the bar still
			// hides when parsing fails or buf is empty.
			if(fd == getAlarmPushEnablefd){
				getDataCount--;
				if(mfrmRemoteSettingMenuView.circleProgressBarView!=null&&getDataCount==0)
					mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				if(buf != null&&!"".equals(buf)){
					JSONObject jsonObject = new JSONObject(buf);
					int ret = jsonObject.getInt("ret");
					if(ret==0){
						JSONObject contentObject = jsonObject.getJSONObject("content");
						int enable= contentObject.getInt("enabled");
						mfrmRemoteSettingMenuView.initData(host,enable);
					}
					else{
						int errorCode = BusinessController.getInstance().getLastErrorCode();
						T.showShort(getApplicationContext(), getResources().getString(R.string.remote_setting_menu_get_alarm_push_failed) + "(" + errorCode + ")");
					}
				}
			}
			else if(fd == setAlarmPushEnablefd){
				// A set reply hides the bar directly because set requests never raised the
				// counter. On a non-zero ret the switch is left as it was and the last error code
				// is shown.
				if(mfrmRemoteSettingMenuView.circleProgressBarView!=null)
					mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				if(buf != null&&!"".equals(buf)){
					JSONObject jsonObject = new JSONObject(buf);
					int ret = jsonObject.getInt("ret");
					if(ret==0){
						mfrmRemoteSettingMenuView.setAlarmPushEnableStatus(alarmPushEnable);
					}
					else{
						int errorCode = BusinessController.getInstance().getLastErrorCode();
						T.showShort(getApplicationContext(), getResources().getString(R.string.remote_setting_menu_set_alarm_push_failed) + "(" + errorCode + ")");
					}
				}
			}else if (fd==basicInformationfd) {
				getDataCount--;
				if(mfrmRemoteSettingMenuView.circleProgressBarView!=null&&getDataCount==0)
					mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				// parseExtDecDetail both parses the reply and pushes it to the view; a false
				// result shows a toast with the last error code.
				if (buf != null && !"".equals(buf) && !parseExtDecDetail(buf)) {
					int errorCode = BusinessController.getInstance().getLastErrorCode();
					T.showShort(getApplicationContext(), getResources().getString(R.string.linkage_sound_function_get_failed) + "(" + errorCode + ")");
				}
			}else if(fd == getChannelDetailfd){
				getDataCount--;
				if(mfrmRemoteSettingMenuView.circleProgressBarView!=null&&getDataCount==0)
					mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				if(buf!=null&&!"".equals(buf)){
					JSONObject jsonObject = new JSONObject(buf);
					if(jsonObject.has("ret")){
						int ret = jsonObject.optInt("ret");
						if(ret == 0){
							JSONObject jsonObjectChannel = jsonObject.getJSONObject("content");
							JSONArray voiceUpload = jsonObjectChannel.getJSONArray("voice_upload");
							JSONArray audioFormat = jsonObjectChannel.getJSONArray("audio_format");
							JSONArray packageFormat = jsonObjectChannel.getJSONArray("package_format");
							List<Channel> channelList = host.getChannels();
							// Each array is applied index by index up to the shorter of the
							// channel list and the array. Example: 4 channels and voice_upload of
							// length 2 update channels 0 and 1, and channels 2 and 3 keep their
							// old values.
							if(channelList.size() < voiceUpload.length()){
								for(int i = 0; i < channelList.size(); i++){
									channelList.get(i).setVoiceUploadEnable((Integer)voiceUpload.opt(i));
								}
							}else{
								for(int i = 0; i < voiceUpload.length(); i++){
									channelList.get(i).setVoiceUploadEnable((Integer)voiceUpload.opt(i));
								}
							}
							
							if(channelList.size() < audioFormat.length()){
								for(int i = 0; i < channelList.size(); i++){
									channelList.get(i).setVoiceType((Integer)audioFormat.opt(i));
								}
							}else{
								for(int i = 0; i < audioFormat.length(); i++){
									channelList.get(i).setVoiceType((Integer)audioFormat.opt(i));
								}
							}
							
							if(channelList.size() < packageFormat.length()){
								for(int i = 0; i < channelList.size(); i++){
									channelList.get(i).setBoxPackage((Integer)packageFormat.opt(i));
								}
							}else{
								for(int i = 0; i < packageFormat.length(); i++){
									channelList.get(i).setBoxPackage((Integer)packageFormat.opt(i));
								}
							}
							// Rebuilt from the host's channels, so it reflects the values just
							// applied. The audio row is shown only when at least one channel has
							// voice upload enabled; otherwise it keeps its current state.
							audioChannels = setChannelInfoByHost();
							if(audioChannels.size()>0){
								mfrmRemoteSettingMenuView.setAudioView(true);
							}
						}else if(ret == -2){
							L.e("暂不支持语音上传");
							mfrmRemoteSettingMenuView.setAudioView(false);
						}else{
							mfrmRemoteSettingMenuView.setAudioView(false);
						}
					}else{
						mfrmRemoteSettingMenuView.setAudioView(false);
					}
				}else{
					L.e("MessageNotify buf == null");
				}
				
			}else if(fd==getAlertPlanChannelsfd){
				getDataCount--;
				if(mfrmRemoteSettingMenuView.circleProgressBarView!=null&&getDataCount==0)
					mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				if (buf != null && !"".equals(buf)) {
					 JSONObject jsonObject=new JSONObject(buf);
					 if(jsonObject.has("ret")){
						 int ret=jsonObject.getInt("ret");
						 if( ret == 0 ){
							 JSONObject object = jsonObject.getJSONObject("content");
							 JSONArray jsonArray=object.getJSONArray("state");
							 List<Channel>channelList=host.getChannels();
							 List<Channel>list = new ArrayList<Channel>();
							 // Only min(channels, states) entries are read. Example: 3 channels
							 // and state [1,0] update channels 0 and 1, and only channel 0 goes
							 // into the list.
							 if(channelList.size()>jsonArray.length()){
								 for(int i=0;i<jsonArray.length();i++){
									 channelList.get(i).setAlertPlanEnable((Integer)jsonArray.get(i));
									 if(channelList.get(i).getAlertPlanEnable()==1){
										 list.add(channelList.get(i));
									 }
								 }
							 }else{
								 for(int i=0;i<channelList.size();i++){
									 channelList.get(i).setAlertPlanEnable((Integer)jsonArray.get(i));
									 if(channelList.get(i).getAlertPlanEnable()==1){
										 list.add(channelList.get(i));
									 }
								 }
							 }
							 // The row is shown only when some channel has its plan enabled;
							 // otherwise it keeps its current state.
							 if(list.size()>0){
								 mfrmRemoteSettingMenuView.setAlartPlanView(true);
							 }
							 
							 alertPlanChannels=list;
						 }else{
							 BusinessController.getInstance().getLastErrorCode();
							 mfrmRemoteSettingMenuView.setAlartPlanView(false);
						 }
					 }else{
						 mfrmRemoteSettingMenuView.setAlartPlanView(false);
					 }
				}else{
					mfrmRemoteSettingMenuView.setAlartPlanView(false);
				}
			}
			else if(fd == getLightStatusfd){
				// The LED array is sized from ledcnt and filled from "ledvalue". flag becomes true
				// when any LED equals LIGHT_ON exactly. Example: [100,0] gives true, while [50,0]
				// gives false because only 100 counts as on.
				getDataCount--;
				if(mfrmRemoteSettingMenuView.circleProgressBarView!=null&&getDataCount==0)
					mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				if(buf != null&&!"".equals(buf)){
					JSONObject jsonObject = new JSONObject(buf);
					int ret = jsonObject.getInt("ret");
					if(ret == 0){
						JSONObject object = jsonObject.getJSONObject("content");
						int ledcnt = object.getInt("ledcnt");
						lightStatus.setLedcnt(ledcnt);
						int[] ledvalue = new int[ledcnt];
						JSONArray array = object.getJSONArray("ledvalue");
						for( int i = 0; i < array.length(); i++){
							ledvalue[i] = (Integer)array.get(i);
						}
						lightStatus.setLedvalue(ledvalue);
						lightStatus.setLedvaluesize(ledvalue.length);
						int count = 0;
						for(int i = 0; i < ledvalue.length; i++){
							if(ledvalue[i] == LIGHT_ON){
								count ++;
							}
						}
						if(count == 0){
							flag = false;
						}else{
							flag = true;
						}
						mfrmRemoteSettingMenuView.setLightSettingSwitchStatus(flag);
					}
					else{
						int errorCode = BusinessController.getInstance().getLastErrorCode();
						T.showShort(getApplicationContext(), getResources().getString(R.string.remote_setting_menu_get_light_status_failed) + "(" + errorCode + ")");
					}
				}
			}
			else if(fd == setLightStatusfd){
				if(mfrmRemoteSettingMenuView.circleProgressBarView!=null)
					mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				if(buf != null&&!"".equals(buf)){
					JSONObject jsonObject = new JSONObject(buf);
					int ret = jsonObject.getInt("ret");
					if(ret == 0){
						// On success flag follows the value just sent, so the next toggle goes the
						// other way.
						if(lightState == SET_LIGHT_STATUS_ON){
							flag = true;
						}else{
							flag = false;
						}
						mfrmRemoteSettingMenuView.setLightSettingSwitchStatus(flag);
					}
					else{
						// On failure every LED is rewritten to all LIGHT_ON or all LIGHT_OFF from
						// the unchanged flag, not to the exact per-LED values from before.
						// Example: [100,0,0] set to 0 fails with flag true and ends as
						// [100,100,100].
						int[] ledvalue = lightStatus.getLedvalue();
						for(int i = 0; i < ledvalue.length; i++){
							if(flag){
								ledvalue[i] = LIGHT_ON;
							}
							else{
								ledvalue[i] = LIGHT_OFF;
							}
						}
						lightStatus.setLedcnt(ledvalue.length);
						lightStatus.setLedvaluesize(ledvalue.length);
						int errorCode = BusinessController.getInstance().getLastErrorCode();
						T.showShort(getApplicationContext(), getResources().getString(R.string.remote_setting_menu_set_light_status_failed) + "(" + errorCode + ")");
					}
				}
			}else if(fd == getInfraredLamStatusfd){
				// The "enable" value becomes the cached status and the switch state. A reply
				// without "ret" changes nothing.
				getDataCount--;
				if(mfrmRemoteSettingMenuView.circleProgressBarView!=null&&getDataCount==0)
					mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				if(buf != null&&!"".equals(buf)){
					JSONObject jsonObject = new JSONObject(buf);
					if(jsonObject.has("ret")){
						int ret = jsonObject.getInt("ret");
						if(ret == 0){
							JSONObject content = jsonObject.getJSONObject("content");
							int type=content.getInt("enable");
							infraredLamStatus=type;
							mfrmRemoteSettingMenuView.updateRedLightEnable(infraredLamStatus);
						}
						else{
							int errorCode = BusinessController.getInstance().getLastErrorCode();
							T.showShort(getApplicationContext(), getResources().getString(R.string.remote_setting_menu_get_infrared_lamp_status_failed)+ "(" + errorCode + ")");
						}
					}
				}
			}else if(fd == setInfraredLamStatusfd){
				// On success the requested value is read back from para and cached. On failure
				// only the view is set to the opposite of the request and infraredLamStatus is
				// left unchanged. Example: a failed request for 1 shows 0.
				if(mfrmRemoteSettingMenuView.circleProgressBarView!=null)
					mfrmRemoteSettingMenuView.circleProgressBarView.hideProgressBar();
				if(buf != null&&!"".equals(buf)){
					JSONObject jsonObject = new JSONObject(buf);
					if(jsonObject.has("ret")){
						int ret = jsonObject.getInt("ret");
						if(ret == 0){
							infraredLamStatus=para.getEnable();
							mfrmRemoteSettingMenuView.updateRedLightEnable(infraredLamStatus);
						}else{
							int type=para.getEnable();
							if(type==TURN_ON_STATUS){
								type=TURN_OFF_STATUS;
							}else{
								type=TURN_ON_STATUS;
							}
							mfrmRemoteSettingMenuView.updateRedLightEnable(type);
							int errorCode = BusinessController.getInstance().getLastErrorCode();
							T.showShort(getApplicationContext(), getResources().getString(R.string.smart_camera_ext_dev_setting_fail)+ "(" + errorCode + ")");
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when host is null or has no channels; otherwise a new list, possibly empty,
	 * holding the same Channel objects whose voiceUploadEnable is 1.
	 */
	private List<Channel> setChannelInfoByHost(){
		List<Channel> channelList=null;
		if(host!=null&&host.getChannels().size()>0){
			channelList = new ArrayList<Channel>();
			for(int i=0;i<host.getChannels().size();i++){
				if(host.getChannels().get(i).getVoiceUploadEnable()==1){
					channelList.add(host.getChannels().get(i));
				}
			}
		}
		return channelList;
	}
	
	/**
	 * Returns false when alarmConfig is null, ret is non-zero or any key is missing. Fields are
	 * written to alarmConfig one by one, so those set before a failure keep their new values. The
	 * view is updated only after every part has been read.
	 */
	private Boolean parseExtDecDetail(String buf) {
		if (alarmConfig == null) {
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(buf);
			int ret = jsonObject.getInt("ret");
			if (ret != 0) {
				return false;
			}
			JSONObject jsonContent = jsonObject.getJSONObject("content");
			if (jsonContent == null) {
				return false;
			}
			alarmConfig.setAlarm_enable(jsonContent.getInt("alarm_enable"));
			alarmConfig.setAlarm_type(jsonContent.getInt("alarm_type"));
			alarmConfig.setDisarm_enable(jsonContent.getInt("disarm_enable"));
			alarmConfig.setTemp_up(jsonContent.getInt("temp_up"));

			JSONArray linkInfoArray = jsonContent.getJSONArray("LinkInfo");
			if (linkInfoArray == null) {
				return false;
			}
			// Each entry needs type, id, enable and name. A missing key throws before setInfo, so
			// the earlier LinkInfo list stays in alarmConfig.
			List<LinkInfo> linkInfoList = new ArrayList<LinkInfo>();
			for (int i = 0; i < linkInfoArray.length(); i++) {
				LinkInfo linkInfo = new LinkInfo();
				JSONObject linkInfoObj = linkInfoArray.getJSONObject(i);
				if (linkInfoObj != null) {
					linkInfo.setType(linkInfoObj.getInt("type"));
					linkInfo.setId(linkInfoObj.getInt("id"));
					linkInfo.setEnable(linkInfoObj.getInt("enable"));
					linkInfo.setName(linkInfoObj.getString("name"));
					linkInfoList.add(linkInfo);
				}
			}
			alarmConfig.setInfo(linkInfoList);

			JSONObject jsonTimeSeg = jsonContent.getJSONObject("time_seg");
			if (jsonTimeSeg == null) {
				return false;
			}
			// A new time segment is built on every call, so an earlier one is only replaced when
			// this step is reached.
			alarmTimeSegment =  new AlarmTimeSegment();
			alarmTimeSegment.setStart_hour(jsonTimeSeg.getInt("start_hour"));
			alarmTimeSegment.setStart_minute(jsonTimeSeg.getInt("start_minute"));
			alarmTimeSegment.setStart_second(jsonTimeSeg.getInt("start_second"));
			alarmTimeSegment.setStop_hour(jsonTimeSeg.getInt("stop_hour"));
			alarmTimeSegment.setStop_minute(jsonTimeSeg.getInt("stop_minute"));
			alarmTimeSegment.setStop_second(jsonTimeSeg.getInt("stop_second"));
			JSONArray daylistArray = jsonTimeSeg.getJSONArray("day_list");
			if (daylistArray == null) {
				return false;
			}
			// The day list is copied into an int array of the same length in order.
			int[] dayListTemp = new int[daylistArray.length()];
			for (int i = 0; i < daylistArray.length(); i++) {
				dayListTemp[i] = daylistArray.getInt(i);
			}
			alarmTimeSegment.setDay_list(dayListTemp);
			alarmConfig.setTime_seg(alarmTimeSegment);
			mfrmRemoteSettingMenuView.initDevConfig(alarmConfig);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Runs the queued reads on the thread that created it in onCreateFunc. Codes 0 to 4 map to
	 * audio details, alert plan channels, alarm config, light status and infrared status; any
	 * other code is ignored.
	 */
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				getAudioChannelDetails();
			}else if(msg.what == 1){
				getAlertPlanChannel();
			}else if(msg.what == 2 ){
				getExtDevDetail();
			}else if(msg.what ==3){
				getLightStatus();
			}else if(msg.what==4){
				getInfraredLamStatus();
			}
		}
		
	}

	@Override
	protected void onPause() {
		// Page statistics end here to pair with onPageStart in onResume.
		super.onPause();
		MobclickAgent.onPageEnd("远程配置-菜单");
		MobclickAgent.onPause(this);
		// Only onCreateFunc advances requestIndex, so this reset matters only if reads are queued
		// again after this point.
		requestIndex=0;
	}

	@Override
	protected void onDestroy() {
		// Stops every task still held and clears its handle, so no late reply can match a field.
		super.onDestroy();
		if(getAlarmPushEnablefd != -1){
			BusinessController.getInstance().stopTask(getAlarmPushEnablefd);
			getAlarmPushEnablefd = -1;
		}
		if(setAlarmPushEnablefd != -1){
			BusinessController.getInstance().stopTask(setAlarmPushEnablefd);
			setAlarmPushEnablefd = -1;
		}
		if(basicInformationfd != -1){
			BusinessController.getInstance().stopTask(basicInformationfd);
			basicInformationfd = -1;
		}
		if(getAlertPlanChannelsfd != -1)
		{
			BusinessController.getInstance().stopTaskEx(getAlertPlanChannelsfd);
			getAlertPlanChannelsfd = -1;
		}
		if(getChannelDetailfd != -1){
			BusinessController.getInstance().stopTaskEx(getChannelDetailfd);
			getChannelDetailfd = -1;
		}
		// Drops reads that are still waiting on the handler, so none of them starts after the
		// screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		if(getLightStatusfd != -1){
			BusinessController.getInstance().stopTaskEx(getLightStatusfd);
			getLightStatusfd = -1;
		}
		if(setLightStatusfd != -1){
			BusinessController.getInstance().stopTaskEx(setLightStatusfd);
			setLightStatusfd = -1;
		}
		if(getInfraredLamStatusfd != -1){
			BusinessController.getInstance().stopTaskEx(getInfraredLamStatusfd);
			getInfraredLamStatusfd = -1;
		}
		if(setInfraredLamStatusfd != -1){
			BusinessController.getInstance().stopTaskEx(setInfraredLamStatusfd);
			setInfraredLamStatusfd = -1;
		}
	}
}
