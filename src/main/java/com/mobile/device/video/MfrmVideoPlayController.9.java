package com.mobile.device.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.po.AlarmOutMsg;
import com.mobile.common.po.ChannelStatus;
import com.mobile.common.util.FileUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.ResolutionChangeUtil;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.share.ShareType;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class MfrmVideoPlayController extends BaseFragmentController implements MfrmVideoPlay.MfrmVideoPlayDelegate, OnResponseListener<String> {

    private MfrmVideoPlay videoPlayView;                                       /* 视频播放view */
    private Map<Integer, PlayStatus> playStatusMap;                                   /* 播放状态map */
    private int[] videoResoRatios;											/* 视频品质-清晰度 */
    private int[] videoFrameRates;											/* 视频品质-帧率*/
    private int[] videoCodeRates;											/* 视频品质-码率*/
    private Host currentHost;                                                     /* 设备信息 */
    private Handler handler;
    private Timer timer;                                                         /* 更新通道的定时器 */
    private int FROM_WHERE_SWITCH;                                                      /* 标识跳转，来自播放界面哪个按钮 */
    private GridView gridview;
    private DialogShareTypeGridViewAdapter adapter;

    private List<AlarmOutMsg> alarmOutMsgList;

    public boolean isOpenAlarmOutput;
    private int getAlarmOutputOrientation;
    private static String GET_LAST_HOST_STATUS_JSON = "Get";

    private int oneScreenStreamType; //记录最后一个播放的流类型（0大流1小流）
    private int decoderType;         //解码类型，软解 or 硬解
    private long currentToastTime;
    private long lastToastTime;

    private void analysisAlarmOutputData (JSONObject connect) {

        // The list is reused between calls, so earlier results never mix with new ones.
        if (alarmOutMsgList == null) {
            alarmOutMsgList = new ArrayList<AlarmOutMsg>();
        } else {
            alarmOutMsgList.clear();
        }

        /* 获取失败 */
        if (connect == null) {
            // A failed fetch still opens the landscape dialog, with an empty list, when alarm
            // output is open in orientation 2.
            if (getAlarmOutputOrientation == 2 && getOpenAlarmOutput()) {
                videoPlayView.showHorAlarmOutputDialog(alarmOutMsgList);
            } else {
                T.showShort(context, R.string.device_not_support);
            }
        } else {

            try {
                JSONArray jsonArray = connect.getJSONArray("status");

                // A JSON array length is never negative, so this branch means an empty status
                // list.
                if (jsonArray.length() <= 0) {

                    // With an empty list, orientation 1 (or 2 with alarm output closed) reports
                    // not supported; any other case shows the failure text.
                    if (getAlarmOutputOrientation != 1
                            && (getAlarmOutputOrientation != 2 || getOpenAlarmOutput())) {
                        videoPlayView.setAlarmOutputTextData(R.string.videoplay_alarmout_get_fail);
                    } else {
                        T.showShort(context, R.string.device_not_support);
                    }

                } else {

                    for (int i = 0; i < jsonArray.length(); i ++) {

                        AlarmOutMsg alarmOutMsg = new AlarmOutMsg();
                        JSONObject statue = (JSONObject) jsonArray.get(i);
                        // Each entry must hold integer keys "alarmoutchn" and "stat". A missing
                        // key throws, and the entries parsed before it stay in the list.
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
            // Only null is rejected; an empty list still installs an adapter.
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

                // The file name depends only on host id and channel number, so each new capture
                // for that channel overwrites the previous one.
                String path = AppMacro.SHARE_IMAGE_PATH +
                        playStatus.getHost().getStrId() +
                        "-" +
                        playStatus.getChannel().getiNum() +
                        ".jpg";

                int ret = BusinessController.getInstance().sdkRealplayCapturePic(playFd, 0, path);
                if (ret != 0) {
                    L.e("sdkRealplayCapturePic failed !");
                } else {

                    // A zero return is not enough: the file must exist and be non-empty, otherwise
                    // null is returned.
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
        // Portrait is forced first and sensor rotation is restored later, so the device does not
        // rotate straight back before the portrait request takes effect.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //应用程序将保持在纵向（正常直立）方向。
        }

        /* 设置从小窗自由转换 */
        changeOrientationSet();
    }
    private Timer changeOrientationTimer;
    /**
     * 允许自由旋转屏幕
     */
    @Override
    public void changeOrientationSet () {

        // Only one restore is ever pending: a new request cancels the previous one.
        if (changeOrientationTimer != null) {
            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }
        changeOrientationTimer = new Timer();
        changeOrientationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread 2000 ms after the request.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);// 由传感器决定屏幕方向
            }
        }, 2000);// 2秒后恢复自由旋转
    }

    /**
     * 设置全屏
     * @param fullscreen
     */
    private void toggleFullscreen(boolean fullscreen) {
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

        // Only a user named admin (in any case) may change stream quality; every other user gets
        // the not-supported toast.
        if (!host.getUsername().toLowerCase().equals("admin")) {
            T.showShort(context, R.string.device_not_support);
        } else {

            int logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
            Channel channel = playStatus.getChannel();

            // Stream type 1 picks sub-stream resolutions and 0 picks main-stream ones. Any other
            // type keeps the array from the previous call. The wheel indices must stay within the
            // chosen array.
            if(playStatus.getStreamType() == 1) {
                if(host.getiDevTypeId() == DevType.SmartCamera.getValue()) {
                    //混合流
                    int size = ResolutionChangeUtil.resolutionChange(640, 360);
                    // For a SmartCamera on the sub stream, the size derived from 640x360 is
                    // inserted between options 2 and 3, so wheel index 1 selects it.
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

            // The SDK channel number is 1-based: channel 0 is sent as 1. The frame rate is passed
            // in two argument positions.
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

        if (srcIndex < 0 || srcIndex > 16 || dstIndex < 0 || dstIndex > 16) {
            L.e("srcIndex < 0 || srcIndex > UIMacro.MAX_VIDEO_SCREEN_NUM || dstIndex < 0 || dstIndex > UIMacro.MAX_VIDEO_SCREEN_NUM");
        } else {
            //交换view索引
            L.i("srcIndex=" + srcIndex + " dstIndex=" + dstIndex);
            PlayStatus srcPlayStatus = playStatusMap.get(srcIndex);
            PlayStatus dstPlayStatus = playStatusMap.get(dstIndex);

            // Both entries are removed before either is put back, so when one side is empty the
            // other slot ends up empty instead of keeping a stale copy. For example, with A at 2
            // and nothing at 5, moving 2 to 5 leaves A at 5 with index 5 and nothing at 2.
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

            currentHost = LogonController.getInstance().getHostById(host.getStrId());
            // If the host is no longer known to the logon controller, every toolbar control is
            // disabled and the host info is cleared.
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
                // A long press on a camera only stops channel polling; a short press may also
                // start playback.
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
                    // If the current window is playing, its stream type is kept. Otherwise a
                    // single-screen layout reuses the last single-screen type and a multi-screen
                    // layout uses the sub stream (1).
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
                    // A match is by host id, so any window playing any channel of this host stops
                    // the automatic start.
                    for(Integer key : playStatusMap.keySet()) {
                        PlayStatus playStatus = playStatusMap.get(key);
                        if(host.getStrId().equals(playStatus.getHost().getStrId())) {
                            isHave = true;
                            break;
                        }
                    }
                    // When FROM_WHERE_SWITCH is 3, selecting a camera never starts playback.
                    if (FROM_WHERE_SWITCH != 3) {

                        //尚未播放该设备时，开始播放
                        if (playStatusMap.size() <= 0 || !isHave) {
                            // Playback always starts on the host's first channel in the current
                            // window.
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
                    // A cancelled Timer cannot take new tasks, so a fresh one is always created.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        timer = new Timer();
                    } else {
                        timer = new Timer();
                    }

                    // The task reads currentHost each time it runs, so a later host selection
                    // changes which device is polled. Results go through the handler as message 1
                    // because the task runs on the Timer thread, not the UI thread.
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            int logonFd = LogonController.getInstance().getLogonFd(currentHost.getStrId());
                            if (logonFd == -1) {
                                L.e("logonFd == -1");
                            } else {
                                ChannelStatus channelStatus = new ChannelStatus();
                                int ret = BusinessController.getInstance().sdkGetConfig(logonFd, 0, 30, channelStatus);
                                if (ret == 0) {
                                    // 设备不是ipc时更新通道状态
                                    if(currentHost.getiDevTypeId() != DevType.IpCamera.getValue()
                                            && currentHost.getiDevTypeId() != DevType.SmartCamera.getValue()) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = channelStatus;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    };
                    // Polling starts at once and repeats every 20000 ms until the timer is
                    // cancelled.
                    timer.schedule(timerTask, 0, 20000);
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
            // Channel i takes state i, so the state array must be at least as long as the channel
            // list.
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

        // Samples under 8 after dividing by 1024 count as bad. For example, 8191 gives 7 (bad) and
        // 8192 gives 8 (good). A good sample resets the bad streak to zero.
        int num = data / 1024;
        if (num < 8) {
            value.setNetBadCount(value.getNetBadCount()+1);
        } else {
            value.setNetBadCount(0);
            value.setNetGoodCount(value.getNetGoodCount()+1);
        }

        // Five good samples in a row re-arm the warning for this window.
        if (value.getNetGoodCount() >= 5) {
            value.setHasNotify(false);
        }

        // Five bad samples in a row warn once per window until the warning is re-armed.
        if (value.getNetBadCount() >= 5) {
            value.setNetGoodCount(0);
            if (!value.isHasNotify()) {

                currentToastTime = Calendar.getInstance().getTimeInMillis();
                // The 60000 ms limit uses fields shared by all windows, so at most one warning
                // shows per minute across every window. A lastToastTime of 0 means no warning has
                // been shown yet. While the warning is held back, the bad count is not reset, so
                // every further bad sample tries again.
                if (Math.abs(currentToastTime - lastToastTime) <= 60000L && lastToastTime != 0) {

                } else {

                    lastToastTime = currentToastTime;

                    // A value of 0 means the main stream, per the field comment, so the advice
                    // text depends on the stream type and on how many windows are playing.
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
        // The good count is cleared only when it is exactly 0xFFFF (65535); any other value is
        // kept.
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
        SharedPreferences sp = context.getSharedPreferences("LastHostStatus", Context.MODE_PRIVATE);
        // "Get" is returned when nothing has been stored yet.
        result = sp.getString("LastHostStatus", GET_LAST_HOST_STATUS_JSON);
        return result;
    }

    /**
     * 保存上次关闭之前的dev状态
     * @param context
     * @return
     */
    public static boolean setLastHostStatus (Context context, String json) {

        // Null or empty text is not stored and returns false; a true result means the write was
        // queued, because apply() saves asynchronously.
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

        int beforeSreenNum = videoPlayView.getBeforeSreenNum();

        // The page label is 1-based. For example, window index 2 of 4 shows "3/4".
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
                    sdkRealplayStop(playStatus.getPlayFd(), isOpenScreen);

                    if (isOpenScreen) {
                        videoPlayView.setLastFarmeStatus(i);
                    }
                    playStatus.setPlayFd(-1);
                    playStatus.setPlay(false);
                }
            }

            PlayStatus value = playStatusMap.get(curIndex);

            if (value != null) {

                //选中屏幕从多屏模式切过来，重新打开播放状态，判断按钮状态，（大小流判断）
                if (value.getPlayFd() != -1) {

                    // In single-screen mode the window is stopped and replayed when its stream
                    // type differs from the remembered one; otherwise it keeps playing.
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
            // value may be null here when the selected window has nothing playing.
            videoPlayView.setDefinitionImg(oneScreenStreamType, value);
        } else {
            //选中屏幕从单屏模式切过来，关闭播放状态，重新打开播放状态（小流），更新按钮状态
            for (int i = 0; i < screenCount; i++) {
                PlayStatus value = playStatusMap.get(i);
                if (value != null) {

                    if (value.getPlayFd() != -1) {

                        // Windows already playing a non-main stream are left running. Main-stream
                        // windows are stopped first, and every window, stopped or stopped here, is
                        // restarted on the sub stream (1).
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
        // Only windows that are playing mark a matching channel as open; this never marks a
        // channel closed.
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

}
