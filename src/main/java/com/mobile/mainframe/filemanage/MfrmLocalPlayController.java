/*
 * Plays a recorded video file from local storage on the view's SurfaceView through the
 * BusinessController SDK wrapper, with play/pause, frame stepping, fast forward and backward,
 * timeline seeking and snapshot capture. View delegate callbacks go into playPause, startPlay and
 * stopPlay, which all key off playFd, the open playback handle, where -1 means nothing is open.
 * While a file plays, a java.util.Timer polls progress and elapsed play time once a second on a
 * background thread, stores them in pos and currentStartTime, and posts a message to MyHandler.
 * MyHandler updates the time display on the main thread and pauses at the end of the recording.
 * onPause pauses playback and sets isRestart, so onResume resumes it and startPlayVideo does not
 * reopen the file.
 */
package com.mobile.mainframe.filemanage;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.PlayInfo;
import com.mobile.common.util.CommonUtil;
import com.mobile.common.util.FileUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.HardPlayFile;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.common.vo.SystemConfig;
import com.mobile.common.vo.TimeShow;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 本地视频文件播放Controller
 */
public class MfrmLocalPlayController extends BaseController implements MfrmLocalPlayView.MfrmLocalPlayViewDelegate {

    //UI
    private MfrmLocalPlayView mfrmLoaclPlayView;

    //intent
    private RecodeFile recodeFile;

    //播放
    MediaPlayer mediaAudioPlayer = null;
    /**
     * Handle returned by sdkPlayOpenFile and passed to every other SDK play call; stopPlay resets
     * it to -1, and playPause and onClickCatchPicture branch on that value.
     */
    private int playFd = -1;
    //快进快退
    private int playSpeed = 0;
    /**
     * Together with playSpeed above: playSpeed is the fast-forward level 0 to 3 (shown as
     * 2^playSpeed), and isPlayBackward makes repeated fast-backward presses do nothing. playPause
     * resets both.
     */
    private boolean isPlayBackward = false;
    private Handler handler;
    private Timer timer;
    /**
     * Progress written by the timer thread and treated as a 0 to 100 scale; a value of 100 or more
     * means the end was reached, and the next play press reopens the file.
     */
    private int pos;//播放进度
    //定时器
    private static final int TIMER_SECOND = 1 * 1000;
    /**
     * Wall-clock time the playback has reached, computed by the timer task as the record's start
     * time plus the SDK's elapsed play time.
     */
    private Calendar currentStartTime;
    /**
     * Message code that the timer task posts to MyHandler.
     */
    public static final int MESS_UPDATE_PLAY_TIME = 0;
    //暂停状态
    private boolean isRestart = false;

    /**
     * Decoder type passed to sdkPlayOpenFile whenever playPause or startPlayVideo opens the file;
     * a type-55 notification sets it to 1.
     */
    private int decoderType = 1;


