/*
 * Runs the live-preview screen. It starts and stops real-time video for up to 16 screen windows
 * and keeps one PlayStatus per screen index in playStatusMap. Click callbacks from MfrmVideoPlay
 * drive playback, recording, talk, sound, PTZ, split screen, favourite groups, sharing and alarm
 * output. Results come back three ways: SDK notifications through MainNotifyFun, replies to
 * asynchronous config tasks through MessageNotify matched by task fd, and timer threads that post
 * messages to MyHandler. The field FROM_WHERE_SWITCH records which screen the user came from, and
 * onResumeEx uses it to choose between a fresh default host, an alarm or preview request, and
 * restarting the windows that onPauseEx stopped.
 */
package com.mobile.device.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.base.MyPreferences;
import com.mobile.common.base.NetWorkServer;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.macro.Enum;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.AlarmOutMsg;
import com.mobile.common.po.AlarmOutPort;
import com.mobile.common.po.ChannelStatus;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.Client_PTZ_Command;
import com.mobile.common.po.PresetConfig;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.common.po.TalkInfo;
import com.mobile.common.po.VideoParam;
import com.mobile.common.util.AESUtil;
import com.mobile.common.util.AppVersionInfoUtils;
import com.mobile.common.util.CheckInput;
import com.mobile.common.util.CheckWgVersionUtil;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.FileUtils;
import com.mobile.common.util.HwDecoderUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.MaxLimitTextWatcher;
import com.mobile.common.util.ResolutionChangeUtil;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.util.ShareSaveUtil;
import com.mobile.common.util.SortComparatorUtil;
import com.mobile.common.util.T;
import com.mobile.common.util.TDLinkIntercomUtil;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.common.vo.SystemConfig;
import com.mobile.common.vo.TimeShow;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.device.MfrmQRCode;
import com.mobile.device.remoteplay.MfrmRemotePlayController;
import com.mobile.device.share.ShareType;
import com.mobile.jni.BusinessJNIAPI;
import com.mobile.mainframe.filemanage.MfrmShowImageController;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.pt.controller.PT_LogonController;
import com.mobile.pt.device.PT_DeviceDetailsFormatUtils;
import com.mobile.pt.device.PT_MfrmDeviceListController;
import com.mobile.pt.po.PTUser;
import com.mobile.pt.po.PT_Device;
import com.mobile.pt.po.PT_DeviceDetails;
import com.mobile.pt.utils.PT_AuthUtils;
import com.mobile.pt.utils.PT_LoginUtils;
import com.mobile.pt.utils.PT_LogonFormatUtils;
import com.mobile.pt.videoplay.PT_MfrmVideoPlay;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;
import com.mobile.wiget.util.EnumUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class MfrmVideoPlayController extends BaseFragmentController implements MfrmVideoPlay.MfrmVideoPlayDelegate, OnResponseListener<String> {

    public static final int AREA_CHINA = 1;
    public static final int AREA_INTRANET = 0;
    /**
     * Delay and period, in milliseconds, of the timer in getDeviceListDate. It starts at once and
     * then refreshes host online state and the menu list every 3 seconds.
     */
    private static final int DEVICE_STATUS_START = 0;
    private static final int DEVICE_STATUS_UPDATE = 3000;
    /**
     * Values compared with Channel.getRmtRealplayAuth(). -1 means the realplay authority is still
     * being fetched, 0 means it is denied and 1 means it is granted. onClickStartPlay and
     * startPlayPageLeftRight refuse to play on -1 and 0, and the paging code only picks channels
     * with 1.
     */
    private static final int GETTING_AUTHORITY = -1;
    /**
     * Period, in milliseconds, of the channel-status poll that onClickHostItem starts for device
     * types other than IP and smart cameras. The first run happens immediately, because
     * START_GET_CHANNEL_STATUS_TIMES is 0.
     */
    private static final int GET_CHANNEL_STATUS_TIMES = 20000;
    private static final int GET_FLOW_STATUS_TIMES = 1000;
    /**
     * Message codes handled by MyHandler. Timer threads and SDK callbacks send these codes instead
     * of touching views, so that the work runs on the handler's thread.
     */
    private static final int HANDLE_CLEAR_HOST_CHANNEL = 8;
    private static final int HANDLE_CLOSE_CIRCLE = 10;
    private static final int HANDLE_GET_CHANNEL_STATUS = 1;
    private static final int HANDLE_GET_FLOW = 2;
    private static final int HANDLE_INIT_DEFAULT_HOST_CHANNEL = 3;
    private static final int HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL = 5;
    private static final int HANDLE_OPEN_SOUND = 4;
    private static final int HANDLE_REST_CONNECT_HOST_CHANNEL = 6;
    private static final int HANDLE_REST_CONNECT_PT_CHANNEL = 7;
    private static final int HANDLE_SET_TALK_ENABLE = 9;
    private static final int HAVE_AUTHORITY = 1;
    private static final int HAVE_NO_AUTHORITY = 0;
    /**
     * Raw PTZ command codes sent by setCruise when the host connects over DDNS. 121 starts a
     * cruise and 123 stops it.
     */
    private static final int PTZ_CMD_CALL_CRUISE = 121;
    private static final int PTZ_CMD_STOP_CRUISE = 123;
    private static final int START_GET_CHANNEL_STATUS_TIMES = 0;
    /**
     * Handled by MyHandler. It stops the SDK players of one host's screens but keeps their
     * PlayStatus entries with fd -1, so they can be restarted later.
     */
    private static final int STOP_VIDEO_PLAY = 11;
    /**
     * Value written to FROM_WHERE_SWITCH by onPauseEx. The next onResumeEx then takes the path
     * that restores the windows stopped on pause.
     */
    private static final int SWITCH_FROM_ONPAUSE = 3;
    /**
     * Request id of the share-to-public POST. The queue.add call in share2Public uses the same
     * number, 201, so onSucceed and onFailed can tell this reply apart from the share-type list
     * reply.
     */
    private static final int WHAT_SHARE = 201;
    private static final int isFormVideoPlay = 1;
    /**
     * Default returned by getLastHostStatus when nothing has been saved under the "LastHostStatus"
     * key yet.
     */
    private static String GET_LAST_HOST_STATUS_JSON = "Get";

    /**
     * Created by the first call to getInstance and returned by every later call.
     */
    private static MfrmVideoPlayController instance;
    private final int TIMER = 2000;
    /**
     * Speed used for zoom and focus commands, and for directions that receive no speed from the
     * caller. setCruise sends it with every cruise command.
     */
    private final int PTZ_SPEED = 2;
    private final int OPEN_TALK_ENABLE_TIME = 5000;
    /**
     * Request id for the share-type list fetched in getShareTypeData. onSucceed parses the reply
     * only when this id comes back with HTTP 200.
     */
    private final int PUBLIC_SHARE_DATA = 202;
    private final String SHARE_KEY = "REPLACE_WITH_KEY";
    /**
     * Handle of the one active talk session, or -1 when none is active. Only one talk can run at a
     * time; the same value is also copied into the PlayStatus of the screen that started it.
     */
    private int talkFd = -1;
    private Host currentHost;
    /**
     * Step of the help guide. continueGuide shows steps 2, 3 and 4, then raises the value to 5,
     * after which no more guide images are added.
     */
    private int helpImgState = 2;
    private MfrmVideoPlay videoPlayView;
    private boolean isCurShow = false;
    private ArrayList<RecodeFile> recodeFileList;
    private Handler handler;
    private TimerTask timerTalkTask;
    private Timer taikTimer;
    private boolean isStart;
    private Timer timerFlow;
    private PTUser user;
    private Alarm alarmInfo = null;// 当前报警记录
    /**
     * Live play state, keyed by screen index from 0 to 15. A ConcurrentHashMap is used because
     * timer threads iterate it while the UI thread adds and removes entries. An entry with playFd
     * -1 means the screen's channel is remembered but not currently streaming.
     */
    private Map<Integer, PlayStatus> playStatusMap = new ConcurrentHashMap<Integer, PlayStatus>();
    private Timer timer;
    //播放按钮不可点击状态
    private final static int BUTTEN_UNABLE = 0;
    private final static int BUTTEN_ABLE = 1;
    private final static int BUTTEN_USED = 2;
    /**
     * fd of the pending get-video-parameter task, or -1. MessageNotify compares incoming fds
     * against it.
     */
    private int videoParamGettingfd = -1;
    //是高级用户，可获取设备参数
    private boolean isHaveHigherLevelUser = false;
    public boolean isOpenVideoParam = false;
    public boolean isOpenAlarmOutput = false;

    private List<AlarmOutMsg> alarmOutMsgList;
    private Timer changeOrientationTimer;
    private Timer closeCircleProgressBarTimer;
    private AlertDialog deleteFavoriteGroupsDialog;
    private AlertDialog editFavoriteGroupsDialog;
    private EditText editFavoriteGroupsEditText;
    private EditText editText;
    private int getPriviewHostCount;
    private boolean getVideoParamFlag;
    private Timer initDevcieStatusTimer;
    private Timer initHostTimer;
    private boolean isParamSetting;
    private String pic_path;
    private Host priviewHost;
    private Request<String> requestShare;
    private Timer resetStartPlayAllVideoTimer;
    private int selectDeviceIndex;
    private int selectDeviceNumber;
    private boolean sendPtzCmd;
    private AlertDialog shareAlertDialog;
    private Timer showCaptureTimer;
    private Timer tmrPTZInterval;
    MediaPlayer mediaAudioPlayer = null;
    private boolean isOpenSound = false;
    private boolean soundState = false;
    private int videoParamSettingFd = -1;
    /**
     * Option tables indexed by the wheel positions passed to onCustomStreamFinish. The resolution
     * table is replaced there according to the stream type before it is indexed.
     */
    private int[] videoResoRatios = new int[]{2, 3, 4, 9, 10, 12};
    private int[] videoFrameRates = new int[]{10, 15, 20, 25, 30};
    private int[] videoCodeRates = new int[]{64, 128, 256, 512, 1024, 2048};
    /**
     * Tick counter of resetStartPlayAllVideoTimer. After 10 one-second ticks the restart is forced
     * even if the hosts have not all reappeared.
     */
    private int resetConnectCount = 0;
    /**
     * Where the screen was entered from. -1 means normal; 0 means from an alarm; 1 means a device
     * preview from the add-device screen; 3 means returning after onPauseEx; 4 means the platform
     * device list. Other values can be set through setonKeyDownFlag.
     */
    private int FROM_WHERE_SWITCH = -1;
    private List<Channel> ptChannels = null;
    private int shareTypePosition = -1;
    private int allPlayNowPage = 0;
    private int allPlayCount = 0;
    private boolean isConnectAll = false;
    /**
     * Stream type used when only one screen is shown: 0 is the main stream and 1 is the sub
     * stream. Multi-screen playback always requests 1.
     */
    private int oneScreenStreamType = 1;
    private int getAlarmOutputFd = -1;
    private int setAlarmOutputFd = -1;
    private int setCruiseFd = -1;
    private int setAlarmOutputPosition = -1;
    private int getAlarmOutputOrientation = -1;
    /**
     * Surface id of the screen selected before. onClickScreenView compares it with the newly
     * selected screen to decide whether an open alarm-output panel must be reloaded.
     */
    private int beforeScreenIndexId = -1;
    /**
     * Decoder choice from HwDecoderUtils: 0 requests hardware decoding and 1 software decoding.
     * sdkRealplayStart may still fall back to 1 when no more hardware surfaces are available.
     */
    private int decoderType = 1;
    /**
     * Timestamps used to throttle the bad-network and lost-frame toasts to one per 60 seconds
     * across all windows.
     */
    private long lastToastTime = 0L;
    private long currentToastTime = 0L;
    /**
     * Timestamp of the last decode-buffer-full toast. Its throttle is separate from the network
     * toasts.
     */
    private long lastBufFullTipTime = 0L;
    /**
     * Set when the user taps a screen. While it is set, resetStartPlayAllVideo does not move the
     * selection highlight onto the last restarted window.
     */
    private boolean isHasOnClickVideoScreen = false;

    public static MfrmVideoPlayController getInstance() {
        if (instance == null) {
            instance = new MfrmVideoPlayController();
        }
        return instance;
    }

    /**
     * Links a pending platform item query (queryDetailFd) to the channel it asks about and to the
     * screen that will play the result. MessageNotify looks entries up by fd.
     */
    class PtChannelDetail {
        public int queryDetailFd;
        public Channel channel;
        public int screenIndex;
    }

    /**
     * Links a pending platform host query to the Host object whose authority the answer updates.
     */
    class PtHostDetail {
        public int queryHostDetailFd;
        public Host host;
    }

    /**
     * The controller's own copy of all hosts. getDeviceListDate fills it, and updateHost refreshes
     * online flags and channels in place every 3 seconds.
     */
    private List<Host> hosts = new ArrayList<Host>();

    /**
     * Platform logon fd for each channel, filled before platform playback starts. Builds 5 and 6
     * read it back to get and set video parameters.
     */
    private Map<Channel, Integer> fdMaps = new HashMap<Channel, Integer>();
    /**
     * Pending platform channel-detail queries, keyed by the screen index they will play on.
     * ptLeftRightScreen stops and clears all of them before issuing a new page of queries.
     */
    private Map<Integer, PtChannelDetail> queryDetailsFds = new HashMap<Integer, PtChannelDetail>();
    //存放屏幕索引对应的主机详情查询任务
    private Map<Integer, PtHostDetail> queryHostDetailsFds = new HashMap<Integer, PtHostDetail>();

    private GridView gridview;
    private DialogShareTypeGridViewAdapter adapter;
    private RequestQueue queue;

    /**
     * Cancel sign shared by the share-type request. onDestroyView cancels every request carrying
     * it through NetWorkServer.cancelBySign.
     */
    private static Object cancelObject = new Object();

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The NoHttp queue used for the share upload. onDestroyView stops it.
        queue = NoHttp.newRequestQueue();
        View view;
        // Builds 5 and 6 use the platform layout and PT_MfrmVideoPlay view, and load the logged-in
        // platform user, who is needed later for item queries and PTZ levels.
        if (5 == BuildConfig.app_version_type || 6 == BuildConfig.app_version_type) {
            view = inflater.inflate(R.layout.fragment_pt_videoplay_controller, null);
            videoPlayView = (PT_MfrmVideoPlay) view.findViewById(R.id.device_video_ptvideoplayview);
            videoPlayView.setDelegate(this);
            user = PT_LoginUtils.getUserInfo(getActivity());
        } else {
            view = inflater.inflate(R.layout.fragment_videoplay_controller, null);
            videoPlayView = (MfrmVideoPlay) view.findViewById(R.id.device_video_videoplayview);
            videoPlayView.setDelegate(this);
        }
        // Registers for SDK notifications so that MainNotifyFun receives play, talk and decode
        // events.
        BusinessController.getInstance().setMainNotifyListener(this);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Frees any earlier capture-sound player before creating a new one, so that recreating the
        // view does not leave a player behind.
        releasePlayer();
        mediaAudioPlayer = MediaPlayer.create(getActivity(), R.raw.zhuatu);
        handler = new MyHandler();
        // The handler is given to LogonController. MyHandler also handles codes 100, 101, 200 and
        // STOP_VIDEO_PLAY, which no method in this class sends.
        LogonController.getInstance().setHandler(handler);
        isCurShow = true;
        getShareTypeData();//获取分享的类型信息
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The share button is shown only when AreaUtils reports the China area.
        if (AreaUtils.isCN()) {
            videoPlayView.setShareView(true);
        } else {
            videoPlayView.setShareView(false);
        }
        return view;
    }

    /**
     * 获取公共分享的类型列表
     */
    private void getShareTypeData() {
        // Fetches the share-type list in the background. onSucceed with PUBLIC_SHARE_DATA stores
        // it in preferences, where share2Public reads it later.
        String getPublicTypeUrl = AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/getShareTypeList";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> requestShare = new StringRequest(getPublicTypeUrl);
        requestShare.setCancelSign(cancelObject);
        netWork.add(PUBLIC_SHARE_DATA, requestShare, this);
    }

    @Override
    public void continueGuide(boolean isFinish) {
        // When the guide sequence ends, changeOrientationSet releases the orientation back to the
        // sensor after 2 seconds.
        if (isFinish) {
            // 横屏
            changeOrientationSet();
        }
        // Each call shows the next guide image, then advances helpImgState by one. Step 4 passes
        // true as the last argument, and any value of 5 or more adds nothing. Chinese images are
        // used when the locale country is CN.
        switch (helpImgState) {
            case 2:
                // 1/3处
                if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                    addGuide(R.drawable.img_help_videohelp_2, R.drawable.img_iknown,
                            ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenHeight(context) / 2, false);
                } else {
                    addGuide(R.drawable.img_help_videohelp_2_en, R.drawable.img_iknown_en,
                            ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenHeight(context) / 2, false);
                }
                helpImgState++;
                break;
            case 3:
                // 1/3处
                if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                    addGuide(R.drawable.img_help_videohelp_3, R.drawable.img_iknown,
                            ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenHeight(context) * 4 / 5, false);
                } else {
                    addGuide(R.drawable.img_help_videohelp_3_en, R.drawable.img_iknown_en,
                            ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenHeight(context) * 4 / 5, false);
                }
                helpImgState++;
                break;
            case 4:
                // 1/3处
                if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                    addGuide(R.drawable.img_help_videohelp_4, R.drawable.img_iknown,
                            ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenHeight(context) * 4 / 5, true);
                } else {
                    addGuide(R.drawable.img_help_videohelp_4_en, R.drawable.img_iknown_en,
                            ScreenUtils.getScreenWidth(context) / 3, ScreenUtils.getScreenHeight(context) * 4 / 5, true);
                }
                helpImgState++;
                break;
        }
        super.continueGuide(isFinish);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking; the page name is a fixed string.
        MobclickAgent.onPageStart("\u5b9e\u65f6\u9884\u89c8");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u5b9e\u65f6\u9884\u89c8");
        MobclickAgent.onPause(context);
    }

    /**
     * Id of the host whose page counts were last computed by the HANDLE_GET_CHANNEL_STATUS branch.
     * onClikCloseCutVideoPop clears it so that the counts are computed again.
     */
    private String tempHostByLeftRigthId;

    public void onResumeEx() {
        // 获取本地设备数据
        getDeviceListDate();
        // Reads the decoder choice again on every resume, so a change made in settings takes
        // effect on the next playback.
        decoderType = HwDecoderUtils.getCurrentDecoderType(context);
        isCurShow = true;
        if (AreaUtils.isCN()) {
            videoPlayView.setAreaView(true);
            videoPlayView.showStreamText(true);
        } else {
            videoPlayView.setAreaView(false);
            videoPlayView.showStreamText(false);
        }
        BusinessController.getInstance().setMainNotifyListener(
                this);
        // 强制切换为竖屏
        if (!MyPreferences.activityIsGuided(context,
                MfrmVideoPlayController.this.getClass().getName())) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // When FROM_WHERE_SWITCH is 4 or 22, the orientation is left as it is here. Otherwise it
        // is chosen from the screen width compared with the screen height.
        if (FROM_WHERE_SWITCH != 4 && FROM_WHERE_SWITCH != 22) {
            if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                toPort();
            } else {
                toLand();
            }
        }
        // The reconnect button is hidden first; later branches show it again when windows start
        // playing.
        videoPlayView.setDisConnectAndReconnectImg(false);
        switch (FROM_WHERE_SWITCH) {
            // Normal entry: a timer waits for an online host and then selects it as the default
            // host.
            case -1:
                initDefaultHostChannelTimer();
                break;
            case 0:// 报警信息
                if (videoPlayView != null) {
                    int index = videoPlayView.getCurScreenIndex();
                    if (index > -1) {
                        // 移除视频
                        onMoveUpDestroy(index, false, true);
                        // Stops whatever is on the current screen and plays the alarm's channel
                        // there. startPlayFromAlarmUI switches the view to a single screen.
                        startPlayFromAlarmUI(index);
                    }
                }
                break;
            case 1: {
                // Preview of a newly added device. The local map shadows the field, so the empty
                // map saved in BusinessControllerEx clears the saved reconnect state, while
                // playStatusMap itself is only emptied by the 16 stop calls.
                videoPlayView.circleProgressBarView.showProgressBar();
                Map<Integer, PlayStatus> playStatusMap = new HashMap<Integer, PlayStatus>();
                BusinessControllerEx.getInstance().setPlayStatusMap(playStatusMap, AppVersionInfoUtils.getScreenNum(context));
                for (int i = 0; i < 16; i++) {
                    onMoveUpDestroy(i, false, true);
                }
                initDefaultHostChannelTimer();
                break;
            }
            // Return after onPauseEx. The statuses kept there, each with fd -1, are checked and
            // restarted.
            case SWITCH_FROM_ONPAUSE: {
                if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                    toPort();
                } else {
                    toLand();
                }
                //切换回视频播放界面时没有设备，就清空窗口信息
                if (null == hosts || 0 == hosts.size()) {
                    videoPlayView.clearHostInfo();// 刷新窗口信息
                    // 截图功能不可见
                    videoPlayView.setCatchPictureStatus(0);
                    // 录像功能不可见
                    videoPlayView.setRecordClickalbe(0);
                    // 对讲功能不可见
                    videoPlayView.setTalkStatus(0);
                    // 声音功能不可见
                    videoPlayView.setSoundClickAble(0);
                    // 云台功能不可见
                    videoPlayView.setPTZStatus(0);
                    // 颜色调节不可见
                    videoPlayView.setColorStatus(0);
                    // 报警输出不可见
                    videoPlayView.setAlarmOutputStatus(0);
                    //重连不显示
                    videoPlayView.setDisConnectAndReconnectImg(false);
                    FROM_WHERE_SWITCH = -1;
                    break;
                }
                onClickScreenView(videoPlayView.getCurScreenIndex());//选中当前屏幕
                // Entries whose host was deleted meanwhile are removed while iterating; a
                // ConcurrentHashMap keySet iterator permits this. Every remaining screen is shown
                // as playing or as waiting to reconnect.
                if (null != playStatusMap && playStatusMap.size() > 0) {
                    Set<Integer> keys = playStatusMap.keySet();
                    Iterator<Integer> it = keys.iterator();
                    while (it.hasNext()) {
                        Integer i = it.next();
                        PlayStatus play = playStatusMap.get(i);
                        if (null != play && !isHasThisHost(play.getHost().getStrId())) {
                            playStatusMap.remove(i);//删除play不存在的主机信息
                            play = null;
                        }
                        if (null != play) {
                            if (play.isPlay()) {
                                videoPlayView.setPlayStatus(play.getIndex(),  //播放
                                        5, "");
                            } else {
                                videoPlayView.setPlayStatus(play.getIndex(),
                                        5, getResources().getString(R.string.device_videoplay_is_reconnect));//等待重新连接
                                if (play.getIndex() < videoPlayView.getScreenCount()) {
                                    videoPlayView.setChannelViewState(play.getHost(), play.getChannel().getiNum(), true);//重新连接
                                }
                            }
                        }
                    }
                    // Lets the restart move the highlight, because the user has not tapped a
                    // screen since resuming.
                    isHasOnClickVideoScreen = false;
                    if (null != playStatusMap && playStatusMap.size() > 0) {
                        // Polls once per second until every remembered host is known again or 10
                        // ticks have passed, then restarts the windows.
                        resetStartPlayAllVideoTimer();
                    } else {
                        FROM_WHERE_SWITCH = -1;
                        initDefaultHostChannelTimer();
                    }
                } else {
                    FROM_WHERE_SWITCH = -1;
                    initDefaultHostChannelTimer();
                }
            }
            break;
        }
        // Requests sensor orientation again 2 seconds from now, undoing the portrait lock set
        // above.
        changeOrientationSet();
        videoPlayView.checkDeviceIsExsist(hosts);
    }


    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // A reply to the share POST. ret 0 is success and stores shareTypePosition under
        // "typePosition" in the "positionType" preferences; ret -10 means the channel is already
        // shared; anything else, or a parse error, is reported as failure.
        if (what == WHAT_SHARE) {
            try {
                JSONObject jsonObject = new JSONObject(response.get());
                if (jsonObject.has("ret") && jsonObject.getInt("ret") == 0) {
                    Context ctx = this.context;
                    SharedPreferences spf = ctx.getSharedPreferences("positionType", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spf.edit();
                    editor.putInt("typePosition", shareTypePosition);
                    editor.apply();

                    T.showShort(context, R.string.share_success);
                } else if (jsonObject.has("ret") && jsonObject.getInt("ret") == -10) {//已分享
                    T.showShort(context, R.string.channel_has_been_shared);
                } else {
                    T.showShort(context, R.string.share_failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                T.showShort(context, R.string.share_failed);
            }
        } else if (what == PUBLIC_SHARE_DATA) {//获取分享类型列表
            // The share-type list is parsed only on HTTP 200. Other codes are ignored without a
            // message.
            int responseCode = response.responseCode();
            String responseStr;
            if (responseCode == 200) {
                responseStr = response.get();
                //解析并保存分享类型数据
                analyzePublicTypeData(responseStr);
            }
        }
    }

    /**
     * 解析公共分享类型数据并保存到本地
     *
     * @param responseStr 网络获取的原始数据
     */
    private void analyzePublicTypeData(String responseStr) {
        // Only ret 0 saves content.types to the "ShareTypeData" preferences file under
        // "shareType". A reply with no ret shows an error toast; a present but nonzero ret is
        // ignored. Any exception, including a missing content object, also shows the error toast.
        if (null != responseStr) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                if (jsonObject.has("ret")) {
                    if (jsonObject.optInt("ret") == 0) {
                        JSONObject contentObj = jsonObject.optJSONObject("content");
                        JSONArray typesArray = contentObj.optJSONArray("types");
                        ShareSaveUtil.saveShareTypeDataForSharedPreferences(context, typesArray, "ShareTypeData", "shareType");//把分享类型数据保存到本地
                    }
                } else {//错误信息
                    //获取数据失败
                    T.showShort(context, getResources().getString(R.string.get_share_type_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                T.showShort(context, getResources().getString(R.string.get_share_type_failed));
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Only share failures are reported. A failed share-type fetch stays silent, and
        // share2Public later reports that no types are stored.
        if (what == WHAT_SHARE) {
            T.showShort(context, R.string.share_failed);
        }
    }

    @Override
    public void onFinish(int what) {

    }


    /**
     * Asks the platform for a host's details so that MessageNotify can copy its authority onto the
     * Host. One query is kept per screen index; an earlier query for the same screen is stopped
     * first. If the new task cannot start, the old entry stays in the map with fd -1.
     */
    private void getHostDetails(Host host, int index) {
        if (queryHostDetailsFds == null) {
            L.e("queryDetailsFds == null");
            return;
        }
        PtHostDetail ptHostDetail = queryHostDetailsFds.get(index);
        if (ptHostDetail != null && ptHostDetail.queryHostDetailFd != -1) {//如果已经存在，先stopTask
            BusinessController.getInstance().stopTask(ptHostDetail.queryHostDetailFd);
            ptHostDetail.queryHostDetailFd = -1;
        }
        // Needs user to be set, which happens in onCreateViewFunc for builds 5 and 6.
        int fd = BusinessController.getInstance().ptGetItemById(user.getUserId(), host.getStrId(), messageCallBack);
        if (fd != -1) {
            int ret = BusinessController.getInstance().startTask(fd);
            if (ret == 0) {
                PtHostDetail myPtHostDetail = new PtHostDetail();
                myPtHostDetail.queryHostDetailFd = fd;
                myPtHostDetail.host = host;
                queryHostDetailsFds.put(index, myPtHostDetail);
            }
        }

    }

    /**
     * Stops and releases the capture-sound player and sets it to null. playCatchPictureSound
     * checks for null and then plays nothing.
     */
    private void releasePlayer() {
        if (null != mediaAudioPlayer) {
            mediaAudioPlayer.stop();
            mediaAudioPlayer.release();
            mediaAudioPlayer = null;
        }
    }


    /**
     * 停止流量统计，并移除已不存在的设备的播放状态
     */
    public void resetplayStatusMap() {
        // Flow statistics are stopped first because the windows they report on are about to be
        // pruned.
        if (null != timerFlow) {
            timerFlow.cancel();
            timerFlow = null;
        }
        // Removes every status whose host id is no longer in the SDK's full host list. Entries of
        // hosts that still exist are kept even when those hosts are offline.
        Iterator<Integer> it = playStatusMap.keySet().iterator();
        List<Host> hostlist = BusinessController.getInstance().getAllHosts();

        while (it.hasNext()) {
            Integer i = it.next();
            boolean isExist = false;
            for (Host host : hostlist) {
                if (host != null && host.getStrId()
                        .equals(playStatusMap.get(i).getHost().getStrId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                it.remove();
            }
        }
    }

    public void onPauseEx() {
        // 关闭progressbar
        videoPlayView.circleProgressBarView.hideProgressBar();
        if (closeCircleProgressBarTimer != null) {
            closeCircleProgressBarTimer.cancel();
            closeCircleProgressBarTimer = null;
        }
        L.i("");
        isCurShow = false;
        if (null != initHostTimer) {
            initHostTimer.cancel();
            initHostTimer = null;
        }
        if (null != initDevcieStatusTimer) {
            initDevcieStatusTimer.cancel();
            initDevcieStatusTimer = null;
        }
        resetStoptPlayAllVideo();
        // Marks the pause so that onResumeEx and the restart timer know playback must be restored.
        FROM_WHERE_SWITCH = SWITCH_FROM_ONPAUSE;
        videoPlayView.onClickClose();
    }

    //获取设备窗口的个数
    public int getScreenNum() {
        // Returns -1 before the view exists.
        return null != videoPlayView ? videoPlayView.getScreenCount() : -1;
    }



	@Override
	protected void getBundleData() {
	}

	/**
	 * After 5 seconds, posts HANDLE_SET_TALK_ENABLE, which re-enables the talk button that
	 * startTalkSDK disabled. Calling it again cancels the earlier countdown and starts a new one.
	 */
	private void setTalkEnableTimer() {
		if (taikTimer != null) {
			taikTimer.cancel();
			taikTimer = null;
		}
		if (taikTimer == null) {
			taikTimer = new Timer();
		}
		if (timerTalkTask != null) {
			timerTalkTask = null;
		}
		timerTalkTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = HANDLE_SET_TALK_ENABLE;
				handler.sendMessage(msg);
			}
		};
		taikTimer.schedule(timerTalkTask, 1000 * 5);
	}

	public boolean isScreenOriatationPortrait(Context context) {

		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Restarts the windows kept after a pause. First it drops statuses whose host is not in hosts;
	 * if hosts is empty, every status is dropped. MyHandler calls this only when hosts is
	 * non-empty.
	 */
	private void resetStartPlayAllVideo() {
		if (playStatusMap == null) {
			L.e("playStatusMap == null");
			return;
		}else {
			Set<Integer> keys = playStatusMap.keySet();
			Iterator<Integer> iakeys = keys.iterator();
			while(iakeys.hasNext()) {
				int key = iakeys.next();
				boolean isExeit = false;
				for (int i = 0; i < hosts.size(); i++) {
					if(playStatusMap.get(key) == null ||playStatusMap.get(key).getHost() == null) {
						continue;
					}
					if(playStatusMap.get(key).getHost().getStrId().equals(hosts.get(i).getStrId())) {
						isExeit = true;
						break;
					}
				}
				if(!isExeit) {
					iakeys.remove();
				}
			}
			PlayStatus playStatus = null;
			// In single-screen mode only the current screen is restarted, with
			// oneScreenStreamType, and only if it is not already playing (fd -1).
			if (videoPlayView.getScreenCount() == 1) {
				PlayStatus value = playStatusMap.get(videoPlayView.getCurScreenIndex());
				if (value == null) {
					return;
				}
				if (value.getPlayFd() != -1) {
					return;
				}
				onMoveUpDestroy(value.getIndex(), false, true);
				playStatus = value;
				// 开始视频
				startPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), oneScreenStreamType, decoderType);
				// 设置主次码流按钮状态
				videoPlayView.setDefinitionImg(oneScreenStreamType, value);
				videoPlayView.videoPlayDefinitionClickable(true);
			} else {
				// In multi-screen mode every visible screen with fd -1 restarts on the sub stream.
				// The last one started becomes the host shown in the menu.
				for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
					PlayStatus value = playStatusMap.get(i);
					if (value != null && value.getPlayFd() == -1) {
						onMoveUpDestroy(value.getIndex(), false, true);
						startPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), 1, decoderType);
						playStatus = value;
					}
				}
			}

			// Selects the last restarted host in the menu. The highlight moves to that window only
			// if the user has not tapped a screen since resuming.
			if (playStatus != null && playStatus.getHost()!=null) {
				videoPlayView.initDefaultHostChannel(playStatus.getHost(), false);
				if (!isHasOnClickVideoScreen) {
					videoPlayView.showMoveView(playStatus.getIndex());
				}

			}
			
		}
		
	}

	/***
	 * 重新开始该设备在各窗口的播放
	 */
	private void resetStartPlayVideo(Host host) {
		L.d("");
		if (playStatusMap == null || playStatusMap.size() == 0) {
			L.e("playStatusMap == null");
			return;
		}else {
			// In single-screen mode the selected screen's entry is stopped with isStoppedByUser
			// true, which removes it unless a reconnect-all is running. startRestartPlay then
			// creates a fresh PlayStatus.
			if (videoPlayView.getScreenCount() == 1) {
				PlayStatus value = playStatusMap.get(videoPlayView.getCurSelectScreenNum());
				if (value == null) {
					return;
				}
				// 对比host设备
				if (value.getHost().getStrId().equals(host.getStrId())) {
					// 停止当前视频
					onMoveUpDestroy(value.getIndex(), false, true);
					// 开始视频
					startRestartPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), 1, value.getDecoderType());
				}
			} else {
				// In multi-screen mode all matching windows are stopped first, with
				// isStoppedByUser false so their entries survive. Only then are they started
				// again, so every stop finishes before any start.
				for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
					PlayStatus value = playStatusMap.get(i);
					if (value != null && value.getHost().getStrId().equals(host.getStrId())) {
						onMoveUpDestroy(value.getIndex(), false, false);
					}
				}
				for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
					PlayStatus value = playStatusMap.get(i);
					if (value != null && value.getHost().getStrId().equals(host.getStrId())) {
						startRestartPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), 1, value.getDecoderType());
					}
				}
			}
		}
		
	}

	/**
	 * Platform version of the restart. Each stopped channel is logged on again through
	 * PT_LogonController, the logon fd is stored in fdMaps, and the channel is played through
	 * onClickStartPlay.
	 */
	private void resetPtStartPlayAllVideo() {
		if (playStatusMap == null) {
			L.e("playStatusMap == null");
			return;
		}
		int screenNum = videoPlayView.getScreenCount();
		int focusIndex = videoPlayView.getCurSelectScreenNum();
		if (screenNum <= 0) {
			L.e("screenNum <= 0 screenNum=" + screenNum);
			return;
		}
		// Single screen: nothing happens unless the focused screen has a status whose fd is -1.
		if (screenNum == 1) { // 全屏
			if (focusIndex < 0) {

				L.e("focusIndex <= 0 focusIndex=" + focusIndex);
				return;
			}
			PlayStatus value = playStatusMap.get(focusIndex);
			if (value == null) {
				L.e("value == null ");
				return;
			}

			if (value.getPlayFd() != -1) {
				L.e("value.getPlayFd() != -1");
				return;
			}
			// 停止视频
			onMoveUpDestroy(value.getIndex(), false, true);
			Channel ptChannel = value.getChannel();
			int fd = PT_LogonController.getInstance().logonDeviceForVideo(getActivity().getApplication(), ptChannel);
			if (fd == -1) {
				L.e("fd == -1");
				return;
			}
			fdMaps.put(ptChannel, fd);
			onClickStartPlay(value.getIndex(), ptChannel.getHost(), ptChannel, value.getSurface(), 1, decoderType);

		} else {
			// lastvalue records the index of the last restarted window so that onClickNumScreen
			// can select it. If nothing restarts, screen 0 is selected.
			int lastvalue = 0;
			for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
				PlayStatus value = playStatusMap.get(i);
				if (value != null && value.getPlayFd() == -1) {
					onMoveUpDestroy(value.getIndex(), false, true);
					/**开启实时预览*/
					Channel ptChannel = value.getChannel();
					int fd = PT_LogonController.getInstance().logonDeviceForVideo(getActivity().getApplication(), ptChannel);
					if (fd == -1) {
						continue;
					}
					fdMaps.put(ptChannel, fd);
					onClickStartPlay(value.getIndex(), ptChannel.getHost(), ptChannel, value.getSurface(), 1, decoderType);
					lastvalue = value.getIndex();
				}
			}
			videoPlayView.onClickNumScreen(lastvalue);
		}

	}

	/**
	 * Stops all windows without forgetting them. Any recording or talk is ended, the player is
	 * stopped, the surface is replaced and stored back into the status, and the status is marked
	 * fd -1 and not playing. This keeps it available for a later restart.
	 */
	private void resetStoptPlayAllVideo() {
		if (resetStartPlayAllVideoTimer != null) {
			resetStartPlayAllVideoTimer.cancel();
			resetStartPlayAllVideoTimer = null;
		}
		if (timerFlow != null) {
			timerFlow.cancel();
			timerFlow = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (playStatusMap == null) {
			L.e("playStatusMap == null");
			return;
		}
		// The loop covers all 16 possible screen indexes, because statuses can exist beyond the
		// currently visible screen count.
		for (int i = 0; i < 16; i++) {
			PlayStatus playStatus = playStatusMap.get(i);
			if (playStatus != null) {
				// 重置播放按钮
				resetViewBtnStatus(i);
				// 更新列表状态
				videoPlayView.setChannelViewState(playStatus.getHost(), playStatus.getChannel().getiNum(), false);
				// isFirstFrame false uses the plain SDK stop. upDateSurface then gives the window
				// a new surface, so the next start draws on a clean one.
				sdkRealplayStop(playStatus.getPlayFd(), false);
				// 清除surface
				videoPlayView.upDateSurface(i);
				playStatus.setSurface(videoPlayView.getShowScreenSurfaceView(i));
				playStatus.setPlayFd(-1);
				playStatus.setPlay(false);
				videoPlayView.setPlayStatus(i, 0, "");
				videoPlayView.setPlayChannelText(i, "");
				videoPlayView.showFlow(i, "");
			}
		}
		videoPlayView.closeViedoScreen();
	}

	/**
	 * 设置从哪个界面切换过来
	 * 
	 * @param from
	 *            来源界面
	 */
	public void setonKeyDownFlag(int from) {
		// Only records the source. The matching branch runs on the next onResumeEx.
		FROM_WHERE_SWITCH = from;
	}

	/**
	 * 设置设备列表传入的平台设备信息
	 * 
	 * @param from
	 *            来源界面
	 * @param deviceDetails
	 */
	public void setPTDeviceInfoFromPTDeviceListUI(int from, List<PT_DeviceDetails> deviceDetails) {
		// An empty or null list is ignored and the switch mode is left unchanged. Otherwise
		// ptChannels is replaced by channels built from the details.
		if (deviceDetails == null || deviceDetails.size() < 1) {
			L.e("deviceDetails == null");
			return;
		}
		FROM_WHERE_SWITCH = from;
		PT_LogonFormatUtils.setContext(getActivity());
		ptChannels = PT_LogonFormatUtils.formatDetailsToChannels(getActivity(), deviceDetails);
	}

	/**
	 * 设置报警界面传入的报警信息
	 * 
	 * @param from
	 *            来源界面
	 * @param alarm
	 *            报警实体
	 */
	public void setAlarmInfoFromAlarmUI(int from, Alarm alarm) {
		// A null alarm is ignored, so FROM_WHERE_SWITCH keeps its previous value.
		if (alarm == null) {
			L.e("alarm == null");
			return;
		}
		FROM_WHERE_SWITCH = from;
		alarmInfo = alarm;
	}

	/**
	 * Plays the alarm's channel on the given screen after switching to one screen. Any early
	 * return leaves alarmInfo and FROM_WHERE_SWITCH as they are, so the next resume tries again.
	 */
	private void startPlayFromAlarmUI(int index) {
		if (alarmInfo == null) {
			L.e("alarm == null");
			return;
		}
		videoPlayView.setScreenNum(1);
		Host host = LogonController.getInstance().getHostById(alarmInfo.getStrHostId());
		if (host == null) {
			L.e("host == null");
			return;
		}

		// The channel number must be a valid list position; for example, 3 on a host with 4
		// channels picks the fourth entry, and 4 is rejected.
		int channelNum = alarmInfo.getiChannelNum();
		if (channelNum < 0 || channelNum >= host.getChannels().size()) {
			return;
		}
		Channel channel = host.getChannels().get(channelNum);
		videoPlayView.initDefaultHostChannel(host, false);
		// Only a NetVideoServer host starts playing here. Other device types just become the host
		// selected in the menu.
		if (host.getiDevTypeId() == com.mobile.common.macro.Enum.DevType.NetVideoServer.getValue()) {
			startPlay(index, host, channel, videoPlayView.getShowScreenSurfaceView(index), 1, decoderType);
		}

		alarmInfo = null;
		FROM_WHERE_SWITCH = -1;
	}

	/**
	 * 设置添加设备界面传入的预览设备
	 * 
	 * @param from
	 *            来源界面
	 * @param host
	 */
	public void setHostInfoFromAddDevideUI(int from, Host host) {
		// A null host is ignored. Otherwise the host is kept as priviewHost for
		// initDefaultHostChannelTimer, which waits for it to log on.
		if (host == null) {
			L.e("host == null");
			return;
		}
		FROM_WHERE_SWITCH = from;
		priviewHost = host;

	}

	/**
	 * Polls every second, starting after 1 second, while FROM_WHERE_SWITCH is still 3. Any other
	 * mode makes a tick do nothing. Calling this again replaces the running timer.
	 */
	private void resetStartPlayAllVideoTimer() {
		if (resetStartPlayAllVideoTimer != null) {
			resetStartPlayAllVideoTimer.cancel();
			resetStartPlayAllVideoTimer = null;
		}
		if (resetStartPlayAllVideoTimer == null) {
			resetStartPlayAllVideoTimer = new Timer();
		}
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				List<Host> hostsTem = LogonController.getInstance().getOnlineHostList();
				if (FROM_WHERE_SWITCH == SWITCH_FROM_ONPAUSE) {
					// Each tick counts the statuses whose host is present in hosts. If all of them
					// match, for example 3 statuses with all 3 hosts present, playback restarts at
					// once; with 2 of 3 present it keeps waiting.
					if (resetConnectCount < 10) {
						resetConnectCount++;
						// While the online list is empty or null, only the counter advances.
						if (hostsTem != null && hostsTem.size() > 0) {
							int sameCount = 0;// 相同的播放设备个数
							Set<Integer> keys = playStatusMap.keySet();
							Iterator<Integer> iakeys = keys.iterator();
							while (iakeys.hasNext()) {
								int key = iakeys.next();
								PlayStatus value = playStatusMap.get(key);
								Host mapHost = value.getHost();
								for (Host host : hosts) {
									if (host.getStrId().equals(mapHost.getStrId())) {
										sameCount++;
										break;
									}
								}
							}
							if (sameCount == playStatusMap.size()) {
								if (resetStartPlayAllVideoTimer != null) {
									resetStartPlayAllVideoTimer.cancel();
									resetStartPlayAllVideoTimer = null;
								}
								Message msg = new Message();
								msg.what = HANDLE_REST_CONNECT_HOST_CHANNEL;
								handler.sendMessage(msg);
								resetConnectCount = 0;
							}
						}
					}else if(resetConnectCount >= 10){
						if (resetStartPlayAllVideoTimer != null) {
							resetStartPlayAllVideoTimer.cancel();
							resetStartPlayAllVideoTimer = null;
						}
						Message msg = new Message();
						msg.what = HANDLE_REST_CONNECT_HOST_CHANNEL;
						handler.sendMessage(msg);
						resetConnectCount = 0;
					}
				}
			}
		};
		resetStartPlayAllVideoTimer.schedule(timerTask, 1000, 1 * 1000);
	}

	/**
	 * @Description: 定时等待可用设备后显示默认设备
	 */
	private void initDefaultHostChannelTimer() {
		// Forgets a selected host that has since been deleted and clears its info from the view.
		if (currentHost != null && !isHasThisHost(currentHost.getStrId())) {
			currentHost = null;
			videoPlayView.clearHostInfo();
		}
		if (initHostTimer != null) {
			initHostTimer.cancel();
			initHostTimer = null;
		}
		if (initHostTimer == null) {
			initHostTimer = new Timer();
		}

		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				// Preview mode (1) needs priviewHost set by setHostInfoFromAddDevideUI. It waits
				// up to 20 ticks, 2 seconds apart, for the host to log on and for its first
				// channel's authority to stop reading -1.
				if (FROM_WHERE_SWITCH == 1) {
					if (getPriviewHostCount < 20) {
						getPriviewHostCount++;
						boolean isLogon = LogonController.getInstance().getLogonStatus(priviewHost.getStrId());
						if (isLogon) {
							priviewHost = LogonController.getInstance().getHostById(priviewHost.getStrId());
							// Success stops the timer and posts the preview message with arg1 0,
							// which plays the first channel.
							if (priviewHost != null && priviewHost.getChannels().size() > 0 && priviewHost.getChannels().get(0).getRmtRealplayAuth() != GETTING_AUTHORITY) {
								if (initHostTimer != null) {
									initHostTimer.cancel();
									initHostTimer = null;
								}
								Message msg = new Message();
								msg.what = HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL;
								handler.sendMessage(msg);
								getPriviewHostCount = 0;
								FROM_WHERE_SWITCH = -1;
								return;
							}
						}
						// A password or DDNS password error ends the wait with arg1 47. MyHandler
						// turns that into the password-error toast.
						if (priviewHost != null && (LogonController.getInstance().isPwdError(priviewHost.getStrId()) || LogonController.getInstance().getDDNSPwdErrorType(priviewHost.getStrId()))) {
							if (initHostTimer != null) {
								initHostTimer.cancel();
								initHostTimer = null;
							}
							priviewHost = null;
							Message msg = new Message();
							msg.what = HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL;
							msg.arg1 = 47;
							handler.sendMessage(msg);
							getPriviewHostCount = 0;
							FROM_WHERE_SWITCH = -1;
							return;
						}
						// A locked device ends the wait with arg1 48, which becomes the
						// device-locked toast.
						if (priviewHost != null && LogonController.getInstance().getDeviceLockErrorType(priviewHost.getStrId())) {
							if (initHostTimer != null) {
								initHostTimer.cancel();
								initHostTimer = null;
							}
							priviewHost = null;
							Message msg = new Message();
							msg.what = HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL;
							msg.arg1 = 48;
							handler.sendMessage(msg);
							getPriviewHostCount = 0;
							FROM_WHERE_SWITCH = -1;
							return;
						}
					} else if (getPriviewHostCount >= 20) {
						if (initHostTimer != null) {
							initHostTimer.cancel();
							initHostTimer = null;
						}
						priviewHost = null;
						Message msg = new Message();
						msg.what = HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL;
						handler.sendMessage(msg);
						getPriviewHostCount = 0;
						FROM_WHERE_SWITCH = -1;
						return;
					}
				} else if (FROM_WHERE_SWITCH == -1 || FROM_WHERE_SWITCH == SWITCH_FROM_ONPAUSE) {
					if (currentHost == null) { // 没设置的时候，默认打开监控界面
						if (getPriviewHostCount < 20) {
							getPriviewHostCount++;
							if (hosts != null && hosts.size() > 0) {
								Host temphost = null;
								for (Host host : hosts) {
									if (host.getIsOnline() == 1) {
										temphost = host;
										break;
									}
								}
								if (temphost != null && temphost.getChannels().size() > 0) {
									if (initHostTimer != null) {
										initHostTimer.cancel();
										initHostTimer = null;
									}
									L.i("HANDLE_INIT_DEFAULT_HOST_CHANNEL start");
									Message msg = new Message();
									msg.what = HANDLE_INIT_DEFAULT_HOST_CHANNEL;
									handler.sendMessage(msg);
									getPriviewHostCount = 0;
								}
								return;
							}
						} else if (getPriviewHostCount >= 20) {
							if (initHostTimer != null) {
								initHostTimer.cancel();
								initHostTimer = null;
							}
							getPriviewHostCount = 0;
							Message msg = new Message();
							msg.what = HANDLE_CLEAR_HOST_CHANNEL;
							handler.sendMessage(msg);
							return;
						}
					} else {
						if (initHostTimer != null) {
							initHostTimer.cancel();
							initHostTimer = null;
						}
					}

				}
			}
		};
		// First run after 1 second, then every 2 seconds, so 20 ticks cover about 40 seconds.
		initHostTimer.schedule(timerTask, 1 * 1000, 2 * 1000);
	}

	/**
	 * Finds priviewHost in the list by id. If the match has channels, it replaces priviewHost with
	 * that entry and returns true. priviewHost must not be null.
	 */
	private boolean isHavePriViewHost(List<Host> hosts) {
		for (Host host : hosts) {
			if (host.getStrId().equals(priviewHost.getStrId())) {
				if (host.getChannels().size() > 0) {
					priviewHost = host;
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns -1 for a screen with no status, the same value used for a screen that is not
	 * streaming.
	 */
	private int getPlayFd(int index) {
		PlayStatus playStatus = null;
		playStatus = playStatusMap.get(index);
		if (playStatus == null) {
			return -1;
		}
		return playStatus.getPlayFd();
	}

	/**
	 * Finds a status by its player fd, which is how SDK notifications identify a window. It
	 * returns null when no window owns the fd, or when the fd is -1.
	 */
	private PlayStatus getPlayStatus(int playFd) {
		PlayStatus playStatus = null;
		if (playFd != -1) {
			Set<Integer> keys = playStatusMap.keySet();
			Iterator<Integer> iakeys = keys.iterator();
			while (iakeys.hasNext()) {
				int key = iakeys.next();
				PlayStatus value = playStatusMap.get(key);
				if (playFd == value.getPlayFd()) {
					playStatus = value;
					break;
				} 	
			}	
		}else {
			L.e("playFd == -1");
		}
		return playStatus;
	}

	/**
	 * Same lookup by talk fd, used for talk notifications and for closing the talk session.
	 */
	private PlayStatus getPlayStatusByTalkFd(int talkFd) {
		PlayStatus playStatus = null;
		if (talkFd != -1) {
			Set<Integer> keys = playStatusMap.keySet();
			Iterator<Integer> iakeys = keys.iterator();
			while (iakeys.hasNext()) {
				int key = iakeys.next();
				PlayStatus value = playStatusMap.get(key);
				if (talkFd == value.getTalkFd()) {
					playStatus = value;
					break;
				} 	
			}	
		}else {
			L.e("talkFd == -1");
		}
		return playStatus;
	}

	/**
	 * Builds PICTURE_PATH + first-second-stamp-v.jpg. intFormat pads only values below 10, so hour
	 * 9 gives "09" and millisecond 123 stays "123". Callers pass host and channel ids.
	 */
	private String getPictureName(Client_DVR_TIME time, String hostName, String channelName) {
		String strTime = "" + time.year + intFormat(time.month) + intFormat(time.day) + intFormat(time.hour) + intFormat(time.minute) + intFormat(time.second) + intFormat(time.millisecond);
		return AppMacro.PICTURE_PATH +hostName+"-"+channelName+"-"+strTime+"-v.jpg";
	}

	/**
	 * @Description: 获取当前时间
	 */
	private Client_DVR_TIME getCurrentTime() {
		TimeShow timeShow = new TimeShow();
		Client_DVR_TIME cur_time = new Client_DVR_TIME();
		cur_time.day = timeShow.getDay();
		// Adds 1 to the month TimeShow reports, so a reported 0 becomes 1.
		cur_time.month = timeShow.getMonth() + 1;
		cur_time.year = timeShow.getYear();
		cur_time.hour = timeShow.getHour();
		cur_time.minute = timeShow.getMinute();
		cur_time.second = timeShow.getSecond();
		cur_time.millisecond = timeShow.getMilliSecond();
		return cur_time;
	}

	/**
	 * Example: 5 becomes "05" and 12 stays "12". Only one zero is added, so values from 10 upward
	 * are never padded.
	 */
	private String intFormat(int value) {
		return value > 9 ? ("" + value) : ("0" + value);
	}

    private String getRecordFileName(final Client_DVR_TIME aTime, String strHostId, String strChannel) {
        String strTime;
        // Date's year and month fields are offset by 1900 and 1, so subtracting them here makes
        // the yyyyMMddHHmmss text show the same numbers as aTime.
        Date dtime = new Date(aTime.year - 1900, aTime.month - 1, aTime.day, aTime.hour, aTime.minute, aTime.second);
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        strTime = myFmt.format(dtime);
        return AppMacro.RECORDFILE_PATH + strHostId + "-" + strChannel + "-" + strTime + ".sdv";
    }

    /**
     * The thumbnail name uses the current time, not the record start time, and ends in -r.jpg
     * under IMAGE_PATH.
     */
    private String getRecordFileImageName(String strHostId, String strChannel) {
        String strTime;
        Date dtime = new Date();
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        strTime = myFmt.format(dtime);
        return AppMacro.IMAGE_PATH + strHostId + "-" + strChannel + "-" + strTime + "-r.jpg";
    }

    // 启动录像
    private boolean startRecord(int index) {

        int strIndex = index;

        MobclickAgent.onEvent(context, "android_record_btn_click", ViewMap.view(MfrmVideoPlayController.class));

        // Recording needs a live player fd. A screen with no status or a stopped player returns
        // false before any file is created.
        int playFd = getPlayFd(index);
        if (playFd == -1) {
            L.e("playFd == -1");
            return false;
        }

        PlayStatus playStatus = playStatusMap.get(index);
        // 记录录像开始时间
        Client_DVR_TIME tStartTime = getCurrentTime();
        // 录像文件路径+名字
        String fileName = getRecordFileName(getCurrentTime(), playStatus.getHost().getStrId(), playStatus.getChannel().getStrId());
        // The SDK writes the .sdv file itself. A return of -1 means it did not start, and the
        // record button is put back to off.
        int index2 = BusinessController.getInstance().sdkStartRecord(playFd, fileName);
        if (-1 == index2) {
            T.showLong(context, getResources().getString(R.string.device_videoplay_record_failed));
            playStatus.setRecordStatus(false);
            videoPlayView.setRecordState(false, strIndex);


            return false;
        } else {
            playStatus.setRecordStatus(true);
            videoPlayView.setRecordState(true, strIndex);

        }

        // 录制的时候抓拍一张图
        String picFileName = getRecordFileImageName(playStatus.getHost().getStrId(), playStatus.getChannel().getStrId());
        // A thumbnail is captured when recording starts. If capture fails, the image path becomes
        // "HW" for a hardware-decoded surface (decode type 0) and "" otherwise, and stopRecord
        // stores that text as the catalog image.
        if (0 != BusinessController.getInstance().sdkRealplayCapturePic(playFd, 0, picFileName)) {
            picFileName = "";
            L.e("sdkRealplayCapturePic failed");
            int res = playStatus.getSurface().getId();
            SurfaceViewEx surfaceViewEx = BusinessController.getInstance().getSurfaceViewEx(res);
            if (surfaceViewEx == null) {
                L.e("surfaceViewEx == null");
            } else {
                int decodeType = surfaceViewEx.getDecodeType();
                if (decodeType == 0) {
                    picFileName = "HW";
                }
            }
        }
        // The file name, thumbnail and start time are parked on the Channel object, because
        // stopRecord reads them back from there.
        Channel channel = playStatus.getChannel();
        if (channel != null) {
            channel.setImagePath(picFileName);
            channel.setRecordFileName(fileName);
            channel.setRecordStartTime(tStartTime);
        }

        return true;
    }

    // 停止录像
    private boolean stopRecord(int index) {

        int strIndex = index;
        int playFd = getPlayFd(index);
        if (playFd == -1) {
            L.e("playFd == -1");
            return false;
        }

        PlayStatus playStatus = playStatusMap.get(index);
        // A nonzero result means the SDK is still recording, so the state stays on and the method
        // returns false.
        int index2 = BusinessController.getInstance().sdkStopRecord(playFd);
        if (0 != index2) {
            L.e("sdkStopRecord failed index=" + index);
            T.showLong(context, getResources().getString(R.string.device_videoplay_stop_record_failed));
            playStatus.setRecordStatus(true);
            videoPlayView.setRecordState(true, strIndex);

            return false;
        } else {
            playStatus.setRecordStatus(false);
            videoPlayView.setRecordState(false, strIndex);
        }

        String imagePath = "";
        String recordFilePath = "";
        String recordFileCaption = "";
        String strHostId = "";
        Client_DVR_TIME recordStartTime = null;
        Channel channel = playStatus.getChannel();
        if (channel == null) {
            L.e("channel == null");
        } else {
            imagePath = channel.getImagePath();
            recordFilePath = channel.getRecordFileName();
            strHostId = channel.getStrId();
            recordStartTime = channel.getRecordStartTime();
            // Without a stored start time the catalog entry cannot be written, so the method
            // returns false even though the SDK stopped.
            if (recordStartTime == null) {
                L.e("recordStartTime == null");
                return false;
            } else {
                recordFileCaption = playStatus.getHost().getStrCaption() + "-" + playStatus.getChannel().getStrCaption() + "(" + intFormat(recordStartTime.hour) + ":" + intFormat(recordStartTime.minute) + ":" + intFormat(recordStartTime.second) + ")";
            }
        }

        // 记录录像结束时间
        Client_DVR_TIME recordEndTime = getCurrentTime();
        if (!FileUtils.isFileExists(imagePath)) {
            L.e("!isFileExists(imagePath)");
        }
        int recordFileSize = FileUtils.getFileSize(recordFilePath);
        // A file whose FileUtils.getFileSize value is 40 or less is deleted together with its
        // thumbnail and not catalogued. The method still returns true.
        if (recordFileSize <= 40) {
            // 过小的录像文件删除掉
            FileUtils.deleteFiles(recordFilePath);
            // 同时也删除掉对应的抓拍的缩略图
            FileUtils.deleteFiles(imagePath);
            return true;
        }

        // The catalog entry is added only when the channel id is non-empty. If it is skipped,
        // index2 still holds the 0 from the stop call, so no error is logged.
        if (null != strHostId && !"".equals(strHostId)) {

            index2 = BusinessController.getInstance().addRecordFile(recordFileCaption, recordFilePath, recordStartTime, recordEndTime, recordFileSize, strHostId, 0, imagePath);
        }
        if (index2 != 0) {
            L.e("addRecordFile failed");
        }
        return true;
    }

    /**
     * Copies the SDK host list into hosts and starts a 3-second refresh. If the SDK returns null,
     * the list is left empty and no timer is started. context must be an Activity for
     * runOnUiThread.
     */
    private List<Host> getDeviceListDate() {
        List<Host> tempHostList = BusinessController.getInstance().getAllHosts();
        hosts.clear();
        if (tempHostList == null) {
            return hosts;
        }
        for (Host host : tempHostList) {
            hosts.add(host);
        }

        if (initDevcieStatusTimer != null) {
            initDevcieStatusTimer.cancel();
            initDevcieStatusTimer = null;
        }
        final Activity activity = (Activity) context;
        if (initDevcieStatusTimer == null) {
            initDevcieStatusTimer = new Timer();
        }
        TimerTask initDevcieStatusTask = new TimerTask() {
            @Override
            public void run() {
                if (null == hosts) {
                    L.e("adapterList == null");
                    return;
                }
                // updateHost runs on the timer thread. Only the view update is moved to the UI
                // thread.
                updateHost();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (null == hosts) {
                            L.e("list == null");
                            return;
                        }
                        videoPlayView.updateMiddleMenuViewList(hosts);
                    }
                });
            }
        };

        initDevcieStatusTimer.schedule(initDevcieStatusTask, DEVICE_STATUS_START, DEVICE_STATUS_UPDATE);
        return hosts;
    }

    private void updateHost() {
        if (hosts == null) {
            L.e("adapterList == null");
            return;
        }

        // Every host is first marked offline. Each host found in the online list is then marked
        // online and gets that entry's authority, channels, audio sample, channel count and device
        // type copied onto it.
        List<Host> onlinehosts = LogonController.getInstance().getOnlineHostList();
        for (Iterator<Host> iter = hosts.iterator(); iter.hasNext(); ) {
            Host host = iter.next();
            if (host == null) {
                continue;
            }

            host.setIsOnline(0);
            for (Host host1 : onlinehosts) {
                if (host1 != null && host.getStrId().equals(host1.getStrId())) {
                    host.setAuthority(host1.getAuthority());
                    host.setIsOnline(1);
                    host.setChannels(host1.getChannels());
                    host.setChannelAudioSample(host1.getChannelAudioSample());
                    host.setiChannelCount(host1.getiChannelCount());
                    host.setiDevTypeId(host1.getiDevTypeId());
                    host.setStrDevTypeCaption(host1.getStrDevTypeCaption());
                }
            }
        }
    }

    // 移除指定设备的播放状态
    public void clearPlayStatusMapByHostId(String deviceId) {
        // Removes every window entry of the given host. MyHandler calls this for message 200.
        for (Iterator<Integer> iterator = playStatusMap.keySet().iterator(); iterator.hasNext(); ) {
            int key = iterator.next();
            if (playStatusMap.get(key).getHost().getStrId().equals(deviceId)) {
                iterator.remove();
            }
        }
    }

    /**
     * iChannel must be 1-based; callers pass getiNum() + 1, so channel 0 is requested as 1. A null
     * surface or a logon fd of -1 returns -1 without calling the SDK.
     */
    private int sdkRealplayStart(int iPlayIndex, int lLogonFd, int iChannel, int iStreamType, SurfaceView aSurface, int decoderType) {
        if (aSurface == null) {
            L.e("surface == null");
            return -1;
        }
        if (lLogonFd == -1) {
            L.e("logonFd == -1");
            return -1;
        }
        int iDecodeTpye = decoderType;
        // Hardware path: the surface's SurfaceViewEx is reused or created and then registered by
        // surface id.
        if (iDecodeTpye == 0) {
            if (aSurface.getVisibility() != android.view.View.GONE)
                aSurface.setVisibility(android.view.View.GONE);
            if (aSurface.getVisibility() != android.view.View.VISIBLE)
                aSurface.setVisibility(android.view.View.VISIBLE);
            SurfaceViewEx surfaceViewEx = BusinessController.getInstance().getSurfaceViewEx(aSurface.getId());
            if (surfaceViewEx == null) {
                surfaceViewEx = new SurfaceViewEx();
                surfaceViewEx.setOpenZoom(false);
                surfaceViewEx.setSurfaceView(aSurface);
                surfaceViewEx.setX(0);
                surfaceViewEx.setY(0);
                surfaceViewEx.setWidth(aSurface.getLayoutParams().width);
                surfaceViewEx.setHeight(aSurface.getLayoutParams().height);
                surfaceViewEx.setCount(0);
                surfaceViewEx.setIndex(0);
            }
            BusinessController.getInstance().setSurfaceView(aSurface.getId(), surfaceViewEx);
            // When no more hardware surfaces are available, this player falls back to software
            // (1). Otherwise the surface is marked decode type 0, which isHardDecoder and
            // startRecord later read.
            boolean mIsSupportMaxHwSurfaceViewCount = BusinessController.getInstance().isMaxHwSurfaceView();
            if (mIsSupportMaxHwSurfaceViewCount) {
                iDecodeTpye = 1;
            } else {
                surfaceViewEx.setDecodeType(0);
            }
        }

        RealPlayInfo info = new RealPlayInfo();
        info.factory_index = iDecodeTpye;
        info.m_iDecode_type = iDecodeTpye;
        info.m_iStream_type = iStreamType;
        info.m_lHwnd = aSurface.getId();
        info.m_iChannel = iChannel;
        info.m_count = 0;
        return BusinessController.getInstance().sdkRealplayStart(lLogonFd, info, aSurface);
    }

    /**
     * isFirstFrame picks sdkRealplayStopEx. Callers that pass true then show the last-frame or
     * disconnected image instead of clearing the surface. A fd of -1 returns -1.
     */
    private int sdkRealplayStop(int iPlayFd, boolean isFirstFrame) {
        if (iPlayFd == -1) {
            L.e("playFd == -1");
            return -1;
        }
        if (isFirstFrame) {
            return BusinessController.getInstance().sdkRealplayStopEx(iPlayFd);
        } else {
            return BusinessController.getInstance().sdkRealplayStop(iPlayFd);
        }
    }

    private boolean PTZControl(int playFd, int iChannelNum, int ptzCmd, int iSpeed, int ptzParam) {
        // Throttle: sendPtzCmd is set every 200 ms by tmrPTZInterval while the PTZ panel is open,
        // and each command consumes it. A stop command always passes, so a move can always be
        // halted.
        if (!sendPtzCmd) {
            if (ptzCmd != SDKMacro.PTZ_CMD_STOP) {
                return false;
            }
        }
        sendPtzCmd = false;
        if (playFd == -1) {
            L.e("playFd == -1");
            return false;
        }
        Client_PTZ_Command command = new Client_PTZ_Command();
        command.cmd = ptzCmd;

        PlayStatus playStatus = getPlayStatus(playFd);
        if (playStatus != null) {
            Host host = playStatus.getHost();
            if (host != null) {

                // For hosts configured for P2P, speed 5 is sent as 3 and 7 as 4. Any other speed
                // is sent unchanged.
                if (host.getiConnType() == ConnType.P2P.getValue()) {
                    switch (iSpeed) {
                        case 5:
                            iSpeed = 3;
                            break;
                        case 7:
                            iSpeed = 4;
                            break;
                    }
                }
            }
        }
        command.speed = iSpeed;
        command.param = ptzParam;

        int lowLevel = 0;
        // Only builds 5 and 6 send the platform user's level. Others send 0.
        if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6) {
            lowLevel = PT_LoginUtils.getUserInfo(context).getLevel();
        }

        // After a low-privilege notification, nothing is sent and the method returns false until a
        // stop command clears the flag.
        if (!isHaveHigherLevelUser) {
            int retCode = BusinessController.getInstance().sdkPTZControlEx2(playFd, command, lowLevel);
            if (retCode != 0) {
                L.e("sdkPTZControl return -1");
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    //开始对讲
    private int sdkStartTalk(int lLogonFd, int iChannelNum, Host host) {
        if (lLogonFd == -1 || null == host) {
            L.e("logonFd == -1 || null == host");
            return -1;
        }
        TalkInfo info = new TalkInfo();
        info.factory_index = 1;
        //是否支持采集
        info.m_blCapture = 1;
        //是否支持播放
        info.m_blPlay = 1;

        // A channel of -1 takes the audio format from the host, otherwise from that channel. A
        // zero field falls back to 1 audio channel, 16 bits and 8000 Hz; for example, a channel
        // with all zeros talks at 8000 Hz, 16-bit mono.
        if (iChannelNum == -1) {
            info.channels = host.getChannelAudioSample() == 0 ? 1 : host.getChannelAudioSample();
            info.bit_per_sample = host.getBit_per_sample() == 0 ? 16 : host.getBit_per_sample();
            info.samples_per_sec = host.getSamples_per_sec() == 0 ? 8000 : host.getSamples_per_sec();

        } else {
            info.channels = host.getChannels().get(iChannelNum).getChannelAudioSample() == 0 ? 1 : host.getChannels().get(iChannelNum).getChannelAudioSample();
            info.bit_per_sample = host.getChannels().get(iChannelNum).getBit_per_sample() == 0 ? 16 : host.getChannels().get(iChannelNum).getBit_per_sample();
            info.samples_per_sec = host.getChannels().get(iChannelNum).getSamples_per_sec() == 0 ? 8000 : host.getChannels().get(iChannelNum).getSamples_per_sec();
        }

        int iRet;
        // Builds 5 and 6 use the talk call without a channel number. Others pass iChannelNum,
        // where -1 means device-level talk.
        if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6) {
            iRet = BusinessController.getInstance().sdkStartTalk(lLogonFd, info, 0, null);
        } else {
            iRet = BusinessController.getInstance().sdkStartTalkByType(lLogonFd, iChannelNum, info, 0, null);
        }

        return iRet;
    }

    //停止对讲
    private int sdkStopTalk(int iTalkFd) {
        // The talk button is re-enabled before the fd check, so it comes back even when no session
        // exists.
        videoPlayView.setTalkEnable(true);
        if (iTalkFd == -1) {
            L.e("talkFd == -1");
            return -1;
        }
        return BusinessController.getInstance().sdkStopTalk(iTalkFd);
    }

    private void playCatchPictureSound() {
        AudioManager aManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
        // The shutter sound plays only when the system stream volume is above 0. If it is still
        // playing, it is rewound instead of started again.
        int current = aManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

        if (null != mediaAudioPlayer && current > 0) {
            if (mediaAudioPlayer.isPlaying()) {
                mediaAudioPlayer.seekTo(0);
            } else {
                mediaAudioPlayer.start();
            }
        }
    }

    /**
     * Ends any recording and talk on the window through the same click handlers the buttons use,
     * so SDK state and button state stay matched. onClickTalk returns early for a window that is
     * not playing, so a talk on such a window is not stopped here.
     */
    private void resetViewBtnStatus(int iPlayIndex) {

        PlayStatus playStatus = playStatusMap.get(iPlayIndex);
        if (playStatus == null) {
            L.e("palyStatus == null");
            return;
        }
        if (playStatus.isRecordStatus()) {
            onClickRecord(false, iPlayIndex);
        }
        if (playStatus.isTalk()) {
            onClickTalk(iPlayIndex, false);
        }
    }

    /**
     * Captures one picture of the window. The path is kept in pic_path for the thumbnail popup and
     * the image viewer.
     */
    public void catchPicture(int index) {
        int playFd = getPlayFd(index);
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }

        PlayStatus playStatus = playStatusMap.get(index);
        Client_DVR_TIME startTime = getCurrentTime();
        pic_path = getPictureName(startTime, playStatus.getHost().getStrId(), playStatus.getChannel().getStrId());
        if (pic_path.isEmpty()) {

            return;
        }

        String pic_name = playStatus.getHost().getStrCaption() + "-" + playStatus.getChannel().getStrCaption() + "(" + intFormat(startTime.hour) + ":" + intFormat(startTime.minute) + ":" + intFormat(startTime.second) + ")";
        int result = BusinessController.getInstance().sdkRealplayCapturePic(playFd, 0, pic_path);
        if (0 != result) {
            T.showShort(context, R.string.device_video_catchpicture_fail);
            L.e("sdkRealplayCapturePic failed");
            return;
        }
        Client_DVR_TIME endTime = startTime;
        // Only a file that exists with size above 0 is catalogued. It is stored as file type 1
        // under the channel id, and a media-scan broadcast makes it visible to the gallery.
        if (!FileUtils.isFileExists(pic_path)) {
            L.e("!isFileExists(pic_path)");
            return;
        }
        int recordFileSize = FileUtils.getFileSize(pic_path);
        if (recordFileSize <= 0) {
            return;
        }

        String channelId = playStatus.getChannel().getStrId();
        BusinessController.getInstance().addRecordFile(pic_name, pic_path, startTime, endTime, recordFileSize, channelId, 1, pic_path);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(pic_path);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * True only when the surface's registered SurfaceViewEx reports decode type 0.
     */
    private boolean isHardDecoder(PlayStatus plays) {
        if (plays == null || plays.getSurface() == null) {
            L.e("playStatus == null");
            return false;
        }
        int res = plays.getSurface().getId();
        SurfaceViewEx surfaceViewEx = BusinessController.getInstance().getSurfaceViewEx(res);
        if (surfaceViewEx == null) {
            L.e("surfaceViewEx == null");
        } else {
            int decodeType = surfaceViewEx.getDecodeType();
            if (decodeType == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClickCatchPicture(int index) {

        SystemConfig sysConfig = BusinessController.getInstance().getSystemConfig();
        if (sysConfig == null || "".equals(sysConfig)) {
            L.e("sysConfig == null");
            return;
        }
        if (playStatusMap == null) {
            L.e("playStatusMap == null");
            return;
        }
        PlayStatus playStatus;
        // split_snap 1 means capture per visible window. In multi-screen mode every playing window
        // is captured except hardware-decoded ones while decoderType is 0. For example, with 3
        // playing windows of which 2 are hardware, 1 picture is taken, no warning is shown and no
        // thumbnail appears, because the thumbnail is shown only when exactly one window plays.
        if (sysConfig.split_snap == 1) {
            if (videoPlayView.getScreenCount() == 1) {
                playStatus = playStatusMap.get(index);
                if (playStatus == null || !playStatus.isPlay()) {
                    L.e("playStatus == null || !playStatus.isPlay()");
                    return;
                }
                if (isHardDecoder(playStatus) && decoderType == 0) {
                    T.showShort(context, R.string.tip_decode_hard_no_support);
                    return;
                }
                catchPicture(index);
                showCaptureThumbnaiView(pic_path);
                videoPlayView.showAnimation(index);
            } else {
                int isPlayNum = 0;
                int hardDecoderPlayNum = 0;
                for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
                    playStatus = playStatusMap.get(i);
                    if (playStatus == null || !playStatus.isPlay()) {
                        L.e("playStatus == null || !playStatus.isPlay()");
                    } else {
                        ++isPlayNum;
                        if (isHardDecoder(playStatus) && decoderType == 0) {
                            ++hardDecoderPlayNum;
                        } else {
                            catchPicture(i);
                            videoPlayView.showAnimation(i);
                        }
                    }
                }
                // The warning returns early only when every playing window was hardware-decoded.
                // In that case no sound or vibration follows.
                if (isPlayNum > 0 && isPlayNum == hardDecoderPlayNum) {
                    T.showShort(context, R.string.tip_decode_hard_no_support);
                    return;
                }

                if (isPlayNum == 1) {
                    showCaptureThumbnaiView(pic_path);
                }
                if (isPlayNum == 0) {
                    T.showShort(context, R.string.device_videoplay_nostartplay);
                    return;
                }
            }

        } else {
            // Otherwise the current window is captured screenshots_number times in a row. Each
            // file name includes milliseconds, so the files can differ, and the thumbnail is shown
            // only for a single shot.
            playStatus = playStatusMap.get(index);
            if (playStatus == null || !playStatus.isPlay()) {
                L.e("playStatus == null || !playStatus.isPlay()");
                return;
            }
            if (isHardDecoder(playStatus) && decoderType == 0) {
                T.showShort(context, R.string.tip_decode_hard_no_support);
                return;
            }

            int screenshotsNumber = sysConfig.getScreenshots_number();

            for (int i = 0; i < screenshotsNumber; i++) {
                catchPicture(index);
            }

            if (screenshotsNumber == 1) {
                showCaptureThumbnaiView(pic_path);
            }
            videoPlayView.showAnimation(index);
        }
        playCatchPictureSound();
        FileUtils.setVibrator(context);

    }

    /**
     * Shows the thumbnail, then hides it 3 seconds later on the handler thread. A new capture
     * cancels the pending hide and starts the 3 seconds again.
     */
    public void showCaptureThumbnaiView(String fithPath) {

        videoPlayView.showCaptureThumbnaiView(fithPath);

        if (showCaptureTimer != null) {
            showCaptureTimer.cancel();
            showCaptureTimer = null;
        }
        showCaptureTimer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        videoPlayView.hidePopupWindow();
                    }
                });
            }
        };
        showCaptureTimer.schedule(timerTask, 3000);
    }

    @Override
    public void onClickRecord(boolean isRecord, int position) {

        PlayStatus playStatus = playStatusMap.get(position);
        if (playStatus == null || !playStatus.isPlay()) {
            L.e("playStatus == null || !playStatus.isPlay() ");
            return;
        }
        int playFd = getPlayFd(position);
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }

        if (isRecord) {
            startRecord(position);
        } else {
            stopRecord(position);
        }
    }

    /** 主动关闭播放 */
    @Override
    public void onMoveUpDestroy(int screenIndex, boolean isFirstFrame, boolean isStoppedByUser) {
        // 关闭天线判断
        if (videoPlayView != null && videoPlayView.isTianTalkShow()) {
            videoPlayView.closeTianTalkView();
        }
        // 重置状态
        resetViewBtnStatus(screenIndex);
        int playFd = getPlayFd(screenIndex);
        if (playFd != -1) {
            // 停止播放
            int ret = sdkRealplayStop(playFd, isFirstFrame);
            if (ret != 0) {
                L.e("sdkRealplayStop failed");
                T.showLong(context, getResources().getString(R.string.device_videoplay_stop_play_failed));
            }
        }
        // 清除通道名称
        videoPlayView.setPlayChannelText(screenIndex, "");
        // 设置流量
        videoPlayView.showFlow(screenIndex, "");
        // 显示背景图
        if (!isFirstFrame) {
            // 清屏
            BusinessController.getInstance().sdkClearSurface(videoPlayView.getShowScreenSurfaceView(screenIndex));
            // 设置默认图片
            videoPlayView.setPlayStatusForOnMoveUp(screenIndex, 0, "");
        } else {
            // 设置断开图片
            videoPlayView.setPlayStatusForOnMoveUp(screenIndex, 7, "");
        }
        // 清理初始化
        PlayStatus playstatus = playStatusMap.get(screenIndex);
        if (playstatus != null) {
            // 只有当前的才能进行删除，后台的不用变更图标
            if (screenIndex == videoPlayView.getCurScreenIndex()) {
                videoPlayView.setCatchPictureStatus(0);
                videoPlayView.setRecordClickalbe(0);
                videoPlayView.setTalkStatus(0);
                videoPlayView.setSoundClickAble(0);
                videoPlayView.setPTZStatus(0);
                videoPlayView.setColorStatus(0);
                videoPlayView.setAlarmOutputStatus(0);
                videoPlayView.setDefinitionImg(1, playstatus);
                videoPlayView.videoPlayDefinitionClickable(true);
            }
            videoPlayView.setChannelViewState(playstatus.getHost(), playstatus.getChannel().getiNum(), false);
            playstatus.setPlayFd(-1);
            playstatus.setPlay(false);
        } else {
            videoPlayView.setDefinitionImg(1, playstatus);
            videoPlayView.videoPlayDefinitionClickable(false);
        }
        // 如果不是正在一键辅助则
        if (!isConnectAll && isStoppedByUser) {
            playStatusMap.remove(screenIndex);
        }
        // 检查是否还有播放中或待播放的窗口
        boolean flag = false;
        boolean flag_init = false;
        // Afterwards the reconnect button shows whether any window still streams. The 2-second
        // flow timer is cancelled when no statuses are left.
        if (playStatusMap != null && playStatusMap.size() > 0) {
            Iterator<Integer> iter = playStatusMap.keySet().iterator();
            while (iter.hasNext()) {
                PlayStatus playStatus = playStatusMap.get(iter.next());
                if (playStatus == null) {
                    continue;
                }
                flag_init = true;
                if (playStatus.getPlayFd() != -1 && playStatus.isPlay()) {
                    flag = true;
                    break;
                }
            }

            // 重连是否显示
            videoPlayView.setDisConnectAndReconnectImg(flag);
            if (!flag_init) {
                // 关掉流量显示的线程
                if (timerFlow != null) {
                    timerFlow.cancel();
                    timerFlow = null;
                }

            }
        } else {
            // 重连不显示
            videoPlayView.setDisConnectAndReconnectImg(false);
            // 关掉流量显示的线程
            if (timerFlow != null) {
                timerFlow.cancel();
                timerFlow = null;
            }
        }
    }

    /**
     * Starts one window on the host's current SDK logon. The status entry is created or updated
     * even when the start fails, storing fd -1, so restart loops that look for fd -1 will retry
     * it. isPlay becomes true only when notification 40 arrives.
     */
    private void startPlay(int screenIndex, Host host, Channel channel, SurfaceView surfaceView, int streamType,
                           int decoderType) {
        if (host == null) {
            L.e("host == null");
            return;
        }
        if (channel == null) {
            L.e("channel == null");
            return;
        }
        if (surfaceView == null) {
            L.e("surface == null");
            return;
        }
        // 获取sdk登陆句柄
        int logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
        // A logon fd of -1 means the host is offline. The window shows state 4 and no status entry
        // is written.
        if (logonFd == -1) {
            L.e("logonFd == -1");
            videoPlayView.setPlayStatus(screenIndex, 4, getResources().getString(
                    R.string.device_videoplay_player_unline));
            // 清除流量显示
            videoPlayView.showFlow(screenIndex, "");
            videoPlayView.setDisConnectAndReconnectImg(true);
            return;
        }
        L.i("logonFd=" + logonFd + " index=" + screenIndex + " ch=" + channel.getiNum() + " streamType=" + streamType
                + " surface=" + surfaceView.getId());
        // 关闭Zoom
        videoPlayView.closeZoom();
        // 开始实时预览
        int playFd = sdkRealplayStart(screenIndex, logonFd, channel.getiNum() + 1, streamType, surfaceView, decoderType);
        if (playFd == -1) {
            // 设置窗口状态
            L.e("playFd == -1 ");
            videoPlayView.setChannelViewState(host, channel.getiNum(), false);
            // 播放状态
            videoPlayView.setPlayStatus(screenIndex, 3,
                    getResources().getString(R.string.device_videoplay_content_video_failed));
        } else {
            // 显示主机通道数
            videoPlayView.setChannelViewState(host, channel.getiNum(), true);
            // 播放状态
            videoPlayView.setPlayStatus(screenIndex, 1,
                    getResources().getString(R.string.device_videoplay_loading));
            // 设置主机名-通道名
            videoPlayView.setPlayChannelText(screenIndex, host.getStrCaption() + "-" + channel.getStrCaption());
            // Restarts the 2-second flow timer, so the new window's traffic is shown.
            setFlowValue();
        }
        PlayStatus playStatus = playStatusMap.get(screenIndex);
        if (playStatus == null) {
            PlayStatus playStatus_temp = new PlayStatus();
            playStatus_temp.setPlayFd(playFd);
            playStatus_temp.setHost(host);
            playStatus_temp.setChannel(channel);
            playStatus_temp.setIndex(screenIndex);
            playStatus_temp.setSurface(surfaceView);
            playStatus_temp.setStreamType(streamType);
            playStatusMap.put(screenIndex, playStatus_temp);
        } else {
            playStatus.setPlayFd(playFd);
            playStatus.setHost(host);
            playStatus.setChannel(channel);
            playStatus.setIndex(screenIndex);
            playStatus.setSurface(surfaceView);
            playStatus.setStreamType(streamType);
        }
        // 显示重连
        videoPlayView.setDisConnectAndReconnectImg(true);
    }

    /**
     * Same as startPlay but takes the re-logon fd from getRestLogonFd and shows no loading text.
     * It is used when a host comes back online.
     */
    private void startRestartPlay(int screenIndex, Host host, Channel channel, SurfaceView surfaceView, int streamType,
                                  int decoderType) {
        if (host == null) {
            L.e("host == null");
            return;
        }
        if (channel == null) {
            L.e("channel == null");
            return;
        }
        if (surfaceView == null) {
            L.e("surface == null");
            return;
        }
        // 获取sdk登陆句柄
        int logonFd = LogonController.getInstance().getRestLogonFd(host.getStrId());
        if (logonFd == -1) {
            L.e("logonFd == -1");
            videoPlayView.setPlayStatus(screenIndex, 4, getResources().getString(
                    R.string.device_videoplay_player_unline));
            videoPlayView.showFlow(screenIndex, "");
            videoPlayView.setDisConnectAndReconnectImg(true);
            return;
        }
        L.i("logonFd=" + logonFd + " index=" + screenIndex + " ch=" + channel.getiNum() + " streamType=" + streamType
                + " surface=" + surfaceView.getId());
        // 关闭Zoom
        videoPlayView.closeZoom();
        // 开始实时预览
        int playFd = sdkRealplayStart(screenIndex, logonFd, channel.getiNum() + 1, streamType, surfaceView, decoderType);
        if (playFd == -1) {
            // 设置窗口状态
            videoPlayView.setChannelViewState(host, channel.getiNum(), false);
            // 播放状态
            videoPlayView.setPlayStatus(screenIndex, 3,
                    getResources().getString(R.string.device_videoplay_content_video_failed));
        } else {
            // 显示主机通道数
            videoPlayView.setChannelViewState(host, channel.getiNum(), true);
            videoPlayView.setPlayStatus(screenIndex, 1, "");
            // 设置主机名-通道名
            videoPlayView.setPlayChannelText(screenIndex, host.getStrCaption() + "-" + channel.getStrCaption());
            setFlowValue();
        }
        PlayStatus playStatus = playStatusMap.get(screenIndex);
        if (playStatus == null) {
            PlayStatus playStatus_temp = new PlayStatus();
            playStatus_temp.setPlayFd(playFd);
            playStatus_temp.setHost(host);
            playStatus_temp.setChannel(channel);
            playStatus_temp.setIndex(screenIndex);
            playStatus_temp.setSurface(surfaceView);
            playStatus_temp.setStreamType(streamType);
            playStatusMap.put(screenIndex, playStatus_temp);
        } else {
            playStatus.setPlayFd(playFd);
            playStatus.setHost(host);
            playStatus.setChannel(channel);
            playStatus.setIndex(screenIndex);
            playStatus.setSurface(surfaceView);
            playStatus.setStreamType(streamType);
        }
        // 显示重连
        videoPlayView.setDisConnectAndReconnectImg(true);
    }

    @Override
    public void onClickStartPlay(int screenIndex, Host host, Channel channel, SurfaceView surfaceView, int streamType,
                                 int decoderType) {
        MobclickAgent.onEvent(context, "android_play_channel", ViewMap.view(MfrmRemotePlayController.class));

        if (channel == null) {
            L.e("channel == null");
            return;
        }
        if (host == null) {
            L.e("host == null");
            return;
        }
        // 判断窗口
        if (surfaceView != null) {
            // nvr或一体机判断是否有实时预览的权限
            if (host.getiDevTypeId() != DevType.IpCamera.getValue()
                    && host.getiDevTypeId() != DevType.SmartCamera.getValue()) {
                if (channel.getRmtRealplayAuth() == HAVE_NO_AUTHORITY) {
                    T.showShort(context, R.string.no_authority);
                    return;
                } else if (channel.getRmtRealplayAuth() == GETTING_AUTHORITY) {
                    T.showShort(context, R.string.channel_authority_getting_auth);
                    return;
                }
            }
			/*
             * 为了避免同屏显示重复处理窗口和通道，判断是否已经播放了
			 */
            // 校验是否已经在播放
            Iterator<Integer> iter_host = playStatusMap.keySet().iterator();
            // 得到索引
            while (iter_host.hasNext()) {
                PlayStatus playStatus = playStatusMap.get(iter_host.next());
                if (playStatus.getHost() != null && playStatus.getChannel() != null) {
                    // 判断
                    if (host.getStrId().equals(playStatus.getHost().getStrId())
                            && channel.getStrId().equals(playStatus.getChannel().getStrId())) {
                        if (playStatus.getPlayFd() != -1 || playStatus.isPlay()) {
                            L.i("host channel has played in current screen");
                            return;
                        } else {
                            L.d("host channel has played backgroud, onMoveUpDestroy");
                            onMoveUpDestroy(playStatus.getIndex(), false, true);
                            break;
                        }
                    }
                }
            }

            if (videoPlayView.isPtzOpen()) {
                videoPlayView.closePTZ();
            }
            // 释放历史播放
            onMoveUpDestroy(screenIndex, false, true);
            // 播放
            if (videoPlayView.getScreenCount() == 1) {
                startPlay(screenIndex, host, channel, surfaceView, oneScreenStreamType, decoderType);
            } else {
                startPlay(screenIndex, host, channel, surfaceView, streamType, decoderType);
            }
            videoPlayView.setDefinitionImg(oneScreenStreamType, playStatusMap.get(screenIndex));
            videoPlayView.videoPlayDefinitionClickable(true);
        } else {
            L.e("surface == null");
        }
    }

    @Override
    public void onClickTalk(int screenIndex, boolean talk) {
        PlayStatus playStatus = playStatusMap.get(screenIndex);
        if (playStatus == null || !playStatus.isPlay()) {
            L.e("playStatus == null || !playStatus.isPlay()");
            return;
        }
        // Starting talk needs a playing window with a player fd. Smart cameras currently connected
        // through DDNS cannot talk.
        if (talk) {
            if (playStatus.getPlayFd() == -1) {
                L.e("playFd == -1 index=" + screenIndex);
                return;
            }
            Host host = playStatus.getHost();
            if (host == null) {
                L.e("host == null");
                return;
            }
            if (host.getiDevTypeId() == DevType.SmartCamera.getValue()
                    && host.getiCurConntype() == ConnType.DDNS.getValue()) {
                T.showShort(context, R.string.device_videoplay_talkdisable_ddns);
                return;
            }
            playStatus.getChannel();
            // ip 连接设备
            if (host.getiConnType() == ConnType.DDNS.getValue()) {
                // nvr对讲
                if (host.getiDevTypeId() == DevType.IpCamera.getValue()) {
                    MobclickAgent.onEvent(context, "android_talk_nvr_click",
                            ViewMap.view(MfrmVideoPlayController.class));
                    if (host.isTalkEnable() == false) {
                        T.showShort(context, getResources().getString(R.string.device_videoplay_talkdisable));
                        videoPlayView.setTalkStatus(1);
                        return;
                    }
                    startTalkSDK(screenIndex, 1);

                } else if (host.getiDevTypeId() == DevType.NetVideoServer.getValue()) {
                    // 一体机对讲
                    videoPlayView.showTalkType();
                }
            } else {// p2p
                // P2P smart camera: channel talk (type 2) with a spinner and the bottom bar
                // locked. If notification 17 has not cancelled the 10-second timer by then,
                // HANDLE_CLOSE_CIRCLE treats the attempt as failed.
                if (host.getiDevTypeId() == DevType.SmartCamera.getValue()) {
                    // 对讲
                    startTalkSDK(screenIndex, 2);
                    if (talkFd > 0) {
                        // 显示进度条
                        videoPlayView.circleProgressBarView.showProgressBar();
                        // 对讲建立期间底部按钮不可点击
                        videoPlayView.setBottomClick(false);
                        // 10s 关闭进度条
                        if (closeCircleProgressBarTimer != null) {
                            closeCircleProgressBarTimer.cancel();
                            closeCircleProgressBarTimer = null;
                        }
                        closeCircleProgressBarTimer = new Timer();
                        TimerTask task = new TimerTask() {

                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = HANDLE_CLOSE_CIRCLE;
                                handler.sendMessage(message);
                            }
                        };
                        closeCircleProgressBarTimer.schedule(task, 1000 * 10);
                    }
                } else if (host.getiDevTypeId() == DevType.IpCamera.getValue()) {
                    if (host.isTalkEnable() == false) {
                        T.showShort(context, getResources().getString(R.string.device_videoplay_talkdisable));
                        videoPlayView.setTalkStatus(1);
                        return;
                    }
                    // 对讲
                    startTalkSDK(screenIndex, 2);
                    MobclickAgent.onEvent(context, "android_talk_ipc_click",
                            ViewMap.view(MfrmVideoPlayController.class));
                } else if (host.getiDevTypeId() == DevType.NetVideoServer.getValue()) {
                    // 一体机对讲
                    videoPlayView.showTalkType();
                }
            }
        } else {
            // 关闭所有的SDK对讲
            PlayStatus playStatus_temp = getPlayStatusByTalkFd(talkFd);
            sdkStopTalk(talkFd);
            talkFd = -1;
            if (playStatus_temp != null) {
                playStatus_temp.setTalkFd(talkFd);
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            videoPlayView.setTalkStatus(1);
            // 关闭所有窗口中的对讲状态
            closeTalkPlayStatus();
            PlayStatus playStatus_temp2 = playStatusMap.get(videoPlayView.getCurScreenIndex());
            // If the selected window is playing and this window had sound on, sound is reopened;
            // onClickSound acts only when screenIndex is the selected screen. Otherwise this
            // window's sound is closed and the sound button disabled.
            if (playStatus_temp2 != null && playStatus_temp2.isPlay()) {// 恢复当前窗口的音频
                if (playStatus.isOpenSound()) {
                    // 设置声音状态
                    onClickSound(true, screenIndex);
                }
            } else {
                // 关闭声音
                BusinessController.getInstance().sdkRealplayCloseSound(playStatus.getPlayFd());
                videoPlayView.setSoundClickAble(0);
            }
        }
    }

    /** 把所有播放对象的对讲状态关闭 */
    private void closeTalkPlayStatus() {

        // Only windows below the current screen count are cleared.
        for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
            PlayStatus plapl = playStatusMap.get(i);
            if (plapl != null && plapl.isTalk()) {
                plapl.setTalk(false);
            }
        }

    }

    /** 天线对讲是否显示 */
    public boolean isTianTalkShow() {
        return videoPlayView != null && videoPlayView.isTianTalkShow();
    }

    /** 关闭天线弹出窗口 */
    public void closeTianPopwindow() {
        videoPlayView.showTianTalkView(false);
    }

    /** 对讲失败 */
    public void startTalkFailed() {
        // 关闭所有窗口中的对讲状态
        closeTalkPlayStatus();
        // 设置对讲状态
        videoPlayView.setTalkStatus(1);
        // 关闭SDK对讲
        sdkStopTalk(talkFd);
        talkFd = -1;
    }

    /** NVR 一体机，打开扬声器 */
    public void OpenSpeaker() {
        try {

            android.media.AudioManager localAudioManager = (android.media.AudioManager) context
                    .getSystemService("audio");
            // Switches to in-call mode and, when the speakerphone is off, turns it on and raises
            // stream 0 to its maximum volume.
            localAudioManager.setMode(android.media.AudioManager.MODE_IN_CALL);
            localAudioManager.getStreamVolume(0);
            // 扬声器未打开时打开并设为最大音量
            if (!localAudioManager.isSpeakerphoneOn()) {
                localAudioManager.setSpeakerphoneOn(true);
                localAudioManager.setStreamVolume(0, localAudioManager.getStreamMaxVolume(0),
                        android.media.AudioManager.FX_KEY_CLICK);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void onClickHostNameEdit() {
        // Stops the default-host timer so that it cannot replace the host the user is about to
        // pick.
        if (initHostTimer != null) {
            initHostTimer.cancel();
            initHostTimer = null;
        }
        if (hosts == null || hosts.size() == 0) {
            L.e("hosts == null");
            T.showShort(context, R.string.device_add_default_txt3);
            return;
        }
        videoPlayView.initHostData(hosts);
    }

    @Override
    public void onClickItemsHostName(String hostId) {
    }

    @Override
    public void onClickSameHost() {
        if (currentHost != null) {
            videoPlayView.updateChannelStatus(currentHost.getChannels());
        }
    }

    @Override
    public void onClickQrcode() {
        // 友盟统计
        MobclickAgent.onEvent(context, "android_scan_btn_click", ViewMap.view(MfrmVideoPlayController.class));
        Intent intent = new Intent(context, MfrmQRCode.class);
        Bundle data = new Bundle();
        // Tells the scanner screen that it was opened from video play.
        data.putInt("isFormVideoPlay", 1);
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    public void onClickToShowImageView() {
        // 友盟统计
        MobclickAgent.onEvent(context, "android_capture_preview_click",
                ViewMap.view(MfrmVideoPlayController.class));
        // 构造只包含抓图的图片文件列表
        recodeFileList = new ArrayList<RecodeFile>();
        RecodeFile recodeFile = new RecodeFile();
        recodeFile.setStrImage(pic_path);
        recodeFile.setiFileType(1);
        recodeFileList.add(recodeFile);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", recodeFileList);
        bundle.putInt("index", 0);
        bundle.putInt("tag", 0);
        intent.putExtras(bundle);
        intent.setClass(context, MfrmShowImageController.class);
        startActivity(intent);
    }

    @Override
    public void onClickRemotePlay() {
        // 友盟统计
        MobclickAgent.onEvent(context, "android_playback_btn_click", ViewMap.view(MfrmVideoPlayController.class));
        // In other builds, the remote-play page gets the current window's host and channel only
        // when a status exists for the selected screen and the host allows recording. Otherwise it
        // opens with no preselection.
        if (BuildConfig.app_version_type != 5 && BuildConfig.app_version_type != 6) {
            // 跳转到远程回放
            Fragment mfrmRemotePlayController = MfrmRemotePlayController.getInstance();
            boolean flag = currentIsPlay();
            if (flag) {
                PlayStatus playStatus = playStatusMap.get(videoPlayView.getCurScreenIndex());
                Host host = LogonController.getInstance().getHostById(playStatus.getHost().getStrId());
                if (host.isRecordEnable()) {
                    MfrmRemotePlayController.getInstance().videoPlayView(6, getCurrentHost(),
                            getCurrentChannel());
                } else {
                    MfrmRemotePlayController.getInstance().videoPlayView(6, null, null);
                }
            } else {
                MfrmRemotePlayController.getInstance().videoPlayView(6, null, null);
            }
            ((MainActivity) getActivity()).switchContent(mfrmRemotePlayController);
        } else {
            // 调到录像查询界面
            Fragment mfrmRemotePlayController = MfrmRemotePlayController.getInstance();
            // Builds 5 and 6 pass the selected window's channel only when that screen has a
            // status.
            if (playStatusMap.get(videoPlayView.getCurScreenIndex()) != null) {
                MfrmRemotePlayController.getInstance().videoPlay(6,
                        playStatusMap.get(videoPlayView.getCurScreenIndex()).getChannel());
            }
            ((MainActivity) getActivity()).switchContent(mfrmRemotePlayController);
        }
    }

    private Host getCurrentHost() {
        PlayStatus playStatus = playStatusMap.get(videoPlayView.getCurScreenIndex());
        if (playStatus == null) {
            return null;
        }
        return playStatus.getHost();
    }

    private Channel getCurrentChannel() {
        PlayStatus playStatus = playStatusMap.get(videoPlayView.getCurScreenIndex());
        if (playStatus == null) {
            return null;
        }
        return playStatus.getChannel();
    }

    /**
     * True when the selected screen has any status, including a stopped one.
     */
    private boolean currentIsPlay() {
        PlayStatus playStatus = playStatusMap.get(videoPlayView.getCurScreenIndex());
        return playStatus != null;
    }

    @Override
    public void onClickSound(boolean open, int screenIndex) {
        // 友盟统计
        MobclickAgent.onEvent(context, "android_voice_btn_click", ViewMap.view(MfrmVideoPlayController.class));
        // 只要有设置当前的屏幕索引才去值音频状态
        if (screenIndex == videoPlayView.getCurScreenIndex()) {
            PlayStatus playStatus = playStatusMap.get(screenIndex);
            if (playStatus == null || !playStatus.isPlay()) {
                L.e("playStatus == null || !playStatus.isPlay()");
                videoPlayView.setSoundClickAble(0);
                return;
            }
            int playFd = getPlayFd(screenIndex);
            if (playFd == -1) {
                L.e("playFd == -1");
                return;
            }
            isOpenSound = open;
            // Only one window plays audio: every other window with sound on is closed before this
            // one opens. On failure the button and flag show the real state.
            if (open) {
                // 关闭其他窗口已打开的音频
                Iterator<Integer> iter = playStatusMap.keySet().iterator();
                PlayStatus playStatus_temp = null;
                while (iter.hasNext()) {
                    playStatus_temp = playStatusMap.get(iter.next());
                    if (playStatus_temp != null && playStatus_temp.isPlay() && playStatus_temp.isOpenSound()) {
                        BusinessController.getInstance().sdkRealplayCloseSound(playStatus_temp.getPlayFd());
                    }
                }
                int result = BusinessController.getInstance().sdkRealplayOpenSound(playFd);
                if (result != 0) {
                    L.e("audio open failed");
                    videoPlayView.setSoundClickAble(1);
                    // 设置声音为关
                    playStatus.setOpenSound(false);
                } else {
                    videoPlayView.setSoundClickAble(2);
                    playStatus.setOpenSound(true);
                }
            } else {
                int result = BusinessController.getInstance().sdkRealplayCloseSound(playFd);
                if (result != 0) {
                    L.e("audio close failed");
                    // 关闭失败
                    videoPlayView.setSoundClickAble(2);
                    // 设置声音为打开
                    playStatus.setOpenSound(true);
                } else {
                    videoPlayView.setSoundClickAble(1);
                    // 设置声音为关闭
                    playStatus.setOpenSound(false);
                }
            }
        }
    }

    /**
     * Name：方向性控制
     *
     * @param iCuScreenIndex 播放窗口索引
     * @param direction      操作指令
     * @param speed          转动速度
     */
    @Override
    public void onMoveEventPTZ(int iCuScreenIndex, int direction, int speed) {
        MobclickAgent.onEvent(context, "android_zoom_move", ViewMap.view(MfrmVideoPlayController.class));

        L.i("index=" + iCuScreenIndex + " oritation=" + direction);
        int playFd = getPlayFd(iCuScreenIndex);
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }

        PlayStatus playStatus = playStatusMap.get(iCuScreenIndex);
        Channel channel = playStatus.getChannel();
        if (channel == null) {
            L.e("channel == null");
            return;
        }

        int dircCmd = SDKMacro.PTZ_CMD_STOP;
        int dircSpeed = PTZ_SPEED;
        // Directions 1 to 8 map to moves at the caller's speed and 0 to stop. Zoom and focus codes
        // use PTZ_SPEED 2. Codes 10, 115 and 116 are ignored here because presets go through
        // onPreSettingCruise. Any other code sends a stop at speed 2.
        switch (direction) {
            case 1: // 左
                dircCmd = SDKMacro.PTZ_CMD_MOVE_LEFT;
                dircSpeed = speed;
                break;
            case 2: // 上
                dircCmd = SDKMacro.PTZ_CMD_MOVE_UP;
                dircSpeed = speed;
                break;
            case 3: // 右
                dircCmd = SDKMacro.PTZ_CMD_MOVE_RIGHT;
                dircSpeed = speed;
                break;
            case 4: // 下
                dircCmd = SDKMacro.PTZ_CMD_MOVE_DOWN;
                dircSpeed = speed;
                break;
            case 5: // 左上
                dircCmd = SDKMacro.PTZ_CMD_MOVE_UPLEFT;
                dircSpeed = speed;
                break;
            case 6: // 右上
                dircCmd = SDKMacro.PTZ_CMD_MOVE_UPRIGHT;
                dircSpeed = speed;
                break;
            case 7: // 右下
                dircCmd = SDKMacro.PTZ_CMD_MOVE_DOWNRIGHT;
                dircSpeed = speed;
                break;
            case 8: // 左下
                dircCmd = SDKMacro.PTZ_CMD_MOVE_DOWNLEFT;
                dircSpeed = speed;
                break;
            case 0: // 停止
                dircCmd = SDKMacro.PTZ_CMD_STOP;
                dircSpeed = speed;
                break;
            case 10:
            case 115:
            case 116:
                return;
            case 107: // zoom +
                dircCmd = SDKMacro.PTZ_CMD_ZOOM_IN;
                MobclickAgent.onEvent(context, "android_zoom_bigger", ViewMap.view(MfrmVideoPlayController.class));
                break;
            case 108: // zoom -
                dircCmd = SDKMacro.PTZ_CMD_ZOOM_OUT;
                MobclickAgent.onEvent(context, "android_zoom_smaller", ViewMap.view(MfrmVideoPlayController.class));
                break;
            case 105: // 焦距 +
                dircCmd = SDKMacro.PTZ_CMD_FOCUS_ON;
                MobclickAgent.onEvent(context, "android_zoom_rate_far", ViewMap.view(MfrmVideoPlayController.class));
                break;
            case 106: // 焦距 -
                dircCmd = SDKMacro.PTZ_CMD_FOCUS_OUT;
                MobclickAgent.onEvent(context, "android_zoom_rate_near", ViewMap.view(MfrmVideoPlayController.class));
                break;
            default:
                break;
        }

        // The SDK channel is 1-based. Example: direction 3 at speed 5 on a P2P host sends
        // MOVE_RIGHT at speed 3.
        PTZControl(playFd, playStatus.getChannel().getiNum() + 1, dircCmd, dircSpeed, 0);
        // A stop clears the low-privilege flag, so the next gesture tries again.
        if (dircCmd == SDKMacro.PTZ_CMD_STOP) isHaveHigherLevelUser = false;
    }

    /**
     * Name：预置点设置/调用
     *
     * @param iCuScreenIndex 播放窗口索引
     * @param direction      操作指令 0、115、116、124
     * @param speed          转动速度
     * @param position       预置点位置
     * @param isSetting      是否是设置预置点
     */
    @Override
    public void onPreSettingCruise(int iCuScreenIndex, int direction, int speed, int position, boolean isSetting) {
        L.i("  index=" + iCuScreenIndex + " oritation=" + direction);
        PlayStatus playStatus = playStatusMap.get(iCuScreenIndex);
        if (playStatus == null) {
            return;
        }
        // A host configured and currently connected over P2P with a WG version older than 1008
        // does not support presets.
        if (playStatus.getHost().getiConnType() == Enum.ConnType.P2P.getValue() && playStatus.getHost().getiCurConntype() == Enum.ConnType.P2P.getValue() && !CheckWgVersionUtil.isNewWgVersion(1008, playStatus.getHost().getWgVersion())) {
            T.showShort(context, getResources().getString(R.string.device_not_support));
        } else {
            int playFd = getPlayFd(iCuScreenIndex);
            if (playFd == -1) {
                L.e("playFd == -1");
                return;
            }
            Channel channel = playStatus.getChannel();
            if (channel == null) {
                L.e("channel == null");
                return;
            }

            int dircCmd = SDKMacro.PTZ_CMD_STOP;
            int dircSpeed = PTZ_SPEED;
            // 115 sets a preset and 116 calls one; 124 also calls a preset but sends no analytics
            // event. The preset number travels as the command parameter.
            switch (direction) {
                case 0: // 停止
                    dircCmd = SDKMacro.PTZ_CMD_STOP;
                    dircSpeed = speed;
                    break;
                case 116: // 调用预置点
                    dircCmd = SDKMacro.PTZ_CMD_CALL_PSP;
                    dircSpeed = speed;
                    MobclickAgent.onEvent(context, "android_zoom_presetpoint_call", ViewMap.view(MfrmVideoPlayController.class));
                    break;
                case 115: // 设置预置点
                    dircCmd = SDKMacro.PTZ_CMD_SET_PSP;
                    dircSpeed = speed;
                    MobclickAgent.onEvent(context, "android_zoom_presetpoint_set", ViewMap.view(MfrmVideoPlayController.class));
                    break;
                case 124: // 按调用预置点发送
                    dircCmd = SDKMacro.PTZ_CMD_CALL_PSP;
                    dircSpeed = speed;
                    break;
                default:
                    break;
            }
            settingCruise(playFd, playStatus.getChannel().getiNum() + 1, dircCmd, dircSpeed, position, isSetting);
            if (dircCmd == SDKMacro.PTZ_CMD_STOP) {
                isHaveHigherLevelUser = false;
            }
        }

    }

    /**
     * Name：向设备发送预置点指令
     *
     * @return 指令是否发送成功
     */
    private boolean settingCruise(int playFd, int channelINum, int cmd, int speed, int param, boolean isSetting) {
        // Uses the same 200 ms throttle and P2P speed mapping as PTZControl. A failure toast says
        // set or call depending on isSetting, and success closes the preset view only after a set.
        if (!sendPtzCmd && cmd != SDKMacro.PTZ_CMD_STOP) {
            return false;
        }
        sendPtzCmd = false;
        if (playFd == -1) {
            L.e("playFd == -1");
            return false;
        }
        Client_PTZ_Command ptz_cmd = new Client_PTZ_Command();
        ptz_cmd.cmd = cmd;
        PlayStatus playStatus = getPlayStatus(playFd);
        if (playStatus != null) {
            Host host = playStatus.getHost();
            // 连接类型为 0 时换算速度档位
            if (host != null && host.getiConnType() == ConnType.P2P.getValue()) {
                switch (speed) {
                    case 5:
                        speed = 3;
                        break;
                    case 7:
                        speed = 4;
                        break;
                    default:
                        break;
                }
            }
        }
        ptz_cmd.speed = speed;
        ptz_cmd.param = param;
        int level = 0;
        if (BuildConfig.app_version_type.intValue() == 5 || BuildConfig.app_version_type.intValue() == 6) {
            level = PT_LoginUtils.getUserInfo(context).getLevel();
        }
        if (isHaveHigherLevelUser) {
            return false;
        }
        int ret = BusinessController.getInstance().sdkPTZControlEx2(playFd, ptz_cmd, level);
        if (ret != 0) { // 操作失败
            L.e("sdkPTZControl return -1");
            if (isSetting) {
                T.showShort(context, getResources().getString(R.string.ptz_set_preset_failed));
            } else {
                T.showShort(context, getResources().getString(R.string.ptz_call_preset_failed));
            }
            return false;
        }
        if (isSetting) {
            videoPlayView.closeVideoPresettingView();
        }
        return true;
    }

    /**
     * Name：巡航设置
     *
     * @param iCuScreenIndex 播放窗口索引
     * @param direction      操作指令
     * @param speed          转动速度
     * @param position       巡航点位位置
     * @param isStart        启动或者停止巡航
     */
    @Override
    public void setCruise(int iCuScreenIndex, int direction, int speed, int position, boolean isStart) {
        MobclickAgent.onEvent(context, "android_zoom_presetpoint_auto", ViewMap.view(MfrmVideoPlayController.class));
        PlayStatus playStatus = playStatusMap.get(iCuScreenIndex);
        // isStart is kept in a field because the asynchronous reply in MessageNotify needs it to
        // choose the start or stop message.
        this.isStart = isStart;
        if (playStatus == null) {
            L.e("playStatus == null");
            return;
        }
        Channel channel = playStatus.getChannel();
        if (channel == null) {
            L.e("channel == null");
            return;
        }
        Host host = playStatus.getHost();
        if (host == null) {
            L.e("host == null");
            return;
        }
        int logonFd = LogonController.getInstance().getLogonFd(playStatus.getHost().getStrId());
        if (logonFd == -1) {
            T.showShort(context, R.string.device_detail_cannotSet);
            L.e("logonFd == -1");
            return;
        }
        // Over DDNS, either current or configured, the cruise is driven by PTZ commands: 121 or
        // 123, with param position - 1, so position 1 is sent as 0. No reply task is created.
        Host curHost = LogonController.getInstance().getHostById(playStatus.getHost().getStrId());
        // DDNS 连接时通过云台命令启停巡航
        if (curHost.getiCurConntype() == Enum.ConnType.DDNS.getValue() || curHost.getiConnType() == Enum.ConnType.DDNS.getValue()) {
            int playFd = getPlayFd(iCuScreenIndex);
            if (playFd == -1) {
                L.e("playFd == -1");
                return;
            }

            int dircCmd;
            if (isStart) // 自动巡航
            {
                dircCmd = PTZ_CMD_CALL_CRUISE;

            } else // 停止巡航
            {
                dircCmd = PTZ_CMD_STOP_CRUISE;
            }

            Client_PTZ_Command ptz_cmd = new Client_PTZ_Command();
            ptz_cmd.cmd = dircCmd;
            ptz_cmd.speed = PTZ_SPEED;
            ptz_cmd.param = position - 1;
            // 没有更高权限的用户操作时才发送
            if (!isHaveHigherLevelUser) {
                // 向设备发送操作指令
                @SuppressWarnings("static-access") int ret = BusinessController.getInstance().sdkPTZControlEx2(playFd, ptz_cmd, 0);
                if (ret != 0) { // 操作失败
                    L.e("sdkPTZControl return -1");
                    if (isStart) {
                        T.showShort(context, R.string.ptz_start_cruise_failed);
                    } else {
                        T.showShort(context, R.string.ptz_stop_cruise_failed);
                    }
                }
            }
            return;
        }
        // Other connections send SET_PRESET_CONFIG as an asynchronous task, with index = position
        // and command type 1 to start or 2 to stop. Any earlier cruise task is stopped first, and
        // MessageNotify handles the reply.
        if (setCruiseFd != -1) {
            BusinessController.getInstance().stopTaskEx(setCruiseFd);
            setCruiseFd = -1;
        }
        PresetConfig prePolit = new PresetConfig();
        prePolit.setResult(0);
        prePolit.setIndex(position);
        prePolit.setChnNum(playStatus.getChannel().getiNum() + 1);
        if (isStart) {
            prePolit.setCmdType(1);
        } else {
            prePolit.setCmdType(2);
        }

        setCruiseFd = BusinessController.getInstance().sdkSetconfigEx(logonFd, playStatus.getChannel().getiNum() + 1, SDKMacro.SET_PRESET_CONFIG, prePolit, messageCallBack);
        if (setCruiseFd == -1) {
            T.showShort(context, R.string.smart_camera_ext_dev_setting_fail);
        } else if (BusinessController.getInstance().startTask(setCruiseFd) != 0) {
            T.showShort(context, R.string.smart_camera_ext_dev_setting_fail);
        } else {
            videoPlayView.showCircleProgressBarView();
        }
    }

    /**
     * Presets are allowed except on hosts both configured and currently connected over P2P whose
     * WG version is older than 1008.
     */
    @Override
    public boolean checkPreSettingCruiseAuth() {
        int index = videoPlayView.getCurScreenIndex();
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || playStatus.getHost() == null) {
            return false;
        }
        Host host = LogonController.getInstance().getHostById(playStatus.getHost().getStrId());
        if (host.getiCurConntype() == Enum.ConnType.P2P.getValue() && host.getiConnType() == Enum.ConnType.P2P.getValue()) {
            String wgVersion = playStatus.getHost().getWgVersion(); // WIFI版本号
            return CheckWgVersionUtil.isNewWgVersion(1008, wgVersion);
        }
        return true;
    }

    /**
     * PTZ is offered for every device type except smart cameras, and only when the selected screen
     * has a status.
     */
    @Override
    public boolean checkPtzEnable() {
        int index = videoPlayView.getCurScreenIndex();
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || playStatus.getHost() == null) {
            return false;
        }
        Host host = LogonController.getInstance().getHostById(playStatus.getHost().getStrId());
        if (host.getiDevTypeId() == Enum.DevType.SmartCamera.getValue()) {
            return false;
        }
        return true;
    }

    /**
     * Name：停止对讲
     */
    @Override
    public void onTouchTianTalkClose() {
        if (talkFd != -1) {
            PlayStatus playStatus = getPlayStatusByTalkFd(talkFd);
            if (playStatus != null) {
                Host host = playStatus.getHost();
                if (host != null) {
                    videoPlayView.setBottomClick(true);
                    if (host.getiDevTypeId() == Enum.DevType.SmartCamera.getValue()) {
                        if (UIMacro.TALK_MODEL == 0) {
                            if (playStatusMap.get(videoPlayView.getCurScreenIndex()) != null)
                                onClickTalk(videoPlayView.getCurScreenIndex(), false);
                            else
                                onClickTalk(playStatus.getIndex(), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Name：按下对讲
     */
    @Override
    public void onTouchTianTalkDown() {

        if (talkFd != -1) {
            // Pressing and cancelling hold-to-talk send different control arguments on the same
            // talk fd. Nothing is sent when no talk is active.
            BusinessController.getInstance().sdkTalkControl(talkFd, 1, 0);
        }
    }

    /**
     * Name：取消对讲
     */
    @Override
    public void onTouchTianTalkCannel() {

        if (talkFd != -1) {
            BusinessController.getInstance().sdkTalkControl(talkFd, 0, 1);
        }
    }

    /**
     * Name：视频播放屏幕被点击回调
     */
    @Override
    public void onClickScreenView(int index) {
        isHasOnClickVideoScreen = true;
        if (index < 0 || index > 16) {
            L.e("iScreenNum < 0 || iScreenNum > UIMacro.MAX_VIDEO_SCREEN_NUM");
            return;
        }
        // 视频播放状态设置
        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus != null) {
            if (!isHasThisHost(playStatus.getHost().getStrId())) {
                playStatusMap.remove(index);
                playStatus = null;
            }
        }
        if (playStatus != null && playStatus.isPlay()) {
            videoPlayView.setRecordClickalbe(1);
            videoPlayView.setRecordState(playStatus.isRecordStatus(), index);
            videoPlayView.videoPlayDefinitionClickable(true);
        } else {
            videoPlayView.setRecordState(false, index);
            videoPlayView.setRecordClickalbe(0);
            videoPlayView.videoPlayDefinitionClickable(false);
        }
        if (playStatus != null) {
            if (isOpenVideoParam && playStatus.isPlay()) { // 视频参数打开
                videoPlayView.showHorVideoParamSetting();
            }
        }

        int curScreenIndexId = -1;
        if (playStatus != null) {
            curScreenIndexId = playStatus.getSurface().getId();
        }
        // When the alarm-output panel is open and a different surface is selected, the panel is
        // loaded again for the new window.
        if (isOpenAlarmOutput && beforeScreenIndexId != curScreenIndexId) {// 满足条件时关闭之前打开的
            onClickAlarmOutPut(index, videoPlayView.getCurOrientation());
        }
        if (playStatus == null) {
            videoPlayView.setTalkImg(0, false);
        } else if (playStatus != null && !playStatus.isPlay() && !playStatus.isTalk()) {
            videoPlayView.setTalkImg(0, false);
        } else if (playStatus != null && playStatus.isPlay() && !playStatus.isTalk()) {
            videoPlayView.setTalkImg(1, false);
        }

        // Every playing window's sound is closed. The selected window then reopens sound according
        // to its own flag, unless a talk is running.
        for (Integer key : playStatusMap.keySet()) {
            PlayStatus ele = playStatusMap.get(key);
            if (ele != null && ele.isPlay()) {
                BusinessController.getInstance().sdkRealplayCloseSound(ele.getPlayFd());
            }
        }

        // A player fd other than -1 implies a status exists, because getPlayFd returns -1 when
        // there is none.
        int playFd = getPlayFd(index);
        if (playFd == -1) {
            videoPlayView.setDefinitionImg(1, playStatus);
        } else {
            videoPlayView.setSoundClickAble(1);
            if (talkFd == -1) {
                onClickSound(playStatus.isOpenSound(), index);
            }
            videoPlayView.setDefinitionImg(playStatus.getStreamType(), playStatus);// 根据当前的播放清晰度设清晰度背景
        }

        if (playStatus != null && playStatus.isPlay()) {
            videoPlayView.setCatchPictureStatus(1);
            videoPlayView.setColorStatus(1);
            videoPlayView.setAlarmOutputStatus(1);
            videoPlayView.setPTZStatus(1);
        } else {
            videoPlayView.setCatchPictureStatus(0);
            videoPlayView.setColorStatus(0);
            videoPlayView.setAlarmOutputStatus(0);
            videoPlayView.setPTZStatus(0);
            videoPlayView.setSoundClickAble(0);
        }
        if (playStatus != null) {
            // Remembers this surface so that the next selection can tell whether it changed.
            beforeScreenIndexId = playStatus.getSurface().getId();
        } else {
            beforeScreenIndexId = -1;
        }
    }

    @Override
    public void onClickSplitScreen(int iScreenNum) {
        if (iScreenNum < 0 || iScreenNum > 16) {
            L.e("iScreenNum < 0 || iScreenNum > UIMacro.MAX_VIDEO_SCREEN_NUM");
            return;
        }

        // Each target count fires its own analytics event.
        if (iScreenNum == 1) { // 2, 1


            MobclickAgent.onEvent(context, "android_splitframe_2_1", ViewMap.view(MfrmVideoPlayController.class));
        } else if (iScreenNum == 4) { // 2, 4
            MobclickAgent.onEvent(context, "android_splitframe_2_4", ViewMap.view(MfrmVideoPlayController.class));
        } else if (iScreenNum == 9) { // 2, 9
            MobclickAgent.onEvent(context, "android_splitframe_2_9", ViewMap.view(MfrmVideoPlayController.class));
        } else if (iScreenNum == 16) { // 2, 16
            MobclickAgent.onEvent(context, "android_splitframe_2_16", ViewMap.view(MfrmVideoPlayController.class));
        }
        int beforeViewCount;
        beforeViewCount = videoPlayView.getScreenCount();
        // Going from several screens to one shows a page label. For example, from 4 screens with
        // index 2 selected the label reads "3/4".
        if (beforeViewCount != 1 && iScreenNum == 1) {
            videoPlayView.showPage(true, videoPlayView.getCurScreenIndex() + 1 + "/" + beforeViewCount);
        } else {
            videoPlayView.showPage(false, "");
        }
        // To one screen: every other window stops but keeps its last frame. The selected window
        // keeps running only when oneScreenStreamType is 1, the sub stream it already plays. With
        // 0 it is stopped and restarted on the main stream.
        if (iScreenNum == 1) { // 切换为单画面：停止其余窗口的播放
            for (int index = 0; index < 16; index++) {
                PlayStatus playStatus = playStatusMap.get(index);
                if (playStatus == null) {
                    continue;
                }
                if (index == videoPlayView.getCurScreenIndex()) { // 当前窗口清晰度为 1 时不停止播放
                    if (oneScreenStreamType == 1) {
                        continue;
                    }
                }

                resetViewBtnStatus(index);
                videoPlayView.setChannelViewState(playStatus.getHost(), playStatus.getChannel().getiNum(), false);
                sdkRealplayStop(playStatus.getPlayFd(), true);
                videoPlayView.setLastFarmeStatus(index);
                playStatus.setPlayFd(-1);
                playStatus.setPlay(false);
            }
            if (oneScreenStreamType == 0) { // 以单画面清晰度重新播放当前窗口
                PlayStatus playStatus = playStatusMap.get(videoPlayView.getCurScreenIndex());
                if (playStatus != null) {
                    startPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), playStatus.getSurface(), oneScreenStreamType, decoderType);
                }
            }
        } else if (beforeViewCount == 1) {
            int index = videoPlayView.getCurScreenIndex();
            PlayStatus playStatusTemp = playStatusMap.get(index);
            if (playStatusTemp != null && oneScreenStreamType == 0) {
                //1: 停止当前通道的单画面播放
                resetViewBtnStatus(index);
                videoPlayView.setChannelViewState(playStatusTemp.getHost(), playStatusTemp.getChannel().getiNum(), false);
                sdkRealplayStop(playStatusTemp.getPlayFd(), true);
                videoPlayView.setLastFarmeStatus(index);
                playStatusTemp.setPlayFd(-1);
                playStatusTemp.setPlay(false);
            }
            int startIndex = -1; // 标识开启播放的某个窗口
            // 2:开始播放[0, iScreenNum)的窗口
            for (int i = 0; i < iScreenNum; i++) {
                PlayStatus playStatus = playStatusMap.get(i);
                if (playStatus == null) {
                    continue;
                }
                if (i != videoPlayView.getCurScreenIndex() || oneScreenStreamType != 1) {
                    startPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), playStatus.getSurface(), 1, decoderType);
                    startIndex = i;
                }
            }


            PlayStatus playStatus = playStatusMap.get(videoPlayView.getCurScreenIndex());
            if (playStatus == null) {
                videoPlayView.setSoundClickAble(0);
            } else {
                if (startIndex != -1) { // 开启声音
                    onClickSound(playStatus.isOpenSound(), videoPlayView.getCurScreenIndex());
                }
            }
        } else { // 多画面之间切换
            // 1:停止[iScreenNum, 16)窗口的播放
            for (int index = iScreenNum; index < 16; index++) {
                PlayStatus playStatus = playStatusMap.get(index);
                if (playStatus != null) {
                    resetViewBtnStatus(index);
                    videoPlayView.setChannelViewState(playStatus.getHost(), playStatus.getChannel().getiNum(), false);
                    sdkRealplayStop(playStatus.getPlayFd(), true);
                    videoPlayView.setLastFarmeStatus(index);
                    playStatus.setPlayFd(-1);
                    playStatus.setPlay(false);
                }
            }
            int startIndex = -1; // 标识开启播放的某个窗口
            // 2:开始播放[beforeViewCount, iScreenNum)的窗口
            for (int i = beforeViewCount; i < iScreenNum; i++) {
                PlayStatus playStatus = playStatusMap.get(i);
                if (playStatus != null) {
                    startPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), playStatus.getSurface(), 1, decoderType);
                    startIndex = i;
                }
            }

            PlayStatus playStatus = playStatusMap.get(videoPlayView.getCurScreenIndex());
            if (playStatus == null) {
                videoPlayView.setSoundClickAble(0);
            } else {
                if (startIndex != -1) { // 开启声音
                    onClickSound(playStatus.isOpenSound(), videoPlayView.getCurScreenIndex());
                }
            }
        }
    }

	@Override
	public void onClickSettingStream(int screenIndex, SurfaceView surface, int setStreamType) {
		if (setStreamType == 0) {
			// 高清
			MobclickAgent.onEvent(context, "android_quality_hd_click", ViewMap.view(MfrmVideoPlayController.class));
		} else if (setStreamType == 1) {
			// 标清
			MobclickAgent.onEvent(context, "android_quality_sd_click", ViewMap.view(MfrmVideoPlayController.class));
		}
		
		Host host = null;
		Channel channel = null;
		// The choice becomes oneScreenStreamType even when the window has no status. A running
		// window restarts only when its stream type differs from the choice.
		oneScreenStreamType = setStreamType;
		PlayStatus status = playStatusMap.get(Integer.valueOf(screenIndex));
		if (status != null) {
			host = status.getHost();
			channel = status.getChannel();
		}
		if (host != null && channel != null) {
			if (oneScreenStreamType != status.getStreamType()) {// 不同才播放，否则不播放
				onMoveUpDestroy(screenIndex, false, true);
				startPlay(screenIndex, host, channel, surface, oneScreenStreamType, decoderType);
				videoPlayView.setDefinitionImg(oneScreenStreamType, status);
				videoPlayView.videoPlayDefinitionClickable(true);
			}
		}
	}

	// /////////////////视频收藏页//////////////////
	
	@Override
	public void onClickStartPlayFavoutite(List<Channel> channels, int position,
										  int screencount, SurfaceView[] videoPlaySurfaces, int viewCount) {
		MobclickAgent.onEvent(context, "android_favorite_play", ViewMap.view(MfrmVideoPlayController.class));
		if (channels == null || channels.size() == 0) { // 无收藏分组情况
			L.e("channels == null || channels.size() == 0");
			return;
		}
		
		// All 16 windows are stopped before a favourite group plays. The reconnect path below
		// starts without this stop.
		for (int i = 0; i < 16; i++) {
			onMoveUpDestroy(i, false, true);
		}
		
		// 根据每个item对应的index播放
		startPlayFavouriteGroup(channels, position, screencount, videoPlaySurfaces, viewCount);
	}

	@Override
	public void onClickReconnectAllDevice(List<Channel> channels, int position, int screencount, SurfaceView[] videoPlaySurfaces, int viewCount) {
		if (channels == null || channels.size() == 0) { // 无收藏分组情况
			L.e("channels == null || channels.size() == 0");
			return;
		}
		
		startPlayFavouriteGroup(channels, position, screencount, videoPlaySurfaces, viewCount);
	}

	private void startPlayFavouriteGroup(List<Channel> channels,int position,int screencount,
			SurfaceView[] videoPlaySurfaces,int viewCount) {
		if(channels==null||channels.size()==0){
			L.e("channels == null || channels.size() == 0");
			return;
		}
			// An unknown channel id ends the whole loop, so later channels in the group are not
			// started.
			for (int i = 0; i < channels.size(); i++) {
				Channel channel = LogonController.getInstance().getChannelByChannelId(channels.get(i).getStrId());
				
				if (channel == null) {
					return;
				}
				
				Host host = LogonController.getInstance().getHostByChannelId(channel.getStrId());
				
				// viewCount 0 plays channel i on window position + i. With viewCount 1 every
				// channel plays on surface 0 at its stored index. Otherwise a channel plays at its
				// stored index only if that index is below viewCount; for example, index 5 with 4
				// views is skipped.
				if(viewCount==0){
					onClickStartPlay(i+position, host, channel, videoPlaySurfaces[i], 1, decoderType);
				}
				
				if(viewCount==1){
					onClickStartPlay(channels.get(i).getIndex(), host, channel, videoPlaySurfaces[0], 1, decoderType);
				}else{
					//默认标清
					Channel tmpChannel;
					tmpChannel = channels.get(i);
					// 播放索引不能超过视图总数，否则不播放
					if (tmpChannel == null || tmpChannel.getIndex() >= viewCount) {
						continue;
					}
					onClickStartPlay(channels.get(i).getIndex(), host,channel, videoPlaySurfaces[channels.get(i).getIndex()],1, decoderType);
				}
				// The menu shows the host of the group's first channel after each started channel.
				Host tempHost = LogonController.getInstance().getHostByChannelId(channels.get(0).getStrId());
				videoPlayView.initDefaultHostChannel(tempHost, true);
			}
		
	}

	// /////////////////收藏分页///////////////
	
	@Override
	public List<FavouriteGroup> onClickFavouriteBtn() {
		MobclickAgent.onEvent(context, "android_share_btn_click", ViewMap.view(MfrmVideoPlayController.class));
		// 初始化视频播放收藏列表
		return BusinessController.getInstance().getAllFavoriteGroupEx();
	}

	@Override
	public void onClickDisconnectAll(int viewCount) {
		// 保存当前界面通道
		Map<Integer, PlayStatus> tempPlayStatusMap = clonePlayStatusMap(playStatusMap);
		// 保存状态栏通道
		saveAllViewChannels(tempPlayStatusMap, viewCount);
		// 断开所有通道
		Map<Integer, PlayStatus> disPlayStatusMap = clonePlayStatusMap(playStatusMap);
		disConnectAllChannels(disPlayStatusMap);
		
		// A disconnect from single-screen mode returns to the earlier multi-screen layout.
		if (videoPlayView.getScreenCount() == 1) {
			videoPlayView.setScreenNum(videoPlayView.getBeforeSreenNum());
			videoPlayView.showPage(false,"");
		}
		videoPlayView.closeZoom();
	}

	/** 保存所有分屏的播放状态 */
	private void saveAllViewChannels(Map<Integer, PlayStatus> tempPlayStatusMap, int viewCount) {
		MobclickAgent.onEvent(context, "android_favorite_add", ViewMap.view(MfrmVideoPlayController.class));
		// 保存状态栏播放通道
		BusinessControllerEx.getInstance().setPlayStatusMap(tempPlayStatusMap, viewCount);
	}

	/** 复制Map，新创建一个用于断开连接 **/
	private Map<Integer, PlayStatus> clonePlayStatusMap(Map<Integer, PlayStatus> tempPlayStatusMap) {
		Map<Integer, PlayStatus> disPlayStatusMap = new ConcurrentHashMap<Integer, PlayStatus>();
		if (tempPlayStatusMap != null) {
			Iterator<Integer> iterator = tempPlayStatusMap.keySet().iterator();
			while (iterator.hasNext()) {
				int key = iterator.next();
				PlayStatus status = tempPlayStatusMap.get(key);
				if (status != null) {
					disPlayStatusMap.put(key, status);
				}
			}
		}
		return disPlayStatusMap;
	}

	/** 断开所有分屏 */
	private void disConnectAllChannels(
			Map<Integer, PlayStatus> disPlayStatusMap) {
		// 断开前所有分屏
		if (disPlayStatusMap != null && disPlayStatusMap.size() > 0) {
			Set<Integer> keys = disPlayStatusMap.keySet();
			Iterator<Integer> iteator = keys.iterator();
			while (iteator.hasNext()) {
				int key = iteator.next();
				PlayStatus status = disPlayStatusMap.get(key);
				if (status != null) {
					// 同步播放状态
					onMoveUpDestroy(status.getIndex(), false, true);
					videoPlayView.upDateSurface(status.getIndex());
					// 更新surface
					status.setSurface(videoPlayView.getShowScreenSurfaceView(status.getIndex()));
				}
			}
		}
		// 全部置为断开状态
		for (int i = 0; i < 16; i++) {
			onMoveUpDestroy(i, false, true);
		}
		
		// 按钮置为断开状态
		videoPlayView.setDisConnectAndReconnectImg(false);
		videoPlayView.closeDeleteChennalRL();
	}

	// ///////////////重连////////////////
	@Override
	public void onClickReConnectAll() {
		// isConnectAll keeps onMoveUpDestroy from removing entries while the 16 windows are
		// stopped. The map is then replaced by a copy of the saved state.
		isConnectAll = true;
		Map<Integer, PlayStatus> tempPlayStatusMap = BusinessControllerEx.getInstance().getPlayStatusMap();
		int viewCount = BusinessControllerEx.getInstance().getViewCount();
		if (viewCount != 1) {
			videoPlayView.showPage(false, "");
		}
		
		if (tempPlayStatusMap != null && tempPlayStatusMap.size() > 0) {
			for (int i = 0; i < 16; i++) {
				onMoveUpDestroy(i, false, true);
			}
			
			playStatusMap = clonePlayStatusMap(tempPlayStatusMap);
			
			if (playStatusMap != null && playStatusMap.size() > 0) {
				List<Channel> onLineChannels = new ArrayList<Channel>();		//在线列表
				List<Channel> downChannels = new ArrayList<Channel>();			//掉线列表
				Channel onLineChannel;
				Set<Integer> keys = playStatusMap.keySet();
				Iterator<Integer> iteator = keys.iterator();
				while (iteator.hasNext()) {
					int key = iteator.next();
					PlayStatus status = playStatusMap.get(key);
					if (status != null) {
						onLineChannel = status.getChannel();
						// Channels whose host still exists and whose saved fd is not -1 are queued
						// with their window index, and marked stopped so they can restart.
						if (isHasThisHost(status.getHost().getStrId())) {
							// 播放ID不等于-1，则其必处于播放状态
							if (status.getPlayFd() != -1) {
								onLineChannel.setIndex(status.getIndex());
								onLineChannel.setSelect(true);
								onLineChannels.add(onLineChannel);
								// 置为断开状态
								status.setPlayFd(-1);
								status.setPlay(false);
							}
						}
					}
				}
				
				
				if (onLineChannels.size() != 0) {
					videoPlayView.reconnectAllDevice(onLineChannels, viewCount);
					// 按钮置为重连状态
					videoPlayView.setDisConnectAndReconnectImg(true);
					isConnectAll = false;
				} else {
					// When none qualify, every saved channel is queued instead, so reconnect still
					// tries all saved windows.
					boolean isHaveChannels =false;
					//没有在线通道时，重连所有已保存的通道
					for (int i = 0; i < 16; i++) {
						PlayStatus status = playStatusMap.get(i);
						if (status != null) {
							//设置通道的播放索引
							onLineChannel = status.getChannel();
							if(onLineChannel!=null){
								onLineChannel.setIndex(status.getIndex());
								onLineChannel.setSelect(true);
								downChannels.add(onLineChannel);
								isHaveChannels = true;
							}
						}
					}
					if(isHaveChannels){
						videoPlayView.reconnectAllDevice(downChannels, viewCount);
						// 按钮置为重连状态
						videoPlayView.setDisConnectAndReconnectImg(true);
						isConnectAll = false;
					}
				}
			} else {
				T.showShort(context, R.string.no_device_video_can_play); // 没有可播放的设备
				isConnectAll = false;
			}
		} else {
			T.showShort(context, R.string.no_device_video_can_play); // 没有可播放的设备
			isConnectAll = false;
		}
	}

	/**
	 * Page label such as "2/4" for page 2 of 4 screens. Without a view it returns an empty string.
	 */
	private String setPageText(int pageIndex) {
		String viewCountText = "";
		if (videoPlayView == null) {
			viewCountText = "";
		} else {
			int viewCount = videoPlayView.getScreenCount();
			viewCountText = String.valueOf(pageIndex) + "/"
					+ String.valueOf(viewCount);
		}
		return viewCountText;
	}

	/** 该设备是否存在 */
	private boolean isHasThisHost(String strId) {
		boolean result;
		Host tempHosts = LogonController.getInstance().getHostById(strId);
		
		if (tempHosts != null) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public boolean getPlayState(int index) {
		boolean result;
		int playFd = getPlayFd(index);
		if (playFd == -1) {
			L.e("playFd == -1 index=" + index);
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	// /////////////////更新收藏项/////////////////////
	public void updateFavouriteView() {
		List<FavouriteGroup> groups = BusinessController.getInstance().getAllFavoriteGroupEx();
		if (groups == null) {
			L.e("list == null");
		} else {
			videoPlayView.updateFavouriteView(groups);
		}
	}

	/** 保存当前视图组,刷新 */
	@Override
	public void onClickSaveGroupViewName(int index) {
		// 获取当前播放的分屏
		PlayStatus status = null;
		// Counts windows that are truly streaming, with a fd and isPlay set. A group can be saved
		// only when at least one is.
		int playCount = 0;
		Set<Integer> keys = playStatusMap.keySet();
		Iterator<Integer> iteator = keys.iterator();
		while (iteator.hasNext()) {
			int key = iteator.next();
			status = playStatusMap.get(key);
			if (status != null) {
				if (status.getPlayFd() != -1 && status.isPlay()) {
					playCount = playCount + 1;
				}
			}
		}
		// 若所有分屏都没有播放，则不允许收藏组
		if (playCount == 0) {
			T.showShort(context, R.string.current_screen_no_video_play);
		} else {
			showAddFavoriteGroupDialog(index);
		}
	}

	/** 设置弹出框显示项 */
	private void showAddFavoriteGroupDialog(final int groupViewCount) {
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_videoplay_addcollection_textview, null);
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		this.editFavoriteGroupsDialog = dlg;
		dlg.show();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this custom dialog content bring up
		// the soft keyboard.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setContentView(view);
		int screenWidth = DensityUtil.dip2px(context, 286);
		dlg.getWindow().setLayout(screenWidth, LayoutParams.WRAP_CONTENT);
		editFavoriteGroupsEditText = (EditText) view
				.findViewById(R.id.edit_favorite_group_caption);
		
		final EditText editText = editFavoriteGroupsEditText;
		// The group name is limited to 30 characters.
		editText.addTextChangedListener(new MaxLimitTextWatcher(editText, 30));
		
		// 确定
		TextView sureTxt = (TextView) view.findViewById(R.id.dlg_sure);
		sureTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防止输入空格处理
				String text = editText.getText().toString().trim();
				if (text != null || "".equals(text)) {
					// All spaces are removed, so " a b " is saved as "ab". A name that becomes
					// empty is refused with a toast.
					text = text.replaceAll(" ", "");
				}
				if (text.length() == 0) {
					Toast.makeText(
							context,
							context.getResources()
									.getString(
											R.string.device_videoplay_favoritecolection_groupname),
							Toast.LENGTH_SHORT).show();
				} else {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// 当软键盘已经显示，那么隐藏软键盘
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// 保存分组
					saveFavoriteGroupView(text, groupViewCount);
					dlg.dismiss();
				}
			}
		});

		// 取消
		TextView cancelTxt = (TextView) view.findViewById(R.id.dlg_cancel);
		cancelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		dlg.setCanceledOnTouchOutside(false);
	}

	/** 保存视图组 */
	private void saveFavoriteGroupView(String text, int groupViewCount) {
		MobclickAgent.onEvent(context, "android_favorite_add", ViewMap.view(MfrmVideoPlayController.class));
		String channelsText = null;
		// Builds 5 and 6 save channel ids with captions for every remembered window. Other builds
		// save ids with window indexes of streaming windows only.
		if (BuildConfig.app_version_type == 5||BuildConfig.app_version_type == 6) {
			channelsText = getChannelIDArr();
		} else {
			channelsText = getChnnelId();
		}

		if (text != null && !"".equals(text)) {
			if (channelsText != null && !"".equals(channelsText)) {
				int result = BusinessController.getInstance()
						.addFavoriteGroupEx(text, groupViewCount, channelsText);
				// 0 means saved, and the list is refreshed. -30 means a group with that name
				// already exists.
				if (result == 0) {
					updateFavouriteView();
					T.showShort(context, R.string.device_videoplay_favoritecolection_add_group_success);
				}

				if (result == -30) {
					T.showShort(
							context,
							context.getResources()
									.getString(
											R.string.device_videoplay_favoritecolection_group_name_is_existed));
				}

			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.device_videoplay_favoritecollection_keepopen),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.device_videoplay_favoritecollection_pleaseinputname),
					Toast.LENGTH_SHORT).show();
		}
		return;
	}

	/** 获取多屏通道索引号 */
	@SuppressWarnings("null")
	private String getChnnelId() {
		String resultStr = null;
		JSONArray channelJsonArray = null;
		JSONArray channelJsonArrayIndex = null;
		
		try {
			if (playStatusMap == null) {
				return resultStr;
			}
			
			channelJsonArray = new JSONArray();
			channelJsonArrayIndex = new JSONArray();
			Set<Integer> keys = playStatusMap.keySet();
			Iterator<Integer> iteator = keys.iterator();
			while (iteator.hasNext()) {
				int key = iteator.next();
				PlayStatus status = playStatusMap.get(key);
				if (status.getPlayFd() != -1) { // 该通道索引播放中
					String strId = status.getChannel().getStrId();
					int index = status.getIndex();
					channelJsonArray.put(strId);
					channelJsonArrayIndex.put(index);
				}
			}
			
			if (channelJsonArray == null || channelJsonArray.length() == 0) {
				return resultStr;
			}
			
			JSONObject channelJsonObject = new JSONObject();
			channelJsonObject.put("channel_ids", channelJsonArray);
			channelJsonObject.put("channel_index", channelJsonArrayIndex);
			resultStr = channelJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	/** 获取通道ID和通道昵称 */
	@SuppressWarnings("null")
	private String getChannelIDArr() {
		String resultStr = null;
		JSONArray channelJsonArrayID = null;
		JSONArray channelJsonArrayCaption = null;
		
		try {
			
			if (playStatusMap == null) {
				return resultStr;
			}
			
			channelJsonArrayID = new JSONArray();
			channelJsonArrayCaption = new JSONArray();
			Set<Integer> keys = playStatusMap.keySet();
			Iterator<Integer> iteator = keys.iterator();
			
			while (iteator.hasNext()) {
				int key = iteator.next();
				PlayStatus status = playStatusMap.get(key);
				String strId = status.getChannel().getStrId();
				String caption = status.getChannel().getStrCaption();
				channelJsonArrayID.put(strId);
				channelJsonArrayCaption.put(caption);
			}
			
			if (channelJsonArrayID == null || channelJsonArrayID.length() == 0
					|| channelJsonArrayCaption == null
					|| channelJsonArrayCaption.length() == 0) {
				return resultStr;
			}
			
			JSONObject channelJsonObject = new JSONObject();
			channelJsonObject.put("channel_captions", channelJsonArrayCaption);
			channelJsonObject.put("channel_ids", channelJsonArrayID);
			resultStr = channelJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	/** 左右切屏，云台打开时不切换 */
	@Override
	public void onClickLeftRightScreen(int index, int flag, int screencount, Host mHost, SurfaceView[] surface, int type) {
		// Paging is blocked while the PTZ panel is open.
		if(videoPlayView.isPtzOpen()){
			return;
		}
		
		// Builds 5 and 6 page through platform channels. Other builds page either saved layout
		// pages (type 0) or a host's channels (type 1).
		if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6) {
			ptLeftRightScreen(index, flag, screencount, mHost, surface);
		}else{
			if (type == 0) {
				pageLeftRightScreen(index, screencount, surface);
			} else if (type == 1) {
				leftRightScreen(index, flag, screencount, mHost, surface);
			}
		}
	}

	/**
	 * @param index 屏
	 * @param orientation 方向
	 * @param surfaceView 多屏
	 */
	public void pageLeftRightScreen(int index, int orientation, SurfaceView[] surfaceView) {
		// isConnectAll is true for the duration, so the 16 stops below keep their entries and the
		// target page's saved status can still be read. Every exit path sets it back to false.
		isConnectAll = true;
		if (surfaceView == null || surfaceView.length < 1) {
			L.e("surface == null");
			isConnectAll = false;
			return;
		}
		
		// The reconnect button state is remembered and restored after paging.
		boolean connect = videoPlayView.getConnectStatus();
		
		// 方向值： 0：上一屏，1：下一屏
		if (orientation == 0) {
			//上一屏
			int pageIndex = index - 1;
			
			// 已经是第一页，返回
			if (index <= 0) {
				// Index 0 has no previous page.
				T.showToast(getActivity(), context.getResources().getString(R.string.device_movetofirst), 1000);
				isConnectAll = false;
				return;
			}
			
			// Windows already showing the disconnected state (7) keep their last frame and state;
			// the rest are cleared.
			for (int i = 0; i < 16; i++) {
				int state = videoPlayView.getVideoplayOnline(i);
				if (state == 7) {
					onMoveUpDestroy(i,true,true);
					videoPlayView.setPlayStatus(i, 7, "");
				} else {
					onMoveUpDestroy(i,false,true);
				}
			}
			
			//断开当前的播放通道
			PlayStatus status = playStatusMap.get(Integer.valueOf(index));
			if (status != null) {
				status.setPlayFd(-1);
				status.setPlay(false);
			}
			
			// Switches to a single screen and shows, for example, "2/4" when moving from page
			// index 2 to 1 of 4.
			setScreenViewAndPage(pageIndex);
			PlayStatus mStatus = playStatusMap.get(pageIndex);
			videoPlayView.setDisConnectAndReconnectImg(false);
			
			if (mStatus == null) {
				isConnectAll = false;
				videoPlayView.setDisConnectAndReconnectImg(connect);
				return;
			}
			
			Channel mChannel = mStatus.getChannel();
			if (mChannel == null) {
				isConnectAll = false;
				videoPlayView.setDisConnectAndReconnectImg(connect);
				return;
			}
			
			mChannel.setIndex(mStatus.getIndex());
			// The saved channel is given its window index so that startPlayPageLeftRight plays it
			// on that window.
			startPlayPageLeftRight(mChannel, surfaceView[pageIndex]);
			isConnectAll = false;
		} else if (orientation == 1) {
			//下一屏
			int pageIndex = index + 1;
			// 获取当前的显示策略
			int intViewCount = videoPlayView.getBeforeSreenNum();
			// 已经是最后一页，返回
			if (index >= intViewCount - 1) {
				T.showToast(getActivity(),
						context.getResources().getString(R.string.device_movetolast), 1000);
				isConnectAll = false;
				return;
			}
			
			// On the next-page path every window is stopped keeping its last frame; state 7
			// windows are also set to state 7 again.
			for (int i = 0; i < 16; i++) {
				int state = videoPlayView.getVideoplayOnline(i);
				if (state == 7) {
					onMoveUpDestroy(i,true,true);
					videoPlayView.setPlayStatus(i, 7, "");
				} else {
					onMoveUpDestroy(i,true,true);
				}
			}
			
			PlayStatus status = playStatusMap.get(Integer
					.valueOf(index));
			if (status != null) {
				status.setPlayFd(-1);
				status.setPlay(false);
			}
			
			setScreenViewAndPage(pageIndex);
			
			PlayStatus mStatus = playStatusMap.get(pageIndex);
			if (mStatus == null) {
				isConnectAll = false;
				videoPlayView.setDisConnectAndReconnectImg(connect);
				return;
			}
			
			Channel mChannel = mStatus.getChannel();
			if (mChannel == null) {
				isConnectAll = false;
				videoPlayView.setDisConnectAndReconnectImg(connect);
				return;
			}
			
			mChannel.setIndex(mStatus.getIndex());
			startPlayPageLeftRight(mChannel, surfaceView[pageIndex]);
			isConnectAll = false;
		}
		videoPlayView.setDisConnectAndReconnectImg(connect);
	}

	/**
	 * Sets the selected index, forces one screen and shows "index+1/total", for example "1/4" for
	 * index 0.
	 */
	private void setScreenViewAndPage(int index){
		videoPlayView.setIndexNum(index);
		videoPlayView.setScreenNum(1);
		int allLooyouts = videoPlayView.getBeforeSreenNum();
		String page = index + 1 + "/" + allLooyouts;
		videoPlayView.showPage(true, page);
	}

    /// 切换上一页,下一页
    public void startPlayPageLeftRight(Channel channel, SurfaceView surfaceViews) {
        // The live channel is resolved again from its id, and its stored index picks the target
        // window.
        Channel cureentChannel = LogonController.getInstance().getChannelByChannelId(channel.getStrId());
        if (cureentChannel != null){
            Host host = LogonController.getInstance().getHostByChannelId(cureentChannel.getStrId());
            int index = cureentChannel.getIndex();
            if (host == null){
                L.e("host == null");
            } else {
                if (surfaceViews != null){
                    // Same authority rule as onClickStartPlay: non-camera devices need realplay
                    // authority, where 0 is refused and -1 is still being fetched.
                    if (host.getiDevTypeId() != Enum.DevType.IpCamera.getValue() && host.getiDevTypeId() != Enum.DevType.SmartCamera.getValue()) {
                        if (cureentChannel.getRmtRealplayAuth() == HAVE_NO_AUTHORITY) {
                            T.showShort(context, R.string.no_authority);
                            return;
                        } else if(cureentChannel.getRmtRealplayAuth() == GETTING_AUTHORITY){
                            T.showShort(context, R.string.channel_authority_getting_auth);
                            return;
                        }
                    }
                    Iterator<Integer> iterator = playStatusMap.keySet().iterator();
                    for (; iterator.hasNext();) {
                        Integer key =  iterator.next();
                        PlayStatus value = playStatusMap.get(key);
                        //该通道已经打开了,但是在后台被停止
                        if (value.getHost() != null && value.getChannel() != null) {
                            // When the same host and channel is remembered as stopped on a
                            // different window, the target window is stopped, keeping state 7 if
                            // it showed it, before playing.
                            if (host.getStrId().equals(value.getHost().getStrId()) && cureentChannel.getStrId().equals(value.getChannel().getStrId()) && value.getPlayFd() == -1) {
                                if (!value.isPlay() && value.getIndex() != index) {
                                    L.d("host channel has played backgroud, onMoveUpDestroy");
                                    if (videoPlayView.getVideoplayOnline(index) == 7){
                                        onMoveUpDestroy(index, false, true);
                                        videoPlayView.setPlayStatus(index, 7, "" );
                                    } else {
                                        onMoveUpDestroy(index, false, true);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if (videoPlayView.isPtzOpen()){
                        videoPlayView.closePTZ();
                    }
                    if (videoPlayView.getVideoplayOnline(index) == 7){
                        onMoveUpDestroy(index, true, true);
                        videoPlayView.setPlayStatus(index, 7, "" );
                    } else {
                        onMoveUpDestroy(index, true, true);
                    }
                    // Plays with oneScreenStreamType, because paging shows one window at a time.
                    startPlay(index, host, cureentChannel, surfaceViews, oneScreenStreamType, decoderType);
                } else {
                    L.e("surface == null");
                }
            }
        }
    }

    /**
     * Pages through one host's online channels. Statuses outside [index, index +
     * needStartPlayScreenCount) are dropped first; for example, index 0 with 4 screens keeps keys
     * 0 to 3.
     */
    public void leftRightScreen(int index, int needStartPlayScreenCount, int direction, Host host, SurfaceView[] surface) {
        //移除不在当前页屏幕范围内的播放状态
        for (int i = 0; i < 16; i++) {
            PlayStatus playStatus = playStatusMap.get(i);
            if (playStatus != null) {
                if (playStatus.getIndex() < index || playStatus.getIndex() >= index + needStartPlayScreenCount) {
                    playStatusMap.remove(i);
                }
            }
        }

        if (host == null) {
            L.e("host == null");
            return;
        }
        currentHost = host;

        if (surface == null || surface.length < 1) {
            L.e("surface == null");
            return;
        }

        List<Channel> channels = currentHost.getChannels();
        //在线通道
        List<Channel> channelOnline = new ArrayList<Channel>();
        for(int i = 0; i < channels.size(); i++) {
            if(channels.get(i).getStatus() == 1) {
                channelOnline.add(channels.get(i));
            }
        }

        // Sorted channel numbers of the online channels. Their first and last values decide
        // whether a page exists before or after the current one.
        int[] channelIndex = new int[channelOnline.size()];
        for(int i = 0; i < channelIndex.length; i++) {
            channelIndex[i] = channelOnline.get(i).getiNum();
        }

        Arrays.sort(channelIndex); //默认从小到大排列

        if (channels == null || channels.size() < 1) {
            L.e("channels == null && channels.size() < 1");
            return;
        }

        Channel channel = null;
        List<Channel> needPlayChannels = new ArrayList<Channel>();
        // 当前播放的通道到第一个
        if(direction == 0) { //向左翻页
            Channel curfirstChannel = null;
            int channelNum = host.getiChannelCount(); //最大通道数
            for(int j = 0; j < 16; j++) { //取当前每个屏幕所在流程中通道号最小的值(即第一个通道)
                PlayStatus value = playStatusMap.get(j);
                if (value != null) {
                    if(value.getHost().getStrId().equals(currentHost.getStrId())) {
                        int channelNumTem = value.getChannel().getiNum();
                        if(channelNumTem <= channelNum && value.getChannel().getStatus() == 1) {//在线
                            channelNum = channelNumTem;
                            curfirstChannel = value.getChannel();
                        }
                    } else { // 说明已经切换分组
                        break;
                    }
                }
            }

            if(curfirstChannel != null) { //该页面有正在播放channel
                if(curfirstChannel.getiNum() <= channelIndex[0]) { //		当前有播放视频的第一个通道是序列中的第一个
                    T.showToast(getActivity(), context.getResources().getString(R.string.device_movetofirst), 1000L);
                    return;
                }

                // Channel numbers are used as list positions here, so channel n is read as
                // channels.get(n).
                for (int i = curfirstChannel.getiNum() - 1; i >= 0; i--) {
                    channel = channels.get(i);
                    if (channel != null) {
                        if (needPlayChannels.size() >= needStartPlayScreenCount) {
                            break;
                        }
                        if(channel.getStatus() == 1 && channel.getRmtRealplayAuth() == HAVE_AUTHORITY) {//在线的
                            needPlayChannels.add(channel);
                        }
                    }
                }

                if (needPlayChannels.size() < needStartPlayScreenCount) { //根据波次，从序列中取的正播通道不够一页的播放个数
                    for (int i = curfirstChannel.getiNum(); i < channels.size(); i++) {
                        channel = channels.get(i);
                        if (channel != null) {
                            if (needPlayChannels.size() >= needStartPlayScreenCount) {
                                break;
                            }
                            if(channel.getStatus() == 1 && channel.getRmtRealplayAuth() == HAVE_AUTHORITY) {//在线的
                                needPlayChannels.add(channel);
                            }
                        }
                    }
                }
            }  else {
                for (int i = 0; i < host.getChannels().size(); i++) {
                    channel = channels.get(i);
                    if (channel != null) {
                        if (needPlayChannels.size() >= needStartPlayScreenCount) {
                            break;
                        }
                        if(channel.getStatus() == 1) {//在线的
                            needPlayChannels.add(channel);
                        }
                    }
                }

            }

            // The chosen channels are sorted, every window is stopped, and channel j is started on
            // window index + j on the sub stream.
            Comparator comp = new SortComparatorUtil();
            Collections.sort(needPlayChannels, comp);
            for (int i = 0; i < 16; i++) {
                onMoveUpDestroy(i, false, true);
            }

            for (int j = 0; j < needPlayChannels.size(); j++) {
                channel = needPlayChannels.get(j);
                if (channel != null) {
                    onClickStartPlay(index + j, host, channel, surface[j], 1, decoderType);
                }
            }

        } else if(direction == 1) { //向右翻页
            // Right: find the highest playing channel number, collect online channels with
            // authority above it, then top up downward from it if the page is not full.
            Channel curRightChannel = null;
            int channelNum = 0; 		//最大通道数
            for(int j = 0; j < 16; j++) { //取当前每个屏幕所在流程中通道号最大值
                PlayStatus value = playStatusMap.get(j);
                if (value != null) {
                    if(value.getHost().getStrId().equals(currentHost.getStrId())) {
                        int channelNumTem = value.getChannel().getiNum();
                        if(channelNumTem >= channelNum) {
                            channelNum = channelNumTem;
                            if(value.getChannel().getStatus() == 1) {//在线
                                curRightChannel = value.getChannel();
                            }
                        }
                    } else { // 说明切换分组 了
                        break;
                    }
                }
            }

            if(curRightChannel != null) { //该页面有正在播放的channel
                if(curRightChannel.getiNum() >= channelIndex[channelOnline.size() - 1]) {//当前有播放视频的最后一个通道是序列中的最后一个
                    T.showToast(getActivity(), context.getResources().getString(R.string.device_movetolast), 1000L);
                    return;
                }

                for (int i = curRightChannel.getiNum() + 1; i < channels.size(); i++) {
                    channel = channels.get(i);
                    if (channel != null) {
                        if (needPlayChannels.size() >= needStartPlayScreenCount) {
                            break;
                        }
                        if(channel.getStatus() == 1 && channel.getRmtRealplayAuth() == HAVE_AUTHORITY) {//在线的
                            needPlayChannels.add(channel);
                        }
                    }
                }

                if (needPlayChannels.size() < needStartPlayScreenCount) {
                    for (int i = curRightChannel.getiNum(); i >=0; i--) {
                        channel = channels.get(i);
                        if (channel != null) {
                            if (needPlayChannels.size() >= needStartPlayScreenCount) {
                                break;
                            }
                            if(channel.getStatus() == 1 && channel.getRmtRealplayAuth() == HAVE_AUTHORITY) {//在线的
                                needPlayChannels.add(channel);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < host.getChannels().size(); i++) {
                    channel = channels.get(i);
                    if (channel != null) {
                        if (needPlayChannels.size() >= needStartPlayScreenCount) {
                            break;
                        }
                        if(channel.getStatus() == 1 && channel.getRmtRealplayAuth() == HAVE_AUTHORITY) {//在线的
                            needPlayChannels.add(channel);
                        }
                    }
                }
            }

            Comparator comp = new SortComparatorUtil();
            Collections.sort(needPlayChannels, comp);

            for (int i = 0; i < 16; i++) {
                onMoveUpDestroy(i, false, true);
            }

            for (int j = 0; j < needPlayChannels.size(); j++) {
                channel = needPlayChannels.get(j);
                if (channel != null) {
                    onClickStartPlay(index + j, host, channel, surface[j], 1, decoderType);
                }
            }
        }

        // Page counter: the position of the last played channel among online channels, plus 1,
        // divided by the page size, rounding up. For example, 10 online channels, 4 screens and
        // last played at position 5 give 6, so page 2 of ceil(10/4) = 3.
        List<Channel> allNeedPlayChannels = new ArrayList<Channel>();
        for (int i = 0; i < host.getChannels().size(); i++) {
            channel = channels.get(i);
            if (channel != null && channel.getStatus() == 1) {
                allNeedPlayChannels.add(channel);
            }
        }

        int nowPlayChannelAdd = 0;
        if (needPlayChannels.size() > 0) {
            //找出当前播放序列中最后一个通道的位置
            String  channelId = needPlayChannels.get(needPlayChannels.size() - 1).getStrId();
            nowPlayChannelAdd = allNeedPlayChannels.size();
            for (int i = 0; i < allNeedPlayChannels.size(); i++) {
                if (allNeedPlayChannels.get(i).getStrId().equals(channelId)) {
                    nowPlayChannelAdd = i;
                    break;
                }
            }
        }

        nowPlayChannelAdd = nowPlayChannelAdd + 1;
        //+1 是pos转为count
        if ((nowPlayChannelAdd % needStartPlayScreenCount) == 0) {
            allPlayNowPage = nowPlayChannelAdd / needStartPlayScreenCount;
        } else {
            allPlayNowPage = (nowPlayChannelAdd / needStartPlayScreenCount) + 1;
        }

        if ((allNeedPlayChannels.size() % needStartPlayScreenCount) == 0) {
            allPlayCount = allNeedPlayChannels.size() / needStartPlayScreenCount;
        } else {
            allPlayCount = (allNeedPlayChannels.size() / needStartPlayScreenCount) + 1;
        }

        videoPlayView.updateCutVideoPlayPop(allPlayNowPage, allPlayCount);
        videoPlayView.updateHorCutVideoPlayPop(allPlayNowPage, allPlayCount);
    }

    /**
     * Platform paging works on ptChannels, using each channel's list index instead of a channel
     * number. Playback does not start here: it starts when the item queries answer in
     * MessageNotify.
     */
    public void ptLeftRightScreen(int index, int screenCount, int direction, Host host, SurfaceView[] surface) {
        if (ptChannels == null || ptChannels.size() < 1) {
            L.e("ptChannels == null && ptChannels.size() < 1");
            T.showShort(context, R.string.device_videoplay_nostartplay);
            return;
        }

        if (surface != null && surface.length >=1) {
            if (videoPlayView == null){
                L.e("videoPlayView == null");
                return;
            }

            //移除不在当前页屏幕范围内的播放状态并清空其显示
            for (int i = 0; i < 16; i++) {
                PlayStatus playStatus = playStatusMap.get(i);
                if (playStatus != null){
                    if(playStatus.getIndex() < index || playStatus.getIndex() >= index + screenCount){
                        playStatusMap.remove(i);
                        videoPlayView.setPlayStatus(i, 0, "");
                        videoPlayView.setPlayChannelText(i, "");
                        videoPlayView.showFlow(i, "");
                    }
                }
            }

            //当前播放的通道到第一个
            if(direction ==0) { //向左翻页
                Channel curfirstChannel = null;
                Channel ptChannel = null;
                List<Channel> needPlayChannels = new ArrayList<Channel>();
                int channelNum = ptChannels.size(); //最大通道数
                for(int j = 0; j < 16; j++) {	//取当前每个屏幕所在流程中通道号最小的值(即第一个通道)
                    PlayStatus value = playStatusMap.get(j);
                    if (value != null){
                        int channelNumTem = value.getChannel().getIndex();
                        if(channelNumTem <= channelNum ) {
                            channelNum = channelNumTem;
                            curfirstChannel = value.getChannel();
                        }
                    }
                }

                if(curfirstChannel != null) { //该页面有正在播放channel
                    //	当前播放视频的通道是序列中的第一个
                    if(curfirstChannel.getIndex() <= 0) {
                        T.showToast(getActivity(), context.getResources().getString(R.string.device_movetofirst), 1000L);
                        return;
                    }

                    for (int i = curfirstChannel.getIndex() - 1; i >= 0; i--) {
                        ptChannel = ptChannels.get(i);
                        if (ptChannel != null){
                            if (needPlayChannels.size() >= screenCount){
                                break;
                            }

                            needPlayChannels.add(ptChannel);
                        }
                    }

                    if (needPlayChannels.size() < screenCount) { //根据波次，从序列中取的正播通道不够一页的播放个数
                        for (int i = curfirstChannel.getIndex(); i < ptChannels.size(); i++) {
                            ptChannel = ptChannels.get(i);
                            if (ptChannel != null){
                                if (needPlayChannels.size() >= screenCount){
                                    break;
                                }

                                needPlayChannels.add(ptChannel);

                            }
                        }
                    }

                }  else {
                    for (int i = 0; i < ptChannels.size(); i++) {
                        ptChannel = ptChannels.get(i);
                        if (ptChannel != null) {
                            if (needPlayChannels.size() >= screenCount) {
                                break;
                            }

                            needPlayChannels.add(ptChannel);
                        }
                    }
                }

                for (int i = 0; i < 16; i++) {
                    onMoveUpDestroy(i, false, true);
                }

                Collections.reverse(needPlayChannels);
                user = PT_LoginUtils.getUserInfo(getActivity());
                if (user == null || needPlayChannels == null || needPlayChannels.size() < 1){
                    return;
                }

                //停止上次的查询任务
                for (Integer key : queryDetailsFds.keySet()) {
                    PtChannelDetail queryDetail = queryDetailsFds.get(key);
                    if (queryDetail.queryDetailFd != -1){
                        BusinessController.getInstance().stopTask(queryDetail.queryDetailFd);
                    }
                }

                queryDetailsFds.clear();

                // One item query is made for each window of the page. A started query is stored
                // under screen i + index, and the window shows state 6 with the searching text
                // until MessageNotify plays the result.
                for (int i = 0; i < videoPlayView.getScreenCount() && needPlayChannels.size() > i; i++) {
                    Channel channel = needPlayChannels.get(i);
                    if (channel == null){
                        continue;
                    }
                    //查询
                    int fd = BusinessController.getInstance().ptGetItemById(user.getUserId(), channel.getStrId(), messageCallBack);
                    if (fd != -1){
                        int ret = BusinessController.getInstance().startTask(fd);
                        if (ret == 0){
                            int screenIndex = i + index; //对应的屏幕id
                            PtChannelDetail queryDetail = new PtChannelDetail();
                            queryDetail.channel = channel;
                            queryDetail.queryDetailFd = fd;
                            queryDetail.screenIndex = screenIndex;
                            queryDetailsFds.put(screenIndex, queryDetail);
                            videoPlayView.setPlayStatus(screenIndex, 6, getResources().getString(R.string.device_videoplay_pt_search));
                        }
                    }
                }

            } else if(direction == 1) { //		向右翻页
                Channel curRightChannel = null;
                Channel channel = null;
                List<Channel> needPlayChannels = new ArrayList<Channel>();
                int channelNum = 0; 		/// 最大通道数
                for(int j = 0; j < 16; j++) {		//取当前每个屏幕所在流程中通道号最大值
                    PlayStatus value = playStatusMap.get(j);
                    if (value != null){
                        int channelNumTem = value.getChannel().getIndex();
                        if(channelNumTem >= channelNum) {
                            channelNum = channelNumTem;
                            curRightChannel = value.getChannel();
                        }
                    }
                }

                if(curRightChannel != null) {//		该页面有正在播放的channel
                    if(curRightChannel.getIndex() >= ptChannels.size() - 1){//当前有播放视频的最后一个通道是序列中的最后一个
                        T.showToast(getActivity(), context.getResources().getString(R.string.device_movetolast), 1000L);
                        return;
                    }

                    for (int i = curRightChannel.getIndex() + 1; i < ptChannels.size(); i++) {
                        channel = ptChannels.get(i);
                        if (channel != null){
                            if (needPlayChannels.size() >= screenCount){
                                break;
                            }

                            needPlayChannels.add(channel);
                        }
                    }

                    if (needPlayChannels.size() < screenCount) {
                        for (int i = curRightChannel.getIndex(); i >=0; i--) {
                            channel = ptChannels.get(i);
                            if (channel != null){
                                if (needPlayChannels.size() >= screenCount){
                                    break;
                                }

                                needPlayChannels.add(channel);

                            }
                        }
                    }

                } else {
                    for (int i = 0; i < ptChannels.size(); i++) {
                        channel = ptChannels.get(i);
                        if (channel != null) {
                            if (needPlayChannels.size() >= screenCount) {
                                break;
                            }
                            needPlayChannels.add(channel);
                        }
                    }
                }


                for (int i = 0; i < 16; i++) {
                    onMoveUpDestroy(i, false, true);
                }

                user = PT_LoginUtils.getUserInfo(getActivity());
                if (user == null || needPlayChannels == null || needPlayChannels.size() < 1){
                    return;
                }

                //停止上次的查询任务
                for (Integer key : queryDetailsFds.keySet()) {
                    PtChannelDetail queryDetail = queryDetailsFds.get(key);
                    if (queryDetail.queryDetailFd != -1){
                        BusinessController.getInstance().stopTask(queryDetail.queryDetailFd);
                    }
                }

                queryDetailsFds.clear();

                for (int i = 0; i < videoPlayView.getScreenCount() && needPlayChannels.size() > i; i++) {
                    channel = needPlayChannels.get(i);
                    if (channel == null){
                        continue;
                    }
                    //查询
                    int fd = BusinessController.getInstance().ptGetItemById(user.getUserId(), channel.getStrId(), messageCallBack);
                    if (fd != -1){
                        int ret = BusinessController.getInstance().startTask(fd);
                        if (ret == 0){
                            int screenIndex = i + index; //对应的屏幕id
                            PtChannelDetail queryDetail = new PtChannelDetail();
                            queryDetail.channel = channel;
                            queryDetail.queryDetailFd = fd;
                            queryDetail.screenIndex = screenIndex;
                            queryDetailsFds.put(screenIndex, queryDetail);
                            videoPlayView.setPlayStatus(screenIndex, 6, getResources().getString(R.string.device_videoplay_pt_search));
                        }
                    }
                }
            }

        }else{
            L.e("surface == null");
        }
    }

    /// 点击视频参数设置保存按钮
    @Override
    public void onClickSaveVideoParamSetting(int index, VideoParam param) {
        MobclickAgent.onEvent(context, "android_colorquality_btn_click", ViewMap.view(MfrmVideoPlayController.class));
        // isParamSetting allows only one set request at a time. MessageNotify clears it on the
        // reply, and each early failure below clears it too.
        if(isParamSetting){
            return;
        }

        PlayStatus playStatus = playStatusMap.get(index);
        if (playStatus == null || !playStatus.isPlay()){
            L.e("playStatus == null || !playStatus.isPlay() " );
            T.showShort(context, R.string.device_videoplay_nostartplay);
            return;
        }

        if (param == null){
            L.e("param == null");
            return;
        }

        if (playStatus == null){
            L.e("playStatus == null");
            return;
        }

        Host host = playStatus.getHost();
        if (host == null){
            L.e("host == null");
            return;
        }

        isParamSetting = true;

        int logonFd = -1;

        // Builds 5 and 6 read the logon fd stored for this channel in fdMaps. Others use the
        // host's SDK logon.
        if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6) {
            logonFd = fdMaps.get(playStatus.getChannel());
        } else {
            logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
        }

        if (logonFd == -1){
            L.e("logonFd == -1");
            isParamSetting = false;
            return;
        }
        Channel channel = playStatus.getChannel();
        if (channel == null){
            L.e("channel =  null");
            isParamSetting = false;
            return;
        }

        // An older set task is stopped before a new one starts. The SDK channel is 1-based.
        if (videoParamSettingFd != -1) {
            BusinessController.getInstance().stopTask(videoParamSettingFd);
            videoParamSettingFd = -1;
        }

        videoParamSettingFd = BusinessController.getInstance().sdkSetconfigEx(logonFd, channel.getiNum() + 1, SDKMacro.SET_VIDEO_PARA, param , messageCallBack);//29是sdk定义的
        if (videoParamSettingFd == -1){
            L.e("videoParamSettingFd == -1");
            isParamSetting = false;
            return;
        }

        boolean ret = BusinessController.getInstance().startTask(videoParamSettingFd) == 0;
        if (!ret){
            L.e("!startTask");
            isParamSetting = false;
        }
    }

    /// 切换全屏
    @Override
    public void onClickFullScreen() {
        //友盟统计
        MobclickAgent.onEvent(context, "android_rotate_btn_2land", ViewMap.view(MfrmVideoPlayController.class));

        // In portrait this requests landscape. In landscape it only hides the right panel. In both
        // cases the sensor takes over 2 seconds later.
        if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
            //竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            videoPlayView.hideHorRightView();
        }
        
        changeOrientationSet();
    }

    /**
     * 设置是否打开视频参数调节
     * @param isOpenVideoParam 是否打开
     */
    @Override
    public void setIsOpenVideoParam(boolean isOpenVideoParam){
        this.isOpenVideoParam = isOpenVideoParam;
    }

	@Override
	public void share2Public(int index) 
	{
		
		// 友盟统计代码
		MobclickAgent.onEvent(context, "android_share_btn_click",
				ViewMap.view(MfrmVideoPlayController.class));
		
		PlayStatus playStatus = playStatusMap.get(index);
		// 无播放视频
		if(playStatus == null)
		{
			L.e("playStatus == null || !playStatus.isPlay()");
			T.showShort(context, R.string.device_videoplay_nostartplay);
			return;
		}
		else
		{
			// Sharing needs a playing window on a host configured for P2P.
			if(playStatus.getHost().getiConnType() != EnumUtil.ConnType.P2P.getValue())
			{
				L.e("getiConnType() != EnumUtil.ConnType.P2P.getValue()");
				T.showShort(context, R.string.ddns_can_not_share);
				return;
			}
			
			if(!playStatus.isPlay())
			{
				// 无播放视频
				T.showShort(context, R.string.device_videoplay_nostartplay);
				return;
			}
		}
		
		// A hardware-decoded window cannot be captured while hardware decoding is selected
		// (decoderType 0).
		if(isHardDecoder(playStatus))
		{
			if(decoderType == 0)
			{
				T.showShort(context, R.string.tip_decode_hard_no_support_share);
				return;
			}
		}

		// Hosts whose owner id equals this fixed marker cannot be shared. Hosts logged in with a
		// user other than "admin" (case-insensitive) cannot be shared either.
		if(playStatus.getHost().getStrOwnerId().equals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED"))
		{
			T.showShort(context, R.string.share_device_hard_no_support_share);
			return;
		}
		
		// 非管理员不支持视频分享到公共广场功能
		if(!playStatus.getHost().getUsername().toLowerCase().equals("admin"))
		{
			T.showShort(context, R.string.not_admin_unsupport_share);
			return;
		}
		
		// 获取分享到公共广场的所有类型
		String json = ShareSaveUtil.getShareTypeDataForSharedPreferences(context, "ShareTypeData", "shareType");
		if (json == null || "".equals(json))
		{
			T.showShort(context, getResources().getString(R.string.get_share_type_failed));
			return;
		}
		else
		{
			//用来封装类型数据，循环展示
			ArrayList<ShareType> data = new ArrayList<ShareType>();
			// 将Json数据转化成为可操作JsonArray
			try
			{
				// A parse failure shows a toast, but the dialog still opens with whatever types
				// were read before the failure.
				JSONArray jsonArray = new JSONArray(json);
				for(int i = 0; i < jsonArray.length(); i++)
				{
					ShareType shType = new ShareType();
					shType.setOid(jsonArray.optJSONObject(i).optString("oid"));
					shType.setNameCN(jsonArray.optJSONObject(i).optString("nameCN"));
					shType.setName(jsonArray.optJSONObject(i).optString("name"));
					shType.setSelect(false);
					data.add(shType);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// 获取失败，提示获取视频类型失败
				T.showShort(context, getResources().getString(R.string.get_share_type_failed));
			}
			
			final int pos = index;
			//初始化dialog弹出框的界面
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View view = layoutInflater.inflate(R.layout.dlg_share2public, null);
			final AlertDialog sudialog = new AlertDialog.Builder(context).create();
			shareAlertDialog = sudialog;
			shareAlertDialog.show();
			shareAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			shareAlertDialog.getWindow().setContentView(view);
			//实现控制dialog弹出框的高宽
			int width = DensityUtil.dip2px(context, 286);
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			shareAlertDialog.getWindow().setLayout(width, height);
			
			gridview = (GridView)view.findViewById(R.id.public_type);
			//动态加载gridview列的长度
			Configuration config = getResources().getConfiguration(); 
			Locale locale = config.locale; 
			String country = locale.getCountry();
			// Three type columns for the CN locale, two otherwise. A tap selects exactly one type
			// through OnItemTypeClick.
			if (country.equals("CN"))
			{
				gridview.setNumColumns(3);
			}
			else
			{
				gridview.setNumColumns(2);
			}
			gridview.setOnItemClickListener(new OnItemTypeClick(data));
			setGridviewAdapter(data);
			
			TextView title = (TextView)view.findViewById(R.id.share_title);
			title.setText(R.string.share_to_public);
			
			final EditText inputShareName = (EditText)view.findViewById(R.id.dlg_shareName);
			String defaultName = playStatus.getChannel().getStrCaption();
			// The channel caption becomes the default share name only if it passes the
			// channel-name check.
			if(CheckInput.checkInputChannelName(defaultName))
			{
				inputShareName.setText(defaultName);
			}
			
			inputShareName.setCursorVisible(false);
			inputShareName.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					inputShareName.setCursorVisible(true);
				}
			});
			this.editText = inputShareName;
			
			// Returning "" drops the typed text and null keeps it. In the CN locale text failing
			// the channel-name check is dropped; in every locale text that LimitInputemojiFilter
			// rejects is dropped.
			InputFilter filter = new InputFilter()
			{
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						int dend)
				{
					String str = "";
					Configuration configuration = MfrmVideoPlayController.this.getResources().getConfiguration();
					if (configuration.locale.getCountry().equals("CN"))
					{
						boolean speChat = CheckInput.checkInputChannelName(source.toString());
						if (!speChat)
						{
							return str;
						}
					}
					if (CheckInput.LimitInputemojiFilter(source.toString()))
					{
						return str;
					}
					return null;
				}
			};
			inputShareName.setFilters(new InputFilter[] { filter });
			// The share name is limited to 30 characters. The clear button and its label are shown
			// only while the trimmed text is non-empty.
			inputShareName.addTextChangedListener(new MaxLimitTextWatcher(inputShareName, 30));
			final ImageView shareClear = (ImageView)view.findViewById(R.id.dlg_share_clear);
			final View shareClearTxt = view.findViewById(R.id.txt_share_clear);
			inputShareName.addTextChangedListener(new TextWatcher()
			{
				// 不需要实现的方法
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}
				
				// 不需要实现的方法
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}
				
				// 对文本内容进行处理
				public void afterTextChanged(Editable editable)
				{
					if (inputShareName.getText().toString().trim().length() == 0)
					{
						shareClear.setVisibility(View.GONE);
					}
					else
					{
						shareClear.setVisibility(View.VISIBLE);
					}
					shareClearTxt.setVisibility(shareClear.getVisibility());
				}
			});
			if (defaultName != null && !"".equals(defaultName.trim()))
			{
				shareClear.setVisibility(View.VISIBLE);
			}
			else
			{
				shareClear.setVisibility(View.GONE);
			}
			shareClearTxt.setVisibility(shareClear.getVisibility());
			shareClear.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					inputShareName.setText("");
				}
			});
			
			
			TextView sure = (TextView)view.findViewById(R.id.dlg_text_share_sure);
			sure.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Order of checks: a non-blank name, then a captured picture of size at least
					// 1, then a selected type. Only then is the upload queued.
					if (inputShareName.getText().toString().trim().length() < 1)
					{
						T.showShort(context, R.string.input_share_name);
					}
					else
					{
						Channel channel = playStatus.getChannel();
						Host host = playStatus.getHost();
						//截取当前画面作为分享图片
						File file = captureImage4Share(pos);
						if(file != null && file.exists() && FileUtils.getFileSize(file.getAbsolutePath()) >= 1) 
						{
							if(shareTypePosition == -1)
							{
								// 没有选择类型
								T.showShort(context, R.string.select_type);
							}
							else
							{
								// 调用API上传图片信息到广场
								try
								{
									// 请求分享，密码经 AES 加密
									requestShare = NoHttp.createStringRequest(AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/shareChannel", RequestMethod.POST);
									// Multipart POST to shareChannel. The password is sent
									// encrypted by AESUtil. The reply comes to onSucceed with id
									// 201.
									requestShare.add("hostId", host.getStrId());
									requestShare.add("channelNum", channel.getiNum());
									requestShare.add("shareName", inputShareName.getText().toString().trim());
									requestShare.add("username", host.getUsername());
									requestShare.add("password", AESUtil.encrypt(host.getPassword()));
									requestShare.add("file", file);
									requestShare.add("versionRuntime", "1505889921000");
									//上传的广场类型的ID值
									requestShare.add("typeId", data.get(shareTypePosition).getOid());
									//添加请求到请求队列
									queue.add(201, requestShare, MfrmVideoPlayController.this);
								}
								catch(Exception e)
								{
									e.printStackTrace();
									T.showShort(context, R.string.share_failed);
								}
								// 关闭软键盘
								closeSoftKeyBoard(inputShareName);
								// The type choice is cleared and the dialog closed as soon as the
								// request is queued, before the reply arrives.
								shareTypePosition = -1;
								// dialog消失
								sudialog.dismiss();
							}
						}
						else
						{
							T.showShort(context, R.string.device_video_catchpicture_fail);
						}
					}
				}
				
			});
			TextView cancel = (TextView)view.findViewById(R.id.dlg_text_share_cancel);
			cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 关闭软键盘
					closeSoftKeyBoard(inputShareName);
					sudialog.dismiss();
				}
			});
			shareAlertDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Marks the tapped type as the only selected one, stores its position in shareTypePosition and
	 * redraws the grid.
	 */
	private class OnItemTypeClick implements AdapterView.OnItemClickListener
	{
		private ArrayList<ShareType> list;
		
		public OnItemTypeClick(ArrayList<ShareType> publics)
		{
			this.list = publics;
		}
		
		@Override
		public void onItemClick(AdapterView< ?> adapterView, View view, int position, long id)
		{
			if(list.size() >= 1)
			{
				list.get(position).setSelect(true);
				shareTypePosition = position;
				for (int i = 0; i < list.size(); i++)
				{
					if (i == position)
					{
						continue;
					}
					else
					{
						list.get(i).setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClickDelete(int groupPosition) 
	{
		// 友盟统计代码
		MobclickAgent.onEvent(context, "android_favorite_delete",
				ViewMap.view(MfrmVideoPlayController.class));
		
		showDeleteFavoriteDialog(groupPosition);
	}

	/**
	 * 删除收藏组Dailog
	 */
	private void showDeleteFavoriteDialog(final int groupPosition)
	{
		
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.dlg_videoplay_delete_favorite_group_tip, null);
		final AlertDialog subdialog = new AlertDialog.Builder(context).create();
		deleteFavoriteGroupsDialog = subdialog;
		deleteFavoriteGroupsDialog.show();
		
		deleteFavoriteGroupsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		deleteFavoriteGroupsDialog.getWindow().setContentView(view);
		
		int width = DensityUtil.dip2px(context, 230);
		int height = DensityUtil.dip2px(context, 113);
		deleteFavoriteGroupsDialog.getWindow().setLayout(width, height);
		
		TextView sure = (TextView)view.findViewById(R.id.dlg_sure);
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 友盟统计代码
				MobclickAgent.onEvent(context, "android_favorite_delete",
						ViewMap.view(MfrmVideoPlayController.class));
				
				List<FavouriteGroup> list = BusinessController.getInstance().getAllFavoriteGroupEx();
				int ret = BusinessController.getInstance().deleteFavoriteGroup(list.get(groupPosition).getGroupId());
				if (ret == 0)
				{
					if (ret == 0)
					{
						updateFavouriteView();
						T.showShort(context, R.string.device_remotesetting_delete_successed);
					}
					
					subdialog.dismiss();
				}
			}
		});
		TextView cancel = (TextView)view.findViewById(R.id.dlg_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				subdialog.dismiss();
			}
		});
		deleteFavoriteGroupsDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onclickEditGroupName(String groupId, String groupNewName) 
	{
		// 友盟统计代码
		MobclickAgent.onEvent(context, "android_favorite_modify",
				ViewMap.view(MfrmVideoPlayController.class));
		
		// The favourite list is refreshed only when the rename succeeds.
		int ret = BusinessController.getInstance().modifyFavoriteGroup(groupId, groupNewName);
		if (ret == 0)
		{
			updateFavouriteView();
		}
	}

	@Override
	public void onClikCloseCutVideoPop() 
	{
		// Clears the remembered host so that the next channel-status message recomputes the paging
		// counts.
		tempHostByLeftRigthId = "";
	}

	/**
	 * Rejects text containing code points from U+1F000 to U+1F7FF or from U+2600 to U+27FF. It
	 * shows a toast and drops the input.
	 */
	private class LimitInputemojiFilter implements InputFilter
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// 过滤特殊表情
			Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
					Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(source);
			if(matcher.find())
			{
				T.showShort(getActivity(), R.string.share_name_not_support_emoticons);
				return "";
			}
			return null;
		}
	}

	@Override
	public void onClickAlarmOutPut(int groupPosition, int orientation) 
	{
		// 友盟统计代码
		MobclickAgent.onEvent(context, "android_alarm_output_click",
				ViewMap.view(MfrmVideoPlayController.class));
		
		// Every failure before the request shows "not found" text in the landscape panel. The
		// check uses the orientation saved by the previous call, because the new one is stored
		// only once all checks pass.
		PlayStatus playStatus = playStatusMap.get(groupPosition);
		if(playStatus == null || !playStatus.isPlay())
		{
			if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				videoPlayView.setAlarmOutputTextData(R.string.pt_device_search_null);
			}
			L.e("playStatus == null");
			return;
		}
		else
		{
			Channel channel = playStatus.getChannel();
			if(channel == null)
			{
				if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					videoPlayView.setAlarmOutputTextData(R.string.pt_device_search_null);
				}
				L.e("channel == null");
				return;
			}
			
			Host host = playStatus.getHost();
			if(host == null)
			{
				if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					videoPlayView.setAlarmOutputTextData(R.string.pt_device_search_null);
				}
				L.e("host == null");
				return;
			}
			
			// IpCamera 和 SmartCamera 设备不支持报警输出
			if(host.getiDevTypeId() == DevType.IpCamera.getValue() || 
					host.getiDevTypeId() == DevType.SmartCamera.getValue())
			{
				if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE && isOpenAlarmOutput)
				{
					videoPlayView.setAlarmOutputTextData(R.string.not_support);
				}
				T.showShort(context, R.string.device_not_support);
				return;
			}
		}
		
		int fd = LogonController.getInstance().getLogonFd(playStatus.getHost().getStrId());
		if (fd == -1)
		{
			if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				videoPlayView.setAlarmOutputTextData(R.string.pt_device_search_null);
			}
			T.showShort(context, R.string.device_detail_cannotSet);
			L.e("logonFd == -1");
			return;
		}
		Host logonHost = LogonController.getInstance().getHostById(playStatus.getHost().getStrId());
		// Hosts both configured and currently connected over P2P need WG version 1007 or newer.
		if( logonHost.getiConnType() == ConnType.P2P.getValue() && 
				logonHost.getiCurConntype() == ConnType.P2P.getValue())
		{
			if(!CheckWgVersionUtil.isNewWgVersion
					(1007, logonHost.getWgVersion()))
			{
				if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					videoPlayView.setAlarmOutputTextData(R.string.not_support);
				}
				T.showShort(context, R.string.device_not_support);
				return;
			}
		}
		
		// The selected surface and orientation are recorded for onClickScreenView and
		// analysisAlarmOutputData. Then an asynchronous GET_ALARM_OUT_PORT task starts, after
		// stopping any previous one. The reply arrives in MessageNotify.
		beforeScreenIndexId = playStatus.getSurface().getId();
		// 只有横屏的时候才刷新报警输出界面
		getAlarmOutputOrientation = orientation;
		
		if(getAlarmOutputFd != -1)
		{
			BusinessController.getInstance().stopTaskEx(getAlarmOutputFd);
			getAlarmOutputFd = -1;
		}
		
		AlarmOutPort alarmOutPort = new AlarmOutPort();
		getAlarmOutputFd = BusinessController.getInstance().sdkGetConfigEx(fd, 
				playStatus.getChannel().getiNum() + 1, 
				SDKMacro.GET_ALARM_OUT_PORT, alarmOutPort, messageCallBack);
		if(getAlarmOutputFd == -1)
		{
			if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				videoPlayView.setAlarmOutputTextData(R.string.videoplay_alarmout_get_fail);
			}
			T.showShort(context, R.string.videoplay_alarmout_get_fail);
			return;
		}
		
		int ret = BusinessController.getInstance().startTask(getAlarmOutputFd);
		if(ret != 0)
		{
			if(getAlarmOutputOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				videoPlayView.setAlarmOutputTextData(R.string.videoplay_alarmout_get_fail);
			}
			T.showShort(context, R.string.videoplay_alarmout_get_fail);
			return;
		}
		else
		{
			videoPlayView.circleProgressBarView.showProgressBar();
		}
	}

	@Override
	public void setAlarmOutPutEnable(int groupPosition, final int position) 
	{
		PlayStatus playStatus = playStatusMap.get(groupPosition);
		if(playStatus == null)
		{
			L.e("playStatus == null");
			return;
		}
		else
		{
			Channel channel = playStatus.getChannel();
			if(channel == null)
			{
				L.e("channel == null");
				return;
			}
			
			Host host = playStatus.getHost();
			if(host == null)
			{
				L.e("host == null");
				return;
			}
		}
		
		int fd = LogonController.getInstance().getLogonFd(playStatus.getHost().getStrId());
		if (fd == -1)
		{
			T.showShort(context, R.string.device_detail_cannotSet);
			L.e("logonFd == -1");
			return;
		}
		
		// Positions refer to the list filled by the last alarm-output read, so a read must come
		// first.
		if(position >= alarmOutMsgList.size())
		{
			L.e("position >= alarmOutMsgList.size()");
			return;
		}
		
		setAlarmOutputPosition = position;
		
		if(setAlarmOutputFd != -1)
		{
			BusinessController.getInstance().stopTaskEx(setAlarmOutputFd);
			setAlarmOutputFd = -1;
		}
		
		// Sends a one-entry port list holding the chosen port's message. If the start fails or the
		// reply fails, setAlarmOutputEnableFailed reverts that row in the view.
		AlarmOutMsg[] mList = new AlarmOutMsg[1];
		mList[0] = alarmOutMsgList.get(position);
		
		AlarmOutPort alarmOutPort = new AlarmOutPort();
		alarmOutPort.setCount(1);
		alarmOutPort.setList(mList);
		setAlarmOutputFd = BusinessController.getInstance().sdkSetconfigEx(fd, 
				playStatus.getChannel().getiNum() + 1, 
				SDKMacro.SET_ALARM_OUT_PORT, alarmOutPort, messageCallBack);
		if(setAlarmOutputFd == -1)
		{
			videoPlayView.setAlarmOutputEnableFailed(setAlarmOutputPosition);
			T.showShort(context, R.string.smart_camera_ext_dev_setting_fail);
			return;
		}
		
		int ret = BusinessController.getInstance().startTask(setAlarmOutputFd);
		if(ret != 0)
		{
			videoPlayView.setAlarmOutputEnableFailed(setAlarmOutputPosition);
			T.showShort(context, R.string.smart_camera_ext_dev_setting_fail);
			return;
		}
		else
		{
			videoPlayView.showAlarmOutCircleProgressBarView();
		}
	}

    private void analysisAlarmOutputData (JSONObject connect) {

        // The list object is reused and cleared on every reply.
        if (alarmOutMsgList == null) {
            alarmOutMsgList = new ArrayList<AlarmOutMsg>();
        } else {
            alarmOutMsgList.clear();
        }

        /* 获取失败 */
        if (connect == null) {
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. With no content, an open
            // landscape panel shows an empty dialog; otherwise "not supported" is toasted.
            if (getAlarmOutputOrientation == 2 && getOpenAlarmOutput()) {
                videoPlayView.showHorAlarmOutputDialog(alarmOutMsgList);
            } else {
                T.showShort(context, R.string.device_not_support);
            }
        } else {

            try {
                JSONArray jsonArray = connect.getJSONArray("status");

                if (jsonArray.length() <= 0) {

                    // Empty port list: failure text in the panel unless the orientation is
                    // portrait (1), or is landscape with the panel closed, in which case a toast
                    // is shown instead.
                    if (getAlarmOutputOrientation != 1
                            && (getAlarmOutputOrientation != 2 || getOpenAlarmOutput())) {
                        videoPlayView.setAlarmOutputTextData(R.string.videoplay_alarmout_get_fail);
                    } else {
                        T.showShort(context, R.string.device_not_support);
                    }

                } else {

                    // Each entry's alarmoutchn and stat become one AlarmOutMsg. For example,
                    // {alarmoutchn:1, stat:0} gives port 1 with state 0. Landscape uses the
                    // horizontal dialog.
                    for (int i = 0; i < jsonArray.length(); i ++) {

                        AlarmOutMsg alarmOutMsg = new AlarmOutMsg();
                        JSONObject statue = (JSONObject) jsonArray.get(i);
                        int alarmoutchn = statue.getInt("alarmoutchn");
                        int stat = statue.getInt("stat");

                        alarmOutMsg.setAlarmPortChn(alarmoutchn);
                        alarmOutMsg.setStat(stat);
                        alarmOutMsgList.add(alarmOutMsg);
                    }

                    if (getAlarmOutputOrientation == 2) {
                        videoPlayView.showHorAlarmOutputDialog(alarmOutMsgList);
                    } else {
                        videoPlayView.showAlarmOutputDialog(alarmOutMsgList);
                    }
                }

            } catch (JSONException e) {

                e.printStackTrace();
                if (getAlarmOutputOrientation == 2 && getOpenAlarmOutput()) {
                    videoPlayView.setAlarmOutputTextData(R.string.videoplay_alarmout_get_fail);
                } else {
                    T.showShort(context, R.string.videoplay_alarmout_get_fail);
                }
            }
        }
    }

    @Override
    public void setOpenAlarmOutput(boolean openAlarmOutput) {
        isOpenAlarmOutput = openAlarmOutput;
    }

    @Override
    public boolean getOpenAlarmOutput() {
        return isOpenAlarmOutput;
    }

    /**
     * 分享GridView组建 设置适配器
     * @param
     */
    public void setGridviewAdapter (ArrayList<ShareType> publics) {

        // 初始化Adapter，并设置
        if(publics != null && publics.size() >=0){
            adapter = new DialogShareTypeGridViewAdapter(context, publics);
            gridview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else{
            L.e("publics == null");
        }
    }

    /**
     * 关闭软键盘
     * @param editText
     */
    public void closeSoftKeyBoard (EditText editText) {

        // Uses MainActivity's instance to reach the input method service.
        InputMethodManager imm = (InputMethodManager) MainActivity.getInstanceActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

    /**
     * 分享时抓拍一张图片
     * @param curIndex
     */
    private File captureImage4Share (int curIndex) {

        File file = null;
        int playFd = getPlayFd(curIndex);

        if (playFd == -1) {
            L.e("playFd == -1");
        } else {

            PlayStatus playStatus = playStatusMap.get(curIndex);
            if (playStatus == null) {
                L.e("playStatus == -1");
            } else {

                // One file per host and channel number, so a new share overwrites the previous
                // image of that channel. It returns null when the player is stopped, capture fails
                // or the file is empty.
                String path = AppMacro.SHARE_IMAGE_PATH +
                        playStatus.getHost().getStrId() +
                        "-" +
                        playStatus.getChannel().getiNum() +
                        ".jpg";

                int ret = BusinessController.getInstance().sdkRealplayCapturePic(playFd, 0, path);
                if (ret != 0) {
                    L.e("sdkRealplayCapturePic failed !");
                } else {

                    if (!FileUtils.isFileExists(path) || FileUtils.getFileSize(path) < 1) {
                        L.e("sdkRealplayCapturePic save picture failed !");
                    } else {
                        file = new File(path);
                    }
                }
            }
        }

        return file;
    }

    /**
     * 全屏点击进入小窗模式，右上角rotate按钮
     */
    @Override
    public void onClickExitFullScreen () {

        MobclickAgent.onEvent(context, "android_rotate_btn_2port", ViewMap.view(MfrmVideoPlayController.class));
        // Asks for portrait, and changeOrientationSet hands control back to the sensor 2 seconds
        // later.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //应用程序将保持在纵向（正常直立）方向。
        }

        /* 设置从小窗自由转换 */
        changeOrientationSet();
    }

    /**
     * 允许自由旋转屏幕
     */
    @Override
    public void changeOrientationSet () {

        // Restarting cancels a pending release. When it fires, the timer thread sets sensor
        // orientation on the activity.
        if (changeOrientationTimer != null) {
            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }
        changeOrientationTimer = new Timer();
        changeOrientationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);// 由传感器决定屏幕方向
            }
        }, 2000);// 2秒后恢复自由旋转
    }

    /**
     * 设置全屏
     * @param fullscreen
     */
    private void toggleFullscreen(boolean fullscreen) {
        // Sets or clears FLAG_FULLSCREEN on the activity window, so landscape hides the status bar
        // and portrait shows it.
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getActivity().getWindow().setAttributes(attrs);
    }

    /**
     * 设置高级品质-流画质参数，通过命令
     * @param curIndex 哪个窗口，分辨率分辨率索引，帧率索引，码率索引
     */
    @Override
    public void onCustomStreamFinish (int curIndex, int resoRatioWVIndex, int frameRateWVIndex, int codeRateWVIndex) {
        int ret = 0;
        PlayStatus playStatus = playStatusMap.get(curIndex);
        Host host = playStatus.getHost();

        // Custom stream quality is offered only to hosts logged in as "admin" (case-insensitive).
        if (!host.getUsername().toLowerCase().equals("admin")) {
            T.showShort(context, R.string.device_not_support);
        } else {

            int logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
            Channel channel = playStatus.getChannel();

            // The resolution table depends on the window's stream: sub stream on a smart camera
            // uses {2, code for 640x360, 3, 4}, other sub streams {2, 3, 4}, main stream {4, 9,
            // 10, 12}. Any other stream type keeps the previous table.
            if(playStatus.getStreamType() == 1) {
                if(host.getiDevTypeId() == DevType.SmartCamera.getValue()) {
                    //混合流
                    int size = ResolutionChangeUtil.resolutionChange(640, 360);
                    int blendResolution[]= new int[] { 2, size, 3 ,4 };
                    videoResoRatios = blendResolution;
                } else {
                    //辅码流
                    int slaveResolution[]= new int[] { 2, 3 ,4 };
                    videoResoRatios = slaveResolution;
                }
            } else if (playStatus.getStreamType() == 0) {
                //主码流
                int masterResolution[]= new int[] { 4, 9, 10, 12 };
                videoResoRatios = masterResolution;
            }

            // Wheel indexes pick table entries. For example, main stream with indexes 1, 3 and 4
            // sends resolution 9, 25 fps and 1024 bitrate. The frame rate is sent in two argument
            // positions, and the channel is 1-based.
            ret = BusinessController.getInstance().setVideoQualityEx(logonFd, (channel.getiNum() + 1),
                    playStatus.getStreamType(), 0, videoResoRatios[resoRatioWVIndex],
                    videoFrameRates[frameRateWVIndex], videoCodeRates[codeRateWVIndex],
                    videoFrameRates[frameRateWVIndex]);
            if (ret == -1) {
                L.d("setVideoQuality ERROR");
            }
        }
    }

    /**
     * 拖动某个窗口松手时，交换两个窗口的播放状态
     * @param srcIndex
     * @param dstIndex
     */
    @Override
    public void onMoveChangeScreenView (int srcIndex, int dstIndex) {

        // Indexes above 16 are rejected. Valid moves swap the two entries and update their stored
        // index; for example, moving window 1 onto an empty window 3 puts its status at key 3 and
        // leaves key 1 empty.
        if (srcIndex < 0 || srcIndex > 16 || dstIndex < 0 || dstIndex > 16) {
            L.e("srcIndex < 0 || srcIndex > UIMacro.MAX_VIDEO_SCREEN_NUM || dstIndex < 0 || dstIndex > UIMacro.MAX_VIDEO_SCREEN_NUM");
        } else {
            //交换view索引
            L.i("srcIndex=" + srcIndex + " dstIndex=" + dstIndex);
            PlayStatus srcPlayStatus = playStatusMap.get(srcIndex);
            PlayStatus dstPlayStatus = playStatusMap.get(dstIndex);

            if(srcPlayStatus != null) {
                playStatusMap.remove(srcIndex);
            }
            if (dstPlayStatus != null) {
                playStatusMap.remove(dstIndex);
            }
            if (srcPlayStatus != null) {
                srcPlayStatus.setIndex(dstIndex);
                playStatusMap.put(dstIndex, srcPlayStatus);
            }
            if (dstPlayStatus != null) {
                dstPlayStatus.setIndex(srcIndex);
                playStatusMap.put(srcIndex, dstPlayStatus);
            }
        }
    }

    @Override
    public void onClickHostItem(Host host, boolean isLongPress) {

        if (host == null) {
            L.e("host == null");
        } else {

            // The live host object replaces the tapped one. An unknown id clears the host panel
            // and disables the toolbar.
            currentHost = LogonController.getInstance().getHostById(host.getStrId());
            if(currentHost == null) {
                videoPlayView.clearHostInfo();
                videoPlayView.setCatchPictureStatus(0);
                videoPlayView.setRecordClickalbe(0);
                videoPlayView.setTalkStatus(0);
                videoPlayView.setSoundClickAble(0);
                videoPlayView.setPTZStatus(0);
                videoPlayView.setColorStatus(0);
                videoPlayView.setDisConnectAndReconnectImg(false);
            } else {
                refreshCurHostChannelState();
                // Short press on an IP or smart camera: cancel the channel-status poll and pick a
                // stream type. That is the selected window's own type, else oneScreenStreamType in
                // single-screen mode, else the sub stream.
                if(!isLongPress && (currentHost.getiDevTypeId() == DevType.IpCamera.getValue()
                        || currentHost.getiDevTypeId() == DevType.SmartCamera.getValue())) {
                    if(timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    List<Channel> channels = currentHost.getChannels();
                    if(channels == null || channels.size() < 1) {
                        return;
                    }
                    //获取播放流类型,除了选着窗口，其它窗口播放的都是辅码流，如果当前屏幕正在播放就获取当前状态，如果没有播放，判断当前总播放窗口是否为一个
                    // ，如果是显示上次播放类型（大流或者小流），否则播放辅码流
                    int streamType = 0;
                    PlayStatus value = playStatusMap.get(videoPlayView.getCurScreenIndex());
                    if(value == null) {
                        if(videoPlayView.getScreenCount() == 1) {
                            streamType = oneScreenStreamType;
                        } else {
                            streamType = 1;
                        }
                    } else {
                        streamType = value.getStreamType();
                    }

                    //判断是否早已播放该设备
                    boolean isHave = false;
                    for(Integer key : playStatusMap.keySet()) {
                        PlayStatus playStatus = playStatusMap.get(key);
                        if(host.getStrId().equals(playStatus.getHost().getStrId())) {
                            isHave = true;
                            break;
                        }
                    }
                    // The first channel starts on the selected window only when the host is not
                    // already in any status and the screen is not resuming from a pause.
                    if (FROM_WHERE_SWITCH != SWITCH_FROM_ONPAUSE) {

                        //尚未播放该设备时，开始播放
                        if (playStatusMap.size() <= 0 || !isHave) {
                            onClickStartPlay (videoPlayView.getCurScreenIndex(), currentHost, currentHost.getChannels().get(0), videoPlayView.getCurSurfaceView(), streamType, decoderType);
                            refreshCurHostChannelState();
                        }
                    }
                    return;
                }
                else if(currentHost.getiDevTypeId() == DevType.IpCamera.getValue()
                            || currentHost.getiDevTypeId() == DevType.SmartCamera.getValue()) {
                    if(timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    return;

                }
                else {
                    // Other device types restart the channel-status poll. It runs at once and then
                    // every 20 seconds on the timer thread, using a direct SDK read of channel 0,
                    // and posts the result to MyHandler.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        timer = new Timer();
                    } else {
                        timer = new Timer();
                    }

                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            int logonFd = LogonController.getInstance().getLogonFd(currentHost.getStrId());
                            if (logonFd == -1) {
                                L.e("logonFd == -1");
                            } else {
                                ChannelStatus channelStatus = new ChannelStatus();
                                int ret = BusinessController.getInstance().sdkGetConfig(logonFd, 0, SDKMacro.GET_CHANNEL_STATUS, channelStatus);
                                if (ret == 0) {
                                    // 设备不是ipc时更新通道状态
                                    if(currentHost.getiDevTypeId() != DevType.IpCamera.getValue()
                                            && currentHost.getiDevTypeId() != DevType.SmartCamera.getValue()) {
                                        Message msg = new Message();
                                        msg.what = HANDLE_GET_CHANNEL_STATUS;
                                        msg.obj = channelStatus;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    };
                    timer.schedule(timerTask, START_GET_CHANNEL_STATUS_TIMES, GET_CHANNEL_STATUS_TIMES);
                }
            }
        }
    }

    /**
     * 通道状态
      * @param channelStatus
     */
    public void setChannelStatus(ChannelStatus channelStatus) {
        if(channelStatus == null) {
            L.e("channelStatus == null");
        }else {
            // States are copied by list position, so getChnState() must be at least as long as the
            // host's channel list.
            for(int i=0; i<currentHost.getChannels().size(); i++) {
                Channel channel = currentHost.getChannels().get(i);
                channel.setStatus(channelStatus.getChnState()[i]);
            }
            videoPlayView.updateChannelStatus(currentHost.getChannels());
        }
    }

    /**
     * 判断网络是否流畅
     * @param value
     * @param data
     */
    private void netWorkUse(PlayStatus value, int data) {

        // The rate is turned into whole KB per second by integer division. Under 8 counts as bad;
        // for example, 7000 bytes/s gives 6. A good sample resets the bad count.
        int num = data / 1024;
        if (num < 8) {
            value.setNetBadCount(value.getNetBadCount()+1);
        } else {
            value.setNetBadCount(0);
            value.setNetGoodCount(value.getNetGoodCount()+1);
        }

        // Five good samples re-arm the warning. Five bad samples, about 10 seconds at the 2-second
        // flow period, reset the good count and warn unless a warning was shown in the last
        // minute.
        if (value.getNetGoodCount() >= 5) {
            value.setHasNotify(false);
        }

        if (value.getNetBadCount() >= 5) {
            value.setNetGoodCount(0);
            if (!value.isHasNotify()) {

                currentToastTime = Calendar.getInstance().getTimeInMillis();
                if (Math.abs(currentToastTime - lastToastTime) <= 60000L && lastToastTime != 0) {

                } else {

                    lastToastTime = currentToastTime;

                    // The message depends on the stream: main stream in single screen, exactly one
                    // window, or several windows.
                    if(oneScreenStreamType == 0) {
                        T.showShort(context, getResources().getString(R.string.video_net_is_bad));
                    } else {
                        if(playStatusMap.size() == 1) {
                            T.showShort(context, getResources().getString(R.string.video_net_is_bad_one_screen));
                        } else {
                            T.showShort(context, getResources().getString(R.string.video_net_is_bad_please_ck));
                        }
                    }
                    value.setNetBadCount(0);
                    value.setHasNotify(true);
                }
            }
        }
        // Wraps the good counter to 0 when it reaches 0xFFFF, which is 65535.
        value.setNetGoodCount(value.getNetGoodCount() == 0xFFFF ? 0 : value.getNetGoodCount());
    }

    @Override
    public void onHorClickRemotePlay() {
        onClickRemotePlay();
    }

    /**
     * 获取上次关闭之前的dev状态
     * @param context
     * @return
     */
    public static String getLastHostStatus (Context context) {

        String result;
        // Reads the saved "LastHostStatus" string from private preferences, or "Get" when none has
        // been saved.
        SharedPreferences sp = context.getSharedPreferences("LastHostStatus", Context.MODE_PRIVATE);
        result = sp.getString("LastHostStatus", GET_LAST_HOST_STATUS_JSON);
        return result;
    }

    /**
     * 保存上次关闭之前的dev状态
     * @param context
     * @return
     */
    public static boolean setLastHostStatus (Context context, String json) {

        // Null or empty input is refused with false. Otherwise the value is written asynchronously
        // with apply and true is returned.
        if (json != null && !"".equals(json)) {
            SharedPreferences sp = context.getSharedPreferences("LastHostStatus", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("LastHostStatus", json);
            editor.apply();
            return true;
        } else {
            return false;
        }
    }

    /// 双击切换单屏/多屏：
    /// 切换到单屏时，停止其它窗口的预览，当前窗口的流类型与oneScreenStreamType不同时重新播放；
    /// 切换到多屏时，各窗口以辅码流播放，正在播放主码流的窗口先关闭再以辅码流播放。
    @Override
    public void onDoubleClickScreenView(int screenCount, int curIndex, boolean isOpenScreen) {

        // The page label is shown only when going from several screens to one, for example "3/4"
        // for index 2 of 4.
        int beforeSreenNum = videoPlayView.getBeforeSreenNum();

        if (beforeSreenNum != 1 && screenCount == 1) {
            videoPlayView.showPage(true, (curIndex + 1) + "/" +beforeSreenNum);
        } else {
            videoPlayView.showPage(false, "");
        }

        if (screenCount == 1) {
            //PTZ子view的状态和播放状态都清空为关闭 或 未点击
            for (int i = 0; i < 16; i++) {
                PlayStatus playStatus =  playStatusMap.get(i);
                if (i != curIndex && playStatus != null) {
                    resetViewBtnStatus(i);
                    videoPlayView.setChannelViewState(playStatus.getHost(), playStatus.getChannel().getiNum(), false);
                    // isOpenScreen chooses both the stop variant and whether the last frame stays
                    // visible.
                    sdkRealplayStop(playStatus.getPlayFd(), isOpenScreen);

                    if (isOpenScreen) {
                        videoPlayView.setLastFarmeStatus(i);
                    }
                    playStatus.setPlayFd(-1);
                    playStatus.setPlay(false);
                }
            }

            PlayStatus value = playStatusMap.get(curIndex);

            // A selected window that is not streaming is not started here; only its definition
            // button is enabled.
            if (value != null) {

                //选中屏幕从多屏模式切过来，重新打开播放状态，判断按钮状态，（大小流判断）
                if (value.getPlayFd() != -1) {

                    if (oneScreenStreamType != value.getStreamType()) {

                        //流类型不同时，关闭播放并以oneScreenStreamType重新播放
                        resetViewBtnStatus(curIndex);
                        videoPlayView.setChannelViewState(value.getHost(), value.getChannel().getiNum(), false);
                        sdkRealplayStop(value.getPlayFd(), true);
                        videoPlayView.setLastFarmeStatus(value.getIndex());

                        value.setPlayFd(-1);
                        value.setPlay(false);

                        startPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), oneScreenStreamType, decoderType);
                    } else if (value.isRecordStatus()) {
                        videoPlayView.setRecordState(true, curIndex);
                    }
                }
                videoPlayView.videoPlayDefinitionClickable(true);
            } else {
                videoPlayView.setSoundClickAble(0);
            }
            videoPlayView.setDefinitionImg(oneScreenStreamType, value);
        } else {
            //选中屏幕从单屏模式切过来，关闭播放状态，重新打开播放状态（小流），更新按钮状态
            for (int i = 0; i < screenCount; i++) {
                PlayStatus value = playStatusMap.get(i);
                if (value != null) {

                    if (value.getPlayFd() != -1) {

                        if (value.getStreamType() != 0) {
                            continue;
                        }

                        resetViewBtnStatus(i);
                        videoPlayView.setChannelViewState(value.getHost(), value.getChannel().getiNum(), false);
                        sdkRealplayStop(value.getPlayFd(), false);

                        value.setPlayFd(-1);
                        value.setPlay(false);
                    }

                    startPlay(value.getIndex(), value.getHost(), value.getChannel(), value.getSurface(), 1, decoderType);
                }
            }

            videoPlayView.setDefinitionImg(1, playStatusMap.get(curIndex));
        }
    }

    /**
     * 返回正在播放的设备
     * @return
     */
    public Map<Integer, PlayStatus> getPlayStatus () {
        // Returns the live map, not a copy, so callers see and affect the same entries.
        return playStatusMap;
    }

    /**
     * 设置高级设置
     */
    @Override
    public void onClickSetDefinition (int curIndex) {

        PlayStatus playStatus = playStatusMap.get(curIndex);

        if(playStatus == null) {

            L.e("playStatus == null");

        }else {

            videoPlayView.showStreamParam(playStatus.getStreamType());
        }

    }

    /**
     * 更新播放列表中设备通道状态
     */
    private void refreshCurHostChannelState() {
        // Marks in the channel list each currentHost channel that has a window with a live player
        // fd. currentHost must not be null.
        for(Integer key : playStatusMap.keySet()) {
            PlayStatus value = playStatusMap.get(key);
            for(int i=0; i<currentHost.getChannels().size(); i++) {
                Channel channel = currentHost.getChannels().get(i);
                if(channel != null) {
                    if(channel.getStrId().equals(value.getChannel().getStrId())) {
                        if(value.getPlayFd() != -1) {
                            videoPlayView.setChannelViewState(value.getHost(), channel.getiNum(), true);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void MessageNotify(int fd, String buf, int datalen, int user) {
        try {


            // Replies to asynchronous SDK tasks are matched by task fd. The parameter-set flag is
            // cleared before the buffer check, so even an empty reply unlocks the next set.
            if (videoParamSettingFd == fd) {//视频参数设置

                isParamSetting = false;
                if (null == buf || "".equals(buf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                JSONObject jsonObject = new JSONObject(buf);
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                    T.showToast(getActivity(), getString(R.string.device_videoplay_videoparamset_success), 500L);
                } else {

                    int lastErrorCode = BusinessController.getInstance().getLastErrorCode();
                    T.showToast(getActivity(), getResources().getString(R.string.device_videoplay_videoparamset_fail) + "(" + lastErrorCode + ")", 500L);
                    L.e("videoParamSetting ret !=0");
                }
            } else if (videoParamGettingfd == fd) {//获取视频参数

                getVideoParamFlag = false;
                videoPlayView.setVideoParamCircleProgressBarViews(false);
                if (null == buf || "".equals(buf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
                // A successful get fills brightness, chroma, contrast and saturability into the
                // panel. A failure shows the SDK's last error code.
                JSONObject jsonObject = new JSONObject(buf);
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                    VideoParam videoParam = new VideoParam();

                    JSONObject contentObject = jsonObject.getJSONObject("content");

                    if (contentObject != null) {

                        videoParam.setiVideoBrightness(contentObject.getInt("brightness"));
                        videoParam.setiVideoChroma(contentObject.getInt("chroma"));
                        videoParam.setiVideoConrtas(contentObject.getInt("contrast"));
                        videoParam.setiVideoSaturability(contentObject.getInt("saturability"));

                        videoPlayView.setVideoParam(videoParam);
                    }
                } else {

                    int lastErrorCode = BusinessController.getInstance().getLastErrorCode();
                    T.showShort(context, getResources().getString(R.string.device_vodeoplay_videoparamget_fail) + "(-" + lastErrorCode + ")");
                    getVideoParamFlag = false;
                }
            } else if (fd == getAlarmOutputFd) {
                videoPlayView.circleProgressBarView.hideProgressBar();
                if (null == buf || buf.equals("")) {

                    if (getAlarmOutputOrientation == 2) {
                        videoPlayView.setAlarmOutputTextData(R.string.videoplay_alarmout_get_fail);
                    }
                    T.showShort(context, R.string.videoplay_alarmout_get_fail);
                    L.e("buf == null || buf.equals('')");
                    return;
                }
                JSONObject jsonObject = new JSONObject(buf);
                // Alarm-output read: ret 0 parses content; -204, -205 and -206 mean not supported;
                // other codes show the failure with the error code. A reply without ret is
                // ignored.
                if (jsonObject.has("ret")) {
                    int ret = jsonObject.getInt("ret");
                    if (ret == 0) {

                        JSONObject contentObject = jsonObject.getJSONObject("content");
                        analysisAlarmOutputData(contentObject);
                    } else if (ret == -204 || ret == -205 || ret == -206) {
                        if (getAlarmOutputOrientation == 2) {
                            videoPlayView.setAlarmOutputTextData(R.string.not_support);
                        }
                        T.showShort(context, R.string.device_not_support);
                    } else {

                        if (getAlarmOutputOrientation == 2) {
                            videoPlayView.setAlarmOutputTextData(R.string.videoplay_alarmout_get_fail);
                        }
                        int lastErrorCode = BusinessController.getInstance().getLastErrorCode();
                        T.showShort(context, getResources().getString(R.string.videoplay_alarmout_get_fail) + "(-" + lastErrorCode + ")");
                    }
                }
            } else if (fd == setAlarmOutputFd) {
                videoPlayView.hideAlarmOutputCircleProgressBarView();
                if (null == buf || buf.equals("")) {
                    videoPlayView.setAlarmOutputEnableFailed(setAlarmOutputPosition);
                    T.showShort(context, R.string.videoplay_alarmout_get_fail);
                    L.e("buf == null || buf.equals('')");
                    return;
                }

                JSONObject jsonObject = new JSONObject(buf);
                if (jsonObject.has("ret")) {

                    int ret = jsonObject.getInt("ret");

                    if (ret == 0) {
                        T.showShort(context, R.string.device_videoplay_videoparamset_success);
                    } else {
                        int lastErrorCode = BusinessController.getInstance().getLastErrorCode();

                        videoPlayView.setAlarmOutputEnableFailed(setAlarmOutputPosition);
                        T.showShort(context, getResources().getString(R.string.videoplay_alarmout_get_fail) + "(" + lastErrorCode + ")");
                    }
                }
            } else if (fd == setCruiseFd) {

                videoPlayView.hiddenCircleProgressBarView();//巡航设置返回，隐藏圆形进度条

                if (null == buf || buf.equals("")) {
                    if (isStart) {
                        T.showShort(context, R.string.ptz_start_cruise_failed);
                    } else {
                        T.showShort(context, R.string.ptz_stop_cruise_failed);
                    }
                    L.e("buf == null || buf.equals('')");
                    return;
                }

                JSONObject jsonObject = new JSONObject(buf);
                if (jsonObject.has("ret")) {

                    int ret = jsonObject.getInt("ret");
                    if (ret != 0) {
                        int lastErrorCode = BusinessController.getInstance().getLastErrorCode();
                        if (isStart) {
                            T.showShort(context, getResources().getString(R.string.ptz_start_cruise_failed) + "(" + lastErrorCode + ")");
                        } else {
                            T.showShort(context, getResources().getString(R.string.ptz_stop_cruise_failed) + "(" + lastErrorCode + ")");
                        }
                    }
                }
            } else {
                PtChannelDetail ptChannelDetail = null;
                Iterator<Integer> keys = queryDetailsFds.keySet().iterator();
                while (keys.hasNext()) {
                    Integer key = keys.next();
                    ptChannelDetail = queryDetailsFds.get(key);
                    int queryDetailFd = ptChannelDetail.queryDetailFd;
                    if (queryDetailFd == fd) {
                        if (buf == null || buf.equals("")) {
                            L.e("buf == null || buf.equals('')");
                            return;
                        }
                        JSONObject jsonDetail = new JSONObject(buf);
                        if (jsonDetail.has("ret") && jsonDetail.getInt("ret") == 0) {

                            JSONObject detailsObject = jsonDetail.getJSONObject("content");
                            PT_DeviceDetails details = PT_DeviceDetailsFormatUtils.formatDetailsFromJson(detailsObject);
                            Channel channel = PT_LogonFormatUtils.formatDetailToChannel(getActivity(), details);

                            if (channel == null) {
                                L.e("ptChannel==null");
                                continue;
                            }
                            channel.setIndex(ptChannelDetail.channel.getIndex());
                            ptChannels.set(channel.getIndex(), channel);

                            //开启视频通道
                            Host host = channel.getHost();
                            if (host == null) {
                                L.e("host == null");
                                continue;
                            }
                            getHostDetails(host, key);
                            onMoveUpDestroy(key, false, true);
                            int logonDeviceForVideo = PT_LogonController.getInstance().logonDeviceForVideo(getActivity().getApplication(), channel);
                            fdMaps.put(channel, logonDeviceForVideo);
                            if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                                toPort();
                            } else {
                                toLand();
                            }
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            onClickStartPlay(key, host, channel, videoPlayView.getShowScreenSurfaceView(key), 1, decoderType);
                        }
                        // Processing ends after the first matching query, whether or not playback
                        // started.
                        return;
                    }
                }
                PtHostDetail ptHostDetail = null;
                Iterator<Integer> keys2 = queryHostDetailsFds.keySet().iterator();
                while (keys2.hasNext()) {
                    Integer key = keys2.next();
                    ptHostDetail = queryHostDetailsFds.get(key);
                    int queryHostDetailFd = ptHostDetail.queryHostDetailFd;
                    // A platform host query only updates the Host's authority, from the details'
                    // authority.
                    if (queryHostDetailFd == fd) {
                        if (buf == null || buf.equals("")) {
                            L.e("buf == null || buf.equals('')");
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(buf);
                        if (jsonObject.has("ret") && jsonObject.getInt("ret") == 0) {

                            JSONObject detailsObject = jsonObject.getJSONObject("content");
                            PT_DeviceDetails details = PT_DeviceDetailsFormatUtils.formatDetailsFromJson(detailsObject);
                            ptHostDetail.host.setAuthority(details.getAuthority());
                        }
                        continue;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void MainNotifyFun(int fd, int fun, String msg, int nLen, Object pUserData) {
        // SDK notifications identify the window by player fd, or by talk fd for codes 17 and 18.
        switch (fun) {

            // Play failure (14) and no video signal (21) mark the window not playing and show
            // state 3 with the reason.
            case 14://播放失败
                PlayStatus palyStatus = getPlayStatus(fd);
                if (palyStatus != null) {
                    palyStatus.setPlay(false);
                    videoPlayView.setPlayStatus(palyStatus.getIndex(), 3, getResources().getString(R.string.device_videoplay_play_video_failed));
                }
                break;
            case 21://无视频信号
                PlayStatus palyStatus1 = getPlayStatus(fd);
                if (palyStatus1 != null) {
                    palyStatus1.setPlay(false);
                    videoPlayView.setPlayStatus(palyStatus1.getIndex(), 3, getResources().getString(R.string.device_videoplay_no_video_signal));
                }
                break;
            // Play success (40): the window is marked playing and the flow timer restarted. On the
            // selected window any talk or recording is stopped, the definition set, sound opened
            // and the toolbar enabled. A background window only has its sound flag set, so sound
            // returns when it is selected.
            case 40://播放成功
                //定时刷新流量
                PlayStatus palyStatus2 = getPlayStatus(fd);
                if (palyStatus2 != null) {
                    palyStatus2.setPlay(true);
                    videoPlayView.setPlayStatus(palyStatus2.getIndex(), 2, "");
                    setFlowValue();
                    //在当前屏幕
                    if (palyStatus2.getIndex() == videoPlayView.getCurScreenIndex()) {
                        //对讲打开时，停止对讲
                        if (palyStatus2.isTalk()) {
                            sdkStopTalk(palyStatus2.getTalkFd());
                            talkFd = -1;
                            palyStatus2.setTalk(false);
                            palyStatus2.setTalkFd(talkFd);
                        }
                        //正在录像
                        if (palyStatus2.isRecordStatus()) {
                            stopRecord(palyStatus2.getIndex());
                        }

                        int stream = palyStatus2.getStreamType();
                        videoPlayView.setDefinitionImg(stream, palyStatus2);
                        this.onClickSound(true, videoPlayView.getCurScreenIndex());
                        videoPlayView.setCatchPictureStatus(1);
                        videoPlayView.setColorStatus(1);
                        videoPlayView.setPTZStatus(1);
                        videoPlayView.setRecordClickalbe(1);
                        if (talkFd == -1) {
                            videoPlayView.setTalkStatus(1);
                        }
                        videoPlayView.setAlarmOutputStatus(1);
                        videoPlayView.videoPlayDefinitionClickable(true);
                    } else {
                        palyStatus2.setOpenSound(true);
                    }
                }
                break;
            // Decoder init failure (53, 54): the window is stopped keeping its entry, then started
            // again through onClickStartPlay with software decoding (1).
            case 53:
            case 54://解码初始化失败
                PlayStatus palyStatus3 = getPlayStatus(fd);
                if (palyStatus3 == null) {
                    L.e("palyStatus == null");
                    return;
                }
                palyStatus3.setDecoderType(1);//软件解码
                int index = palyStatus3.getIndex();
                Host host = palyStatus3.getHost();
                Channel channel = palyStatus3.getChannel();
                int streamType = palyStatus3.getStreamType();
                SurfaceView surface = palyStatus3.getSurface();
                //停止播放
                onMoveUpDestroy(palyStatus3.getIndex(), true, false);
                //开始播放
                onClickStartPlay(index, host, channel,
                        surface, streamType, 1);
                break;
            // Talk connected (17): the 10-second fail timer is cancelled. Smart cameras in
            // TALK_MODEL 0 show the hold-to-talk view, portrait or horizontal by screen shape;
            // other models unlock the bottom bar. Other devices enable talk at once.
            case 17://对讲成功
                if (closeCircleProgressBarTimer != null) {//关闭计时器
                    closeCircleProgressBarTimer.cancel();
                    closeCircleProgressBarTimer = null;
                }
                videoPlayView.circleProgressBarView.hideProgressBar();//隐藏等待动画
                PlayStatus playStatus = getPlayStatusByTalkFd(fd);
                if (playStatus != null) {//判断是否开启对讲
                    if (playStatus.getHost().getiDevTypeId() == DevType.SmartCamera.getValue()) {
                        if (UIMacro.TALK_MODEL == 0) {
                            if (ScreenUtils.getScreenHeight(context) > ScreenUtils.getScreenWidth(context)) {
                                videoPlayView.showTianTalkView(true);
                            } else {
                                videoPlayView.showHorTianTalk();
                            }
                        } else {
                            videoPlayView.setBottomClick(true);
                        }
                        BusinessController.getInstance().sdkTalkControl(talkFd, UIMacro.TALK_MODEL, 1);

                    } else {
                        BusinessController.getInstance().sdkTalkControl(talkFd, 1, 1);
                        videoPlayView.setTalkEnable(true);
                    }
                }
                break;
            case 22://连接数已满
                T.showShort(context, getResources().getString(R.string.device_remoteplay_connect_full));
                break;
            // Talk failed (18): talk state is reset, and the failing window's sound is restored
            // according to its own flag.
            case 18://对讲失败

                if (closeCircleProgressBarTimer != null) {//关闭计时器
                    closeCircleProgressBarTimer.cancel();
                    closeCircleProgressBarTimer = null;
                }

                T.showShort(context, getResources().getString(R.string.device_videoplay_talk_failed));
                startTalkFailed();
                videoPlayView.setTalkEnable(true);
                PlayStatus playStatus1 = getPlayStatusByTalkFd(fd);
                if (playStatus1 != null) {
                    onClickSound(playStatus1.isOpenSound(), playStatus1.getIndex());
                }
                videoPlayView.setBottomClick(true);
                videoPlayView.circleProgressBarView.hideProgressBar();
                break;
            // Low privilege (44): warns once and blocks PTZ commands until a stop clears the flag.
            case 44://权限低
                if (!isHaveHigherLevelUser) {
                    T.showShort(context, getResources().getString(R.string.device_videoplay_ptz_lower));//没有更高权限
                    isHaveHigherLevelUser = true;
                }
                break;
            //帧丢失
            case 58:
                PlayStatus playStatus3 = getPlayStatus(fd);
                if (playStatus3 == null) {
                    L.e("playStatus == null");
                    return;
                }
                showLostFrametTip(playStatus3);
                break;

            case 59://解码缓冲区满
                showDecodeBufFullTip();
                break;
            default:
                break;
        }
    }

    private void showLostFrametTip(PlayStatus failedPlayStatus) {
        if (failedPlayStatus == null) {
            L.e("palyStatus == null");
            return;
        }
        // Shares the 60-second throttle and message choice with netWorkUse, so at most one network
        // warning appears per minute.
        currentToastTime = Calendar.getInstance().getTimeInMillis();
        if (Math.abs(currentToastTime - lastToastTime) > 60000 || lastToastTime == 0) {
            if (oneScreenStreamType == 0)
                T.showShort(context, getResources().getString(R.string.video_net_is_bad));
            else if (playStatusMap.size() == 1)
                T.showShort(context, getResources().getString(R.string.video_net_is_bad_one_screen));
            else
                T.showShort(context, getResources().getString(R.string.video_net_is_bad_please_ck));
            lastToastTime = currentToastTime;
        }
    }

    private void showDecodeBufFullTip() {

        // Separate 60-second throttle. The first call always shows, because the stored time starts
        // at 0.
        long curTime = System.currentTimeMillis();

        if (curTime - lastBufFullTipTime >= 60000) {
            lastBufFullTipTime = curTime;
            if (oneScreenStreamType == 0) {
                T.showShort(context, getResources().getString(R.string.video_decodebuf_full));
            } else if (oneScreenStreamType == 1 && videoPlayView.getScreenCount() > 1 && playStatusMap.size() > 1) {
                T.showShort(context, getResources().getString(R.string.video_decodebuf_full_one_screen));
            } else {
                T.showShort(context, getResources().getString(R.string.video_decodebuf_full_please_ck));
            }
        }
    }

    //定时刷新流量
    private void setFlowValue() {

        // Restarting replaces any running flow timer. The first message is posted immediately,
        // then one every 2 seconds; MyHandler reads each player's receive rate.
        if (timerFlow != null) {
            timerFlow.cancel();
            timerFlow = null;
            timerFlow = new Timer();
        } else {
            timerFlow = new Timer();
        }
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                msg.what = HANDLE_GET_FLOW;
                handler.sendMessage(msg);
            }
        };
        timerFlow.schedule(timerTask, 0, 2000);
    }

    @Override
    public void onClickHardwareDecode(int index, SurfaceView surfaceView, boolean isOpen) {
        Host host = null;
        Channel channel = null;
        int type = 0;
        // isOpen means hardware, so it maps to 0; off maps to 1.
        if (isOpen) {
            type = 0;
        } else {
            type = 1;
        }
        PlayStatus palyStatus = playStatusMap.get(index);
        if (palyStatus != null) {
            host = palyStatus.getHost();
            channel = palyStatus.getChannel();
        }
        if (host != null && channel != null) {
            // Playback restarts only when the new value differs from the current decoder type.
            // Otherwise nothing changes.
            if (type != palyStatus.getDecoderType()) {
                // The SDK player is stopped directly, and startPlay reuses the same status entry
                // before the new decoder type is stored on it.
                sdkRealplayStop(palyStatus.getPlayFd(), false);
                startPlay(palyStatus.getIndex(), palyStatus.getHost(), palyStatus.getChannel(),
                        palyStatus.getSurface(), palyStatus.getStreamType(), type);
                palyStatus.setDecoderType(type);
            }
        }
    }

    @Override
    public void getVideoParam(int index) {

        PlayStatus playStatus = playStatusMap.get(index);
        // getVideoParamFlag allows only one read at a time. It is set once the task is created and
        // cleared by the reply in MessageNotify.
        if (getVideoParamFlag)
            return;
        if (playStatus == null) {
            L.e("playStatus == null");
            return;
        }
        Channel channel = playStatus.getChannel();
        if (channel == null) {
            L.e("channel == null");
            return;
        }
        // An earlier read task is stopped first. Builds 5 and 6 use the channel's fd from fdMaps,
        // others the host's SDK logon, and the channel is 1-based.
        if (videoParamGettingfd != -1) {
            BusinessController.getInstance().stopTask(videoParamGettingfd);
            videoParamGettingfd = -1;
        }
        VideoParam videoParam = new VideoParam();
        Host host = playStatus.getHost();
        if (host == null) {
            L.e("host == null");
            return;
        }
        int logonFd;
        if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6) {
            logonFd = fdMaps.get(playStatus.getChannel());
        } else {
            logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
        }


        if (logonFd == -1) {
            L.e("logonFd == -1");
            return;
        }
        videoParamGettingfd = BusinessController.getInstance().sdkGetConfigEx(logonFd, channel.getiNum() + 1, SDKMacro.GET_VIDEO_PARA, videoParam, messageCallBack);
        videoPlayView.setVideoParamCircleProgressBarViews(true);
        if (videoParamGettingfd == -1) {
            videoPlayView.setVideoParamCircleProgressBarViews(false);
            T.showLong(context, getString(R.string.device_vodeoplay_videoparamget_fail));
        } else {
            getVideoParamFlag = true;
            int videoParamfd = BusinessController.getInstance().startTask(videoParamGettingfd);
            if (videoParamfd != 0) {
                L.e("videoParamfd != 0");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Every window is stopped, removing its entry unless a reconnect-all is running. Then the
		// playback timers and pending SDK tasks are stopped, the capture sound released, the
		// share-type request cancelled and the upload queue stopped.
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

		releasePlayer();

		NetWorkServer.getInstance().cancelBySign(cancelObject);

		if (queue != null) {
			queue.stop();
		}

	}

	@Override
	public void toLand() {
		MobclickAgent.onEvent(context, "android_rotate_btn_2land",ViewMap.view(MfrmVideoPlayController.class));
		// Landscape layout: the window goes fullscreen. The share and favourite dialogs are
		// dismissed, and their text fields lose focus and input type, so the keyboard does not
		// remain over the video.
		videoPlayView.setHorView();
		videoPlayView.toLand();
		videoPlayView.hideTalkTypeView();
		videoPlayView.hideCutButtom();
		
		videoPlayView.setChannelListLayoutMargin(false);
		
		toggleFullscreen(true);

		if(shareAlertDialog != null){
			shareAlertDialog.dismiss();
		}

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
		
		// The video-parameter and alarm-output panels are landscape-only. Clearing their flags
		// stops onClickScreenView from reopening them in portrait.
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
		// True when the window's player fd is not -1.
		int playFd = getPlayFd(index);
		if(playFd == -1){
			L.e("playFd == -1");
			return false;
		}
		return true;
	
	}

	@Override
	public void setPTZIsOpen(boolean flag){
		// While the PTZ panel is open, sendPtzCmd is set 100 ms after opening and then every 200
		// ms. This limits moves to about five per second. Closing only cancels the timer.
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

	/**
	 * Cancels a pending return to sensor orientation.
	 */
	public void cancelTimer (){
		if (changeOrientationTimer != null){
			changeOrientationTimer.cancel();
			changeOrientationTimer = null;
		}
	}

	/** 关闭所有画面后，播放所选设备的在线通道 */
	@Override
	public void onMoveUpHostName(final Host host) {
		// All windows are stopped, then the host's online channels fill the screens. In
		// single-screen mode playback starts at the selected window index; in multi-screen mode it
		// starts at window 0.
		for(int i=0; i<16; i++){
			onMoveUpDestroy(i, false, true);
		}
		int index = 0;
		if(videoPlayView.getScreenCount() == 1){
			index = videoPlayView.getCurSelectScreenNum();
		}
		int screenNum = videoPlayView.getScreenCount();

		if(videoPlayView.isPtzOpen()) {
			videoPlayView.closePTZ();
		}
		videoPlayView.closeZoom();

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


		// The first screenNum online channels in list order are taken and sorted. One screen with
		// one channel uses oneScreenStreamType; otherwise channel i plays on window index + i on
		// the sub stream.
		int size;
		if(channels != null && channels.size() >= 1){
			List<Channel> shouldLinkChannels = new ArrayList<>();
			for (int i = 0; i < host.getChannels().size(); i++) {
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
			
			// Total pages are the online channels divided by the screen count, rounding up; for
			// example, 10 channels on 4 screens give 3. The page buttons appear only when more
			// channels exist than fit on page 1.
			size = allShouldLinkChannels.size();
			if(size%screenNum == 0){
				allPlayCount = size/screenNum;
			}else{
				allPlayCount = size/screenNum + 1;
			}
			allPlayNowPage = 1;
			
			if(allPlayNowPage * videoPlayView.getScreenCount() < allShouldLinkChannels.size()){
				showCutButton();
			}
		}else {
			L.e("channels == null && channels.size() < 1");
		}

	}

	/**
	 * Portrait and landscape have separate page controls. The progress view is hidden 5 seconds
	 * later on the calling thread's looper.
	 */
	private void showCutButton(){
		if(ScreenUtils.getScreenWidth(context)  < ScreenUtils.getScreenHeight(context)){
			
			videoPlayView.showCutButton();
			videoPlayView.updateCutVideoPlayPop(allPlayNowPage, allPlayCount);
		}else{
			videoPlayView.showHorCutButton();
			videoPlayView.updateHorCutVideoPlayPop(allPlayNowPage, allPlayCount);
		}
		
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
		// Mode 4 makes onResumeEx keep the current orientation when the list closes.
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
		// Single screen disconnects only the selected window. Multi-screen disconnects every
		// visible window that has a status, each being removed from the map.
		int presentScreenNum = videoPlayView.getScreenCount();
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
		// The mode is set first, even when the list turns out empty.
		FROM_WHERE_SWITCH = from;
		
		if(ptChannels == null){
			ptChannels = new ArrayList<Channel>();
		}
		if(list != null && list.size() > 0){
			selectDeviceNumber = list.size();
			// One device with the selected window playing: the matching ptChannels entry, found by
			// id and list index, is replaced in place by a channel built from the device caption
			// and object id, at the same position. Without a playing window the new channel is
			// appended; for example, with 3 entries it gets index 3.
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
							return;
						}
					}
				}else{
					PT_Device item =  list.get(0);
					Channel channel = new Channel();
					channel.setStrCaption(item.getCaption());
					channel.setStrId(item.getObjId());
					channel.setIndex(ptChannels.size());
					selectDeviceIndex = ptChannels.size();
					ptChannels.add(selectDeviceIndex, channel);
				}
			
			}else{ // 选择了多个设备，格式化为通道列表
				ptChannels.clear();
				ptChannels = PT_LogonFormatUtils.formatDevices(list);
			}
		}else{
			selectDeviceNumber = 0;
			L.e("list == null");
		}
	}

	@Override
	public boolean getPTZAuth(int index) {
		boolean ptzAurhority = false;
		// Indexes above 16 or below 0 give no authority.
		if ( playStatusMap == null || index < 0 || index > 16 ){
			return ptzAurhority;
		}

		PlayStatus value = playStatusMap.get(index);
		if (value!=null) {
			// Builds 5 and 6 ask PT_AuthUtils with argument 5. Others allow PTZ when the channel's
			// PTZ authority is 1 or the device is an IP camera. A refusal shows a toast.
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

	/**
	 * Starts talk on a playing window. Type 2 in non-platform builds talks on the channel's
	 * number; every other case passes -1 for device-level talk.
	 */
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

		if (type == 2 && BuildConfig.app_version_type != 5 &&
				BuildConfig.app_version_type != 6) {
			channelNum = channel.getiNum();
		}
		
		// TALK_MODEL is a shared static that MainNotifyFun and the hold-to-talk handlers read. It
		// is 0 for smart cameras when TDLinkIntercomUtil reports false, and 1 otherwise.
		if(host.getiDevTypeId() == DevType.SmartCamera.getValue() && !TDLinkIntercomUtil.getIntercomType(context)){
			UIMacro.TALK_MODEL = 0;
		}else{
			UIMacro.TALK_MODEL = 1;
		}
		// The talk button stays disabled for 5 seconds to prevent repeated starts.
		videoPlayView.setTalkEnable(false);
		setTalkEnableTimer();
		talkFd = sdkStartTalk(logonFd, channelNum, host);
		playStatus.setTalkFd(talkFd);
		this.soundState = isOpenSound;

		// Only a talk fd above 0 counts as started. The audio goes to communication mode with the
		// speaker on, and every playing window's sound is closed; the sound button shows the
		// result of the last close.
		if (talkFd > 0) {
			L.e("talkFd > 0");
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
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
			// On failure audio returns to normal mode, the earlier sound state is restored on this
			// window, and the talk button goes back to idle.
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
		// Type 2 needs the channel's front-talk authority. Type 1 needs the device to allow talk
		// and the channel's talk authority. Any other type goes straight to startTalkSDK.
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

    /**
     * Runs timer and SDK results on the thread that created it in onCreateViewFunc, so view
     * updates happen there.
     */
    private class MyHandler extends Handler{
		@Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Applies the polled channel states. Page counts are recomputed once per host, while
			// the page popup and its spinner are visible: online channels divided by screens,
			// rounding up, so 7 channels on 4 screens give 2.
			if (msg.what == HANDLE_GET_CHANNEL_STATUS) {
				L.i("msg.what == HANDLE_GET_CHANNEL_STATUS");
				ChannelStatus channelStatus = (ChannelStatus) msg.obj;
				setChannelStatus(channelStatus);

				if (!currentHost.getStrId().equals(tempHostByLeftRigthId) && videoPlayView.isShowCutVideoView() && videoPlayView.isShowCircleProgressBarView()) {
					tempHostByLeftRigthId = currentHost.getStrId();

					// 所有可以播放的通道
					List<Channel> allShouldLinkChannels = new ArrayList<Channel>();
					List<Channel> channels = currentHost.getChannels();
					for (int i=0; i < channels.size(); i++) {
						Channel midChannel = channels.get(i);
						if (midChannel != null && midChannel.getStatus() == 1) {
							allShouldLinkChannels.add(midChannel);
						}
					}

					if (allShouldLinkChannels.size() == 0) {
						videoPlayView.hideCutButtom();
						return;
					} else {
						int screenNum = videoPlayView.getScreenCount();

						// 获得可以播放的通道的时候就去计算总页数
						if (allShouldLinkChannels.size() != 0 && allShouldLinkChannels.size() % screenNum != 0) {
							allPlayCount = allShouldLinkChannels.size() / screenNum + 1;
						}else {
							allPlayCount = allShouldLinkChannels.size() / screenNum;
						}
						allPlayNowPage = 1;
						if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                            videoPlayView.updateCutVideoPlayPop(allPlayNowPage, allPlayCount);
						}else {
                            videoPlayView.updateHorCutVideoPlayPop(allPlayNowPage, allPlayCount);
						}
                        videoPlayView.hideCircleProgressBarView();
					}
				}

				refreshCurHostChannelState();
			} else if (msg.what == HANDLE_GET_FLOW) {// 流量
				// For each window with a player fd the receive rate is read. Network quality is
				// tracked only when PHONE_NET_STATE is nonzero and the window plays. The rate
				// shows in whole KB/s; for example, 153600 bytes/s shows "150KB/s".
				Iterator<Integer> iterator = playStatusMap.keySet().iterator();
				while (iterator.hasNext()) {
					int key =iterator.next();
					PlayStatus value = playStatusMap.get(key);
					if (value != null) {
						int playfd = value.getPlayFd();
						if (playfd != -1) {
							int bytes = BusinessJNIAPI.GetInstance().buss_sdk_realplay_get_rx_bytes_per_sec(playfd);
							if (bytes != -1) {
								if (0 != UIMacro.PHONE_NET_STATE) {
									//only when play , network use count
									if (value.isPlay()) {
										//current use count bytes unit
										netWorkUse(value, bytes);
									}
								}
								videoPlayView.showFlow(value.getIndex(), bytes/1024 + "KB/s");

							}
						}

					}

				}
			} else if (msg.what == HANDLE_INIT_DEFAULT_HOST_CHANNEL) {

				// Online flags are refreshed first. The current host is kept if it still exists;
				// otherwise the first online host is selected.
				updateHost();
				if (null != hosts && hosts.size() > 0) {
					// 当前主机仍存在则初始化当前主机，否则初始化第一个在线主机
					if (currentHost != null && isHasThisHost(currentHost.getStrId())) {
						videoPlayView.initDefaultHostChannel(currentHost, false);
					} else {
						for (int i = 0; i < hosts.size(); i++) {
							Host midHost = hosts.get(i);
							if (midHost.getIsOnline() == 1) {// 在线
								videoPlayView.initDefaultHostChannel(midHost, false);
								return;
							}
						}
					}
				} else {
					L.e("HANDLE_INIT_DEFAULT_HOST_CHANNEL hosts == null || hosts.size() <= 0");
				}

			} else if (msg.what == HANDLE_OPEN_SOUND) {// 连接成功后打开声音
				int index = msg.arg1;
				onClickSound(true, index);
			} else if (msg.what == HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL) {// 播放网络错误
				videoPlayView.circleProgressBarView.hideProgressBar();
				if (msg.arg1 == 47) {
					T.showShort(context, getResources().getString(R.string.device_state_password_error));
				} else if (msg.arg1 == 48) {
					T.showShort(context, getResources().getString(R.string.device_state_locked));
				} else {
					if (null == priviewHost) {
						T.showShort(context, getResources().getString(R.string.device_notonline));
						L.e("HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL priviewHost == null");
						return;
					} else {
						if (priviewHost.getChannels().size() <= 0) {
							L.e("HANDLE_INIT_DEFAULT_PRIVIEW_HOST_CHANNEL priviewHost.getChannels().size() <= 0");
							return;
						} else {
							Channel channel = priviewHost.getChannels().get(0);
							videoPlayView.initDefaultHostChannel(priviewHost, false);
							if (videoPlayView.getScreenCount() != 1) {
								onClickStartPlay(0, priviewHost, channel, videoPlayView.getShowScreenSurfaceView(0), 1, decoderType);
							} else {
								if (videoPlayView.getScreenCount() != -1) {
									onClickStartPlay(videoPlayView.getCurScreenIndex(), priviewHost, channel, videoPlayView.getShowScreenSurfaceView(videoPlayView.getCurScreenIndex()), 1, decoderType);
								}
							}
							FROM_WHERE_SWITCH = -1;
						}
					}
				}
			} else if (msg.what == HANDLE_REST_CONNECT_HOST_CHANNEL) {
				// Restarts windows remembered from the pause only when hosts is non-empty, then
				// returns to normal mode.
				L.i("msg.what == HANDLE_REST_CONNECT_HOST_CHANNEL");
				/***********************************************开始播放全部视频*******************************************************/
				if (null != hosts && hosts.size() > 0) {
					resetStartPlayAllVideo();
					FROM_WHERE_SWITCH = -1;
				} else {
					L.e("HANDLE_INIT_DEFAULT_HOST_CHANNEL hosts == null || hosts.size() <= 0");
				}
			} else if (msg.what == HANDLE_REST_CONNECT_PT_CHANNEL) {
				resetPtStartPlayAllVideo();
			} else if (msg.what == HANDLE_CLEAR_HOST_CHANNEL) {
				L.i("msg.what == HANDLE_CLEAR_HOST_CHANNEL");
				// 清空控制栏界面
				videoPlayView.clearHostInfo();
			} else if (msg.what == 100) {// 主机上线
				if (isCurShow) {
					Host host =  (Host) msg.obj;
					resetStartPlayVideo(host);
				}
			} else if (msg.what == HANDLE_SET_TALK_ENABLE) {
				videoPlayView.setTalkEnable(true);
			} else if (msg.what == 101)	{// 主机下线
				Host host = (Host) msg.obj;
				if (videoPlayView.getScreenCount() == 1) {
					PlayStatus value = playStatusMap.get(videoPlayView.getCurScreenIndex());
					if (value != null&& value.getHost().getStrId().equals(host.getStrId()) ) {
						resetViewBtnStatus(videoPlayView.getCurScreenIndex());
					}
				} else {
					for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
						PlayStatus value = playStatusMap.get(i);
						if (value != null&& value.getHost().getStrId().equals(host.getStrId()) ) {
							resetViewBtnStatus(value.getIndex());
						}
					}
				}


			} else if (msg.what == 200) {
				String hostId = (String) msg.obj;
				clearPlayStatusMapByHostId(hostId);
			} else if (msg.what == HANDLE_CLOSE_CIRCLE) {// 对讲失败
                if (closeCircleProgressBarTimer != null) {
                    closeCircleProgressBarTimer.cancel();
                    closeCircleProgressBarTimer=null;
                }
				T.showShort(context, getResources().getString(R.string.device_videoplay_talk_failed));
				startTalkFailed();
				videoPlayView.setTalkEnable(true);
				videoPlayView.setBottomClick(true);
				videoPlayView.circleProgressBarView.hideProgressBar();
			} else if (msg.what == STOP_VIDEO_PLAY) {// 停止该主机的所有播放
				Host host = (Host) msg.obj;
				if (null != host) {
					for (int i = 0; i < videoPlayView.getScreenCount(); i++) {
						PlayStatus value = playStatusMap.get(i);
						if (value != null) {
							if (value.getHost().getStrId().equals(host.getStrId())) {
								if (value.getPlayFd() != -1) {
									int ret = sdkRealplayStop(value.getPlayFd(), false);
									if (ret != 0) {
										L.e("sdkRealplayStop failed");
									}
									value.setPlayFd(-1);
									value.setPlay(false);
								}
							}
						}
					}
				}

			}
		};
	}
}
