/*
 * Plays back the recording around one alarm event in an Android activity. It reads the Alarm from
 * the launching intent, polls once a second until the alarm's host has a logon handle, then starts
 * a time-ranged playback of the alarm channel into the view's current surface. Per-window state
 * lives in playStatusMap, keyed by screen index, and logon state in logonStatusMap, keyed by host
 * id. The view's delegate callbacks (pause, step, capture, record, sound, stream change,
 * time-shaft moves) look a window up in that map and drive its player through the play handle.
 * Timer threads for the logon poll, the progress reading and title-bar hiding hand their results
 * to MyHandler, which applies them to the view. Player and logon events arrive through
 * MainNotifyFun and MessageNotify, which mark playback started or failed, reopen sound, reapply
 * the chosen speed, or restart a window after a file-list reply or a switch to software decoding.
 */
package com.mobile.device.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.util.CommonUtil;
import com.mobile.common.util.DeviceAbilityUtils;
import com.mobile.common.util.FileUtils;
import com.mobile.common.util.HwDecoderUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.HardPlayFile;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.LogonStatus;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.SearchFileTime;
import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.common.vo.SystemConfig;
import com.mobile.common.vo.TimeShow;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.remoteplay.RemotePlayInfo;
import com.mobile.mainframe.filemanage.MfrmShowImageController;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the delegate of MfrmAlarmRemotePlayView and as BusinessController's main notify
 * listener, both wired in onCreateFunc. UI clicks and player events therefore meet in this class
 * and share its maps and timers.
 */
public class MfrmAlarmRemotePlayController extends BaseController implements MfrmAlarmRemotePlayView.MfrmAlarmRemotePlayViewDelegate {

    /**
     * When fromType from the intent equals FROM_ALARM, onMoveTimeShaftChange and
     * onClickDatePickWheelView return at once. Playback then stays on the alarm window instead of
     * following the time shaft or the date picker.
     */
    public static final int FROM_ALARM = 1;
    /**
     * Base unit in milliseconds for the one-second logon poll, the progress poll period and the
     * time-shaft debounce delay.
     */
    private static final int TIMER_SECOND = 1000;
    /**
     * Written into HardPlayInfo.m_iType on every start that sdkHardplayStart makes.
     */
    private static final int PLAYBACK_TYPE_TIME = 1;
    /**
     * MyHandler tells messages apart only by these codes, so each value has to stay distinct from
     * the others and from the WHAT_HIDE_* codes. This one carries a Calendar in msg.obj.
     */
    private static final int MESS_UPDATE_PLAY_TIME = 0;
    //重新连接主机及通道
    private static final int MESS_REST_CONNECT_HOST_CHANNEL = 1;
    //登录主控服务器超时
    private static final int MESS_LOGON_HOST_OVER_TIME = 1001;
    //登录主控服务器成功
    private static final int MESS_LOGON_HOST_SUCCESS = 2001;
    //报警回放成功
    private static final int MESS_ALARM_PLAYBACK_SUCCESS = 4;
    //报警回放失败
    private static final int MESS_ALARM_PLAYBACK_FAIL = 5;
    /**
     * Only CLOUD_PLAY_BACK is compared against remotePlayType, to choose the cloud logon branch.
     * P2P_PLAY_BACK is the mode that sdkHardplayStartEx2 receives on every start.
     */
    private static final int CLOUD_PLAY_BACK = 1;   //云回放
    private static final int P2P_PLAY_BACK = 0;     //P2P回放
    /**
     * Posted by the title-bar timers five seconds after a bar is shown; MyHandler then hides the
     * landscape or portrait bar to match.
     */
    private static final int WHAT_HIDE_TITLEBOTTOM_LAND = 101;
    private static final int WHAT_HIDE_TITLEBOTTOM_PORT = 103;
    /**
     * Values held by FROM_WHERE_SWITCH. onPause skips stopping playback when it holds
     * SWITCH_FROM_DEVICELIST and then sets it to SWITCH_FROM_ONPAUSE; onMoveTimeShaftChange resets
     * it to -1.
     */
    private static final int SWITCH_FROM_ONPAUSE = 3;
    private static final int SWITCH_FROM_DEVICELIST = 4;
    /**
     * Assigned only by getInstance, on its first call.
     */
    private static MfrmAlarmRemotePlayController instance;
    //登录主控服务器超时次数
    private int initHostTimerCount = 0;
    private MfrmAlarmRemotePlayView mfrmAlarmRemotePlayView;
    private Timer timer;
    private Timer initHostTimer;
    /**
     * Play state per screen window, keyed by window index. Most callbacks look a window up here
     * and treat a missing entry as nothing playing. A playFd other than -1 in an entry means that
     * window has a started player.
     */
    private Map<Integer, PlayStatus> playStatusMap = new HashMap<>();
    /**
     * Logon state per host, keyed by host id string. getLogonFd and getLogonStatus read it,
     * MainNotifyFun updates its flags and logoffAllHost empties it.
     */
    private Map<String, LogonStatus> logonStatusMap = new HashMap<>();
    /**
     * Window used by the alarm playback and the progress timer. startAlarmPlay plays into it, and
     * MessageNotify redraws the time shaft only for it.
     */
    private int curScreenIndex = 0;
    //捕获图片声音
    MediaPlayer mediaAudioPlayer = null;
    private Host currentHost = null;
    //报警广播实体
    private Alarm alarm = null;
    private Channel currentChannel = null;
    //远程回放类型 p2p还是云
    private int remotePlayType = -1;
    private Handler handler;
    //存放区域内主机信息的列表
    private List<Host> hosts;
    /**
     * Host logon handle found by the alarm poll; -1 means the host is not yet logged on.
     */
    private int logonFd = -1;
    /**
     * Handle returned by the last cloud logon in startHardPlay or startHardPlayFromAlarm.
     */
    private int cloudLogonfd = -1;
    /**
     * Play speeds indexed by the PlayStatus play rate. Index 4 is normal speed (1); lower indices
     * are negative and mean backward, higher ones forward. Index 2 gives -4, which
     * setVideoBackOrFront sends as backward at 4; index 7 gives fast forward at 8.
     */
    private int[] playRateArray = {-16, -8, -4, -2, 1, 2, 4, 8, 16};
    private final int playVideo = 1;
    private final int stopVideo = 2;
    private final int noVideo = 0;
    //跳转处理方式方法
    private int FROM_WHERE_SWITCH = -1;
    private int fromType;
    //定时器
    private final int TIMER = 2000;
    /**
     * One-shot timer that hands a forced orientation back to sensor control TIMER ms later;
     * changeOrientationSet replaces it on each call.
     */
    private Timer changeOrientationTimer;
    /**
     * Debounce timer for time-shaft moves. Each move cancels the pending one, so only the last
     * position within one second is applied.
     */
    private Timer tmrOnMoveUpInterval;
    /**
     * Shared by both setdelayTitleBottom methods, so showing either bar cancels the hide still
     * pending for the other.
     */
    private Timer titleBottomTimer;
    /**
     * Set true after a pause or a speed change. onClickStepping then returns the player to
     * normal-speed play before stepping, and clears the flag.
     */
    private boolean stepState;
    private Timer showCaptureTimer;
    /**
     * Path of the last snapshot. CatchPicture sets it before the capture call, and
     * onClickToShowImageView opens it.
     */
    private String pic_path;
    private Timer startAlarmPlayBackTimer = null;
    /**
     * Landscape flag refreshed in onPause and onConfigurationChanged; onClickScreen uses it to
     * pick which title bar to toggle.
     */
    private boolean island = false;
    /**
     * Stream type for the alarm playback. startAlarmPlay hands this field, not its argument, to
     * startHardPlayFromAlarm.
     */
    private int stream = 0;
    /**
     * Decoder choice re-read from HwDecoderUtils on each resume. 0 asks for hardware decoding,
     * which sdkHardplayStart may downgrade to 1 (software) when no hardware surface is free.
     */
    private int decoderType = 1;
    private ArrayList<RecodeFile> recodeFileList;
    /**
     * While true, onClickRecord refuses both to start and to stop a recording.
     */
    private boolean isNotPlayNormal;//是否正常播放

    /**
     * Returns the shared instance, creating it on the first call; later calls return the same
     * object.
     */
    public static MfrmAlarmRemotePlayController getInstance() {

        if (instance == null) {

            instance = new MfrmAlarmRemotePlayController();
            return instance;
        }

        return instance;
    }

    @Override
    protected void getBundleData() {

        // Reads fromType and the Alarm carried by the launching intent. onResume,
        // refreshAlarmFileTimeShaft, startAlarmPlay and the poll timer read alarm later without a
        // null check, so the intent has to carry it.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle == null) {

            L.e("bundle == null");
        } else {

            fromType = mBundle.getInt("fromType");
            alarm = (Alarm) mBundle.getSerializable("Alarm");
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {

        // View, capture sound, notify listener and handler are all set up here, before onResume
        // starts any timer. The handler is built on this thread, so timer tasks can hand UI work
        // back through it.
        setContentView(R.layout.activity_alarm_remote_play);
        mfrmAlarmRemotePlayView = (MfrmAlarmRemotePlayView) findViewById(R.id.device_alarm_remoteplay_view);
        mfrmAlarmRemotePlayView.setDelegate(this);
        mediaAudioPlayer = MediaPlayer.create(this, R.raw.zhuatu);
        BusinessController.getInstance().setMainNotifyListener(this);
        handler = new MyHandler();
        // Keeps the display on while this window is shown, so screen timeout does not blank the
        // playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {

        super.onPause();
        // Ends the analytics page opened in onResume; the page name must match the one passed to
        // onPageStart.
        MobclickAgent.onPageEnd("消息录像");
        MobclickAgent.onPause(this);
        // Records landscape when the screen is wider than tall, so after returning, onClickScreen
        // toggles the right bar.
        if (ScreenUtils.getScreenWidth(this) > ScreenUtils.getScreenHeight(this)) {

            island = true;
        } else {

            island = false;
        }

        // Stops and resets every playing window unless FROM_WHERE_SWITCH holds
        // SWITCH_FROM_DEVICELIST. resetStoptPlayAllVideo saves each window's position so playback
        // can resume there.
        if (FROM_WHERE_SWITCH != SWITCH_FROM_DEVICELIST) {

            resetStoptPlayAllVideo();
        }

        FROM_WHERE_SWITCH = SWITCH_FROM_ONPAUSE;
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();
        com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, R.string.device_memory_insufficient);
    }

    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("消息录像");
        MobclickAgent.onResume(this);
        changeOrientationSet();
        // Decoder choice is re-read on every resume, so a setting changed elsewhere applies to the
        // next start.
        decoderType = HwDecoderUtils.getCurrentDecoderType(MfrmAlarmRemotePlayController.this);
        mfrmAlarmRemotePlayView.setIsControlTimeShaft(true);
        mfrmAlarmRemotePlayView.setTimeShaftScaleUnit(8640);
        mfrmAlarmRemotePlayView.updateState(getResources().getString(R.string.device_remoteplay_start_playback));
        // Draws the alarm's recording window on the time shaft, then starts polling for the host
        // logon. Playback itself starts from MyHandler once the poll succeeds.
        refreshAlarmFileTimeShaft(CommonUtil.calendarFromString(alarm.getDtTime()));
        startAlarmPlayTimer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Drops any pending bar-hide timer because the bars are rebuilt for the new orientation;
        // the set-delay call in the matching branch starts a new one.
        if (titleBottomTimer != null) {

            titleBottomTimer.cancel();
            titleBottomTimer = null;
        }

