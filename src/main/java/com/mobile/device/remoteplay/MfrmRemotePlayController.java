/*
 * Plays back one channel's recordings in two steps. startPlay asks the device for the chosen day's
 * file list; MessageNotify draws the files on the time ruler and calls startHardPlay;
 * MainNotifyFun then reports player events for the current playFd. fileListFd and playFd hold the
 * pending query and the running player, with -1 meaning none, and stopPlay clears both before any
 * new request. The host list, the date arrows and the ruler release all lead back to startPlay. A
 * Timer reads the play time every second and posts each ruler update to the main-thread handler.
 */
package com.mobile.device.remoteplay;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.util.HwDecoderUtils;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.HardPlayFile;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

/**
 * Remote playback: plays back one channel's recordings of a chosen day from the device, with the
 * same player calls as the alarm playback. The channel comes from the live video screen or is
 * picked from the host list; the time ruler seeks and the arrows change the day.
 */
public class MfrmRemotePlayController extends BaseFragmentController implements TimeShaftView.TimeShaftViewDelegate,
        HostChannelSelectView.HostChannelSelectViewDelegate {

    private static final int P2P_PLAY_BACK = 0;
    private static final int PLAYBACK_TYPE_TIME = 1;
    /**
     * Delay in milliseconds before changeOrientationSet hands the orientation back to the sensor.
     */
    private static final int TIMER = 2000;
    /**
     * 86,400,000 ms. The day's midnight plus DAY minus 1000 ms gives 23:59:59, the end of every
     * query and playback.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Shared by getInstance, so the host, channel and day set through videoPlayView stay on it
     * until onResume uses them.
     */
    private static MfrmRemotePlayController instance;

    /**
     * Timer and SDK callbacks post their UI work through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Host host;
    private Channel channel;
    /**
     * Midnight of the chosen day. changeDay moves it in place, and every file-list query spans
     * this day.
     */
    private Calendar day = today();
    /**
     * -1 when no player runs; set by startHardPlay and reset by stopPlay.
     */
    private int playFd = -1;
    /**
     * -1 when no file-list query is pending; reset by stopPlay, by MessageNotify and when the task
     * fails to start.
     */
    private int fileListFd = -1;
    /**
     * Where playback begins once the file list arrives: the day's midnight or a time taken from
     * the ruler.
     */
    private Calendar playStart;
    /**
     * Flips only when the player control call returns 0, and is reset to false by each new start.
     */
    private boolean isPause;
    private Timer progressTimer;
    private Timer changeOrientationTimer;

    private LinearLayout rootLl;
    private TextView titleTxt;
    private LinearLayout dateLl;
    private TextView dateTxt;
    private TextView pauseTxt;
    private PlaybackScreenView playbackScreenView;
    private TimeShaftView timeShaft;
    private HostChannelSelectView hostChannelSelectView;

    /**
     * Single instance, created on first use from the main thread.
     */
    public static MfrmRemotePlayController getInstance() {
        if (instance == null) {
            instance = new MfrmRemotePlayController();
        }
        return instance;
    }

    /**
     * A new Calendar in the default time zone, set to 00:00:00.000 of the current date.
     */
    private static Calendar today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Sets what the screen opens with: the host and channel to play back today, or nothing
     * selected when they are null. type tells where it is opened from (6: live video or menu).
     */
    public void videoPlayView(int type, Host host, Channel channel) {
        // onResume starts playback only when both host and channel are set. day goes back to today
        // on every call.
        this.host = host;
        this.channel = channel;
        day = today();
    }

    /** Platform builds: plays back the given channel of its host. */
    public void videoPlay(int type, Channel channel) {
        // A null channel clears both host and channel, so the screen opens with nothing selected.
        videoPlayView(type, channel == null ? null : channel.getHost(), channel);
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLl = new LinearLayout(context);
        rootLl.setOrientation(LinearLayout.VERTICAL);
        rootLl.setBackgroundColor(0xFFF0F0F0);

        titleTxt = text(R.string.device_remoteplay_title);
        titleTxt.setGravity(Gravity.CENTER);
        rootLl.addView(titleTxt);

        playbackScreenView = new PlaybackScreenView(context, null);
        // The video height is three quarters of the screen width, a 4:3 frame; toPort restores the
        // same size.
        rootLl.addView(playbackScreenView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenWidth(context) * 3 / 4));

        timeShaft = new TimeShaftView(context, null);
        timeShaft.setBackgroundColor(0xFF303030);
        timeShaft.setDelegate(this);
        // One hour across the ruler's width; TimeShaftView.onDraw then picks ten-minute ticks
        // (3600 / 600 = 6).
        timeShaft.setScaleUnit(3600);
        rootLl.addView(timeShaft, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));

        dateLl = new LinearLayout(context);
        dateLl.setGravity(Gravity.CENTER_VERTICAL);
        TextView prevTxt = text(0);
        prevTxt.setText("<");
        prevTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDay(-1);
            }
        });
        dateLl.addView(prevTxt);
        dateTxt = text(0);
        dateLl.addView(dateTxt);
        TextView nextTxt = text(0);
        nextTxt.setText(">");
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDay(1);
            }
        });
        dateLl.addView(nextTxt);
        pauseTxt = text(R.string.remoteplay_pause);
        pauseTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPause();
            }
        });
        dateLl.addView(pauseTxt);
        rootLl.addView(dateLl);

        hostChannelSelectView = new HostChannelSelectView(context, null);
        hostChannelSelectView.setDelegate(this);
        // Zero height with weight 1 gives the host list whatever height remains below the
        // controls.
        rootLl.addView(hostChannelSelectView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return rootLl;
    }

    private TextView text(int resId) {
        TextView txt = new TextView(context);
        txt.setPadding(24, 20, 24, 20);
        txt.setTextSize(16);
        // 0 means there is no text resource, for labels whose text is set afterwards.
        if (resId != 0) {
            txt.setText(resId);
        }
        return txt;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this controller for player notifications, which MainNotifyFun filters by
        // playFd.
        BusinessController.getInstance().setMainNotifyListener(this);
        changeOrientationSet();
        // The list is rebuilt on every resume, so no row is bold until startHardPlay marks the
        // playing channel again.
        hostChannelSelectView.setHosts(LogonController.getInstance().getAllHostList());
        showDate();
        if (host != null && channel != null) {
            // Plays from midnight of the chosen day. Without a host and channel, the select-device
            // prompt shows instead.
            startPlay(day);
        } else {
            playbackScreenView.setPlayStatus(0, 0, getString(R.string.filemanage_select_device_please));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends both the query and the player when the screen leaves, so the next onResume starts
        // afresh.
        stopPlay();
        cancelTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlay();
    }

    /** Two seconds after the screen shows, the orientation follows the sensor again. */
    @Override
    public void changeOrientationSet() {
        // A new call cancels the earlier timer, so only the latest schedule fires.
        cancelTimer();
        changeOrientationTimer = new Timer();
        changeOrientationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // run() executes on the Timer thread. By then the fragment may be detached, so
                // getActivity() can return null.
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }, TIMER);
    }

    /** Drops the pending orientation release, as when the side menu is dragged. */
    public void cancelTimer() {
        if (changeOrientationTimer != null) {
            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }
    }

    /** Landscape shows only the video and the time ruler. */
    @Override
    public void toLand() {
        setPortViews(View.GONE);
        // Zero height with weight 1 lets the video fill all the space the ruler leaves in
        // landscape.
        playbackScreenView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void toPort() {
        setPortViews(View.VISIBLE);
        playbackScreenView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenWidth(context) * 3 / 4));
    }

    private void setPortViews(int visibility) {
        // toLand or toPort may arrive before onCreateViewFunc has built the views.
        if (rootLl == null) {
            return;
        }
        titleTxt.setVisibility(visibility);
        dateLl.setVisibility(visibility);
        hostChannelSelectView.setVisibility(visibility);
    }

    private void showDate() {
        dateTxt.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()));
    }

    private void changeDay(int days) {
        // Calendar.add rolls the month and year, so -1 on the first of a month gives the last day
        // of the month before.
        day.add(Calendar.DAY_OF_MONTH, days);
        showDate();
        // The new day is replayed from its midnight; with no channel chosen, only the date label
        // changes.
        if (host != null && channel != null) {
            startPlay(day);
        }
    }

    @Override
    public void onClickChannel(Host host, Channel channel) {
        // The record flag is known on the logged-on host; an offline host is told by startPlay.
        if (LogonController.getInstance().getLogonFd(host.getStrId()) != -1
                && !LogonController.getInstance().getHostById(host.getStrId()).isRecordEnable()) {
            T.showShort(context, R.string.not_support);
            return;
        }
        // stopPlay runs while the fields still hold the old channel, so the bold mark is cleared
        // on the old row.
        stopPlay();
        this.host = host;
        this.channel = channel;
        // The new channel plays from midnight of the day already chosen.
        startPlay(day);
    }

    @Override
    public void onMoveTimeShaftChange(Calendar date) {
    }

    /** Releasing the ruler plays from the time under the middle line. */
    @Override
    public void onMoveTimeShaftChangeUp(Calendar date) {
        if (host != null && channel != null) {
            // date is a copy of the ruler time. The query still covers the whole of day, and
            // playback begins at date.
            startPlay(date);
        }
    }

    /** Asks the device for the channel's recordings of the chosen day; the answer plays from start. */
    private void startPlay(Calendar start) {
        // After this, a reply to an older query no longer matches fileListFd, so MessageNotify
        // drops it.
        stopPlay();
        int logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
        if (logonFd == -1) {
            // Status 4 marks the host as offline, and no query is sent.
            playbackScreenView.setPlayStatus(0, 4, getString(R.string.device_videoplay_player_unline));
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar end = (Calendar) day.clone();
        // end is 23:59:59 of day: midnight + 86,400,000 − 1,000 ms.
        end.setTimeInMillis(day.getTimeInMillis() + DAY - 1000);
        // MessageNotify places the ruler at this time and starts playback from it.
        playStart = start;
        // The channel number sent is one more than getiNum(); the time range always spans the
        // whole chosen day.
        fileListFd = BusinessController.getInstance().sdkGetHardPlayFileList(logonFd, channel.getiNum() + 1,
                new Client_DVR_TIME(sdf.format(day.getTime())), new Client_DVR_TIME(sdf.format(end.getTime())), messageCallBack);
        // A task that fails to start counts as a failed request: fileListFd goes back to -1, so
        // stopPlay has nothing to cancel, and status 5 shows.
        if (fileListFd == -1 || BusinessController.getInstance().startTask(fileListFd) != 0) {
            fileListFd = -1;
            playbackScreenView.setPlayStatus(0, 5, getString(R.string.device_remoteplay_query_failed));
            return;
        }
        // Status 1 tells the user to wait while the query runs.
        playbackScreenView.setPlayStatus(0, 1, getString(R.string.device_remoteplay_query_later));
    }

    /** Plays the channel from start to the end of the chosen day. */
    private void startHardPlay(Calendar start) {
        // Called from MessageNotify only when the file list is not empty.
        int logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
        Calendar end = (Calendar) day.clone();
        end.setTimeInMillis(day.getTimeInMillis() + DAY - 1000);
        SurfaceView surface = playbackScreenView.getCurSurfaceView();
        int decodeType = HwDecoderUtils.getCurrentDecoderType(context);
        // Hardware decoding (0) needs the surface registered; with every hardware surface taken
        // it falls back to software (1).
        if (decodeType == 0) {
            // The surface's existing entry is reused if there is one; otherwise a new one is made,
            // sized to the surface's current width and height.
            SurfaceViewEx surfaceViewEx = BusinessController.getInstance().getSurfaceViewEx(surface.getId());
            if (surfaceViewEx == null) {
                surfaceViewEx = new SurfaceViewEx();
                surfaceViewEx.setOpenZoom(false);
                surfaceViewEx.setSurfaceView(surface);
                surfaceViewEx.setWidth(surface.getWidth());
                surfaceViewEx.setHeight(surface.getHeight());
            }
            BusinessController.getInstance().setSurfaceView(surface.getId(), surfaceViewEx);
            // At the hardware surface limit, the request goes out with software decoding, and the
            // entry stays registered either way.
            if (BusinessController.getInstance().isMaxHwSurfaceView()) {
                decodeType = 1;
            } else {
                surfaceViewEx.setDecodeType(0);
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        HardPlayInfo playInfo = new HardPlayInfo();
        // The request has an empty file name and asks for the channel over the time range from
        // start to 23:59:59 of day.
        playInfo.filename = "";
        // decodeType fills both factory_index and m_iDecodeType, so a software fallback changes
        // both.
        playInfo.factory_index = decodeType;
        playInfo.m_iChannel = channel.getiNum() + 1;
        playInfo.m_iDecodeType = decodeType;
        playInfo.m_iStarttime = new Client_DVR_TIME(sdf.format(start.getTime()));
        playInfo.m_iStoptime = new Client_DVR_TIME(sdf.format(end.getTime()));
        playInfo.m_iType = PLAYBACK_TYPE_TIME;
        playInfo.deviceId = host.getStrId();
        playFd = BusinessController.getInstance().sdkHardplayStartEx2(logonFd, P2P_PLAY_BACK, 0, playInfo, surface);
        if (playFd == -1) {
            // Status 3 shows and nothing else changes, since playFd stays -1.
            playbackScreenView.setPlayStatus(0, 3, getString(R.string.device_remoteplay_start_playback_failed));
            return;
        }
        // A new player starts unpaused, so the button text is reset to pause.
        isPause = false;
        pauseTxt.setText(R.string.remoteplay_pause);
        playbackScreenView.setPlayStatus(0, 1, getString(R.string.device_remoteplay_start_playback));
        playbackScreenView.setPlayChannelText(0, host.getStrCaption() + "-" + channel.getStrCaption());
        // Marks the playing channel's row bold; stopPlay clears the mark.
        hostChannelSelectView.setChannelViewState(host, channel, true);
        // Started only after playFd is set; stopPlay cancels it.
        startProgressTimer();
    }

    private void stopPlay() {
        // The progress timer is cancelled first, so no more polls are scheduled.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // Cancelling a pending query keeps its reply from starting playback later.
        if (fileListFd != -1) {
            BusinessController.getInstance().stopTaskEx(fileListFd);
            fileListFd = -1;
        }
        if (playFd == -1) {
            return;
        }
        // A failed stop only shows a message. playFd is cleared either way, so this handle is not
        // stopped again.
        if (BusinessController.getInstance().sdkHardplayStop(playFd) != 0) {
            T.showShort(context, R.string.device_remoteplay_stop_playback_failed);
        }
        playFd = -1;
        // Guards calls made before onCreateViewFunc has built the views.
        if (hostChannelSelectView != null) {
            hostChannelSelectView.setChannelViewState(host, channel, false);
            playbackScreenView.setPlayStatus(0, 0, "");
        }
    }

    private void onClickPause() {
        if (playFd == -1) {
            return;
        }
        // One button toggles: the command is play when paused and pause when playing.
        int ret = BusinessController.getInstance().sdkHardplayControl(playFd,
                isPause ? SDKMacro.PLAYER_PLAY : SDKMacro.PLAYER_PAUSE, null, 0, null);
        if (ret != 0) {
            T.showShort(context, R.string.device_remoteplay_player_pause_error);
            return;
        }
        // The state flips only after the SDK accepts the command, so the label keeps matching the
        // player.
        isPause = !isPause;
        pauseTxt.setText(isPause ? R.string.remoteplay_play : R.string.remoteplay_pause);
    }

    /** Every second the play time is read and the ruler follows it. */
    private void startProgressTimer() {
        // Runs on the Timer thread, first after one second and then every second.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // playFd is read once, so a stopPlay running at the same time cannot change the
                // handle partway through the run.
                int fd = playFd;
                if (fd == -1) {
                    return;
                }
                int[] pos = new int[1];
                int ret = BusinessController.getInstance().sdkHardplayControl(fd, SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX, null, 0, pos);
                // A failed read or a zero time leaves the ruler where it is.
                if (ret == -1 || pos[0] == 0) {
                    return;
                }
                // The player gives the device's clock time in seconds as if it were GMT; taking
                // off the local offset makes it read as local time.
                long millis = pos[0] * 1000L;
                millis -= TimeZone.getDefault().getOffset(millis);
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millis);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        timeShaft.updatePlayTime(calendar);
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void MainNotifyFun(final int fd, final int cmd, String buf, int size, Object udata) {
        // The work is posted to the main thread, where playFd is compared and the views are
        // changed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Events from an older player, or arriving after the fragment is detached, are
                // dropped.
                if (fd != playFd || !isAdded()) {
                    return;
                }
                switch (cmd) {
                    case 41: // 开始播放
                        playbackScreenView.setPlayStatus(0, 2, "");
                        break;
                    case 57: // 文件不存在
                        playbackScreenView.setPlayStatus(0, 3, getString(R.string.pt_device_search_null));
                        break;
                    case 14: // 回放失败
                        playbackScreenView.setPlayStatus(0, 3, getString(R.string.device_remoteplay_playback_failed));
                        // A failed playback clears the recorded bars and leaves the ruler time as
                        // it is.
                        timeShaft.refreshTimeShaft(null, null);
                        break;
                    case 30: // 连接达到上限
                        // Only a message shows at the connection limit; the status stays
                        // unchanged.
                        T.showShort(context, R.string.device_remoteplay_connect_full);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The day's file list (a JSON array of files; an error reply is an object): the time shaft shows
     * the files, and play starts when there is one.
     */
    @Override
    public void MessageNotify(int fd, String buf, int datalen, int user) {
        // A reply for a cancelled or older query, or one arriving after detach, is dropped.
        if (fd != fileListFd || !isAdded()) {
            return;
        }
        // Cleared first because the query is done: stopPlay then has nothing to cancel, and a
        // repeated reply is ignored.
        fileListFd = -1;
        List<HardPlayFile> files = new ArrayList<HardPlayFile>();
        try {
            JSONArray array = new JSONArray(buf);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Each time is a date and a time split on a space. A value without a space throws
                // on index 1, which is caught below as a query failure.
                String[] startTime = obj.getString("starttime").split(" ");
                String[] endTime = obj.getString("endtime").split(" ");
                HardPlayFile file = new HardPlayFile();
                file.m_strStartDate = startTime[0];
                file.m_strStartTime = startTime[1];
                file.m_strStopDate = endTime[0];
                file.m_strStopTime = endTime[1];
                files.add(file);
            }
        } catch (Exception e) {
            // A reply that is not an array, and any malformed entry, land here: status 5 shows,
            // the bars clear and the ruler moves to playStart.
            playbackScreenView.setPlayStatus(0, 5, getString(R.string.device_remoteplay_query_failed));
            timeShaft.refreshTimeShaft(null, playStart);
            return;
        }
        timeShaft.refreshTimeShaft(files, playStart);
        // An empty list leaves the ruler at playStart with no bars and shows status 3.
        if (files.isEmpty()) {
            playbackScreenView.setPlayStatus(0, 3, getString(R.string.pt_device_search_null));
            return;
        }
        // Plays from playStart, which may be any ruler time; the player request still ends at
        // 23:59:59 of day.
        startHardPlay(playStart);
    }
}
