/*
 * Loads one channel's recording schedule from a device, lets the user edit it through the view,
 * and writes it back; for smart cameras it also reads and writes an alarm-record enable flag.
 * getBundleData supplies host, channel and the login handle logonfd, and onCreateFunc reads host
 * directly, so host must be set first. Every request follows the same steps: stop any pending task
 * held in the same handle field, show the progress bar, create the task with sdkGetConfigEx or
 * sdkSetconfigEx, then startTask it. Replies reach MessageNotify, which matches fd against the
 * four stored handles to pick the branch. onClickBack and onDestroy stop any handle still set.
 */
package com.mobile.device.remotesetting;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.ConfigAlarmRecordEnable;
import com.mobile.common.po.RecRule;
import com.mobile.common.po.ServerTimeRecordEnable;
import com.mobile.common.po.TaskSchedule;
import com.mobile.common.util.CheckWgVersionUtil;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.CloudRecordTemplate;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程配置-录像配置-模式配置
 */
public class MfrmRemoteSettingRecordModeConfigurationController extends BaseController implements
        MfrmRemoteSettingRecordModeConfigurationView.MfrmRemoteSettingRecordModeConfigurationViewDalegate {

	/**
	 * View that draws the schedule and calls back into this controller through the delegate
	 * interface.
	 */
	private MfrmRemoteSettingRecordModeConfigurationView remoteSettingRecordModeConfigurationViewMfrm;

	/**
	 * Values from COPY_TO_SAVE to SELECT_WEEK_SUNDAY are compared with the resultCode in
	 * onActivityResult, not the requestCode, because every launch here uses requestCode 0.
	 */
	private final int COPY_TO_SAVE = 30;
	private final int STRAGE_TIME = 20;
	Intent intent;
	private final int SELECT_WEEK_MONDAY = 11;
	private final int SELECT_WEEK_TUESDAY = 12;
	private final int SELECT_WEEK_WEDNESDAY = 13;
	private final int SELECT_WEEK_THURSDAY = 14;
	private final int SELECT_WEEK_FRIDAY = 15;
	private final int SELECT_WEEK_SATURDAY = 16;
	private final int SELECT_WEEK_SUNDAY = 17;
	/**
	 * Task handles for the four requests; -1 means no task is pending, and a new request stops the
	 * old task first.
	 */
	private int saveRecordModefd = -1;
	private int getRecordModefd = -1;
	private int getAlarmRecord = -1;
	private int setAlarmRecord = -1;
	
    private Host host;
    private Channel channel;
    /**
     * Login handle taken from LogonController in getBundleData; -1 blocks every request with a
     * "cannot set" toast.
     */
    private int logonfd = -1;

    /**
     * Filled by getJsonContent from the device reply; getRecordModeInfo builds its own local
     * request object instead of using this field.
     */
    ServerTimeRecordEnable servertimeRecordEnable = null;
    CloudRecordTemplate template = new CloudRecordTemplate();
    
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		 setContentView(R.layout.activity_remote_setting_record_mode_configuration_controller);
		 remoteSettingRecordModeConfigurationViewMfrm = (MfrmRemoteSettingRecordModeConfigurationView) findViewById(R.id.remote_setting_record_mode_configration_view);
		 remoteSettingRecordModeConfigurationViewMfrm.setDelegate(this);
		 // Sets the title from the channel caption before the schedule request starts.
		 setTittle();
		 
		 getRecordModeInfo();
		
		 // The alarm-record row is only requested for smart cameras reached over DDNS, or ones
		 // that pass the isNewWgVersion(1005, ...) check; every other case hides the row.
		 if (host.getiDevTypeId()==DevType.SmartCamera.getValue()) {
			  if (host.getiCurConntype()==ConnType.DDNS.getValue()) {
				  getAlarmRecordEnable();
			  }else if (CheckWgVersionUtil.isNewWgVersion(1005, host.getWgVersion())
					  &&host.getiDevTypeId()!=DevType.NetVideoServer.getValue()) {
					 getAlarmRecordEnable();
			}else {
				remoteSettingRecordModeConfigurationViewMfrm.setllAlarmRecordView(false);
			} 
		  
		 }else {
			remoteSettingRecordModeConfigurationViewMfrm.setllAlarmRecordView(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd must use the same page name string so the analytics page
		// session pairs up.
		MobclickAgent.onPageStart("远程配置-录像配置-模式配置");
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("远程配置-录像配置-模式配置");
		MobclickAgent.onPause(this);
	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size,
			Object udata) {
		
	}

    /**
     * Shows the channel caption as the title; with no channel it only logs and the title stays
     * unchanged.
     */
    public void setTittle() {
        if(channel==null){
            L.e("channel == null");
        } else {
            String  channelName = channel.getStrCaption();
            remoteSettingRecordModeConfigurationViewMfrm.setTittle(channelName);
        }
    }
	/**
	 * Requests the stored schedule for the channel; without a login, or when the task cannot be
	 * created or started, it toasts and closes the screen, since the page has nothing to show.
	 */
	private void getRecordModeInfo() {
        if (logonfd == -1) {
            T.showShort(this, this.getResources().getString(R.string.device_detail_cannotSet));
            onClickBack();
            return;
        }
        // A repeated call stops the earlier task so only one reply can match getRecordModefd.
        if(getRecordModefd != -1) {
        	BusinessController.getInstance().stopTaskEx(getRecordModefd);
        	getRecordModefd = -1;
        }
        remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.showProgressBar();
        ServerTimeRecordEnable servertimeRecordEnable = new ServerTimeRecordEnable();
        // The request object is typed 1, the same type onClickSave writes back.
        servertimeRecordEnable.setType(1);
        int iChannelNo = 1;
        if (host != null) {
            // Device channel numbers start at 1: a plain IP camera always uses 1, other devices
            // use the list index plus one, so index 3 becomes channel 4.
            iChannelNo = (host.getiDevTypeId() == DevType.IpCamera.getValue()) ? 1 : channel.getiNum() + 1;//普通IPC主动获取通道号为1
        }
        getRecordModefd = BusinessController.getInstance().sdkGetConfigEx(logonfd, iChannelNo, SDKMacro.GET_STORAGE_SCHEDULE, servertimeRecordEnable, messageCallBack);
        if (getRecordModefd == -1) {
        	if(remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
        		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
        	}
            T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
            onClickBack();
        } else {
        	// startTask returns 0 on success; any other value is treated as a failure and handled
        	// like a failed creation.
        	if(0 != BusinessController.getInstance().startTask(getRecordModefd)){
        		if(remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
            		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
            	}
        		L.e("!startTask");
        		T.showShort(this, getResources().getString(R.string.remote_setting_get_param_failed));
            	onClickBack();
        	}
        }
	}
	
	/**
	 * Reads the alarm-record enable flag for the channel; unlike the schedule request, a failure
	 * here only toasts and the screen stays open.
	 */
	private void getAlarmRecordEnable() {
		if(logonfd==-1) {
			T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.device_detail_cannotSet));
			return;
		}
		if(getAlarmRecord!=-1) {
			BusinessController.getInstance().stopTaskEx(getAlarmRecord);
			getAlarmRecord = -1;
		}
		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.showProgressBar();
		ConfigAlarmRecordEnable configAlarmEnable = new ConfigAlarmRecordEnable();
		// Always sends the channel index plus one, with no plain-IP-camera case.
		getAlarmRecord= BusinessController.getInstance().sdkGetConfigEx(logonfd, channel.getiNum() + 1, SDKMacro.GET_ALARM_RECORD_ENABLE, configAlarmEnable, messageCallBack);
		if(getAlarmRecord==-1){
			if(remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
        		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
        	}
			T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_record_mode_alarm_recording_enable_fail));
		
		}else{
			if(0 != BusinessController.getInstance().startTask(getAlarmRecord)){
        		if(remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
            		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
            	}
        		L.e("!startTask");
        		T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_record_mode_alarm_recording_enable_fail));
            	}
        }
	}
	
	/**
	 * Writes the enable value chosen in the view; on any failure setAlarmRecordFailView is called
	 * so the switch goes back to the device's state.
	 */
	private void setAlarmRecordEnable(int enable) {
		if(logonfd==-1) {
			T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.device_detail_cannotSet));
			return;
		}
		if(setAlarmRecord!=-1) {
			BusinessController.getInstance().stopTaskEx(setAlarmRecord);
			setAlarmRecord = -1;
		}
		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.showProgressBar();
		ConfigAlarmRecordEnable configAlarmEnable = new ConfigAlarmRecordEnable();
		configAlarmEnable.setEnable(enable);
		// The channel number goes both into the payload and into the call arguments.
		configAlarmEnable.setChannel(channel.getiNum() + 1);
		setAlarmRecord= BusinessController.getInstance().sdkSetconfigEx(logonfd, channel.getiNum() + 1, SDKMacro.SET_ALARM_RECORD_ENABLE, configAlarmEnable, messageCallBack);
		
		if(setAlarmRecord==-1){
			if(remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
        		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
        	}
			T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_record_mode_alarm_recording_enable_set_fail));
			remoteSettingRecordModeConfigurationViewMfrm.setAlarmRecordFailView();
		}else {
			if(0 != BusinessController.getInstance().startTask(setAlarmRecord)){
        		if(remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
            		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
            	}
        		L.e("!startTask");
        		T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_record_mode_alarm_recording_enable_set_fail));
        		remoteSettingRecordModeConfigurationViewMfrm.setAlarmRecordFailView();
        	} 
			
		}
	}
	
	@Override
    protected void getBundleData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // A missing "position" extra reads as 0, which selects the first channel of the host.
            int postion = bundle.getInt("position");
            this.host = (Host) bundle.getSerializable("Host");
            this.channel = host.getChannels().get(postion);
            // The login handle is looked up by the host id; -1 means the device is not logged in.
            logonfd = LogonController.getInstance().getLogonFd(host.getStrId());
        }
    }

	@Override
	public void onClickDateWeek() {
		intent = new Intent();
		intent.setClass(MfrmRemoteSettingRecordModeConfigurationController.this,MfrmRemoteSettingRecordModeConfigrationWeekSelect.class);
		MfrmRemoteSettingRecordModeConfigurationController.this.startActivityForResult(intent, 0);
	}
	
	@Override
	public void onClickCopyTo() {
	    MobclickAgent.onEvent(MfrmRemoteSettingRecordModeConfigurationController.this, "android_remote_record_copyto", ViewMap.view(MfrmRemoteSettingRecordModeConfigurationController.class));
		intent = new Intent();
		intent.setClass(MfrmRemoteSettingRecordModeConfigurationController.this,MfrmRemoteSettingRecordModeConfigrationCopyToSelect.class);
		MfrmRemoteSettingRecordModeConfigurationController.this.startActivityForResult(intent, 0);
	}
	@Override
	public void onClickStorageTime() {
		intent = new Intent();
		intent.setClass(MfrmRemoteSettingRecordModeConfigurationController.this,
				MdlgRemoteSettingRecordModeStorageTime.class);
		MfrmRemoteSettingRecordModeConfigurationController.this.startActivityForResult(intent, 0);
		
	}
	@Override
	public void onClickSave(ServerTimeRecordEnable servertimeRecordEnable) {
	     MobclickAgent.onEvent(MfrmRemoteSettingRecordModeConfigurationController.this, "android_remote_record_type", ViewMap.view(MfrmRemoteSettingRecordModeConfigurationController.class));
		if(logonfd==-1) {
			T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.device_detail_cannotSet));
			return;
		}
		if(saveRecordModefd != -1) {
			BusinessController.getInstance().stopTaskEx(saveRecordModefd);
			saveRecordModefd = -1;
		}
		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.showProgressBar();
	
		int iChannelNo = 1;
        if (host != null) {
            iChannelNo = host.getiDevTypeId() == DevType.IpCamera.getValue() ? 1 : channel.getiNum() + 1;//普通IPC通道号为1  
        }
        servertimeRecordEnable.setType(1);
        servertimeRecordEnable.setStorage_time(-1);
		// Smart cameras over DDNS get task_enable 1 when checkTaskEnable finds a usable timed rule
		// and 2 when not; every other device or connection sends 0.
		if (host!=null &&  host.getiDevTypeId() == DevType.SmartCamera.getValue()) {
			if (host.getiCurConntype() == ConnType.DDNS.getValue()) {
				int taskEnable=checkTaskEnable(servertimeRecordEnable);
				if(taskEnable>0){
					servertimeRecordEnable.setTask_enable(1);	//存在有效的定时录像规则
				}else{
					servertimeRecordEnable.setTask_enable(2);
				}
			}else {
				
				servertimeRecordEnable.setTask_enable(0);
			}
		}else {
				
			servertimeRecordEnable.setTask_enable(0); 
		}
 
        saveRecordModefd = BusinessController.getInstance().sdkSetconfigEx(logonfd, iChannelNo, SDKMacro.SET_STORAGE_SCHEDULE, servertimeRecordEnable, messageCallBack);
		// The failure toast and the all-day revert sit inside the progress-bar null check, and the
		// revert only runs while the view's isClickSave is false.
		if(saveRecordModefd == -1){
			if(remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
        		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
        		T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_network_configuration_save_failed));
        		if (!remoteSettingRecordModeConfigurationViewMfrm.isClickSave) {
					remoteSettingRecordModeConfigurationViewMfrm.setAllDayFailView();
				}
			}
        }else{
        	if(0 != BusinessController.getInstance().startTask(saveRecordModefd)){
        		if(remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
            		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
            		T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_network_configuration_save_failed));
            		if (!remoteSettingRecordModeConfigurationViewMfrm.isClickSave) {
    					remoteSettingRecordModeConfigurationViewMfrm.setAllDayFailView();
    				}
            	}
        		L.e("!startTask");
        	}
        }
	}

	/**
	 * Returns 1 as soon as any day holds a rule with end_time greater than start_time and mode 1,
	 * else 0; the labelled break stops at the first match, so the count never exceeds 1.
	 */
	private int checkTaskEnable(ServerTimeRecordEnable servertimeRecordEnable) {
		int taskEnable = 0;
    	if(servertimeRecordEnable!=null){
    		loop:
    		for(int i=0;i<7;i++){
    			// A null payload or a null time_record returns 0, which onClickSave turns into
    			// task_enable 2.
    			if (null==servertimeRecordEnable.getTime_record()) {
					return 0;
				}
    			RecRule[] recRules = servertimeRecordEnable.getTime_record()[i].getRec_rule();
    			for(int j=0;j<recRules.length;j++){
    				// Example: a rule from 0 to 0 with mode 1 is skipped because its span is
    				// empty, while a rule from 3600 to 7200 with mode 1 makes the result 1.
    				if(recRules[j].getEnd_time()>recRules[j].getStart_time()&&recRules[j].getMode()==1){
    					taskEnable++;
    					break loop;
    				}
    			}
    		}
    		return taskEnable;
    	}else{
    		return 0;
    	}

	}

	@Override
	public void onClickBack() {
		if (saveRecordModefd != -1) {
            BusinessController.getInstance().stopTaskEx(saveRecordModefd);
            saveRecordModefd = -1;
        }
		
		if (getRecordModefd != -1) {
            BusinessController.getInstance().stopTaskEx(getRecordModefd);
            getRecordModefd = -1;
        }
		if (getAlarmRecord != -1) {
            BusinessController.getInstance().stopTaskEx(getAlarmRecord);
            getAlarmRecord = -1;
        }
		if (setAlarmRecord != -1) {
            BusinessController.getInstance().stopTaskEx(setAlarmRecord);
            setAlarmRecord = -1;
        }
		finish();
	}

	@Override
	public void onClickSaveaAlarmRecord(int enable) {
		setAlarmRecordEnable(enable);	 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data == null) {
			L.e("data == null");
		} else {
			switch (resultCode) {
			case COPY_TO_SAVE:
				List<String> copyToList = data.getStringArrayListExtra("CopyTo");
				List<Integer> copyToNumList = data.getIntegerArrayListExtra("CopyToNum");
				String copyTo = "";
				// Names are joined with no separator, so ["Mon", "Tue"] gives "MonTue"; the
				// numeric list is passed to the view separately.
				for (int i = 0; i < copyToList.size(); i++) {
					copyTo = copyTo + copyToList.get(i);//追加在一起
				}
				remoteSettingRecordModeConfigurationViewMfrm.setCopyTo(copyTo);
				remoteSettingRecordModeConfigurationViewMfrm.setCopyToNum(copyToNumList);
				break;
			case STRAGE_TIME:
				// A missing StrageTime extra falls back to 1.
				int storageTime = data.getIntExtra("StrageTime", 1);
				remoteSettingRecordModeConfigurationViewMfrm.setStorageTime(storageTime);
				break;
			// Codes 11 to 17 map to day indexes 0 to 6 in the view, which is the code minus 11.
			case SELECT_WEEK_MONDAY:
				String week = data.getStringExtra("Week");
				remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(week, 0);
				break;
			case SELECT_WEEK_TUESDAY:
				String week1 = data.getStringExtra("Week");
				remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(week1, 1);
				break;
			case SELECT_WEEK_WEDNESDAY:
				String week2 = data.getStringExtra("Week");
				remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(week2, 2);
				break;
			case SELECT_WEEK_THURSDAY:
				String week3 = data.getStringExtra("Week");
				remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(week3, 3);
				break;
			case SELECT_WEEK_FRIDAY:
				String week4 = data.getStringExtra("Week");
				remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(week4, 4);
				break;
			case SELECT_WEEK_SATURDAY:
				String week5 = data.getStringExtra("Week");
				remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(week5, 5);
				break;
			case SELECT_WEEK_SUNDAY:
				String week6 = data.getStringExtra("Week");
				remoteSettingRecordModeConfigurationViewMfrm.setWeekTime(week6, 6);
				break;

			default:
				break;
			}
		}
		
		
	}
	/**
	 * Builds a ServerTimeRecordEnable from the reply content: storage_time, then up to seven days
	 * of up to four rules each, then hands it to the view.
	 */
	private void getJsonContent(JSONObject jsonContent) {
		if (jsonContent == null || "".equals(jsonContent)) {
			return;
		}
		// The field is replaced on every parse, so it always reflects the latest reply.
		servertimeRecordEnable = new ServerTimeRecordEnable();
		try {
			servertimeRecordEnable.setStorage_time(jsonContent.getInt("storage_time"));

			JSONArray jsonArray = jsonContent.getJSONArray("time_record");
			// Days missing from the JSON leave null slots in the seven-day array; more than seven
			// days or four rules in a day throws ArrayIndexOutOfBoundsException, which this
			// JSONException catch does not handle, so it reaches the catch in MessageNotify.
			TaskSchedule task_schedule[] = new TaskSchedule[7];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.get(i);
				JSONArray jsonArr = json.getJSONArray("rec_rule");

				TaskSchedule taskSchedule = new TaskSchedule();
				RecRule[] rec_rule = new RecRule[4];
				for (int j = 0; j < jsonArr.length(); j++) {
					RecRule recRule = new RecRule();
					json = (JSONObject) jsonArr.get(j);
					recRule.setEnable(json.getInt("enable"));
					recRule.setMode(json.getInt("mode"));
					recRule.setStart_time(json.getInt("start_time"));
					recRule.setEnd_time(json.getInt("end_time"));
					rec_rule[j] = recRule;
					// The same rule array is set again on each pass; a day whose rec_rule list is
					// empty never gets an array set.
					taskSchedule.setRec_rule(rec_rule);
				}
				task_schedule[i] = taskSchedule;
				servertimeRecordEnable.setTime_record(task_schedule);

			}

			remoteSettingRecordModeConfigurationViewMfrm.updateRecordMode(servertimeRecordEnable);
			// An all-day schedule hides the timed-recording view and any other schedule shows it.
			if(remoteSettingRecordModeConfigurationViewMfrm.isAllDayRecord(servertimeRecordEnable)) {
				remoteSettingRecordModeConfigurationViewMfrm.setTimerRecordingView(false);
			} else {
				remoteSettingRecordModeConfigurationViewMfrm.setTimerRecordingView(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		int ret = -1;
		try {
			if(fd == saveRecordModefd){
			    if(remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
            		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
			    }
				// An empty reply to a save is only logged, with no toast.
				if(buf == null || "".equals(buf)) {
					L.e("MessageNotify buf == null");
				}
				else {
					JSONObject obj = new JSONObject(buf);
					ret = obj.getInt("ret");
					if(ret == 0) {
						T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_record_mode_timing_set_success));
					} else {
					    int errorCode = BusinessController.getInstance().getLastErrorCode();
						T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_network_configuration_save_failed)+"("+errorCode+")");
						if (!remoteSettingRecordModeConfigurationViewMfrm.isClickSave) {
							remoteSettingRecordModeConfigurationViewMfrm.setAllDayFailView();
						}
					}
				}
			}else if(fd == getRecordModefd){
				if(remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
            		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
            	}
				if(buf == null || "".equals(buf)) {
					L.e("MessageNotify buf == null");
				}
				else {
					JSONObject obj = new JSONObject(buf);
					ret = obj.getInt("ret");
					if(ret == 0) {
						JSONObject jsonContent = obj.getJSONObject("content");
						getJsonContent(jsonContent);
					} else {
					    int errorCode = BusinessController.getInstance().getLastErrorCode();
						T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_get_param_failed) + "(" + errorCode + ")");
						onClickBack();
					}
				}
			}else if(fd == getAlarmRecord){
				if(remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
            		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
            	}
				if(buf == null || "".equals(buf)) {
					L.e("MessageNotify buf == null");
					T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_record_mode_alarm_recording_enable_fail));
				} else {
					JSONObject obj = new JSONObject(buf);
					ret = obj.getInt("ret");
					if(ret == 0) {
						int enable = obj.getJSONObject("content").getInt("enable");
						if(enable ==1){
							remoteSettingRecordModeConfigurationViewMfrm.setImgbtnAlarmEnable(true);
						}else{
							remoteSettingRecordModeConfigurationViewMfrm.setImgbtnAlarmEnable(false);
						}
	
					} else {
					    int errorCode = BusinessController.getInstance().getLastErrorCode();
						T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_record_mode_alarm_recording_enable_fail) + "(" + errorCode + ")");
					}
				}
			}else if(fd == setAlarmRecord){
				if(remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView != null) {
            		remoteSettingRecordModeConfigurationViewMfrm.circleProgressBarView.hideProgressBar();
            	}
				if(buf == null || "".equals(buf)) {
					L.e("MessageNotify buf == null");
					T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_record_mode_alarm_recording_enable_set_fail));
					remoteSettingRecordModeConfigurationViewMfrm.setAlarmRecordFailView();
				} else {
					JSONObject obj = new JSONObject(buf);
					ret = obj.getInt("ret");
					if(ret == 0) {
						T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_record_mode_alarm_recording_enable_set_success));
					} else {
					    int errorCode = BusinessController.getInstance().getLastErrorCode();
						T.showShort(MfrmRemoteSettingRecordModeConfigurationController.this, getResources().getString(R.string.remote_setting_record_mode_alarm_recording_enable_set_fail) + "(" + errorCode + ")");
						remoteSettingRecordModeConfigurationViewMfrm.setAlarmRecordFailView();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getRecordModefd != -1) {
            BusinessController.getInstance().stopTaskEx(getRecordModefd);
            getRecordModefd = -1;
        }
		if (saveRecordModefd != -1) {
            BusinessController.getInstance().stopTaskEx(saveRecordModefd);
            saveRecordModefd = -1;
        }
		if (getAlarmRecord != -1) {
            BusinessController.getInstance().stopTaskEx(getAlarmRecord);
            getAlarmRecord = -1;
        }
		if (setAlarmRecord != -1) {
            BusinessController.getInstance().stopTaskEx(setAlarmRecord);
            setAlarmRecord = -1;
        }
	}
}