        // A screen wider than tall counts as landscape even if newConfig says otherwise. A
        // configuration that is neither landscape nor portrait on a tall screen changes no view.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || ScreenUtils.getScreenWidth(this) > ScreenUtils.getScreenHeight(this)) {

            mfrmAlarmRemotePlayView.toLandView();
            island = true;
            setdelayTitleBottomLand();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            mfrmAlarmRemotePlayView.toPortView();
            island = false;
            setdelayTitleBottomPort();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Polls once a second, after a one-second delay, for a logon handle for the alarm's host. On
     * success it posts MESS_ALARM_PLAYBACK_SUCCESS, whose handler calls startAlarmPlay, and
     * cancels itself. If all ten checks fail, the eleventh tick, about eleven seconds in, posts
     * MESS_ALARM_PLAYBACK_FAIL instead. Calling it again cancels the previous poll first.
     */
    private void startAlarmPlayTimer() {

        if (startAlarmPlayBackTimer != null) {

            startAlarmPlayBackTimer.cancel();
            startAlarmPlayBackTimer = null;
        }

        startAlarmPlayBackTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                hosts = LogonController.getInstance().getOnlineHostList();
                // Trace: ticks 1 to 10 raise the counter to 1 through 10 and check the host each
                // time; tick 11 finds it at 10 and takes the failure branch. Resetting it to 0 on
                // either outcome lets a later poll start from zero.
                if (initHostTimerCount < 10) {
                    initHostTimerCount++;
                    //判断主控是否在线
                    logonFd = LogonController.getInstance().getLogonFd(alarm.getStrHostId());
                    if (logonFd != -1) {
                        Message msg = new Message();
                        msg.what = MESS_ALARM_PLAYBACK_SUCCESS;
                        handler.sendMessage(msg);
                        initHostTimerCount = 0;
                        if (startAlarmPlayBackTimer != null) {

                            startAlarmPlayBackTimer.cancel();
                            startAlarmPlayBackTimer = null;
                        }
                    }
                } else if (initHostTimerCount >= 10) {
                    if (startAlarmPlayBackTimer != null) {

                        startAlarmPlayBackTimer.cancel();
                        startAlarmPlayBackTimer = null;
                    }
                    Message msg = new Message();
                    msg.what = MESS_ALARM_PLAYBACK_FAIL;
                    handler.sendMessage(msg);
                    initHostTimerCount = 0;
                }
            }
        };
        startAlarmPlayBackTimer.schedule(timerTask, 1 * TIMER_SECOND, 1 * TIMER_SECOND);
    }

    /**
     * 设置录像界面
     */
    private void refreshAlarmFileTimeShaft(Calendar curCalendar) {

        // Builds one HardPlayFile spanning the alarm's recording window and hands it to the time
        // shaft. With pre-record 10 and post-record 20 seconds and an alarm at 12:00:00, the file
        // runs from 11:59:50 to 12:00:20. If either value is 0 or less, it falls back to 30
        // seconds on each side: 11:59:30 to 12:00:30. Parts are joined unpadded, so 9:05:07 with 0
        // ms becomes "9:5:7:0".
        Calendar calendar = Calendar.getInstance();
        List<HardPlayFile> list = new ArrayList<>();
        HardPlayFile file = new HardPlayFile();
        long curTime = curCalendar.getTimeInMillis();
        if (alarm.getPreRecordTime() > 0 && alarm.getPostRecordTime() > 0) {
            calendar.setTimeInMillis(curTime + alarm.getPostRecordTime() * 1000);
            file.m_strStopDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            file.m_strStopTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + ":" + calendar.get(Calendar.MILLISECOND);
            calendar.setTimeInMillis(curTime - alarm.getPreRecordTime() * 1000);
            file.m_strStartDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            file.m_strStartTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + ":" + calendar.get(Calendar.MILLISECOND);
        } else {
            calendar.setTimeInMillis(curTime + 30 * 1000);
            file.m_strStopDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            file.m_strStopTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + ":" + calendar.get(Calendar.MILLISECOND);
            calendar.setTimeInMillis(curTime - 30 * 1000);
            file.m_strStartDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            file.m_strStartTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + ":" + calendar.get(Calendar.MILLISECOND);
        }
        list.add(file);

        // calendar was last set to the window start, so the shaft is positioned at the start of
        // the alarm recording.
        mfrmAlarmRemotePlayView.refreshTimeShaft(list, calendar);
    }

    /**
     * 切换全屏显示
     */
    private void toggleFullscreen(boolean fullscreen) {

        // Adds or clears only the FLAG_FULLSCREEN bit on the window attributes and reapplies them,
        // keeping every other flag.
        if (this != null) {

            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            if (fullscreen) {

                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {

                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            this.getWindow().setAttributes(attrs);
        }
    }

    /**
     * Two seconds (TIMER) after the last call, hands orientation back to the sensor. onClickToLand
     * and onClickToPort force an orientation first, so the forced one holds only for that delay.
     * onResume calls it to release any lock left from before.
     */
    public void changeOrientationSet() {

        if (changeOrientationTimer != null) {

            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }

        changeOrientationTimer = new Timer();
        changeOrientationTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                if (MfrmAlarmRemotePlayController.this != null) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

                if (changeOrientationTimer != null) {

                    changeOrientationTimer.cancel();
                    changeOrientationTimer = null;
                }
            }
        }, TIMER);
    }

    /**
     * 根据窗口号得到对应从库中文件播放句柄
     *
     * @param index
     * @return
     */
    private int getPlayFd(int index) {

        // Returns -1 both when the window has no PlayStatus and when its player failed to start or
        // was stopped, so callers need only the one check.
        int PlayFd = -1;
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {

            return -1;
        }

        PlayFd = playStatus.getPlayFd();

        return PlayFd;
    }

    /**
     * Finds the window whose player handle equals playFd by scanning every entry. With -1 it logs
     * and returns null, so a stopped window, which also holds -1, is never matched.
     */
    private PlayStatus getPlayStatus(int playFd) {

        if (playFd != -1) {

            for (Integer int1 : playStatusMap.keySet()) {

                PlayStatus playStatus = playStatusMap.get(int1);
                if (playFd == playStatus.getPlayFd()) {
                    return playStatus;
                }
            }
        } else {

            L.e("playFd == -1");
        }

        return null;
    }

    /**
     * Same scan, keyed by the file-list query handle. MessageNotify uses it to route each reply to
     * its window.
     */
    private PlayStatus getPlayStatusByGetFileListFd(int getHardPlayFileListfd) {

        if (getHardPlayFileListfd != -1) {

            for (Integer int1 : playStatusMap.keySet()) {

                PlayStatus playStatus = playStatusMap.get(int1);
                if (getHardPlayFileListfd == playStatus.getGetHardPlayFileListfd()) {
                    return playStatus;
                }
            }
        } else {

            L.e("getHardPlayFileListfd == -1");
        }

        return null;
    }

    /**
     * 获取图片存放磁盘路径
     *
     * @return
     */
    private String getPictureName(Client_DVR_TIME clienttime, String deviceid, String channelid) {

        // Builds the snapshot path from the capture time, device id and channel id. The year is
        // used as is, and every other part gets intFormat's padding. For example, 09:05:07 with
        // 123 ms yields "090507123" after the date digits.
        String pathImageName = "";
        String strTime = "";
        strTime = clienttime.year + intFormat(clienttime.month) + intFormat(clienttime.day)
                + intFormat(clienttime.hour) + intFormat(clienttime.minute)
                + intFormat(clienttime.second) + intFormat(clienttime.millisecond);
        pathImageName = AppMacro.PICTURE_PATH + deviceid + "-" + channelid + "-" + strTime + "-h.jpg";

        return pathImageName;
    }

    /**
     * 数字小于10时在前面加0
     *
     * @param value
     * @return
     */
    private String intFormat(int value) {

        // Pads only single digits: 7 becomes "07", while 10 and above come back unchanged.
        return value > 9 ? ("" + value) : ("0" + value);
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    private Client_DVR_TIME getCurrentTime() {

        // Current local time from TimeShow, with its month shifted up by one before it is stored.
        TimeShow time = new TimeShow();
        Client_DVR_TIME cur_time = new Client_DVR_TIME();
        cur_time.day = time.getDay();
        cur_time.month = time.getMonth() + 1;
        cur_time.year = time.getYear();
        cur_time.hour = time.getHour();
        cur_time.minute = time.getMinute();
        cur_time.second = time.getSecond();
        cur_time.millisecond = time.getMilliSecond();
        return cur_time;
    }

    /**
     * 启动从库中文件播放
     *
     * @param index        播放窗口
     * @param logonFd      主控登录句柄
     * @param startTime    录像开始时间
     * @param endTime      录像结束时间
     * @param surface      播放的视图
     * @return 从库中播放的句柄
     */
    private int sdkHardplayStart(int index, int logonFd, Channel channel, int playType, int streamType, Calendar startTime, Calendar endTime, SurfaceView surface, int decodeType) {

        // Starts a time-range playback of one channel and returns the player handle. It returns -1
        // when the surface or either time is null, or when the start call fails. For hardware
        // decoding (decodeType 0) it first registers the surface with BusinessController, and
        // falls back to software decoding when every hardware surface is taken.
        int playFd = -1;
        if (surface == null) {

            L.e("surface == null");
            return playFd;
        }

        if (startTime == null) {

            Log.e("TAG", "startTime == null");
            return playFd;
        }

        if (endTime == null) {

            Log.e("TAG", "endTime == null");
            return playFd;
        }

        if (decodeType == 0) {
            //显示视频显示SurfaceView
            if (surface.getVisibility() != View.GONE) {

                surface.setVisibility(View.GONE);
            }

            if (surface.getVisibility() != View.VISIBLE) {

                surface.setVisibility(View.VISIBLE);
            }
            SurfaceViewEx surfaceViewEx;
            //设置surfaceviewex视图
            surfaceViewEx = BusinessController.getInstance().getSurfaceViewEx(surface.getId());
            // A surface seen for the first time gets a zoom-off SurfaceViewEx sized from its
            // layout params. An existing one is reused and only registered again.
            if (surfaceViewEx == null) {

                surfaceViewEx = new SurfaceViewEx();
                //关闭数字放大
                surfaceViewEx.setOpenZoom(false);
                surfaceViewEx.setSurfaceView(surface);
                surfaceViewEx.setX(0);
                surfaceViewEx.setY(0);
                surfaceViewEx.setWidth(surface.getLayoutParams().width);
                surfaceViewEx.setHeight(surface.getLayoutParams().height);
                surfaceViewEx.setCount(0);
                surfaceViewEx.setIndex(0);
            }

            BusinessController.getInstance().setSurfaceView(surface.getId(), surfaceViewEx);
            boolean maxHardDecode = BusinessController.getInstance().isMaxHwSurfaceView();
            if (maxHardDecode) {
                //硬解窗口已满，改用软解
                decodeType = 1;
            } else {
                // Only this hardware path records decode type 0 on the SurfaceViewEx.
                // onClickCatchPicture and startRecord read that value to refuse snapshots or to
                // mark cover images.
                surfaceViewEx.setDecodeType(0);
            }
        }

        HardPlayInfo playInfo = new HardPlayInfo();
        //存放录像文件名
        playInfo.filename = "";
        //播放库，在线（厂家索引），离线（保留）
        playInfo.factory_index = decodeType;
        //播放的窗口1-16
        playInfo.m_iChannel = channel.getiNum() + 1;
        //解码类型软解或硬解
        playInfo.m_iDecodeType = decodeType;
        // Both times are cut to whole seconds before Client_DVR_TIME parses them, so any
        // milliseconds in startTime or endTime are dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTimeString = sdf.format(startTime.getTime());
        String stopTimeString = sdf.format(endTime.getTime());
        Client_DVR_TIME starTime = new Client_DVR_TIME(startTimeString);
        Client_DVR_TIME stopTime = new Client_DVR_TIME(stopTimeString);
        playInfo.m_iStarttime = starTime;
        playInfo.m_iStoptime = stopTime;
        //类型 0代表强制从库回放0，1代表智能回放。
        playInfo.m_iType = PLAYBACK_TYPE_TIME;
        playInfo.m_iAlarmType = 0;
        playInfo.m_iVideoQuality = 0;
        playInfo.m_iRetransmit = 0;
        playInfo.m_iStreamType = streamType;
        // deviceId gets the host id when one is present and an empty string otherwise, so a
        // channel without a host still starts.
        if (channel.getHost() != null && channel.getHost().getStrId() != null) {

            playInfo.deviceId = channel.getHost().getStrId();
        } else {

            playInfo.deviceId = "";
        }

        playFd = BusinessController.getInstance().sdkHardplayStartEx2(logonFd, P2P_PLAY_BACK, playType, playInfo, surface);
        return playFd;
    }

    /**
     * 停止从库中文件播放
     *
     * @param playfd 从库中文件播放句柄
     * @return 调用是被成功还是失败
     */
    private int sdkHardplayStop(int playfd) {

        // Guards against -1 so a window that never started does not reach the SDK. It returns -1
        // in that case, and the SDK result otherwise.
        int iRet = -1;
        if (playfd == -1) {
            L.e("playfd == -1");
            return iRet;
        }

        iRet = BusinessController.getInstance().sdkHardplayStop(playfd);
        return iRet;
    }

    /**
     * Logs on, or reuses a logon, for the host and starts a four-hour playback of the channel from
     * getTime in window index. An offline host shows status 4 and a failed start shows status 3.
     * For any logged-on host the window's PlayStatus then holds host, channel, surface and the new
     * handle, which is -1 on failure. It stores no stream type or play time, so callers pass the
     * values already kept in PlayStatus.
     */
    private boolean startHardPlay(int index, Host host, Channel channel, Calendar getTime, SurfaceView surface, int stream, int decodeType) {

        if (host == null) {

            L.e("host == null");
            return false;
        }

        if (channel == null) {

            L.e("channel == null");
            return false;
        }

        int logonFd = -1;
        int playFd = -1;
        boolean blRet = false;
        int[] ability = DeviceAbilityUtils.getAbility(host.getStrAblity());
        boolean bSupperP2P = false;
        // Ability slot 4 equal to 1 marks P2P support. That selects play type 1 and takes the
        // logon handle from logonStatusMap, or from LogonController (as the first play does) when
        // the map holds none. The length check keeps short ability arrays from being indexed past
        // their end.
        if (ability != null && ability.length > 4) {
            if (ability[4] == 1) {
                bSupperP2P = true;
            }

        }

        // Cloud branch: a fresh cloud logon is made on each start, keyed by the host's product id,
        // and its handle is kept in cloudLogonfd.
        if (remotePlayType == CLOUD_PLAY_BACK) {
            //登录云参数
            LogonHostInfo cloud_info = new LogonHostInfo();
            //注册类型为P2P
            cloud_info.type = 3;
            cloud_info.username = "";
            cloud_info.password = "";
            cloud_info.proxy_ip = "";
            cloud_info.nvs_ip = "";
            cloud_info.account_name = "";
            cloud_info.account_passwd = "";
            //云播放类型
            cloud_info.url = "11";
            //三方ID
            cloud_info.host_id = host.getStrProductId();
            cloud_info.token = "token";
            //刷新token的url
            cloud_info.refresh_base_url = "http://127.0.0.1";
            cloud_info.type = 3;
            cloud_info.cloudname = "baidu";
            //证书路径
            cloud_info.ca_path = AppMacro.CLOUD_CA_PATH;
            //登录云端主机
            logonFd = BusinessController.getInstance().sdkLogonHostByType(host.getStrProductId(), 1,
                    1, cloud_info);
            cloudLogonfd = logonFd;
        } else if (bSupperP2P) {

            logonFd = getLogonFd(host.getStrId());
            if (logonFd == -1) {
                logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
            }
        } else {

            logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
        }

        if (logonFd == -1) {

            L.e("logonFd == -1");
            mfrmAlarmRemotePlayView.setPlayStatus(index, 4, getResources().getString(R.string.device_videoplay_player_unline));
            blRet = false;
        } else {

            Calendar newtime = Calendar.getInstance();
            // Requests four hours from getTime; a start at 10:00 asks for 10:00 to 14:00.
            newtime.setTimeInMillis(getTime.getTimeInMillis() + (4 * 60 * 60 * 1000));
            // Play type 1 for P2P-capable hosts and 0 otherwise, the same split that chose the
            // logon above.
            if (bSupperP2P) {

                playFd = sdkHardplayStart(index, logonFd, channel, 1, stream, getTime, newtime, surface, decodeType);
            } else {

                playFd = sdkHardplayStart(index, logonFd, channel, 0, stream, getTime, newtime, surface, decodeType);
            }

            if (playFd == -1) {

                L.e("sdkHardplayStart playFd == -1");
                mfrmAlarmRemotePlayView.setPlayStatus(index, 3, getResources().getString(R.string.device_remoteplay_start_playback_failed));
                blRet = false;

            } else {

                mfrmAlarmRemotePlayView.setPlayStatus(index, 1, getResources().getString(R.string.device_remoteplay_start_playback));
                mfrmAlarmRemotePlayView.setPlayChannelText(index, host.getStrCaption() + "-" + channel.getStrCaption());
                blRet = true;
            }

            // Marks the channel active and fills in the window's PlayStatus even when the start
            // failed, so a later restart finds host, channel and surface already stored.
            mfrmAlarmRemotePlayView.setChannelViewState(host, channel, true);
            PlayStatus playStatus = playStatusMap.get(index);
            if (playStatus == null) {

                playStatus = new PlayStatus();
                playStatus.setPlayFd(playFd);
                playStatus.setHost(host);
                playStatus.setChannel(channel);
                playStatus.setIndex(index);
                playStatus.setSurface(surface);
                playStatusMap.put(index, playStatus);
            } else {

                playStatus.setPlayFd(playFd);
                playStatus.setHost(host);
                playStatus.setChannel(channel);
                playStatus.setIndex(index);
                playStatus.setSurface(surface);
            }
        }
        return blRet;
    }

    /**
     * Starts playback of the alarm recording in window index, always with play type 0 and the
     * decoderType field. When both record times are positive, the range ends at the alarm time
     * plus post-record; otherwise it ends one minute after getTime. With getTime 11:59:30, from
     * startAlarmPlay's 30-second fallback, the range is 11:59:30 to 12:00:30. It also stores
     * stream and play time in PlayStatus for later restarts.
     */
    private boolean startHardPlayFromAlarm(int index, Host host, Channel channel, Calendar getTime, SurfaceView surface, int stream) {

        if (host == null) {

            L.e("host == null");
            return false;
        }

        if (channel == null) {

            L.e("channel == null");
            return false;
        }

        int logonFd = -1;
        int playFd = -1;
        boolean blRet = false;
        if (remotePlayType == CLOUD_PLAY_BACK) {
            //登录云参数
            LogonHostInfo cloud_info = new LogonHostInfo();
            //注册类型为P2P
            cloud_info.type = 3;
            cloud_info.username = "";
            cloud_info.password = "";
            cloud_info.proxy_ip = "";
            cloud_info.nvs_ip = "";
            cloud_info.account_name = "";
            cloud_info.account_passwd = "";
            //云播放类型
            cloud_info.url = "11";
            //三方ID
            cloud_info.host_id = host.getStrProductId();
            cloud_info.token = "token";
            //刷新token的url
            cloud_info.refresh_base_url = "http://127.0.0.1";
            cloud_info.type = 3;
            cloud_info.cloudname = "baidu";
            //证书路径
            cloud_info.ca_path = AppMacro.CLOUD_CA_PATH;
            //登录云端主机
            logonFd = BusinessController.getInstance().sdkLogonHostByType(host.getStrProductId(), 1,
                    0, cloud_info);
            cloudLogonfd = logonFd;
        } else {

            logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
        }

        if (logonFd == -1) {

            L.e("logonFd == -1");
            mfrmAlarmRemotePlayView.setPlayStatus(index, 4, getResources().getString(R.string.device_videoplay_player_unline));
            blRet = false;
        } else {

            Calendar newtime = Calendar.getInstance();
            if (alarm.getPreRecordTime() > 0 && alarm.getPostRecordTime() > 0) {
                newtime.setTimeInMillis(CommonUtil.calendarFromString(alarm.getDtTime()).getTimeInMillis() + (alarm.getPostRecordTime() * 1000));
            } else {
                newtime.setTimeInMillis(getTime.getTimeInMillis() + (60 * 1000));
            }

            playFd = sdkHardplayStart(index, logonFd, channel, 0, stream, getTime, newtime, surface, decoderType);
            if (playFd == -1) {
                L.e("sdkHardplayStart playFd == -1");
                mfrmAlarmRemotePlayView.setPlayStatus(index, 3, getResources().getString(R.string.device_remoteplay_start_playback_failed));
                blRet = false;

            } else {

                mfrmAlarmRemotePlayView.setPlayStatus(index, 1, getResources().getString(R.string.device_remoteplay_start_playback));
                blRet = true;
            }

            // Shows the channel caption even when the start failed, so the window names what it
            // tried to play.
            mfrmAlarmRemotePlayView.setPlayChannelText(index, host.getStrCaption() + "-" + channel.getStrCaption());
            mfrmAlarmRemotePlayView.setChannelViewState(host, channel, true);
            PlayStatus playStatus = playStatusMap.get(index);
            if (playStatus == null) {

                playStatus = new PlayStatus();
                playStatus.setPlayFd(playFd);
                playStatus.setHost(host);
                playStatus.setChannel(channel);
                playStatus.setIndex(index);
                playStatus.setSurface(surface);
                playStatus.setStreamType(stream);
                playStatusMap.put(index, playStatus);
                playStatus.setCurrentPlayTime(getTime);
            } else {

                playStatus.setPlayFd(playFd);
                playStatus.setHost(host);
                playStatus.setChannel(channel);
                playStatus.setIndex(index);
                playStatus.setSurface(surface);
                playStatus.setStreamType(stream);
                playStatus.setCurrentPlayTime(getTime);
            }
        }

        return blRet;
    }

    /**
     * 根据返回的json格式的文件列表构造文件列表
     *
     * @param arrayRecodeFiles json格式的文件列表
     * @param playStatus       当前播放状态
     * @return new file list
     */
    private List<HardPlayFile> parseJsonToHardPlayFileList(JSONArray arrayRecodeFiles, PlayStatus playStatus) {

        // Parses the device's JSON file list into HardPlayFile entries and adds them to the list
        // from playStatus.getAllHardPlayFiles. Entries under 51,200 bytes (50 KiB) are skipped, so
        // a 40,000-byte file is dropped and a 60,000-byte one kept. The inner catch skips any
        // entry that is not an object, lacks a field or has a time without a space. Start and end
        // strings are split at that space into date and time parts.
        if (playStatus == null) {

            L.e("playStatus == null");
            return null;
        }

        List<HardPlayFile> list = playStatus.getAllHardPlayFiles();
        try {

            for (int i = 0; i < arrayRecodeFiles.length(); i++) {
                try {

                HardPlayFile recodeFile = new HardPlayFile();//存储单一文件信息
                JSONObject recodeFileObj = arrayRecodeFiles.optJSONObject(i);//单一文件json
                //文件大小
                recodeFile.setM_iSize(recodeFileObj.getInt("size"));
                if (recodeFile.getM_iSize() < 1024 * 50) {
                    continue;
                }
                //文件名称
                recodeFile.setM_strfilename(recodeFileObj.getString("filename"));
                //文件类型
                recodeFile.setM_iType(recodeFileObj.getInt("filetype"));
                //通道ID
                recodeFile.setM_iChannel(recodeFileObj.getInt("ch"));
                //文件开始时间
                String[] clienttime1 = recodeFileObj.getString("starttime").toString().split("\\ ");
                recodeFile.setM_strStartDate(clienttime1[0]);
                recodeFile.setM_strStartTime(clienttime1[1]);
                //文件结束时间
                String[] clienttime2 = recodeFileObj.getString("endtime").toString().split("\\ ");
                recodeFile.setM_strStopDate(clienttime2[0]);
                recodeFile.setM_strStopTime(clienttime2[1]);
                list.add(recodeFile);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        //按照递减的时间进行排列
        Collections.sort(playStatus.getAllHardPlayFiles(), new Comparator<HardPlayFile>() {

            public int compare(HardPlayFile o1, HardPlayFile o2) {

                String s1 = o1.m_strStartDate + " " + o1.m_strStartTime;
                String s2 = o2.m_strStartDate + " " + o2.m_strStartTime;
                Timestamp t1 = Timestamp.valueOf(s1);
                Timestamp t2 = Timestamp.valueOf(s2);
                return t2.compareTo(t1);
            }
        });

        return list;
    }

    /**
     * 启动定时器
     */
    private void startUpdateProgressTimer() {

        // Every second, after a one-second delay, reads the play position of window curScreenIndex
        // and posts it to MyHandler, which moves the view's play time on the UI thread. A missing
        // handle, a failed query or a position of 0 skips that tick silently. Calling it again
        // replaces the previous timer.
        if (timer != null) {

            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                int playfd = getPlayFd(curScreenIndex);
                if (playfd == -1) {

                    L.e("playfd == -1");
                    return;
                }

                //获取当前播放时间
                int[] pos = new int[1];
                int ret = BusinessController.getInstance().sdkHardplayControl(playfd, SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX, null, 0, pos);
                if (ret == -1 || pos[0] == 0) {

                    L.e("error ret = " + ret + " outValue=" + pos[0]);
                    return;
                }

                Date date = new Date();
                // Treats the SDK position as local wall-clock seconds and subtracts the local UTC
                // offset (GMT0's offset is 0) to get epoch seconds. At UTC+8, zone is 28800, so a
                // reported 100000 becomes 71200. Multiplying by 1000L below keeps the millisecond
                // value from overflowing int.
                int zone = ((TimeZone.getDefault())
                        .getOffset(date.getTime()) - TimeZone.getTimeZone("GMT0")
                        .getOffset(date.getTime())) / 1000;
                pos[0] = pos[0] - zone;
                Calendar calendar = Calendar.getInstance();
                Date texpire = new Date();
                texpire.setTime(pos[0] * 1000L);
                calendar.setTime(texpire);
                Message msg = new Message();
                msg.what = MESS_UPDATE_PLAY_TIME;
                msg.obj = calendar;
                if (handler != null) {

                    handler.sendMessage(msg);
                } else {

                    L.e("handler = null");
                }
            }
        };
        timer.schedule(task, 1 * 1000, 1 * 1000);
    }

    /**
     * Looks up the host's logon in logonStatusMap. It returns -2 when a password error is flagged,
     * checked first even if the host is also logged on, and the handle when logged on. It returns
     * -1 for a null id, an unknown host or a host not logged on. startHardPlay falls back to
     * LogonController only on -1.
     */
    public int getLogonFd(String id) {

        if (id == null) {

            L.e("hostId == null");
            return -1;
        }

        LogonStatus logonStatus = logonStatusMap.get(id);
        if (logonStatus != null && logonStatus.isPwdError()) {

            return -2;
        } else if (logonStatus != null && logonStatus.isLogon()) {

            return logonStatus.getLogonFd();
        } else {

            return -1;
        }
    }

    /**
     * Plays the snapshot sound only when the system stream volume is above 0. If the sound is
     * still playing from the last capture, it is rewound to the start instead of started again.
     */
    private void playCatchPictureSound() {

        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        if (null != mediaAudioPlayer && current > 0) {

            if (mediaAudioPlayer.isPlaying()) {

                mediaAudioPlayer.seekTo(0);
            } else {

                mediaAudioPlayer.start();
            }
        }
    }

    private void setSoundViewState(boolean state) {

        mfrmAlarmRemotePlayView.setSoundViewState(state);
    }

    /**
     * 在改变窗口之前需要做的工作
     *
     * @param index
     */
    private void resetViewBtnStatus(int index) {

        // Stops recording and closes sound for a window before its player is torn down. Both steps
        // go through the click handlers, so their guards apply. For example, with isNotPlayNormal
        // set, or in a paused window (stopPlay 2), onClickRecord returns without stopping.
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null) {

            L.e("playStatus == null");
            return;
        }

        if (playStatus.isRecordStatus()) {

            //停止录像
            onClickRecord(false, index);
        }

        if (playStatus.isOpenSound()) {
            //关闭声音
            onClickSound(false, index);
        }
    }

    /**
     * Handles a drag of the time shaft for one window. It stops any recording and the progress
     * timer at once. One second after the last move, it stops the player on the UI thread and
     * stores the new position as the window's play time. It starts no playback; a later
     * resetStarttPlayAllVideo or file-list reply starts from the stored time.
     */
    @Override
    public void onMoveTimeShaftChange(Calendar time, int index) {

        // Any shaft move clears FROM_WHERE_SWITCH, so the next onPause stops playback.
        FROM_WHERE_SWITCH = -1;
        if (fromType == FROM_ALARM) {
            //从报警消息进入
            return;
        }

        if (time == null) {

            L.e("time == null");
            return;
        }

        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus != null) {
            //如果当前正在录像，暂停录像
            if (playStatus.isRecordStatus()) {

                stopRecord(index);
            }
        }

        if (timer != null) {

            if (playStatus != null && playStatus.isPlay()) {

                timer.cancel();
                timer = null;
                // Rate index 4 is normal speed in playRateArray, so a restart after the move plays
                // at 1x.
                playStatus.setPlayRate(4);
            }
        }

        if (tmrOnMoveUpInterval != null) {

            tmrOnMoveUpInterval.cancel();
            tmrOnMoveUpInterval = null;
        }

        // Values copied for the timer task. If the window is removed before the task runs, the
        // lookup below finds nothing and returns.
        final Calendar timeTem = time;
        final int indexTem = index;
        final MfrmAlarmRemotePlayController controller = MfrmAlarmRemotePlayController.this;
        tmrOnMoveUpInterval = new Timer();
        tmrOnMoveUpInterval.schedule(new TimerTask() {
            public void run() {

                ((Activity) controller).runOnUiThread(new Runnable() {

                    public void run() {

                        PlayStatus playStatus = playStatusMap.get(indexTem);
                        if (playStatus == null) {

                            L.i("playStatus == null");
                            return;
                        }

                        int playFd = getPlayFd(indexTem);
                        if (playFd != -1) {

                            sdkHardplayStop(playFd);
                            playStatus.setStopPlay(0);
                            playStatus.setPlayFd(-1);
                            playStatus.setPlay(false);
                            mfrmAlarmRemotePlayView.setPlayStatus(indexTem, 0, "");

                        }
                        playStatus.setCurrentPlayTime(timeTem);
                    }
                });
            }
        }, TIMER_SECOND);

    }

    /**
     * Advances a playing window by one frame and returns true only when the step command succeeds.
     * It first stops any recording and marks the window paused. If stepState is set, from a pause
     * or a speed change, the player is put back to rate 1 and play and stepState is cleared, so
     * later steps skip that part.
     */
    @Override
    public boolean onClickStepping(int screenIndex) {

        boolean result = false;
        MobclickAgent.onEvent(MfrmAlarmRemotePlayController.this,
                "android_play_stip_click",
                ViewMap.view(MfrmAlarmRemotePlayController.class));
        PlayStatus playStatus = playStatusMap.get(screenIndex);
        int ret = -1;
        if (playStatus == null || !playStatus.isPlay()) {

            L.e("playStatus == null || !playStatus.isPlay() ");
            return result;
        }

        if (playStatus.isRecordStatus()) {
            //如果当前正在录像-将录像停止
            stopRecord(screenIndex);
        }

        int playfd = getPlayFd(screenIndex);
        if (playfd == -1) {

            return result;
        }
        mfrmAlarmRemotePlayView.setVideoPlayState(false);//设置视频播放view状态
        playStatus.setStopPlay(2);//播放状态-暂停

        if (stepState) {

            int iRate = 1;
            BusinessController.getInstance().sdkHardplayControl(playfd, SDKMacro.PLAYER_FAST, String.valueOf(iRate), 0, null);
            ret = BusinessController.getInstance().sdkHardplayControl(playfd, SDKMacro.PLAYER_PLAY, null, 0, null);
            if (ret != 0) {
                com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, getResources().getString(R.string.device_remoteplay_player_step_error));
                return result;
            }

            mfrmAlarmRemotePlayView.onClickStepSetVideoPlayState();
            stepState = !stepState;
        }

        ret = BusinessController.getInstance().sdkHardplayControl(playfd, SDKMacro.PLAYER_STEP, null, 0, null);
        if (ret == 0) {

            result = true;
        } else {

            //播放器步贞失败，弹出提示框
            com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, getResources().getString(R.string.device_remoteplay_player_step_error));
        }

        return result;
    }

    /**
     * isOpen true pauses and false resumes; the method returns true only when the player accepts
     * the command. A failed pause returns before recording is touched. A pause sets stopPlay 2,
     * stops recording and sets stepState, so the next step resets the speed. A resume sets
     * stopPlay 1. Both reset the rate index to 4, normal speed.
     */
    @Override
    public boolean onClickPlayPause(boolean isOpen, int index) {

        boolean result = false;
        MobclickAgent.onEvent(MfrmAlarmRemotePlayController.this, "android_play_pause_click", ViewMap.view(MfrmAlarmRemotePlayController.class));
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || !playStatus.isPlay()) {

            L.e("playStatus == null || !playStatus.isPlay() ");
            return result;
        }

        int playfd = getPlayFd(index);
        if (playfd == -1) {

            L.e("playFd == -1");
            return result;
        }

        int ret = -1;
        if (isOpen) {

            ret = BusinessController.getInstance().sdkHardplayControl(playfd, SDKMacro.PLAYER_PAUSE, null, 0, null);
            if (ret != 0) {
                //进入暂停状态失败
                com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, getResources().getString(R.string.device_remoteplay_player_pause_error));
                return result;
            }

            if (playStatus.isRecordStatus()) {
                //将录像暂停
                stopRecord(index);
            }

            stepState = true;
            playStatus.setStopPlay(2);
            playStatus.setPlayRate(4);
        } else {

            ret = BusinessController.getInstance().sdkHardplayControl(playfd, SDKMacro.PLAYER_PLAY, null, 0, null);
            if (ret != 0) {
                com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, getResources().getString(R.string.device_videoplay_play_video_failed));
                return result;
            }

            playStatus.setStopPlay(1);
            playStatus.setPlayRate(4);
        }

        result = true;
        return result;
    }

    /**
     * Captures the current frame of a playing window to a file named from host id, channel id and
     * capture time. It registers the file as record type 1, asks the media scanner to index it and
     * shows a thumbnail. A failed capture shows a toast; a file that does not exist is only
     * logged.
     */
    public void CatchPicture(int screenIndex) {

        int playfd = getPlayFd(screenIndex);
        if (playfd == -1) {

            L.e("playFd == -1");
            return;
        }

        int format = 0;
        // playfd was not -1, so the window has a PlayStatus and playStatus is not null here.
        PlayStatus playStatus = playStatusMap.get(screenIndex);
        Client_DVR_TIME startTime = getCurrentTime();
        pic_path = getPictureName(getCurrentTime(), playStatus.getHost().getStrId(), playStatus.getChannel().getStrId());
        if (!pic_path.isEmpty()) {

            String pic_name = playStatus.getHost().getStrCaption() + "-" + playStatus.getChannel().getStrCaption() + "(" + intFormat(startTime.hour) + ":" + intFormat(startTime.minute) + ":" + intFormat(startTime.second) + ")";

            int iRet = BusinessController.getInstance().sdkHardplayCapturePic(playfd, format, pic_path);
            if (iRet != 0) {

                com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, R.string.device_video_catchpicture_fail);
                return;
            }

            // A snapshot has no duration, so the same time serves as start and end.
            Client_DVR_TIME endTime = startTime;
            if (!FileUtils.isFileExists(pic_path)) {

                L.e("!isFileExists(pic_path)");
                return;
            }

            int iSize = FileUtils.getFileSize(pic_path);
            // Only a non-empty picture is registered, announced to the media scanner and shown as
            // the thumbnail. pic_path is set before the capture, so onClickToShowImageView sees it
            // even when the capture fails.
            if (iSize > 0) {

                BusinessController.getInstance().addRecordFile(pic_name, pic_path, startTime, endTime, iSize, playStatus.getChannel().getStrId(),
                        1, pic_path);
                Intent intent_libary = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File dirPhoto = new File(pic_path);
                Uri currentPhotoUri = Uri.fromFile(dirPhoto);
                intent_libary.setData(currentPhotoUri);
                sendBroadcast(intent_libary);
                mfrmAlarmRemotePlayView.showCaptureThumbnaiView(pic_path);
            }

        }
    }

    /**
     * Checks config, window, surface registration and decoder before capturing; a hardware-decoded
     * window (decode type 0) only gets a tip. After CatchPicture, the animation, sound and
     * vibration run whether or not the capture produced a file.
     */
    @Override
    public void onClickCatchPicture(int index) {

        MobclickAgent.onEvent(MfrmAlarmRemotePlayController.this, "android_capture_btn_click", ViewMap.view(MfrmAlarmRemotePlayController.class));
        SystemConfig sysConfig = BusinessController.getInstance().getSystemConfig();
        if (sysConfig == null || "".equals(sysConfig)) {

            L.e("sysConfig == null");
            return;
        }

        if (playStatusMap == null) {

            L.e("playStatusMap == null");
            return;
        }

        PlayStatus plays = playStatusMap.get(index);
        if (plays == null) {

            L.e("playStatus == null");
            return;
        }

        int surfaceid = plays.getSurface().getId();
        SurfaceViewEx sv = BusinessController.getInstance().getSurfaceViewEx(surfaceid);
        if (sv == null) {

            L.e("surfaceViewEx == null");
            return;
        }

        int decodeType = sv.getDecodeType();
        if (decodeType == 0) {
            //硬解不支持抓图
            com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, R.string.tip_decode_hard_no_support);
            return;
        }

        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || !playStatus.isPlay()) {

            L.e("playStatus == null || !playStatus.isPlay()");
            com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, R.string.device_videoplay_nostartplay);
            return;
        }

        CatchPicture(index);
        mfrmAlarmRemotePlayView.showAnimation(0);
        playCatchPictureSound();
        FileUtils.setVibrator(this);
    }

    /**
     * isOpen true starts a recording for the window and false stops it. Both are refused with the
     * same tip while isNotPlayNormal is set or the window is paused (stopPlay 2), and refused
     * silently when the window is not playing.
     */
    @Override
    public void onClickRecord(boolean isOpen, int index) {

        MobclickAgent.onEvent(MfrmAlarmRemotePlayController.this, "android_record_btn_click", ViewMap.view(MfrmAlarmRemotePlayController.class));
        if (isNotPlayNormal) {
            com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, getResources().getString(R.string.device_videoplay_normal_first));
            return;
        }

        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || !playStatus.isPlay()) {

            L.e("playStatus == null || !playStatus.isPlay() ");
            return;
        }

        if (playStatus.getStopPlay() == 2) {
            com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, getResources().getString(R.string.device_videoplay_normal_first));
            return;
        }

        if (isOpen) {

            startRecord(index);
        } else {

            stopRecord(index);
        }
    }

    /**
     * 停止录像并保存
     *
     * @param screenIndex 窗口号
     * @return 调用是否成功
     */
    private boolean stopRecord(int screenIndex) {

        // Stops the SDK recording and stores the file. If the stop fails, the window stays marked
        // recording, but the file bookkeeping below still runs. File name, cover path and start
        // time come from the Channel, where startRecord put them. The method returns true once
        // past the handle and start-time checks, even if adding to the database fails.
        boolean result = false;
        int ret = -1;
        int playfd = getPlayFd(screenIndex);
        if (playfd == -1) {
            L.e("playFd == -1");
            return result;
        }
        // A handle other than -1 came from this window's PlayStatus, so playStatus is not null.
        PlayStatus playStatus = playStatusMap.get(screenIndex);
        //停止本地录像
        ret = BusinessController.getInstance().sdkPlaybackStopRecord(playfd);
        if (ret != 0) {

            L.e("sdkStopRecord failed index=" + screenIndex);
            com.mobile.common.util.T.showLong(MfrmAlarmRemotePlayController.this, getResources().getString(R.string.device_videoplay_stop_record_failed));
            if (playStatus.isRecordStatus()) {

                playStatus.setRecordStatus(true);
                mfrmAlarmRemotePlayView.setRecordState(true, screenIndex);
            }
        } else {

            playStatus.setRecordStatus(false);
            mfrmAlarmRemotePlayView.setRecordState(false, screenIndex);
        }

        String imagePath = "";
        String recordFilePath = "";
        String recordFileCaption = "";
        String deviceId = "";
        Client_DVR_TIME recordStartTime = null;
        Channel channel = playStatus.getChannel();

        if (channel == null) {
            L.e("channel == null");
        } else {

            imagePath = channel.getImagePath();
            recordFilePath = channel.getRecordFileName();
            deviceId = channel.getStrId();
            recordStartTime = channel.getRecordStartTime();
            if (recordStartTime == null) {
                L.e("recordStartTime == null");
                return false;
            }

            // Caption is host caption, channel id and start time; caption A, channel id 3 and
            // 09:05:07 give "A-3(09:05:07)".
            recordFileCaption = playStatus.getHost().getStrCaption() + "-" + playStatus.getChannel().getStrId() + "(" + intFormat(recordStartTime.hour) + ":" + intFormat(recordStartTime.minute) + ":" + intFormat(recordStartTime.second) + ")";
        }

        Client_DVR_TIME endTime = getCurrentTime();
        if (!FileUtils.isFileExists(imagePath)) {
            L.e("!isFileExists(imagePath)");
        }
        int iSize = FileUtils.getFileSize(recordFilePath);
        if (iSize <= 40) {
            //不大于40字节的文件丢弃
            FileUtils.deleteFiles(recordFilePath);
            FileUtils.deleteFiles(imagePath);
            // A discarded near-empty file still counts as a successful stop.
            result = true;
            return result;
        }

        // Only a non-empty device id is added to the local record database; otherwise ret keeps
        // the SDK stop result for the check below.
        if (deviceId != null && !"".equals(deviceId)) {
            //加入本地录像数据库
            ret = BusinessController.getInstance().addRecordFile(recordFileCaption, recordFilePath, recordStartTime, endTime, iSize, deviceId, 0, imagePath);
        }

        if (ret != 0) {

            L.e("addRecordFile failed");
            result = true;
            return result;
        }

        result = true;
        return result;
    }

    /**
     * 启动录像
     *
     * @param screenIndex 窗口号
     * @return 调用是否成功
     */
    private boolean startRecord(int screenIndex) {

        // Starts an SDK recording to a .sdv file named from the host and channel captions, with
        // spaces removed, and the current time. It then captures a cover image and saves file
        // name, cover path and start time on the Channel for stopRecord. A failed start shows a
        // tip and clears the record state, but the cover and Channel fields are still written. The
        // method returns true once a handle exists.
        boolean result = false;
        int playfd = getPlayFd(screenIndex);
        int dec_type = 0;
        if (playfd == -1) {

            L.e("playFd == -1");
            return result;
        }

        PlayStatus playStatus = playStatusMap.get(screenIndex);
        Client_DVR_TIME startTime = getCurrentTime();
        String fileBuffer = getRecordFileName(getCurrentTime(), playStatus.getHost().getStrCaption().replace(" ", ""), playStatus.getChannel().getStrCaption().replace(" ", ""));
        int ret = BusinessController.getInstance().sdkPlaybackStartRecord(playfd, fileBuffer, 0);
        if (ret == -1) {

            com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, getResources().getString(R.string.device_videoplay_record_failed));
            playStatus.setRecordStatus(false);
            mfrmAlarmRemotePlayView.setRecordState(false, screenIndex);
        } else {

            playStatus.setRecordStatus(true);
            mfrmAlarmRemotePlayView.setRecordState(true, screenIndex);
        }

        String imagePath = getRecordFileImageName(playStatus.getHost().getStrCaption(), playStatus.getChannel().getStrCaption());
        ret = BusinessController.getInstance().sdkHardplayCapturePic(playfd, 0, imagePath);
        // A failed cover capture empties the path. On a hardware-decoded surface the path is set
        // to "HW" instead, and stopRecord stores that as the image path.
        if (ret != 0) {

            imagePath = "";
            L.e("sdkRealplayCapturePic failed");
            int surfaceid = playStatus.getSurface().getId();
            SurfaceViewEx sv = BusinessController.getInstance().getSurfaceViewEx(surfaceid);
            if (sv == null) {

                L.e("surfaceViewEx == null");
            } else {

                dec_type = sv.getDecodeType();
                if (dec_type == 0) {
                    //硬解时无法抓取封面
                    imagePath = "HW";
                }
            }
        }

        Channel channel = playStatus.getChannel();
        if (channel != null) {
            channel.setImagePath(imagePath);
            channel.setRecordFileName(fileBuffer);
            channel.setRecordStartTime(startTime);
        }

        result = true;
        return result;

    }

    /**
     * Formats the given time as yyyyMMddHHmmss. The Date constructor used here takes the year
     * minus 1900 and a zero-based month, so both are shifted back first; milliseconds are dropped.
     * For 09:05:07 the name ends with the date digits followed by "090507.sdv".
     */
    private String getRecordFileName(Client_DVR_TIME time, String deviceId, String channel) {

        String szRecordFileName = "";
        Date dtime = new Date(time.year - 1900, time.month - 1, time.day, time.hour, time.minute, time.second);
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeNow = myFmt.format(dtime);
        szRecordFileName = AppMacro.RECORDFILE_PATH + deviceId + "-" + channel + "-" + timeNow + ".sdv";

        return szRecordFileName;
    }

    /**
     * Uses the clock at call time and the -r.jpg suffix, which differs from the -h.jpg suffix that
     * snapshots get.
     */
    private String getRecordFileImageName(String deviceId, String channel) {

        String recordFileImageName = "";
        Date now = new Date();
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeNow = myFmt.format(now);
        recordFileImageName = AppMacro.IMAGE_PATH + deviceId + "-" + channel + "-" + timeNow + "-r.jpg";

        return recordFileImageName;
    }

    /**
     * Opens or closes audio for one playing window. Opening first closes sound on every playing
     * window, so only the chosen one is meant to be heard. A failed open leaves sound shown off; a
     * failed close keeps the window marked open and leaves the view unchanged.
     */
    @Override
    public void onClickSound(boolean isOpen, int screenIndex) {

        MobclickAgent.onEvent(MfrmAlarmRemotePlayController.this, "android_voice_btn_click", ViewMap.view(MfrmAlarmRemotePlayController.class));
        PlayStatus playStatus = playStatusMap.get(screenIndex);
        if (playStatus == null || !playStatus.isPlay()) {

            L.e("playStatus == null || !playStatus.isPlay() ");
            return;
        }

        int playFd = getPlayFd(screenIndex);
        if (playFd == -1) {

            L.e("playFd == -1");
            return;
        }

        int ret = -1;
        if (isOpen) {

            for (Integer int1 : playStatusMap.keySet()) {

                PlayStatus value = playStatusMap.get(int1);
                if (value != null && value.isPlay()) {

                    BusinessController.getInstance().sdkRealplayCloseSound(value.getPlayFd());
                }
            }

            ret = BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_OPEN_AUDIO, null, 0, null);
            if (ret != 0) {

                L.e("audio open failed");
                setSoundViewState(false);
                playStatus.setOpenSound(false);
            } else {

                setSoundViewState(true);
                playStatus.setOpenSound(true);
            }
        } else {

            ret = BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_CLOSE_AUDIO, null, 0, null);
            if (ret != 0) {

                L.e("audio close failed");
                playStatus.setOpenSound(true);
            } else {

                setSoundViewState(false);
                playStatus.setOpenSound(false);
            }
        }
    }

    /**
     * Tears a window down fully. It resets record and sound, stops the file-list and template
     * tasks, stops the player, clears the labels and removes the PlayStatus. Indices outside 0 to
     * 15 are rejected. The stop-failure toast is skipped when the view already shows status 3, the
     * start-failed state. Once no window is left, the progress timer is cancelled, and the time
     * shaft is always cleared.
     */
    @Override
    public void onMoveUpDestroy(int screenIndex) {

        if (screenIndex < 0 || screenIndex >= 16) {

            L.e("index < 0 || index >= UIMacro.MAX_VIDEO_SCREEN_NUM index=" + screenIndex);
            return;
        }

        resetViewBtnStatus(screenIndex);//处理录像和声音
        PlayStatus playstatus = playStatusMap.get(screenIndex);
        if (playstatus != null) {

            int getHardPlayFileListfd = playstatus.getGetHardPlayFileListfd();
            if (getHardPlayFileListfd != -1) {

                BusinessController.getInstance().stopTaskEx(getHardPlayFileListfd);
                playstatus.setGetHardPlayFileListfd(-1);
            }

            int getPtGetRecTemplateFd = playstatus.getPtGetRecTemplateFd();
            if (getPtGetRecTemplateFd != -1) {

                BusinessController.getInstance().stopTaskEx(getPtGetRecTemplateFd);
                playstatus.setPtGetRecTemplateFd(-1);
            }

            if (playstatus.getPlayFd() != -1) {

                int ret = sdkHardplayStop(playstatus.getPlayFd());
                if (ret != 0 && mfrmAlarmRemotePlayView.getPlayStatus(screenIndex) != 3) {
                    L.e("sdkRealplayStop failed");
                    com.mobile.common.util.T.showLong(MfrmAlarmRemotePlayController.this, getResources().getString(R.string.device_remoteplay_stop_playback_failed));
                }
            }

            playstatus.setStopPlay(0);
            playstatus.setPlay(false);
            playstatus.setPlayFd(-1);
            mfrmAlarmRemotePlayView.setMiddleRemotePlayView(playstatus.getStopPlay());
            mfrmAlarmRemotePlayView.setChannelViewState(playstatus.getHost(), playstatus.getChannel(), false);
        }

        mfrmAlarmRemotePlayView.setPlayStatus(screenIndex, 0, "");
        mfrmAlarmRemotePlayView.setPlayChannelText(screenIndex, "");
        playStatusMap.remove(screenIndex);
        if (playStatusMap.size() <= 0 && timer != null) {

            timer.cancel();
            timer = null;
        }
        mfrmAlarmRemotePlayView.refreshTimeShaft(null, null);
    }

    /**
     * Ignored for alarm entry. Otherwise the pick is handled as a time-shaft move, and the view's
     * play time jumps to it at once, before the one-second debounce ends.
     */
    @Override
    public void onClickDatePickWheelView(Calendar calendar, int index) {

        MobclickAgent.onEvent(MfrmAlarmRemotePlayController.this, "android_datepic_btn_click", ViewMap.view(MfrmAlarmRemotePlayController.class));
        if (fromType == FROM_ALARM) {

            return;
        }

        onMoveTimeShaftChange(calendar, index);
        mfrmAlarmRemotePlayView.updatePlayTime(calendar);

    }

    /**
     * Both timers are cancelled before finishing, so neither fires against a closing activity; the
     * poll would otherwise still post a start or failure message.
     */
    @Override
    public void onClickBack() {

        if (changeOrientationTimer != null) {

            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }

        if (startAlarmPlayBackTimer != null) {

            startAlarmPlayBackTimer.cancel();
            startAlarmPlayBackTimer = null;
        }
        finish();
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * 点击打开或隐藏标题栏
     */
    @Override
    public void onClickScreen() {

        // Toggles the title and bottom bars of the current orientation. Showing them starts the
        // five-second auto-hide; hiding them leaves any pending hide timer running.
        if (island) {

            if (mfrmAlarmRemotePlayView.isLandTitleBottomOnShow()) {

                mfrmAlarmRemotePlayView.setLandTitleBottomOnShow(false);
            } else {

                mfrmAlarmRemotePlayView.setLandTitleBottomOnShow(true);
                setdelayTitleBottomLand();
            }
        } else {

            if (mfrmAlarmRemotePlayView.isPortTitleBottomOnShow()) {

                mfrmAlarmRemotePlayView.setPortTitleBottomOnShow(false);
            } else {

                mfrmAlarmRemotePlayView.setPortTitleBottomOnShow(true);
                setdelayTitleBottomPort();
            }
        }
    }

    /**
     * Forces landscape; after changeOrientationSet's delay the sensor takes over again.
     */
    @Override
    public void onClickToLand() {

        MobclickAgent.onEvent(MfrmAlarmRemotePlayController.this, "android_rotate_btn_2land", ViewMap.view(MfrmAlarmRemotePlayController.class));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        changeOrientationSet();
    }

    /**
     * Forces portrait, released back to the sensor after the same delay.
     */
    @Override
    public void onClickToPort() {

        MobclickAgent.onEvent(MfrmAlarmRemotePlayController.this, "android_rotate_btn_2port", ViewMap.view(MfrmAlarmRemotePlayController.class));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        changeOrientationSet();
    }

    /**
     * Switches the alarm playback to another stream type. It is ignored when the window has no
     * PlayStatus or already uses that stream; the null checks short-circuit before
     * playStatus.getStreamType() is read. The window is torn down, the timeline redrawn and
     * playback restarted from the alarm start.
     */
    @Override
    public void onClickSettingStream(int screenIndex, SurfaceView surfaceView, int streamType) {

        MobclickAgent.onEvent(MfrmAlarmRemotePlayController.this, "android_quality_toggle_click", ViewMap.view(MfrmAlarmRemotePlayController.class));
        Host currentHost = null;
        Channel currentChannel = null;
        PlayStatus playStatus = playStatusMap.get(screenIndex);
        if (playStatus != null) {

            currentHost = playStatus.getHost();
            currentChannel = playStatus.getChannel();
        }

        if (currentHost == null || currentChannel == null || streamType == playStatus.getStreamType()) {
            return;
        }

        if (streamType == 0) {

            mfrmAlarmRemotePlayView.setStreamView(0);
        } else if (streamType == 1) {

            mfrmAlarmRemotePlayView.setStreamView(1);
        }

        onMoveUpDestroy(screenIndex); //停止并关闭一路流
        // startAlarmPlay passes the stream field, not its argument, to startHardPlayFromAlarm, so
        // this assignment must come before that call.
        stream = streamType;
        mfrmAlarmRemotePlayView.updateState(getResources().getString(R.string.device_remoteplay_start_playback));
        refreshAlarmFileTimeShaft(CommonUtil.calendarFromString(alarm.getDtTime()));//初始化时间轴
        startAlarmPlay(streamType);//启动一路流
    }

    /**
     * Returns -1 when the window has no PlayStatus.
     */
    @Override
    public int getCurrentIndexStreamType(int screenNum) {

        int ret = -1;
        PlayStatus playStatus = playStatusMap.get(screenNum);
        if (playStatus == null) {
            L.e("playStatus == null");
            return ret;
        }

        ret = playStatus.getStreamType();
        return ret;
    }

    /**
     * 延时隐藏标题
     */
    private void setdelayTitleBottomPort() {

        // Restarts the shared hide timer; five seconds later MyHandler hides the portrait bars on
        // the UI thread.
        if (titleBottomTimer != null) {

            titleBottomTimer.cancel();
            titleBottomTimer = null;
        }

        titleBottomTimer = new Timer();
        titleBottomTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                handler.sendEmptyMessage(WHAT_HIDE_TITLEBOTTOM_PORT);
            }

        }, 5 * 1000);
    }

    /**
     * 延时隐藏标题
     */
    private void setdelayTitleBottomLand() {

        // Landscape counterpart of setdelayTitleBottomPort, on the same shared timer.
        if (null != titleBottomTimer) {

            titleBottomTimer.cancel();
            titleBottomTimer = null;
        }

        titleBottomTimer = new Timer();
        titleBottomTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                handler.sendEmptyMessage(WHAT_HIDE_TITLEBOTTOM_LAND);
            }
        }, 5 * 1000);
    }

    /**
     * Finds the logon entry that holds logonFd by scanning all hosts; -1 matches nothing.
     */
    private LogonStatus getLogonStatus(int logonFd) {

        if (logonFd != -1) {

            for (String int1 : logonStatusMap.keySet()) {

                LogonStatus logonStatus = logonStatusMap.get(int1);
                if (logonFd == logonStatus.getLogonFd()) {

                    return logonStatus;
                }
            }
        } else {

            L.e("logonFd == -1");
        }

        return null;
    }

    /**
     * Cancels the progress, host and poll timers and tears down window 0, where the alarm plays.
     * It then logs off P2P hosts, stops file-list tasks still held by remaining windows and
     * releases the capture sound.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (initHostTimer != null) {
            initHostTimer.cancel();
            initHostTimer = null;
        }

        if (startAlarmPlayBackTimer != null) {

            startAlarmPlayBackTimer.cancel();
            startAlarmPlayBackTimer = null;
        }

        // onMoveUpDestroy removes window 0 from playStatusMap, so the loop below sees only other
        // windows.
        onMoveUpDestroy(0);
        logoffAllHost();
        for (Integer int1 : playStatusMap.keySet()) {

            PlayStatus playStatus = playStatusMap.get(int1);
            if (playStatus == null || playStatus.getGetHardPlayFileListfd() == -1) {

                continue;
            }

            BusinessController.getInstance().stopTaskEx(playStatus.getGetHardPlayFileListfd());
            playStatus.setGetHardPlayFileListfd(-1);
        }

        if (mediaAudioPlayer != null) {
            mediaAudioPlayer.release();
            mediaAudioPlayer = null;
        }
    }

    /**
     * 本地回放退出logoff所有的主控
     */
    public void logoffAllHost() {

        // Logs off only hosts whose ability slot 4 is 1, the same P2P test startHardPlay uses, and
        // marks them logged off; handles of other hosts are left alone. The map is cleared
        // afterwards, so every entry is dropped either way.
        if (logonStatusMap != null) {

            for (LogonStatus logonStatus : logonStatusMap.values()) {

                if (logonStatus != null && !"".equals(logonStatus)) {

                    int[] ability = DeviceAbilityUtils.getAbility(logonStatus.getHost().getStrAblity());
                    boolean bSupperP2P = false;
                    if (ability != null && ability.length > 4) {
                        if (ability[4] == 1) {
                            bSupperP2P = true;
                        }
                    }

                    if (bSupperP2P) {

                        int fd = logonStatus.getLogonFd();
                        BusinessController.getInstance().sdkLogoffHost(fd);
                        logonStatus.setLogon(false);
                        logonStatus.setLogonFd(-1);
                    }
                }
            }

            logonStatusMap.clear();
        }

    }

    /**
     * 开始播放
     */
    private void resetStarttPlayAllVideo() {

        // Restarts only the focused window, and only when its PlayStatus still holds host,
        // channel, play time and surface. If judgeTimes finds no searched range near the saved
        // time, status 3 with a no-results text is shown instead. A successful start also restarts
        // the progress timer.
        mfrmAlarmRemotePlayView.setButtonBackgroundStatusClose();
        if (playStatusMap == null) {

            L.e("playStatusMap == null");
            return;
        }

        if (mfrmAlarmRemotePlayView == null) {

            L.e("mfrmAlarmRemotePlayView == null");
            return;
        }

        int focusIndex = mfrmAlarmRemotePlayView.getScreenFocusIndex();
        if (focusIndex < 0) {

            return;
        }

        PlayStatus playStatus = playStatusMap.get(focusIndex);
        if (playStatus == null || playStatus.getHost() == null || playStatus.getChannel() == null ||
                playStatus.getCurrentPlayTime() == null || playStatus.getSurface() == null) {

            return;
        }

        if (!judgeTimes(playStatus.getCurrentPlayTime(), playStatus.getSearchFileTimeList())) {
            mfrmAlarmRemotePlayView.setPlayStatus(playStatus.getIndex(), 3, getResources().getString(R.string.pt_device_search_null));
            return;
        }

        boolean flag = startHardPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(),
                playStatus.getCurrentPlayTime(), playStatus.getSurface(), playStatus.getStreamType(), decoderType);
        if (flag) {

            startUpdateProgressTimer();
        }

    }

    /**
     * Returns false for a null or empty list, skips null entries and returns true on the first
     * overlapping range.
     */
    private boolean judgeTimes(Calendar time, List<SearchFileTime> searchFileTimeList) {

        if (searchFileTimeList == null || searchFileTimeList.size() <= 0) {

            return false;
        }

        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        // A time counts as having recordings when a searched range overlaps the two hours on
        // either side of it. For 12:00 the window is 10:00 to 14:00, so a range of 08:00 to 16:00
        // that covers it completely also matches.
        startTime.setTimeInMillis(time.getTimeInMillis() - (2 * 60 * 60 * 1000));
        endTime.setTimeInMillis(time.getTimeInMillis() + (2 * 60 * 60 * 1000));

        for (int i = 0; i < searchFileTimeList.size(); i++) {

            SearchFileTime searchFileTime = searchFileTimeList.get(i);
            if (searchFileTime != null) {
                if (searchFileTime.getStartTime().getTimeInMillis() <= endTime.getTimeInMillis() &&
                        searchFileTime.getEndTime().getTimeInMillis() >= startTime.getTimeInMillis()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 停止播放
     */
    private void resetStoptPlayAllVideo() {

        // Stops windows 0 to 3 and saves where each one was, so a later start resumes there.
        // Windows without a player keep the time shaft's current time.
        L.d("");
        if (timer != null) {

            timer.cancel();
            timer = null;
        }

        if (initHostTimer != null) {

            initHostTimer.cancel();
            initHostTimer = null;
        }


        if (playStatusMap == null) {

            L.e("playStatusMap == null");
            return;
        }

        for (int i = 0; i < 4; i++) {

            PlayStatus playStatus = playStatusMap.get(i);
            if (playStatus == null) {

                continue;
            }

            if (playStatus.getPlayFd() == -1) {
                L.e("playStatus.getPlayFd() == -1");
                Calendar calendar = Calendar.getInstance();
                calendar = mfrmAlarmRemotePlayView.getCurTimeShaftTime();
                playStatus.setCurrentPlayTime(calendar);
                continue;
            }

            resetViewBtnStatus(i);//处理录像和声音
            mfrmAlarmRemotePlayView.setPlayStatus(i, 0, "");
            mfrmAlarmRemotePlayView.setPlayChannelText(i, "");
            int[] pos = new int[1];
            // The position must be read before sdkHardplayStop, while the handle is still valid.
            // It is converted from local seconds as in the progress timer, and the shaft time is
            // used when the read fails or returns 0.
            int ret = BusinessController.getInstance().sdkHardplayControl(playStatus.getPlayFd(), SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX, null, 0, pos);
            sdkHardplayStop(playStatus.getPlayFd());
            Calendar calendar = Calendar.getInstance();
            if (ret != -1 && pos[0] != 0) {

                Date date = new Date();
                int zone = ((TimeZone.getDefault()).getOffset(date.getTime()) - TimeZone.getTimeZone("GMT0").getOffset(date.getTime())) / 1000;
                pos[0] = pos[0] - zone;
                Date texpire = new Date();
                texpire.setTime(pos[0] * 1000L);
                calendar.setTime(texpire);
            } else {

                calendar = mfrmAlarmRemotePlayView.getCurTimeShaftTime();
            }

            playStatus.setCurrentPlayTime(calendar);
            playStatus.setPlayFd(-1);
            playStatus.setPlay(false);
            playStatus.setStopPlay(0);
            // Restores rate index 4, normal speed, so setVideoBackOrFront makes no speed change on
            // the next start.
            playStatus.setPlayRate(4);
            mfrmAlarmRemotePlayView.setMiddleRemotePlayView(playStatus.getStopPlay());
            mfrmAlarmRemotePlayView.setChannelViewState(playStatus.getHost(), playStatus.getChannel(), false);
        }
    }

    /**
     * Handles replies to a window's file-list query, matched by fd to the PlayStatus that issued
     * it; other fds are ignored. A JSON object is a status reply; a JSON array is the file list. A
     * non-empty list redraws the time shaft for the current window, records the queried range and
     * restarts playback at the window's play time. Any parsing or lookup exception shows status 5
     * with a query-failed text.
     */
    @Override
    public void MessageNotify(int fd, String buf, int len, int user) {

        try {

            if (buf == null || buf.equals("")) {

                L.e("MessageNotify buf == null");
                return;
            }

            PlayStatus playStatus = getPlayStatusByGetFileListFd(fd);
            if (playStatus == null) {
                return;
            }

            Object object = null;
            object = new JSONTokener(buf).nextValue();
            if (object instanceof JSONObject) {

                JSONObject jsonObject = (JSONObject) object;
                int ret = jsonObject.getInt("ret");
                if (ret == -2) {
                    //取文件超时 设备返回的
                    mfrmAlarmRemotePlayView.setPlayStatus(playStatus.getIndex(), 5, getResources().getString(R.string.device_remoteplay_query_later));
                }

            } else {

                JSONArray arrayRecodeFiles = new JSONArray(buf);
                if (arrayRecodeFiles.length() == 0) {
                    //取文件列表为空 设备返回的
                    mfrmAlarmRemotePlayView.setPlayStatus(playStatus.getIndex(), 5, getResources().getString(R.string.pt_device_search_null));
                    return;
                }

                List<HardPlayFile> list = parseJsonToHardPlayFileList(arrayRecodeFiles, playStatus);
                if (list == null || list.size() == 0) {

                    //取文件列表为空
                    mfrmAlarmRemotePlayView.setPlayStatus(playStatus.getIndex(), 5, getResources().getString(R.string.pt_device_search_null));
                    return;
                }

                if (playStatus.getIndex() == curScreenIndex) {
                    //如果当前播放状态是当前屏幕则更新屏幕时间轴
                    mfrmAlarmRemotePlayView.refreshTimeShaft(list, playStatus.getCurrentPlayTime());
                }

                // Keeps the range just queried, so resetStarttPlayAllVideo can tell whether a
                // saved time has recordings.
                SearchFileTime searchFileTime = new SearchFileTime();
                searchFileTime.setStartTime(playStatus.getFileStartTimeTem());
                searchFileTime.setEndTime(playStatus.getFileEndTimeTem());
                playStatus.getSearchFileTimeList().add(searchFileTime);

                boolean blRet = false;
                // Stops the old player before a new one starts in the same window.
                if (playStatus.getPlayFd() != -1) {
                    sdkHardplayStop(playStatus.getPlayFd());
                }

                blRet = startHardPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(),
                        playStatus.getCurrentPlayTime(), playStatus.getSurface(), playStatus.getStreamType(), decoderType);
                if (blRet) {
                    startUpdateProgressTimer();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            PlayStatus playStatus = getPlayStatusByGetFileListFd(fd);
            if (playStatus != null) {
                //取文件列表失败
                mfrmAlarmRemotePlayView.setPlayStatus(playStatus.getIndex(), 5, getResources().getString(R.string.device_remoteplay_query_failed));
            }

        }
    }

    /**
     * 根据状态调用sdk倍放和快放。
     *
     * @param index 当前播放窗口
     */
    private void setVideoBackOrFront(int index) {

        // Reapplies a window's chosen speed after its player starts. Nothing happens at rate index
        // 4; otherwise the playRateArray value picks direction and magnitude. Hosts on a DDNS
        // connection are skipped. Either speed change sets stepState, so a later step first
        // returns to normal play.
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || !playStatus.isPlay()) {
            L.e("null == playStatus || !playStatus.isPlay()");
            return;
        }

        int connType = playStatus.getHost().getiCurConntype();
        if (connType == com.mobile.common.macro.Enum.ConnType.DDNS.getValue()) {
            return;
        }

        int playfd = getPlayFd(index); //获取播放句柄
        if (playfd == -1) {
            return;
        }

        int rateCount = playStatus.getPlayRate();//当前播放状态
        if (rateCount != 4) {
            int rate = playRateArray[rateCount];
            if (rate < 0) {

                rate = -rate;
                BusinessController.getInstance().sdkHardplayControl(playfd, SDKMacro.PLAYER_BACKWARD, String.valueOf(rate), 0, null);
                stepState = true;
            } else {

                BusinessController.getInstance().sdkHardplayControl(playfd, SDKMacro.PLAYER_FAST, String.valueOf(rate), 0, null);
                stepState = true;
            }
        }
    }

    /**
     * fd所有sdk回调函数。
     *
     * @param fd    登录句柄。
     * @param cmd   命令。
     * @param buf   消息体。
     * @param size  消息体大小。
     * @param udata 自定义类型。
     */
    @Override
    public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {

        // Dispatches SDK events by cmd. Player events (41, 14, 54) are matched through
        // getPlayStatus and logon events (3, 4, 48) through getLogonStatus; unknown fds are
        // ignored.
        switch (cmd) {

            case 41://视频开始播放
                PlayStatus playStatus = getPlayStatus(fd);
                if (playStatus != null) {

                    // On start, the window is marked playing and its buttons enabled if it has
                    // focus. Sound is then opened, the alarm window redrawn on the shaft and the
                    // saved speed reapplied. Sound must come after setPlay(true), because
                    // onClickSound refuses windows not marked playing.
                    playStatus.setPlay(true);
                    playStatus.setStopPlay(1);
                    if (playStatus.getIndex() == mfrmAlarmRemotePlayView.getScreenFocusIndex()) {
                        mfrmAlarmRemotePlayView.setButtonBackgroundStatusOpen();
                    }
                    mfrmAlarmRemotePlayView.updateState("");
                    mfrmAlarmRemotePlayView.setPlayStatus(playStatus.getIndex(), 2, "");
                    onClickSound(true, playStatus.getIndex());
                    refreshAlarmFileTimeShaft(CommonUtil.calendarFromString(alarm.getDtTime()));
                    setVideoBackOrFront(playStatus.getIndex());
                }

                break;
            case 30:
                //连接达到上限
                if (MfrmAlarmRemotePlayController.this != null) {

                    com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, R.string.device_remoteplay_connect_full);
                }
                break;
            case 3://上线
                LogonStatus logonStatus = getLogonStatus(fd);
                if (logonStatus != null) {

                    logonStatus.setLogon(true);
                    logonStatus.setPwdError(false);
                }
                break;
            case 4://sdk退出
                logonStatus = getLogonStatus(fd);
                if (logonStatus != null) {
                    logonStatus.setLogon(false);
                    logonStatus.setPwdError(false);
                }

                break;
            case 57:
                //文件不存在
                if (MfrmAlarmRemotePlayController.this != null) {
                    com.mobile.common.util.T.showShort(MfrmAlarmRemotePlayController.this, R.string.device_alarm_remote_play_file_not_exists);
                }

                break;
            case 14://回放失败
                // Buttons are disabled even when fd matches no window.
                mfrmAlarmRemotePlayView.setButtonBackgroundStatusClose();
                playStatus = getPlayStatus(fd);
                if (playStatus != null) {

                    playStatus.setPlay(false);
                    mfrmAlarmRemotePlayView.updateState(getResources().getString(R.string.device_remoteplay_playback_failed));
                    mfrmAlarmRemotePlayView.refreshTimeShaft(null, null);
                }

                break;
            case 48://服务器断开链接
                logonStatus = getLogonStatus(fd);
                if (logonStatus != null) {
                    logonStatus.setLogon(false);
                    logonStatus.setPwdError(false);
                }

                break;
            case 54://硬解转换为软解
                //切换视频解码
                changeSWVideo(fd);

                break;
            default:
                break;
        }
    }

    /**
     * Restarts the window that owns fd with software decoding (decodeType 1) at its saved play
     * time. Before that it resets record and sound, stops the window's file-list task and stops
     * the player.
     */
    private void changeSWVideo(int fd) {
        //根据fd检索到对应的窗口，然后进行调用。
        PlayStatus palyStatus = getPlayStatus(fd);
        if (palyStatus == null) {

            L.e("palyStatus == null");
            return;
        }

        int index = palyStatus.getIndex();
        if (index < 0 || index >= 16) {
            L.e("index < 0 || index >= UIMacro.MAX_VIDEO_SCREEN_NUM index=" + index);
            return;
        }

        resetViewBtnStatus(index);//处理录像和声音
        PlayStatus playstatus = playStatusMap.get(index);
        if (playstatus != null) {

            int getHardPlayFileListfd = playstatus.getGetHardPlayFileListfd();
            if (getHardPlayFileListfd != -1) {

                BusinessController.getInstance().stopTaskEx(getHardPlayFileListfd);
                playstatus.setGetHardPlayFileListfd(-1);
            }

            if (playstatus.getPlayFd() != -1) {

                sdkHardplayStop(playstatus.getPlayFd());
            }

            boolean blRet = startHardPlay(palyStatus.getIndex(), palyStatus.getHost(), palyStatus.getChannel(), palyStatus.getCurrentPlayTime(), palyStatus.getSurface(), palyStatus.getStreamType(),
                    1);
            if (blRet) {

                startUpdateProgressTimer();
            }
        }
    }

    /**
     * Starts playback of the alarm's channel in window curScreenIndex on the view's current
     * surface. The host comes from LogonController by the alarm's host id, and the channel from
     * the alarm's channel number used as a list index. The start is the alarm time minus
     * pre-record when both record times are positive, otherwise 30 seconds earlier; 12:00:00 with
     * pre-record 10 starts at 11:59:50. A missing host, an out-of-range index or an unparsable
     * time lands in the catch and shows status 3.
     */
    private void startAlarmPlay(int streamState) {

        Alarm alarm = this.alarm;
        try {
            if (alarm != null) {

                currentHost = LogonController.getInstance().getHostById(this.alarm.getStrHostId());
                currentChannel = currentHost.getChannels().get(this.alarm.getiChannelNum());
                Calendar starttime = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatter.parse(this.alarm.getDtTime());
                starttime.setTime(date);
                if (this.alarm.getPreRecordTime() > 0 && this.alarm.getPostRecordTime() > 0) {
                    starttime.add(Calendar.SECOND, -this.alarm.getPreRecordTime());
                } else {
                    starttime.add(Calendar.SECOND, -30);
                }

                //码流类型取当前设置的码流
                boolean blRet = startHardPlayFromAlarm(curScreenIndex, currentHost, currentChannel, starttime, mfrmAlarmRemotePlayView.getCurSurfaceView(), stream);
                if (blRet) {
                    //定时刷新播放时间
                    startUpdateProgressTimer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mfrmAlarmRemotePlayView.setPlayStatus(curScreenIndex, 3, getResources().getString(R.string.device_remoteplay_start_playback_failed));
        }
    }

    /**
     * Opens the image viewer on a one-item list that holds pic_path as file type 1, positioned at
     * index 0. pic_path stays null until a snapshot has been attempted.
     */
    @Override
    public void onClickToShowImageView() {


        recodeFileList = new ArrayList<RecodeFile>();
        RecodeFile recodeFile = new RecodeFile();
        recodeFile.setStrImage(pic_path);
        recodeFile.setiFileType(1);
        recodeFileList.add(recodeFile);
        Intent intent = new Intent();
        Bundle intentBundle = new Bundle();
        //设置传递的url列表
        intentBundle.putSerializable("list", recodeFileList);
        //设置显示图片的位序
        intentBundle.putInt("index", 0);
        intentBundle.putInt("tag", 0);
        intent.putExtras(intentBundle);
        intent.setClass(this, MfrmShowImageController.class);
        // 启动程序
        startActivity(intent);

    }

    /**
     * handle 处理类
     */
    private class MyHandler extends Handler {


        /**
         * Runs on the thread that built the handler in onCreateFunc, so timer tasks post here to
         * update the view. Each message code maps to one UI step: play time, reconnect, alarm
         * start or failure, logon timeout or bar hiding. Unknown codes fall through.
         */
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == MESS_UPDATE_PLAY_TIME) { //播放定时器

                Calendar time = (Calendar) msg.obj;
                mfrmAlarmRemotePlayView.updatePlayTime(time);
            } else if (msg.what == MESS_REST_CONNECT_HOST_CHANNEL) {
                //重连主机及通道
                resetStarttPlayAllVideo();
            } else if (msg.what == MESS_ALARM_PLAYBACK_SUCCESS) {
                //报警回放成功
                startAlarmPlay(0);
            } else if (msg.what == MESS_ALARM_PLAYBACK_FAIL) {
                //报警回放失败
                mfrmAlarmRemotePlayView.setPlayStatus(mfrmAlarmRemotePlayView.getScreenFocusIndex(), 4, getResources().getString(R.string.device_videoplay_player_unline));
            } else if (msg.what == MESS_LOGON_HOST_OVER_TIME) {
                //登录云端服务超时

                RemotePlayInfo remotePlayInfo = (RemotePlayInfo) msg.obj;
                // The timeout message carries a RemotePlayInfo naming the window, host and channel
                // to mark as failed.
                if (remotePlayInfo != null) {
                    if (this != null) { //设置错误信息。

                        mfrmAlarmRemotePlayView.setPlayStatus(remotePlayInfo.getIndex(), 5, getResources().getString(R.string.device_remoteplay_query_failed));
                    }

                    mfrmAlarmRemotePlayView.setChannelViewState(remotePlayInfo.getHost(), remotePlayInfo.getChannel(), false);
                }
            } else if (msg.what == WHAT_HIDE_TITLEBOTTOM_PORT) {

                mfrmAlarmRemotePlayView.setPortTitleBottomOnShow(false);
            } else if (msg.what == WHAT_HIDE_TITLEBOTTOM_LAND) {

                mfrmAlarmRemotePlayView.setLandTitleBottomOnShow(false);
            }
        }
    }

}
