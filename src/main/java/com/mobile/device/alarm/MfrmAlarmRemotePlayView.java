/*
 * Alarm-video playback screen: it inflates its layout, sizes the video area, and wires two control
 * bars, a portrait bottom bar and a landscape overlay, to one click handler. That handler forwards
 * each action to the delegate as an MfrmAlarmRemotePlayViewDelegate, always for screen index 0.
 * The private flags isPlayState, isSoundState and isRecordState are flipped on click and reset by
 * the state setters the owner calls, so the button images follow them. Orientation changes move
 * the time shaft and the date/time row between portrait and landscape containers. Dragging the
 * shaft updates the date/time labels, and releasing it or settling the date wheel sends a Calendar
 * back to the delegate.
 */
package com.mobile.device.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.util.DatePickWheelViewUtil;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.HardPlayFile;
import com.mobile.common.vo.Host;
import com.mobile.device.remoteplay.HostChannelSelectView;
import com.mobile.device.remoteplay.PlaybackScreenView;
import com.mobile.device.remoteplay.TimeShaftView;
import com.mobile.device.video.MdlgShowCaptureView;
import com.mobile.device.video.SplashView;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.AreaUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Receives time-shaft, date-wheel, capture-thumbnail and splash-animation callbacks itself and
 * relays most user actions to the BaseView delegate.
 */
public class MfrmAlarmRemotePlayView extends BaseView implements TimeShaftView.TimeShaftViewDelegate, DatePickWheelViewUtil.OnWheelScrollListener, MdlgShowCaptureView.MdlgShowPictureViewDelegate, SplashView.MdlgSplashViewDelegate {
    protected ImageView playPauseImgBtn;//暂停播放
    protected ImageView stepImgBtn;//单步
    protected ImageView recordImgBtn;
    protected ImageView soundImgBtn;//声音
    protected ImageView streamTypeImg;//码流显示
    protected HostChannelSelectView hostChannelSelectView;
    protected PlaybackScreenView playbackScreenView;
    protected TimeShaftView timeShaft;
    // 控制时间轴物理控件root
    protected RelativeLayout layoutTimeShaft;
    // 控制时间轴根物理控件
    protected RelativeLayout layoutTimeShaftBox;
    private ImageView recordPointImg;
    // 横屏底层内容
    private ImageView horPlaypauseImg;
    private ImageView toLandImg;//切换横屏
    private ImageView horStepImg;//单步
    private ImageView horSoundImg;
    private ImageView horRecordImg;
    private ImageView horPortImg;
    private ImageView horStreamImg;
    private ImageView horCaptureImg;//抓图
    private RelativeLayout alarmTimeShaftRl; //根时间轴根物理控件
    private LinearLayout horTimeShaftLl;//横屏时间轴
    private LinearLayout horTimeDateLl;//横屏时间轴日期和时间
    private RelativeLayout alarmPlayContentRl;
    private RelativeLayout alarmTimeBottomRl;//时间轴日期和时间根物理控件
    private LinearLayout timeDateLl;//时间轴日期和时间
    private LinearLayout bottomContentLl;
    private TextView dateText;//视频播放日期
    private TextView timeText;//视频播放时间
    private RelativeLayout horBottomLl;//横屏下标题栏
    private SplashView splashView;
    private MdlgShowCaptureView mdlgShowCaptureView;//截图
    protected ImageView catchPicureImgBtn;//截图
    private TextView alarmPlayStateTxt;//查询状态
    private TextView catchPicureTxt;
    private TextView playAndPauseTxt;
    private TextView recordTxt;
    private TextView soundTxt;
    private LinearLayout closeLl;//关闭
    private LinearLayout stepLl;//单帧
    private LinearLayout playPauseLl;//播放暂停布局
    private LinearLayout catchPicureLl;//抓图布局
    private LinearLayout recordLl;//录像布局
    private LinearLayout soundLl;//声音布局
    private TextView stepTxt;
    private LinearLayout streamTypeLL;
    private TextView streamTypeTxt;
    protected AttributeSet attrs;
    private String[] dateTimeArray;

