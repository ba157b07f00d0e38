package com.mobile.device.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.text.InputType;
import android.view.SurfaceView;
import android.widget.EditText;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.base.NetWorkServer;
import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.util.SortComparatorUtil;
import com.mobile.common.util.T;
import com.mobile.common.util.TDLinkIntercomUtil;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.pt.device.PT_MfrmDeviceListController;
import com.mobile.pt.po.PT_Device;
import com.mobile.pt.utils.PT_AuthUtils;
import com.mobile.pt.utils.PT_LogonFormatUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Controller for the video play screen. Holds one PlayStatus per screen slot and the timers and
 * device task handles that onDestroyView must release.
 */
@SuppressLint("UseSparseArrays")
public class MfrmVideoPlayController extends BaseFragmentController implements MfrmVideoPlay.MfrmVideoPlayDelegate, OnResponseListener<String> {

	/**
	 * Static, so every instance shares this sign; cancelBySign in onDestroyView cancels pending
	 * requests tagged with it from any instance.
	 */
	private static Object cancelObject = new Object();

	private int talkFd;
	private int videoParamSettingFd;
	private int FROM_WHERE_SWITCH;
	private int videoParamGettingfd;
	private boolean isOpenSound;

	private int selectDeviceIndex;
	private int selectDeviceNumber;
	public boolean isOpenVideoParam;
	public boolean isOpenAlarmOutput;
	private boolean soundState;

	private int allPlayNowPage;
	private int allPlayCount;
	private int decoderType;

	private Timer timer;
	private Timer timerFlow;
	private Timer initHostTimer;
	private Timer tmrPTZInterval;
	private Timer taikTimer;
	private Timer changeOrientationTimer;
	private Timer resetStartPlayAllVideoTimer;
	private TimerTask timerTalkTask;

	private Host currentHost;
	private AlertDialog shareAlertDialog;
	private AlertDialog editFavoriteGroupsDialog;
	private EditText editFavoriteGroupsEditText;
	private EditText editText;
	private Map<Integer, PlayStatus> playStatusMap;
	private MfrmVideoPlay videoPlayView;
	private List<Channel> ptChannels;
	
	private int getAlarmOutputFd;
	private int setAlarmOutputFd;
	private int setCruiseFd;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes all 16 slots, not just the visible ones, so no stream survives the view.
		for(int i=0; i<16; i++){
			onMoveUpDestroy(i, false, true);
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerFlow != null) {
			timerFlow.cancel();
			timerFlow = null;
		}

		if (resetStartPlayAllVideoTimer != null){
			resetStartPlayAllVideoTimer.cancel();
			resetStartPlayAllVideoTimer = null;
		}

		if (initHostTimer != null){
			initHostTimer.cancel();
			initHostTimer = null;
		}

		if (changeOrientationTimer != null){
			changeOrientationTimer.cancel();
			changeOrientationTimer = null;
		}

		if (taikTimer != null) {
			taikTimer.cancel();
			taikTimer = null;
			timerTalkTask = null;
		}

		// A value of -1 means no task is running. Each handle is reset after stopping so a second
		// teardown does not stop it again.
		if(videoParamSettingFd != -1){
			BusinessController.getInstance().stopTask(videoParamSettingFd);
			videoParamSettingFd = -1;
		}

		if(videoParamGettingfd != -1){
			BusinessController.getInstance().stopTask(videoParamGettingfd);
			videoParamGettingfd = -1;
		}
		
		if(getAlarmOutputFd != -1){
			BusinessController.getInstance().stopTaskEx(getAlarmOutputFd);
			getAlarmOutputFd = -1;
		}
		
		if(setAlarmOutputFd != -1){
			BusinessController.getInstance().stopTaskEx(setAlarmOutputFd);
			setAlarmOutputFd = -1;
		}
		
		if(setCruiseFd != -1){
			BusinessController.getInstance().stopTaskEx(setCruiseFd);
			setCruiseFd = -1;
		}

		// The player is released only after the device tasks are stopped.
		releasePlayer();

