/*
 * Records a short voice prompt on the phone through the BusinessController SDK, plays it back and
 * sends it to a device's channels. A recording goes into speech.temp under RECORDFILE_PATH and
 * ends on a second tap or after 21 seconds; the play, upload and sync buttons appear only after a
 * successful stop. Upload sends speech.temp as it is, or first packages it into speech.box, posts
 * it on a background thread, and passes the returned FTP location back to the main thread through
 * InnerHandler. notifyCamera then starts an SDK task telling the target channels about the file,
 * and MessageNotify reports its result. Sync picks channels on MfrmSynchronizeController, then
 * runs the same upload path with notifyAll set.
 */
package com.mobile.device.remotesetting.alertball;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.RecordingAudioEx;
import com.mobile.common.util.MultiUpload;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PackageFilePath;
import com.mobile.common.vo.PackageIPC;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示音
 * @className MfrmRecorderController
 */
public class MfrmRecorderController extends BaseController implements MfrmRecorderView.MfrmRecorderViewDelegate, OnResponseListener<String> {

	
	private MfrmRecorderView 			mfrmRecorderView;

	private Host 						host;																// 主机
	private List<Channel> 				channels;															// 所选通道
	private String						speechListPosition;													// 提示音filename
	private int							channelPosition;													// 选中的指定通道
	
	/**
	 * -1 means no playback session; any other value is the SDK handle that stopPlayback passes
	 * back.
	 */
	private int							FD_PLAYBACK								= -1;				// 回放句柄
	private int							FD_RECORDER								= -1;				// 录音句柄
	private int							FD_UPLOAD								= 11;				// 上传句柄
	/**
	 * Handle of the pending notify task. MessageNotify acts only on messages carrying this fd, and
	 * notifyCamera stops any earlier task before replacing it.
	 */
	private int							FD_NOTIFY_CAMERA						= -1;
	private boolean						isPlayback	            				= false;			// 回放标志
	/**
	 * onActivityResult starts an upload only when the returned result code equals this.
	 */
	private final int					RESULT_CODE				      			= 1;				// ActivityResult标识	
	private AudioRecord	    			audioRecord;
	/**
	 * True during a sync, so notifyCamera flags every channel in selectChannels instead of only
	 * the current one. Set by onClickSync, cleared by a plain upload, an abandoned sync or
	 * MessageNotify.
	 */
	private boolean						notifyAll								= false;			// 全部通道通知
	
	
	/**
	 * Wall-clock millis of the first display tick; 0 means the clock has not started. Set on the
	 * update timer thread and reset by cancelTimer.
	 */
	private long						delayTime;																// 计时起始时间
	private final int					recordTime		   				        = 21;				// 计时时间（秒）
	/**
	 * A non-null timer is how onClickRecorder and onPause tell that a recording is running.
	 */
	private Timer			    		timer;
	private TimerTask	    			timerTask;
	private Timer			    		updateTimer;
	private TimerTask	    			updateTimerTask;
	
	private String                     ftp_url;                                                               //ftp录音地址
	private String                     ftp_username;                                                      //ftp用户名
	private String                     ftp_password;                                                    //ftp密码
	/**
	 * Decides whether notifyCamera reports the size of speech.box or speech.temp; it is also
	 * passed to the sync screen.
	 */
	private boolean                    hasPackaged;                                                         //数据是否已打包
	
	/**
	 * Message codes for InnerHandler, so that work posted by timer and upload threads runs on the
	 * main thread.
	 */
	private final static int WHAT_UPDATETIME = 12;
	private final static int WHAT_STOP = 13;
	private final static int WHAT_NOTIFY_FAILED = 14;
	private final static int WHAT_NOTIFY = 15;
	private final static int WHAT_HIDE_PRO = 16;
	/**
	 * Channels chosen on the sync screen; null outside a sync.
	 */
	private List<Channel> selectChannels;
	private Handler handler;
	private RequestQueue queue ;
	private Request<String> request;


