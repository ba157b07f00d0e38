package com.mobile.device.video;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.SurfaceView;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.po.VideoParam;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.pt.controller.PT_LogonController;
import com.mobile.pt.device.PT_DeviceDetailsFormatUtils;
import com.mobile.pt.po.PT_DeviceDetails;
import com.mobile.pt.utils.PT_LogonFormatUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the video play view and the device SDK: network replies come back through MessageNotify
 * and player events through MainNotifyFun, and each is matched to its request by handle (fd).
 * Handle fields hold -1 when no request is pending.
 */
@SuppressLint("UseSparseArrays")
public class MfrmVideoPlayController extends BaseFragmentController implements MfrmVideoPlay.MfrmVideoPlayDelegate, OnResponseListener<String> {
    private int talkFd;//对讲句柄
    private MfrmVideoPlay videoPlayView;
    private Map<Integer, PlayStatus> playStatusMap;
    private Timer timerFlow;
    private Handler handler;
    //设置视频参数
    private int videoParamSettingFd;
    private boolean isParamSetting;
    //获取视频参数
    private int videoParamGettingfd;
    private boolean getVideoParamFlag;

    private List<Channel> ptChannels;
    private Map<Channel, Integer> fdMaps;
    private Map<Integer, PtChannelDetail> queryDetailsFds;
    private Map<Integer, PtHostDetail> queryHostDetailsFds;

    private boolean isHaveHigherLevelUser;

    private int oneScreenStreamType;

    private boolean isStart;
    private int setCruiseFd;//开始或停止巡航

    private Timer closeCircleProgressBarTimer;//关闭等待界面

    //报警输出
    private int getAlarmOutputFd;
    private int setAlarmOutputFd;
    private int setAlarmOutputPosition;
    private int getAlarmOutputOrientation;

    private int decoderType;//解码方式

    private long lastToastTime;
    private long currentToastTime;

    private long lastBufFullTipTime;


