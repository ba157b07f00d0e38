/*
 * Runs a live view of one shared camera channel, taking the host, channel and credentials from
 * intent extras or from a pushed alarm. On the share path it logs on itself, and on the alarm path
 * it reuses an existing logon fd; either way it then starts real-time play on the view's surface.
 * Sound, stream switching, recording and snapshots all go through BusinessController using the
 * shared logonFd and playFd, where -1 means none. SDK events arrive in MainNotifyFun, which starts
 * play once logon reports back and enables the buttons once the first frame arrives. Timers post
 * to a handler to hide the title bars and refresh the speed readout, and they also hand a forced
 * orientation back to the sensor.
 */
package com.mobile.device.share;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.common.util.FileUtils;
import com.mobile.common.util.HwDecoderUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.common.vo.SystemConfig;
import com.mobile.common.vo.TimeShow;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.jni.BusinessJNIAPI;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the view's delegate: MfrmPublicLiveView forwards clicks here, and this class pushes
 * status text, button images and layout changes back to it.
 */
public class MfrmPublicLiveController extends BaseController implements
        MfrmPublicLiveView.MfrmPublicLiveViewDelegate{
    /**
     * Created in onCreateFunc, so timer tasks that send messages to it have their view updates
     * handled on the thread that created it.
     */
    private Handler handler;
    /**
     * Message codes dispatched by InnerHandler; the title-bar timers send the two HIDE codes and
     * speedTimer sends WHAT_GET_SPEED.
     */
    private static final int WHAT_SHOW_TITLEBOTTOM_LAND = 102;
    private static final int WHAT_HIDE_TITLEBOTTOM_PORT = 103;
    private static final int WHAT_SHOW_TITLEBOTTOM_PORT = 104;
    private static final int WHAT_HIDE_TITLEBOTTOM_LAND = 101;
    private static final int WHAT_GET_SPEED = 105;
    /**
     * Logon session handle, where -1 means no session; logonHost sets it on the share path and
     * LogonController supplies it on the alarm path.
     */
    private int logonFd = -1;
    /**
     * Set only when MainNotifyFun receives cmd 3 for logonFd; until then the share path neither
     * starts play in onResume nor opens playback.
     */
    private boolean loginHasBack = false;
    /**
     * Real-play handle, where -1 means nothing is playing; startPlay assigns it and stopPlay
     * resets it, so any call that needs it must run before stopPlay.
     */
    private int playFd = -1;
    private String hostId;
    private String username;
    private String password;
    private int channelNum;
    private String shareName;
    private MfrmPublicLiveView mfrmPublicLiveView;
    private boolean isVoiceOn = false;
    private boolean isRecorderOn = false;
    private boolean isMainRateOn = false;
    /**
     * Becomes true on the first cmd 40 for playFd and false again in onClickRate; voice, recording
     * and capture refuse to act while it is false.
     */
    private boolean frameHasBack = false;
    /**
     * Fires every second, starting 100 ms after onResume, and is cancelled in onPause.
     */
    private Timer speedTimer;
    /**
     * One-shot 2000 ms timer that hides the title bars; each reschedule cancels the previous one,
     * so only the latest delay counts.
     */
    private Timer titleBottomTimer;
    /**
     * One-shot 2000 ms timer that hands orientation back to the sensor after a forced rotation.
     */
    private Timer orientationTimer;
    /**
     * Records the layout last applied by onConfigurationChanged and selects which title bar
     * onClickPlayview toggles.
     */
    private boolean isLand;
    private String recordFileName;
    private String recordImagePath;
    /**
     * Captured when recording starts; stopRecorder builds the caption and start time from it and
     * returns early if it is null.
     */
    private Client_DVR_TIME recordStartTime;

    /**
     *声明一个额MediaPlayer 对象
     */
    MediaPlayer mediaAudioPlayer = null;

    /**
     * Stream type of the current play: startPlay sets 0 when main rate is on and 1 otherwise, and
     * cmd 40 derives isMainRateOn back from it.
     */
    private int currentStream = 1;

    /**
     * Decoder type passed to startPlay; onResume refreshes it from HwDecoderUtils.
     */
    private int decoderType = 1;
    /**
     *标志开启显示的是这个页面还是
     */
    private static final int FROM_PUBLICMANAGER_VIEW = 1;
    private static final int FROM_PUSHMESSAGE_VIEW = 2;

    /**
     * Filled only on the alarm path; clickCapture uses its caption in picture names.
     */
    private Host alarmHost;
    private Channel alarmChannel;
    /**
     * Stays 0 until getBundleData runs and becomes -1 when the extra is absent; in that case no
     * fromType branch runs, logonFd stays -1, and onCreateFunc finishes.
     */
    private int fromType = 0;
    private Alarm alarm = null;

    /**
     * Passed as the second argument of sdkLogonHostByType in logonHost.
     */
    private static final int CHECK_USERNAME_PASSWORD =5;

    /**
     * Reads the launch parameters according to fromType. The share path needs all five extras and
     * finishes with a toast if any is missing, treating a channelNum of -1 as missing. The alarm
     * path resolves the host through LogonController and the channel by index, returns at the
     * first missing piece, and takes shareName from the channel caption.
     */
    @Override
    protected void getBundleData(){
        Intent intent = this.getIntent();
        fromType = intent.getIntExtra("fromType", -1);
        if (fromType == FROM_PUBLICMANAGER_VIEW) {
            hostId = intent.getStringExtra("hostId");
            channelNum = intent.getIntExtra("channelNum",-1);
            username = intent.getStringExtra("username");
            password = intent.getStringExtra("password");
            shareName = intent.getStringExtra("shareName");
            if (hostId == null || channelNum == -1 || username == null
                 || password == null || shareName == null) {
                T.showShort(this,R.string.get_data_fail);
                this.finish();
              }
        } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle == null) {
                L.e("bundle == null");
                return;
            }
            alarm = (Alarm)bundle.getSerializable("Alarm");
            if (alarm == null) {
                return;
            }
            alarmHost = LogonController.getInstance().getHostById(alarm.getStrHostId());
            channelNum = alarm.getiChannelNum();
            if (alarmHost==null) {
               return;
            }
            hostId = alarmHost.getStrId();
            // The index must lie in 0..size-1 of the host's channel list; with 4 channels, for
            // example, index 4 is rejected.
            if (channelNum < 0 ||channelNum >= alarmHost.getChannels().size()) {
                return;
            }
            alarmChannel = (Channel) alarmHost.getChannels().get(channelNum);
            if (alarmChannel ==null) {
                return;
            }
            shareName = alarmChannel.getStrCaption();
        }
    }

    /**
     * Builds the view, keeps the screen on, forces portrait for two seconds and starts the
     * title-bar hide delay. The share path only begins logon here, and its play starts later from
     * MainNotifyFun or onResume once logon reports back. The alarm path reuses the existing logon
     * fd and starts play at once. Any path left with logonFd -1 shows a toast and finishes.
     */
    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.layout_public_live_controller);
        mfrmPublicLiveView = (MfrmPublicLiveView) findViewById(R.id.layout_publicLive_view);
        mfrmPublicLiveView.setDelegate(this);
        mfrmPublicLiveView.initData(fromType);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The handler must exist before the timers below are scheduled, because their tasks send
        // messages to it.
        handler = new InnerHandler();
        setDelayOrientationPort();
        setdelayTitleBottomPort();
        mfrmPublicLiveView.
                        updateStatus(getResources()
                           .getString(R.string.share_live_islogin));

        if (fromType == FROM_PUBLICMANAGER_VIEW) {
            mfrmPublicLiveView.setTitle(shareName);
            mfrmPublicLiveView.setRemotePlayBtnOnShow(true);
            logonFd = logonHost(hostId, username, password);
        } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
            mfrmPublicLiveView.setRemotePlayBtnOnShow(false);
            logonFd = LogonController.getInstance().
               getLogonFd(alarm.getStrHostId());
            if (playFd == -1) {
                playFd = startPlay(mfrmPublicLiveView.getSurfaceView(), decoderType);
            }
        }

        if (logonFd == -1) {
            T.showShort(this,R.string.device_videoplay_player_unline);
            this.finish();
         }
         // The capture sound is loaded once here and released in onDestroy.
         mediaAudioPlayer = MediaPlayer.create(this,R.raw.zhuatu);

    }


    /**
     * Registers this screen for SDK notifications, then stops any running play and restarts it
     * with the freshly read decoder type, so a play started in onCreateFunc is restarted here. The
     * share path also waits for loginHasBack, while the alarm path only needs a logon fd. A new
     * speedTimer replaces any old one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("\u516c\u5171\u89c6\u754c-\u9884\u89c8");
        MobclickAgent.onResume(this);
        BusinessController.getInstance().setMainNotifyListener(this);
        decoderType = HwDecoderUtils.getCurrentDecoderType(this);
        mfrmPublicLiveView.
        updateStatus(getResources()
                .getString(R.string.device_videoplay_loading));
        if (playFd != -1) {
            stopPlay(playFd);
        }
        if (fromType == FROM_PUBLICMANAGER_VIEW) {
            if (logonFd != -1 && loginHasBack) {
                playFd = startPlay(mfrmPublicLiveView.getSurfaceView(), decoderType);
            }
        } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
            if (logonFd != -1) {
                playFd = startPlay(mfrmPublicLiveView.getSurfaceView(), decoderType);
            }
        }
        // Cancelling first keeps a single speed timer running even if onResume runs twice without
        // onPause.
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
        }
        speedTimer = new Timer();
        speedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(WHAT_GET_SPEED);
            }
        }, 100, 1000);
    }


    /**
     * Unregisters from notifications and stops recording before play, because stopRecorder needs
     * playFd and stopPlay resets it to -1. The buttons stay disabled until the next first frame
     * re-enables them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u516c\u5171\u89c6\u754c-\u9884\u89c8");
        MobclickAgent.onPause(this);
        BusinessController.getInstance().setMainNotifyListener(null);
        if (isRecorderOn && playFd != -1) {
            stopRecorder();
        }
        if (fromType == FROM_PUBLICMANAGER_VIEW) {
            // On the share path, play is stopped here only once logon has reported back.
            if (playFd != -1 && loginHasBack) {
                stopPlay(playFd);
            }
        } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
            if (playFd != -1) {
                stopPlay(playFd);
            }
        }

        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
        }
        mfrmPublicLiveView.setButtonsUnClickAble();
    }


    /**
     * Cancels the timers, stops play and releases the sound. Only the share path logs off, because
     * it opened the session in logonHost; the alarm path took its fd from LogonController and
     * simply forgets it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusinessController.getInstance().setMainNotifyListener(null);
        if (orientationTimer != null) {
            orientationTimer.cancel();
            orientationTimer = null;
        }
        if (titleBottomTimer != null) {
            titleBottomTimer.cancel();
            titleBottomTimer = null;
        }
        if (playFd != -1) {
            stopPlay(playFd);
        }
        if (mediaAudioPlayer != null) {
            mediaAudioPlayer.release();
            mediaAudioPlayer = null;
        }
        if (fromType == FROM_PUBLICMANAGER_VIEW) {
            BusinessController.getInstance().sdkLogoffHost(logonFd);
            logonFd = -1;
        } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
            logonFd = -1;
        }
    }


    /**
     * Fills RealPlayInfo from the decoder type, stream choice and channel, registers the surface
     * with BusinessController under the view id, then starts real play on logonFd. channelNum is
     * zero-based and the SDK channel is one-based, so channelNum 0 plays channel 1. Sets playFd
     * itself and also returns it; a -1 result shows a toast.
     */
    private int startPlay(SurfaceView surfaceView, int decoderType) {
        // For decode type 0 the view is set GONE and then VISIBLE, so it ends visible whatever its
        // state was before.
        if (decoderType == 0) {
            if (surfaceView.getVisibility() != View.GONE) {
                surfaceView.setVisibility(View.GONE);
            }
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
        }
        RealPlayInfo info = new RealPlayInfo();
        info.factory_index = decoderType;
        info.m_iDecode_type = decoderType;
        // Main rate selects stream 0 and otherwise stream 1; currentStream keeps the choice for
        // the cmd 40 handler.
        info.m_iStream_type = isMainRateOn ? 0 : 1;
        currentStream = info.m_iStream_type;
        // The view id serves as the window handle; getSurfaceViewEx(id) later looks up the same
        // view by this id, registered here with the decode type as the other play screens do.
        info.m_lHwnd = surfaceView.getId();
        SurfaceViewEx surfaceViewEx = new SurfaceViewEx();
        surfaceViewEx.setSurfaceView(surfaceView);
        surfaceViewEx.setDecodeType(decoderType);
        BusinessController.getInstance().setSurfaceView(surfaceView.getId(), surfaceViewEx);
        info.m_iChannel = channelNum + 1;
        info.m_count = 0;
        playFd = BusinessController.getInstance().
                sdkRealplayStart(logonFd, info,mfrmPublicLiveView.getSurfaceView());
        if (playFd == -1) {
            T.showShort(this,R.string.share_live_startPlay_failed);
        }
        return playFd;
    }

    /**
     * Clears playFd whatever the SDK call returns, so callers can restart play after checking for
     * -1.
     */
    private void stopPlay(int fd) {
        BusinessController.getInstance().sdkRealplayStop(fd);
        playFd = -1;
    }


    /**
     * Starts a P2P logon with the given credentials and returns the fd, which onCreateFunc treats
     * as failed when it is -1; the outcome arrives later in MainNotifyFun as cmd 3 or 4.
     */
    private int logonHost(String hostId, String username, String password) {
        LogonHostInfo logonInfo = new LogonHostInfo();
        logonInfo.username = username;
        logonInfo.password = password;
        logonInfo.type = com.mobile.common.macro.Enum.ConnType.P2P.getValue();

        return BusinessController.getInstance().sdkLogonHostByType(hostId, CHECK_USERNAME_PASSWORD, 0, logonInfo);

    }

    /**
     * Dispatches SDK events by cmd. cmd 3 and 4 act only when fd matches logonFd: 3 marks logon
     * done and starts play if none is running, and 4 shows an offline toast and finishes. cmd 47
     * finishes for any fd. cmd 53 and 54 restart play. cmd 40 for playFd marks the first frame,
     * opens sound and enables the buttons. All other values are ignored.
     */
    @Override
    public void MainNotifyFun(int fd, int cmd, String buf, int size,
            Object udata) {
        switch (cmd) {
            case 3: {
                if (logonFd == fd) {
                    loginHasBack = true;
                    if (playFd == -1) {
                        playFd = startPlay(mfrmPublicLiveView.getSurfaceView(), decoderType);
                    }
                }
            }
                break;
            case 4: {
                if (logonFd == fd) {
                    T.showShort(this,R.string.device_videoplay_player_unline);
                    this.finish();
                }
            }
                break;
            case 47: {
                T.showShort(this,R.string.share_video_longoninfo_error);
                this.finish();
            }
             break;
           case 53:
           case 54: {
                if (playFd != -1) {
                    stopPlay(playFd);
                }
                mfrmPublicLiveView.
                   updateStatus(getResources()
                   .getString(R.string.device_videoplay_loading));

                if (logonFd != -1) {
                    // This restart passes decode type 1 instead of the decoderType field, so the
                    // surface is registered with type 1.
                    playFd = startPlay(mfrmPublicLiveView.getSurfaceView(), 1);
               }
           }
             break;
            case 40: {
                if (fd == playFd) {
                    frameHasBack = true;
                    mfrmPublicLiveView.updateStatus("");
                    // Sound is opened automatically on the first frame, and only when that
                    // succeeds does the share path also save a cover picture through catchPicture.
                    int ret = BusinessController.getInstance().sdkRealplayOpenSound(playFd);
                    if (ret != 0) {
                        T.showShort(this,R.string.share_channel_open_voice_open_failed);
                    } else {
                        isVoiceOn = true;
                        mfrmPublicLiveView.setVoiceImage(true);
                        if (fromType == FROM_PUBLICMANAGER_VIEW) {
                            catchPicture();
                        }
                    }
                    mfrmPublicLiveView.setVoiceImage(isVoiceOn);
                    // Rebuilds isMainRateOn from the stream actually requested: currentStream 1
                    // gives false and 0 gives true.
                    if (currentStream == 1) {
                        isMainRateOn = false;
                    } else {
                        isMainRateOn = true;
                    }
                    mfrmPublicLiveView.setRateImage(isMainRateOn);
                    mfrmPublicLiveView.setCapPicImage(
                            frameHasBack);
                    mfrmPublicLiveView.setRecorderImage(false);
                    mfrmPublicLiveView.setButtonsClickAble();
                }
            }
                break;
        }
    }

    @Override
    public void MessageNotify(int what, String buf, int arg1, int arg2) {

    }

    /**
     * Cancels the pending title-bar timer, switches the view, fullscreen flag and isLand to the
     * new orientation, and restarts the two-second hide delay for that layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (titleBottomTimer != null) {
            titleBottomTimer.cancel();
            titleBottomTimer = null;
        }

        // Landscape is chosen for ORIENTATION_LANDSCAPE or a screen wider than tall.
        // Any other value on a screen not wider than tall leaves the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || ScreenUtils.getScreenWidth(this) > ScreenUtils.getScreenHeight(this)) {
            mfrmPublicLiveView.toLand();
            toggleFullscreen(true);
            isLand = true;
            setdelayTitleBottomLand();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mfrmPublicLiveView.toPort();
            toggleFullscreen(false);
            isLand = false;
            setdelayTitleBottomPort();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets or clears only FLAG_FULLSCREEN, leaving other window flags such as keep-screen-on
     * unchanged.
     */
    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setAttributes(attrs);
    }

    /**
     * Both paths finish the screen, and the alarm path also applies a zoom transition.
     */
    @Override
    public void onClickBack() {
        if (fromType == FROM_PUBLICMANAGER_VIEW) {
            this.finish();
        } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
            this.finish();
            overridePendingTransition(R.anim.zoomin,R.anim.zoomout);

        }

    }

    /**
     * Tapping the video toggles the title bars of the current layout. Showing them restarts the
     * two-second hide timer, while hiding them leaves any pending timer to hide an already hidden
     * bar.
     */
    @Override
    public void onClickPlayview() {
        if (isLand) {
            if (mfrmPublicLiveView.isLandTitleBottomOnShow()) {
                mfrmPublicLiveView.setLandTitleBottomOnShow(false);
            } else {
                mfrmPublicLiveView.setLandTitleBottomOnShow(true);
                setdelayTitleBottomLand();
            }
        } else {
            if (mfrmPublicLiveView.isPortTitleBottomOnShow()) {
                mfrmPublicLiveView.setPortTitleBottomOnShow(false);
            } else {
                mfrmPublicLiveView.setPortTitleBottomOnShow(true);
                setdelayTitleBottomPort();
            }
        }

    }

    /**
     * The land and port variants differ only in the message they send after 2000 ms; both share
     * titleBottomTimer, so scheduling one cancels the other.
     */
    private void setdelayTitleBottomLand() {
        if (titleBottomTimer != null) {
            titleBottomTimer.cancel();
            titleBottomTimer = null;
        }
        titleBottomTimer = new Timer();
        titleBottomTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(WHAT_HIDE_TITLEBOTTOM_LAND);
            }
        }, 2000);
    }

    private void setdelayTitleBottomPort() {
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
        }, 2000);
    }

    /**
     * Reads the receive rate for playFd and shows it in whole kilobytes, truncating; 153600 bytes
     * gives 150KB/s and 1000 gives 0KB/s. A -1 result leaves the old text in place.
     */
    private void updateSpeed() {
        if (playFd != -1) {
            int bytes = BusinessJNIAPI.GetInstance().buss_sdk_realplay_get_rx_bytes_per_sec(playFd);
            if (bytes != -1) {
                mfrmPublicLiveView.updateSpeed(bytes / 1024 + "KB/s");
            }
        }
    }

    @Override
    public void onClick2Land() {
        setDelayOrientationLand();
        MobclickAgent.onEvent(this,
                "android_rotate_btn_2land", ViewMap.view(MfrmPublicLiveController.class));
    }

    /**
     * Forces landscape now and returns control to the sensor after 2000 ms so the user can rotate
     * freely again; a second click restarts the delay.
     */
    private void setDelayOrientationLand() {
        if (orientationTimer != null) {
            orientationTimer.cancel();
            orientationTimer = null;
        }
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        orientationTimer = new Timer();
        orientationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 2000);
    }

    /**
     * Works like setDelayOrientationLand but forces portrait; onCreateFunc calls it so the screen
     * opens in portrait.
     */
    private void setDelayOrientationPort() {
        if (orientationTimer != null) {
            orientationTimer.cancel();
            orientationTimer = null;
        }
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        orientationTimer = new Timer();
        orientationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 2000);
    }

    /**
     * Toggles sound only after play has started and a frame has arrived; isVoiceOn and the icon
     * change only when the SDK call returns 0.
     */
    @Override
    public void onClickVoice() {
        MobclickAgent.onEvent(this,
                "android_voice_btn_click", ViewMap.view(MfrmPublicLiveController.class));
        if (playFd == -1) {
            T.showLong(this,getResources().getString(R.string.share_channel_play_not_start));
        } else if (frameHasBack == false) {
            T.showLong(this,getResources().getString(R.string.share_channel_play_not_start));
        } else {
            if (isVoiceOn) {
                int ret = BusinessController.getInstance().sdkRealplayCloseSound(playFd);
                if (ret != 0) {
                    T.showShort(this,R.string.share_channel_open_voice_close_failed);
                } else {
                    isVoiceOn = false;
                    mfrmPublicLiveView.setVoiceImage(false);
                }
            } else {
                int ret = BusinessController.getInstance().sdkRealplayOpenSound(playFd);
                if (ret != 0) {
                    T.showShort(this,R.string.share_channel_open_voice_open_failed);
                } else {
                    isVoiceOn = true;
                    mfrmPublicLiveView.setVoiceImage(true);
                }
            }
        }
    }

    /**
     * Recording requires a first frame; each click then alternates between startRecorder and
     * stopRecorder.
     */
    @Override
    public void onClickRecorder() {
        MobclickAgent.onEvent(this,
                "android_record_btn_click", ViewMap.view(MfrmPublicLiveController.class));
        if (frameHasBack == false) {
            T.showLong(this,getResources().getString(R.string.share_channel_play_not_start));
        } else {
            if (isRecorderOn) {
                stopRecorder();
            } else {
                startRecorder();
            }
        }
    }

    /**
     * Starts recording on playFd to a file named from host, channel and time, then captures a
     * thumbnail into recordImagePath. If the thumbnail fails, the path becomes empty, or HW when
     * the registered surface uses decode type 0. stopRecorder later stores whichever value
     * remains.
     */
    private void startRecorder() {
        recordStartTime = getCurrentTime();
        recordFileName =
                getRecordFileName(getCurrentTime(), hostId,"" + channelNum);
        if (BusinessController.getInstance().sdkStartRecord(playFd, recordFileName) == -1) {
            T.showLong(this, getResources().getString(R.string.device_videoplay_record_failed));
        } else {
            isRecorderOn = true;
            mfrmPublicLiveView.setRecorderImage(true);
            recordImagePath = getRecordFileImageName(hostId, "" + channelNum);
            if (BusinessController.getInstance().
                    sdkRealplayCapturePic(playFd, 0, recordImagePath) != 0) {
                recordImagePath = "";
                L.e("sdkRealplayCapturePic failed");

                int id = mfrmPublicLiveView.getSurfaceView().getId();
                SurfaceViewEx surfaceViewEx = BusinessController.getInstance().getSurfaceViewEx(id);

                if (surfaceViewEx != null) {
                    L.e("surfaceViewEx == null");
                    int decodeType = surfaceViewEx.getDecodeType();
                    if (decodeType == 0) {
                        recordImagePath = "HW";
                    }
                }
            }
        }
    }

    /**
     * Stops recording and, on success, either discards or registers the file. A file of 40 bytes
     * or less is deleted along with its thumbnail, so 40 bytes is deleted and 41 is kept. A kept
     * file goes to addRecordFile with a caption of shareName plus start time, such as
     * Cam(09:05:03). A failed stop leaves isRecorderOn true, so the next click tries again.
     */
    private void stopRecorder() {
        int ret = BusinessController.getInstance().sdkStopRecord(playFd);
        if (ret != 0) {
            L.e("sdkStopRecord failed");
            T.showLong(this, getResources().
                                  getString(R.string.device_videoplay_stop_record_failed));
        } else {
            isRecorderOn = false;
            mfrmPublicLiveView.setRecorderImage(false);

            String imagePath = recordImagePath;
            String recordFilePath = recordFileName;
            String strId =  "" + channelNum;

            if(recordStartTime == null) {
                L.e("recordStartTime == null");
                return;
            }

            String recordFileCaption = shareName + "(" + intFormat(recordStartTime.hour) + ":"
                    + intFormat(recordStartTime.minute) + ":" + intFormat(recordStartTime.second)
                    + ")";
            Client_DVR_TIME endTime = getCurrentTime();

            if (!FileUtils.isFileExists(imagePath)) {
                L.e("!isFileExists(imagePath)");
            }

            int recordFileSize = FileUtils.getFileSize(recordFilePath);
            if (recordFileSize <= 40) {
                FileUtils.deleteFiles(recordFilePath);
                FileUtils.deleteFiles(imagePath);
            } else {
                if (strId != null && !"".equals(strId)) {
                    ret = BusinessController.getInstance().addRecordFile(
                            recordFileCaption, recordFilePath, recordStartTime, endTime,
                            recordFileSize, strId,  0, imagePath);
                }
            }

            if (ret != 0) {
                L.e("addRecordFile failed");
            }
        }
    }


    /**
     * Pads to at least two digits: 7 gives 07 and 12 gives 12, while 123 keeps all three digits.
     */
    private String intFormat(int value) {
        String retValue = "";
        if (value > 9) {
            retValue += value;
        } else {
            retValue += "0" + value;
        }
        return retValue;
    }

    /**
     * Reads the clock through TimeShow and adds one to its month; getRecordFileName subtracts that
     * one again when it builds a Date.
     */
    private Client_DVR_TIME getCurrentTime() {
        TimeShow timeShow = new TimeShow();
        Client_DVR_TIME cur_time = new Client_DVR_TIME();
        cur_time.day = timeShow.getDay();
        cur_time.month = timeShow.getMonth() + 1;
        cur_time.year = timeShow.getYear();
        cur_time.hour = timeShow.getHour();
        cur_time.minute = timeShow.getMinute();
        cur_time.second = timeShow.getSecond();
        cur_time.millisecond = timeShow.getMilliSecond();
        return cur_time;
    }


    /**
     * Builds RECORDFILE_PATH plus host-channel-yyyyMMddHHmmss.sdv; the Date takes the year minus
     * 1900 and the month minus one, which undoes the +1 added in getCurrentTime.
     */
    private String getRecordFileName(Client_DVR_TIME time, String hostName, String channelName) {
        Date dtime = new Date(time.year - 1900, time.month - 1, time.day, time.hour, time.minute, time.second);
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeNow = myFmt.format(dtime);
        return AppMacro.RECORDFILE_PATH + hostName + "-" + channelName + "-" + timeNow + ".sdv";
    }


    /**
     * Stamps the name with the current clock rather than a passed time, under IMAGE_PATH with a
     * -r.jpg suffix.
     */
    private String getRecordFileImageName(String hostName, String channelName) {
        Date now = new Date();
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeNow = myFmt.format(now);
        return AppMacro.IMAGE_PATH + hostName + "-" + channelName + "-" + timeNow + "-r.jpg";
    }


    /**
     * Joins the year, the two-digit fields and then the milliseconds through intFormat, so the
     * stamp length varies: 5 ms gives 05 and 123 ms gives 123.
     */
    private String getPictureName(Client_DVR_TIME time, String hostName, String channelName) {
        String strTime = "";
        strTime += time.year;
        strTime += intFormat(time.month);
        strTime += intFormat(time.day);
        strTime += intFormat(time.hour);
        strTime += intFormat(time.minute);
        strTime += intFormat(time.second);
        strTime += intFormat(time.millisecond);
        return AppMacro.PICTURE_PATH + hostName + "-" + channelName + "-" + strTime + "-v.jpg";
    }

    /**
     * Captures a frame to SHARE_IMAGE_PATH plus host-channel.jpg, which is the same path for a
     * given host and channel, and asks the media scanner to index it on success.
     */
    private void catchPicture() {
        if (frameHasBack) {
            String pic_path =
                    AppMacro.SHARE_IMAGE_PATH + hostId +
                           "-" + channelNum
                           + ".jpg";
            if (!pic_path.isEmpty()) {
                int ret = BusinessController.getInstance().
                          sdkRealplayCapturePic(playFd, 0, pic_path);
                if (ret != 0) {
                    L.e("sdkRealplayCapturePic failed");
                } else {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(pic_path);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Requires a first frame and a registered surface, and decode type 0 only shows a
     * not-supported tip. Otherwise split_snap 1 takes one capture and any other value takes
     * getScreenshots_number captures in a row. A count of 0 takes none, but the shutter sound
     * still plays.
     */
    @Override
    public void onClickPicture() {

       MobclickAgent.onEvent(this,
                "android_capture_btn_click", ViewMap.view(MfrmPublicLiveController.class));
       if (!frameHasBack) {
       T.showLong(this,getResources().getString(R.string.share_channel_play_not_start));
      } else {
          if (mfrmPublicLiveView == null) {
               L.e("mfrmPublicLiveView == null");
            } else {
               SystemConfig sysConfig = BusinessController.getInstance().getSystemConfig();
               int id = mfrmPublicLiveView.getSurfaceView().getId();
               SurfaceViewEx surfaceViewEx = BusinessController.getInstance().getSurfaceViewEx(id);
               if (surfaceViewEx == null) {
                L.e("surfaceViewEx == null");
               } else {
                int decodeType = surfaceViewEx.getDecodeType();
                if (decodeType == 0) {
                    T.showShort(this,R.string.tip_decode_hard_no_support);
                } else {
                    if (sysConfig.split_snap == 1) {
                         clickCapture();
                    } else {
                        int screenshotsNumber = sysConfig.getScreenshots_number();
                        for (int i = 0; i < screenshotsNumber; i++) {
                              clickCapture();
                        }
                }
                playCatchPictureSound();
             }
           }
        }
     }
    }

    /**
     * Names the file by time down to the millisecond and builds a caption, adding the alarm host
     * caption on the alarm path. After a successful capture, a non-empty file is registered with
     * equal start and end times, flashed on the view, and sent to the media scanner.
     */
    private void clickCapture() {
        Client_DVR_TIME startTime = getCurrentTime();
        String pic_path = getPictureName(startTime, hostId,  "" + channelNum);
        if (!pic_path.isEmpty()) {
            String pic_name = "";
            if (fromType == FROM_PUBLICMANAGER_VIEW) {
                pic_name = shareName + "(" + intFormat(startTime.hour) + ":"
                          + intFormat(startTime.minute) + ":" + intFormat(startTime.second) + ")";
            } else if (fromType == FROM_PUSHMESSAGE_VIEW) {
                pic_name = alarmHost.getStrCaption() + "-" + shareName
                           + "(" + intFormat(startTime.hour) + ":"
                           + intFormat(startTime.minute) + ":"
                           + intFormat(startTime.second) + ")";
            }
            int ret = BusinessController.getInstance().
                    sdkRealplayCapturePic(playFd, 0, pic_path);
            if (ret != 0) {
                T.showShort(this,R.string.device_video_catchpicture_fail);
                L.e("sdkRealplayCapturePic failed");
            } else {
                Client_DVR_TIME endTime = startTime;
                if (!FileUtils.isFileExists(pic_path)) {
                    L.e("!isFileExists(pic_path)");
                } else {
                    int fileSize = FileUtils.getFileSize(pic_path);
                    if (fileSize > 0) {

                        ret = BusinessController.getInstance().
                         addRecordFile(pic_name, pic_path, startTime, endTime,
                         fileSize, "" + channelNum, 1, pic_path);

                        mfrmPublicLiveView.showFlashViewAnimator();
                        //扫描本地文件到MediaStorage
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File file = new File(pic_path);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Plays the shutter sound only when the system volume is above 0; if the sound is already
     * playing, it seeks back to the start.
     */
    private void playCatchPictureSound() {
        AudioManager manager = (AudioManager)getSystemService(AUDIO_SERVICE);
        int current = manager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        if (mediaAudioPlayer != null && current > 0) {
           if (mediaAudioPlayer.isPlaying()) {
              mediaAudioPlayer.seekTo(0);
            } else {
              mediaAudioPlayer.start();
            }
        }
    }

    /**
     * Flips the stream choice, then stops recording before play because both need playFd.
     * frameHasBack is cleared so the controls wait for the next cmd 40, and startPlay reads
     * isMainRateOn to pick the stream.
     */
    @Override
    public void onClickRate() {
        MobclickAgent.onEvent(this,
                "android_quality_toggle_click", ViewMap.view(MfrmPublicLiveController.class));
        if (isMainRateOn) {
            isMainRateOn = false;
        } else {
            isMainRateOn = true;
        }
        if (isRecorderOn) {
            stopRecorder();
        }
        if (playFd != -1) {
            stopPlay(playFd);
        }
        frameHasBack = false;
        mfrmPublicLiveView.updateStatus(getResources().
                getString(R.string.device_videoplay_loading));
        if (playFd == -1) {
            startPlay(mfrmPublicLiveView.getSurfaceView(), decoderType);
        }

        mfrmPublicLiveView.setRateImage(isMainRateOn);
    }

    /**
     * Acts only after logon has reported back, opening the playback screen with the share details
     * and this screen's logonFd so that the playback screen reuses the same session.
     */
    @Override
    public void onClickPlayback() {
        if (loginHasBack) {
            Public newPublic = new Public();
            newPublic.setHostId(hostId);
            newPublic.setChannelNum(channelNum);
            newPublic.setUserName(username);
            newPublic.setPassword(password);
            newPublic.setShareName(shareName);
            if (logonFd == -1) {
               T.showShort(this,R.string.device_videoplay_player_unline);
            } else {
               Intent intent =
                    new Intent(this,MfrmPublicPlayBackController.class);
               Bundle bundle = new Bundle();
               bundle.putSerializable("newPublic",newPublic);
               bundle.putInt("logonFd", logonFd);
               intent.putExtras(bundle);
               startActivity(intent);
             }
            }
        }

    @Override
    public void onClick2Port() {
        setDelayOrientationPort();
        MobclickAgent.onEvent(this,
                "android_rotate_btn_2port", ViewMap.view(MfrmPublicLiveController.class));
    }

    /**
     * Handles timer messages on the thread the handler was created on, changing title-bar
     * visibility or refreshing the speed readout.
     */
    private class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_HIDE_TITLEBOTTOM_LAND:
                    mfrmPublicLiveView.setLandTitleBottomOnShow(false);
                    break;
                case WHAT_SHOW_TITLEBOTTOM_LAND:
                    mfrmPublicLiveView.setLandTitleBottomOnShow(true);
                    break;
                case WHAT_HIDE_TITLEBOTTOM_PORT:
                    mfrmPublicLiveView.setPortTitleBottomOnShow(false);
                    break;
                case WHAT_SHOW_TITLEBOTTOM_PORT:
                    mfrmPublicLiveView.setPortTitleBottomOnShow(true);
                    break;
                case WHAT_GET_SPEED:
                    updateSpeed();
                    break;
            }
        }
    }

}
