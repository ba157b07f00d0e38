/*
 * Gives the rest of the app one place to reach the native business layer. Callers take the shared
 * object from getInstance, make a call, and for an asynchronous one start the returned fd and wait
 * for the JSON on their MessageCallBackController. The first getInstance call also hooks the
 * native event stream, so this class forwards no event before that call. The two listener slots
 * are the only state that changes; they are read on the main thread as each event is delivered.
 */
package com.mobile.wiget.business;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.mobile.common.po.AlertConfig;
import com.mobile.common.po.ChannelCaption;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.Client_PTZ_Command;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.po.PlayInfo;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.common.po.RecordingAudioEx;
import com.mobile.common.po.SmartIpcInfo;
import com.mobile.common.po.TalkInfo;
import com.mobile.common.po.TurnConfig;
import com.mobile.common.po.WebServerInfo;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.CloudAccount;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PackageFilePath;
import com.mobile.common.vo.PackageIPC;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.common.vo.SystemConfig;
import com.mobile.device.device.smartcamera.ScrollBarView;
import com.mobile.jni.BusinessJNIAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin singleton wrapper over BusinessJNIAPI; each call returns the native result unchanged.
 * Asynchronous calls return a task fd (-1 on failure) that startTask runs; the answer arrives as
 * JSON in the given MessageCallBackController. Native events are handed, on the main thread, to
 * the listener set with setMainNotifyListener and then to the LogonController's.
 */
public class BusinessController {

	/**
	 * Built on the first getInstance call and never replaced, so the native notify hook is
	 * registered only once.
	 */
	private static BusinessController instance = null;

	/**
	 * Each event goes to this slot first, before logonControllerListener.
	 */
	private MainNotifyListener listener;
	/**
	 * Second slot, set only by setMainNotifyListenerFromLogonController; replacing the general
	 * listener leaves it as it is, and it is called after the general one for each event.
	 */
	private MainNotifyListener logonControllerListener;
	/**
	 * Bound to the main looper when the object is built, so every forwarded event runs on the main
	 * thread, in the order it was posted.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * synchronized so that two threads calling at once cannot both see null, build two objects and
	 * register the native notify twice.
	 */
	public static synchronized BusinessController getInstance() {
		if (instance == null) {
			instance = new BusinessController();
			// instance is assigned on the line before, so an event the native side fires from now
			// on still finds instance and its handler.
			BusinessJNIAPI.GetInstance().setNotify(new MainNotifyListener() {
				@Override
				public void MainNotifyFun(final int fd, final int cmd, final String buf, final int size, final Object udata) {
					// The native callback only queues and returns; the listeners run later on the
					// main thread. For example an event with fd 5 and cmd 12 is queued here, then
					// handed with the same five values to listener and then to
					// logonControllerListener.
					instance.handler.post(new Runnable() {
						@Override
						public void run() {
							// The listeners are read at delivery time.
							if (instance.listener != null) {
								instance.listener.MainNotifyFun(fd, cmd, buf, size, udata);
							}
							if (instance.logonControllerListener != null) {
								instance.logonControllerListener.MainNotifyFun(fd, cmd, buf, size, udata);
							}
						}
					});
				}
			});
		}
		// Later calls return the same object and register nothing again.
		return instance;
	}