    @Override
    public void MessageNotify(int fd, String buf, int datalen, int user) {
        // Every JSONException, such as malformed text or a missing "ret" or "content" key, ends up
        // here. Handling then stops after the progress views were already updated, and only a
        // stack trace is printed.
        try {


            // The pending-request handles are checked in this fixed order. A fd that matches none
            // of them falls through to the per-screen detail queries below.
            if (videoParamSettingFd == fd) {//视频参数设置

                // The flag is cleared before the empty-reply check, so an empty reply still allows
                // a new setting request.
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

                // The flag is cleared and the spinner hidden before the empty-reply check, so
                // getVideoParam can be called again even when the reply is empty.
                getVideoParamFlag = false;
                videoPlayView.setVideoParamCircleProgressBarViews(false);
                if (null == buf || "".equals(buf)) {
                    L.e("MessageNotify buf == null");
                    return;
                }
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

                    // Only when getAlarmOutputOrientation is 2 is the failure also written into
                    // the view's alarm output text. The toast is shown in every case.
                    if (getAlarmOutputOrientation == 2) {
                        videoPlayView.setAlarmOutputTextData(R.string.videoplay_alarmout_get_fail);
                    }
                    T.showShort(context, R.string.videoplay_alarmout_get_fail);
                    L.e("buf == null || buf.equals('')");
                    return;
                }
                JSONObject jsonObject = new JSONObject(buf);
                // A reply without "ret" is ignored silently. The spinner was already hidden above.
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
                    // Reverts the alarm output switch at the position that was recorded when the
                    // request was sent.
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
                    // isStart tells whether the pending request started or stopped cruising. It
                    // picks the failure message, and success shows nothing.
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
                // Keys are screen indexes. Each value holds the handle of a pending channel-detail
                // query for that screen.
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
                                // Skips only this entry. The loop goes on with the next screen.
                                continue;
                            }
                            channel.setIndex(ptChannelDetail.channel.getIndex());
                            // The rebuilt channel replaces the list entry at its screen index, so
                            // that index must be below ptChannels.size().
                            ptChannels.set(channel.getIndex(), channel);

                            //开启视频通道
                            Host host = channel.getHost();
                            if (host == null) {
                                L.e("host == null");
                                continue;
                            }
                            getHostDetails(host, key);
                            // Tears down whatever is on this screen before the channel is logged
                            // on and playback starts on the same surface.
                            onMoveUpDestroy(key, false, true);
                            int logonDeviceForVideo = PT_LogonController.getInstance().logonDeviceForVideo(getActivity().getApplication(), channel);
                            fdMaps.put(channel, logonDeviceForVideo);
                            // Portrait or landscape layout follows the current screen shape. After
                            // that, rotation is handed back to the sensor.
                            if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                                toPort();
                            } else {
                                toLand();
                            }
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            onClickStartPlay(key, host, channel, videoPlayView.getShowScreenSurfaceView(key), 1, decoderType);
                        }
                        // At most one channel-detail reply is handled per notification. Once the
                        // fd matches, the host-detail map is never checked.
                        return;
                    }
                }
                PtHostDetail ptHostDetail = null;
                Iterator<Integer> keys2 = queryHostDetailsFds.keySet().iterator();
                while (keys2.hasNext()) {
                    Integer key = keys2.next();
                    ptHostDetail = queryHostDetailsFds.get(key);
                    int queryHostDetailFd = ptHostDetail.queryHostDetailFd;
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
                        // Unlike the channel loop, this loop keeps scanning after a match, so
                        // every entry with this fd gets its authority updated.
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
        switch (fun) {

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
            case 40://播放成功
                //定时刷新流量
                PlayStatus palyStatus2 = getPlayStatus(fd);
                if (palyStatus2 != null) {
                    palyStatus2.setPlay(true);
                    videoPlayView.setPlayStatus(palyStatus2.getIndex(), 2, "");
                    // Every successful play restarts the flow-refresh timer.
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
                        // The talk button is enabled only when no talk session is active.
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
            case 53:
            case 54://解码初始化失败
                // Playback is restarted on the same screen, surface and stream type with decoder
                // type 1. The old player is stopped first so the surface is free.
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
            case 17://对讲成功
                // The timeout timer is cancelled first, so it cannot act on the progress view
                // after this reply.
                if (closeCircleProgressBarTimer != null) {//关闭计时器
                    closeCircleProgressBarTimer.cancel();
                    closeCircleProgressBarTimer = null;
                }
                videoPlayView.circleProgressBarView.hideProgressBar();//隐藏等待动画
                PlayStatus playStatus = getPlayStatusByTalkFd(fd);
                if (playStatus != null) {//判断是否开启对讲
                    // SmartCamera devices use UIMacro.TALK_MODEL. Mode 0 shows a talk view that
                    // matches the orientation. Other devices always use mode 1.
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
                        // Uses the talkFd field, not the event's fd.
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
            case 44://权限低
                // The flag is set after the first toast, so repeated low-authority events stay
                // silent while it remains true.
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
        // Throttles the tip to once per minute. The check "lastToastTime == 0" lets the first one
        // through. Math.abs also lets it through if the clock moves backwards. Example: last 10000
        // and now 65000 gives 55000, so nothing is shown.
        currentToastTime = Calendar.getInstance().getTimeInMillis();
        if (Math.abs(currentToastTime - lastToastTime) > 60000 || lastToastTime == 0) {
            // The wording depends on the stream type and on how many screens are playing.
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

        long curTime = System.currentTimeMillis();

        // lastBufFullTipTime starts at 0, so the first tip shows at once. After that the tip shows
        // at most once every 60000 ms.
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

        // A cancelled java.util.Timer can't schedule new tasks, so a fresh Timer is created each
        // time.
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
                msg.what = 2;
                handler.sendMessage(msg);
            }
        };
        // Runs at once and then every 2000 ms, posting what=2 to the handler. The handler must be
        // set before playback succeeds.
        timerFlow.schedule(timerTask, 0, 2000);
    }

    @Override
    public void onClickHardwareDecode(int index, SurfaceView surfaceView, boolean isOpen) {
        Host host = null;
        Channel channel = null;
        int type = 0;
        // Switch on maps to 0 and off maps to 1.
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
            // Playback restarts only when the new value differs from the one held as stream type.
            // Otherwise nothing changes.
            if (type != palyStatus.getStreamType()) {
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
        // Only one parameter request runs at a time. MessageNotify clears the flag when the reply
        // arrives.
        if (getVideoParamFlag)
            return;
        getVideoParamFlag = true;
        if (playStatus == null) {
            L.e("playStatus == null");
            return;
        }
        Channel channel = playStatus.getChannel();
        if (channel == null) {
            L.e("channel == null");
            return;
        }
        // Any earlier task is stopped before a new one is issued, so a late reply can't match.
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
        // Build types 5 and 6 take the logon handle from fdMaps, keyed by channel. Other builds
        // look it up by host id.
        if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6) {
            logonFd = fdMaps.get(playStatus.getChannel());
        } else {
            logonFd = LogonController.getInstance().getLogonFd(host.getStrId());
        }


        if (logonFd == -1) {
            L.e("logonFd == -1");
            return;
        }
        // The SDK channel number is iNum + 1, so channel iNum 0 is sent as 1.
        videoParamGettingfd = BusinessController.getInstance().sdkGetConfigEx(logonFd, channel.getiNum() + 1, 48, videoParam, messageCallBack);
        videoPlayView.setVideoParamCircleProgressBarViews(true);
        if (videoParamGettingfd == -1) {
            videoPlayView.setVideoParamCircleProgressBarViews(false);
            T.showLong(context, getString(R.string.device_vodeoplay_videoparamget_fail));
        } else {
            int videoParamfd = BusinessController.getInstance().startTask(videoParamGettingfd);
            // A nonzero result is only logged. The spinner stays until MessageNotify answers.
            if (videoParamfd != 0) {
                L.e("videoParamfd != 0");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Pairs a host with its pending host-detail query. The reply updates the host's authority.
     */
    class PtHostDetail {
        public Host host;
        public int queryHostDetailFd;

    }

    /**
     * Pairs a channel with its pending detail query. It is stored under its screen index.
     */
    class PtChannelDetail {
        public Channel channel;
        public int queryDetailFd;
        public int screenIndex;

    }


}