    public MfrmAlarmRemotePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
    }
    private SurfaceView surfaceView;
    /**
     * Flipped on each sound click before the delegate is told, and set again by setSoundViewState.
     */
    private boolean isSoundState = false; // 声音是否打开
    /**
     * Flipped on each record click; the record button images change only when setRecordState is
     * called.
     */
    private boolean isRecordState = false; // 是否录像
    /**
     * True means paused: setVideoPlayState(play) stores the inverse of play, and
     * setButtonBackgroundStatusOpen resets it to false (playing).
     */
    private boolean isPlayState = false;// 是否暂停
    /**
     * Reused by onMoveTimeShaftChange as the Date for both label formats, so no new Date is made
     * per drag event.
     */
    private Date date = new Date();
    /**
     * These three codes are the cases setMiddleRemotePlayView accepts; being final with constant
     * initializers makes them legal switch labels.
     */
    private final int playVideo = 1;//待播放
    private final int stopVideo = 2;//暂停
    private final int noVideo = 0;//无
    /**
     * Set by showCaptureThumbnaiView and never cleared in this class, so setCaptureView
     * repositions the thumbnail only after one has been shown.
     */
    private boolean isShowCapture = false;//截图控件是否显示

    @Override
    protected void setInflate() {
        // Passing this as the root attaches the layout to the view, so the findViewById calls in
        // the init methods search it.
        view = LayoutInflater.from(context).inflate(
                R.layout.activity_alarm_remoteplay, this);
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void initViews() {
        // Every control is looked up here, and addListener dereferences them, so this must run
        // before addListener or the listener calls throw NullPointerException.
        closeLl = (LinearLayout) findViewById(R.id.ll_alarm_play_close);
        surfaceView = (SurfaceView) findViewById(R.id.alarm_play_surfaceview);
        alarmPlayContentRl = (RelativeLayout) findViewById(R.id.layout_alarm_play_content);
        recordPointImg = (ImageView) findViewById(R.id.img_alarm_play_red_point);
        //切换横竖屏
        toLandImg = (ImageView) findViewById(R.id.img_alarm_play_toLand);
        alarmPlayStateTxt = (TextView) findViewById(R.id.text_alarm_play_status);
        //闪屏显示
        splashView = (SplashView) findViewById(R.id.view_alarm_play_flash);
        splashView.setDelegate(this);
        playbackScreenView = (PlaybackScreenView) findViewById(R.id.alarm_play_screen_view);
        hostChannelSelectView = (HostChannelSelectView) findViewById(R.id.alarm_play_host_channel_view);
        // The bottom bar is read first because the label TextViews the region check below toggles
        // are found there; the landscape controls are found in initHorAlarmRemotePlayCtrlFrame.
        initBottomRemotePlayView();
        initTimeShaftViews();
        initPlayView();
        initHorAlarmRemotePlayCtrlFrame();
        // The capture thumbnail is built in code, not taken from the layout, and reports taps
        // through onClickToShowImageView.
        mdlgShowCaptureView = new MdlgShowCaptureView(context);
        mdlgShowCaptureView.setDelegate(this);
        // Text captions under the bottom-bar icons are shown only when AreaUtils.isCN() is true;
        // otherwise only icons remain.
        if (AreaUtils.isCN()) {
            playAndPauseTxt.setVisibility(VISIBLE);
            catchPicureTxt.setVisibility(VISIBLE);
            recordTxt.setVisibility(VISIBLE);
            soundTxt.setVisibility(VISIBLE);
            stepTxt.setVisibility(VISIBLE);
            streamTypeTxt.setVisibility(VISIBLE);
        } else {
            playAndPauseTxt.setVisibility(GONE);
            catchPicureTxt.setVisibility(GONE);
            recordTxt.setVisibility(GONE);
            soundTxt.setVisibility(GONE);
            stepTxt.setVisibility(GONE);
            streamTypeTxt.setVisibility(GONE);
        }

    }

    /***
     * 回放播放区域
     */
    private void initPlayView() {
        // Gives the video area a 4:3 box across the full screen width, e.g. width 1080 px gives
        // height 1080 * 3 / 4 = 810 px; toPortView restores the same size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alarmPlayContentRl.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = ScreenUtils.getScreenWidth(context) * 3 / 4;
        params.topMargin = DensityUtil.dip2px(context, 0);
        alarmPlayContentRl.setLayoutParams(params);
    }

    /**
     * 初始化横屏控制布局
     */
    protected void initHorAlarmRemotePlayCtrlFrame() {
        // Landscape overlay controls; they start with the layout's visibility and are shown by
        // toLandView or setLandTitleBottomOnShow.
        horBottomLl = (RelativeLayout) findViewById(R.id.rl_alarm_play_content_bottom_land);
        horTimeShaftLl = (LinearLayout) findViewById(R.id.ll_alarm_play_bottom_timeshaft);
        horTimeDateLl = (LinearLayout) findViewById(R.id.ll_alarm_play_bottom_date);
        horPlaypauseImg = (ImageView) findViewById(R.id.img_alarm_play_play_andpause_land);
        horSoundImg = (ImageView) findViewById(R.id.img_alarm_play_bottom_sound_land);
        horRecordImg = (ImageView) findViewById(R.id.img_alarm_play_bottom_record_land);
        horStepImg = (ImageView) findViewById(R.id.img_alarm_play_bottom_step_land);
        horPortImg = (ImageView) findViewById(R.id.img_alarm_play_bottom_toport_land);
        horCaptureImg = (ImageView) findViewById(R.id.img_alarm_play_capture_land);
        horStreamImg = (ImageView) findViewById(R.id.img_alarm_play_bottom_stream_land);
    }

    /**
     * Does nothing if the splash view was not found; onSetAnimationEnd hides it again when the
     * animation ends.
     */
    public void showAnimation(int intCurSelectScreenID) {
        if (splashView != null) {
            splashView.setVisibility(VISIBLE);
            splashView.showAnimation(intCurSelectScreenID);
        }
    }

    public void updateState(String message) {
        alarmPlayStateTxt.setText(message);
    }

    /**
     * Shows the thumbnail of a new capture over the video, where setCaptureView places it.
     */
    public void showCaptureThumbnaiView(String capturePath) {
        // Draws the thumbnail at 0,0 first, then setCaptureView moves it at once to the spot for
        // the current orientation.
        mdlgShowCaptureView.showCaptureView(capturePath, playbackScreenView, 0, 0);
        isShowCapture = true;
        setCaptureView();
    }

    public void setCaptureView() {
        //图片显示信息窗体
        if (isShowCapture) {
            // Portrait is taken as screen width smaller than height; toLandView and toPortView
            // call this again after the layout changes.
            if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                // Portrait offset is 50 dp plus width * 3 / 16 plus twice the status bar height;
                // with width 1080 the middle term is 3240 / 16 = 202 after integer division.
                mdlgShowCaptureView.setCaptureSize(playbackScreenView, 0,
                        DensityUtil.dip2px(context, 50) + ScreenUtils.getScreenWidth(context) * 3 / 16 + ScreenUtils.getStatusHeight(context) * 2);
            } else {
                // Landscape uses a 70 dp first offset and a second offset of a quarter of the
                // screen height plus one status bar height.
                mdlgShowCaptureView.setCaptureSize(playbackScreenView, DensityUtil.dip2px(context, 70),
                        ScreenUtils.getScreenHeight(context) / 4 + ScreenUtils.getStatusHeight(context));
            }
        }
    }

    @Override
    protected void addListener() {
        // Portrait bar layouts and landscape images share this view as listener, so both bars
        // reach the same onClickListener cases.
        stepLl.setOnClickListener(this);
        playPauseLl.setOnClickListener(this);
        catchPicureLl.setOnClickListener(this);
        recordLl.setOnClickListener(this);
        soundLl.setOnClickListener(this);
        closeLl.setOnClickListener(this);
        streamTypeLL.setOnClickListener(this);
        horCaptureImg.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        toLandImg.setOnClickListener(this);
        horPlaypauseImg.setOnClickListener(this);
        horStepImg.setOnClickListener(this);
        horSoundImg.setOnClickListener(this);
        horRecordImg.setOnClickListener(this);
        horPortImg.setOnClickListener(this);
        horStreamImg.setOnClickListener(this);
    }

    public void setSoundViewState(boolean flag) {
        // Sets the portrait and landscape sound icons together and stores the flag, keeping the
        // next sound click's toggle in step with the display.
        if (flag) {
            soundImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_sound_open);
            horSoundImg.setImageResource(R.drawable.img_remoteplay_hor_bottom_sound_open);
            isSoundState = flag;
        } else {
            soundImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_close);
            horSoundImg.setImageResource(R.drawable.img_remoteplay_hor_sound_close);
            isSoundState = flag;
        }
    }

    public void setIsControlTimeShaft(boolean bControlled) {
        timeShaft.setIsOpen(bControlled);
    }

    public void setTimeShaftScaleUnit(int nUnit) {
        timeShaft.setScaleUnit(nUnit);
    }

    /**
     * 时间轴
     */
    private void initTimeShaftViews() {
        timeShaft = (TimeShaftView) findViewById(R.id.timeshaft);
        layoutTimeShaftBox = (RelativeLayout) findViewById(R.id.linear_remoteplay_timeshaft_frame_box);
        layoutTimeShaft = (RelativeLayout) findViewById(R.id.linear_remoteplay_timeshaft_root);
        dateText = (TextView) findViewById(R.id.text_alarm_play_timeshaft_date);
        timeText = (TextView) findViewById(R.id.text_alarm_play_timeshaft_time);
        timeShaft.setDelegate(this);
        timeShaft.setTextPaintColor(getResources().getColor(R.color.white));
        Calendar calendar = Calendar.getInstance();
        // Fills 30 date strings, index 0 for today and index i for i days earlier;
        // onScrollingFinished reads them by the wheel's current item.
        dateTimeArray = new String[30];
        for (int i = 0; i < dateTimeArray.length; i++) {
            // Month is Calendar.MONTH + 1 because Calendar months start at 0; neither month nor
            // day is zero-padded here.
            dateTimeArray[i] = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
            calendar.add(Calendar.DATE, -1);
        }
    }

    /**
     * 设置视频播放状态
     *
     * @param cmd
     */
    public void setMiddleRemotePlayView(int cmd) {
        // 0 disables the controls, 1 enables them and shows pause, 2 shows the paused state; any
        // other value changes nothing.
        switch (cmd) {
            case noVideo:
                setButtonBackgroundStatusClose();
                break;
            case playVideo:
                setButtonBackgroundStatusOpen();
                break;
            case stopVideo:
                setVideoPlayState(false);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化布局
     */
    private void initBottomRemotePlayView() {
        bottomContentLl = (LinearLayout) findViewById(R.id.ll_alarm_content_bottom);
        alarmTimeBottomRl = (RelativeLayout) findViewById(R.id.rl_alarm_time_content_bottom);
        alarmTimeShaftRl = (RelativeLayout) findViewById(R.id.rl_alarm_timeshaft_content_bottom);
        timeDateLl = (LinearLayout) findViewById(R.id.ll_alarm_bottom_time_date);
        stepLl = (LinearLayout) findViewById(R.id.ll_bottom_alarm_play_singleframe);
        playPauseLl = (LinearLayout) findViewById(R.id.ll_bottom_alarm_play_play_andpause);
        catchPicureLl = (LinearLayout) findViewById(R.id.ll_bottom_alarm_play_capture);
        recordLl = (LinearLayout) findViewById(R.id.ll_bottom_alarm_play_video);
        soundLl = (LinearLayout) findViewById(R.id.ll_bottom_alarm_play_sound);
        streamTypeLL = (LinearLayout) findViewById(R.id.ll_bottom_alarm_play_stream);
        // Splits the screen width less 60 dp into six equal slots, one per bottom-bar button; if
        // 1080 px is the width and 60 dp comes out as 180 px, each slot is 900 / 6 = 150 px.
        int paramWith = ( ScreenUtils.getScreenWidth(InitApplication.getInstance())-DensityUtil.dip2px(context, 60)) / 6 ;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(paramWith, LinearLayout.LayoutParams.MATCH_PARENT);
        stepLl.setLayoutParams(lp);
        playPauseLl.setLayoutParams(lp);
        catchPicureLl.setLayoutParams(lp);
        recordLl.setLayoutParams(lp);
        soundLl.setLayoutParams(lp);
        streamTypeLL.setLayoutParams(lp);

        // Five buttons start disabled until setButtonBackgroundStatusOpen enables them; the stream
        // button is not disabled here.
        stepLl.setEnabled(false);
        playPauseLl.setEnabled(false);
        catchPicureLl.setEnabled(false);
        recordLl.setEnabled(false);
        soundLl.setEnabled(false);

        stepImgBtn = (ImageView) findViewById(R.id.imgbtn_bottom_alarm_play_singleframe);
        playPauseImgBtn = (ImageView) findViewById(R.id.imgbtn_bottom_alarm_play_play_andpause);
        catchPicureImgBtn = (ImageView) findViewById(R.id.img_bottom_alarm_play_capture);
        recordImgBtn = (ImageView) findViewById(R.id.img_bottom_alarm_play_video);
        soundImgBtn = (ImageView) findViewById(R.id.img_bottom_alarm_play_sound);
        streamTypeImg = (ImageView) findViewById(R.id.img_bottom_alarm_play_stream);
        playAndPauseTxt = (TextView) findViewById(R.id.txt_alarm_play_play_andpause);
        stepTxt = (TextView) findViewById(R.id.txt_alarm_play_singleframe);
        catchPicureTxt = (TextView) findViewById(R.id.txt_alram_play_capture);
        recordTxt = (TextView) findViewById(R.id.txt_alarm_play_video);
        soundTxt = (TextView) findViewById(R.id.txt_alarm_play_sound);
        streamTypeTxt = (TextView) findViewById(R.id.txt_alarm_play_stream);
    }

    /**
     * Expects the time shaft and date/time row to sit in their portrait containers, so calls
     * should alternate with toPortView; a View can have only one parent, and the removes before
     * each addView keep that rule.
     */
    public void toLandView() {
        horBottomLl.setVisibility(VISIBLE);
        horCaptureImg.setVisibility(VISIBLE);
        closeLl.setVisibility(GONE);
        ((View) toLandImg.getParent()).setVisibility(GONE);
        bottomContentLl.setVisibility(GONE);
        // In landscape the video area takes the whole screen height instead of the 4:3 box.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alarmPlayContentRl.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = ScreenUtils.getScreenHeight(context);
        params.topMargin = DensityUtil.dip2px(context, 0);
        alarmPlayContentRl.setLayoutParams(params);
        timeShaft.setTextPaintColor(getResources().getColor(R.color.white));
        timeShaft.setVisibility(VISIBLE);
        alarmTimeBottomRl.removeView(timeDateLl);
        // The landscape date container is emptied before the shared date/time row is added, so it
        // holds only that row.
        horTimeDateLl.removeAllViews();
        horTimeDateLl.addView(timeDateLl);
        alarmTimeShaftRl.removeView(timeShaft);
        horTimeShaftLl.addView(timeShaft);
        setCaptureView();
    }

    /**
     * Undoes toLandView: shows the portrait bars, hides the landscape overlay and restores the 4:3
     * video box.
     */
    public void toPortView() {
        horCaptureImg.setVisibility(GONE);
        horBottomLl.setVisibility(GONE);
        closeLl.setVisibility(VISIBLE);
        alarmTimeShaftRl.setVisibility(VISIBLE);
        alarmTimeBottomRl.setVisibility(VISIBLE);
        bottomContentLl.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alarmPlayContentRl.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = ScreenUtils.getScreenWidth(context) * 3 / 4;
        params.topMargin = DensityUtil.dip2px(context, 0);
        alarmPlayContentRl.setLayoutParams(params);
        timeShaft.setTextPaintColor(getResources().getColor(R.color.white));
        // Moves the shaft and the date/time row back to the portrait containers; addView appends
        // each one as the last child there.
        horTimeShaftLl.removeView(timeShaft);
        alarmTimeShaftRl.addView(timeShaft);
        horTimeDateLl.removeView(timeDateLl);
        alarmTimeBottomRl.addView(timeDateLl);
        setCaptureView();
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.ll_alarm_play_close:
                if (delegate instanceof MfrmAlarmRemotePlayViewDelegate) {
                    ((MfrmAlarmRemotePlayViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.alarm_play_surfaceview:
                if (delegate instanceof MfrmAlarmRemotePlayViewDelegate) {
                    ((MfrmAlarmRemotePlayViewDelegate) delegate).onClickScreen();
                }
                break;
            //单帧
            case R.id.ll_bottom_alarm_play_singleframe:
            // Stepping is forwarded without the instanceof check the other cases make, and its
            // boolean result is not read here.
            case R.id.img_alarm_play_bottom_step_land: {
                ((MfrmAlarmRemotePlayViewDelegate) delegate).onClickStepping(0);
            }
            break;
            //播放暂停
            case R.id.ll_bottom_alarm_play_play_andpause:
            case R.id.img_alarm_play_play_andpause_land:
                if (delegate instanceof MfrmAlarmRemotePlayViewDelegate) {
                    // The flag is flipped first so the delegate gets the requested state: true
                    // asks for pause, false for play.
                    isPlayState = !isPlayState;
                    boolean result2 = ((MfrmAlarmRemotePlayViewDelegate) delegate).onClickPlayPause(isPlayState, 0);
                    if (result2) {
                        // Accepted: the buttons are redrawn for the new state, e.g. playing
                        // (false) -> click -> true -> delegate returns true ->
                        // setVideoPlayState(false) shows the play icon.
                        setVideoPlayState(isPlayState ? false : true);
                    } else {
                        // Refused: the flag is flipped back so the next click asks for the same
                        // change again.
                        isPlayState = isPlayState ? false : true;
                    }
                }
                break;
            //视频录制
            case R.id.ll_bottom_alarm_play_video:
            case R.id.img_alarm_play_bottom_record_land:
                // The toggle is stored without checking a delegate result; the owner reports the
                // real state through setRecordState.
                isRecordState = isRecordState ? false : true;
                if (delegate instanceof MfrmAlarmRemotePlayViewDelegate) {
                    ((MfrmAlarmRemotePlayViewDelegate) delegate).onClickRecord(isRecordState, 0);
                }
                break;
            //声音
            case R.id.ll_bottom_alarm_play_sound:
            case R.id.img_alarm_play_bottom_sound_land:
                // Toggled with no result check; setSoundViewState brings icons and flag back in
                // line if the owner calls it.
                isSoundState = isSoundState ? false : true;
                if (delegate instanceof MfrmAlarmRemotePlayViewDelegate) {
                    ((MfrmAlarmRemotePlayViewDelegate) delegate).onClickSound(isSoundState, 0);
                }
                break;
            //抓图
            case R.id.ll_bottom_alarm_play_capture:
            case R.id.img_alarm_play_capture_land:
                if (delegate instanceof MfrmAlarmRemotePlayViewDelegate) {
                    ((MfrmAlarmRemotePlayViewDelegate) delegate).onClickCatchPicture(0);
                }
                break;
            case R.id.ll_bottom_alarm_play_stream:
            case R.id.img_alarm_play_bottom_stream_land:
                // The stream switch asks the delegate for the current type and requests the other
                // one; see setStreamType.
                setStreamType();
                break;
            case R.id.img_alarm_play_toLand:
                if (delegate instanceof MfrmAlarmRemotePlayViewDelegate) {
                    ((MfrmAlarmRemotePlayViewDelegate) delegate).onClickToLand();
                }
                break;
            case R.id.img_alarm_play_bottom_toport_land:
                if (delegate instanceof MfrmAlarmRemotePlayViewDelegate) {
                    ((MfrmAlarmRemotePlayViewDelegate) delegate).onClickToPort();
                }
                break;
        }
    }

    /**
     * 设置是否选中
     */
    public void setChannelViewState(Host host, Channel channel, boolean flag) {
        // Passes on only when both host and channel are non-null; otherwise the call does nothing.
        if (hostChannelSelectView != null) {
            if (channel != null && host != null) {
                hostChannelSelectView.setChannelViewState(host, channel, flag);
            }
        }
    }

    /**
     * 设置播放视频的状态
     */
    public void setPlayStatus(int screenID, int status, String statusStr) {
        if (playbackScreenView != null) {
            playbackScreenView.setPlayStatus(screenID, status, statusStr);
        }
    }

    /**
     * 设置通道名称
     */
    public void setPlayChannelText(int index, String strChannelText) {
        if (playbackScreenView != null) {
            playbackScreenView.setPlayChannelText(index, strChannelText);
        }
    }

    public int getPlayStatus(int curSelectScreenNum) {
        return playbackScreenView.getPlayStatus(curSelectScreenNum);
    }

    /**
     * Bringing the landscape bar to the front keeps it drawn over the full-screen video area.
     */
    public void setLandTitleBottomOnShow(boolean onShow) {
        if (onShow) {
            horBottomLl.setVisibility(VISIBLE);
            horCaptureImg.setVisibility(VISIBLE);
            horBottomLl.bringToFront();
        } else {
            horBottomLl.setVisibility(GONE);
            horCaptureImg.setVisibility(GONE);
        }
    }


    /**
     * The portrait overlay is the parent of the landscape-switch button, so hiding that parent
     * hides the whole group.
     */
    public void setPortTitleBottomOnShow(boolean onShow) {
        if (onShow) {
            ((View) toLandImg.getParent()).setVisibility(VISIBLE);
        } else {
            ((View) toLandImg.getParent()).setVisibility(GONE);
        }

    }

    public boolean isLandTitleBottomOnShow() {
        // Reports the landscape bar as shown only when it is VISIBLE; INVISIBLE and GONE both give
        // false.
        return horBottomLl.getVisibility() == VISIBLE ? true : false;
    }

    public boolean isPortTitleBottomOnShow() {
        return ((View) toLandImg.getParent()).getVisibility() == VISIBLE ? true : false;
    }

    /***
     * 更新播放时间
     *
     * @param date
     */
    public void updatePlayTime(Calendar date) {
        // Both time-shaft methods log and return if the shaft is missing instead of throwing.
        if (null == timeShaft) {
            L.e("timeShaft == null");
            return;
        }
        timeShaft.updatePlayTime(date);
    }

    /**
     * 刷新时间轴视频数据
     */
    public void refreshTimeShaft(List<HardPlayFile> hardPlayFiles, Calendar calendar) {
        if (null == timeShaft) {
            L.e("timeshaft == nul");
            return;
        }
        timeShaft.refreshTimeShaft(hardPlayFiles, calendar);
    }

    /**
     * 设置视频录制状态
     *
     * @param isRecording
     * @param focusScreen
     */
    public void setRecordState(boolean isRecording, int focusScreen) {
        // Recording turns the portrait caption red with the recording text and shows the red dot;
        // stopping restores the white caption and hides the dot.
        if (isRecording) {
            recordImgBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_remoteplay_bottom_recording));
            recordTxt.setTextColor(getResources().getColor(R.color.red));
            recordTxt.setText(getResources().getString(R.string.device_remoteplay_recording));
            horRecordImg.setImageResource(R.drawable.img_remoteplay_hor_bottom_recording);
            recordPointImg.setVisibility(VISIBLE);
        } else {
            recordImgBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_alarm_play_bottom_record));
            horRecordImg.setImageResource(R.drawable.img_remoteplay_hor_bottom_record);
            recordTxt.setTextColor(getResources().getColor(R.color.white));
            recordTxt.setText(getResources().getString(R.string.device_remoteplay_record));
            recordPointImg.setVisibility(GONE);
        }

    }

    /**
     * Enables five bottom-bar buttons, shows pause icons and marks the video as playing by
     * clearing isPlayState.
     */
    public void setButtonBackgroundStatusOpen() {
        stepImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_step);
        playPauseImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_pause);
        catchPicureImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_capture);
        recordImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_record);
        playAndPauseTxt.setText(getResources().getString(R.string.device_alarmplay_pause));

        stepLl.setEnabled(true);
        playPauseLl.setEnabled(true);
        catchPicureLl.setEnabled(true);
        recordLl.setEnabled(true);
        soundLl.setEnabled(true);

        horStepImg.setImageResource(R.drawable.img_remoteplay_hor_step);
        horPlaypauseImg.setImageResource(R.drawable.img_remoteplay_bottom_pause);
        // Without this reset, the next play/pause click would flip from a stale paused flag and
        // ask the delegate to play instead of pause.
        isPlayState = false;
    }

    /***
     * 设置按钮不可选
     */
    public void setButtonBackgroundStatusClose() {
        // Disables the same five buttons Open enables and switches to inactive icons; isPlayState
        // is left unchanged.
        horStepImg.setImageResource(R.drawable.img_remoteplay_hor_step);
        horPlaypauseImg.setImageResource(R.drawable.img_remoteplay_hor_play);

        stepImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_step_unenable);
        playPauseImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_play_unenable);
        catchPicureImgBtn.setBackgroundResource(R.drawable.img_remoteplay_bottom_capture);
        recordImgBtn.setBackgroundResource(R.drawable.img_remoteplay_bottom_record);
        soundImgBtn.setBackgroundResource(R.drawable.img_remoteplay_bottom_sound_colse);

        stepLl.setEnabled(false);
        playPauseLl.setEnabled(false);
        catchPicureLl.setEnabled(false);
        recordLl.setEnabled(false);
        soundLl.setEnabled(false);
    }

    /**
     * Stepping leaves the video paused, so the flag is forced to true and the play icon is shown,
     * making the next click ask to resume.
     */
    public void onClickStepSetVideoPlayState() {//播放状态，设置按钮状态
        if (!isPlayState) {
            isPlayState = !isPlayState;
        }
        playPauseImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_play);
        playAndPauseTxt.setText(getResources().getString(R.string.device_alarmplay_play));
        horPlaypauseImg.setImageResource(R.drawable.img_remoteplay_hor_play);
    }

    /**
     * The argument means playing, so the stored paused flag is its inverse; both branches
     * re-enable the landscape step button.
     */
    public void setVideoPlayState(boolean play) {
        isPlayState = !play;
        if (play) {//播放,显示暂停
            playPauseImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_pause);
            playAndPauseTxt.setText(getResources().getString(R.string.device_alarmplay_pause));
            stepImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_step);
            horPlaypauseImg.setImageResource(R.drawable.img_remoteplay_bottom_pause);
            horStepImg.setImageResource(R.drawable.img_remoteplay_hor_step);
            horStepImg.setEnabled(true);
        } else {
            playPauseImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_play);
            playAndPauseTxt.setText(getResources().getString(R.string.device_alarmplay_play));
            stepImgBtn.setBackgroundResource(R.drawable.img_alarm_play_bottom_step);
            horPlaypauseImg.setImageResource(R.drawable.img_remoteplay_hor_play);
            horStepImg.setImageResource(R.drawable.img_remoteplay_hor_step);
            horStepImg.setEnabled(true);
        }
    }

    /**
     * 获取当前播放视频view
     */
    public SurfaceView getCurSurfaceView() {
        return surfaceView;
    }

    @Override
    public void onMoveTimeShaftChangeUp(Calendar date) {
        // Called when a drag ends: the final time goes to the delegate with the screen number
        // PlaybackScreenView reports as selected.
        if (delegate instanceof MfrmAlarmRemotePlayViewDelegate) {
            ((MfrmAlarmRemotePlayViewDelegate) ((MfrmAlarmRemotePlayViewDelegate) delegate))
                    .onMoveTimeShaftChange(date, playbackScreenView.getCurSelectScreenNum());
        }
    }

    @Override
    public void onMoveTimeShaftChange(Calendar date) {
        // Called during the drag to refresh only the labels; the delegate is not told until the
        // drag ends.
        this.date.setTime(date.getTimeInMillis());
        dateText.setText(date2DateStr(this.date));
        timeText.setText(date2timeStr(this.date));
    }

    /**
     * date2Str
     *
     * @param date date
     * @return String
     */
    private String date2DateStr(Date date) {
        // Both formatters are created per call and use the default time zone and locale;
        // timeText's HH:mm:ss form is what onScrollingFinished parses back.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    private String date2timeStr(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * Returns 0 in every case, matching the fixed screen index 0 passed in the delegate calls
     * above.
     */
    public int getScreenFocusIndex() {
        return 0;
    }

    /**
     * 抓拍截图回调
     */
    @Override
    public void onClickToShowImageView(){
        ((MfrmAlarmRemotePlayViewDelegate)delegate).onClickToShowImageView();
    }

    /**
     * 切换分辨率回调显示
     */
    private void setStreamType(){
        // Asks the delegate for the current type before the surface check, so a delegate that is
        // not an MfrmAlarmRemotePlayViewDelegate fails at this cast.
        int streamType=((MfrmAlarmRemotePlayViewDelegate)delegate).getCurrentIndexStreamType(0);
        if(surfaceView == null){
            L.e("surfaceView == null");
            return;
        }else if(streamType==1){
            if (delegate instanceof MfrmAlarmRemotePlayViewDelegate) {
                ((MfrmAlarmRemotePlayViewDelegate) delegate).onClickSettingStream(0, surfaceView, 0);
            }
        }
        else if(streamType==0){
            if (delegate instanceof MfrmAlarmRemotePlayViewDelegate) {
                ((MfrmAlarmRemotePlayViewDelegate) delegate).onClickSettingStream(0, surfaceView, 1);
            }
        }
    }

    /**
     * 设置码流显示
     * @param streamType
     */
    public void setStreamView(int streamType){
        // Type 1 shows the SD icons and caption, 0 the HD ones; other values leave the display as
        // it was.
        if(streamType==1){
            streamTypeImg.setImageResource(R.drawable.img_alarm_play_bottom_sd);
            streamTypeTxt.setText(R.string.device_remoteplay_sd);
            horStreamImg.setImageResource(R.drawable.img_remoteplay_bottom_hor_sd);
        }
        else if(streamType==0){
            streamTypeImg.setImageResource(R.drawable.img_alarm_play_bottom_hd);
            streamTypeTxt.setText(R.string.device_remoteplay_hd);
            horStreamImg.setImageResource(R.drawable.img_remoteplay_bottom_hor_hd);
        }
    }

    @Override
    public void onSetAnimationEnd(int screenId) {
        // Hides the splash layer that showAnimation made visible, whichever screen id finished.
        splashView.setVisibility(GONE);
    }

    public Calendar getCurTimeShaftTime() {
        return timeShaft.getCurTimeShaftTime();
    }

    @Override
    public void onScrollingStarted(DatePickWheelViewUtil wheel) {

    }

    @Override
    public void onScrollingFinished(DatePickWheelViewUtil wheel) {
        // Joins the wheel's date string with the shown time, e.g. a Y-M-D entry plus "-" plus
        // "HH:mm:ss"; a lenient SimpleDateFormat accepts the unpadded month and day.
        try {
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            // If timeText is still empty or unparseable, parse throws ParseException, the catch
            // below prints it and the delegate is not called.
            Date date = myFmt.parse(dateTimeArray[wheel.getCurrentItem()] + "-" + timeText.getText().toString().trim());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            ((MfrmAlarmRemotePlayViewDelegate) delegate)
                    .onClickDatePickWheelView(calendar, playbackScreenView.getCurSelectScreenNum());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks the owner implements; every screen-number argument sent from this class is the
     * fixed index 0 or PlaybackScreenView's selected screen.
     */
    public interface MfrmAlarmRemotePlayViewDelegate {
        void onMoveTimeShaftChange(Calendar timeShaftCalendar, int curSelectScreenNumCN);

        void onMoveUpDestroy(int curSelectScreenNumCN);

        /***
         * 抓拍截图
         */
        void onClickToShowImageView();

        /***
         * 切换主码流分辨率回调方法
         * @param curSelectScreenNum
         * @param video
         * @param streamType
         */
        void onClickSettingStream(int curSelectScreenNum,SurfaceView video,int streamType);
        /**
         * 截图
         */
        void onClickCatchPicture(int curSelectScreenNum);

        /**
         * Receives the already-toggled sound flag; setSoundViewState is the matching way to redraw
         * the icons.
         */
        void onClickSound(boolean isSoundState, int curSelectScreenNum);

        void onClickRecord(boolean isRecordState, int curSelectScreenNum);

        /**
         * 单步
         *
         * @param curSelectScreenNum
         * @return
         */
        boolean onClickStepping(int curSelectScreenNum);

        /**
         * 播放暂停
         *
         * @param curSelectScreenNum
         */
        boolean onClickPlayPause(boolean flag, int curSelectScreenNum);

        /**
         * The view itself does not rearrange; the owner is expected to respond by calling
         * toLandView, and toPortView for onClickToPort.
         */
        void onClickToLand();

        void onClickToPort();

        void onClickBack();

        void onClickScreen();

        /**
         * Receives the date chosen on the wheel combined with the time currently in the label.
         */
        void onClickDatePickWheelView(Calendar calendar, int curScreenNum);

        /**
         * setStreamType expects 0 or 1 here; any other value makes the stream click do nothing.
         */
        int getCurrentIndexStreamType(int curIndex);
    }
}
