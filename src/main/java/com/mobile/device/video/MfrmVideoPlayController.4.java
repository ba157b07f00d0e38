package com.mobile.device.video;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.device.MfrmQRCode;
import com.mobile.device.remoteplay.MfrmRemotePlayController;
import com.mobile.mainframe.filemanage.MfrmShowImageController;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This controller drives live preview: it starts and stops streams per screen, and handles talk,
 * sound and navigation to other pages.
 */
@SuppressLint("UseSparseArrays")
public class MfrmVideoPlayController extends BaseFragmentController implements MfrmVideoPlay.MfrmVideoPlayDelegate,
        OnResponseListener<String> {

    private String pic_path;

    private Timer initHostTimer, closeCircleProgressBarTimer;
    private ArrayList<RecodeFile> recodeFileList;

    /**
     * Keyed by screen index. An entry with play fd -1 is known but not streaming.
     */
    private Map<Integer, PlayStatus> playStatusMap;
    private boolean isOpenSound;
    /**
     * This stream type is used whenever the layout shows a single screen.
     */
    private int oneScreenStreamType;
    /** SDK对讲的fd */
    private int talkFd;

    private Handler handler;

    private MfrmVideoPlay videoPlayView;
    /** 是否正在一键辅助，如果是则退出播放处理 */
    private boolean isConnectAll;
    /** 设备列表 */
    private List<Host> hosts;
    /** 当前的主机对象 */
    private Host currentHost;
    /** 流量计时器 */
    private Timer timerFlow;

    /**
     * Static reference to the controller instance.
     */
    private static MfrmVideoPlayController instance;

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
        // A play fd of -1 means the screen has no stream to stop.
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
            // The entry is marked stopped here. Whether it also leaves the map is decided below.
            playstatus.setPlayFd(-1);
            playstatus.setPlay(false);
        } else {
            // With no entry for this screen, the definition button is disabled.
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
            // The flow timer is cancelled only when no entries remain. Idle entries left by a
            // connect-all run keep it running.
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
     * Null arguments return before the map is touched. An offline host sets status 4 and also
     * leaves the map unchanged.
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
        if (logonFd == -1) {
            L.e("logonFd == -1");
            videoPlayView.setPlayStatus(screenIndex, 4, getResources().getString(
                    R.string.device_videoplay_player_unline));
            // 清除流量显示
            videoPlayView.showFlow(screenIndex, "");
            // Reconnect stays visible even though the host is offline.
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
            setFlowValue();
        }
        // The entry is written even when playFd is -1. A failed start therefore leaves an entry
        // that the duplicate check in onClickStartPlay treats as stale.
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
     * This matches startPlay, except that the logon fd comes from getRestLogonFd and the loading
     * status is shown without text.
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
        // Analytics event for a play request, sent before any validation.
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
                if (channel.getRmtRealplayAuth() == 0) {
                    T.showShort(context, R.string.no_authority);
                    return;
                } else if (channel.getRmtRealplayAuth() == -1) {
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
                // An entry's host or channel can be null, so such entries are skipped rather than
                // compared.
                if (playStatus.getHost() != null && playStatus.getChannel() != null) {
                    // 判断
                    if (host.getStrId().equals(playStatus.getHost().getStrId())
                            && channel.getStrId().equals(playStatus.getChannel().getStrId())) {
                        // A matching entry with a live play fd or the play flag set means the
                        // channel is already on screen, so nothing starts. Otherwise it is a stale
                        // background entry and is released before the new play begins.
                        if (playStatus.getPlayFd() != -1 || playStatus.isPlay()) {
                            L.i("host channel has played in current screen");
                            return;
                        } else {
                            L.d("host channel has played backgroud, onMoveUpDestroy");
                            onMoveUpDestroy(playStatus.getIndex(), false, true);
                            // This break ends the iteration right after onMoveUpDestroy, which can
                            // remove an entry from the map being iterated.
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
            // The definition icon always shows oneScreenStreamType, even in a multi-screen layout.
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
            // Talk is refused for a SmartCamera reached over DDNS.
            if (host.getiDevTypeId() == DevType.SmartCamera.getValue()
                    && host.getiCurConntype() == ConnType.DDNS.getValue()) {
                T.showShort(context, R.string.device_videoplay_talkdisable_ddns);
                return;
            }
            playStatus.getChannel();
            // ip 连接设备
            if (host.getiConnType() == 1) {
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
                if (host.getiDevTypeId() == DevType.SmartCamera.getValue()) {
                    // 对讲
                    startTalkSDK(screenIndex, 2);
                    // Only a talk fd above 0 counts as a started session that needs the progress
                    // bar.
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
                                // The TimerTask runs on the Timer's own thread, so it posts
                                // message 10 to the handler instead of touching views.
                                Message message = new Message();
                                message.what = 10;
                                handler.sendMessage(message);
                            }
                        };
                        // This is 1000 * 10 ms, so the progress bar closes after 10 seconds.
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
            // This undoes OpenSpeaker's call mode and speaker settings.
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            videoPlayView.setTalkStatus(1);
            // 关闭所有窗口中的对讲状态
            closeTalkPlayStatus();
            PlayStatus playStatus_temp2 = playStatusMap.get(videoPlayView.getCurScreenIndex());
            // Sound is restored only when the current screen is still playing. Otherwise audio on
            // the screenIndex stream is closed and the sound button is disabled.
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

        // Only indices 0 to screenCount - 1 are visited.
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
        // -1 marks that no talk session is open.
        talkFd = -1;
    }

    /** NVR 一体机，打开扬声器 */
    public void OpenSpeaker() {
        try {

            android.media.AudioManager localAudioManager = (android.media.AudioManager) context
                    .getSystemService("audio");
            // Stream 0 is STREAM_VOICE_CALL. Volume is forced to its maximum only when the speaker
            // was off. Any exception is logged and swallowed.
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
        // A pending host-init timer is cancelled before the host list is shown.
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
        // This flag tells the QR page that it was opened from video play.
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
        // Builds with app_version_type 5 or 6 take the record-query path instead.
        if (BuildConfig.app_version_type != 5 && BuildConfig.app_version_type != 6) {
            // 跳转到远程回放
            Fragment mfrmRemotePlayController = MfrmRemotePlayController.getInstance();
            boolean flag = currentIsPlay();
            if (flag) {
                PlayStatus playStatus = playStatusMap.get(videoPlayView.getCurScreenIndex());
                // Recording permission is read from the host held by LogonController, not from the
                // copy in the PlayStatus.
                Host host = LogonController.getInstance().getHostById(playStatus.getHost().getStrId());
                // The current host and channel are handed over only when recording is enabled.
                // Otherwise the page opens with nothing selected.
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
        Host host = playStatus.getHost();
        return host;
    }

    private Channel getCurrentChannel() {
        PlayStatus playStatus = playStatusMap.get(videoPlayView.getCurScreenIndex());
        if (playStatus == null) {
            return null;
        }
        Channel channel = playStatus.getChannel();
        return channel;
    }

    /**
     * An entry counts as "playing" here even if its fd is -1.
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
                // Button state 1 means off and 2 means on. A failed open or close leaves the state
                // as it was before.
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
    
}
