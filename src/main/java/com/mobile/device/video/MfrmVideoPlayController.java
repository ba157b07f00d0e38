package com.mobile.device.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.base.MyPreferences;
import com.mobile.common.base.NetWorkServer;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.AlarmOutMsg;
import com.mobile.common.util.AppVersionInfoUtils;
import com.mobile.common.util.HwDecoderUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.util.ShareSaveUtil;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.vo.RecodeFile;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.pt.po.PTUser;
import com.mobile.pt.utils.PT_LoginUtils;
import com.mobile.pt.videoplay.PT_MfrmVideoPlay;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class MfrmVideoPlayController extends BaseFragmentController implements MfrmVideoPlay.MfrmVideoPlayDelegate, OnResponseListener<String> {

    public static final int AREA_CHINA = 1;
    public static final int AREA_INTRANET = 0;
    private static final int DEVICE_STATUS_START = 0;
    private static final int DEVICE_STATUS_UPDATE = 3000;
    private static final int GETTING_AUTHORITY = -1;
    private static final int GET_CHANNEL_STATUS_TIMES = 20000;
    private static final int GET_FLOW_STATUS_TIMES = 1000;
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
    private static final int PTZ_CMD_CALL_CRUISE = 121;
    private static final int PTZ_CMD_STOP_CRUISE = 123;
    private static final int START_GET_CHANNEL_STATUS_TIMES = 0;
    private static final int STOP_VIDEO_PLAY = 11;
    private static final int SWITCH_FROM_ONPAUSE = 3;
    private static final int WHAT_SHARE = 201;
    private static final int isFormVideoPlay = 1;
    private static String GET_LAST_HOST_STATUS_JSON = "Get";

    private static MfrmVideoPlayController instance;
    private final int TIMER = 2000;
    private final int PTZ_SPEED = 2;
    private final int OPEN_TALK_ENABLE_TIME = 5000;
    private final int PUBLIC_SHARE_DATA = 202;
    private final String SHARE_KEY = "REPLACE_WITH_KEY";
    /**
     * -1 means no task is open; the other fd fields use the same marker, as getHostDetails checks.
     */
    private int talkFd = -1;
    private Host currentHost;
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
     * Concurrent map because entries are removed while iterating in onResumeEx and
     * resetplayStatusMap.
     */
    private Map<Integer, PlayStatus> playStatusMap = new ConcurrentHashMap<Integer, PlayStatus>();
    private Timer timer;
    //播放按钮不可点击状态
    private final static int BUTTEN_UNABLE = 0;
    private final static int BUTTEN_ABLE = 1;
    private final static int BUTTEN_USED = 2;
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
    private int[] videoResoRatios = new int[]{2, 3, 4, 9, 10, 12};
    private int[] videoFrameRates = new int[]{10, 15, 20, 25, 30};
    private int[] videoCodeRates = new int[]{64, 128, 256, 512, 1024, 2048};
    private int resetConnectCount = 0;
    private int FROM_WHERE_SWITCH = -1;
    private List<Channel> ptChannels = null;
    private int shareTypePosition = -1;
    private int allPlayNowPage = 0;
    private int allPlayCount = 0;
    private boolean isConnectAll = false;
    private int oneScreenStreamType = 1;
    private int getAlarmOutputFd = -1;
    private int setAlarmOutputFd = -1;
    private int setCruiseFd = -1;
    private int setAlarmOutputPosition = -1;
    private int getAlarmOutputOrientation = -1;
    private int beforeScreenIndexId = -1;
    private int decoderType = 1;
    private long lastToastTime = 0L;
    private long currentToastTime = 0L;
    private long lastBufFullTipTime = 0L;
    private boolean isHasOnClickVideoScreen = false;

    /**
     * Lazy creation with no locking, so the single instance holds only if every caller is on the
     * same thread.
     */
    public static MfrmVideoPlayController getInstance() {
        if (instance == null) {
            instance = new MfrmVideoPlayController();
        }
        return instance;
    }

    class PtChannelDetail {
        public int queryDetailFd;
        public Channel channel;
        public int screenIndex;
    }

    class PtHostDetail {
        public int queryHostDetailFd;
        public Host host;
    }

    private List<Host> hosts = new ArrayList<Host>();

    private Map<Channel, Integer> fdMaps = new HashMap<Channel, Integer>();
    private Map<Integer, PtChannelDetail> queryDetailsFds = new HashMap<Integer, PtChannelDetail>();
    //存放屏幕索引对应的主机详情查询任务
    private Map<Integer, PtHostDetail> queryHostDetailsFds = new HashMap<Integer, PtHostDetail>();

    private GridView gridview;
    private DialogShareTypeGridViewAdapter adapter;
    private RequestQueue queue;

    /**
     * One static cancel sign for every share type request, so they can all be cancelled together
     * through it.
     */
    private static Object cancelObject = new Object();

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        queue = NoHttp.newRequestQueue();
        View view;
        // Version types 5 and 6 inflate the PT layout and load the logged-in user. Other builds
        // leave user null.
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
        BusinessController.getInstance().setMainNotifyListener(this);
        // Keeps the screen on while this page plays video.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Any earlier player is released before a new one is created, so recreating the view does
        // not leave a second MediaPlayer open.
        releasePlayer();
        mediaAudioPlayer = MediaPlayer.create(getActivity(), R.raw.zhuatu);
        handler = new MyHandler();
        // handler must exist before it is passed to LogonController.
        LogonController.getInstance().setHandler(handler);
        isCurShow = true;
        getShareTypeData();//获取分享的类型信息
        // Pan mode keeps the focused input visible when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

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
        String getPublicTypeUrl = AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/getShareTypeList";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> requestShare = new StringRequest(getPublicTypeUrl);
        requestShare.setCancelSign(cancelObject);
        netWork.add(PUBLIC_SHARE_DATA, requestShare, this);
    }

    @Override
    public void continueGuide(boolean isFinish) {
        if (isFinish) {
            // 横屏
            changeOrientationSet();
        }
        // helpImgState starts at 2 and goes up one per call, so guide pages 2, 3 and 4 show in
        // that order. Any other value adds no image. Only page 4 passes true to addGuide.
        switch (helpImgState) {
            case 2:
                // 1/3处
                if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                    // Guide anchors are fractions of the screen. For example, on 1080×1920 this
                    // page sits at x 360, y 960, and pages 3 and 4 at y 1536.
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
        MobclickAgent.onPageStart("\u5b9e\u65f6\u9884\u89c8");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u5b9e\u65f6\u9884\u89c8");
        MobclickAgent.onPause(context);
    }

    private String tempHostByLeftRigthId;

    public void onResumeEx() {
        // 获取本地设备数据
        getDeviceListDate();
        // The decoder type is read again on every resume, so a changed decoder setting applies on
        // return.
        decoderType = HwDecoderUtils.getCurrentDecoderType(context);
        isCurShow = true;
        if (AreaUtils.isCN()) {
            videoPlayView.setAreaView(true);
            videoPlayView.showStreamText(true);
        } else {
            videoPlayView.setAreaView(false);
            videoPlayView.showStreamText(false);
        }
        // Registered again on each resume so this controller receives main notifications after
        // coming back.
        BusinessController.getInstance().setMainNotifyListener(
                this);
        // 强制切换为竖屏
        if (!MyPreferences.activityIsGuided(context,
                MfrmVideoPlayController.this.getClass().getName())) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // When FROM_WHERE_SWITCH is 4 or 22, the orientation is left as it is here. Otherwise it
        // is chosen from the screen width compared with getStatusHeight.
        if (FROM_WHERE_SWITCH != 4 && FROM_WHERE_SWITCH != 22) {
            if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getStatusHeight(context)) {
                toLand();
            } else {
                toPort();
            }
        }
        videoPlayView.setDisConnectAndReconnectImg(false);
        switch (FROM_WHERE_SWITCH) {
            case -1:
                initDefaultHostChannelTimer();
                break;
            case 0:// 报警信息
                if (videoPlayView != null) {
                    int index = videoPlayView.getCurScreenIndex();
                    // -1 means no window is selected, so the alarm video is started only into an
                    // existing window.
                    if (index > -1) {
                        // 移除视频
                        onMoveUpDestroy(index, false, true);
                        startPlayFromAlarmUI(index);
                    }
                }
                break;
            case 1: {
                videoPlayView.circleProgressBarView.showProgressBar();
                // This local map shadows the field. BusinessControllerEx gets a new empty map
                // sized by the screen count, and the field is left untouched.
                Map<Integer, PlayStatus> playStatusMap = new HashMap<Integer, PlayStatus>();
                BusinessControllerEx.getInstance().setPlayStatusMap(playStatusMap, AppVersionInfoUtils.getScreenNum(context));
                // All 16 window indexes are destroyed, whatever the current layout, so no window
                // keeps an earlier stream before the defaults load.
                for (int i = 0; i < 16; i++) {
                    onMoveUpDestroy(i, false, true);
                }
                initDefaultHostChannelTimer();
                break;
            }
            case SWITCH_FROM_ONPAUSE: {
                // A screen narrower than it is tall goes to portrait. For example, 1080 wide and
                // 1920 high gives toPort.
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
                    // Resetting to -1 before leaving the switch makes the next onResumeEx take the
                    // default-loading path. The remaining restore steps need at least one host.
                    FROM_WHERE_SWITCH = -1;
                    break;
                }
                onClickScreenView(videoPlayView.getCurScreenIndex());//选中当前屏幕
                // playStatusMap is a ConcurrentHashMap here (the local map in case 1 is out of
                // scope), so removing entries inside this key loop throws no
                // ConcurrentModificationException; the iterator may or may not still yield keys
                // removed during the walk.
                if (null != playStatusMap && playStatusMap.size() > 0) {
                    Set<Integer> keys = playStatusMap.keySet();
                    Iterator<Integer> it = keys.iterator();
                    while (it.hasNext()) {
                        Integer i = it.next();
                        PlayStatus play = playStatusMap.get(i);
                        // An entry whose host strId no longer matches a loaded host is dropped, so
                        // only windows of devices that still exist are restored.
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
                                // Only windows inside the current layout get their channel marked
                                // for reconnection. Restored indexes beyond the screen count keep
                                // only their status text.
                                if (play.getIndex() < videoPlayView.getScreenCount()) {
                                    videoPlayView.setChannelViewState(play.getHost(), play.getChannel().getiNum(), true);//重新连接
                                }
                            }
                        }
                    }
                    // Cleared before the restart timer so the restored windows start from a state
                    // with no click recorded.
                    isHasOnClickVideoScreen = false;
                    // After pruning the map may be empty; then the pause-restore path is abandoned
                    // and the default host and channel are loaded instead, as on a first entry.
                    if (null != playStatusMap && playStatusMap.size() > 0) {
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
        changeOrientationSet();
        videoPlayView.checkDeviceIsExsist(hosts);
    }


    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        if (what == WHAT_SHARE) {
            try {
                JSONObject jsonObject = new JSONObject(response.get());
                // Only ret 0 stores the chosen share type position, under
                // "positionType"/"typePosition". -10 means already shared. A body that does not
                // parse counts as a failure.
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
            int responseCode = response.responseCode();
            String responseStr;
            // A non-200 reply is dropped without any message.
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
        if (null != responseStr) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                // A missing "ret" shows the failure toast. A nonzero ret stores nothing and shows
                // nothing. A missing "content" object fails in the try block and shows the failure
                // toast.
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
        // Only share failures are reported. A failed share type list request shows nothing.
        if (what == WHAT_SHARE) {
            T.showShort(context, R.string.share_failed);
        }
    }

    @Override
    public void onFinish(int what) {

    }


    private void getHostDetails(Host host, int index) {
        if (queryHostDetailsFds == null) {
            L.e("queryDetailsFds == null");
            return;
        }
        // Only one host detail query is tracked per screen index. A running query for the same
        // index is stopped before a new one starts.
        PtHostDetail ptHostDetail = queryHostDetailsFds.get(index);
        if (ptHostDetail != null && ptHostDetail.queryHostDetailFd != -1) {//如果已经存在，先stopTask
            BusinessController.getInstance().stopTask(ptHostDetail.queryHostDetailFd);
            ptHostDetail.queryHostDetailFd = -1;
        }
        // user is set only in builds with app_version_type 5 or 6, so this path needs one of those
        // builds.
        int fd = BusinessController.getInstance().ptGetItemById(user.getUserId(), host.getStrId(), messageCallBack);
        // An fd of -1 means the task could not be created. The map entry is replaced only when
        // startTask returns 0; on failure the old entry stays, with its fd already set to -1.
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
     * Nulled after release, so repeated calls do nothing.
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
        // The flow statistics timer is stopped first and nulled, so calling this twice is
        // harmless.
        if (null != timerFlow) {
            timerFlow.cancel();
            timerFlow = null;
        }
        // Removal goes through the iterator of a ConcurrentHashMap, which is allowed while walking
        // it. An entry is kept only if some non-null host in getAllHosts has the same strId.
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
        // The init timers are cancelled before playback stops, so none of them fires after the
        // pause.
        if (null != initHostTimer) {
            initHostTimer.cancel();
            initHostTimer = null;
        }
        if (null != initDevcieStatusTimer) {
            initDevcieStatusTimer.cancel();
            initDevcieStatusTimer = null;
        }
        resetStoptPlayAllVideo();
        // This value is what makes the next onResumeEx restore windows from playStatusMap instead
        // of loading defaults. Changing it breaks the resume path.
        FROM_WHERE_SWITCH = SWITCH_FROM_ONPAUSE;
        videoPlayView.onClickClose();
    }

    //获取设备窗口的个数
    public int getScreenNum() {
        // Returns -1 until the view has been created.
        return null != videoPlayView ? videoPlayView.getScreenCount() : -1;
    }


}
