/*
 * Activity that lists a host's channels either for alert-plan protection (fromFlag 0) or for voice
 * upload (fromFlag 1), and keeps per-channel state in step with the device. Each device request is
 * created through BusinessController, started with startTask, and its task handle is kept in one
 * of the four fd fields. Replies all arrive in MessageNotify, which picks the branch by matching
 * the incoming fd against those fields and then updates the channel objects and redraws the view.
 * Arming or disarming records the requested enable value and scope first, so the reply branch
 * knows which rows to change. onDestroy stops any task whose handle is still set.
 */
package com.mobile.device.remotesetting.alertball;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.AlertPlanChannelsStatus;
import com.mobile.common.po.ChannelProtectEnable;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MfrmAlertPlanChannelController extends BaseController implements MfrmAlertPlanChannelView.MfrmChanneitListWithAlarmViewDelegate {

	/**
	 * Custom view inflated in onCreateFunc; it calls back into this class through the delegate
	 * interface.
	 */
	private MfrmAlertPlanChannelView mfrmAlertPlanChannelView;
	private Host host = null;
	/**
	 * Channels shown in the list; MessageNotify may replace it with a filtered list, and positions
	 * passed to other screens index into it.
	 */
	private List<Channel> channels = null;
	/**
	 * Task handles for each kind of request; -1 means no task is outstanding, and MessageNotify
	 * routes a reply by comparing its fd with these values.
	 */
	private int getAlertPlanChannelsfd = -1;
	/**
	 * Screen mode: 0 for alert-plan channels, 1 for voice-upload channels, -1 when no extras were
	 * passed.
	 */
	private int fromFlag = -1;
	private int getChannelDetailfd = -1;
	private int setChannelsAlertPlanEnablefd = -1;
	private int getChannelsAlertPlanStatusfd=-1;
	/**
	 * Enable value of the last arm/disarm request (1 arm, otherwise disarm), read by MessageNotify
	 * to choose which status to write and which toast to show.
	 */
	private int curSetEnable = -1;
	/**
	 * Request code that lets onActivityResult recognise the reply from the alert-plan selection
	 * screen.
	 */
	private static final int SET_CHANNEL_ALERT_PLAN = 100;
	/**
	 * Scope of the last arm/disarm request: true for every listed channel, false for only the
	 * selected ones.
	 */
	private boolean isAKeySelect = false;
	
	@Override
	protected void getBundleData() {

		// With no extras the method returns early and fromFlag stays -1, so onCreateFunc shows no
		// list.
		Bundle bundle = getIntent().getExtras();
		if (null==bundle) {
			return;
		}

		host = (Host) bundle.getSerializable("Host");
		channels = (List<Channel>) bundle.getSerializable("channel");
		// Bundle.getInt returns 0 for a missing key, so extras without "fromFlag" put the screen
		// into alert-plan mode rather than leaving -1.
		fromFlag = bundle.getInt("fromFlag");
		if (fromFlag == -1) {

		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alert_plan_channel_controller);
		
		mfrmAlertPlanChannelView = (MfrmAlertPlanChannelView) findViewById(R.id.mfrmAlertPlanChannelView);
		mfrmAlertPlanChannelView.setDelegate(this);
		mfrmAlertPlanChannelView.setTitle(host);
		// The view is set up with the mode before any list is shown, because showUpdatelist and
		// later updates depend on it.
		mfrmAlertPlanChannelView.initData(fromFlag);
		
		if (channels != null && channels.size() > 0) {
			if (fromFlag != -1) {
				mfrmAlertPlanChannelView.showUpdatelist(channels);
				
				if (fromFlag==0) {
					// Only alert-plan mode asks the device for the current arm state of each
					// channel; voice-upload mode shows the passed list as it is.
					getChanelsAlertPlanStatus();
				}
			}
		} else {
			// 没有通道
			mfrmAlertPlanChannelView.showNoChannelTxt();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (fromFlag==0) {
			MobclickAgent.onPageStart("警戒预案-通道列表"); // 手动统计页面
		}
		else if (fromFlag == 1) {
			MobclickAgent.onPageStart("语音上传-通道列表"); // 手动统计页面
		}
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (fromFlag==0) {
			MobclickAgent.onPageEnd("警戒预案-通道列表"); // 手动统计页面
		}
		else if (fromFlag == 1) {
			MobclickAgent.onPageEnd("语音上传-通道列表"); // 手动统计页面
		}
		MobclickAgent.onPause(this); // 手动统计页
	}
	
	/**
	 * 获取当前通道的警戒状态
	 */
	private void getChanelsAlertPlanStatus(){
		// The host must have a login handle; -1 means it is not logged in, so the user is told the
		// setting cannot be made.
		int logonHostfd = LogonController.getInstance().getLogonFd(
				host.getStrId());
		
		if (logonHostfd == -1) {
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		if (null==channels || channels.size()<1) {
			return;
		}
		
		mfrmAlertPlanChannelView.circleProgressBarView.showProgressBar();
		
		// Stops a previous status request so only one is outstanding and a late reply cannot match
		// the reused field.
		if (getChannelsAlertPlanStatusfd != -1) {
			BusinessController.getInstance().stopTaskEx(
					getChannelsAlertPlanStatusfd);
			getChannelsAlertPlanStatusfd = -1;
		}
		AlertPlanChannelsStatus alertPlanChannelsStatus=new AlertPlanChannelsStatus();
		
		alertPlanChannelsStatus.setAlertType(1);
		
		// Both arrays are sized to the channel count; state_list is sent zero-filled and the
		// device fills the states in its reply.
		int[] chn=new int[channels.size()];
		int[] chstatus=new int[channels.size()];
		for (int i = 0; i < channels.size(); i++) {
			// Channel numbers are sent one above getiNum(), e.g. a channel with iNum 0 is sent as
			// 1.
			chn[i]=channels.get(i).getiNum()+1;
		}
		
		alertPlanChannelsStatus.setChn_list(chn);
		alertPlanChannelsStatus.setState_list(chstatus);
		alertPlanChannelsStatus.setCount(channels.size());
		
		// A return of -1 means the request could not be created; otherwise the task still has to
		// be started below before any reply comes.
		getChannelsAlertPlanStatusfd = BusinessController
				.getInstance().sdkGetConfigEx(logonHostfd,
						0, SDKMacro.GET_ALERT_PLAN_CHANNELS_STATUS, alertPlanChannelsStatus, messageCallBack);
		
		
		if (getChannelsAlertPlanStatusfd==-1) {
			if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
				mfrmAlertPlanChannelView.circleProgressBarView.hideProgressBar();
			}
			T.showShort(getApplicationContext(), R.string.get_channel_alert);
			return;
		}
		
		// A non-zero startTask result means the task did not start, so the progress bar is hidden
		// and an error toast shown here, as no reply will follow.
		if (BusinessController.getInstance().startTask(
				getChannelsAlertPlanStatusfd) != 0) {
			if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
				mfrmAlertPlanChannelView.circleProgressBarView.hideProgressBar();
			}
			T.showShort(getApplicationContext(), R.string.get_channel_alert);
		}
		
		
		
		
	}

	/**
	 * 获取语音上传通道配置
	 */
	private void getChannelDetails() {
		// Same pattern as the status request: check login, show progress, stop any earlier task,
		// create, then start; a reply is handled in the getChannelDetailfd branch of
		// MessageNotify.
		int logonHostfd = LogonController.getInstance().getLogonFd(
				host.getStrId());
		
		if (logonHostfd == -1) {
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
			mfrmAlertPlanChannelView.circleProgressBarView.showProgressBar();
		}

		if (getChannelDetailfd != -1) {
			BusinessController.getInstance().stopTaskEx(
					getChannelDetailfd);
			getChannelDetailfd = -1;
		}
		// Handle -1 means the request could not be created; no reply will arrive, so the progress
		// bar is hidden and the error shown here.
		getChannelDetailfd = BusinessController.getInstance()
				.sdkGetAudioChannelListEx(logonHostfd, messageCallBack);
		if (getChannelDetailfd == -1) {
			if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
				mfrmAlertPlanChannelView.circleProgressBarView.hideProgressBar();
			}
			T.showShort(getApplicationContext(),
					R.string.get_audio_auth_failed);
			return;
		}
		if (BusinessController.getInstance().startTask(
				getChannelDetailfd) != 0) {
			if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
				mfrmAlertPlanChannelView.circleProgressBarView.hideProgressBar();
			}
			T.showShort(getApplicationContext(),
					R.string.get_audio_auth_failed);
			L.e("!startTask");
			return;
		}
		
	}

	/**
	 * sdk获取可设置预案的通道
	 */
	private void getAlertPlanChannel() {
		// Without a host there is no id to look up the login handle, so nothing is requested.
		if (null == host) {
			return;
		}

		int logonHostfd = LogonController.getInstance().getLogonFd(
				host.getStrId());
		if (logonHostfd == -1) {
			T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
			return;
		}
		if(null!=mfrmAlertPlanChannelView.circleProgressBarView){
			mfrmAlertPlanChannelView.circleProgressBarView.showProgressBar();
		}

		if (getAlertPlanChannelsfd != -1) {
			BusinessController.getInstance().stopTaskEx(
					getAlertPlanChannelsfd);
			getAlertPlanChannelsfd = -1;
		}
		
		// The reply fills each host channel's alert-plan flag and then narrows the list in the
		// getAlertPlanChannelsfd branch of MessageNotify.
		getAlertPlanChannelsfd = BusinessController.getInstance()
				.sdkGetAlertChannelList(logonHostfd, messageCallBack);
		if (getAlertPlanChannelsfd == -1) {
			if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
				mfrmAlertPlanChannelView.circleProgressBarView.hideProgressBar();
			}
			T.showShort(getApplicationContext(),
					R.string.get_audio_auth_failed);
			return;
		}
		if (BusinessController.getInstance().startTask(
				getAlertPlanChannelsfd) != 0) {
			if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
				mfrmAlertPlanChannelView.circleProgressBarView.hideProgressBar();
			}
			T.showShort(getApplicationContext(),
					R.string.get_audio_auth_failed);
			return;
		}
		
	}

	@Override
	public void MainNotifyFun(int type, int param1, String text, int param2,
			Object obj) {

	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		try {
			// Each branch hides the progress bar first, so it goes away even when the reply is
			// empty or fails to parse.
			if (fd == getAlertPlanChannelsfd) {//获取可以设置预案的通道
				if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
					mfrmAlertPlanChannelView.circleProgressBarView.hideProgressBar();
				}
				if(buf != null && !"".equals(buf)){
					JSONObject jsonObject = new JSONObject(buf);
					if (jsonObject.has("ret")) {
						int ret = jsonObject.getInt("ret");
						if (ret == 0) {
							JSONObject object = jsonObject.getJSONObject("content");
							JSONArray jsonArray = object.getJSONArray("state");
							List<Channel> channelList = host.getChannels();
							List<Channel> list = new ArrayList<Channel>();
							
							// Only min(channel count, state count) entries are copied, e.g. 8 host
							// channels and 4 states update channels 0 to 3 and leave 4 to 7
							// untouched; when the counts match, the else branch copies all.
							if (channelList.size() > jsonArray.length()) {
								for (int i = 0; i < jsonArray.length(); i++) {
									// The cast needs each JSON state to be an integer; any other
									// type throws and is caught at the bottom, so the list is left
									// unchanged.
									channelList.get(i).setAlertPlanEnable((Integer) jsonArray.get(i));
									if (channelList.get(i).getAlertPlanEnable() == 1) {
										list.add(channelList.get(i));
									}
								}
							} else {
								for (int i = 0; i < channelList.size(); i++) {
									channelList.get(i).setAlertPlanEnable( (Integer) jsonArray.get(i));
									if (channelList.get(i).getAlertPlanEnable() == 1) {
										list.add(channelList.get(i));
									}
								}
							}
							// The shown list is replaced by only the host channels whose flag is
							// 1, so list positions no longer match host channel positions.
							channels = list;
							mfrmAlertPlanChannelView.showUpdatelist(channels);
						}else {
							T.showShort(this, R.string.get_audio_auth_failed);
						}
					}
				}
				
			} else if (fd == getChannelDetailfd) {//获取语音上传通道参数配置
				if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
					mfrmAlertPlanChannelView.circleProgressBarView.hideProgressBar();
				}
				
				if(buf != null && !"".equals(buf)){
					JSONObject jsonObject = new JSONObject(buf);
					if (jsonObject.has("ret")) {
						// optInt is used after has("ret"), so a non-numeric ret becomes 0 and is
						// treated as success.
						int ret = jsonObject.optInt("ret");
						if (ret == 0) {
							JSONObject jsonObjectChannel = jsonObject
									.getJSONObject("content");
							JSONArray voiceUpload = jsonObjectChannel.getJSONArray("voice_upload");
							JSONArray audioFormat = jsonObjectChannel.getJSONArray("audio_format");
							JSONArray packageFormat = jsonObjectChannel.getJSONArray("package_format");
							
							List<Channel> channelList = host.getChannels();
							// Each of the three arrays is applied to min(channel count, array
							// length) channels, e.g. 4 channels and 6 entries update only channels
							// 0 to 3.
							if (channelList.size()<voiceUpload.length()) {
								for (int i = 0; i < channelList.size(); i++) {
									channelList.get(i).setVoiceUploadEnable((Integer)voiceUpload.opt(i));
								}
							}else {
								for (int i = 0; i < voiceUpload.length(); i++) {
									channelList.get(i).setVoiceUploadEnable((Integer)voiceUpload.opt(i));
								}
							}
							
							if (channelList.size()<audioFormat.length()) {
								for (int i = 0; i < channelList.size(); i++) {
									channelList.get(i).setVoiceType((Integer)audioFormat.opt(i));
								}
							}else {
								for (int i = 0; i < audioFormat.length(); i++) {
									channelList.get(i).setVoiceType((Integer)audioFormat.opt(i));
								}
							}
							if (channelList.size()<packageFormat.length()) {
								for (int i = 0; i < channelList.size(); i++) {
									channelList.get(i).setBoxPackage((Integer)packageFormat.opt(i));
								}
							}else {
								for (int i = 0; i < packageFormat.length(); i++) {
									channelList.get(i).setBoxPackage((Integer)packageFormat.opt(i));
								}
							}
							// The list is rebuilt from the host's channels with voice upload
							// enabled, using the flags just written above.
							channels = setChannelInfoByHost();
							mfrmAlertPlanChannelView.showUpdatelist(channels);
						} else {
							T.showShort(getApplicationContext(),
									R.string.get_audio_auth_failed);
						}

					} else {
						T.showShort(getApplicationContext(),
								R.string.get_audio_auth_failed);
					}
				
				}else {
					L.e("MessageNotify buf == null");
				}
				
			}else if (fd==setChannelsAlertPlanEnablefd) {//设置警戒预案
				if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
					mfrmAlertPlanChannelView.circleProgressBarView.hideProgressBar();
				}
				if (buf!=null&&!"".equals(buf)) {
					JSONObject jsonObject = new JSONObject(buf);
					if (jsonObject.has("ret")) {
						int ret = jsonObject.optInt("ret");
						if (ret == 0) {
							// On success the local status is set without asking the device again:
							// to every listed channel for the one-key case, otherwise only to
							// channels whose isSelect() is true.
							if (curSetEnable==1) {
								if (isAKeySelect) {
									for (Channel channel : channels) {
										channel.setAlertPlanStatus(1);
									}
								}else {
									for (Channel channel : channels) {
										if (channel.isSelect()) {
											channel.setAlertPlanStatus(1);
										}
									}
								}
								T.showShort(getApplicationContext(), R.string.alert_channel_protect_success);
							}else {
								if (isAKeySelect) {
									for (Channel channel : channels) {
										channel.setAlertPlanStatus(0);
									}
								}else {
									for (Channel channel : channels) {
										if (channel.isSelect()) {
											channel.setAlertPlanStatus(0);
										}
									}
								}
								T.showShort(getApplicationContext(), R.string.alert_channel_removal_success);
							}
							
							// The selection mode is closed before the redraw so the refreshed list
							// shows plain rows with the new status.
							mfrmAlertPlanChannelView.isShowChannelSelectView(false);
							mfrmAlertPlanChannelView.updateList(channels);
							
						}else {
							// The failure toast adds the SDK's last error code in brackets after
							// the message text.
							int errorCode = BusinessController
									.getInstance().getLastErrorCode();
							if (curSetEnable==1) {
								T.showShort(getApplicationContext(), getResources().getString(
										R.string.alert_channel_protect_failed)+"("+errorCode +")");
							}else {
								T.showShort(getApplicationContext(), getResources().getString(
										R.string.alert_channel_removal_failed)+"("+errorCode +")");
							}
						}
					}else {
						// A reply with no ret field counts as failure for whichever action
						// curSetEnable records.
						if (curSetEnable==1) {
							T.showShort(getApplicationContext(), R.string.alert_channel_protect_failed);
						}else {
							T.showShort(getApplicationContext(), R.string.alert_channel_removal_failed);
						}
					}
				}else {
					L.e("MessageNotify buf == null");
					if (curSetEnable==1) {
						T.showShort(getApplicationContext(), R.string.alert_channel_protect_failed);
					}else {
						T.showShort(getApplicationContext(), R.string.alert_channel_removal_failed);
					}
				}
			}else if (fd==getChannelsAlertPlanStatusfd) {//获取当前通道的警戒状态
				if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
					mfrmAlertPlanChannelView.circleProgressBarView.hideProgressBar();
				}
				if (buf!=null&&!"".equals(buf)) {
					JSONObject jsonObject = new JSONObject(buf);
					if (jsonObject.has("ret")) {
						int ret = jsonObject.optInt("ret");
						if (ret == 0) {
							JSONObject content = jsonObject.getJSONObject("content");
							if (null!=content&&!"".equals(content) ) {
								// States are applied by position in channels, in the order the
								// channel numbers were sent; a statelist longer than channels
								// throws and is caught below, leaving later rows as they were.
								JSONArray channelsStatus = content.getJSONArray("statelist");
								for (int i = 0; i < channelsStatus.length(); i++) {
									channels.get(i).setAlertPlanStatus(channelsStatus.getInt(i));
								}
								
								mfrmAlertPlanChannelView.updateList(channels);
							}
						}else {
							int errorCode = BusinessController
									.getInstance().getLastErrorCode();
							T.showShort(getApplicationContext(), getResources().getString(
									R.string.get_channel_alert)+"("+errorCode +")");
						}
					}else {
						T.showShort(getApplicationContext(), R.string.get_channel_alert);
					}
				}else {
					L.e("MessageNotify buf == null");
					T.showShort(getApplicationContext(), R.string.get_channel_alert);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据之前找到的具有语音上传功能的通道，来设置通道信息
	 */
	private List<Channel> setChannelInfoByHost(){
		// Local list that hides the field of the same name; the caller assigns the result to the
		// field.
		List<Channel> channels=null;
		// Returns null, not an empty list, when there is no host or the host has no channels.
		if (host ==null || host.getChannels().size() <= 0) {
			return null;
		}
		channels=new ArrayList<Channel>();
		
		for (int i = 0; i < host.getChannels().size(); i++) {
			// Only channels whose voice-upload flag is exactly 1 are kept, in host order.
			if (host.getChannels().get(i).getVoiceUploadEnable() == 1) {
				channels.add(host.getChannels().get(i));
			}
		}
		return channels;
	}
	
	
	
	@Override
	public void onClickBack() {

		finish();

	}



	

	@Override
	public void onClickChannel(Channel channel,int position) {
		if (fromFlag != -1) {
			if (fromFlag == 0) {
				// Alert-plan mode opens the selection screen for a result, passing the whole list
				// and the tapped position so the reply can name the row to change.
				Intent intent = new Intent(this,MfrmAlertPlanSelectController.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("host", host);
			    bundle.putSerializable("channels", (Serializable) channels);
			    bundle.putInt("channelPosition", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, SET_CHANNEL_ALERT_PLAN);
			} else if (fromFlag == 1) {
				// Voice-upload mode opens the speech list screen with the same extras and expects
				// no result.
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				bundle.putSerializable("host", host);
			    bundle.putSerializable("channels", (Serializable) channels);
			    bundle.putInt("channelPosition", position);
				intent.putExtras(bundle);
				intent.setClass(MfrmAlertPlanChannelController.this,
						MfrmSpeechListController.class);
				
				startActivity(intent);
			}

			
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed reply from the alert-plan selection screen is applied; a cancelled one
		// leaves the list as it is.
		if (requestCode==SET_CHANNEL_ALERT_PLAN&&resultCode==RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (null!=bundle) {
				int position = bundle.getInt("position");
				int status = bundle.getInt("status");
				
				// The returned position indexes the current channels list, so that list must not
				// change between launching the screen and getting its reply.
				channels.get(position).setAlertPlanStatus(status);
				mfrmAlertPlanChannelView.updateList(channels);
			}
		}
	}
	
	@Override
	public void onClickAKeyToDefense(boolean isAKeySelect,int enable) {
		
		
		// Analytics event is sent before the checks below, so it is counted even when the request
		// is never made.
		if (enable == 1) {
			MobclickAgent.onEvent(this, "android_remote_alartplan_protect", ViewMap.view(MfrmAlertPlanChannelController.class)); // 触发点击事件
		} else if (enable==0) {
			MobclickAgent.onEvent(this, "android_remote_alartplan_removal", ViewMap.view(MfrmAlertPlanChannelController.class)); // 触发点击事件
		}
		
		int logonHostfd = LogonController.getInstance().getLogonFd(
				host.getStrId());
		
		if (logonHostfd == -1) {
			T.showShort(getApplicationContext(),
					getResources().getText(R.string.cannot_set));
			return;
		}
		// With no channels there is nothing to send; the progress bar has not been shown yet, so
		// nothing needs to be hidden.
		if (null==channels || channels.size()<1) {
			return;
		}
		
		mfrmAlertPlanChannelView.circleProgressBarView.showProgressBar();

		if (setChannelsAlertPlanEnablefd != -1) {
			BusinessController.getInstance().stopTaskEx(setChannelsAlertPlanEnablefd);
			setChannelsAlertPlanEnablefd = -1;
		}
		// Stored before the request is sent because MessageNotify reads both values when the reply
		// arrives.
		curSetEnable = enable;
		this.isAKeySelect = isAKeySelect;
		
		ChannelProtectEnable channelProtectEnable=new ChannelProtectEnable();
		channelProtectEnable.setAlertType(1);
		channelProtectEnable.setEnable(enable);
		
		if (isAKeySelect) {
			// One-key mode sends every listed channel, numbered as getiNum() without offset.
			int[] chn=new int[channels.size()];
			
			for (int i = 0; i < channels.size(); i++) {
				chn[i]=channels.get(i).getiNum();
				
			}
			channelProtectEnable.setChn(chn);
			channelProtectEnable.setCount(channels.size());
			
		}else {
			// Otherwise only selected channels are sent, e.g. channels with iNum 0, 1, 2 and the
			// last two selected give chn [1, 2] and count 2; with none selected the request
			// carries count 0.
			List<Integer> list= new ArrayList<Integer>();
			for (int i = 0; i < channels.size(); i++) {
				if (channels.get(i).isSelect()) {
					list.add(channels.get(i).getiNum());
				}
			}
			
			int[] chn=new int[list.size()];
			for (int i = 0; i < list.size(); i++) {
				chn[i]=list.get(i);
			}
			channelProtectEnable.setChn(chn);
			channelProtectEnable.setCount(list.size());
		}
		
		// A return of -1 means the request could not be created, so the failure toast for the
		// requested action is shown at once.
		setChannelsAlertPlanEnablefd = BusinessController.getInstance().sdkSetconfigEx(logonHostfd, 0, SDKMacro.SET_CHANNEL_PROTECT_ENABLE, channelProtectEnable, messageCallBack);
		
		if (setChannelsAlertPlanEnablefd==-1) {
			if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
				mfrmAlertPlanChannelView.circleProgressBarView.hideProgressBar();
			}
			if(enable==1)
				T.showShort(getApplicationContext(), R.string.alert_channel_protect_failed);
			else
				T.showShort(getApplicationContext(), R.string.alert_channel_removal_failed);
			return;
		}
		
		// If the task fails to start, no reply will come, so the progress bar and error are
		// handled here.
		if (BusinessController.getInstance().startTask(
				setChannelsAlertPlanEnablefd) != 0) {
			if (null!=mfrmAlertPlanChannelView.circleProgressBarView) {
				mfrmAlertPlanChannelView.circleProgressBarView.hideProgressBar();
			}
			if(enable==1)
				T.showShort(getApplicationContext(), R.string.alert_channel_protect_failed);
			else
				T.showShort(getApplicationContext(), R.string.alert_channel_removal_failed);
		}

		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Each outstanding request is stopped and its handle reset so no reply is delivered for
		// the destroyed screen.
		if (getAlertPlanChannelsfd != -1) {
			BusinessController.getInstance().stopTaskEx(
					getAlertPlanChannelsfd);
			getAlertPlanChannelsfd = -1;
		}
		
		if (getChannelDetailfd != -1) {
			BusinessController.getInstance().stopTaskEx(
					getChannelDetailfd);
			getChannelDetailfd = -1;
		}
		
		if (setChannelsAlertPlanEnablefd != -1) {
			BusinessController.getInstance().stopTaskEx(
					setChannelsAlertPlanEnablefd);
			setChannelsAlertPlanEnablefd = -1;
		}
		
		if (getChannelsAlertPlanStatusfd!=-1) {
			BusinessController.getInstance().stopTaskEx(getChannelsAlertPlanStatusfd);
			getChannelsAlertPlanStatusfd=-1;
			
		}
		
		
	}
	
	
}
