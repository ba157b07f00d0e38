/*
 * Drives a screen that records an AMR voice clip, lets the user play it back, and then registers
 * it with a host device. Recording and playback go through BusinessController handles (recordFd,
 * playFd), where -1 means none is open. Timers post to InnerHandler to update the elapsed-time
 * label every 200 ms and to stop recording after 61 s. Saving has two steps: uploadFiles posts the
 * file over HTTP and stores the returned location and FTP login in recordAudio, then
 * addAudioRecord starts a host task whose reply arrives in MessageNotify. On success the local
 * file is deleted and recordAudio is returned to the caller as the activity result.
 */
package com.mobile.device.remotesetting.smartcamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.po.RecordingAudioEx;
import com.mobile.common.util.FileSizeUtil;
import com.mobile.common.util.FileUtils;
import com.mobile.common.util.MultiUpload;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备配置-报警联动声音-录音
 */
public class MfrmSmartAudioRecordController extends BaseController implements MfrmSmartAudioRecordView.MfrmSmartAudioRecordViewDelegate {
	/**
	 * Save progress kept in uploadStatus: startRecorder resets it to NO_UPLOAD, a successful
	 * upload sets UPLOAD_PLATFORM_SUCESS so onClickSave only repeats the add step, and
	 * DEV_DOWNLOAD_SUCESS is set once the add task reports ret 0, after which onClickSave does
	 * nothing.
	 */
	private static final int NO_UPLOAD = 0;// 未上传
	private static final int UPLOAD_PLATFORM_SUCESS = 1;// 上传平台成功
	private static final int DEV_DOWNLOAD_SUCESS = 2;// 设备下载成功

	/**
	 * Result code passed to setResult along with the recordAudio extra when the add task succeeds.
	 */
	private static final int RESULT_CODE_AUDIO = 1;

	/**
	 * What-codes posted from the upload thread to InnerHandler; their values 0, 3 and 4 stay clear
	 * of WHAT_STOP (1) and WHAT_UPDATETIME (2), so each message reaches only one branch of
	 * handleMessage.
	 */
	private static final int MESSAGE_ALERT_FAIL_AND_HIDE_PROGRESSBAR = 0;// 提示失败和隐藏进度条
	private static final int MESSAGE_SHOW_PROGRESSBAR = 3;// 显示进度条
	private static final int MESSAGE_HIDE_PROGRESSBAR = 4;// 隐藏进度条

	private MfrmSmartAudioRecordView mfrmSmartAudioRecordView;
	private RecordingAudioEx recordAudio;

	/**
	 * Open recording handle; -1 means no recording is running, which onClickBack, onPause and
	 * stopRecorder all test.
	 */
	private int recordFd = -1;// 录音句柄
	private ScreenStatusReceiver mScreenStatusReceiver;
	/**
	 * Set by onClickBack and onClickExit just before leaving, so onPause can tell that the pause
	 * comes from leaving the screen and hide the dialog that stopRecorder has just shown.
	 */
	private boolean isOnPause;
	private final int WHAT_STOP = 1;
	private final int WHAT_UPDATETIME = 2;
	private Timer timer;
	private TimerTask timerTask;
	private Timer updateTimer;
	private TimerTask updateTimerTask;
	/**
	 * Wall-clock start of the current recording in ms, taken on the first update tick; 0 means
	 * unset, and cancelTimer resets it to 0.
	 */
	private long longTime;
	private Handler handler;
	private Host host;// 设备对象
	/**
	 * Handle of the pending add-to-host task; MessageNotify only acts on replies whose fd matches
	 * it.
	 */
	private int addAudiofd = -1;// 添加录音到平台句柄
	private String audioName;
	private String audioFilePath;
	private int uploadStatus;// 上传状态
	private ArrayList<String> recordingAudioList = new ArrayList<String>();
	private int playFd = -1;// 音频播放句柄

