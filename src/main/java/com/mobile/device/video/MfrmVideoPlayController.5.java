package com.mobile.device.video;

import android.annotation.SuppressLint;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.Enum;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.po.Client_PTZ_Command;
import com.mobile.common.po.PresetConfig;
import com.mobile.common.util.CheckWgVersionUtil;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.pt.utils.PT_LoginUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import java.util.Map;

/**
 * Name：视频播放模块
 */
@SuppressLint("UseSparseArrays")
public class MfrmVideoPlayController extends BaseFragmentController implements MfrmVideoPlay.MfrmVideoPlayDelegate, OnResponseListener<String> {

    private MfrmVideoPlay videoPlayView;

    // 各窗口索引对应的播放状态
    private Map<Integer, PlayStatus> playStatusMap;

    // 对讲句柄，-1 表示未在对讲
    private int talkFd;

    // 是否正在播放声音 false：未播放声音 true:声音正在播放
    private boolean isOpenSound;

    // 是否有更高权限用户登录
    private boolean isHaveHigherLevelUser;

    public boolean isOpenVideoParam;
    public boolean isOpenAlarmOutput;

    // 巡航配置任务句柄
    private int setCruiseFd;

    // 是否启动巡航
    private boolean isStart;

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

        // Any direction not listed below is sent as a stop at speed 2. Zoom and focus also keep
        // speed 2 and ignore the caller's speed.
        int dircCmd = SDKMacro.PTZ_CMD_STOP;
        int dircSpeed = 2;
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
            // These codes send nothing here; 115 and 116 are preset commands handled by
            // onPreSettingCruise.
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

        // The channel is sent as iNum + 1, so channel 0 goes out as 1.
        PTZControl(playFd, playStatus.getChannel().getiNum() + 1, dircCmd, dircSpeed, 0);
        // A stop clears isHaveHigherLevelUser, which lifts the block that settingCruise applies
        // while the flag is set.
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
        // When both the configured and current connection are P2P, the device needs a wg version
        // accepted by isNewWgVersion(1008, ...). checkPreSettingCruiseAuth applies the same rule,
        // so keep the two in step.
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
            int dircSpeed = 2;
            switch (direction) {
                case 0: // 停止
                    dircCmd = SDKMacro.PTZ_CMD_STOP;
                    dircSpeed = speed;
                    break;
                case 116: // 调用预置点
                    dircCmd = 116;
                    dircSpeed = speed;
                    MobclickAgent.onEvent(context, "android_zoom_presetpoint_call", ViewMap.view(MfrmVideoPlayController.class));
                    break;
                case 115: // 设置预置点
                    dircCmd = 115;
                    dircSpeed = speed;
                    MobclickAgent.onEvent(context, "android_zoom_presetpoint_set", ViewMap.view(MfrmVideoPlayController.class));
                    break;
                // Code 124 goes out as a preset call (116) but records no analytics event.
                case 124: // 按调用预置点发送
                    dircCmd = 116;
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
        // Non-stop commands pass only while sendPtzCmd is true; a stop always passes. The flag is
        // cleared on every pass, even when the send is later blocked or fails, so each non-stop
        // preset command needs it set true again.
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
            if (host != null && host.getiConnType() == 0) {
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
        // The user level is read only for app version types 5 and 6; other builds send level 0.
        if (BuildConfig.app_version_type.intValue() == 5 || BuildConfig.app_version_type.intValue() == 6) {
            level = PT_LoginUtils.getUserInfo(context).getLevel();
        }
        // This check comes after the sendPtzCmd gate, so a blocked command still clears that flag
        // and shows no message.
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
        // The preset view closes only after a successful set; a preset call leaves it open.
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
        // The field is stored before the checks below, so it changes even when the call returns
        // early.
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
                // DDNS uses command 121 to start the cruise and 123 to stop it.
                dircCmd = 121;

            } else // 停止巡航
            {
                dircCmd = 123;
            }

            Client_PTZ_Command ptz_cmd = new Client_PTZ_Command();
            ptz_cmd.cmd = dircCmd;
            ptz_cmd.speed = 2;
            // The direct command takes position - 1, so preset position 1 goes out as 0. The
            // config path below sends position unchanged.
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
            // The DDNS path ends here and never touches setCruiseFd.
            return;
        }
        // At most one cruise config task is kept. Any earlier one is stopped before a new one
        // starts, and -1 means none is pending.
        if (setCruiseFd != -1) {
            BusinessController.getInstance().stopTaskEx(setCruiseFd);
            setCruiseFd = -1;
        }
        PresetConfig prePolit = new PresetConfig();
        prePolit.setResult(0);
        prePolit.setIndex(position);
        prePolit.setChnNum(playStatus.getChannel().getiNum() + 1);
        // Command type 1 starts the cruise and 2 stops it.
        if (isStart) {
            prePolit.setCmdType(1);
        } else {
            prePolit.setCmdType(2);
        }