	/** Receives native events: logon, SIP, play, talk, file and progress notifications. */
	public interface MainNotifyListener {
		/**
		 * Runs on the main thread when it is reached through getInstance's forwarding; buf and
		 * size are passed on untouched.
		 */
		void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata);
	}

	/** Only one general listener is kept; null stops forwarding to it. */
	public void setMainNotifyListener(MainNotifyListener listener) {
		this.listener = listener;
	}

	/**
	 * Set apart from the general listener; passing null stops only this slot.
	 */
	public void setMainNotifyListenerFromLogonController(MainNotifyListener listener) {
		this.logonControllerListener = listener;
	}

	/**
	 * Looks the native object up on every call rather than keeping it, so each wrapper goes
	 * through BusinessJNIAPI.GetInstance().
	 */
	private static BusinessJNIAPI jni() {
		return BusinessJNIAPI.GetInstance();
	}

	// core

	public int init(String dbPath, String recPath, String dumpPath, String sipId, int area) {
		// Nothing here checks the paths, sipId or area; they reach the native layer as given.
		return jni().init(dbPath, recPath, dumpPath, sipId, area);
	}

	public void checkFileSize() {
		jni().checkFileSize();
	}

	/**
	 * Runs a task fd returned by an asynchronous call; its answer then comes through that call's
	 * MessageCallBackController, whose MessageNotify posts it to the main thread.
	 */
	public int startTask(int fd) {
		return jni().startTask(fd);
	}

	public void stopTask(int fd) {
		// Takes the same task fd that startTask takes.
		jni().stopTask(fd);
	}

	public void stopTaskEx(int fd) {
		// Makes the same native stopTask call as stopTask, so the two behave the same.
		jni().stopTask(fd);
	}

	public int getLastErrorCode() {
		return jni().getLastErrorCode();
	}

	public int userRegisteEx() {
		// Returns the native result of registering; sipReRegTimer makes the same call but drops
		// that result.
		return jni().userRegisteEx();
	}

	public void sipReRegTimer() {
		// Same native call as userRegisteEx with the result discarded, so a caller cannot tell
		// from here whether registering worked.
		jni().userRegisteEx();
	}

	public int testOnline(MessageCallBackController mcb) {
		// Like every call here that takes a MessageCallBackController, it returns a task fd, not
		// the answer; the answer comes as JSON on mcb after startTask.
		return jni().testOnline(mcb);
	}

	public int getTurnConfig(MessageCallBackController mcb) {
		return jni().getTurnConfig(mcb);
	}

	public int setTurnConfig(TurnConfig config) {
		// Synchronous: the config goes over and the native result returns at once, unlike
		// getTurnConfig, whose answer comes through mcb.
		return jni().setTurnConfig(config);
	}

	public WebServerInfo getWebServerInfo() {
		// Returns the native object directly; there is no mcb and no task to start.
		return jni().getWebServerInfo();
	}

	public int getMaintenance(MessageCallBackController mcb) {
		return jni().getMaintenance(mcb);
	}

	public int getLastestVersion(int systemType, MessageCallBackController mcb) {
		return jni().getLastestVersion(systemType, mcb);
	}

	public int getDownLoadurl(int systemType, int version, MessageCallBackController mcb) {
		return jni().getDownLoadurl(systemType, version, mcb);
	}

	public String getServerUrl() {
		return jni().getServerUrl();
	}

	public void changeAreaIp(int area, String ip) {
		// Returns nothing, so a rejected area or ip is not reported here.
		jni().changeAreaIp(area, ip);
	}

	public SystemConfig getSystemConfig() {
		return jni().getSystemConfig();
	}

	public int setSystemConfig(SystemConfig config) {
		return jni().setSystemConfig(config);
	}

	public int addFeedback(String content, String contact, String system, String module, MessageCallBackController mcb) {
		return jni().addFeedback(content, contact, system, module, mcb);
	}

	public int getIdentifycodeByPhone(String phone, String country, int languageType, int softType, int codeModeType, MessageCallBackController mcb) {
		return jni().getIdentifycodeByPhone(phone, country, languageType, softType, codeModeType, mcb);
	}

	public int synchronizeHostForEasylive(String phone, String codeId, String code, int type, String data,
			MessageCallBackController mcb) {
		return jni().synchronizeHostForEasylive(phone, codeId, code, type, data, mcb);
	}

	public int getAllDeiviceForSync(String user, String password, MessageCallBackController mcb) {
		return jni().getAllDeiviceForSync(user, password, mcb);
	}

	public int ptLogin(String user, String password, String nodeId, int loginType, int autoLogin, int compulsion,
			String sysType, String mac, String pc, String ptIp, int ptPort, String ptType, MessageCallBackController mcb) {
		// All thirteen arguments go over in the same order; the login answer arrives as JSON on
		// mcb after startTask.
		return jni().ptLogin(user, password, nodeId, loginType, autoLogin, compulsion, sysType, mac, pc, ptIp, ptPort, ptType, mcb);
	}

	public int ptGetItemById(String userId, String itemId, MessageCallBackController mcb) {
		return jni().ptGetItemById(userId, itemId, mcb);
	}

	// hosts

	public List<Host> getAllHosts() {
		return jni().getAllHosts();
	}

	public Host getHostById(String hostId) {
		return jni().getHostById(hostId);
	}

	public int addLocalP2PHost(Host host) {
		return jni().addLocalP2PHost(host);
	}

	public int modifyLocalP2PHost(Host host) {
		return jni().modifyLocalP2PHost(host);
	}

	public int modifyLocalP2PHostEx(Host host) {
		// Same native call as modifyLocalP2PHost, so the two behave the same.
		return jni().modifyLocalP2PHost(host);
	}

	public int addDDNSHost(Host host, MessageCallBackController mcb) {
		// Unlike addLocalP2PHost, which returns its result at once, this add answers through mcb.
		return jni().addDDNSHost(host, mcb);
	}

	public int modifyDDNSHost(Host host, MessageCallBackController mcb) {
		return jni().modifyDDNSHost(host, mcb);
	}

	public int deleteHost(String hostId, MessageCallBackController mcb) {
		return jni().deleteHost(hostId, mcb);
	}

	public int addChannels(String hostId, Channel[] channels) {
		// The array is handed over as it is, so the native side sees the same Channel objects.
		return jni().addChannels(hostId, channels);
	}

	public Channel getChannelId(String hostId, String channelId) {
		return jni().getChannelId(hostId, channelId);
	}

	public String getIpByHostId(String productId) {
		return jni().getIpByHostId(productId);
	}

	public int getHostinfo(String productId, MessageCallBackController mcb) {
		return jni().getHostinfo(productId, mcb);
	}

	public Host getHostInfoByQRcode(String qrcode) {
		return jni().getHostInfoByQRcode(qrcode);
	}

	public CloudAccount getHostCloudInfo(String hostId) {
		return jni().getHostCloudInfo(hostId);
	}

	public int haveNewVersion(int devType, String version, int ieType, String ieVersion, int wgType, String wgVersion,
			int uiType, String uiVersion, MessageCallBackController mcb) {
		return jni().haveNewVersion(devType, version, ieType, ieVersion, wgType, wgVersion, uiType, uiVersion, mcb);
	}

	public int modifyDeviceVersionEx(String hostId, int devType, String version, int ieType, String ieVersion,
			int wgType, String wgVersion, int uiType, String uiVersion, MessageCallBackController mcb) {
		return jni().modifyDeviceVersionEx(hostId, devType, version, ieType, ieVersion, wgType, wgVersion, uiType,
				uiVersion, mcb);
	}

	// favourite groups

	public List<FavouriteGroup> getAllFavoriteGroupEx() {
		return jni().getAllFavoriteGroupEx();
	}

	public FavouriteGroup getFavoriteGroupByGroupId(String groupId) {
		return jni().getFavoriteGroupByGroupId(groupId);
	}

	public FavouriteGroup getFavoriteGroupByGroupIdEx(String groupId) {
		// Same native call as getFavoriteGroupByGroupId.
		return jni().getFavoriteGroupByGroupId(groupId);
	}

	public int addFavoriteGroupEx(String name, int viewCount, String channels) {
		// channels is one String; nothing here splits or checks it.
		return jni().addFavoriteGroupEx(name, viewCount, channels);
	}

	public int addFavoriteGroupChannel(String groupId, String channelId) {
		return jni().addFavoriteGroupChannel(groupId, channelId);
	}

	public void addFavoriteGroupChannelEx(String groupId, String channelId, String caption) {
		// Returns nothing, unlike addFavoriteGroupChannel, which returns the native int.
		jni().addFavoriteGroupChannelEx(groupId, channelId, caption);
	}

	public int deleteFavoriteGroup(String groupId) {
		return jni().deleteFavoriteGroup(groupId);
	}

	public void deleteFavoriteGroupChannel(String groupId, String channelId) {
		jni().deleteFavoriteGroupChannel(groupId, channelId);
	}

	public int modifyFavoriteGroup(String groupId, String name) {
		return jni().modifyFavoriteGroup(groupId, name);
	}

	// alarms

	public int getAlarmInfoByHostList(List<Host> hosts, int typeId, List<Channel> channels, int start, int count,
			String startTime, String endTime, MessageCallBackController mcb) {
		// The lists, start, count and both time strings are passed unchanged; nothing here checks
		// ranges or time formats.
		return jni().getAlarmInfoByHostList(hosts, typeId, channels, start, count, startTime, endTime, mcb);
	}

	public int getAlarmInfoByAlarmId(String alarmId, MessageCallBackController mcb) {
		return jni().getAlarmInfoByAlarmId(alarmId, mcb);
	}

	public int getAlarmType(MessageCallBackController mcb) {
		return jni().getAlarmType(mcb);
	}

	public int deleteAlarms(String sids, MessageCallBackController mcb) {
		return jni().deleteAlarms(sids, mcb);
	}

	public int signAlarmsAsReaded(String sids, MessageCallBackController mcb) {
		return jni().signAlarmsAsReaded(sids, mcb);
	}

	public int signAllAlarmsAsReaded(String productIds, MessageCallBackController mcb) {
		return jni().signAllAlarmsAsReaded(productIds, mcb);
	}

	public int sdkGetPicture(String path, String hostId, int channel, int typeId, Client_DVR_TIME time, int timeout,
			int tcp, MessageCallBackController mcb) {
		// This overload carries tcp; the one below leaves it out and calls the native overload
		// without it.
		return jni().sdkGetPicture(path, hostId, channel, typeId, time, timeout, tcp, mcb);
	}

	public int sdkGetPicture(String path, String hostId, int channel, int typeId, Client_DVR_TIME time, int timeout,
			MessageCallBackController mcb) {
		return jni().sdkGetPicture(path, hostId, channel, typeId, time, timeout, mcb);
	}

	// record files

	public int addRecordFile(String caption, String path, Client_DVR_TIME start, Client_DVR_TIME end, int size,
			String channelId, int type, String image) {
		return jni().addRecordFile(caption, path, start, end, size, channelId, type, image);
	}

	public ArrayList<RecodeFile> getAllRecordFiles() {
		return jni().getAllRecordFiles();
	}

	public ArrayList<RecodeFile> getOrdinarySearchRecordFiles(String name) {
		return jni().getOrdinarySearchRecordFiles(name);
	}

	public ArrayList<RecodeFile> getSeniorSearch(String startTime, String endTime, String[] hostIds) {
		return jni().getSeniorSearch(startTime, endTime, hostIds);
	}

	public int deleteRecordFile(int id) {
		return jni().deleteRecordFile(id);
	}

	public int deleteRecordFileByPath(String path) {
		return jni().deleteRecordFileByPath(path);
	}

	// device logon and config

	public int sdkLogonHostByType(String id, int connType, int subConnType, LogonHostInfo info) {
		// PT_LogonController calls this with the host's id, ConnType.PLATFORM's value 2 and
		// subConnType 0, and hands the result back as its logon fd.
		return jni().sdkLogonHostByType(id, connType, subConnType, info);
	}

	public void sdkLogoffHost(int logonFd) {
		// Takes a logon fd as returned by sdkLogonHostByType.
		jni().sdkLogoffHost(logonFd);
	}

	public int sdkGetConfig(int logonFd, int channel, int cmd, Object po) {
		// Synchronous: po is passed as a reference, so the native side can fill it; sdkGetConfigEx
		// makes the same kind of read through mcb.
		return jni().sdkGetConfig(logonFd, channel, cmd, po);
	}

	public int sdkGetConfigEx(int logonFd, int channel, int cmd, Object po, MessageCallBackController mcb) {
		return jni().sdkGetConfigEx(logonFd, channel, cmd, po, mcb);
	}

	public int sdkSetconfigEx(int logonFd, int channel, int cmd, Object po, MessageCallBackController mcb) {
		return jni().sdkSetconfigEx(logonFd, channel, cmd, po, mcb);
	}

	public int sdkGetChannelConfig(int logonFd, int channel, int[] channelNum, int[] alarmNum, ChannelCaption[] names) {
		// Arrays are references, so the native side can write counts and captions into them for
		// the caller to read after the call.
		return jni().sdkGetChannelConfig(logonFd, channel, channelNum, alarmNum, names);
	}

	public int setVideoQualityEx(int logonFd, int channel, int stream, int a, int resolution, int fps, int rate, int b) {
		return jni().setVideoQualityEx(logonFd, channel, stream, a, resolution, fps, rate, b);
	}

	public int sdkGetAlertChannelList(int logonFd, MessageCallBackController mcb) {
		return jni().sdkGetAlertChannelList(logonFd, mcb);
	}

	public int sdkGetAlertChannelConfig(int logonFd, int channel, MessageCallBackController mcb) {
		return jni().sdkGetAlertChannelConfig(logonFd, channel, mcb);
	}

	public int sdkUploadAlertChannelConfig(int logonFd, AlertConfig config, MessageCallBackController mcb) {
		return jni().sdkUploadAlertChannelConfig(logonFd, config, mcb);
	}

	public int sdkGetAudioChannelListEx(int logonFd, MessageCallBackController mcb) {
		return jni().sdkGetAudioChannelListEx(logonFd, mcb);
	}

	public int sdkGetAudioRecordingList(int logonFd, MessageCallBackController mcb) {
		return jni().sdkGetAudioRecordingList(logonFd, mcb);
	}

	public int sdkDeleteAudioRecording(int logonFd, String name, MessageCallBackController mcb) {
		return jni().sdkDeleteAudioRecording(logonFd, name, mcb);
	}

	public int sdkPlayAudioRecording(int logonFd, String name, MessageCallBackController mcb) {
		return jni().sdkPlayAudioRecording(logonFd, name, mcb);
	}

	public int sdkManageAudioRecording(int logonFd, int op, RecordingAudioEx recording, int a, MessageCallBackController mcb) {
		return jni().sdkManageAudioRecording(logonFd, op, recording, a, mcb);
	}

	public int sdkBatchAddAudioRecordingEx(int logonFd, RecordingAudioEx recording, MessageCallBackController mcb) {
		return jni().sdkBatchAddAudioRecordingEx(logonFd, recording, mcb);
	}

	public int sdkPackageFileEx(int a, int b, PackageIPC pack, PackageFilePath file) {
		return jni().sdkPackageFileEx(a, b, pack, file);
	}

	public int sdkStartAudioRecordingEx(int a, int voiceType, String path) {
		return jni().sdkStartAudioRecordingEx(a, voiceType, path);
	}

	public int sdkStopAudioRecordingEx(int voiceType, int fd) {
		return jni().sdkStopAudioRecordingEx(voiceType, fd);
	}

	public int sdkStartAudioRecordingPlayEx(int a, int voiceType, String path) {
		return jni().sdkStartAudioRecordingPlayEx(a, voiceType, path);
	}

	public int sdkStopAudioRecordingPlayEx(int fd) {
		return jni().sdkStopAudioRecordingPlayEx(fd);
	}

	public int sdkStartRecordAMR(int a, String path) {
		return jni().sdkStartRecordAMR(a, path);
	}

	public int sdkStopRecordAMR(int fd) {
		return jni().sdkStopRecordAMR(fd);
	}

	public int sdkStartAudioAMRPlay(int a, String path) {
		return jni().sdkStartAudioAMRPlay(a, path);
	}

	public int sdkStopAudioAMRPlay(int fd) {
		return jni().sdkStopAudioAMRPlay(fd);
	}

	public int sdkMakeQrcodePicture(String text, String path) {
		return jni().sdkMakeQrcodePicture(text, path);
	}

	// live

	public int sdkRealplayStart(int logonFd, RealPlayInfo info, SurfaceView surface) {
		// Takes a logon fd; the value returned is what the other sdkRealplay calls take as playFd.
		return jni().sdkRealplayStart(logonFd, info, surface);
	}

	public int sdkRealplayStop(int playFd) {
		return jni().sdkRealplayStop(playFd);
	}

	public int sdkRealplayStopEx(int playFd) {
		// Same native call as sdkRealplayStop.
		return jni().sdkRealplayStop(playFd);
	}

	public int sdkRealplayOpenSound(int playFd) {
		return jni().sdkRealplayOpenSound(playFd);
	}

	public int sdkRealplayCloseSound(int playFd) {
		return jni().sdkRealplayCloseSound(playFd);
	}

	public int sdkRealplayCapturePic(int playFd, int format, String path) {
		return jni().sdkRealplayCapturePic(playFd, format, path);
	}

	public int sdkStartRecord(int playFd, String path) {
		return jni().sdkStartRecord(playFd, path);
	}

	public int sdkStopRecord(int playFd) {
		return jni().sdkStopRecord(playFd);
	}

	public int sdkPTZControlEx2(int playFd, Client_PTZ_Command command, int level) {
		return jni().sdkPTZControlEx2(playFd, command, level);
	}

	public int sdkStartTalk(int logonFd, TalkInfo info, int a, Object b) {
		return jni().sdkStartTalk(logonFd, info, a, b);
	}

	public int sdkStartTalkByType(int logonFd, int channel, TalkInfo info, int a, Object b) {
		return jni().sdkStartTalkByType(logonFd, channel, info, a, b);
	}

	public int sdkStopTalk(int talkFd) {
		return jni().sdkStopTalk(talkFd);
	}

	public void sdkTalkControl(int talkFd, int mode, int on) {
		// Returns nothing, so a failed talk control is not reported here.
		jni().sdkTalkControl(talkFd, mode, on);
	}

	public SurfaceViewEx getSurfaceViewEx(int id) {
		return jni().getSurfaceViewEx(id);
	}

	public void setSurfaceView(int id, SurfaceViewEx surface) {
		jni().setSurfaceView(id, surface);
	}

	public boolean isMaxHwSurfaceView() {
		return jni().isMaxHwSurfaceView();
	}

	public void sdkClearSurface(SurfaceView surface) {
		jni().sdkClearSurface(surface);
	}

	// playback

	public int sdkHardplayStartEx2(int logonFd, int type, int playType, HardPlayInfo info, SurfaceView surface) {
		return jni().sdkHardplayStartEx2(logonFd, type, playType, info, surface);
	}

	public int sdkHardplayStop(int playFd) {
		return jni().sdkHardplayStop(playFd);
	}

	public int sdkGetHardPlayFileList(int logonFd, int channel, Client_DVR_TIME start, Client_DVR_TIME end,
			MessageCallBackController mcb) {
		return jni().sdkGetHardPlayFileList(logonFd, channel, start, end, mcb);
	}

	public int sdkHardplayControl(int playFd, int cmd, String param, int a, int[] out) {
		// out is an array reference, so the native side can hand extra values back through it.
		return jni().sdkHardplayControl(playFd, cmd, param, a, out);
	}

	public int sdkHardplayCapturePic(int playFd, int format, String path) {
		return jni().sdkHardplayCapturePic(playFd, format, path);
	}

	public int sdkPlaybackStartRecord(int playFd, String path, int a) {
		return jni().sdkPlaybackStartRecord(playFd, path, a);
	}

	public int sdkPlaybackStopRecord(int playFd) {
		return jni().sdkPlaybackStopRecord(playFd);
	}

	// local player

	public int sdkPlayOpenFile(int decodeType, PlayInfo info, String path) {
		return jni().sdkPlayOpenFile(decodeType, info, path);
	}

	public int sdkPlayPlay(int fd) {
		return jni().sdkPlayPlay(fd);
	}

	public int sdkPlayPause(int fd) {
		return jni().sdkPlayPause(fd);
	}

	public int sdkPlayStop(int fd) {
		return jni().sdkPlayStop(fd);
	}

	public int sdkPlayStep(int fd) {
		return jni().sdkPlayStep(fd);
	}

	public int sdkPlayFast(int fd, int speed) {
		return jni().sdkPlayFast(fd, speed);
	}

	public int sdkPlayFastbackward(int fd) {
		return jni().sdkPlayFastbackward(fd);
	}

	public int sdkPlayOpenAudio(int fd) {
		return jni().sdkPlayOpenAudio(fd);
	}

	public int sdkPlayCloseAudio(int fd) {
		return jni().sdkPlayCloseAudio(fd);
	}

	public int sdkPlayCloseFile(int fd) {
		return jni().sdkPlayCloseFile(fd);
	}

	public int sdkPlayGetPos(int fd) {
		return jni().sdkPlayGetPos(fd);
	}

	public int sdkPlayGetPlayTime(int fd) {
		return jni().sdkPlayGetPlayTime(fd);
	}

	public int sdkPlaySetPos(int fd, int percent) {
		// percent is passed on as given; nothing here checks its range.
		return jni().sdkPlaySetPos(fd, percent);
	}

	public int sdkPlayCapturePic(int fd, int format, String path) {
		return jni().sdkPlayCapturePic(fd, format, path);
	}

	// smart camera Wi-Fi set-up

	public int startSearchSmartIPCByDeviceCode(String ssid, String password, String barCode, String mac, String ip,
			ScrollBarView scrollBarView) {
		return jni().startSearchSmartIPCByDeviceCode(ssid, password, barCode, mac, ip, scrollBarView);
	}

	public int stopSearchSmartIPC(int fd) {
		return jni().stopSearchSmartIPC(fd);
	}

	public void searchFinishedResponse(SmartIpcInfo info) {
		jni().searchFinishedResponse(info);
	}

	public int setWiFiInfo(String ssid, String password, Boolean save) {
		return jni().setWiFiInfo(ssid, password, save);
	}

	public String getWiFiInfo(String ssid) {
		return jni().getWiFiInfo(ssid);
	}
}