	@Override
	protected void getBundleData() {
		// Reads the target Host and the existing recording names from the launching intent;
		// onCreateFunc passes the list to the view.
		Intent intent = this.getIntent();
		this.host = (Host) intent.getSerializableExtra("Host");
		this.recordingAudioList = intent.getStringArrayListExtra("recordingAudioList");
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_smartcamera_recorder_controller);
		this.mfrmSmartAudioRecordView = (MfrmSmartAudioRecordView) findViewById(R.id.activity_smartcamera_recorder_view);
		this.mfrmSmartAudioRecordView.setDelegate(this);
		// The handler is created on the main thread, so timer ticks and upload-thread messages
		// sent to it are handled on the UI thread.
		this.handler = new InnerHandler();
		this.recordAudio = new RecordingAudioEx();
		BusinessController.getInstance().setMainNotifyListener(this);
		this.mfrmSmartAudioRecordView.initData(this.recordingAudioList);
		this.uploadStatus = NO_UPLOAD;
		// Registers for screen on/off broadcasts; onDestroy unregisters the receiver.
		registSreenStatusReceiver();
	}
	private void registSreenStatusReceiver() {
		
		mScreenStatusReceiver = new ScreenStatusReceiver();
        IntentFilter screenStatusIF = new IntentFilter();
        screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
        screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF); 
        registerReceiver(mScreenStatusReceiver, screenStatusIF);
	}
	class ScreenStatusReceiver extends BroadcastReceiver {
        String SCREEN_ON = "android.intent.action.SCREEN_ON";
        String SCREEN_OFF = "android.intent.action.SCREEN_OFF";
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-on is ignored; screen-off ends any active recording through stopRecorder.
            if (SCREEN_ON.equals(intent.getAction())) {
            } else if (SCREEN_OFF.equals(intent.getAction())) {
            	stopRecorder();
            }
        } 
    }

	@Override
	public void MainNotifyFun(int fd, int cmd, String buffer, int len, Object user) {
		// When the command is 28, any audition playback is stopped and the view's audition status
		// is set to true; other commands are ignored.
		switch (cmd) {
			case 28:
				onClickStopAudition();
				this.mfrmSmartAudioRecordView.setAuditionStatus(true);
				break;
		}
	}

	@Override
	public void MessageNotify(int fd, String buffer, int len, int user) {
		try {
			// Empty replies are dropped before parsing.
			if (buffer == null || buffer.equals("")) {
				return;
			}
			// Only the reply for the current add task is handled, and the progress bar shown by
			// onClickSave is hidden first, whatever the outcome.
			if (this.addAudiofd == fd) {
				if (mfrmSmartAudioRecordView.circleProgressBarView != null) {
					mfrmSmartAudioRecordView.circleProgressBarView.hideProgressBar();
				}
				JSONObject jsonObject = new JSONObject(buffer);
				int ret = jsonObject.getInt("ret");
				// On ret 0 the local AMR file is no longer needed, so it is deleted. recordAudio,
				// which already holds the upload URL and FTP login, is then returned with the
				// chosen name and type 1.
				if (ret == 0) {
					this.deleteAudioRecordFile(audioFilePath);
					JSONObject object = (JSONObject) jsonObject.get("content");
					recordAudio.setRecordingType(1);
					recordAudio.setAudioName(this.audioName);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("recordAudio", recordAudio);
					intent.putExtras(bundle);
					this.setResult(RESULT_CODE_AUDIO, intent);
					this.finish();
					uploadStatus = DEV_DOWNLOAD_SUCESS;
				} else {
					// On failure the timers are cancelled, the label is reset to 00:00 and the
					// view leaves recording state. uploadStatus stays UPLOAD_PLATFORM_SUCESS, so a
					// retried save skips the upload.
					this.cancelTimer();
					mfrmSmartAudioRecordView.updateTimeView("00:00");
					this.mfrmSmartAudioRecordView.setRecorderState(false);
					T.showShort(this, R.string.add_amr_audio_fail);
				}
			}
		} catch (Exception e) {
			// Any parse or cast error, such as a missing ret or content field, is handled like a
			// failed add.
			this.cancelTimer();
			mfrmSmartAudioRecordView.updateTimeView("00:00");
			this.mfrmSmartAudioRecordView.setRecorderState(false);
			T.showShort(this, R.string.add_amr_audio_fail);
		}
	}

	/**
	 * 删除录音文件
	 */
	private boolean deleteAudioRecordFile(String audioFilePath) {
		boolean result = false;
		// Returns false without touching the file system for a null or empty path.
		if (audioFilePath != null && !"".equals(audioFilePath)) {
			result = FileUtils.deleteFiles(audioFilePath);
		}
		return result;
	}

	public void onClickBack() {
		// Leaves at once when nothing is recording; otherwise the view shows an exit prompt
		// instead.
		if (this.recordFd == -1) {
			this.finish();
		} else {
			this.mfrmSmartAudioRecordView.showExitTipDialog();
		}
		this.isOnPause = true;
	}

	public void onClickExit() {
		this.finish();
		this.isOnPause = true;
	}

	public void onClickStartRecord() {
		MobclickAgent.onEvent(this, "android_remote_click_record_audio_start", ViewMap.view(MfrmSmartAudioRecordController.class));
		startRecorder();
	}

	public void onClickStopRecord() {
		MobclickAgent.onEvent(this, "android_remote_click_record_audio_stop", ViewMap.view(MfrmSmartAudioRecordController.class));
		stopRecorder();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("小天-报警联动声音-录音");
		MobclickAgent.onPause(this);
		// Pausing always ends an active recording. When the pause follows onClickBack or
		// onClickExit, the dialog that stopRecorder just showed is hidden again and the flag is
		// cleared.
		if (this.recordFd != -1) {
			this.stopRecorder();
			if (this.isOnPause) {
				this.mfrmSmartAudioRecordView.hiddenDialog();
			}
			this.isOnPause = false;
		}
	}

	public void onClickStartAudition() {
		MobclickAgent.onEvent(this, "android_remote_click_audition_start", ViewMap.view(MfrmSmartAudioRecordController.class));
		this.mfrmSmartAudioRecordView.setAuditionState(true);
		// Playback starts only when a path is set and the file exists; otherwise the view enters
		// audition state but nothing plays. On a failed start the view is reset so the user can
		// try again.
		if (audioFilePath != null && !"".equals(audioFilePath) && FileUtils.isFileExists(audioFilePath)) {
			playFd = BusinessController.getInstance().sdkStartAudioAMRPlay(1, audioFilePath);
			if (playFd == -1) {
				T.showShort(this, getResources().getString(R.string.audioAuditionFail));
				this.mfrmSmartAudioRecordView.setAuditionStatus(true);
				this.mfrmSmartAudioRecordView.setAuditionFlag(false);
			} else {
				this.mfrmSmartAudioRecordView.setAuditionFlag(true);
			}
		}
	}

	public void onClickStopAudition() {
		MobclickAgent.onEvent(this, "android_remote_click_audition_stop", ViewMap.view(MfrmSmartAudioRecordController.class));
		this.mfrmSmartAudioRecordView.setAuditionState(false);
		// Stops playback only when a handle is open. On a failed stop playFd is kept so a later
		// stop can retry; on success the timers are cancelled and the handle is cleared.
		if (playFd != -1) {
			int ret = BusinessController.getInstance().sdkStopAudioAMRPlay(playFd);
			if (ret == -1) {
				T.showShort(this, R.string.amr_stop_audio_play_fail);
				this.mfrmSmartAudioRecordView.setAuditionFlag(true);
			} else {
				this.mfrmSmartAudioRecordView.setAuditionFlag(false);
				cancelTimer();
				playFd = -1;
			}
		}
	}

	public void onClickSave(String audioName) {
		// Empty names are ignored. Before any upload, the blocking HTTP upload runs on a new
		// thread and its UI changes go through handler messages. After a successful upload only
		// the add step runs, on the calling thread, and any other status does nothing.
		if (recordAudio == null || audioName == null || "".equals(audioName)) {
			return;
		}
		this.audioName = audioName;
		if (this.uploadStatus == NO_UPLOAD) {// 上传未完成
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = MESSAGE_SHOW_PROGRESSBAR;
					handler.sendMessage(msg);
					if (uploadFiles(audioFilePath, audioName)) {

						// Set before the add step, so that if adding fails, a retry from
						// onClickSave skips the upload.
						uploadStatus = UPLOAD_PLATFORM_SUCESS;
						if (!addAudioRecord(audioName)) {
							Message msg1 = new Message();
							msg1.what = MESSAGE_ALERT_FAIL_AND_HIDE_PROGRESSBAR;
							handler.sendMessage(msg1);
						}
					} else {
						Message msg1 = new Message();
						msg1.what = MESSAGE_ALERT_FAIL_AND_HIDE_PROGRESSBAR;
						handler.sendMessage(msg1);
					}

				}
			}).start();

		} else if (uploadStatus == UPLOAD_PLATFORM_SUCESS) {
			if (mfrmSmartAudioRecordView.circleProgressBarView != null) {
				mfrmSmartAudioRecordView.circleProgressBarView.showProgressBar();
			}
			if (!addAudioRecord(audioName)) {
				if (mfrmSmartAudioRecordView.circleProgressBarView != null) {
					mfrmSmartAudioRecordView.circleProgressBarView.hideProgressBar();
				}

				T.showShort(this, R.string.add_amr_audio_fail);
			}
		}
	}

	public void setInitTimeFlag() {
		// Clearing longTime makes the next update tick take a fresh start time, so the label
		// counts from 00:00.
		longTime = 0L;
	}

	/**
	 * 开始录音
	 */
	private void startRecorder() {
		// The view supplies the file path, which is kept in audioFilePath for audition, upload and
		// deletion.
		this.audioFilePath = this.mfrmSmartAudioRecordView.getAudioRecordFileName();
		recordFd = BusinessController.getInstance().sdkStartRecordAMR(1, this.audioFilePath);
		if (recordFd == -1) {
			T.showShort(this, R.string.amr_start_audio_record_fail);
		} else {
			this.mfrmSmartAudioRecordView.setRecorderState(true);
			initTimer();
			// A new recording replaces the file, so any earlier upload no longer counts.
			this.uploadStatus = NO_UPLOAD;
		}
	}

	/**
	 * 添加录音到平台
	 */
	private boolean addAudioRecord(String audio_name) {
		boolean result = false;
		if (recordAudio != null) {
			// This can run on the upload thread, so the not-logged-on message is posted with
			// runOnUiThread. A -1 logon handle means no session with the host, and false is
			// returned without starting a task.
			int logonHostfd = LogonController.getInstance().getLogonFd(this.host.getStrId());
			if (logonHostfd == -1) {
				this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
						mfrmSmartAudioRecordView.updateTimeView("00:00");
					}
				});

			} else {
				// Any earlier add task is stopped first, so only one reply can match addAudiofd.
				if (this.addAudiofd != -1) {
					BusinessController.getInstance().stopTaskEx(this.addAudiofd);
					addAudiofd = -1;
				}
				recordAudio.setAudioName(audio_name);
				// The task carries the name, the local file's size, type 1, and the upload URL and
				// FTP login stored by uploadFiles.
				recordAudio.setFileSize(FileSizeUtil.getFileSize(audioFilePath));
				recordAudio.setNewName("");
				recordAudio.setRecordingType(1);
				addAudiofd = BusinessController.getInstance()
						.sdkManageAudioRecording(logonHostfd, 0, recordAudio, 0, messageCallBack);
				if (addAudiofd != -1) {
					// A true result only means the task started; the outcome arrives later in
					// MessageNotify.
					if (BusinessController.getInstance().startTask(addAudiofd) == 0) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 上传文件
	 */
	private boolean uploadFiles(String path, String name) {
		boolean result = false;
		// recordAudio, path and name must all be set and non-empty; otherwise the method returns
		// false.
		if (recordAudio != null && path != null && !"".equals(path) && name != null && name != null && !"".equals(name)) {
			try {
				String serverUrl = BusinessController.getInstance().getServerUrl();
				// The name is URL-encoded as UTF-8, so a name such as "a b" is sent as
				// fileName=a+b.
				String url = serverUrl + "file/uploadFileToFtp?fileName=" + URLEncoder.encode(name, "UTF-8");
				HashMap<File, String> files = new HashMap<File, String>();
				File file = new File(path);
				files.put(file, "files[]");
				MultiUpload multiUpload = new MultiUpload(url);
				// Posts the file as a multipart part named files[] and parses the JSON reply; any
				// ret other than 0 gives false.
				String json = multiUpload.upload(files);
				JSONObject jsonObject = new JSONObject(json);
				int ret = jsonObject.getInt("ret");
				if (ret != 0) {
					return result;
				}
				// content.fullName, ftpUser and ftpPassword are stored on recordAudio for
				// addAudioRecord to send.
				JSONObject contentObject = (JSONObject) jsonObject.get("content");
				String audio_url = contentObject.getString("fullName").toString();
				String ftp_uname = contentObject.getString("ftpUser").toString();
				String ftp_pw = contentObject.getString("ftpPassword").toString();
				recordAudio.setAudioUrl(audio_url);
				recordAudio.setFtpUname(ftp_uname);
				recordAudio.setFtpPwd(ftp_pw);
				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private void stopRecorder() {
		// The handle is cleared and the timers are cancelled even when the stop call fails. Only
		// on success does the view leave recording state and show its dialog.
		if (recordFd != -1) {
			int ret = BusinessController.getInstance().sdkStopRecordAMR(recordFd);
			if (ret == -1) {
				T.showShort(this, R.string.stop_fail);
			} else {
				this.mfrmSmartAudioRecordView.setRecorderState(false);
				this.mfrmSmartAudioRecordView.showDialog();
			}
			this.cancelTimer();
			recordFd = -1;
		}
	}

	private void initTimer() {
		// Earlier timers are cancelled first, so only one pair runs at a time.
		this.cancelTimer();
		this.timer = new Timer();
		this.timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(WHAT_STOP);
			}
		};
		this.updateTimer = new Timer();
		this.updateTimerTask = new TimerTask() {

			@Override
			public void run() {
				// The first tick fires at once and records the start time while longTime is 0.
				if (longTime < 1) {
					longTime = System.currentTimeMillis();
				}
				handler.sendEmptyMessage(WHAT_UPDATETIME);
			}
		};
		// Posting WHAT_STOP after 61 s caps the length of a recording.
		this.timer.schedule(timerTask, 61 * 1000);// 61s自动停止
		this.updateTimer.schedule(updateTimerTask, 0, 200);// 0.2s更新
	}

	private void cancelTimer() {
		// Pending timer and progress messages are dropped before the timers stop, so no stale tick
		// updates the label after a stop.
		handler.removeMessages(WHAT_UPDATETIME);
		handler.removeMessages(WHAT_STOP);
		handler.removeMessages(MESSAGE_ALERT_FAIL_AND_HIDE_PROGRESSBAR);
		handler.removeMessages(MESSAGE_SHOW_PROGRESSBAR);
		handler.removeMessages(MESSAGE_HIDE_PROGRESSBAR);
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
		longTime = 0L;
	}

	private class InnerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == WHAT_UPDATETIME) {
				// Elapsed ms are formatted as mm:ss in UTC, so the zone offset does not shift the
				// result: 65,000 ms shows 01:05, and the minutes wrap after 59:59.
				long cus = System.currentTimeMillis() - longTime;
				SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
				timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				mfrmSmartAudioRecordView.updateTimeView(timeFormat.format(new Date(cus)));
			} else if (msg.what == WHAT_STOP) {
				// WHAT_STOP comes from the 61 s timer and ends the recording.
				stopRecorder();
			}
			switch (msg.what) {
				// The upload-thread messages show or hide the progress bar, and the failure case
				// also shows the add-failed text.
				case MESSAGE_ALERT_FAIL_AND_HIDE_PROGRESSBAR: {
					if (mfrmSmartAudioRecordView.circleProgressBarView != null) {
						mfrmSmartAudioRecordView.circleProgressBarView.hideProgressBar();
					}
					T.showShort(MfrmSmartAudioRecordController.this, R.string.add_amr_audio_fail);
				}
					break;
				case MESSAGE_SHOW_PROGRESSBAR: {
					if (mfrmSmartAudioRecordView.circleProgressBarView != null) {
						mfrmSmartAudioRecordView.circleProgressBarView.showProgressBar();
					}
				}
					break;
				case MESSAGE_HIDE_PROGRESSBAR: {
					if (mfrmSmartAudioRecordView.circleProgressBarView != null) {
						mfrmSmartAudioRecordView.circleProgressBarView.hideProgressBar();
					}
				}
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the page-end and pause calls in onPause for usage analytics.
		MobclickAgent.onPageStart("小天-报警联动声音-录音");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timers, any running playback, any pending add task and the receiver registered in
		// onCreateFunc are all released here.
		this.cancelTimer();
		// The return values of these stop calls are not checked here.
		if (this.playFd != -1) {
			BusinessController.getInstance().sdkStopAudioAMRPlay(this.playFd);
			playFd = -1;
		}
		if (this.addAudiofd != -1) {
			BusinessController.getInstance().stopTaskEx(this.addAudiofd);
			addAudiofd = -1;
		}
		if (mScreenStatusReceiver != null) {
			unregisterReceiver(mScreenStatusReceiver);
			mScreenStatusReceiver = null;
		}
	}

}