    /**
     * Inflates the layout, makes this controller the view's delegate and preloads the capture
     * sound. The handler is created here on the main thread, so messages posted from the timer
     * thread are handled on the main thread.
     */
    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_filemanage_localplay_controller);
        //UI定义
        mfrmLoaclPlayView = (MfrmLocalPlayView) findViewById(R.id.filemanage_localplay_view);
        mfrmLoaclPlayView.setDelegate(this);
        mediaAudioPlayer = MediaPlayer.create(getApplicationContext(), R.raw.zhuatu);

        //定时器
        handler = new MyHandler();
    }



    /**
     * Registers for SDK notifications on each resume. Playback resumes only after a previous
     * onPause (isRestart), and only if the view still reports a play state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("本地播放");
        MobclickAgent.onResume(this); //  统计时长
        BusinessController.getInstance().setMainNotifyListener(this);
        if (isRestart) {
            if (mfrmLoaclPlayView != null && mfrmLoaclPlayView.isPlayState()) {
                playPause(true);
                mfrmLoaclPlayView.setVideoPlayState(true);
            }
        }
    }

    /**
     * Sets isRestart so that startPlayVideo will not reopen the file later. If no file is open,
     * playPause(false) does nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("本地播放"); // 统计页面
        MobclickAgent.onPause(this); // 统计时长
        isRestart = true;
        if (mfrmLoaclPlayView != null) {
            playPause(false);
            mfrmLoaclPlayView.setVideoPlayState(false);
        }
    }

    @Override
    protected void getBundleData() {
        // The record to play is passed in the intent under "bundleRecord"; if it is missing, a
        // null result is only logged.
        recodeFile = (RecodeFile) getIntent().getSerializableExtra("bundleRecord");
        if (recodeFile == null) {
            L.e("listRecodeFile == null");
        }
    }


    @Override
    public void MessageNotify(int nId, String strJson, int nDatasLen, int userId) {
    }


    @Override
    public void MainNotifyFun(int nId, int nType, String strJson, int nLen, Object pUserData) {

        // Type 55 closes any open handle and reopens the file with decoder 1. That decoder is also
        // stored, so later reopens through playPause use it.
        switch (nType) {
            case 55:
                //重新以软解方式播放
                if (playFd != -1) {
                    stopPlay();
                }
                startPlay(1);
                decoderType = 1;
                break;
            default:
        }
    }

    @Override
    public void onClickStepping() {
        MobclickAgent.onEvent(this, "android_play_stip_click", ViewMap.view(MfrmLocalPlayController.class));
        if (playFd != -1) {
            L.e("playFd != -1");
        }

        // Asks the SDK to step the current handle; a -1 result is only logged.
        int iRet = BusinessController.getInstance().sdkPlayStep(playFd);
        if (iRet == -1) {
            L.e("iRet == -1");
        }

    }

    @Override
    public void onClickFastBackward() {
        MobclickAgent.onEvent(this, "android_play_fastback_click", ViewMap.view(MfrmLocalPlayController.class));
        if (playFd != -1) {
            L.e("playFd != -1");
        }

        // Only the first press takes effect until playPause or a fast-forward press clears the
        // flag. Setting playSpeed to 0 makes the next fast-forward start again at X2.
        if (isPlayBackward) {
            T.showShort(this, getResources().getString(R.string.filemanage_localplay_backward_already));
        } else {
            isPlayBackward = true;
            int iRet = BusinessController.getInstance().sdkPlayFastbackward(playFd);
            if (iRet == -1) {
                L.e("iRet == -1");
            }
            playSpeed = 0;
        }

    }

    @Override
    public void onClickFastForward() {
        MobclickAgent.onEvent(this, "android_play_fastgo_click", ViewMap.view(MfrmLocalPlayController.class));
        if (playFd != -1) {
            L.e("playFd != -1");
        }
        // The level is capped at 3: presses show X2.0, X4.0 and X8.0 (Math.pow returns a double),
        // and a fourth press shows the error toast. sdkPlayFast receives the level (1 to 3), not
        // the multiplier.
        if ((playSpeed + 1) > 3) {
            T.showToast(this, getResources().getString(R.string.filemanage_localplay_fast_error), 500);
        } else {
            playSpeed++;
            T.showToast(this, "X" + Math.pow(2, playSpeed), 500);

            int iRet = BusinessController.getInstance().sdkPlayFast(playFd, playSpeed);
            if (iRet == -1) {
                L.e("iRet == -1");
            }
            isPlayBackward = false;
        }

    }

    @Override
    public void onClickPlayPause(boolean isPlayState) {
        MobclickAgent.onEvent(this, "android_play_pause_click", ViewMap.view(MfrmLocalPlayController.class));
        // Once progress has reached 100, the handle is closed here, so playPause finds playFd at
        // -1 and reopens the file from the start.
        if (pos >= 100) {
            stopPlay();
        }
        playPause(isPlayState);
    }

    private void playPause(boolean isPlayState) {
        int iRet = 0;
        // With no open handle, true opens the file with the current decoderType and false does
        // nothing. With a handle, the SDK is told to play or pause, the button and stepping state
        // follow, and the speed state is cleared so the next fast-forward starts from X2.
        if (playFd == -1) {
            L.d("playFd == -1");
            if (isPlayState) {
                startPlay(decoderType);//播放
            }
        } else {
            if (isPlayState) {
                iRet = BusinessController.getInstance().sdkPlayPlay(playFd);
                mfrmLoaclPlayView.setVideoPlayState(true);
                mfrmLoaclPlayView.setSteppingState(isPlayState);
            } else {
                iRet = BusinessController.getInstance().sdkPlayPause(playFd);
                mfrmLoaclPlayView.setVideoPlayState(false);
                mfrmLoaclPlayView.setSteppingState(isPlayState);
            }
            if (iRet != 0) {
                L.d("iRet != 0");
            }
            playSpeed = 0;
            isPlayBackward = false;
        }
    }

    //开启播放
    private int sdkStartPlay(final SurfaceView surfaceView, RecodeFile recordFile, int decoderType) {
        //设置Surface窗口参数
        SurfaceViewEx surfaceViewEx = new SurfaceViewEx();
        // Registers the surface geometry with the SDK under the view id before opening the file,
        // because the open call finds its window through playInfo.Hwnd, which is that same id. The
        // size is read now; getWidth and getHeight return 0 before the view is laid out.
        surfaceViewEx.setSurfaceView(surfaceView);//传入一个SurfaceView
        surfaceViewEx.setX(0);  //设置区域在父窗口中的位置坐标
        surfaceViewEx.setY(0);
        surfaceViewEx.setWidth(surfaceView.getWidth());
        surfaceViewEx.setHeight(surfaceView.getHeight());
        BusinessController.getInstance().setSurfaceView(surfaceView.getId(), surfaceViewEx);

        //打开本地文件并播放
        PlayInfo playInfo = new PlayInfo();
        playInfo.Hwnd = surfaceView.getId();
        String strFileName = recordFile.getStrSavePath();
        // Opens the file, starts playback and then opens audio on the new handle. Only the play
        // result is returned; a nonzero audio result is logged and does not fail the start.
        playFd = BusinessController.getInstance().sdkPlayOpenFile(decoderType, playInfo, strFileName);
        int iRet = BusinessController.getInstance().sdkPlayPlay(playFd);
        //开启声音播放
        int vioceFd = BusinessController.getInstance().sdkPlayOpenAudio(playFd);
        if (vioceFd != 0) {
            L.e("voiceFd != 0");
        }

        return iRet;
    }

    private boolean startPlay(int decoderType) {
        boolean isSucced = false;
        // Any open handle is closed first, so only one handle is open at a time. The method
        // returns true only when the surface exists and play did not return -1; on -1 the handle
        // is torn down again.
        if (playFd != -1) {
            L.e("playFd != -1");
            stopPlay();
        }

        if (mfrmLoaclPlayView.getSurfaceView() == null) {
            L.e("mfrmLoaclPlayView.getSurfaceView() == null");
        } else {
            int iRet = sdkStartPlay(mfrmLoaclPlayView.getSurfaceView(), recodeFile, decoderType);
            if (iRet == -1) {
                L.e("iRet == -1");
                stopPlay();
            } else {
                //启动播放进度更新定时器
                startUpdateProgressTimer();
                //设置播放按钮正在播放
                mfrmLoaclPlayView.setVideoPlayState(true);
                //设置时间轴数据
                //开始时间
                String strInitStartTime = recodeFile.getStrStartDate() + " " + recodeFile.getStrStartTime();
                // Start date and time are joined with a space before parsing; this same format is
                // used by the timer task and by onMoveTimeShaftChange.
                Calendar startTime = CommonUtil.calendarFromString(strInitStartTime);
                //时间碎片
                List<HardPlayFile> listRecodeFile = new ArrayList<>();
                //刷新录像时间碎片
                HardPlayFile hardPlayFile = new HardPlayFile();
                // The timeline gets a single segment spanning the record's start and end, with the
                // start time as its origin.
                hardPlayFile.m_strStartDate = recodeFile.getStrStartDate();
                hardPlayFile.m_strStartTime = recodeFile.getStrStartTime();
                hardPlayFile.m_strStopDate = recodeFile.getStrEndDate();
                hardPlayFile.m_strStopTime = recodeFile.getStrEndTime();
                listRecodeFile.add(hardPlayFile);
                mfrmLoaclPlayView.refreshTimeShaft(listRecodeFile, startTime);
                isSucced = true;

            }
        }
        return isSucced;
    }


    /**
     * 启动播放进度更新定时器
     */
    private void startUpdateProgressTimer() {
        // Cancels any earlier timer so only one polling task runs. The first poll happens after 1
        // s, then once every 1 s.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();

        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread. pos and currentStartTime are handed to the main thread
                // by the message sent below.
                pos = BusinessController.getInstance().sdkPlayGetPos(playFd);
                int iCurTime = BusinessController.getInstance().sdkPlayGetPlayTime(playFd);

                String getStrStartDate = recodeFile.getStrStartDate();
                String getStrStartTime = recodeFile.getStrStartTime();
                String strCurrentTime = getStrStartDate + " " + getStrStartTime;
                Calendar currentStartCalendar = CommonUtil.calendarFromString(strCurrentTime);
                long startTimeInMillis = currentStartCalendar.getTimeInMillis();
                // The elapsed play time is added to epoch milliseconds. Example: a start of
                // 10:00:00 plus 65000 gives 10:01:05.
                long playTime = iCurTime + startTimeInMillis;
                Calendar calendar = Calendar.getInstance();
                Date date = new Date();
                date.setTime(playTime);
                calendar.setTime(date);

                currentStartTime = calendar;

                Message msg = new Message();
                msg.what = MESS_UPDATE_PLAY_TIME;
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    L.e("handler = null");
                }

            }

        };
        timer.schedule(task, TIMER_SECOND, TIMER_SECOND);
    }


    private void stopPlay() {
        if (playFd != -1) {
            L.e("playFd != -1");
        }

        // Stops playback, closes audio, then closes the file; each result is only logged. The
        // handle is reset and the timer cancelled afterwards, so no poll runs against the closed
        // handle.
        int iRet = BusinessController.getInstance().sdkPlayStop(playFd);

        int voiceFd = BusinessController.getInstance().sdkPlayCloseAudio(playFd);
        if (voiceFd != 0) {
            L.e("voiceFd != 0");
        }

        if (iRet == -1) {
            L.e("iRet == -1");
        }
        iRet = BusinessController.getInstance().sdkPlayCloseFile(playFd);
        if (iRet != 0) {
            L.e("iRet != 0 ");
        }
        playFd = -1;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mfrmLoaclPlayView.setVideoPlayState(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before stopping, so a type-55 notification cannot reopen the
        // file during teardown.
        BusinessController.getInstance().setMainNotifyListener(null);
        stopPlay();
        if (mediaAudioPlayer != null) {
            mediaAudioPlayer.release();
            mediaAudioPlayer = null;
        }

    }

    @Override
    public void onClickCatchPicture() {
        MobclickAgent.onEvent(this, "android_capture_btn_click", ViewMap.view(MfrmLocalPlayController.class));
        // Capture needs an open handle and a registered SurfaceViewEx whose decode type is not 0
        // (the tip string marks type 0 as hard decoding). Screenshots_number images are taken in a
        // row, followed by one sound and one vibration. Example: a count of 3 gives three files
        // whose names are spaced a second apart by getPictureName.
        if (playFd == -1) {
            L.e("playFd == -1");
            T.showShort(this, R.string.device_videoplay_nostartplay);
        } else {
            SurfaceView s = mfrmLoaclPlayView.getSurfaceView();//获取控件ID
            int id = s.getId();
            SurfaceViewEx surfaceViewEx = BusinessController.getInstance().getSurfaceViewEx(id);//获取控件监听信息
            if (surfaceViewEx == null) {
                L.e("surfaceViewEx == null");
            } else {
                int decode_type = surfaceViewEx.getDecodeType();
                if (decode_type == 0) {
                    T.showShort(this, R.string.tip_decode_hard_no_support); // 硬解不支持图片
                } else {
                    SystemConfig SC = BusinessController.getInstance().getSystemConfig();
                    if (SC == null || "".equals(SC)) {
                        L.e("sysConfig == null");
                    } else {
                        int count = SC.getScreenshots_number();
                        for (int i = 0; i < count; i++) {
                            catchPicture();
                        }

                        //截图音频提示
                        playCatchPictureSound();
                        //截图震动
                        FileUtils.setVibrator(this);
                    }
                }
            }
        }
    }


    public void catchPicture() {
        Client_DVR_TIME startTime = getCurrentTime();//获取当前系统时间
        int format = 0;
        String pic_path = getPictureName();//图片路径名称//回放图片
        // The display name is the record file name plus the device clock time as HH:MM:SS; the
        // same time is stored as both start and end of the picture record.
        String pic_name = getFileName() + "(" + intFormat(startTime.hour) + ":"
                + intFormat(startTime.minute) + ":"
                + intFormat(startTime.second) + ")";
        int iRet = BusinessController.getInstance().sdkPlayCapturePic(playFd, format, pic_path);
        if (iRet == 0) {
            Client_DVR_TIME endTime = startTime;
            if (!FileUtils.isFileExists(pic_path)) {
                L.e("!isFileExists(pic_path)");
            } else {
                int fileLen = FileUtils.getFileSize(pic_path);//获取文件大小
                //存储记录
                BusinessController.getInstance().addRecordFile(pic_name, pic_path, startTime, endTime, fileLen, recodeFile.getStrChannelId(), 1, pic_path);
                //刷新图库，否则无法在图库中查看抓拍结果
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(pic_path);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            }
        } else {
            L.e("catch picture failed");
        }
    }

    /**
     * Pads to two digits: 7 becomes "07" and 12 stays "12".
     */
    private String intFormat(int index) {
        return index > 9 ? "" + index : "0" + index;
    }

    private String capturetime;
    private long lastCaptureMillis = 0;

    /**
     * 获取截图路径
     */
    private String getPictureName() {

        String filename = getFileName();
        // Each name's timestamp is at least 1 s after the previous one, so burst captures do not
        // collide at second resolution. Example: three calls at T give T, T+1000 and T+2000 ms,
        // which format as three different seconds.
        long now = Math.max(System.currentTimeMillis(), lastCaptureMillis + 1000);
        lastCaptureMillis = now;
        Date d = new Date(now);
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        capturetime = myFmt.format(d);
        // Produces PICTURE_PATH + record name + "-" + yyyyMMddHHmmss + "-l.jpg".
        return AppMacro.PICTURE_PATH + filename + "-" + capturetime + "-l.jpg";

    }

    /**
     * 获取文件名称
     */
    private String getFileName() {
        String recfilename = recodeFile.getStrSavePath();
        return splitFileName(0, recfilename);
    }

    /**
     * Expects filename to begin with the matching prefix. Type 0 strips RECORDFILE_PATH, splits on
     * '-' and rejoins every piece but the last; type 1 strips PICTURE_PATH and drops the last two.
     * Example (type 0): "a-b-c.mp4" after the prefix gives "a-b". A null or empty name returns "".
     */
    private String splitFileName(int type, String filename) {
        String backname = "";
        if (filename == null || filename.equals("")) {
            L.e("filename == null || filename.equals");
            return backname;
        }
        if (type == 1) {
            int i = AppMacro.PICTURE_PATH.length();
            String[] names = filename.substring(i, filename.length()).split("\\-");
            for (int j = 0; j < names.length - 2; j++) {
                backname = backname + names[j].toString() + "-";
            }
        } else if (type == 0) {
            int i = AppMacro.RECORDFILE_PATH.length();
            String[] names = filename.substring(i, filename.length()).split("\\-");
            for (int j = 0; j < names.length - 1; j++) {
                backname = backname + names[j].toString() + "-";
            }
        }
        return backname.substring(0, backname.length() - 1);
    }

    // 截图声音播放提示
    private void playCatchPictureSound() {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The sound plays only when the system stream volume is above zero. If it is already
        // playing, it is rewound instead of started again, so rapid captures restart the sound.
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        if (mediaAudioPlayer != null && current > 0) {
            if (mediaAudioPlayer.isPlaying()) {
                mediaAudioPlayer.seekTo(0);
            } else {
                mediaAudioPlayer.start();
            }
        }
    }


    //获取当前时间 按键事件触发
    private Client_DVR_TIME getCurrentTime() {
        // Reads the device clock through TimeShow; the month gets +1 on TimeShow's value before it
        // is stored.
        TimeShow timeShow = new TimeShow();
        Client_DVR_TIME cur_time = new Client_DVR_TIME();//获取当前系统时间
        cur_time.day = timeShow.getDay();
        cur_time.month = timeShow.getMonth()+1;
        cur_time.year = timeShow.getYear();
        cur_time.hour = timeShow.getHour();
        cur_time.minute = timeShow.getMinute();
        cur_time.second = timeShow.getSecond();
        return cur_time;
    }

    @Override
    public void onMoveTimeShaftChange(Calendar curCalendar) {
        //定位播放进度
        MobclickAgent.onEvent(this, "android_timeline_move", ViewMap.view(MfrmLocalPlayController.class));
        String strStartTime = recodeFile.getStrStartDate() + " " + recodeFile.getStrStartTime();
        String strEndTime = recodeFile.getStrEndDate() + " " + recodeFile.getStrEndTime();
        Calendar startCalendar = CommonUtil.calendarFromString(strStartTime);//开始时间
        Calendar endCalendar = CommonUtil.calendarFromString(strEndTime);//结束时间
        long startTimeInMillis = startCalendar.getTimeInMillis();
        long endTimeInMillis = endCalendar.getTimeInMillis();
        long curTimeInMillis = curCalendar.getTimeInMillis();

        // The percentage is computed in long arithmetic before conversion to float, so it is
        // truncated. Example: start 10:00:00, end 10:10:00, target 10:03:30 gives
        // 210000*100/600000 = 35; 10:00:05 gives 0. Results are clamped to 0 to 100.
        float pos = ((curTimeInMillis - startTimeInMillis) * 100) / (endTimeInMillis - startTimeInMillis);
        if (pos <= 0) {
            pos = 0;
        } else if (pos >= 100) {
            pos = 100;
        }
        if (playFd != -1) {
            int iRet = BusinessController.getInstance().sdkPlaySetPos(playFd, (int) pos);
            if(iRet != 0){
                L.e("iRet != 0");
            }}
            // These two view updates run even when no file is open; only the seek itself needs a
            // handle.
            mfrmLoaclPlayView.setVideoPlayBtnState(true);
            mfrmLoaclPlayView.setSteppingState(true);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void startPlayVideo() {
        // Opens the file only on first display; after a pause, onResume handles resuming instead.
        if (!isRestart) {
            startPlay(decoderType);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            // Back is consumed and routed to onClickBack, which finishes the activity.
            case KeyEvent.KEYCODE_BACK:
                onClickBack();
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /**
     * Runs on the main thread. Playback pauses when progress reaches 100 or when the computed time
     * reaches the record's end time; otherwise the displayed play time advances.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESS_UPDATE_PLAY_TIME: {
                    L.i("currentStartTime="+CommonUtil.CalendarToString(currentStartTime)+" pos="+pos);
                    String strEndTime = recodeFile.getStrEndDate() + " " + recodeFile.getStrEndTime();
                    Calendar endCalendar = CommonUtil.calendarFromString(strEndTime);
                    //暂停进度条
                    if (pos >= 100) {
                        playPause(false);
                        mfrmLoaclPlayView.setVideoPlayState(false);
                    }
                    //播放时间到达结束时间时停止播放
                    if (currentStartTime.equals(endCalendar) || currentStartTime.after(endCalendar)) {
                        playPause(false);
                        mfrmLoaclPlayView.setVideoPlayState(false);
                    } else {
                        mfrmLoaclPlayView.updatePlayTime(currentStartTime);
                    }
                    break;
                }
            }
        }
    }
}