	/**
	 * channelPosition keeps its current value, 0 at first, when the extra is absent. Most actions
	 * index channels.get(channelPosition), so both extras must be valid.
	 */
	@Override
	protected void getBundleData() {
		Intent intent = getIntent();
		host 				    = (Host) intent.getSerializableExtra("host");
		channels				= (List<Channel>) intent.getSerializableExtra("channels");
		speechListPosition 		= intent.getStringExtra("speechListPosition");
		channelPosition 		= intent.getIntExtra("channelPosition", channelPosition);
	}

	/**
	 * Hides play, upload and sync until a recording exists, and registers for main notifications
	 * so MainNotifyFun is called.
	 */
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recorder);
		mfrmRecorderView = (MfrmRecorderView)findViewById(R.id.activity_recorder_view);
		mfrmRecorderView.setDelegate(this);
		mfrmRecorderView.setOtherBtnVisiable(false);
		handler = new InnerHandler();
		queue = NoHttp.newRequestQueue();
		BusinessController.getInstance().setMainNotifyListener(this);
	}

	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("语音上传-录音");
		MobclickAgent.onResume(this);
	};
	
	/**
	 * Stops an active recording and an active playback through the same paths the buttons use.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("语音上传-录音");
		MobclickAgent.onPause(this);
		if (timer != null) {													//如果正在录音，则停止录音
			stopRecorder();
		}
		if (isPlayback) {														//如果在播放录音，则停止播放
			stopPlayback();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (queue != null) {
			queue.stop();
		}
	}

	/**
	 * A main notification of type 28 toggles playback like the play button; any other type is
	 * ignored.
	 */
	@Override
	public void MainNotifyFun(int handle, int NotifyType, String data, int param, Object obj) {
		if(NotifyType==28){
			onClickPlay();
		}

	}
	/**
	 * Receives the result of the task started in notifyCamera. buf is JSON whose ret of 0 means
	 * success: a toast is shown and the screen closes. In every case the sync selection is cleared
	 * and the progress hidden, even when buf does not parse.
	 */
	@Override
	public void MessageNotify(int fd, String buf, int param1, int param2) {
		if(fd==FD_NOTIFY_CAMERA){
			try {
				selectChannels=null;
				notifyAll = false;
				JSONObject object = new JSONObject(buf);
				if(object.getInt("ret")==0){
					T.showShort(this, R.string.device_videoplay_videoparamset_success);
					finish();
				}else{
					T.showShort(this, R.string.device_videoplay_videoparamset_fail);
				}
				mfrmRecorderView.hideProgress();
			} catch (Exception e) {
				mfrmRecorderView.hideProgress();
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickPlay() {
		MobclickAgent.onEvent(this, "android_remote_uploadvoice_playaudio_local", ViewMap.view(MfrmRecorderController.class));
		if (!isPlayback) {
			startPlayback();
		} else {
			stopPlayback();
		}
	}
	
	/**
	 * Plays speech.temp through the SDK with the current channel's voice type. On -1 only a toast
	 * is shown and isPlayback stays false. Otherwise the view enters playback mode, which greys
	 * out upload, sync and record.
	 */
	private void startPlayback() {
		if (!isPlayback) {
				// A leftover handle is cleared before a new session opens.
				if(FD_PLAYBACK!=-1){
					stopPlayback();
					FD_PLAYBACK =-1;
				}
			FD_PLAYBACK =BusinessController.getInstance().sdkStartAudioRecordingPlayEx(1,channels.get(channelPosition).getVoiceType(),AppMacro.RECORDFILE_PATH+"speech.temp");
			if(FD_PLAYBACK==-1){
				T.showShort(MfrmRecorderController.this, R.string.play_local_record_failed);
			}else{
			isPlayback = true;
			mfrmRecorderView.setPlaybackState(true);
			}
		}
	}

	/**
	 * If the SDK stop returns -1, the state is kept, so the next play tap tries to stop again.
	 */
	private void stopPlayback() {
		if (isPlayback){
			int ret = BusinessController.getInstance().sdkStopAudioRecordingPlayEx(FD_PLAYBACK);
			if(ret==-1){
				T.showShort(MfrmRecorderController.this, R.string.device_remoteplay_stop_playback_failed);
			}else{
				isPlayback = false;
				mfrmRecorderView.setPlaybackState(false);
				FD_PLAYBACK =-1;
			}
		}
	}

	/**
	 * Uploads for the current channel only. A getBoxPackage() of 0 sends the raw speech.temp; any
	 * other value packages it into speech.box first. The server file name is the current Unix time
	 * in seconds: at 1234567890123 ms it is "1234567890.box".
	 */
	@Override
	public void onClickUpload() {
		MobclickAgent.onEvent(this, "android_remote_uploadvoice_upload", ViewMap.view(MfrmRecorderController.class));
		//打包，上传
		mfrmRecorderView.showProgress();
		notifyAll = false;
		if(channels.get(channelPosition).getBoxPackage()==0){      //数据未打包
			hasPackaged = false;
			uploadFiles(AppMacro.RECORDFILE_PATH+"speech.temp", System.currentTimeMillis()/1000 + ".box");
		}else{														//是否已打包
			hasPackaged = true;
			packageSpeech();
		}
	}
	
	/*通知摄像机*/
	private void notifyCamera(){
		// Runs on the main thread through WHAT_NOTIFY after a successful upload. Stopping the
		// earlier task first keeps only one notify task live.
		if(FD_NOTIFY_CAMERA!=-1){
			BusinessController.getInstance().stopTask(FD_NOTIFY_CAMERA);
			FD_NOTIFY_CAMERA=-1;
		}
		// The request carries the prompt file name and the FTP location and credentials returned
		// by the upload.
		RecordingAudioEx recordingAudioEx = new RecordingAudioEx();
		recordingAudioEx.setAudioName(speechListPosition);
		recordingAudioEx.setAudioUrl(ftp_url);
		recordingAudioEx.setFtpUname(ftp_username);
		recordingAudioEx.setFtpPwd(ftp_password);
		recordingAudioEx.setNewName("");
		// The reported size follows the uploaded file: speech.box when packaged, speech.temp
		// otherwise.
		if(!hasPackaged){
			recordingAudioEx.setFileSize((int)new File(AppMacro.RECORDFILE_PATH+"speech.temp").length());
		}else{
			recordingAudioEx.setFileSize((int)new File(AppMacro.RECORDFILE_PATH+"speech.box").length());
		}
		
		// One flag per channel number 0..255, set to 1 for each target; a getiNum() outside that
		// range throws. Channels numbered 2 and 5 give flags[2] = flags[5] = 1 and all others 0.
		int[] channelFlags = new  int[256];
		if(notifyAll){
			// A sync with no returned selection sends nothing.
			if(selectChannels == null){
				return;
			}
			recordingAudioEx.setChanNum(256);
			for (int j = 0; j <selectChannels.size(); j++) {
				channelFlags[selectChannels.get(j).getiNum()] = 1;
			}
		}else{
			recordingAudioEx.setChanNum(256);
			channelFlags[channels.get(channelPosition).getiNum()] = 1;
		}
		recordingAudioEx.setChannels(channelFlags);
		// The task is built with host's logon handle and then started; a -1 handle or a non-zero
		// startTask both post WHAT_NOTIFY_FAILED for the failure toast.
		FD_NOTIFY_CAMERA = BusinessController.getInstance().sdkBatchAddAudioRecordingEx(LogonController.getInstance().getLogonFd(host.getStrId()),recordingAudioEx,messageCallBack);
		if(FD_NOTIFY_CAMERA == -1){
			handler.sendEmptyMessage(WHAT_NOTIFY_FAILED);
			mfrmRecorderView.hideProgress();
		}else{
			if(BusinessController.getInstance().startTask(FD_NOTIFY_CAMERA)!=0){
				handler.sendEmptyMessage(WHAT_NOTIFY_FAILED);
				mfrmRecorderView.hideProgress();
			}
		}
		
	}
	
	/*文件上传至ftp服务器*/
	private void uploadFiles(final String path,final String name) {

		// A null or empty path or name fails at once with a toast and hides the progress.
		if(path==null || "".equals(path) || name == null|| name == null || "".equals(name)){
			T.showShort(this, R.string.device_videoplay_videoparamset_fail);
			mfrmRecorderView.hideProgress();
			return;
		}
		// The multipart post to uploadFileToFtp runs on a plain thread. Results come back only as
		// handler messages: WHAT_NOTIFY once the FTP fields are set, or WHAT_HIDE_PRO on a
		// non-zero ret or bad JSON.
		new Thread(){

			@Override
			public void run() {
				 super.run();
				try {
					String str = BusinessController.getInstance().getServerUrl() + "file/uploadFileToFtp?fileName="+name;
					HashMap<File,String> files = new HashMap<File,String>();
					File file = new File(path);
					// The key is the file and the value is the form field name.
					files.put(file, "files[]");
					MultiUpload upload = new MultiUpload(str);
					String result = upload.upload(files);
					JSONObject object = new JSONObject(result);
					int ret =  object.getInt("ret");
					if(ret==0){
						JSONObject jsonObject = object.getJSONObject("content");			
						// Written before WHAT_NOTIFY is sent, so notifyCamera reads them after the
						// handoff.
						ftp_url = jsonObject.getString("fullName");
						ftp_username = jsonObject.getString("ftpUser");
						ftp_password = jsonObject.getString("ftpPassword");
						handler.sendEmptyMessage(WHAT_NOTIFY);
					}else{
						handler.sendEmptyMessage(WHAT_HIDE_PRO);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(WHAT_HIDE_PRO);
					e.printStackTrace();
				}
			}
			
		}.start();
		
	}
	
	//对数据进行打包传值
	private void packageSpeech(){
		// Wraps speech.temp into speech.box with target path /nvs/syssound/ plus
		// speechListPosition, then uploads the box. Main version is 8 for voice type 1 and 7 for
		// any other; the other header values are fixed.
		PackageIPC pack = new PackageIPC();
		pack.setiPackageType(3);
		pack.setiCompany(0);
		if(channels.get(channelPosition).getVoiceType()==1){
			pack.setiMainVersion(8);
		}else{
			pack.setiMainVersion(7);
		}
		
		pack.setiSubVerSion(65535);
		pack.setiIsReboot(1);
		pack.setiFileCount(1);
		pack.setcPackagePath(AppMacro.RECORDFILE_PATH+"speech.box");
		pack.setiMainVerification(1);
		pack.setiChipVersion(1);
		
		PackageFilePath file = new PackageFilePath();
		file.setcLocalPath(AppMacro.RECORDFILE_PATH+"speech.temp");
		file.setcTargetlPath("/nvs/syssound/"+speechListPosition);
		int result = BusinessController.getInstance().sdkPackageFileEx(1, 1, pack, file);
		// -1 from the SDK ends the flow with a toast.
		if(result==-1){
			T.showShort(this, R.string.device_videoplay_videoparamset_fail);
			mfrmRecorderView.hideProgress();
		}else{
			uploadFiles(AppMacro.RECORDFILE_PATH+"speech.box", System.currentTimeMillis()/1000 + ".box");
		}
	}

	/**
	 * Time of the last accepted sync tap. Taps within 500 ms are dropped: taps at 1000 and 1300 ms
	 * open the sync screen once.
	 */
	private long clickSyncTime = 0;
	/**
	 * Passes the sync screen everything it needs to repeat the upload, including FTP details from
	 * any earlier upload. notifyAll is set now so notifyCamera later targets the returned list.
	 */
	@Override
	public void onClickSync() {
		MobclickAgent.onEvent(this, "android_remote_uploadvoice_Synchronize", ViewMap.view(MfrmRecorderController.class));
		long nNow = System.currentTimeMillis();
		if(nNow-clickSyncTime>=500){
			notifyAll = true;				//全部通道通知摄像机;
			clickSyncTime = nNow;
			Intent intent = new Intent(this,MfrmSynchronizeController.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("host", host);
			bundle.putSerializable("channels", (Serializable)channels);
			bundle.putString("speechListPosition",speechListPosition);
			bundle.putInt("channelPosition", channelPosition);
			bundle.putString("ftp_url",ftp_url);
			bundle.putString("ftp_username",ftp_username);
			bundle.putString("ftp_password",ftp_password);
			bundle.putBoolean("hasPackaged", hasPackaged);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
	}
	/**
	 * No data means the sync was abandoned, so the sync state is reset. With data and RESULT_CODE,
	 * the returned "list" becomes selectChannels and the onClickUpload path runs, keeping
	 * notifyAll set. Other result codes with data change nothing.
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		if(data==null){
			selectChannels = null;
			notifyAll = false;
		}else{
			if(resultCode==RESULT_CODE){
				mfrmRecorderView.showProgress();
					selectChannels = (List<Channel>) data.getSerializableExtra("list");
					if(channels.get(channelPosition).getBoxPackage()==0){      //数据未打包
						hasPackaged = false;
						uploadFiles(AppMacro.RECORDFILE_PATH+"speech.temp", System.currentTimeMillis()/1000 + ".box");
					}else{														//是否已打包
						hasPackaged = true;
						packageSpeech();
					}
				
			}
		}
	}

	/**
	 * timer is set only after a successful start and cleared only after a successful stop, so it
	 * acts as the toggle.
	 */
	@Override
	public void onClickRecorder() {
		if (timer == null) {
			MobclickAgent.onEvent(this, "android_remote_uploadvoice_startrecord", ViewMap.view(MfrmRecorderController.class));
			startRecorder();
		} else {
			MobclickAgent.onEvent(this, "android_remote_uploadvoice_stoprecord", ViewMap.view(MfrmRecorderController.class));
			stopRecorder();
		}
	}
	
	// 开启录音机
	private void startRecorder() {
		// Does nothing without a host. Records into the same speech.temp that playback and upload
		// read, using the channel's voice type.
		if(host != null){
			FD_RECORDER = BusinessController.getInstance().sdkStartAudioRecordingEx(1,channels.get(channelPosition).getVoiceType(),AppMacro.RECORDFILE_PATH+"speech.temp");
			if (FD_RECORDER==-1) {
				T.showShort(MfrmRecorderController.this,R.string.amr_start_audio_record_fail);
			} else {
				// 切换界面状态为开启录音状态
				mfrmRecorderView.setOtherBtnVisiable(false);
				mfrmRecorderView.setRecorderState(true);
				// 初始化录音计时器
				initTimer();
			}
		}
	}
	
	// 关闭录音机
	private void stopRecorder() {
		// On -1 the timers keep running and the other buttons stay hidden, so the user can tap
		// stop again.
		if(host!=null){
			int ret = BusinessController.getInstance().sdkStopAudioRecordingEx(channels.get(channelPosition).getVoiceType(),FD_RECORDER);
			if (ret==-1) {
				T.showShort(MfrmRecorderController.this,R.string.stop_fail);
			} else {
				// 界面状态切换为停止录音状态
				mfrmRecorderView.setOtherBtnVisiable(true);
				mfrmRecorderView.setRecorderState(false);
				// 取消计时器
				cancelTimer();
			}
		}
	}


	/**
	 * Probes microphone access by starting a 44.1 kHz stereo 16-bit AudioRecord and reading 1024
	 * bytes. It returns false when startRecording throws, the state is not RECORDING, or the read
	 * returns 0 or less; the recorder is then released and nulled, so the next call builds a new
	 * one. A positive read returns true.
	 */
	public boolean checkRecorderPermission() {
		boolean permissionOn = false;
		int recordSource = MediaRecorder.AudioSource.MIC;
		int sampleRateInHz = 44100;
		int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
		
		if (audioRecord == null)
			audioRecord = new AudioRecord(recordSource, sampleRateInHz,
					channelConfig, audioFormat, bufferSize);
		
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e1) {
			if(audioRecord!=null){
				audioRecord.release();
				audioRecord = null;
			}
			e1.printStackTrace();
			return false;
		}

		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
			permissionOn = false;
		} else {
			byte[] buffer = new byte[1024];
			int audioStatus = audioRecord.read(buffer, 0, 1024);

			// ERROR_INVALID_OPERATION is negative, so the <= 0 test covers it too.
			if (audioStatus == AudioRecord.ERROR_INVALID_OPERATION
					|| audioStatus <= 0) {
				if (audioRecord != null) {
					audioRecord.stop();
					audioRecord.release();
					audioRecord = null;
				}
				permissionOn = false;
			} else {
				if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
					if (audioRecord != null) {
						audioRecord.stop();
						audioRecord.release();
						audioRecord = null;
					}
					permissionOn = true;
				} else {
					permissionOn = true;
				}
			}
		}
		return permissionOn;
	}
	
	// 计时器初始化
	@SuppressWarnings("deprecation")
	private void initTimer() {
		// Clearing first keeps two sets of timers from running. A one-shot at 21 × 1000 = 21000 ms
		// posts WHAT_STOP, and a ticker every 200 ms from 0 posts WHAT_UPDATETIME.
		cancelTimer();
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(WHAT_STOP);
			}
		};
		updateTimer = new Timer();
		updateTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The first tick stamps the start, so elapsed time counts from then.
				if (delayTime < 1) {
					delayTime = System.currentTimeMillis();
				}
				handler.sendEmptyMessage(WHAT_UPDATETIME);
			}
		};
		//将录音21秒后退出
		timer.schedule(timerTask, recordTime * 1000);
		updateTimer.schedule(updateTimerTask, 0, 200);
	}
	
	// 计时器停止
	private void cancelTimer() {
		// Drops queued display ticks along with both timers; setting delayTime to 0 restarts the
		// clock for the next recording.
		handler.removeMessages(WHAT_UPDATETIME);
		if (timer != null) {
			timer.cancel();
			timer = null;
			timerTask = null;
		}
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
			updateTimerTask = null;
		}
		delayTime = 0;
	}
	
	/**
	 * Created in onCreateFunc, so it runs on the main thread and every view update posted by
	 * timers or the upload thread happens there.
	 */
	private class InnerHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == WHAT_UPDATETIME) {
				// Ticks queued before cancelTimer are ignored.
				if (updateTimer == null) {
					return;
				}
				// 12400 ms elapsed shows as "00:12".
				long delay = System.currentTimeMillis() - delayTime;
				// 已录时长按UTC格式化，避免时区偏移影响分钟数
				SimpleDateFormat format = new SimpleDateFormat("mm:ss");
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				mfrmRecorderView.updateTime(format.format(new Date(delay)));
			}else if(msg.what == WHAT_STOP){
				// Stops only if recording is still active, since a manual stop may have come
				// first; onClickRecorder then takes its stop branch.
				if (timer != null) {
					onClickRecorder();
				}
			}else if(msg.what == WHAT_NOTIFY_FAILED){
				T.showShort(MfrmRecorderController.this,R.string.device_videoplay_videoparamset_fail);
			}else if(msg.what == WHAT_NOTIFY){
				notifyCamera();
			}else if(msg.what==WHAT_HIDE_PRO){
				mfrmRecorderView.hideProgress();
			}
		}
		
	}

	/**
	 * The NoHttp listener methods are empty.
	 */
	@Override
	public void onStart(int what) {
		
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		
	}

	@Override
	public void onFailed(int what, Response<String> response) {
		
	}

	@Override
	public void onFinish(int what) {
		
	}
	
}