		NetWorkServer.getInstance().cancelBySign(cancelObject);

	}
	
	private int oneScreenStreamType;
	
	@Override
	public void toLand() {
		MobclickAgent.onEvent(context, "android_rotate_btn_2land",ViewMap.view(MfrmVideoPlayController.class));
		videoPlayView.setHorView();
		videoPlayView.toLand();
		videoPlayView.hideTalkTypeView();
		videoPlayView.hideCutButtom();
		
		videoPlayView.setChannelListLayoutMargin(false);
		
		toggleFullscreen(true);

		if(shareAlertDialog != null){
			shareAlertDialog.dismiss();
		}

		// The keyboard is closed and the input type set to TYPE_NULL so that the field cannot
		// reopen the keyboard after rotation.
		if(editText != null){
			closeSoftKeyBoard(editText);
			editText.clearFocus();
			editText.setInputType(InputType.TYPE_NULL);
		}

		if(editFavoriteGroupsDialog != null){
			editFavoriteGroupsDialog.dismiss();
		}

		if(editFavoriteGroupsEditText != null){
			closeSoftKeyBoard(editFavoriteGroupsEditText);
			editFavoriteGroupsEditText.clearFocus();
			editFavoriteGroupsEditText.setInputType(InputType.TYPE_NULL);
		}

	}


	
	@Override
	public void toPort() {
		MobclickAgent.onEvent(context, "android_rotate_btn_2port",ViewMap.view(MfrmVideoPlayController.class));
		
		videoPlayView.setNomalView();
		videoPlayView.toPort();
		videoPlayView.hideCutButtom();
		
		videoPlayView.hidePopWindowTrolley();
		videoPlayView.setChannelListLayoutMargin(true);
		videoPlayView.hideTalkTypeView();
		
		// Leaving landscape also clears the video parameter and alarm output panel flags.
		isOpenVideoParam = false;
		isOpenAlarmOutput = false;
		toggleFullscreen(false);


		if(editText != null){
			closeSoftKeyBoard(editText);
			editText.setInputType(InputType.TYPE_NULL);
			editText.clearFocus();
		}

		if(editFavoriteGroupsDialog != null){
			editFavoriteGroupsDialog.dismiss();
		}

		if(editFavoriteGroupsEditText != null){
			closeSoftKeyBoard(editFavoriteGroupsEditText);
			editFavoriteGroupsEditText.clearFocus();
			editFavoriteGroupsEditText.setInputType(InputType.TYPE_NULL);
		}
	}

	@Override
	public boolean keepOnLine(int index) {
		int playFd = getPlayFd(index);
		// A slot counts as online only while it has a play handle.
		if(playFd == -1){
			L.e("playFd == -1");
			return false;
		}
		return true;
	
	}

	private boolean sendPtzCmd;
	@Override
	public void setPTZIsOpen(boolean flag){
		// Any previous timer is cancelled first, so only one timer runs. It sets sendPtzCmd every
		// 200 ms, starting after 100 ms. Turning PTZ off cancels the timer but leaves sendPtzCmd
		// unchanged.
		if(flag){
			if(tmrPTZInterval != null){
				tmrPTZInterval.cancel();
				tmrPTZInterval = null;
			}
			tmrPTZInterval = new Timer();
			tmrPTZInterval.schedule(new TimerTask() {
				@Override
				public void run() {
					sendPtzCmd = true;
				}
			}, 100, 200);
		}else{
			if(tmrPTZInterval != null){
				tmrPTZInterval.cancel();
				tmrPTZInterval = null;
			}
		}
	}
	
	@Override
	public void onClickShowCustomStreamView(int curIndexNum) {
		PlayStatus playStatus = playStatusMap.get(curIndexNum);
		if(playStatus == null){
			L.e("playStatus == null");
			return;
		}
		videoPlayView.initData(getCurrentHost());
		videoPlayView.showCustomStream(playStatus.getStreamType());
	
	}

	public void cancelTimer (){
		if (changeOrientationTimer != null){
			changeOrientationTimer.cancel();
			changeOrientationTimer = null;
		}
	}

	/** 关闭所有画面后，播放所选设备的在线通道 */
	@Override
	public void onMoveUpHostName(final Host host) {
		for(int i=0; i<16; i++){
			onMoveUpDestroy(i, false, true);
		}
		int index = 0;
		// The start slot is the selected screen only in single-screen mode. Otherwise playback
		// fills from slot 0.
		if(videoPlayView.getScreenCount() == 1){
			index = videoPlayView.getCurSelectScreenNum();
		}
		int screenNum = videoPlayView.getScreenCount();

		if(videoPlayView.isPtzOpen()) {
			videoPlayView.closePTZ();
		}
		videoPlayView.closeZoom();

		// Screens, PTZ and zoom are already closed at this point, even when host is null.
		if ( host == null ){
			L.e("host == null");
			return;
		}
		//记录选中设备
		currentHost = host;
		
		SurfaceView[] surface = videoPlayView.getSurfaceView();
		if (surface == null || surface.length < 1) {
			L.e("surface == null");
			return;
		}
		List<Channel> channels = currentHost.getChannels();
		List<Channel> channelOnline = new ArrayList<Channel>();
		for(int i = 0; i < channels.size(); i++){
			// Status 1 marks an online channel.
			if (channels.get(i).getStatus() == 1) {
				channelOnline.add(channels.get(i));
			}
		}

		// 将所有在线通道的索引保存在一个数组中
		int[] channelIndex = new int[channelOnline.size()];
		for (int i = 0; i < channelIndex.length; i++) {
			channelIndex[i] = channelOnline.get(i).getIndex();
		}
		Arrays.sort(channelIndex);  


		int size;
		if(channels != null && channels.size() >= 1){
			List<Channel> shouldLinkChannels = new ArrayList<>();
			for (int i = 0; i < host.getChannels().size(); i++) {
				// Takes the first screenNum online channels in host order, then sorts only those.
				// It does not pick the lowest channels after sorting.
				if(shouldLinkChannels.size() >= screenNum){
					break;
				}
				Channel middleChannel =  channels.get(i);
				if (middleChannel != null && middleChannel.getStatus() == 1) {
					shouldLinkChannels.add(middleChannel);
				}
			}
			Comparator  comp = new SortComparatorUtil();
			Collections.sort(shouldLinkChannels, comp);
			// Single-screen playback uses oneScreenStreamType. Multi-screen playback always uses
			// stream type 1.
			if(screenNum == 1 && shouldLinkChannels.size()==1){
				Channel middleChannel =  shouldLinkChannels.get(0);
				if (middleChannel != null) {
					onClickStartPlay(index, host, middleChannel, surface[0], oneScreenStreamType, decoderType);
				}
			}else{
				for (int i = 0; i < shouldLinkChannels.size(); i++) {
					Channel middleChannel =  shouldLinkChannels.get(i);
					if (middleChannel != null) {
						onClickStartPlay(index + i, host, middleChannel, surface[i], 1, decoderType);
					}
				}
			}
			
			List<Channel> allShouldLinkChannels = new ArrayList<>();
			for (int i = 0; i < host.getChannels().size(); i++) {
				
				Channel middleChannel =  channels.get(i);
				if (middleChannel != null && middleChannel.getStatus() == 1) {
					allShouldLinkChannels.add(middleChannel);
				}
			}
			
			// The page count is rounded up. For example, 10 online channels on 4 screens give 3
			// pages. getScreenCount must be at least 1 here.
			size = allShouldLinkChannels.size();
			if(size%screenNum == 0){
				allPlayCount = size/screenNum;
			}else{
				allPlayCount = size/screenNum + 1;
			}
			allPlayNowPage = 1;
			
			// The page switch button appears only when the online channels do not fit on the first
			// page.
			if(allPlayNowPage * videoPlayView.getScreenCount() < allShouldLinkChannels.size()){
				showCutButton();
			}
		}else {
			L.e("channels == null && channels.size() < 1");
		}

	}

	private void showCutButton(){
		// The orientation is taken from screen width against height, not from the view state.
		if(ScreenUtils.getScreenWidth(context)  < ScreenUtils.getScreenHeight(context)){
			
			videoPlayView.showCutButton();
			videoPlayView.updateCutVideoPlayPop(allPlayNowPage, allPlayCount);
		}else{
			videoPlayView.showHorCutButton();
			videoPlayView.updateHorCutVideoPlayPop(allPlayNowPage, allPlayCount);
		}
		
		// The progress bar is hidden 5 s later on the looper of the calling thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				videoPlayView
						.hideCircleProgressBarView();
			}
		}, 5000);
	}


	/**
	 * 进入云视通设备列表，用于切换播放的设备
	 */
	@Override
	public void onClickPTDeviceList(){
		
		Intent intent = new Intent();
		// Records source 4 before the list opens. setPtDeviceList later overwrites it with the
		// caller's value.
		FROM_WHERE_SWITCH = 4;
		intent.setClass(context, PT_MfrmDeviceListController.class);
		intent.putExtra("FROM", "FROM_VIDEOPLAY");
		startActivity(intent);
	}
	
	
	/**
	 * 断开当前画面的连接
	 */
	@Override
	public void OnClickDisconnection() {
		int presentScreenNum = videoPlayView.getScreenCount();
		// A single screen disconnects only the selected slot. Multi-screen mode disconnects each
		// occupied slot by its PlayStatus index.
		if (videoPlayView.getScreenCount() == 1)
			onMoveUpDestroy(videoPlayView.getCurSelectScreenNum(), false, true);
		else {
			for (int j = 0; j < presentScreenNum; j++){
				PlayStatus playStatus = playStatusMap.get(j);
				if (playStatus != null){
					onMoveUpDestroy(playStatus.getIndex(),false, true);
				}
			}
		}

		videoPlayView.closeDeleteChennalRL();

	}

	public void setPtDeviceList(int from,List<PT_Device> list){
		FROM_WHERE_SWITCH = from;
		
		if(ptChannels == null){
			ptChannels = new ArrayList<Channel>();
		}
		if(list != null && list.size() > 0){
			selectDeviceNumber = list.size();
			// With one device chosen and the current screen playing, the channel matching that
			// screen by id and index is replaced at the same position. Its index is set to that
			// list position. If nothing matches, the list is left unchanged.
			if(selectDeviceNumber == 1){// 选择了一个通道
				
				if(playStatusMap.get(videoPlayView.getCurScreenIndex()) != null){
					
					//选择了一个通道--并且当前画面正在播放，替换当前画面对应的通道
					for(int i=0; i<ptChannels.size(); i++){
						Channel ptChannel = ptChannels.get(i);
						Channel curScreenChannel = playStatusMap.get(videoPlayView.getCurScreenIndex()).getChannel();
						if(ptChannel .getStrId().equals(curScreenChannel.getStrId()) && ptChannel.getIndex() == curScreenChannel.getIndex()){
							ptChannels.remove(i);
							PT_Device item =  list.get(0);
							Channel channel = new Channel();
							channel.setStrCaption(item.getCaption());
							channel.setStrId(item.getObjId());
							channel.setIndex(i);
							selectDeviceIndex = i;
							ptChannels.add(selectDeviceIndex, channel);
							// Returns after the first match so the list is not scanned again after
							// modification.
							return;
						}
					}
				}else{
					// With one device chosen and the current screen idle, the device is appended
					// and its index equals its list position.
					PT_Device item =  list.get(0);
					Channel channel = new Channel();
					channel.setStrCaption(item.getCaption());
					channel.setStrId(item.getObjId());
					channel.setIndex(ptChannels.size());
					selectDeviceIndex = ptChannels.size();
					ptChannels.add(selectDeviceIndex, channel);
				}
			
			}else{ // 选择了多个设备，格式化为通道列表
				// Several devices replace the whole list with the formatted result.
				ptChannels.clear();
				ptChannels = PT_LogonFormatUtils.formatDevices(list);
			}
		}else{
			// An empty or null list resets the count but keeps the previous channels.
			selectDeviceNumber = 0;
			L.e("list == null");
		}
	}
	@Override
	public boolean getPTZAuth(int index) {
		boolean ptzAurhority = false;
		// Indexes 0 to 16 pass this check. A slot without PlayStatus returns false without a
		// message.
		if ( playStatusMap == null || index < 0 || index > 16 ){
			return ptzAurhority;
		}

		PlayStatus value = playStatusMap.get(index);
		if (value!=null) {
			// Build types 5 and 6 check permission 5 through PT_AuthUtils. Other builds accept the
			// channel's remote PTZ permission or any IP camera. Each denial shows a message.
			if( BuildConfig.app_version_type == 5 ||
					BuildConfig.app_version_type == 6){
				if (!PT_AuthUtils.isHaveAuthority(value.getChannel(), 5)) {
					T.showShort(context, context.getResources().getString(
							R.string.current_user)
							+ context
							.getResources()
							.getString(R.string.channel_PTZ_authority_no));
					return ptzAurhority;
				} else {
					ptzAurhority = true;
				}
			} else {
				if (value.getChannel().getRmtPtzcontrolAuth() == 1
						|| value.getHost().getiDevTypeId() == DevType.IpCamera.getValue()) {// 判断通道是否开启了云台权限
					ptzAurhority = true;
				} else {
					T.showShort(context, context.getResources().getString(
							R.string.channel_PTZ_authority_no));
					return ptzAurhority;
				}
			}
		}
		return ptzAurhority;
	
	}

	/**
	 * 云台是否开启
	 */
	public boolean getIsPTZOpen(){
		return videoPlayView.getIsPTZOpen();
	}

	public void startTalkSDK(int index, int type) {
		PlayStatus playStatus = playStatusMap.get(index);
		if(playStatus == null || !playStatus.isPlay()){
			L.e("playStatus == null || !playStatus.isPlay() ");
			T.showShort(context, R.string.device_videoplay_nostartplay);
			return;
		}
		Host host = playStatus.getHost();
		if(host == null){
			L.e("host == null");
			return;
		}
		Channel channel = playStatus.getChannel();
		if(channel == null){
			L.e("channel == null");
			return;
		}
		int logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
		if(logonFd == -1){
			L.e("logonFd == -1");
			return;
		}
		int channelNum = -1;

		// The channel number stays -1 unless type is 2 on a build other than 5 or 6.
		if (type == 2 && BuildConfig.app_version_type != 5 &&
				BuildConfig.app_version_type != 6) {
			channelNum = channel.getiNum();
		}
		
		// Sets the global talk mode: 0 for a smart camera when getIntercomType is false, otherwise
		// 1.
		if(host.getiDevTypeId() == DevType.SmartCamera.getValue() && !TDLinkIntercomUtil.getIntercomType(context)){
			UIMacro.TALK_MODEL = 0;
		}else{
			UIMacro.TALK_MODEL = 1;
		}
		videoPlayView.setTalkEnable(false);
		setTalkEnableTimer();
		talkFd = sdkStartTalk(logonFd, channelNum, host);
		playStatus.setTalkFd(talkFd);
		// The sound state before talking is saved so the failure branch can restore it.
		this.soundState = isOpenSound;

		// Only a positive handle counts as a started talk. Zero and negative values take the
		// failure branch.
		if (talkFd > 0) {
			L.e("talkFd > 0");
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Talking needs communication mode with the speakerphone on. The failure branch
			// restores normal mode.
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setSpeakerphoneOn(true);

			videoPlayView.setTalkStatus(2);
			playStatus.setTalk(true);
			if(host.getiDevTypeId() == DevType.IpCamera.getValue() || type == 2){
				this.soundState = isOpenSound;
				isOpenSound = false;
			}else{
				isOpenSound = false;
			}

			// Mutes every playing slot. The sound button reflects the result of the last slot
			// processed.
			for (Integer key : playStatusMap.keySet()){
				PlayStatus playStatus2 = playStatusMap.get(key);
				if(playStatus2 != null && playStatus2.isPlay()){
					int ret = BusinessController.getInstance().sdkRealplayCloseSound(playStatus2.getPlayFd());
					if(ret != 0){
						L.e("audio close failed");
						videoPlayView.setSoundClickAble(2);
					}else{
						videoPlayView.setSoundClickAble(1);
					}
				}else{
					continue;
				}
			}
		}else{
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(false);
	
			onClickSound(soundState, index); // 对讲失败，恢复声音状态
			this.isOpenSound = soundState;

			videoPlayView.setTalkStatus(1);
			playStatus.setTalk(false);
		}
	
	}

	public boolean getPtzViewState() {

		if (videoPlayView != null)
			return videoPlayView.getPtzViewState();
		else {
			return false;
		}
	}

	public void onClickCloseRockerView(){

		videoPlayView.onClickClose();

	}

	@Override
	public void onClickTalkType(int index, int type) {
		PlayStatus playStatus = playStatusMap.get(index);
		if(playStatus == null || !playStatus.isPlay()){
			L.e("playStatus == null || !playStatus.isPlay()");
			T.showShort(context, R.string.device_videoplay_nostartplay);
			return;
		}

		Host host = playStatus.getHost();
		if(host == null){
			L.e("host == null");
			return;
		}
		
		Channel cha = playStatusMap.get(index).getChannel();
		// Type 2 needs front talk permission. Type 1 needs device talk support and remote talk
		// permission. Other types start without checks.
		if (type == 2) {
			if(cha.getRmtFrontTalkAuth() != 1){ //权限不足 
				T.showShort(getActivity(), R.string.device_videoplay_talkdisable);
				videoPlayView.setTalkStatus(1);
				return ;
			}
		}else if(type == 1){
			if(!host.isTalkEnable()){ //设备不支持对讲 
				T.showShort(context, getResources().getString(R.string.device_videoplay_talkdisable));
				videoPlayView.setTalkStatus(1);
				return ;
			}

			if(cha.getRmtTalkAuth() != 1){ //权限不足 
				T.showShort(getActivity(), R.string.device_videoplay_talkdisable);
				videoPlayView.setTalkStatus(1);
				return ;
			}
			
		}
		
		startTalkSDK(index, type);
	}

	public int getMiddleMenuView(){
		return videoPlayView.getMiddleMenuView();
	}
	public void setUpdateFlag(boolean flag) {
		videoPlayView.setUpdateFlag(flag);
	}
	
}
