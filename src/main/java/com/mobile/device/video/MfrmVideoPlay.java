/*
 * Runs the live-preview screen. It builds a portrait layout and a landscape layout around a
 * multi-window video area. Taps, drags and popup callbacks become calls on the controller-supplied
 * MfrmVideoPlayDelegate, usually tagged with the window selected in VideoScreenView. State the
 * delegate pushes back (play status, sound, talk, record, definition, alarm output) redraws icons
 * and enables or disables buttons in both layouts. toLand and toPort close popups and move the
 * shared MiddleMenuView between the portrait middle area and the landscape right panel. Landscape
 * floating bars hide themselves through a single Timer that posts back to the UI thread.
 */
package com.mobile.device.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.AlarmOutMsg;
import com.mobile.common.po.VideoParam;
import com.mobile.common.util.AppVersionInfoUtils;
import com.mobile.common.util.CheckWgVersionUtil;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.HwDecoderUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.MaxLimitTextWatcher;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.pt.videoplay.PT_VideoParamSettingView;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**视频播放主界面*/
public class MfrmVideoPlay extends BaseView implements VideoScreenView.VideoScreenViewDelegate, MiddleMenuView.MiddleMenuDelegate, MdlgSplitScreenView.MdlgSplitScreenViewDelegate, MdlgSettingStreamView.MdlgSettingStreamViewDelegate, MdlgFavoriteView.MdlgFavoriteViewDelegate,
        VideoParamSettingView.VideoParamSettingViewDelegate,MdlgCustomStreamView.MdlgCustomStreamViewDelegate, HorVideoParamSettingView.HorVideoParamSettingViewDelegate, MdlgHorSplitScreenView.HorMdlgSplitScreenViewDelegate, MdlgTalkTypeView.MdlgTalkTypeViewDelegate, MdlgHorTalkTypeView.MdlgHorTalkTypeViewDelegate, MdlgShowCaptureView.MdlgShowPictureViewDelegate,MfrmPTZRockerView.MfrmPTZRockerViewDelegate,MyHorizontalScrollView.MyHorizontalScrollDelegate,MdlgCutVideoView.MdlgCutVideoDelegate,MdlgMenuList.OnItemClickListener,MdlgHorCutVideoView.MdlgHorCutVideoDelegate,MdlgDefinitionView.MdlgDefinitionViewDelegate,MdlgAlarmOutputView.MdlgAlarmOutputViewDelegate,VideoPresettingSettingView.VideoPresettingSettingViewDelegate,MdlgTianTalkView.MdlgTianTalkDelegate,HorVideoTianTalkView.HorVideoTianTalkViewDelegate {

    /**
     * Delay before the landscape floating bars hide themselves. changeLevitationView restarts a
     * Timer with this value each time it shows the bars, and onClickChangeLevitationView restarts
     * one when the bottom bar is already up.
     */
    private static final int TIME_HOR_LEVITATION = 10 * 1000; // 10s
    /**文本显示*/
    private TextView textTV;
    /**文本显示*/
    private TextView hostNameTextView;
    /**收藏夹分组*/
    protected List<FavouriteGroup> list;
    /**菜单*/
    private ImageView videoPlayMenuImgBtn;
    /*收藏夹弹窗 */
    protected MdlgFavoriteView mdlgFavoriteView;
    /**菜单列表*/
    private MdlgMenuList menuList;
    /**收藏列表*/
    private ImageButton favorteItemImgBtn;
    /***************底层布局*************************/
    /**收藏*/
    private ImageView favoriteImgBtn;
    /**截图*/
    private ImageView catchpictureImg;
    /**录像*/
    private ImageView recordImg;
    /**声音*/
    private ImageView soundImg;
    /**对讲*/
    private ImageView talkImg;
    /**云台*/
    private ImageView ptzImg;
    /**视屏清晰度*/
    private ImageView definitionImg;
    /**图像区域 surfaceView*/
    protected VideoScreenView videoScreenView;
    /**分屏布局*/
    private MdlgSplitScreenView dlgSplitScreenView;
    /**设置码流布局*/
    private MdlgSettingStreamView dlgSettingStreamView;
    /**自定义码流布局*/
    private MdlgCustomStreamView dlgCustomStreamView;
    /**预览参数布局*/
    private VideoParamSettingView videoParamSettingView;
    /**
     * Portrait popup for colour and preview parameters. initSetVideoParam picks
     * PT_VideoParamSettingView or VideoParamSettingView by build type. setVideoParam fills it
     * while the screen is taller than wide.
     */
    private VideoParamSettingView dlgShowVideoParamView;
    /**
     * Shared popup for preset and cruise lists. setPresetting fills it with 64 entries and
     * setCruise with 8. Orientation changes and hidePtzView close it.
     */
    private VideoPresettingSettingView dlgVideoParamPresettingView;
    /**云台布局*/
    private MfrmPTZRockerView mfrmPTZRockerView;
    /**左侧控制栏*/
    private MiddleMenuView middleMenuView;
    /**视频播放底部菜单布局*/
    private RelativeLayout bottomMenuRL;
    /**顶部布局*/
    private RelativeLayout titleMenuRL;

    /**
     * Title-area bar shown while a video window is being dragged. onMoveUpDestroy shows it with
     * one of two backgrounds in place of the favorite and menu buttons, and hides it again.
     */
    private ImageView deleteChennalIV;
    private RelativeLayout deleteChennalRL;
    /**底层菜单*/
    protected RelativeLayout videoplayHrBottomMenu;
    private LinearLayout linearlayout;
    private LinearLayout videoMiddleParamSettingLl,layoutMiddleMenuLl,layoutMiddlePtzLl,layoutMiddleParamSetting;
    /**需要操作的host*/
    private Host host;
    /**列表*/
    private List<Host> hosts;

    /*横屏界面*/
    /**头部布局*/
    private RelativeLayout horheadRL;
    /**横屏底层菜单*/
    private RelativeLayout horbottomRL;
    /**云台布局*/
    private RelativeLayout horPtzView;
    /**
     * Middle strip of the landscape floating controls. showLevitationView and hideLevitationView
     * switch it together with the head and bottom bars.
     */
    private LinearLayout horMiddleLL;
    /***图片*/
    private ImageButton playBackImgBtn,horCatchpictureImg;
    private ImageView backImg;
    private ImageView exitFullScreenViewImg,horDisconnectImg;
    private ImageView horHostListImg, horPartScreenImg, horRecordImg, horSoundImg, horTalkImg, horColorImg , horClarityImg , horPtzImg, horAlarmOutputImg;
    private  ImageView updateFlagImg;
    /***分屏布局*/
    private MdlgHorSplitScreenView horDlgSplitScreenView;
    /** 对讲布局 */
    private MdlgTalkTypeView dlgTalkTypeView;
    private MdlgHorTalkTypeView dlgHorTalkTypeView;
    /**抓拍缩略图*/
    private MdlgShowCaptureView dlgShowCaptureView;
    /**底部右侧菜单*/
    private LinearLayout horRightLL;
    /**
     * Landscape colour and parameter panel. It is null until showHorVideoParamSetting builds it.
     * After that, setVideoParam and setVideoParamCircleProgressBarViews use it while the screen is
     * wider than tall.
     */
    private HorVideoParamSettingView horVideoParamSettingView;
    /**
     * Landscape talk panel built by showHorTianTalk. onClickHorTianTouchClosePop drops the
     * reference when the panel closes.
     */
    private HorVideoTianTalkView horVideoTianTalkView;
    /**圆形进度条*/
    public CircleProgressBarView circleProgressBarView;

    /**
     * Set by the landscape PTZ button and by toLand and toPort, flipped by changePtzViewState and
     * read through getPtzViewState. No view is changed by this flag here.
     */
    private boolean changePtzViewFlag;
    /**声音状态*/
    private boolean isSoundState = false;
    /**对讲状态*/
    private boolean isTalkState = true;
    /**是否查看视频参数*/
    private boolean isShowVideoParam = false;

    /**为了得到横竖屏切换刷新控件列表的方法回调，但是该方法回调有时候会有点延迟，所以通过变量触发操作*/
   private boolean isUpdate=false;
    /**
     * Flipped by either record button before the delegate is told. setRecordState then overwrites
     * it with the result the delegate reports, so the next tap starts from the real state.
     */
    private boolean isRecordState;
    /**上一次点击声音按钮的时间*/
    private long lastTimeOfTheSound = -1;
    /**
     * Minimum gap in milliseconds between accepted taps, checked by checkTimeOfTheSoundClick. The
     * same check guards the sound buttons and the landscape PTZ button.
     */
    private static final long THE_SOUND_STATUS_TIMES = 500;
    /**保存之前同步哪个窗口*/
    private int indexTemp;
    /**布局设置Timer*/
    private Timer levitationBtnTimer;
    /**
     * True from showCaptureThumbnaiView until hidePopupWindow, so setCaptureView, toLand and
     * toPort only reposition a thumbnail that is actually shown.
     */
    private boolean isShowCapture = false;
    /**
     * Mirrors the landscape and middle-menu connect icon, set through
     * setDisConnectAndReconnectImg. onClickDisConnectAndReconnectAll reads it: false means the tap
     * reconnects all windows, true means it disconnects them.
     */
    private boolean isDisconnect = false;
    /**当前方向*/
    private int curOrientation = -1;
    private boolean isOpen;
    /**
     * Portrait popup for switching channels left and right. showCutButton hides any earlier
     * instance and builds a new one on each call.
     */
    private MdlgCutVideoView cutVideoView;
    /**
     * Landscape counterpart of cutVideoView, rebuilt on each showHorCutButton call after the old
     * one is hidden.
     */
    private MdlgHorCutVideoView cutHorVideoView;
    /**
     * Portrait talk popup. showTianTalkView creates it on first use and keeps it from then on.
     */
    private MdlgTianTalkView mdlgTianTalkView;
    /**定位提示*/
    private ImageView videoPlayLeftTipImg,videoPlayRightTipImg;
    /**滚动view*/
    private MyHorizontalScrollView videoPlayBottomHsv;
    /**底层linear*/
    private LinearLayout videoPlayBottomLl,videoPlayCatchPictureLl,videoPlaySoundLl,videoPlayTalkLl,videoPlayRecordLl,videoPlayDefinitionLl,videoPlayPTZLl,videoPlayColorLl,videoPlayAlarmOutputLl;
    /**底层文字*/
    private TextView videoPlayCatchPictureText,videoPlaySoundText,videoPlayTalkText,videoPlayRecordText,videoPlayDefinitionText,videoPlayPTZText,videoPlayColorText,videoPlayAlarmOutputText;
    /**底层图标*/
    private ImageView videoPlayColorImg,alarmOutpuImg;
    /**
     * Portrait definition popup opened by showDefinitionDlg. It is also the target of
     * showStreamParam when the screen is in portrait.
     */
    private MdlgDefinitionView mdlgDefinitionView;

    /**
     * The last rename dialog is kept so toLand and toPort can dismiss it and close the soft
     * keyboard on its field.
     */
    private AlertDialog modifyFavoriteGroupNameDialog;
    private EditText modifyFavoriteGroupNameEditText;
    /**报警输出*/
    private MdlgAlarmOutputView alarmOutputView;

    /**
     * Makes the over-nine-windows tip appear only on the first switch to 16 windows during the
     * life of this view.
     */
    private boolean alreadyTipsSpility = false;

    /**
     * Keeps the attribute set so that MiddleMenuView and each new MfrmPTZRockerView can be built
     * with it later.
     */
    public MfrmVideoPlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs=attrs;
    }
    protected AttributeSet attrs;

    /**
     * Inflates the layout into this view and adds a global-layout listener. The listener refreshes
     * the channel list once after toLand or toPort has set isUpdate.
     */
    @Override
    protected void setInflate() {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
        	view = inflater.inflate(R.layout.fragment_videoplay, this);
        }catch (Exception e){
            e.printStackTrace();
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 横竖屏切换后刷新通道列表布局
             if(isUpdate){
                 middleMenuView.updateChannelLayout();
                // Clearing the flag makes the refresh one-shot per rotation; later layout passes
                // fall through without touching the channel list.
                isUpdate=false;
             }
            }
        });
    }

    /**
     * Takes the Host from the first argument; a null argument array leaves host as it was. host is
     * used later by showCustomStream and by the cruise version checks.
     */
    @Override
    public void initData(Object... data) {
        if (data != null)
            host = (Host) data[0];
    }

    /**
     * Finds views and builds popups in an order that later calls rely on. initBottomView needs the
     * bottom items found first. showMiddleMenuViews runs before initSetStreamView and
     * initHorMenuViews, so its null checks on horRightLL and the stream popups are what let it run
     * here. setSplitScreenViewImg needs horPartScreenImg from initHorMenuViews.
     */
    @Override
    protected void initViews() {
        list = new ArrayList<FavouriteGroup>();
        textTV = (TextView) view.findViewById(R.id.txt_title_menu);
        textTV.setText(R.string.main_menu_live_preview);
        /*menu*/
        menuList = new MdlgMenuList(context);
        /*竖屏对应控件*/
        favoriteImgBtn = (ImageView) findViewById(R.id.img_title_favoriteitem);

        deleteChennalRL = (RelativeLayout) findViewById(R.id.title);
        deleteChennalIV = (ImageView) findViewById(R.id.img_videoplay_delete);
        deleteChennalRL.setVisibility(View.GONE);
        deleteChennalRL.setOnClickListener(this);

        linearlayout = (LinearLayout) findViewById(R.id.linear_videoplay);
        videoMiddleParamSettingLl = (LinearLayout) findViewById(R.id.layout_video_middle_paramsetting);

        videoplayHrBottomMenu = (RelativeLayout) findViewById(R.id.device_videoplay_hor_bottommenu);
        horMiddleLL = (LinearLayout) findViewById(R.id.linear_hor_middle);
        horCatchpictureImg = (ImageButton) findViewById(R.id.img_hor_catchpicture);

        videoPlayMenuImgBtn = (ImageView) findViewById(R.id.img_title_menu);

        videoScreenView = (VideoScreenView) view.findViewById(R.id.device_video_videoscreenview);
        // The portrait video area is full width at 4:3. For example, a 1080 px wide screen gives a
        // height of 1080 × 3 / 4 = 810 px. setNomalView restores the same size.
        videoScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context) * 3 / 4);
        videoScreenView.setDelegate(this);
        /*分屏*/
        dlgSplitScreenView = new MdlgSplitScreenView(context);
        dlgSplitScreenView.setDelegate(this);
        horDlgSplitScreenView = new MdlgHorSplitScreenView(context);
        horDlgSplitScreenView.setDelegate(this);
        /*码流清晰度*/
        mdlgDefinitionView = new MdlgDefinitionView(context);
        mdlgDefinitionView.setDelegate(this);
        /*云台操作*/
        ptzImg = (ImageView) findViewById(R.id.img_ptz_control);
        layoutMiddleMenuLl = (LinearLayout)findViewById(R.id.layout_video_middle_menu);
        layoutMiddlePtzLl = (LinearLayout)findViewById(R.id.layout_video_middle_ptzmenu);
        layoutMiddleParamSetting = (LinearLayout)findViewById(R.id.layout_video_middle_paramsetting);

        catchpictureImg = (ImageView) findViewById(R.id.img_catchpicture);
        recordImg = (ImageView) findViewById(R.id.img_record);
        soundImg = (ImageView) findViewById(R.id.img_sound);
        talkImg = (ImageView) findViewById(R.id.img_talk);
        definitionImg = (ImageView) findViewById(R.id.img_definition);

        videoPlayBottomHsv=(MyHorizontalScrollView)findViewById(R.id.videoplay_bottom_Hsv);
        videoPlayBottomHsv.setMyHorizontalScrollView(this);

        videoPlayTalkLl = (LinearLayout)findViewById(R.id.ll_talk);
        videoPlayCatchPictureLl = (LinearLayout)findViewById(R.id.ll_catchpicture);
        videoPlayRecordLl = (LinearLayout)findViewById(R.id.ll_record);
        videoPlayPTZLl = (LinearLayout)findViewById(R.id.ll_ptz_control);
        videoPlaySoundLl = (LinearLayout)findViewById(R.id.ll_sound);
        videoPlayBottomLl =(LinearLayout)findViewById(R.id.videoplaybottom);
        videoPlayLeftTipImg = (ImageView)findViewById(R.id.img_bottom_left_tip);
        videoPlayRightTipImg = (ImageView)findViewById(R.id.img_bottom_right_tip);
        videoPlayCatchPictureText = (TextView)findViewById(R.id.text_catchpicture);
        videoPlaySoundText = (TextView)findViewById(R.id.text_sound);
        videoPlayPTZText = (TextView)findViewById(R.id.text_ptz_control);
        videoPlayTalkText = (TextView)findViewById(R.id.text_talk);
        videoPlayRecordText = (TextView)findViewById(R.id.text_record);
        videoPlayColorImg = (ImageView)findViewById(R.id.img_color);
        videoPlayColorLl = (LinearLayout)findViewById(R.id.ll_color);
        videoPlayColorText = (TextView)findViewById(R.id.text_color);
        videoPlayDefinitionLl = (LinearLayout)findViewById(R.id.ll_definition);
        videoPlayDefinitionText = (TextView)findViewById(R.id.text_definition);

        videoPlayAlarmOutputLl = (LinearLayout)findViewById(R.id.ll_alarm_output);
        alarmOutpuImg = (ImageView)findViewById(R.id.img_alarm_output);
        videoPlayAlarmOutputText = (TextView)findViewById(R.id.txt_alarm_output);
        initBottomView();

        dlgVideoParamPresettingView = new VideoPresettingSettingView(context);
        dlgVideoParamPresettingView.setDelegate(this);
        /*竖屏设备列表*/
        middleMenuView = new MiddleMenuView(context,attrs);
        middleMenuView.setDelegate(this);
        hostNameTextView = (TextView) findViewById(R.id.host_name_textview);
        hostNameTextView.setVisibility(View.GONE);

        dlgTalkTypeView = new MdlgTalkTypeView(context);
        dlgTalkTypeView.setDelegate(this);

        /*横屏对讲*/
        dlgHorTalkTypeView = new MdlgHorTalkTypeView(context);
        dlgHorTalkTypeView.setDelegate(this);

        dlgShowCaptureView = new MdlgShowCaptureView(context);
        dlgShowCaptureView.setDelegate(this);
        /*竖屏初始化*/
        showMiddleMenuViews();
        initSetStreamView(); // 码流设置的
        initSetVideoParam(); // 预览参数设置的
        initHorMenuViews(); // 横屏的
        titleMenuRL = (RelativeLayout) findViewById(R.id.relativelay_title_menu);
        bottomMenuRL = (RelativeLayout) findViewById(R.id.layout_bottom);
        updateFlagImg=(ImageView)findViewById(R.id.img_update_flag);
        circleProgressBarView=(CircleProgressBarView)findViewById(R.id.circleProgressBarView);

        // The middle-menu split icon and the landscape split icon both start from the screen count
        // that AppVersionInfoUtils reports.
        middleMenuView.setSplitScreenViewImg(AppVersionInfoUtils.getScreenNum(context));
        setSplitScreenViewImg(AppVersionInfoUtils.getScreenNum(context));
    }


    /**
     * Gives all eight bottom items one width, so that five fit across the screen less 60 dp and
     * the rest scroll. At 1080 px wide and density 3, (1080 − 180) / 5 = 180 px each, 1440 px in
     * all. The items start disabled until the status setters or setBottomClick enable them.
     */
    private void initBottomView(){
        int width = (ScreenUtils.getScreenWidth(InitApplication.getInstance())-DensityUtil.dip2px(context,60))/5;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        videoPlayCatchPictureLl.setLayoutParams(linearParams);
        videoPlayTalkLl.setLayoutParams(linearParams);
        videoPlaySoundLl.setLayoutParams(linearParams);
        videoPlayPTZLl.setLayoutParams(linearParams);
        videoPlayRecordLl.setLayoutParams(linearParams);
        videoPlayColorLl.setLayoutParams(linearParams);
        videoPlayDefinitionLl.setLayoutParams(linearParams);
        videoPlayAlarmOutputLl.setLayoutParams(linearParams);
        videoPlayCatchPictureLl.setEnabled(false);
        videoPlayTalkLl.setEnabled(false);
        videoPlaySoundLl.setEnabled(false);
        videoPlayPTZLl.setEnabled(false);
        videoPlayRecordLl.setEnabled(false);
        videoPlayColorLl.setEnabled(false);
        videoPlayAlarmOutputLl.setEnabled(false);
        videoPlayDefinitionLl.setEnabled(false);
    }

    /**
     * Labels under the bottom icons and in the talk panels show only when isCn is true. The two
     * talk-type popups get the flag directly. The talk panels change only if they already exist.
     */
    public void setAreaView( boolean isCn){
        if(dlgHorTalkTypeView!=null)
            dlgHorTalkTypeView.showText(isCn);
        if(dlgTalkTypeView!=null)
            dlgTalkTypeView.showText(isCn);
        if(isCn){
            videoPlayColorText.setVisibility(View.VISIBLE);
            videoPlayTalkText.setVisibility(View.VISIBLE);
            videoPlaySoundText.setVisibility(View.VISIBLE);
            videoPlayPTZText.setVisibility(View.VISIBLE);
            videoPlayRecordText.setVisibility(View.VISIBLE);
            videoPlayCatchPictureText.setVisibility(View.VISIBLE);
            videoPlayDefinitionText.setVisibility(View.VISIBLE);
            videoPlayAlarmOutputText.setVisibility(View.VISIBLE);
            if(mdlgTianTalkView!=null){
                mdlgTianTalkView.showText();
            }
            if(horVideoTianTalkView!=null){
                horVideoTianTalkView.showText();
            }
        }else{
            videoPlayColorText.setVisibility(View.GONE);
            videoPlayTalkText.setVisibility(View.GONE);
            videoPlaySoundText.setVisibility(View.GONE);
            videoPlayPTZText.setVisibility(View.GONE);
            videoPlayRecordText.setVisibility(View.GONE);
            videoPlayCatchPictureText.setVisibility(View.GONE);
            videoPlayDefinitionText.setVisibility(View.GONE);
            videoPlayAlarmOutputText.setVisibility(View.GONE);
            if(mdlgTianTalkView!=null){
                mdlgTianTalkView.hideText();
            }
            if(horVideoTianTalkView!=null){
                horVideoTianTalkView.hideText();
            }
        }
    }
    /**
     * Forwards the flag to the title menu popup, which shows or hides its share row.
     */
    public void setShareView(boolean isShow){
        menuList.setLlShareView(isShow);
    }

    /**
     * Routes these taps to onClickListener, so it relies on initViews having found every view
     * first. The title bar gets a null listener.
     */
    @Override
    protected void addListener() {
        titleMenuRL.setOnClickListener(null);
        favoriteImgBtn.setOnClickListener(this);
        horHostListImg.setOnClickListener(this);
        horPartScreenImg.setOnClickListener(this);
        horRecordImg.setOnClickListener(this);
        horSoundImg.setOnClickListener(this);
    	horTalkImg.setOnClickListener(this);
        exitFullScreenViewImg.setOnClickListener(this);
        horClarityImg.setOnClickListener(this);
    	horColorImg.setOnClickListener(this);
        horAlarmOutputImg.setOnClickListener(this);
        horPtzImg.setOnClickListener(this);
        playBackImgBtn.setOnClickListener(this);
        backImg.setOnClickListener(this);
        favorteItemImgBtn.setOnClickListener(this);
        horCatchpictureImg.setOnClickListener(this);
        horDisconnectImg.setOnClickListener(this);
        //menu 的菜单点击事件
        menuList.setOnItemClickListener(this);
        layoutMiddleMenuLl.setOnClickListener(this);

        videoPlayCatchPictureLl.setOnClickListener(this);
        videoPlayTalkLl.setOnClickListener(this);
        videoPlaySoundLl.setOnClickListener(this);
        videoPlayPTZLl.setOnClickListener(this);

        videoPlayRecordLl.setOnClickListener(this);
        videoPlayColorLl.setOnClickListener(this);
        videoPlayDefinitionLl.setOnClickListener(this);
        videoPlayAlarmOutputLl.setOnClickListener(this);

    }

    /**
     * Dispatches by view id. Most cases read the selected window from VideoScreenView and forward
     * it to the delegate. Several portrait and landscape buttons share the same handling with
     * different gates.
     */
    @Override
    protected void onClickListener(View view) {
        switch (view.getId()){
            //弹出菜单列表.
            case R.id.img_title_favoriteitem:
                // Drops the menu below the title bar at the title height plus the system status
                // bar height minus 10 dp. For the IR country code it anchors at the top-start
                // corner instead of top-end.
                int gravity = Gravity.TOP | Gravity.END;
                if(getResources().getConfiguration().locale.getCountry().equals("IR")){
                    gravity = Gravity.TOP | Gravity.START;
                }
                menuList.showAtLocation(view,gravity,0,titleMenuRL.getHeight()
                        + getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"))
                        - DensityUtil.dip2px(context,10));
                break;
            // Landscape capture button. It forwards the selected window the same way as the
            // portrait ll_catchpicture case.
            case R.id.img_hor_catchpicture:
                if(delegate instanceof MfrmVideoPlayDelegate){
                    ((MfrmVideoPlayDelegate)delegate).onClickCatchPicture(videoScreenView.getCurSelectScreenNum());
                }
                break;
            case R.id.img_video_hor_back:
                ((MfrmVideoPlayDelegate)delegate).onClickExitFullScreen();
                break;
            //横屏我的收藏.
            case R.id.img_video_hor_favoriteitem:
                // A fresh favorites popup is built on each open and filled from the list the
                // delegate returns. In landscape it is anchored to the bottom bar with full screen
                // height, one third of the width, and offset 50 dp up.
                initFavoriteCollection();
                if(delegate instanceof MfrmVideoPlayDelegate){
                    list = ((MfrmVideoPlayDelegate)delegate).onClickFavouriteBtn();
                    //此处的高度和宽度需要用正确的大小
                    mdlgFavoriteView.showPopWindow(videoplayHrBottomMenu, ScreenUtils.getScreenHeight(context), ScreenUtils.getScreenWidth(context)/3,DensityUtil.dip2px(context,-50),list);
                }
                break;
            case R.id.img_video_hor_disconnect:
                onClickDisConnectAndReconnectAll();
                break;

            case R.id.ll_catchpicture:
                if(delegate instanceof MfrmVideoPlayDelegate){
                    ((MfrmVideoPlayDelegate)delegate).onClickCatchPicture(videoScreenView.getCurSelectScreenNum());
                }
                break;
            //点击对讲
            case R.id.ll_talk:
                // isTalkState tells the delegate whether this tap starts or stops talk.
                // setTalkStatus later sets it from the result.
                if(delegate instanceof MfrmVideoPlayDelegate){
                    ((MfrmVideoPlayDelegate)delegate).onClickTalk(videoScreenView.getCurSelectScreenNum(),isTalkState);
                }
                break;
            //点击声音
            case R.id.ll_sound:
                // The delegate hears of the new state only when checkTimeOfTheSoundClick accepts
                // the tap. setSoundClickAble later rewrites the flag from the real sound state.
                isSoundState = !isSoundState;
                boolean isSuccess = checkTimeOfTheSoundClick();
                if(isSuccess){
                    if(delegate instanceof MfrmVideoPlayDelegate){
                        ((MfrmVideoPlayDelegate)delegate).onClickSound(isSoundState,videoScreenView.getCurSelectScreenNum());
                    }
                }
                break;
           //点击云台
            case R.id.ll_ptz_control: {
                // After the delegate confirms PTZ support, a new rocker replaces the old one and
                // zoom is closed. PTZControl then toggles PTZ mode in VideoScreenView. If PTZ ends
                // up open, the rocker labels follow the locale from AreaUtils.
                boolean checkNewPtzEnable =((MfrmVideoPlayDelegate)delegate).checkPtzEnable();
                if(!checkNewPtzEnable){
                    T.showShort(context,getResources().getString(R.string.device_not_support));
                    return;
                }
                if(mfrmPTZRockerView!=null)
                    mfrmPTZRockerView=null;
                mfrmPTZRockerView = new MfrmPTZRockerView(context,attrs);
                mfrmPTZRockerView.setDelegate(this);
                videoScreenView.closeZoomBig();
                videoScreenView.PTZControl();
                if(isPtzOpen()){
                    if(AreaUtils.isCN())
                        hideControlText(true);
                    else
                        hideControlText(false);
                }
                break;
            }
            //点击码流.
            case R.id.ll_definition:
                // The definition popup opens only in single-window mode, and only when the
                // window's online status is neither 0 nor 4. In split mode a toast explains the
                // limit instead.
                if(videoScreenView.getScreenCount() == 1){
                    if(videoScreenView.getVideoplayOnline()!= 0 && videoScreenView.getVideoplayOnline()!= 4){
                        showDefinitionDlg();
                    }
                }else{
                    T.showShort(context,R.string.video_set_definition_astrict);
                }
                break;
            //录像
            case R.id.ll_record:
                // The flag flips first so the delegate receives the requested state.
                // setRecordState then writes back the state the delegate reports.
                isRecordState = !isRecordState;
                if(delegate instanceof MfrmVideoPlayDelegate){
                    ((MfrmVideoPlayDelegate)delegate).onClickRecord(isRecordState,videoScreenView.getCurSelectScreenNum());
                }
                break;
            // 颜色设置和预览参数设置
            case R.id.ll_color:
                onClickVideoParamSetting();
                break;
            //点击报警输出
            case R.id.ll_alarm_output:
                // Alarm output is requested only when the selected window's status is not 0. The
                // portrait bar passes 1 as the second argument and the landscape button passes 2.
                if(videoScreenView.getVideoplayOnline()!= 0){
                    int port =1;
                    if(delegate instanceof MfrmVideoPlayDelegate){
                        ((MfrmVideoPlayDelegate)delegate).onClickAlarmOutPut(getCurSelectScreenNum(),port);
                    }
                }
                break;
            // Moves the shared MiddleMenuView into the landscape right panel and shrinks the video
            // to make room. setUpdate asks the menu to refresh its list.
            case R.id.img_video_hor_hostlist:
                showHorRightMenuViews(); // 横竖屏的左右边栏区分
                showHorRightView();
                middleMenuView.setUpdate(true);
                break;
            case R.id.img_video_hor_partscreen:
                if(!videoScreenView.getIsPTZOpen()){
                    changeLevitationView();
                }else {
                    videoScreenView.hideLevitation();
                }

                changeLevitationView();

                // Places the split popup above the bottom bar. At 2340 px wide and density 3:
                // (2340 − 75) / 9 = 251 and x = 48 + 251 × 8 = 2056 px. For IR: (2340 − 120) / 9 =
                // 246 and x = 30 + 246 × 2 = 522 px. y lifts the popup by the bar height plus 220
                // dp.
                int number = (ScreenUtils.getScreenWidth(context)- DensityUtil.dip2px(context,25))/9;
                int x = DensityUtil.dip2px(context,16)+number*8;
                if(getResources().getConfiguration().locale.getCountry().equals("IR")){
                    int number1 = (ScreenUtils.getScreenWidth(context)- DensityUtil.dip2px(context,40))/9;
                    x = DensityUtil.dip2px(context,10)+number1*2;
                }
                horDlgSplitScreenView.showHorPartScreen(horbottomRL, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, x,-horbottomRL.getHeight()-DensityUtil.dip2px(context,220));
                break;
            case R.id.img_video_hor_record:
                isRecordState = !isRecordState;
                if(delegate instanceof MfrmVideoPlayDelegate){
                    ((MfrmVideoPlayDelegate)delegate).onClickRecord(isRecordState,videoScreenView.getCurSelectScreenNum());
                }
                break;
            case R.id.img_video_hor_sound:
                isSoundState = !isSoundState;
                boolean isSuccessHor = checkTimeOfTheSoundClick();
                if(isSuccessHor){
                    if(delegate instanceof MfrmVideoPlayDelegate){
                        ((MfrmVideoPlayDelegate)delegate).onClickSound(isSoundState,videoScreenView.getCurSelectScreenNum());
                    }
                }
                break;
            case R.id.img_video_hor_talk:
                if(delegate instanceof MfrmVideoPlayDelegate){
                    ((MfrmVideoPlayDelegate)delegate).onClickTalk(videoScreenView.getCurSelectScreenNum(),isTalkState);
                }
                break;
            // Landscape definition needs a single window and a status other than 0; the delegate
            // decides what to show next. In split mode a toast explains the limit.
            case R.id.img_video_hor_clarity:
                if (videoScreenView.getScreenCount() == 1) {
                    if (videoScreenView.getVideoplayOnline() != 0) {
                        ((MfrmVideoPlayDelegate)delegate).onClickSetDefinition(videoScreenView.getCurSelectScreenNum());
                    }
                } else {
                    T.showShort( context, R.string.video_set_definition_astrict );
                }
                break;
            // The colour panel opens only at status 2. It replaces the right-panel content,
            // shrinks the video, and marks colour adjustment as on both in VideoScreenView and in
            // the delegate.
            case R.id.img_video_hor_color:
                if (videoScreenView.getVideoplayOnline() == 2) {
                    showHorVideoParamSetting();
                    showHorRightView();
                    videoScreenView.setColorAdjustStatus(true);
                    (( MfrmVideoPlayDelegate) delegate).setIsOpenVideoParam(true);
                }
                break;
            case R.id.img_video_hor_ptz:
                // This shares the sound debounce timestamp, so a PTZ tap within 500 ms of a sound
                // or PTZ tap is ignored. With status 2 and delegate support, the rocker fills the
                // right panel, the video shrinks to two thirds, PTZ is toggled, and the floating
                // bars end hidden.
                boolean isSuccessPtz = checkTimeOfTheSoundClick();
                if(isSuccessPtz){
                    if (videoScreenView.getVideoplayOnline() == 2) {
                        boolean checkNewPtzEnable =((MfrmVideoPlayDelegate)delegate).checkPtzEnable();
                        if(!checkNewPtzEnable){
                            T.showShort(context,getResources().getString(R.string.device_not_support));
                            return;
                        }
                        changePtzViewFlag=true;
                        videoScreenView.closeZoomBig();
                        horPtzView();
                        showHorPtzControlView();
                        videoScreenView.PTZControl();
                        changeLevitationView();
                        (( MfrmVideoPlayDelegate) delegate).setPTZIsOpen(true);
                        hideLevitationView();
                        if(isPtzOpen()){
                            if(AreaUtils.isCN())
                                hideControlText(true);
                            else
                                hideControlText(false);
                        }
                    }
                }
                break;
            // Only runs at status 2. It passes 2 as the second argument so the delegate can tell
            // it came from the landscape button, not the portrait bar.
            case R.id.img_hor_alarm_output:
                if (videoScreenView.getVideoplayOnline() == 2) {
                    int alarmOutPutPort = 2;
                    if(delegate instanceof MfrmVideoPlayDelegate){
                        ((MfrmVideoPlayDelegate)delegate).onClickAlarmOutPut(getCurSelectScreenNum(),alarmOutPutPort);
                    }
                }
                break;
            case R.id.img_video_hor_playback:
                ((MfrmVideoPlayDelegate)delegate).onHorClickRemotePlay();
                break;
            case R.id.img_hor_video_play_fullscreen:
            		 ((MfrmVideoPlayDelegate)delegate).onClickExitFullScreen();
                break;
            case R.id.img_video_remoteplay:
                if(delegate instanceof MfrmVideoPlayDelegate){
                    ((MfrmVideoPlayDelegate)delegate).onClickRemotePlay();
                }
                break;
            default:
                break;
        }
    }

    public int getVideoplayOnline(int index){
        return  videoScreenView.getVideoplayOnline(index);
    }

    /**
     * Shows the definition popup over the video area, as tall as the middle menu and full width.
     */
    public void showDefinitionDlg(){
        int alphaHeight =layoutMiddleMenuLl.getHeight();
        mdlgDefinitionView.showDefinitionView( videoScreenView,alphaHeight,ViewGroup.LayoutParams.MATCH_PARENT,0,0);
    }

    @Override
    public void setOnItemClick(View view) {
        // Handles rows of the title menu; each branch closes the menu. The favorites row also
        // closes PTZ through onClickClose after opening the favorites popup.
        switch (view.getId()) {
            case R.id.ll_videoplay_menulist_scan:// 二维码
                if (delegate instanceof MfrmVideoPlayDelegate) {
                    ((MfrmVideoPlayDelegate) delegate).onClickQrcode();
                }
                menuList.dismiss();
                break;
            case R.id.ll_videoplay_menulist_share:// 分享
                if (delegate instanceof MfrmVideoPlayDelegate) {
                    ((MfrmVideoPlayDelegate) delegate).share2Public(getCurSelectScreenNum());
                }
                menuList.dismiss();
                break;
            case R.id.ll_videoplay_menulist_favorites: // 收藏
                initFavoriteCollection();
                int alphaHeight =layoutMiddleMenuLl.getHeight();
                if (delegate instanceof MfrmVideoPlayDelegate) {
                    list = ((MfrmVideoPlayDelegate) delegate).onClickFavouriteBtn();
                    //此处的高度和宽度需要用正确的大小
                    mdlgFavoriteView.showPopWindow(videoScreenView, alphaHeight, ScreenUtils.getScreenWidth(context), 0, list);

                }
                menuList.dismiss();
                onClickClose();
                break;
            default:
                break;
        }
    }

    public boolean getPtzViewState(){
        return changePtzViewFlag;
    }

    /**
     * Only flips the flag; callers read it back through getPtzViewState.
     */
    public void changePtzViewState(){
        changePtzViewFlag=!changePtzViewFlag;
    }
    /**获取屏幕个数*/
    public int getScreenNum() {
        return videoScreenView.getScreenCount();
    }


	public void setTalkEnable(boolean talkEnable) {
		if (talkEnable)
			talkImg.setEnabled(true);
		else
			talkImg.setEnabled(false);
	}

    /**
     * 防止声音按钮多次快速点击导致的音频问题
     * @return true可以操作, false不可以操作
     */
    private boolean checkTimeOfTheSoundClick(){
       long netTimeOfTheSound = System.currentTimeMillis();
        // The timestamp is refreshed even on rejection, so taps keep being refused while they come
        // less than 500 ms apart. After an accepted tap, taps at +300, +700 and +1300 ms give
        // reject, reject (a 400 ms gap) and accept (a 600 ms gap).
        if(netTimeOfTheSound - lastTimeOfTheSound > THE_SOUND_STATUS_TIMES){
            lastTimeOfTheSound = netTimeOfTheSound;
            return true;
        }else{
            lastTimeOfTheSound = netTimeOfTheSound;
            return false;
        }
    }

    /**
     * Returns 0 before the middle area exists. Popups use this height so they cover the area below
     * the video.
     */
    public int getMiddleMenuView(){
        return layoutMiddleMenuLl != null ? layoutMiddleMenuLl.getHeight() : 0 ;
    }
	
	
	  public int GetVideoPlayMiddleScrenViewHeight(){
		    return layoutMiddleMenuLl.getHeight();
	    }
	
		public boolean isSoundOpen() {
			return isSoundState;
		}

		/**
		 * Builds a new landscape parameter panel on each call, replacing the right-panel content,
		 * then asks the delegate for the selected window's parameters. Callers also show the panel
		 * with showHorRightView, as the img_video_hor_color case does.
		 */
		public void showHorVideoParamSetting() {
        horVideoParamSettingView = new HorVideoParamSettingView(context);
        horVideoParamSettingView.setDelegate(this);
        horRightLL.removeAllViews();
        horRightLL.addView(horVideoParamSettingView);
        ((MfrmVideoPlayDelegate)delegate).getVideoParam(videoScreenView.getCurSelectScreenNum());
    }

    /**
     * Replaces the right-panel content with a new talk panel, shows it with the video shrunk to
     * two thirds, and hides the floating bars.
     */
    public void showHorTianTalk(){
        horVideoTianTalkView = new HorVideoTianTalkView(context);
        horVideoTianTalkView.setDelegate(this);
        horRightLL.removeAllViews();
        horRightLL.addView(horVideoTianTalkView);
        showHorRightView();
        hideLevitationView();
    }

	/**
	 * Puts a fresh rocker into the right panel without making the panel visible;
	 * showHorPtzControlView does that.
	 */
	public void horPtzView(){
        if(mfrmPTZRockerView!=null)
            mfrmPTZRockerView=null;
        mfrmPTZRockerView = new MfrmPTZRockerView(context,attrs);
        mfrmPTZRockerView.setDelegate(this);
        horRightLL.removeAllViews();
        horRightLL.addView(mfrmPTZRockerView);
    }

    /**
     * Shows the right panel in front and shrinks the video to two thirds of the width at full
     * height, keeping full-screen levitation mode on in VideoScreenView.
     */
    private void showHorPtzControlView(){
        changeLevitationView();
        horRightLL.setVisibility(View.VISIBLE);
        horRightLL.bringToFront();
        videoScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context) * 2 / 3, ScreenUtils.getScreenHeight(context));
        videoScreenView.changeFullScreenLevitation(true);
    }

    public void setUpdate(){
     middleMenuView.setUpdate(true);
    }

    /**
     * Switches to full-screen landscape. It hides the portrait title, bottom and middle areas and
     * the right panel, sizes the video to the whole screen, closes the portrait popups, and resets
     * the channel list via showHorMiddleMenuViews.
     */
    public void setHorView(){
        titleMenuRL.setVisibility(View.GONE);
        bottomMenuRL.setVisibility(View.GONE);
        horRightLL.setVisibility(View.GONE);
        if(!videoScreenView.getIsPTZOpen()){
            changeLevitationView();
        }else {
            videoScreenView.hideLevitation();
        }
        layoutMiddleMenuLl.setVisibility(View.GONE);
        videoScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        videoScreenView.changeFullScreenLevitation(false);
        if(mdlgFavoriteView!=null)
            mdlgFavoriteView.hidePopWindow();
        if(alarmOutputView!=null)
            alarmOutputView.hidePopupWindow();
        dlgSplitScreenView.hidePartScreen();
        dlgShowCaptureView.hidePopupWindow();
        mdlgDefinitionView.hidePopupWindow();
        if(mdlgTianTalkView!=null)
            mdlgTianTalkView.hidePop();
        showHorMiddleMenuViews();
    }

    /**窗口开始连接动画*/
    public void showAnimation(int index){
        // Ignores indexes outside 0 to 15, the windows of the largest 16-window grid.
        if (index>=0&&index<16)
            videoScreenView.showAnimation(index);
    }

    /**
     * The thumbnail position depends on orientation. In portrait, y = 50 dp + width × 3 / 16 + two
     * status-bar heights; at 1080 px wide, density 3 and a 72 px status bar, that is 150 + 202 +
     * 144 = 496 px. In landscape, x = 70 dp, and for IR x = width − 70 dp − height / 3, e.g. 2340
     * − 210 − 360 = 1770.
     */
    public void showCaptureThumbnaiView(String capturePath){
        if(ScreenUtils.getScreenWidth(context)<ScreenUtils.getScreenHeight(context))
            dlgShowCaptureView.showCaptureView(capturePath,videoScreenView,0,DensityUtil.dip2px(context,50)+ScreenUtils.getScreenWidth(context)*3/16+ScreenUtils.getStatusHeight(context)*2);
        else{
            int partscreen = DensityUtil.dip2px(context,70);
            if(context.getResources().getConfiguration().locale.getCountry().equals("IR")){
                partscreen=ScreenUtils.getScreenWidth(context)-DensityUtil.dip2px(context,70)-ScreenUtils.getScreenHeight(context)/3;
            }
            dlgShowCaptureView.showCaptureView(capturePath,videoScreenView, partscreen,ScreenUtils.getScreenHeight(context)/4+ScreenUtils.getStatusHeight(context)*2);
        }
        isShowCapture = true;
    }

    /**
     * Re-applies the same positions after a rotation, but only while a thumbnail is showing.
     */
    public void setCaptureView(){
        if(isShowCapture){
            if(ScreenUtils.getScreenWidth(context)<ScreenUtils.getScreenHeight(context))
                dlgShowCaptureView.setCaptureSize(videoScreenView,0,DensityUtil.dip2px(context,50)+ScreenUtils.getScreenWidth(context)*3/16+ScreenUtils.getStatusHeight(context)*2);
            else{
                int partscreen = DensityUtil.dip2px(context,70);
                if(context.getResources().getConfiguration().locale.getCountry().equals("IR")){
                    partscreen=ScreenUtils.getScreenWidth(context)-DensityUtil.dip2px(context,70)-ScreenUtils.getScreenHeight(context)/3;
                }
                dlgShowCaptureView.setCaptureSize(videoScreenView,partscreen,ScreenUtils.getScreenHeight(context)/4+ScreenUtils.getStatusHeight(context)*2);
            }
        }
    }

    /**
     * Closes the thumbnail and clears isShowCapture, so later rotations skip repositioning.
     */
    public void hidePopupWindow(){
        dlgShowCaptureView.hidePopupWindow();
        isShowCapture = false;
    }

    /**
     * Returns to portrait. It shows the title, bottom and middle areas, hides the landscape bars
     * and capture button, restores the 4:3 video size, and puts MiddleMenuView back in the middle
     * area.
     */
    public void setNomalView(){
        titleMenuRL.setVisibility(View.VISIBLE);
        bottomMenuRL.setVisibility(View.VISIBLE);
        layoutMiddleMenuLl.setVisibility(View.VISIBLE);
        horheadRL.setVisibility(View.GONE);
        horbottomRL.setVisibility(View.GONE);

        horCatchpictureImg.setVisibility(View.GONE);

        videoScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context) * 3 / 4);
        showMiddleMenuViews();
    }



    /**
     * The video keeps two thirds of the width and the right panel gets the rest. At 2340 px wide
     * the video is 1560 px. changeLevitationView runs first, so the floating bars toggle as the
     * panel opens.
     */
    private void showHorRightView(){
        changeLevitationView();
        horRightLL.setVisibility(View.VISIBLE);
        horRightLL.bringToFront();
        videoScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context) * 2 / 3, ScreenUtils.getScreenHeight(context));
        videoScreenView.changeFullScreenLevitation(true);
    }
    /**退出横屏参数预览的时候清理参数*/
    public void hideHorRightView(){
        (( MfrmVideoPlayDelegate) delegate).setIsOpenVideoParam(false);
        (( MfrmVideoPlayDelegate) delegate).setOpenAlarmOutput(false);
        if(delegate!=null){
            ((MfrmVideoPlayDelegate) delegate).onTouchTianTalkClose();
        }
        // Closes the right panel whatever it holds (parameters, alarm output, talk, PTZ or host
        // list). The delegate's flags are cleared first, then the video returns to full screen.
        changeLevitationView();
        horRightLL.setVisibility(View.GONE);
        videoScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        videoScreenView.changeFullScreenLevitation(false);
    }

    /**关闭自定义码流小窗口*/
    public void hidePopWindowTrolley(){
        dlgCustomStreamView.hidePopWindowTrolley();
    }

    /**
     * 点击画面时切换横屏悬浮菜单的显示
     */
    @Override
    public void onClickChangeLevitationView(){
        // With PTZ open, the bars are shown without the auto-close. With the right panel hidden
        // and the same window tapped again, the bars toggle. Otherwise the window is remembered:
        // if no bar and no panel is showing, the bars appear, and if the bottom bar is up, its 10
        // s hide timer restarts.
        if(videoScreenView.getIsPTZOpen()){
            videoScreenView.showLivitationNoClose();
        }else if(horRightLL.getVisibility() != View.VISIBLE && indexTemp == videoScreenView.getCurSelectScreenNum()){
            changeLevitationView();
        }else{
            indexTemp = videoScreenView.getCurSelectScreenNum();
            if(horRightLL.getVisibility() != View.VISIBLE && horbottomRL.getVisibility() != View.VISIBLE){
                changeLevitationView();
            }else if(horbottomRL.getVisibility() == View.VISIBLE){
                if(levitationBtnTimer != null){
                    levitationBtnTimer.cancel();
                    levitationBtnTimer = null;
                }

                levitationBtnTimer = new Timer();
                levitationBtnTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's own thread, so the hide is posted to
                        // the UI thread, which needs context to be an Activity. The visibility
                        // check skips the hide if the bars were closed in the meantime.
                        Activity activity=(Activity)context;
                        activity.runOnUiThread(new Runnable() {
                            // UI thread
                            @Override
                            public void run() {
                                if(horbottomRL.getVisibility() == View.VISIBLE){
                                    hideLevitationView();
                                    levitationBtnTimer.cancel();
                                    levitationBtnTimer = null;
                                }
                            }
                        });
                    }
                },TIME_HOR_LEVITATION);
            }
        }
    }

    public boolean getIsPTZOpen(){
        return  videoScreenView.getIsPTZOpen();
    }

    /**
     * Toggles the floating bars. Showing them cancels any earlier Timer before starting a new 10 s
     * one, so at most one hide is pending. Hiding cancels the pending Timer.
     */
    private void changeLevitationView(){
        if(horbottomRL.getVisibility() == View.VISIBLE){
            hideLevitationView();
            levitationBtnTimer.cancel();
            levitationBtnTimer = null;
        }else{
            showLevitationView();
            if(levitationBtnTimer != null){
                levitationBtnTimer.cancel();
                levitationBtnTimer = null;
            }

            levitationBtnTimer = new Timer();
            levitationBtnTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Activity activity=(Activity)context;
                    activity.runOnUiThread(new Runnable() {
                        // UI thread
                        @Override
                        public void run() {
                            if(horbottomRL.getVisibility() == View.VISIBLE){
                                hideLevitationView();
                                levitationBtnTimer.cancel();
                                levitationBtnTimer = null;
                            }
                        }
                    });
                }
            },TIME_HOR_LEVITATION);
        }
    }
    private void showLevitationView(){
        horCatchpictureImg.setVisibility(View.VISIBLE);
        horbottomRL.setVisibility(View.VISIBLE);
        horheadRL.setVisibility(View.VISIBLE);
        horMiddleLL.setVisibility(View.VISIBLE);
    }
    /**
     * Hiding the bars also closes the landscape stream and split popups, since both are anchored
     * to the bottom bar.
     */
    private void hideLevitationView(){
        horCatchpictureImg.setVisibility(View.GONE);
        horbottomRL.setVisibility(View.GONE);
        horheadRL.setVisibility(View.GONE);
        horMiddleLL.setVisibility(View.GONE);
        dlgSettingStreamView.hidenStreamParamView();
        horDlgSplitScreenView.hideHorPartScreen();
    }

	@Override
    public void onClickShowCustomStreamView() {
        ((MfrmVideoPlayDelegate)delegate).onClickShowCustomStreamView(videoScreenView.getCurSelectScreenNum());
    }

    /**
     * Passes the stored host to the popup first. In landscape, the popup hangs from the bottom bar
     * at full screen height and half the width, placed from the horizontal middle. In portrait it
     * covers the video area at the middle-menu height.
     */
    public void showCustomStream(int streamType) {
        int alphaHeight =layoutMiddleMenuLl.getHeight();
        if(dlgCustomStreamView!=null)
        dlgCustomStreamView.setHost(host);
        if(ScreenUtils.getScreenWidth(context)>ScreenUtils.getScreenHeight(context))
            dlgCustomStreamView.showStreamView(horbottomRL,ScreenUtils.getScreenHeight(context), ScreenUtils.getScreenWidth(context)/2,ScreenUtils.getScreenWidth(context)/2,-horbottomRL.getHeight(),streamType);
        else
        dlgCustomStreamView.showStreamView(videoScreenView,alphaHeight,ViewGroup.LayoutParams.MATCH_PARENT,0,0,streamType);
    }

    /**
     * A null list is logged and ignored. Otherwise the list is stored, and MiddleMenuView is
     * flagged for refresh before it gets the data.
     */
    public void initHostData(List<Host> list) {
        if(list == null){
            L.e("hosts == null");
            return;
        } else{
            middleMenuView.setUpdate(true);
            hosts=list;
            middleMenuView.initHostData(hosts);
        }

    }

    public int getCurSelectScreenNum(){
        return videoScreenView.getCurSelectScreenNum();
    }

    /**
     * Opens the given host in the device list the way a host tap would. A null host is only
     * logged.
     */
    public void initDefaultHostChannel(Host host,boolean isFromRemote) {
        if(host == null){
            L.e("host == null");
            return;
        }
        middleMenuView.onClickHostItem(host,null,isFromRemote);
    }

    public void clearHostInfo(){
        middleMenuView.clearHostChannelTextInfo();
    }
    /**连接状态*/
    public void setPlayStatus(int iScreenNum, int status,String error){
        // These forwarders do nothing when the video area is missing, so the controller may call
        // them before the views exist.
        if(videoScreenView != null){
            videoScreenView.setPlayStatus(iScreenNum,status,error);
        }
    }

    /**通道文字*/
    public void setPlayChannelText(int iScreenNum, String channelText) {
        if(videoScreenView != null){
            videoScreenView.setChannelText(iScreenNum,channelText);
        }
    }

    /**流量统计*/
    public void showFlow(int index, String channelText) {
        if(videoScreenView != null){
            videoScreenView.showFlow(index,channelText);
        }
    }

    public void showPage(boolean isShow,String text){
        if(videoScreenView == null){
            L.e("videoScreenView == null");
            return;
        }
        videoScreenView.showPageVisiable(isShow,text);
    }

    /**
     * Falls back to 4 when the video area is missing. The result forms the denominator of the page
     * label, e.g. "3/4".
     */
    public int getBeforeSreenNum(){
        return videoScreenView == null ? 4 : videoScreenView.getBeforeScreenNum();
    }


    public void videoPlayDefinitionClickable(boolean isClick){
    	if(videoPlayDefinitionLl!=null){
        	videoPlayDefinitionLl.setEnabled(isClick);
        	horClarityImg.setEnabled(isClick);
    	}
    }

    /**
     * Applies the delegate's recording result to both record icons, the label and VideoScreenView.
     * It stores the result in isRecordState so the next tap toggles from the real state.
     */
    public void setRecordState(boolean isSuccess, int channelcount){
        if(isSuccess){
            recordImg.setImageResource(R.drawable.img_remoteplay_bottom_recording);
            horRecordImg.setImageResource(R.drawable.img_remoteplay_bottom_recording_new);
            horRecordImg.setColorFilter(context.getResources().getColor(R.color.translucent));
            videoPlayRecordText.setText(R.string.device_remoteplay_recording);
            videoPlayRecordText.setTextColor(getResources().getColor(R.color.device_state_lock));
            videoScreenView.setRecordStatus(isSuccess,channelcount);
        }else {
            horRecordImg.setImageResource(R.drawable.video_img_hor_record_normal_new);
            horRecordImg.setColorFilter(context.getResources().getColor(R.color.translucent));
            horRecordImg.setColorFilter(context.getResources().getColor(R.color.btn_background_press));
            recordImg.setImageResource(R.drawable.img_remoteplay_bottom_record);
            videoPlayRecordText.setText(R.string.device_remoteplay_record);
            videoPlayRecordText.setTextColor(getResources().getColor(R.color.videoplay_more_txt));
            videoScreenView.setRecordStatus(isSuccess,channelcount);
        }
        isRecordState = isSuccess;
    }

    /**
     * 0表示录像不可点击
     * 1表示 正常的录像图标 可以点击
     */
    public void setRecordClickalbe(int status){
        // Status 0 disables the record item and 1 enables it; other values leave icons and enable
        // state alone. The label text and colour are reset for any status.
        if(status == 0){
            videoPlayRecordLl.setEnabled(false);
            horRecordImg.setImageResource(R.drawable.video_img_hor_record_normal_new);
            horRecordImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
            recordImg.setImageResource(R.drawable.img_remoteplay_bottom_record_unable);
        }else if(status == 1){
            videoPlayRecordLl.setEnabled(true);
            horRecordImg.setImageResource(R.drawable.video_img_hor_record_normal_new);
            horRecordImg.setColorFilter(context.getResources().getColor(R.color.btn_background_press));
            recordImg.setImageResource(R.drawable.img_remoteplay_bottom_record);
        }
        videoPlayRecordText.setText(R.string.device_remoteplay_record);
        videoPlayRecordText.setTextColor(getResources().getColor(R.color.videoplay_more_txt));
    }

    @Override
    public void onMoveUpDestroy(int type, int fromIndex) {
        // Drag feedback from VideoScreenView. Types 0 and 1 show the delete bar with different
        // backgrounds in place of the title buttons; 2 and 3 restore the buttons. Only type 3
        // tells the delegate, asking it to close window fromIndex.
        switch (type){
            case 0:
                deleteChennalRL.setVisibility(View.VISIBLE);
                deleteChennalRL.bringToFront();
                favoriteImgBtn.setVisibility(View.GONE);
                videoPlayMenuImgBtn.setVisibility(View.GONE);
                deleteChennalRL.setBackgroundColor(getResources().getColor(R.color.device_videoplay_title_head));
                break;
            case 1:
                deleteChennalRL.setVisibility(View.VISIBLE);
                deleteChennalRL.bringToFront();
                favoriteImgBtn.setVisibility(View.GONE);
                videoPlayMenuImgBtn.setVisibility(View.GONE);
                deleteChennalRL.setBackgroundColor(getResources().getColor(R.color.device_videoplay_delete_bg));
                break;
            case 2:
                deleteChennalRL.setVisibility(View.GONE);
                favoriteImgBtn.setVisibility(View.VISIBLE);
                videoPlayMenuImgBtn.setVisibility(View.VISIBLE);
                break;
            case 3:
                deleteChennalRL.setVisibility(View.GONE);
                favoriteImgBtn.setVisibility(View.VISIBLE);
                videoPlayMenuImgBtn.setVisibility(View.VISIBLE);
                // Before that, if landscape shows the alarm panel, the panel switches to its
                // empty-list text.
                if(curOrientation==Configuration.ORIENTATION_LANDSCAPE&&alarmOutputView!=null&&((MfrmVideoPlayDelegate) delegate).getOpenAlarmOutput()){
                    setAlarmOutputTextData(R.string.pt_device_search_null);
                }
                if(delegate instanceof MfrmVideoPlayDelegate){
                    ((MfrmVideoPlayDelegate) delegate).onMoveUpDestroy(fromIndex,false,true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves MiddleMenuView back to the portrait middle area. The right panel is emptied first,
     * because a view cannot be added while another parent holds it. The logged-in host list
     * decides the no-device hint.
     */
    private void showMiddleMenuViews(){
        if(horRightLL != null)
            horRightLL.removeAllViews();
        // Then it resets the channel list and closes any stream, favorites or landscape split
        // popup left open.
        layoutMiddleMenuLl.removeAllViews();
        layoutMiddleMenuLl.addView(middleMenuView);
        middleMenuView.setQRandPBViewState();
        List<Host> hostList = LogonController.getInstance().getAllHostList();
        if(hostList == null || hostList.size() == 0)
            middleMenuView.showNoDeviceLl(true);
        else
            middleMenuView.showNoDeviceLl(false);
        middleMenuView.resetChannelList();
        middleMenuView.dissHostList();
        if(dlgCustomStreamView!=null)
            dlgCustomStreamView.hideCustomStreamPopupWindow();
        if(dlgSettingStreamView!=null)
            dlgSettingStreamView.hidenStreamParamView();
        if(mdlgFavoriteView!=null)
            mdlgFavoriteView.hidePopWindow();
        if(horDlgSplitScreenView!=null){
            horDlgSplitScreenView.hideHorPartScreen();
        }

    }
    /**
     * Used when entering landscape. It resets the channel list and closes the portrait popups that
     * would otherwise stay over the full-screen video.
     */
    private void showHorMiddleMenuViews(){
        middleMenuView.resetChannelList();
        middleMenuView.dissHostList();

        if(dlgSettingStreamView!=null)
            dlgSettingStreamView.hidenStreamParamView();
        if(mdlgFavoriteView!=null)
            mdlgFavoriteView.hidePopWindow();
        if(dlgSplitScreenView!=null)
            dlgSplitScreenView.hidePartScreen();
        if(dlgShowVideoParamView!=null)
            dlgShowVideoParamView.hideVideoParamSettingView();
        if(dlgCustomStreamView!=null)
            dlgCustomStreamView.hidePopWindowTrolley();
    }

    /**
     * Reverses showMiddleMenuViews: MiddleMenuView is detached from the middle area before it
     * joins the right panel, and the landscape no-device hint follows the logged-in host list.
     */
    private void showHorRightMenuViews(){
        layoutMiddleMenuLl.removeAllViews();
        horRightLL.removeAllViews();
        horRightLL.addView(middleMenuView);
        List<Host> hostList = LogonController.getInstance().getAllHostList();
        if(hostList == null || hostList.size() == 0)
            middleMenuView.showHorNoDeviceLl(true);
        else
            middleMenuView.showHorNoDeviceLl(false);
        middleMenuView.setQRandPBViewState();
    }

    /**点击单窗体图像*/
    public void onClickNumScreen(int index){
        videoScreenView.onClickNumSreccn(index);
    }

    /**初始化码流设置布局*/
    private void initSetStreamView() {
        dlgSettingStreamView = new MdlgSettingStreamView(context);
        dlgSettingStreamView.setDelegate(this);
        dlgCustomStreamView = new MdlgCustomStreamView(context);
        dlgCustomStreamView.setDelegate(this);
        // Build types 5 and 6 drop the custom-stream row. initSetVideoParam uses the same two
        // values to pick PT_VideoParamSettingView.
        if(BuildConfig.app_version_type==5||BuildConfig.app_version_type==6)
        	dlgSettingStreamView.hideCustomItem();
    }

    /**初始化预览设置布局*/
    private void initSetVideoParam() {
        if(BuildConfig.app_version_type==5||BuildConfig.app_version_type==6)
            dlgShowVideoParamView=new PT_VideoParamSettingView(context);
        else
            dlgShowVideoParamView = new VideoParamSettingView(context);
        dlgShowVideoParamView.setDelegate(this);
    }

    /**
     * Finds the landscape controls and gives most of them the device_add_default_txt2 filter. The
     * status setters use that same filter for their disabled state, so the buttons look disabled
     * until a setter changes them.
     */
    private void initHorMenuViews(){
        horHostListImg = (ImageView) findViewById(R.id.img_video_hor_hostlist);
    	horPartScreenImg = (ImageView) findViewById(R.id.img_video_hor_partscreen);
    	horRecordImg = (ImageView) findViewById(R.id.img_video_hor_record);
        horRecordImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
    	horSoundImg = (ImageView) findViewById(R.id.img_video_hor_sound);
        horSoundImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
    	horTalkImg = (ImageView) findViewById(R.id.img_video_hor_talk);
        horTalkImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
        horAlarmOutputImg = (ImageView) findViewById(R.id.img_hor_alarm_output);
        horAlarmOutputImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
    	exitFullScreenViewImg = (ImageView) findViewById(R.id.img_hor_video_play_fullscreen);
    	horClarityImg = (ImageView) findViewById(R.id.img_video_hor_clarity);
        horClarityImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
    	horColorImg = (ImageView) findViewById(R.id.img_video_hor_color);
        horColorImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
    	horPtzImg = (ImageView) findViewById(R.id.img_video_hor_ptz);
        horPtzImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
        playBackImgBtn = (ImageButton) findViewById(R.id.img_video_hor_playback);
        backImg = (ImageView) findViewById(R.id.img_video_hor_back);
        favorteItemImgBtn = (ImageButton) findViewById(R.id.img_video_hor_favoriteitem);
        horDisconnectImg = (ImageView) findViewById(R.id.img_video_hor_disconnect);
        horheadRL = (RelativeLayout) findViewById(R.id.device_videoplay_hor_head);
        // The empty listeners make the head and bottom bars clickable, so taps on them are
        // consumed instead of reaching the video view under them.
        horheadRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        horbottomRL = (RelativeLayout) findViewById(R.id.device_videoplay_hor_bottommenu);
        horbottomRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        horRightLL = (LinearLayout) findViewById(R.id.linear_hor_right);
        horPtzView = (RelativeLayout) findViewById(R.id.linear_hor_right_ptzview);
    }

    /**初始化收藏夹弹窗*/
    private void initFavoriteCollection() {
        // Each call replaces mdlgFavoriteView. updateFavouriteView therefore needs a popup that
        // one of the favorite handlers has already opened.
        mdlgFavoriteView = new MdlgFavoriteView(context);
        mdlgFavoriteView.setDelegate(this);
    }

    /**设置item在线通道状态*/
    public void setChannelViewState(Host host, int channelId, boolean isOnline) {
        middleMenuView.setChannelViewState(host, channelId, isOnline);
    }

    /**设置声音按钮状态*/
    public void setSoundClickAble(int isclickable) {
        // Value 0 disables sound, 1 enables it switched off, and 2 enables it switched on.
        // isSoundState follows, so the next tap asks for the opposite; other values change
        // nothing.
        switch (isclickable) {
            case 0:
                videoPlaySoundLl.setEnabled(false);
                horSoundImg.setImageResource(R.drawable.video_img_hor_sound_normal);
                horSoundImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
                soundImg.setImageResource(R.drawable.img_rempteplay_bottom_sound_unenable);
                isSoundState = false;
                break;
            case 1:
                videoPlaySoundLl.setEnabled(true);
                horSoundImg.setImageResource(R.drawable.video_img_hor_sound_normal);
                horSoundImg.setColorFilter(context.getResources().getColor(R.color.btn_background_press));
                soundImg.setImageResource(R.drawable.img_remoteplay_bottom_sound_colse);
                isSoundState = false;
                break;
            case 2:
                videoPlaySoundLl.setEnabled(true);
                soundImg.setImageResource(R.drawable.img_remoteplay_bottom_sound_open);
                horSoundImg.setImageResource(R.drawable.video_img_sound_press_new);
                horSoundImg.setColorFilter(context.getResources().getColor(R.color.btn_background_press));
                isSoundState = true;
                break;
        }
    }

    /**
     * Values 0 and 1 mean not talking and 2 means talking. Both the middle menu and isTalkState
     * follow. The icons are then drawn through setTalkImg with isSettingScreen true.
     */
    public void setTalkStatus(int status) {
        switch (status) {
            case 0:
                middleMenuView.setPtTalkStateClose();
                isTalkState = true;
                break;
            case 1:
                middleMenuView.setPtTalkStateClose();
                isTalkState = true;
                break;
            case 2:
                middleMenuView.setPtTalkStateOPen();
                isTalkState = false;
                break;
        }
        setTalkImg(status,true);
    }


    public void setTalkImg(int status,boolean isSettingScreen){
        // The status is overridden first. While talking, a call that is not from setTalkStatus
        // becomes 2. While idle, a window the delegate does not keep online becomes 0. E.g.
        // setTalkImg(1, false) during talk draws talking icons, and setTalkImg(1, true) when idle
        // offline draws the disabled ones.
        if(!isTalkState && !isSettingScreen){
            status = 2;
        }else if(isTalkState && !keepOnLine()){
            status =0;
        }
        switch (status) {
            case 0:
                videoPlayTalkLl.setEnabled(false);
                talkImg.setImageResource(R.drawable.img_videoplay_bottom_talk_unable);
                horTalkImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
                horTalkImg.setImageResource(R.drawable.video_img_hor_speak_normal);
                videoPlayTalkText.setText(R.string.device_video_play_talk);
                videoPlayTalkText.setTextColor(getResources().getColor(R.color.videoplay_more_txt));
                break;
            case 1:
                videoPlayTalkLl.setEnabled(true);
                talkImg.setImageResource(R.drawable.img_videoplay_bottom_talk);
                horTalkImg.setColorFilter(context.getResources().getColor(R.color.btn_background_press));
                horTalkImg.setImageResource(R.drawable.video_img_hor_speak_normal);
                videoPlayTalkText.setText(R.string.device_video_play_talk);
                videoPlayTalkText.setTextColor(getResources().getColor(R.color.videoplay_more_txt));
                break;
            case 2:
                videoPlayTalkLl.setEnabled(true);
                talkImg.setImageResource(R.drawable.video_img_speaking_new);
                horTalkImg.setColorFilter(context.getResources().getColor(R.color.translucent));
                horTalkImg.setImageResource(R.drawable.video_img_speak_press_new);
                videoPlayTalkText.setText(R.string.videoplay_talking);
                videoPlayTalkText.setTextColor(getResources().getColor(R.color.device_state_online));
                break;
        }
    }

    /**
     * Picks the landscape split icon for 1, 4, 9 or 16 windows.
     */
    public void setSplitScreenViewImg(int screenCount){
        switch (screenCount){
            case 1:
                horPartScreenImg.setImageResource(R.drawable.video_img_hor_partscreen_normal_one);
                break;
            case 4:
                horPartScreenImg.setImageResource(R.drawable.video_img_hor_partscreen_normal_four);
                break;
            case 9:
                horPartScreenImg.setImageResource(R.drawable.video_img_hor_partscreen_normal_nine);
                break;
            case 16:
                horPartScreenImg.setImageResource(R.drawable.video_img_hor_partscreen_normal_sixteen);
                break;
            // Any other count shows the four-window icon.
            default:
                horPartScreenImg.setImageResource(R.drawable.video_img_hor_partscreen_normal_four);
                break;
        }
    }
    /**显示预览设置布局*/
    private void showVideoParamSettingView() {
        videoMiddleParamSettingLl.removeAllViews();
        videoMiddleParamSettingLl.addView(dlgShowVideoParamView);
        videoMiddleParamSettingLl.setVisibility(VISIBLE);
    }



    /**关闭预览设置布局*/
    private void hiddenVideoParamSettingView() {
        videoMiddleParamSettingLl.removeAllViews();
        videoMiddleParamSettingLl.setVisibility(View.GONE);
    }

    @Override
    public void onClickFullScreen() {
        // Clears the landscape-talk mode in VideoScreenView before the delegate is told.
        videoScreenView.isHorTianTalkView(false);
        ((MfrmVideoPlayDelegate)delegate).onClickFullScreen();
    }


    @Override
    public void onClickSetDefinition() {
        ((MfrmVideoPlayDelegate)delegate).onClickSetDefinition(videoScreenView.getCurSelectScreenNum());
    }


    /**显示码流*/
    public void showStreamParam(int streamType) {
        // In portrait this opens the definition popup instead. In landscape, the popup hangs above
        // the bottom bar with streamType preselected.
        if(ScreenUtils.getScreenWidth(context)<ScreenUtils.getScreenHeight(context)){
            showDefinitionDlg();
            return;
        }
        // At 2340 px wide and density 3: (2340 − 75) / 10 = 226 and x = 45 + 226 × 5 = 1175 px.
        // For IR: (2340 − 120) / 9 = 246 and x = 90 + 246 × 6 = 1566 px. The popup sits the bar
        // height plus 100 dp above the bar.
        int number = (ScreenUtils.getScreenWidth(context)- DensityUtil.dip2px(context,25))/10;
        int x = DensityUtil.dip2px(context,15)+number*5;
        if(getResources().getConfiguration().locale.getCountry().equals("IR")){
            int number1 = (ScreenUtils.getScreenWidth(context)- DensityUtil.dip2px(context,40))/9;
            x = DensityUtil.dip2px(context,30)+number1*6;
        }

        dlgSettingStreamView.showStreamParamView(horbottomRL, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, x,
                -horbottomRL.getHeight()-DensityUtil.dip2px(context,100) ,streamType);
    }


    @Override
    public void onClickVideoParamSetting() {
        // Opens only at status 2. The popup is placed before the delegate is asked for values, so
        // setVideoParam has a popup to fill.
        if(videoScreenView.getVideoplayOnline() == 2){
            int alphaHeight =layoutMiddleMenuLl.getHeight();
            dlgShowVideoParamView.showStreamView(videoScreenView,alphaHeight,ViewGroup.LayoutParams.MATCH_PARENT,0,0);
            ((MfrmVideoPlayDelegate)delegate).getVideoParam(videoScreenView.getCurSelectScreenNum());
        }
    }


    @Override
    public void onClickHardwareDecode(boolean iResolution) {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickHardwareDecode(videoScreenView.getCurSelectScreenNum(),videoScreenView.getCurSurfaceView(),iResolution);
        }
    }

    @Override
    public void onMoveEventPTZ(int isPTZType,int iOriCation,int ptzSpeed) {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onMoveEventPTZ(isPTZType,iOriCation,ptzSpeed);
        }
    }

    /**点击主机名*/
    @Override
    public void onClickHostNameEdit() {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickHostNameEdit();
        }
    }

    /**点击主机名 相同*/
    @Override
    public void onClickSameHost() {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickSameHost();
        }
    }

    /**点击设备列表直接启动播放*/
    @Override
    public void onClickItemsChannelName(Host host,Channel channel) {
        // Reads the current decoder type from HwDecoderUtils and starts the tapped channel in the
        // selected window's surface, with 1 as the fifth argument.
        int currentDecode = HwDecoderUtils.getCurrentDecoderType(context);
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickStartPlay(videoScreenView.getCurSelectScreenNum(),host,channel,videoScreenView.getCurSurfaceView(),1,currentDecode);
        }
    }

    @Override
    public void onClick1SplitScreen() {
        // An open PTZ is closed first, because PTZControl toggles it. Unlike the 4, 9 and 16
        // cases, the screen count is set before the delegate hears. The delegate is told through
        // onDoubleClickScreenView with the selected window, and zoom is not closed here.
        if(videoScreenView.getScreenCount() != 1){
            if(videoScreenView.getIsPTZOpen())
                videoScreenView.PTZControl();
            videoScreenView.setScreenNum(1);
            middleMenuView.setSplitScreenViewImg(1);
            setSplitScreenViewImg(1);
            if(delegate instanceof MfrmVideoPlayDelegate){
                ((MfrmVideoPlayDelegate)delegate).onDoubleClickScreenView(1,videoScreenView.getCurSelectScreenNum(),true);
            }
        }
    }
    @Override
    public void onClick4SplitScreen() {
        // Order for 4, 9 and 16 windows: PTZ closed, icons updated, zoom closed, delegate told
        // through onClickSplitScreen, then VideoScreenView switched. Nothing happens if the count
        // is already current.
        if(videoScreenView.getScreenCount() != 4){
            if(videoScreenView.getIsPTZOpen())
                videoScreenView.PTZControl();
            middleMenuView.setSplitScreenViewImg(4);
            setSplitScreenViewImg(4);
            videoScreenView.closeZoomBig();
            if(delegate instanceof MfrmVideoPlayDelegate){
                ((MfrmVideoPlayDelegate)delegate).onClickSplitScreen(4);
            }
            videoScreenView.setScreenNum(4);
        }
    }

    @Override
    public void onClick9SplitScreen() {
        if (videoScreenView.getScreenCount() != 9) {
            if (videoScreenView.getIsPTZOpen())
                videoScreenView.PTZControl();
            middleMenuView.setSplitScreenViewImg(9);
            setSplitScreenViewImg(9);
            videoScreenView.closeZoomBig();
            if(delegate instanceof MfrmVideoPlayDelegate){
                ((MfrmVideoPlayDelegate)delegate).onClickSplitScreen(9);
            }
            videoScreenView.setScreenNum(9);
        }
    }

    /**
     * Same path as the nine-window case, with 16. onClick16SplitScreen calls it after its one-time
     * tip.
     */
    private void sureToClick16Spility() {
        if (videoScreenView.getScreenCount() != 16) {
            if (videoScreenView.getIsPTZOpen())
                videoScreenView.PTZControl();
            middleMenuView.setSplitScreenViewImg(16);
            setSplitScreenViewImg(16);
            videoScreenView.closeZoomBig();
            if (delegate instanceof MfrmVideoPlayDelegate) {
                ((MfrmVideoPlayDelegate) delegate).onClickSplitScreen(16);
            }
            videoScreenView.setScreenNum(16);
        }
    }

    @Override
    public void onClick16SplitScreen() {
        if (videoScreenView.getScreenCount() != 16) {
            // The tip appears once per view lifetime; the switch itself happens on each call while
            // the count differs.
            if (!alreadyTipsSpility) {
                T.showShort(context, getResources().getString(R.string.video_screens_over_9));
                alreadyTipsSpility = true;
            }
            sureToClick16Spility();
        }
    }


    /**点击标清、高清回调*/
    @Override
    public void onClickSettingStream(int streamType) {
        // The delegate changes the stream first, then the icons follow. streamType 1 draws the
        // standard-definition landscape icon and any other value the high-definition one.
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickSettingStream(videoScreenView.getCurSelectScreenNum(),videoScreenView.getCurSurfaceView(),streamType);
        }
        middleMenuView.setDefinitionImg(streamType);
        if(streamType == 1){
        	horClarityImg.setImageResource(R.drawable.video_btn_clarity_normal_hor_sd);
            horClarityImg.setColorFilter(context.getResources().getColor(R.color.btn_background_press));
        }else{
        	horClarityImg.setImageResource(R.drawable.video_btn_clarity_normal_hor_hd);
            horClarityImg.setColorFilter(context.getResources().getColor(R.color.btn_background_press));
        }
        // The bottom definition item is drawn as enabled only for a single window with status
        // neither 0 nor 4. Otherwise it shows the disabled icon, the landscape filter changes to
        // match, and the label resets.
        if (videoScreenView.getScreenCount() == 1) {
            if (videoScreenView.getVideoplayOnline()!= 0 && videoScreenView.getVideoplayOnline() != 4) {
                if(streamType == 1 ){
                    definitionImg.setImageResource(R.drawable.img_video_bottom_definition_sd_enable);
                    videoPlayDefinitionText.setText(R.string.device_videoplay_middledefinition);
                }else{
                    videoPlayDefinitionText.setText(R.string.device_videoplay_superdefinition);
                    definitionImg.setImageResource(R.drawable.img_video_bottom_definition_hd_enable);
                }
            } else {
                definitionImg.setImageResource(R.drawable.img_video_bottom_definition_sd_unable);
                horClarityImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
                videoPlayDefinitionText.setText(R.string.device_videoplay_middledefinition);
            }

        } else {
            definitionImg.setImageResource(R.drawable.img_video_bottom_definition_sd_unable);
            horClarityImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
            videoPlayDefinitionText.setText(R.string.device_videoplay_middledefinition);
        }
    }

    /**设置横屏清晰度图标以及竖屏清晰度图标*/
    public void setDefinitionImg(int streamType,PlayStatus playStatus) {
        // Returns early before MiddleMenuView exists. The icon rules match onClickSettingStream,
        // except that the enabled bottom state needs only a single window and a non-null
        // playStatus.
        if(middleMenuView == null){
            L.e("middleMenuView == null");
            return;
        }
        if(streamType == 1){
            horClarityImg.setImageResource(R.drawable.video_btn_clarity_normal_hor_sd);
            horClarityImg.setColorFilter(context.getResources().getColor(R.color.btn_background_press));
        }else{
            horClarityImg.setImageResource(R.drawable.video_btn_clarity_normal_hor_hd);
            horClarityImg.setColorFilter(context.getResources().getColor(R.color.btn_background_press));
        }
        if (videoScreenView.getScreenCount() == 1 && playStatus != null ) {
            if(streamType == 1 ){
                definitionImg.setImageResource(R.drawable.img_video_bottom_definition_sd_enable);
                videoPlayDefinitionText.setText(R.string.device_videoplay_middledefinition);
            }else{
                videoPlayDefinitionText.setText(R.string.device_videoplay_superdefinition);
                definitionImg.setImageResource(R.drawable.img_video_bottom_definition_hd_enable);
            }
        }else{
            definitionImg.setImageResource(R.drawable.img_video_bottom_definition_sd_unable);
            horClarityImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
            videoPlayDefinitionText.setText(R.string.device_videoplay_middledefinition);
        }

    }

    /**变成选择哪个*/
    @Override
    public void onClickScreenView(int iScreenNum) {
        // Records the tapped window as indexTemp only in portrait. After a rotation, a first tap
        // on that window then toggles the landscape bars directly.
        if(ScreenUtils.getScreenWidth(getContext())<ScreenUtils.getScreenHeight(getContext()))
            indexTemp = iScreenNum;
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickScreenView(iScreenNum);
        }
    }

    @Override
    public void onClickSaveVideoParamSetting(VideoParam videoParam) {
        int index = videoScreenView.getCurSelectScreenNum();
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickSaveVideoParamSetting(index,videoParam);
        }
    }

    @Override
    public void onClickHorSettingParamSave(VideoParam videoParam) {
        int index = videoScreenView.getCurSelectScreenNum();
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickSaveVideoParamSetting(index,videoParam);
        }
    }

    @Override
    public void onClickHorSettingParamClose() {
        // The landscape parameter panel's Close button closes the whole right panel and clears the
        // delegate's flags.
        hideHorRightView();
    }

    @Override
    public void onClickQrCode() {
         ((MfrmVideoPlayDelegate)delegate).onClickQrcode();
    }

	public void showMoveView(int screenNum) {
		videoScreenView.showMoveView(screenNum);
	}

    @Override
    public void onClickRemotePlay() {
    	((MfrmVideoPlayDelegate)delegate).onClickRemotePlay();
    }
    /**点击收藏夹启动播放*/
    @Override
    public void onClickStartPlayFavoutite(List<Channel> channelVos, int screenCount) {
        // An empty or null channel list is logged and nothing starts.
        if(channelVos == null || channelVos.size() == 0 ){
            L.e("channels == null || channels.size() == 0");
            return;
        }
        // With screenCount 0, the grid is chosen from the channel count: 1 gives 1, 2 to 4 give 4,
        // 5 to 9 give 9, and more give 16. For example, 6 channels give 9 windows. The split icons
        // are not updated on this path.
        if(screenCount == 0){ // 按通道数选择分屏
        	int channelsCount = channelVos.size();
        	if (channelsCount == 1) {
                videoScreenView.setScreenNum(1);
            }
        	
		  if (channelsCount > 1 && channelsCount <= 4) {
                videoScreenView.setScreenNum(4);
		  }
		  
            if (channelsCount > 4 && channelsCount <= 9) {
                videoScreenView.setScreenNum(9);
            }
            if (channelsCount > 9) {
                videoScreenView.setScreenNum(16);
            }
        }else{
            // A fixed count of 1 shows the first channel's window and a page label of index + 1
            // over the earlier count. For example, index 2 with 4 earlier windows reads "3/4".
            if(screenCount == 1){
                Channel playChannel = channelVos.get(0);
                setIndexNum(playChannel.getIndex());
                showPage(true,(playChannel.getIndex()+1)+"/"+getBeforeSreenNum());
            }
            videoScreenView.setScreenNum(screenCount);
            middleMenuView.setSplitScreenViewImg(screenCount);
            setSplitScreenViewImg(screenCount);


        }
        // The start index is the selected window in single mode and 0 otherwise. The delegate also
        // gets the selected window, the shown surfaces and the original screenCount, which is 0
        // for automatic.
        int index = 0;
        if(videoScreenView.getScreenCount() == 1){
            index =  videoScreenView.getCurSelectScreenNum();
        }
        ((MfrmVideoPlayDelegate)delegate).onClickStartPlayFavoutite(channelVos,index,videoScreenView.getCurSelectScreenNum(), videoScreenView.getShowScreenSurfaceView(),screenCount);
    }


    public void reconnectAllDevice(List<Channel> channelVos,int screenCount){
        if(channelVos == null || channelVos.size() == 0)    {
            L.e("channels == null || channels.size() == 0");
            return;
        }

        // In single mode, the last channel flagged as selected picks the window and the page
        // label. Then the grid and both icons take screenCount, and the delegate gets the same
        // arguments as a favorites start.
        if(screenCount == 1){
            Channel playChannel = null;
            for(Channel channelVo : channelVos){
                if(channelVo != null && channelVo.isSelect()){
                    playChannel = channelVo;
                }

            }
            setIndexNum(playChannel.getIndex());
            showPage(true,(playChannel.getIndex()+1)+"/"+getBeforeSreenNum());
        }
        videoScreenView.setScreenNum(screenCount);
        middleMenuView.setSplitScreenViewImg(screenCount);
        setSplitScreenViewImg(screenCount);
        int index =0;
        if(videoScreenView.getScreenCount() == 1){
            index =  videoScreenView.getCurSelectScreenNum();
        }
        ((MfrmVideoPlayDelegate)delegate).onClickReconnectAllDevice(channelVos,index,videoScreenView.getCurSelectScreenNum(),videoScreenView.getShowScreenSurfaceView(),screenCount);
    }

    public SurfaceView getShowScreenSurfaceView(int priIndex){
        return videoScreenView.getScreenSurfaceView(priIndex);
    }


    public void updateFavouriteView(List<FavouriteGroup> list) {
        if(list == null){
            L.e("list == null");
            return;
        }
        // Needs a favorites popup built by initFavoriteCollection; a null list is logged and
        // ignored.
        mdlgFavoriteView.updateFavouriteView(list);
    }

    @Override
    public void onClickFavoriteViewBtn() {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickSaveGroupViewName(videoScreenView.getScreenCount());
        }
    }

    @Override
    public void onClickDelete(int index) {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickDelete(index);
        }
    }

    @Override
    public void onclickEditGroupName(FavouriteGroup favouriteGroup) {
        // Editing opens a local rename dialog; only a confirmed, non-empty name reaches the
        // delegate.
        showModifyFavoriteGroupNameDialog(favouriteGroup);
    }

    private void showModifyFavoriteGroupNameDialog(final FavouriteGroup favouriteGroup) {
        View dialogTextView = LayoutInflater.from(context).inflate(R.layout.dlg_videoplay_addcollection_textview, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        modifyFavoriteGroupNameDialog = alertDialog;
        // The dialog is shown before its content is swapped for the custom view.
        // FLAG_ALT_FOCUSABLE_IM is cleared so the EditText can bring up the soft keyboard. The
        // width is fixed at 286 dp.
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setContentView(dialogTextView);
        int width = DensityUtil.dip2px(context,286);
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView dlg_addcollection_title_TV = (TextView) dialogTextView.findViewById(R.id.txt_title);
        dlg_addcollection_title_TV.setText(R.string.input_new_favoritegroup_name);

        final EditText dlg_addcollection_EditText = (EditText) dialogTextView.findViewById(R.id.edit_favorite_group_caption);
        dlg_addcollection_EditText.setText(favouriteGroup.getGroupName());
        dlg_addcollection_EditText.setHint(R.string.input_new_favoritegroup_name);
        // The cursor stays hidden until the field is tapped, so the prefilled name reads as plain
        // text.
        dlg_addcollection_EditText.setCursorVisible(false);
        dlg_addcollection_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg_addcollection_EditText.setCursorVisible(true);
            }
        });
        modifyFavoriteGroupNameEditText = dlg_addcollection_EditText;
        // MaxLimitTextWatcher caps the name at 30.
        dlg_addcollection_EditText.addTextChangedListener(new MaxLimitTextWatcher(dlg_addcollection_EditText,30));
        //确定接口
        TextView dlg_sure = (TextView) dialogTextView.findViewById(R.id.dlg_sure);
        dlg_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed and every space removed, so " My Group " becomes "MyGroup".
                // An empty result shows a toast and keeps the dialog open. Otherwise the keyboard
                // closes and the delegate gets the group id and the new name.
                String groupName = dlg_addcollection_EditText.getText().toString().trim();
                if(groupName != null || "".equals(groupName)){
                    groupName = groupName.replaceAll(" ","");
                }
                if(groupName.length() == 0){
                    Toast.makeText(context, context.getResources().getString(R.string.favoite_group_name_is_null), Toast.LENGTH_SHORT).show();
                }else{
                    InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    ((MfrmVideoPlayDelegate)delegate).onclickEditGroupName(favouriteGroup.getGroupId(),groupName);
                    alertDialog.dismiss();
                }
            }
        });

        TextView dlg_cancel = (TextView) dialogTextView.findViewById(R.id.dlg_cancel);
        dlg_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Touches outside the dialog do not close it; the Sure and Cancel buttons do.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    public SurfaceView getCurSurfaceView(){

        return videoScreenView.getCurSurfaceView();
    }

    /**
     * Logs a MobclickAgent analytics event for 1, 4, 9 or 16 windows; other counts skip the event.
     * It then sets the grid and both split icons.
     */
    public void setScreenNum(int screenNum){
        if(screenNum == 1){
            MobclickAgent.onEvent(context,"android_splitframe_2_1", ViewMap.view(MfrmVideoPlayController.class));
        }else if(screenNum == 4){
            MobclickAgent.onEvent(context,"android_splitframe_2_4",ViewMap.view(MfrmVideoPlayController.class));
        }else if(screenNum ==9){
            MobclickAgent.onEvent(context,"android_splitframe_2_9",ViewMap.view(MfrmVideoPlayController.class));
        }else if(screenNum == 16){
            MobclickAgent.onEvent(context,"android_splitframe_2_16",ViewMap.view(MfrmVideoPlayController.class));
        }
        videoScreenView.setScreenNum(screenNum);
        middleMenuView.setSplitScreenViewImg(screenNum);
        setSplitScreenViewImg(screenNum);
    }

    public void setIndexNum(int indexNum){
        videoScreenView.setIndextNum(indexNum);
    }

    /**设备列表点击item*/
    @Override
    public void onClickHostItem(Host clickHost,boolean isFromRemote) {
        // A null host is only logged, so the delegate never receives one here.
        if(clickHost == null){
            L.e("host == null");
            return;
        }
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickHostItem(clickHost,isFromRemote);
        }
    }

    public void updateChannelStatus(List<Channel> channels) {
        // An empty or null list is logged and ignored, leaving the shown channel states as they
        // were.
        if(channels == null || channels.size() == 0){
            L.e("channels == null || channels.size() == 0");
            return;
        }
        middleMenuView.setAllChannelStatus(channels);
    }

    @Override
    public void onCustomStreamFinish(int resoRatioWVIndex, int frameRateWVIndex, int codeRateWVIndex) {
        ((MfrmVideoPlayDelegate)delegate).onCustomStreamFinish(videoScreenView.getCurSelectScreenNum(),resoRatioWVIndex,frameRateWVIndex,codeRateWVIndex);
    }

    /**长按互相切换图像*/
    @Override
    public void onMoveChangeScreenView(int srcIndex, int dstIndex) {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onMoveChangeScreenView(srcIndex,dstIndex);
        }
    }

    @Override
    public void onMoveToLeftOrRightScreen(int orientation) {
        // Drag variant of channel switching. It sends the selected window, a count of 1, every
        // window's surface and 0 as the last argument, with the host now in MiddleMenuView.
        Host srcHost = middleMenuView.getHost();
        ((MfrmVideoPlayDelegate)delegate).onClickLeftRightScreen(videoScreenView.getCurSelectScreenNum(),1,orientation,srcHost,videoScreenView.getAllScreenSurfaceView(),0);
    }

    /** orientation: 0向右切换, 1向左切换*/
    @Override
    public void onClickLeftRightScreen(Host host,int orientation) {
        // Button variant. It sends a start index chosen as in a favorites start, the real screen
        // count, only the shown surfaces and 1 as the last argument. PTZ and zoom are closed
        // first.
        int index = 0;
        if(videoScreenView.getScreenCount() == 1){
            index =  videoScreenView.getCurSelectScreenNum();
        }
        if(videoScreenView.getIsPTZOpen())
            videoScreenView.PTZControl();
        videoScreenView.closeZoomBig();
        ((MfrmVideoPlayDelegate)delegate).onClickLeftRightScreen(index,videoScreenView.getScreenCount(),orientation,host,videoScreenView.getShowScreenSurfaceView(),1);
    }

    @Override
    public void onDoubleClickScreenView(int iScreenNum, int curIndexNum, boolean isFirstFrame) {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onDoubleClickScreenView(iScreenNum,curIndexNum,isFirstFrame);
        }
        // After the delegate reacts, both split icons follow the new window count.
        middleMenuView.setSplitScreenViewImg(iScreenNum);
        setSplitScreenViewImg(iScreenNum);
    }

    public int getScreenCount() {
        // Returns -1 when the video area is missing. toLand and toPort compare the result with 1
        // to decide on the page label.
        return videoScreenView != null ? videoScreenView.getScreenCount():-1;
    }

    public int getCurScreenIndex(){
        return videoScreenView.getCurSelectScreenNum();
    }

    public void setVideoParamCircleProgressBarViews(boolean showBar) {
        // Compares screen width and height to pick the portrait or landscape parameter panel. A
        // missing panel or progress bar is skipped.
        if(ScreenUtils.getScreenWidth(context)<ScreenUtils.getScreenHeight(context)){
            if (dlgShowVideoParamView != null) {
                if (dlgShowVideoParamView.circleProgressBarView != null) {
                    if (showBar) {
                        dlgShowVideoParamView.circleProgressBarView.showProgressBar();
                    } else {
                        dlgShowVideoParamView.circleProgressBarView.hideProgressBar();
                    }
                }
            }
        }else{
            if (horVideoParamSettingView != null) {
                if (horVideoParamSettingView.circleProgressBarView != null) {
                    if (showBar) {
                        horVideoParamSettingView.circleProgressBarView.showProgressBar();
                    } else {
                        horVideoParamSettingView.circleProgressBarView.hideProgressBar();
                    }
                }
            }

        }
    }

    /**横屏样式*/
    public void toLand() {
        // isUpdate queues a channel-list refresh for the next layout pass. The method then closes
        // portrait popups and the rename dialog, stops its field from taking input, shows the page
        // label only in single mode, and closes PTZ through onClickClose.
        isUpdate=true;
        curOrientation = Configuration.ORIENTATION_LANDSCAPE;
        showHorMiddleMenuViews();

        changePtzViewFlag=true;
        videoScreenView.changeFullScreenImg(false);
        if(videoScreenView.getIsPTZOpen())
            videoScreenView.showLivitationNoClose();
        videoScreenView.closeZoomBig();

        if(isShowCapture){      //截屏
        setCaptureView();
        }
        if(modifyFavoriteGroupNameDialog!=null){
            modifyFavoriteGroupNameDialog.dismiss();}
        if (modifyFavoriteGroupNameEditText != null){
            closeSoftKeyBoard(modifyFavoriteGroupNameEditText);
            modifyFavoriteGroupNameEditText.clearFocus();
            modifyFavoriteGroupNameEditText.setInputType(InputType.TYPE_NULL);
        }

        menuList.dismiss();

        videoScreenView.hiddenPageView();
        if(getScreenCount() == 1)
            showPage(true,null);
        dlgVideoParamPresettingView.hiddenStreamView();
        mdlgDefinitionView.hidePopupWindow();
        if(mdlgTianTalkView!=null)
            mdlgTianTalkView.hidePop();
        onClickClose();
    }

    /**竖屏样式*/
    public void toPort() {
        // Same steps for portrait. It also ends colour adjustment, removes the landscape rocker,
        // and closes talk through onClickTianTouchClosePop.
        isUpdate=true;
        curOrientation = Configuration.ORIENTATION_PORTRAIT;
        changePtzViewFlag=true;
        showMiddleMenuViews();
        videoScreenView.changeFullScreenImg(true);
        if(videoScreenView.getIsPTZOpen())
            videoScreenView.showLivitationNoClose();
        videoScreenView.closeZoomBig();

        if(isShowCapture){      //截屏
            setCaptureView();
        }
        // Colour adjustment is only entered from the landscape colour button, so it is switched
        // off on the way back to portrait.
        videoScreenView.setColorAdjustStatus(false);

        if(horPtzView.getVisibility()!=View.GONE){
            horPtzView.setVisibility(View.GONE);
            horPtzView.removeAllViews();
        }

        if(modifyFavoriteGroupNameDialog!=null){
            modifyFavoriteGroupNameDialog.dismiss();}
        if (modifyFavoriteGroupNameEditText != null){
            closeSoftKeyBoard(modifyFavoriteGroupNameEditText);
            modifyFavoriteGroupNameEditText.clearFocus();
            modifyFavoriteGroupNameEditText.setInputType(InputType.TYPE_NULL);
        }
        videoScreenView.hiddenPageView();
        if(getScreenCount() == 1)
            showPage(true,null);
        dlgVideoParamPresettingView.hiddenStreamView();
        onClickClose();
        onClickTianTouchClosePop();
    }

	public void closeSoftKeyBoard(EditText editText) {
		// Uses MainActivity's input manager with the field's own window token, so it works after
		// the dialog has been dismissed.
		InputMethodManager imm = (InputMethodManager) MainActivity.getInstanceActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏键盘
	}

	@Override
    public boolean keepOnLine(){
    	// Asks the delegate about the selected window; setTalkImg uses the answer to draw talk as
    	// disabled.
    	return ((MfrmVideoPlayDelegate)delegate).keepOnLine(videoScreenView.getCurSelectScreenNum());
		
	}
	/**设置预览*/
    public void setVideoParam(VideoParam videoParam){
        // The landscape branch needs horVideoParamSettingView from showHorVideoParamSetting; the
        // portrait branch fills dlgShowVideoParamView.
        if(ScreenUtils.getScreenWidth(context)<ScreenUtils.getScreenHeight(context)){
            dlgShowVideoParamView.setVideoParam(videoParam);
        }else{
            horVideoParamSettingView.setVideoParam(videoParam);  // 动态展开的那个的填充数据的方法
        }

    }

    @Override
    public void setPTZIsOpen(boolean isOpen) {
        (( MfrmVideoPlayDelegate) delegate).setPTZIsOpen(isOpen);
    }

    @Override
    public void onMoveHostName(Float x, Float y) {
        // The floating host label tracks a drag from the device list, with y shifted up by the
        // status-bar height.
        hostNameTextView.setVisibility(View.VISIBLE);
        hostNameTextView.setX(x);
        hostNameTextView.setY(y - ScreenUtils.getStatusHeight(context));
    }

    @Override
    public void onMoveUpHostName(Host upHost, boolean isUpInView) {
        // The label hides on release. The delegate hears only when the release lands inside the
        // video area.
        hostNameTextView.setVisibility(View.GONE);
        if(isUpInView)
       (( MfrmVideoPlayDelegate) delegate).onMoveUpHostName(upHost);
    }

    @Override
    public void onMoveLongPressHostName(String hostName){
        // Sets the label text and brings it above the video so it stays visible while dragging.
        hostNameTextView.setText(hostName);
        hostNameTextView.bringToFront();
    }

    @Override
    public void OnClickDisconnection() {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).OnClickDisconnection();
        }
        // PTZ is closed after the delegate stops playback, and only if it was open.
        closedPtz();
    }

    /**关闭云台*/
    public void closedPtz(){
        if(videoScreenView.getIsPTZOpen())
            videoScreenView.closedPtz();
    }

    @Override
    public void onClickTalk() {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickTalk(videoScreenView.getCurSelectScreenNum(),isTalkState);
        }
    }

    @Override
    public void onClickFavouriteBtn() {
        // Portrait favorites. A fresh popup opens over the video area with the middle-menu height
        // and full screen width.
        initFavoriteCollection();
        int alphaHeight =layoutMiddleMenuLl.getHeight();
        if(delegate instanceof MfrmVideoPlayDelegate){
            list = ((MfrmVideoPlayDelegate)delegate).onClickFavouriteBtn();
            //此处的高度和宽度需要用正确的大小
            mdlgFavoriteView.showPopWindow(videoScreenView, alphaHeight, ScreenUtils.getScreenWidth(context), 0,list);

        }
    }

    @Override
    public void onClickViewSplitScreen(View vsv, int menuHeight) {
        // Only portrait opens this popup. It is placed right of the middle menu's split button and
        // 200 dp up.
        if(ScreenUtils.getScreenWidth(context)<ScreenUtils.getScreenHeight(context)){

            dlgSplitScreenView.showPartScreen(videoScreenView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,middleMenuView.getSpliteViewWidth()+DensityUtil.dip2px(context,0),-DensityUtil.dip2px(context,200));
        }
    }

    /**控制全部断开连接和重新连接图标*/
    @Override
    public void onClickDisConnectAndReconnectAll() {
        // Logs a MobclickAgent analytics event first.
        MobclickAgent.onEvent(context,"android_disconnectall_btn",ViewMap.view(MfrmVideoPlayController.class));
        // isDisconnect false means the tap reconnects every device. true means it disconnects all
        // windows in the current grid.
        if(!isDisconnect){ // 根据当前图标状态重连或断开所有
            if(delegate instanceof MfrmVideoPlayDelegate){
                ((MfrmVideoPlayDelegate)delegate).onClickReConnectAll();
            }
        }else{
            if(delegate instanceof MfrmVideoPlayDelegate){
                ((MfrmVideoPlayDelegate)delegate).onClickDisconnectAll(videoScreenView.getScreenCount());
            }
        }
    }

    /**
     * Keeps isDisconnect in step with both icons, so the next tap does what the icon shows.
     */
    public void setDisConnectAndReconnectImg(boolean isdsiconnect) {
        if(!isdsiconnect){ // 重连
            isDisconnect = false;
        }else{ // 断开
            isDisconnect = true;
        }
        middleMenuView.setDisConnectAndReconnectImg(isdsiconnect);
        setHorDisConnectAndReconnectImg(isdsiconnect);
    }

    /**通道是否有云台权限*/
    @Override
    public boolean getPTZAuth(int index) {
        return ((MfrmVideoPlayDelegate)delegate).getPTZAuth(index);
    }

    public boolean getConnectStatus(){
        return isDisconnect;
    }

    public void setHorDisConnectAndReconnectImg(boolean isdsiconnect){
        // true draws the disconnect icon and false the reconnect icon.
        if(isdsiconnect){
            horDisconnectImg.setImageResource(R.drawable.img_disconnect_all);
        }else{
            horDisconnectImg.setImageResource(R.drawable.img_reconnect_all);
        }
    }

    @Override
    public void showPtzView() {
        // Puts the current rocker into the portrait PTZ area in front of other views. Making the
        // area clickable stops taps from passing through to the video.
        layoutMiddlePtzLl.removeAllViews();
        layoutMiddlePtzLl.removeView(mfrmPTZRockerView);
        layoutMiddlePtzLl.addView(mfrmPTZRockerView);
        layoutMiddlePtzLl.setVisibility(View.VISIBLE);
        layoutMiddlePtzLl.bringToFront();
        layoutMiddlePtzLl.setClickable(true);
    }

    @Override
    public void showHorPtzView() {
        // Moves the rocker from the portrait area to the landscape PTZ area, emptying the portrait
        // area first.
        layoutMiddlePtzLl.setVisibility(View.GONE);
        layoutMiddlePtzLl.removeAllViews();
        horPtzView.removeAllViews();
        horPtzView.addView(mfrmPTZRockerView);
        horPtzView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePtzView() {
        // Empties whichever PTZ area is visible and closes the preset popup.
        if(layoutMiddlePtzLl.getVisibility() != View.GONE){
            layoutMiddlePtzLl.setVisibility(View.GONE);
            layoutMiddlePtzLl.removeAllViews();
        }
        if(horPtzView.getVisibility() != View.GONE){
            horPtzView.setVisibility(View.GONE);
            horPtzView.removeAllViews();
        }


        if(dlgVideoParamPresettingView!=null)
            dlgVideoParamPresettingView.hiddenStreamView();
    }

    public void closeDeleteChennalRL(){
        if(deleteChennalRL.getVisibility() !=View.GONE ){
            deleteChennalRL.setVisibility(View.GONE);
        }
    }

    public void closeViedoScreen() {
        videoScreenView.closeViedoScreen();
    }

    public void showTalkType() {
        // In portrait the popup covers the video area. In landscape it hangs from the bottom menu,
        // screen height tall and one third wide. x is two thirds of the width (0 for IR), e.g.
        // 1560 of 2340 px, and the popup sits 50 dp up. PTZ is closed afterwards.
        if(ScreenUtils.getScreenWidth(context)<ScreenUtils.getScreenHeight(context)){
            int alphaHeight =layoutMiddleMenuLl.getHeight();
            dlgTalkTypeView.showTalkTypeView(videoScreenView, alphaHeight, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        }else{
            int talk = ScreenUtils.getScreenWidth(context)*2/3;
            if(getResources().getConfiguration().locale.getCountry().equals("IR")){
                talk=0;
            }
            dlgHorTalkTypeView.showTalkTypeView(videoplayHrBottomMenu, ScreenUtils.getScreenHeight(context), ScreenUtils.getScreenWidth(context)/3,talk, DensityUtil.dip2px(context,-50));
        }
        onClickClose();

    }

    @Override
    public void onClickTalkType(int type) {
        ((MfrmVideoPlayDelegate)delegate).onClickTalkType(videoScreenView.getCurSelectScreenNum(),type);
    }
    @Override
    public void onClickHorTalkType(int type) {
        ((MfrmVideoPlayDelegate)delegate).onClickTalkType(videoScreenView.getCurSelectScreenNum(),type);
    }

    public void hideTalkTypeView() {
        // Closes both talk-type popups, whichever one is open.
        dlgTalkTypeView.hidePopupWindow();
        dlgHorTalkTypeView.hidePopupWindow();
    }

    @Override
    public void onClickToShowImageView() {
        ((MfrmVideoPlayDelegate)delegate).onClickToShowImageView();
    }

    public void setUpdateFlag(boolean isNew) {
        if(isNew){
            updateFlagImg.setVisibility(View.VISIBLE);
        }else{
            updateFlagImg.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClickZoomUp(int iScreenNum, int iOriCation) {
        // Zoom and focus taps reuse onMoveEventPTZ. The selected window goes first and the two
        // received values follow.
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onMoveEventPTZ(getCurScreenIndex(),iScreenNum,iOriCation);
        }
    }

    @Override
    public void onClickZoomDown(int iScreenNum, int iOriCation) {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onMoveEventPTZ(getCurScreenIndex(),iScreenNum, iOriCation);
        }
    }

    @Override
    public void onClickFocusUp(int iScreenNum, int iOriCation) {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onMoveEventPTZ(getCurScreenIndex(),iScreenNum, iOriCation);
        }
    }

    @Override
    public void onClickFocusDown(int iScreenNum, int iOriCation) {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onMoveEventPTZ(getCurScreenIndex(),iScreenNum, iOriCation);
        }
    }

    /**关闭云台*/
    @Override
    public void onClickClose() {
        // Closes PTZ without checking whether it is open; closedPtz checks first.
        videoScreenView.closedPtz();

    }

    @Override
    public void onMoveRockerEventPTZ(int oritation, int speed) {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onMoveEventPTZ(getCurScreenIndex(),oritation,speed);
        }
        // The direction is also stored in VideoScreenView after the delegate moves the camera.
        videoScreenView.setOritation(oritation);
    }

    /**关闭放大显示*/
    public void closeZoom(){
        if(videoScreenView!=null)
            videoScreenView.closeZoomBig();
    }

    public void checkDeviceIsExsist(List<Host> hostList){
        middleMenuView.checkDeviceIsExsist(hostList);
    }


    @Override
    public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y,int oldx, int oldy) {
        // Shows the scroll arrows of the bottom bar: one at each end, both in between. For
        // example, 1440 px of content in a 1080 px view reaches the end at x = 360. For IR the
        // left and right arrows swap.
        if(getResources().getConfiguration().locale.getCountry().equals("IR")){
            if(x==0){
                videoPlayLeftTipImg.setVisibility(View.VISIBLE);
                videoPlayRightTipImg.setVisibility(View.GONE);
            } else if(videoPlayBottomLl.getWidth()==scrollView.getWidth()+x) {
                videoPlayLeftTipImg.setVisibility(View.GONE);
                videoPlayRightTipImg.setVisibility(View.VISIBLE);
            }else{
                videoPlayLeftTipImg.setVisibility(View.VISIBLE);
                videoPlayRightTipImg.setVisibility(View.VISIBLE);
            }
        }else{
            if(x==0){
                videoPlayLeftTipImg.setVisibility(View.GONE);
                videoPlayRightTipImg.setVisibility(View.VISIBLE);
            } else if(videoPlayBottomLl.getWidth()==scrollView.getWidth()+x) {
                videoPlayLeftTipImg.setVisibility(View.VISIBLE);
                videoPlayRightTipImg.setVisibility(View.GONE);
            }else{
                videoPlayLeftTipImg.setVisibility(View.VISIBLE);
                videoPlayRightTipImg.setVisibility(View.VISIBLE);
            }
        }

    }
    public void updateMiddleMenuViewList(List<Host> hosts){
        if(middleMenuView != null)
            middleMenuView.updateList(hosts);
    }


    /** 显示竖屏左右切换通道弹窗*/
    public void showCutButton(){
        // Hides any earlier popup before a new one covers the video at the middle-menu height. Its
        // progress bar shows until hideCircleProgressBarView runs.
        int alphaHeight =layoutMiddleMenuLl.getHeight();
        if(cutVideoView != null)
            cutVideoView.hidePop();
        cutVideoView = new MdlgCutVideoView(context);
        cutVideoView.setDelegate(this);
        cutVideoView.showPop(videoScreenView, alphaHeight);
        cutVideoView.showCircleProgressBarView();
    }

    public void hideCircleProgressBarView(){
        // Screen width against height picks the portrait or landscape popup; a missing popup is
        // skipped.
        if(ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)){
            if(cutVideoView != null)
                cutVideoView.hideCircleProgressBarView();
        }else{
            if(cutHorVideoView != null)
                cutHorVideoView.hideCircleProgressBarView();
        }
    }

    public boolean isShowCutVideoView(){
        // Returns false when the current orientation has no popup yet.
        boolean isShow  = false;
        if(ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)){
            if(cutVideoView != null)
            isShow = cutVideoView.isShowCutVideoView();
        }else{
            if(cutHorVideoView != null)
            isShow = cutHorVideoView.isShowCutVideoView();
        }
        return isShow;
    }

    public boolean isShowCircleProgressBarView(){
        boolean isShow  = false;
        if(ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)){
            if(cutVideoView != null)
                isShow = cutVideoView.isShowCircleProgressBarView();
        }else{
            if(cutHorVideoView != null)
                isShow = cutHorVideoView.isShowCircleProgressBarView();
        }
        return isShow;
    }

    public void updateCutVideoPlayPop(int nowPage,int allCountPage) {
        if(cutVideoView != null)
            cutVideoView.update(nowPage,allCountPage);
    }

    public void showHorCutButton(){
        if(cutHorVideoView != null)
            cutHorVideoView.hidePop();
        cutHorVideoView = new MdlgHorCutVideoView(context);
        cutHorVideoView.setDelegate(this);
        // The landscape popup is screen height tall and one third of the width wide. Its progress
        // bar shows at once.
        cutHorVideoView.showPop(videoScreenView, ScreenUtils.getScreenHeight(context), ScreenUtils.getScreenWidth(context)/3);
        cutHorVideoView.showCircleProgressBarView();
    }

    public void updateHorCutVideoPlayPop(int nowPage,int allCountPage) {
        if(cutHorVideoView != null)
            cutHorVideoView.update(nowPage,allCountPage);
    }

    public void hideCutButtom(){
        if(cutHorVideoView != null)
            cutHorVideoView.hidePop();
        if(cutVideoView != null)
            cutVideoView.hidePop();
    }


    /**预置点*/
    @Override
    public void setPresetting(boolean isVertical) {
        // Opens only if the delegate grants preset and cruise rights; otherwise a toast says the
        // device does not support it.
        boolean checkNewPtzEnable = ((MfrmVideoPlayDelegate)delegate).checkPreSettingCruiseAuth();
        if(!checkNewPtzEnable){
            T.showShort(context,getResources().getString(R.string.device_not_support));
            return;
        }
        // Preset entries are 0 to 63. Both orientations run the same steps with isVertical passed
        // through, and true as the sixth argument marks preset mode.
        List dataList = new ArrayList<>();
        for(int index = 0 ; index < 64 ; index++){
            dataList.add(index);
        }
        if(isVertical){
            int alphaHeight =layoutMiddleMenuLl.getHeight();
            dlgVideoParamPresettingView.hiddenStreamView();
            dlgVideoParamPresettingView.showStreamView(videoScreenView,alphaHeight,ViewGroup.LayoutParams.MATCH_PARENT,0,0,true,isVertical);
            dlgVideoParamPresettingView.setDataList(dataList);
        }else{
            int alphaHeight =layoutMiddleMenuLl.getHeight();
            dlgVideoParamPresettingView.hiddenStreamView();
            dlgVideoParamPresettingView.showStreamView(videoScreenView,alphaHeight,ViewGroup.LayoutParams.MATCH_PARENT,0,0,true,isVertical);
            dlgVideoParamPresettingView.setDataList(dataList);
        }
    }

    @Override
    public void setCruise(boolean isVertical) {
        // Same authority gate as setPresetting.
        boolean checkNewPtzEnable = ((MfrmVideoPlayDelegate)delegate).checkPreSettingCruiseAuth();
        if(!checkNewPtzEnable){
            T.showShort(context,getResources().getString(R.string.device_not_support));
            return;
        }
        // Cruise entries are 0 to 7, with false as the sixth argument to mark cruise mode.
        List dataList = new ArrayList<>();
        for(int index = 0 ; index < 8 ; index++){
            dataList.add(index);
        }
        if(isVertical){
            int alphaHeight =layoutMiddleMenuLl.getHeight();
            dlgVideoParamPresettingView.hiddenStreamView();
            dlgVideoParamPresettingView.showStreamView(videoScreenView,alphaHeight,ViewGroup.LayoutParams.MATCH_PARENT,0,0,false,isVertical);
            dlgVideoParamPresettingView.setDataList(dataList);
        }else{
            int alphaHeight =layoutMiddleMenuLl.getHeight();
            dlgVideoParamPresettingView.hiddenStreamView();
            dlgVideoParamPresettingView.showStreamView(videoScreenView,alphaHeight,ViewGroup.LayoutParams.MATCH_PARENT,0,0,false,isVertical);
            dlgVideoParamPresettingView.setDataList(dataList);
        }
    }

    public void showCircleProgressBarView(){
        dlgVideoParamPresettingView.showCircleProgressBarView();
    }

    public void hiddenCircleProgressBarView(){
        dlgVideoParamPresettingView.hiddenCircleProgressBarView();
    }

    @Override
    public void onClickClosePtzChangeView() {
        videoScreenView.setFullScreenState();
    }

    public void setCatchPictureStatus(int type){
        // Value 0 disables capture and 1 enables it; other values change nothing.
        if(type == 0){
            videoPlayCatchPictureLl.setEnabled(false);
            catchpictureImg.setImageResource(R.drawable.img_remoteplay_bottom_capture_unenable);
        }else if(type == 1){
            videoPlayCatchPictureLl.setEnabled(true);
            catchpictureImg.setImageResource(R.drawable.img_remoteplay_bottom_capture);
        }
    }

    public void setColorStatus(int type){
        // Value 0 disables colour setting and 1 enables it, with the landscape filter matched. The
        // same 0/1 scheme is used by setPTZStatus and setAlarmOutputStatus below.
        if(type == 0){
            videoPlayColorLl.setEnabled(false);
            videoPlayColorImg.setImageResource(R.drawable.img_videopaly_bottom_color_set_unable);
            horColorImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
        }else if(type == 1){
            videoPlayColorLl.setEnabled(true);
            videoPlayColorImg.setImageResource(R.drawable.img_videopaly_bottom_color_set);
            horColorImg.setColorFilter(context.getResources().getColor(R.color.btn_background_press));
        }
    }
    public void setPTZStatus(int type){
        if(type == 0){
            videoPlayPTZLl.setEnabled(false);
            ptzImg.setImageResource(R.drawable.img_videoplay_bottom_ptz_unable);
            horPtzImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
        }else if(type == 1){
            videoPlayPTZLl.setEnabled(true);
            ptzImg.setImageResource(R.drawable.img_videoplay_bottom_ptz);
            horPtzImg.setColorFilter(context.getResources().getColor(R.color.btn_background_press));
        }
    }
    public void setAlarmOutputStatus(int type){
        if(type == 0){
            videoPlayAlarmOutputLl.setEnabled(false);
            alarmOutpuImg.setImageResource(R.drawable.img_videopaly_bottom_alarm_output_unable);
            horAlarmOutputImg.setColorFilter(context.getResources().getColor(R.color.device_add_default_txt2));
        }else if(type == 1){
            videoPlayAlarmOutputLl.setEnabled(true);
            alarmOutpuImg.setImageResource(R.drawable.img_videopaly_bottom_alarm_output_normal);
            horAlarmOutputImg.setColorFilter(context.getResources().getColor(R.color.btn_background_press));
        }
    }

    /**更新指定窗口的surface*/
    public void upDateSurface(int index){
        videoScreenView.updateSurface(index);
    }

    @Override
    public void onClickCutRight() {
        // The right button sends orientation 0 and the left one sends 1, with the host now shown
        // in MiddleMenuView.
        onClickLeftRightScreen(middleMenuView.getHost(),0);
    }

    @Override
    public void onClickCutLeft() {
        onClickLeftRightScreen(middleMenuView.getHost(),1);
    }

    @Override
    public void onTianTouchDown() {
        // These talk-panel touch callbacks check delegate for null before casting. They share
        // onTouchTianTalkDown, Cannel and Close with the landscape panel.
        if(delegate != null){
           ((MfrmVideoPlayDelegate) delegate).onTouchTianTalkDown();
        }
    }


    @Override
    public void onTianTouchCannel() {
        if(delegate != null){
            ((MfrmVideoPlayDelegate) delegate).onTouchTianTalkCannel();
        }
    }

    @Override
    public void onClickTianTouchClosePop() {

        if(delegate != null){
            ((MfrmVideoPlayDelegate) delegate).onTouchTianTalkClose();
        }
    }

    @Override
    public void onClickCutVideoClosePop() {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate) delegate).onClikCloseCutVideoPop();
        }
    }

    @Override
    public void onClickHorCutRight() {
        onClickLeftRightScreen(middleMenuView.getHost(),0);
    }

    @Override
    public void onClickHorCutLeft() {
        onClickLeftRightScreen(middleMenuView.getHost(),1);
    }

    @Override
    public void onClickHorCutVideoClosePop() {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate) delegate).onClikCloseCutVideoPop();
        }
    }

    @Override
    public void onClickSettingDefinition(int streamType) {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onClickSettingStream(videoScreenView.getCurSelectScreenNum(),videoScreenView.getCurSurfaceView(),streamType);
        }
        if(streamType == 1){
            horClarityImg.setImageResource(R.drawable.video_btn_clarity_normal_hor_sd);
        }else{
            horClarityImg.setImageResource(R.drawable.video_btn_clarity_normal_hor_hd);
        }

    }

    public void setChannelListLayoutMargin(boolean isRemove){
        middleMenuView.setChannelListLayoutMargin(isRemove);
    }

    public void hideControlText( boolean isCn){
        mfrmPTZRockerView.hideControlText(isCn);
    }

    public void showStreamText(boolean isCn){
        mdlgDefinitionView.showStreamTextView(isCn);
    }

    public void setLastFarmeStatus(int index){
        videoScreenView.setPlayStatus(index, 7,"");
    }

    public void setPlayStatusForOnMoveUp(int index, int type, String text){
        videoScreenView.setPlayStatusForOnMoveUp(index,type,text);
    }

    public void showAlarmOutputDialog(List<AlarmOutMsg> list){
        // Any earlier alarm popup is closed first. A new one opens over the video only when not in
        // landscape, which includes before any rotation, when curOrientation is -1.
        if(alarmOutputView != null)
            alarmOutputView.hidePopupWindow();
        if(curOrientation!=Configuration.ORIENTATION_LANDSCAPE){
            int alphaHeight =layoutMiddleMenuLl.getHeight();
            alarmOutputView = new MdlgAlarmOutputView(context, list);
            alarmOutputView.setDelegate(this);
            alarmOutputView.setCurOrientation(curOrientation);
            alarmOutputView.showPopuWindow(videoScreenView,alphaHeight,ViewGroup.LayoutParams.MATCH_PARENT,0,0);
            alarmOutputView.showCloseImg();
        }
    }

    public void showHorAlarmOutputDialog(List<AlarmOutMsg> list){
        // Ignored in portrait.
        if(curOrientation!=Configuration.ORIENTATION_PORTRAIT){
            // If the delegate says the panel is open, its list is refreshed, or the empty-list
            // text shows for an empty list. Otherwise the delegate is marked open and the panel is
            // built into the right panel.
            if(((MfrmVideoPlayDelegate) delegate).getOpenAlarmOutput()){
                 if(list!=null&&list.size()>0)
                     alarmOutputView.updateListData(list);
                else
                     setAlarmOutputTextData(R.string.pt_device_search_null);
            }else{
                (( MfrmVideoPlayDelegate) delegate).setOpenAlarmOutput(true);
                // A new panel replaces the right-panel content; the video then shrinks to two
                // thirds. A null or empty list shows the empty-list text.
                alarmOutputView = new MdlgAlarmOutputView(context, list);
                alarmOutputView.setDelegate(this);
                alarmOutputView.setCurOrientation(curOrientation);
                horRightLL.removeAllViews();
                horRightLL.addView(alarmOutputView);
                // The bars would lie over the panel's Close and first output: they are hidden, never shown here.
                if(horbottomRL.getVisibility() == View.VISIBLE)
                    changeLevitationView();
                horRightLL.setVisibility(View.VISIBLE);
                horRightLL.bringToFront();
                videoScreenView.setScreenViewLayout(ScreenUtils.getScreenWidth(context) * 2 / 3, ScreenUtils.getScreenHeight(context));
                videoScreenView.changeFullScreenLevitation(true);
                if(list==null||list.size()<=0)
                    setAlarmOutputTextData(R.string.pt_device_search_null);
            }

        }

    }

    public void setAlarmOutputTextData(int resoure){
        // Only changes the panel in landscape and when a panel exists.
        if (alarmOutputView != null&&curOrientation==Configuration.ORIENTATION_LANDSCAPE)
            alarmOutputView.setAlarmOutputTextData(resoure);
    }

    @Override
    public void onClickAlarmOutputEnable(int player) {
        if (delegate instanceof MfrmVideoPlayDelegate) {
            ((MfrmVideoPlayDelegate)delegate).setAlarmOutPutEnable(getCurScreenIndex(),player);
        }
    }

    @Override
    public void onClickCloseHorAlarmOutput() {
        // The Close button of the landscape alarm panel goes through onClickFullScreen, the same
        // path as the full-screen toggle.
        onClickFullScreen();
    }

    public int getCurOrientation(){
        return curOrientation;
    }

    public void setAlarmOutputEnableFailed(int player) {
        // Ignores -1. Other values need alarmOutputView to exist.
        if (player != -1){
            alarmOutputView.setAlarmOutputEnableFailed(player);
        }
    }

    public void showAlarmOutCircleProgressBarView(){
        // These two need a panel from showAlarmOutputDialog or showHorAlarmOutputDialog.
        alarmOutputView.showCircleProgressBarView();
    }

    public void hideAlarmOutputCircleProgressBarView(){
        alarmOutputView.hideCircleProgressBarView();
    }


    @Override
    public void preSetting(int iScreenNum, int iOriCation, int type) {
        // preSetting passes true and requestPresetting passes false as the last argument of
        // onPreSettingCruise.
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onPreSettingCruise(getCurScreenIndex(),iScreenNum,iOriCation,type,true);
        }
    }

    @Override
    public void requestPresetting(int iScreenNum, int iOriCation, int type) {
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).onPreSettingCruise(getCurScreenIndex(),iScreenNum,iOriCation,type,false);
        }
    }

    @Override
    public void startCruise(int srcIndex, int dstIndex, int oritation) {
        // If a known host fails CheckWgVersionUtil.isNewWgVersion with 1009, a toast appears and
        // nothing is sent. A null host skips the check.
        if (host != null && !CheckWgVersionUtil.isNewWgVersion(1009,host.getWgVersion())) {
            T.showShort(context, getResources().getString(R.string.device_not_support));
            return;
        }
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).setCruise(getCurScreenIndex(),srcIndex,dstIndex,oritation,true);
        }
    }

    @Override
    public void stopCruise(int srcIndex, int dstIndex, int oritation) {
        if (host != null && !CheckWgVersionUtil.isNewWgVersion(1009,host.getWgVersion())) {
            T.showShort(context, getResources().getString(R.string.device_not_support));
            return;
        }
        if(delegate instanceof MfrmVideoPlayDelegate){
            ((MfrmVideoPlayDelegate)delegate).setCruise(getCurScreenIndex(),srcIndex,dstIndex,oritation,false);
        }
    }


    public void showTianTalkView(boolean isShow) {
        // The popup is built once on first call and reused afterwards.
        if(mdlgTianTalkView==null){
            mdlgTianTalkView = new MdlgTianTalkView( context );
            mdlgTianTalkView.setDelegate(this);
        }

        // Showing it puts VideoScreenView into talk mode and places the popup at the middle-menu
        // height; hiding it clears that mode.
        if(isShow){
            int height = layoutMiddleMenuLl.getHeight();
            videoScreenView.isHorTianTalkView(true);
            mdlgTianTalkView.showPop(videoScreenView,height);
        }else{
            if(mdlgTianTalkView!=null){
                videoScreenView.isHorTianTalkView(false);
                mdlgTianTalkView.hidePop();
            }
        }

    }
    public void closeTianTalkView(){
        if(mdlgTianTalkView!=null){
            mdlgTianTalkView.hidePop();
        }
    }

    public boolean isTianTalkShow(){
        // Returns false before the popup has ever been built.
        return mdlgTianTalkView!=null?mdlgTianTalkView.isShowCutVideoView():false;
    }

    /**
     * Sets all eight bottom items at once. The per-item status setters can then refine single
     * items.
     */
    public void setBottomClick(boolean isClick){
        if(isClick){
            videoPlayCatchPictureLl.setEnabled(true);
            videoPlayTalkLl.setEnabled(true);
            videoPlaySoundLl.setEnabled(true);
            videoPlayPTZLl.setEnabled(true);
            videoPlayRecordLl.setEnabled(true);
            videoPlayColorLl.setEnabled(true);
            videoPlayAlarmOutputLl.setEnabled(true);
            videoPlayDefinitionLl.setEnabled(true);
        }else{
            videoPlayCatchPictureLl.setEnabled(false);
            videoPlayTalkLl.setEnabled(false);
            videoPlaySoundLl.setEnabled(false);
            videoPlayPTZLl.setEnabled(false);
            videoPlayRecordLl.setEnabled(false);
            videoPlayColorLl.setEnabled(false);
            videoPlayAlarmOutputLl.setEnabled(false);
            videoPlayDefinitionLl.setEnabled(false);
        }
    }

    public void closeVideoPresettingView(){
        dlgVideoParamPresettingView.closeVideoPresettingView();
    }

    @Override
    public void onHorTianTouchDown() {
        if(delegate != null){
            ((MfrmVideoPlayDelegate) delegate).onTouchTianTalkDown();
        }
    }

    @Override
    public void onTianHorTouchCannel() {

        if(delegate != null){
            ((MfrmVideoPlayDelegate) delegate).onTouchTianTalkCannel();
        }
    }

    @Override
    public void onClickHorTianTouchClosePop() {

        if(delegate != null){
            ((MfrmVideoPlayDelegate) delegate).onTouchTianTalkClose();
        }

        // The panel reference is dropped and talk mode cleared before hideHorRightView restores
        // the full-screen video.
        horVideoTianTalkView = null;
        videoScreenView.isHorTianTalkView(false);
        hideHorRightView();
    }

    public boolean isPtzOpen(){
       return  videoScreenView.getIsPTZOpen();
    }

    public void closePTZ(){
        // Toggles PTZ only when it is open, so calling this twice has no effect.
        if(isPtzOpen()){
            videoScreenView.PTZControl();
        }
    }

    public SurfaceView[] getSurfaceView(){
        return videoScreenView.getShowScreenSurfaceView();
    }

    /**
     * Callbacks this view needs from its controller. Almost every user action reaches the
     * controller through one of these. Most index arguments are the window selected in
     * VideoScreenView.
     */
    public interface MfrmVideoPlayDelegate {
        /**点击分屏*/
        public void onClickSplitScreen(int iScreenNum);
        /**拖动切换或者左右切换分屏*/
        public void onClickLeftRightScreen(int curScreenNum, int nums , int orientation,Host host, SurfaceView[] iScreenNum , int allButton);
        /**单双击图像切换分屏*/
        public void onDoubleClickScreenView(int iScreenNum, int curIndexNum, boolean isFirstFrame);
        /**设置码流*/
        public void onClickSettingStream(int index, SurfaceView surfaceView,int streamType);
        /**自定义码流设置完成*/
        public void onCustomStreamFinish(int index, int resoRatioWVIndex, int frameRateWVIndex, int codeRateWVIndex);
        /**硬解码切换*/
        public void onClickHardwareDecode(int curScreenNum, SurfaceView iScreenNum, boolean iResolution);
        /**拖动切换图像*/
        public void onMoveChangeScreenView(int srcIndex, int dstIndex);
        /**拖动断开连接*/
        public void onMoveUpDestroy(int iScreenNum, boolean isFinsh, boolean bAddVideoPlay);
        /**点击删除*/
        public void onClickDelete(int position);
        /**点击单窗体图像*/
        public void onClickScreenView(int iScreenNum);
        /**收藏夹保存*/
        public void onClickSaveGroupViewName(int num);
        /**设备列表*/
        public void onClickPTDeviceList();
        /**收藏夹列表*/
        public List<FavouriteGroup> onClickFavouriteBtn();
        /**其他地方点击全屏*/
        public void onClickFullScreen();

        /**专供横屏界面的*/
        public void onHorClickRemotePlay();
        /**点击拍照*/
        public void onClickCatchPicture(int iScreenNum);
		
		/**
		 * Called when the capture thumbnail popup is tapped.
		 */
		public void onClickToShowImageView();
		/**点击设备列表启动播放*/
        public void onClickStartPlay(int curScreenNum, Host host, Channel channel, SurfaceView iScreenNum, int decodeStatus, int type);

        /**点击收藏夹启动播放*/
        public void onClickStartPlayFavoutite(List<Channel> channels, int indexScreen, int iCurStart, SurfaceView[] iScreenNum1, int lastScreenCount);

        /**点击重新连接所有通道*/
        public void onClickReconnectAllDevice(List<Channel> channels, int indexScreen, int iCurStart, SurfaceView[] iScreenNum1, int lastScreenCount);

        /**设备列表点击主机*/
        public void onClickHostItem(Host host, boolean isFromRemote);

		/**点击主机名*/
	 	public void onClickItemsHostName(String hostName);
	 	/**点击主机名相同*/
	 	public void onClickSameHost();
	 	/**点击主机名更改*/
	 	public void onClickHostNameEdit();
            /**点击重新连接所有设备*/
        public void onClickReConnectAll();
            /**点击断开连接所有设备*/
        public void onClickDisconnectAll(int isScreenCount);

            /**录像*/
        public void onClickRecord(boolean isOpen,int index);
        /**点击横屏全屏退出*/
        public void onClickExitFullScreen();

        /**扫描二维码*/
        public void onClickQrcode();

        /**分享到公共平台*/
        public void share2Public(int iScreenNum);

		/**
		 * Shared by the title playback button and MiddleMenuView's remote-play callback.
		 */
		public void onClickRemotePlay();
        /**判断云台是否开启*/
		public boolean checkPtzEnable();
		/**
		 * Rocker, zoom and focus events arrive here. The rocker, zoom and focus handlers in this
		 * class put the selected window first.
		 */
		public void onMoveEventPTZ(int iScreenNum, int iOriCation, int isPTZ);

        /**点击播放声音*/
        public void onClickSound(boolean opening, int index);

        /**设置清晰度*/
        public void onClickSetDefinition(int curIndex);

        /**显示自定义码流*/
        public void onClickShowCustomStreamView(int index);

        /**
         * Both the portrait and landscape parameter panels save through this, with the selected
         * window.
         */
        public void onClickSaveVideoParamSetting(int index, VideoParam videoParamSettingVo);

        /**
         * Gates the preset and cruise lists in setPresetting and setCruise.
         */
        public boolean checkPreSettingCruiseAuth();

        /**
         * Both talk-type popups report the chosen type here with the selected window.
         */
        public void onClickTalkType(int index, int type);
        /**停止播放*/
        void OnClickDisconnection();

        /**
         * The second argument is 1 from the portrait bar and 2 from the landscape button.
         */
        public void onClickAlarmOutPut(int index,int widhtEvent);

        public void onMoveUpHostName(Host upHost);

        /**
         * Press, close and cancel events from both the portrait and landscape talk panels.
         */
        public void onTouchTianTalkDown();
        public void onTouchTianTalkClose();
        public void onTouchTianTalkCannel();

        /**
         * Requested whenever a parameter panel opens, for the selected window.
         */
        public void getVideoParam(int index);

        /**
         * The last flag is true for preSetting and false for requestPresetting.
         */
        public void onPreSettingCruise(int index, int iScreenNum, int iOriCation, int type,boolean isSetting);

        /**
         * The last flag is true from startCruise and false from stopCruise.
         */
        public void setCruise(int index, int iScreenNum, int iOriCation, int type,boolean isSetting);

        /**
         * Receives the output chosen in the alarm panel for the selected window.
         */
        public void setAlarmOutPutEnable(int index, int alarmOutputEnableLocal);

        /**
         * Receives the group id and the name with spaces removed from the rename dialog.
         */
        public void onclickEditGroupName(String favoriteGroupId,String favoriteGroupName);

        /**
         * isTalkState is true while no talk is running.
         */
        public void onClickTalk(int index, boolean isTalkState);

        /**
         * setTalkImg draws talk as disabled when this returns false while idle.
         */
        public boolean keepOnLine(int index);

        /**
         * Asked by VideoScreenView, through this class, for one window's PTZ right.
         */
        public boolean getPTZAuth(int index);
        /**
         * Open flag of the landscape alarm panel. showHorAlarmOutputDialog sets it and
         * hideHorRightView clears it.
         */
        public boolean getOpenAlarmOutput();
        void setOpenAlarmOutput(boolean isOpen);
        /**
         * Set true when the landscape colour panel opens and false in hideHorRightView.
         */
        public void setIsOpenVideoParam(boolean isHor);

        public void setPTZIsOpen(boolean isOpen);
        /**
         * Reached from the close button of either cut-video popup.
         */
        public void onClikCloseCutVideoPop();
    }

}