        // Config id 67 carries the preset config, and its result arrives through messageCallBack.
        // The progress view shows only when the task was both created and started.
        setCruiseFd = BusinessController.getInstance().sdkSetconfigEx(logonFd, playStatus.getChannel().getiNum() + 1, 67, prePolit, messageCallBack);
        if (setCruiseFd == -1) {
            T.showShort(context, R.string.smart_camera_ext_dev_setting_fail);
        } else if (BusinessController.getInstance().startTask(setCruiseFd) != 0) {
            T.showShort(context, R.string.smart_camera_ext_dev_setting_fail);
        } else {
            videoPlayView.showCircleProgressBarView();
        }
    }

    /**
     * Uses the same version rule as onPreSettingCruise. Returns false when the current window has
     * no status or host, and true for any connection that is not P2P on both types.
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
            int wgVersion = playStatus.getHost().getWgVersion(); // WIFI版本号
            boolean isV = CheckWgVersionUtil.isNewWgVersion(1008, wgVersion);
            return isV;
        }
        return true;
    }

    /**
     * PTZ is off for smart cameras and for a current window with no status or host.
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
                        // Only smart cameras in talk model 0 close the talk here. The current
                        // window is used if it has a status; otherwise the window that owns the
                        // talk is used.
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
     * This is the stream type for the single-window view. A value of 1 matches the multi-window
     * type, and 0 forces a restart when switching.
     */
    private int oneScreenStreamType; // 1窗口视频清晰度
    /**
     * Surface id of the last selected window, or -1 when none.
     */
    private int beforeScreenIndexId;
    private int decoderType;

    private boolean isHasOnClickVideoScreen;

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
            // A window whose host is no longer known is dropped from the map, so the rest of this
            // method treats it as empty.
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
        // onClickAlarmOutPut is called when the selected window's surface id differs from the last
        // selected one; -1 stands for no window.
        if (isOpenAlarmOutput && beforeScreenIndexId != curScreenIndexId) {// 满足条件时关闭之前打开的
            onClickAlarmOutPut(index, videoPlayView.getCurOrientation());
        }
        // While the window is talking, the talk icon is left as it is.
        if (playStatus == null) {
            videoPlayView.setTalkImg(0, false);
        } else if (playStatus != null && !playStatus.isPlay() && !playStatus.isTalk()) {
            videoPlayView.setTalkImg(0, false);
        } else if (playStatus != null && playStatus.isPlay() && !playStatus.isTalk()) {
            videoPlayView.setTalkImg(1, false);
        }

        // Sound is muted on every playing window first, so that after onClickSound below at most
        // the selected window has sound.
        for (Integer key : playStatusMap.keySet()) {
            PlayStatus ele = playStatusMap.get(key);
            if (ele != null && ele.isPlay()) {
                BusinessController.getInstance().sdkRealplayCloseSound(ele.getPlayFd());
            }
        }

        int playFd = getPlayFd(index);
        if (playFd == -1) {
            videoPlayView.setDefinitionImg(1, playStatus);
        } else {
            videoPlayView.setSoundClickAble(1);
            // The sound state is restored only while no talk is open.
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
            // The surface id is kept for the comparison on the next click.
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
        if (beforeViewCount != 1 && iScreenNum == 1) {
            // The page label is the one-based window number over the old count, so window index 2
            // of 4 gives "3/4". It shows only when going from several windows to one.
            videoPlayView.showPage(true, videoPlayView.getCurScreenIndex() + 1 + "/" + beforeViewCount);
        } else {
            videoPlayView.showPage(false, "");
        }
        if (iScreenNum == 1) { // 切换为单画面：停止其余窗口的播放
            for (int index = 0; index < 16; index++) {
                PlayStatus playStatus = playStatusMap.get(index);
                if (playStatus == null) {
                    continue;
                }
                // Multi-window views always play at stream type 1. When the single view also uses
                // type 1, the current window keeps its running stream instead of being stopped and
                // restarted.
                if (index == videoPlayView.getCurScreenIndex()) { // 当前窗口清晰度为 1 时不停止播放
                    if (oneScreenStreamType == 1) {
                        continue;
                    }
                }

                resetViewBtnStatus(index);
                videoPlayView.setChannelViewState(playStatus.getHost(), playStatus.getChannel().getiNum(), false);
                // The play handle is reset to -1 and play is cleared after the stop, so the status
                // no longer holds the stopped handle.
                sdkRealplayStop(playStatus.getPlayFd(), true);
                videoPlayView.setLastFarmeStatus(index);
                playStatus.setPlayFd(-1);
                playStatus.setPlay(false);
            }
            // Type 0 is not what the multi-window views started with, so the current window, just
            // stopped by the loop above, is restarted at type 0.
            if (oneScreenStreamType == 0) { // 以单画面清晰度重新播放当前窗口
                PlayStatus playStatus = playStatusMap.get(videoPlayView.getCurScreenIndex());
                if (playStatus != null) {
                    startPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), playStatus.getSurface(), oneScreenStreamType, decoderType);
                }
            }
        } else if (beforeViewCount == 1) {
            int index = videoPlayView.getCurScreenIndex();
            PlayStatus playStatusTemp = playStatusMap.get(index);
            // When leaving a single view that played at type 0, the stream is stopped here so the
            // loop below restarts it at type 1 with the others.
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
                // The current window is skipped only when it kept playing at type 1 through the
                // single view. Every other stored window is started at type 1.
                if (i != videoPlayView.getCurScreenIndex() || oneScreenStreamType != 1) {
                    startPlay(playStatus.getIndex(), playStatus.getHost(), playStatus.getChannel(), playStatus.getSurface(), 1, decoderType);
                    startIndex = i;
                }
            }


            PlayStatus playStatus = playStatusMap.get(videoPlayView.getCurScreenIndex());
            if (playStatus == null) {
                videoPlayView.setSoundClickAble(0);
            } else {
                // Sound is restored only when at least one window was started above; startIndex
                // serves only as that flag.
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

    /**
     * Gate for non-stop preset commands in settingCruise; it is cleared there on every pass.
     */
    private boolean sendPtzCmd;

}
