package com.mobile.device.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceView;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.Client_PTZ_Command;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.common.po.TalkInfo;
import com.mobile.common.util.FileUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.vo.SurfaceViewEx;
import com.mobile.common.vo.SystemConfig;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.pt.utils.PT_LoginUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("UseSparseArrays")
public class MfrmVideoPlayController extends BaseFragmentController implements MfrmVideoPlay.MfrmVideoPlayDelegate, OnResponseListener<String> {

    private MfrmVideoPlay videoPlayView;
    //播放状态表
    private Map<Integer, PlayStatus> playStatusMap;
    private Timer showCaptureTimer;
    private Timer initDevcieStatusTimer;

    private String getRecordFileName(final Client_DVR_TIME aTime, String strHostId, String strChannel) {
        String strTime;
        // The Date constructor takes the year minus 1900 and a zero-based month, so a device month
        // of 1 becomes 0.
        Date dtime = new Date(aTime.year - 1900, aTime.month - 1, aTime.day, aTime.hour, aTime.minute, aTime.second);
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
        strTime = myFmt.format(dtime);
        // Names follow host-channel-yyyyMMddHHmmss.sdv, so two recordings of one channel started
        // in the same second share a name.
        return AppMacro.RECORDFILE_PATH + strHostId + "-" + strChannel + "-" + strTime + ".sdv";
    }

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
        // If the start-of-record snapshot fails, the image path is cleared. When the surface is in
        // decode type 0, the marker "HW" is stored instead, and stopRecord later reads it back as
        // the image path.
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
        // Image path, file name and start time are kept on the channel so that stopRecord can
        // register the finished file.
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
        int index2 = BusinessController.getInstance().sdkStopRecord(playFd);
        if (0 != index2) {
            L.e("sdkStopRecord failed index=" + index);
            T.showLong(context, getResources().getString(R.string.device_videoplay_stop_record_failed));
            // When stop fails, the pane stays marked as recording so the user can try again.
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
            if (recordStartTime == null) {
                L.e("recordStartTime == null");
                // Recording has already been stopped and the view reset by this point, so
                // returning false here does not undo that.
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
        // Recordings of 40 bytes or less are deleted with their thumbnail and never added to the
        // record list, yet the method still returns true. For example, a 40-byte file is dropped
        // and a 41-byte file is kept.
        if (recordFileSize <= 40) {
            // 过小的录像文件删除掉
            FileUtils.deleteFiles(recordFilePath);
            // 同时也删除掉对应的抓拍的缩略图
            FileUtils.deleteFiles(imagePath);
            return true;
        }

        // The record is added only when the channel id is non-empty. If it is skipped, index2
        // still holds the 0 from sdkStopRecord, so no failure is logged.
        if (null != strHostId && !"".equals(strHostId)) {

            index2 = BusinessController.getInstance().addRecordFile(recordFileCaption, recordFilePath, recordStartTime, recordEndTime, recordFileSize, strHostId, 0, imagePath);
        }
        if (index2 != 0) {
            L.e("addRecordFile failed");
        }
        return true;
    }

    private List<Host> getDeviceListDate() {
        List<Host> tempHostList = BusinessController.getInstance().getAllHosts();
        // The shared hosts list is cleared and refilled in place, because the polling task reads
        // this same instance. If getAllHosts returns null, the method returns before the timer is
        // touched.
        hosts.clear();
        if (tempHostList == null) {
            return hosts;
        }
        for (Host host : tempHostList) {
            hosts.add(host);
        }

        // Any earlier polling timer is cancelled first, so only one task refreshes the hosts list.
        if (initDevcieStatusTimer != null) {
            initDevcieStatusTimer.cancel();
            initDevcieStatusTimer = null;
        }
        // context must be an Activity, because the task posts back through runOnUiThread.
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

        // The task runs at once and then every 3000 ms. updateHost runs on the timer thread, and
        // the view is updated on the UI thread.
        initDevcieStatusTimer.schedule(initDevcieStatusTask, 0, 3000);
        return hosts;
    }

    private Handler handler;
    MediaPlayer mediaAudioPlayer;
    private List<Host> hosts;
    private boolean isHaveHigherLevelUser;


    private void updateHost() {
        if (hosts == null) {
            L.e("adapterList == null");
            return;
        }

        List<Host> onlinehosts = LogonController.getInstance().getOnlineHostList();
        for (Iterator<Host> iter = hosts.iterator(); iter.hasNext(); ) {
            Host host = iter.next();
            if (host == null) {
                continue;
            }

            // Each host is first marked offline. It is marked online again, and takes the live
            // authority, channels and device type, only if the online list holds a host with the
            // same id.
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
        // Entries are removed through the iterator so that walking the key set does not throw
        // ConcurrentModificationException.
        for (Iterator<Integer> iterator = playStatusMap.keySet().iterator(); iterator.hasNext(); ) {
            int key = iterator.next();
            if (playStatusMap.get(key).getHost().getStrId().equals(deviceId)) {
                iterator.remove();
            }
        }
    }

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
        // Hiding and then showing the SurfaceView makes Android destroy and recreate its surface
        // before a decode type 0 stream is attached.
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
            // Decode type 0 is used only when isMaxHwSurfaceView is false, and that 0 is stored on
            // the SurfaceViewEx for isHardDecoder to read. Otherwise the stream falls back to type
            // 1.
            boolean mIsSupportMaxHwSurfaceViewCount = BusinessController.getInstance().isMaxHwSurfaceView();
            if (mIsSupportMaxHwSurfaceViewCount) {
                iDecodeTpye = 1;
            } else {
                surfaceViewEx.setDecodeType(0);
            }
        }

        RealPlayInfo info = new RealPlayInfo();
        // The factory index and the decode type are always given the same value.
        info.factory_index = iDecodeTpye;
        info.m_iDecode_type = iDecodeTpye;
        info.m_iStream_type = iStreamType;
        info.m_lHwnd = aSurface.getId();
        info.m_iChannel = iChannel;
        info.m_count = 0;
        int iRet = BusinessController.getInstance().sdkRealplayStart(lLogonFd, info, aSurface);
        return iRet;
    }

    private int sdkRealplayStop(int iPlayFd, boolean isFirstFrame) {
        if (iPlayFd == -1) {
            L.e("playFd == -1");
            return -1;
        }
        // The first-frame flag selects sdkRealplayStopEx instead of sdkRealplayStop.
        if (isFirstFrame) {
            return BusinessController.getInstance().sdkRealplayStopEx(iPlayFd);
        } else {
            return BusinessController.getInstance().sdkRealplayStop(iPlayFd);
        }
    }

    private boolean sendPtzCmd;


    private boolean PTZControl(int playFd, int iChannelNum, int ptzCmd, int iSpeed, int ptzParam) {
        // While sendPtzCmd is false, only PTZ_CMD_STOP gets through. Every call that passes this
        // gate clears the flag, so each time the flag is set, exactly one non-stop command can
        // follow.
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

                // For connection type 0 the speed is remapped: 5 becomes 3 and 7 becomes 4. Any
                // other speed is sent unchanged.
                if (host.getiConnType() == 0) {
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
        // Only app_version_type 5 or 6 passes the logged-in user's level; every other build sends
        // level 0.
        if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6) {
            lowLevel = PT_LoginUtils.getUserInfo(context).getLevel();
        }

        // While a higher-level user is present, no PTZ command is sent and the call reports false.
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

        // A channel number of -1 selects the host's audio settings instead of a channel's. Zero
        // values fall back to 1 channel, 16 bits per sample and 8000 samples per second.
        if (iChannelNum == -1) {
            info.channels = host.getChannelAudioSample() == 0 ? 1 : host.getChannelAudioSample();
            info.bit_per_sample = host.getBit_per_sample() == 0 ? 16 : host.getBit_per_sample();
            info.samples_per_sec = host.getSamples_per_sec() == 0 ? 8000 : host.getSamples_per_sec();

        } else {
            // Here iChannelNum is used directly as an index into the host's channel list, so it
            // must be a valid position in that list.
            info.channels = host.getChannels().get(iChannelNum).getChannelAudioSample() == 0 ? 1 : host.getChannels().get(iChannelNum).getChannelAudioSample();
            info.bit_per_sample = host.getChannels().get(iChannelNum).getBit_per_sample() == 0 ? 16 : host.getChannels().get(iChannelNum).getBit_per_sample();
            info.samples_per_sec = host.getChannels().get(iChannelNum).getSamples_per_sec() == 0 ? 8000 : host.getChannels().get(iChannelNum).getSamples_per_sec();
        }

        int iRet;
        // Builds 5 and 6 start talk without a channel number; other builds pass it through
        // sdkStartTalkByType.
        if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6) {
            iRet = BusinessController.getInstance().sdkStartTalk(lLogonFd, info, 0, null);
        } else {
            iRet = BusinessController.getInstance().sdkStartTalkByType(lLogonFd, iChannelNum, info, 0, null);
        }

        return iRet;
    }

    //停止对讲
    private int sdkStopTalk(int iTalkFd) {
        // The talk button is re-enabled even when the talk handle is -1.
        videoPlayView.setTalkEnable(true);
        if (iTalkFd == -1) {
            L.e("talkFd == -1");
            return -1;
        }
        int index = BusinessController.getInstance().sdkStopTalk(iTalkFd);
        return index;
    }

    private void playCatchPictureSound() {
        AudioManager aManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
        int current = aManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

        // The shutter sound plays only when the system stream volume is above 0. If it is already
        // playing, it restarts from the beginning.
        if (null != mediaAudioPlayer && current > 0) {
            if (mediaAudioPlayer.isPlaying()) {
                mediaAudioPlayer.seekTo(0);
            } else {
                mediaAudioPlayer.start();
            }
        }
    }

    private void resetViewBtnStatus(int iPlayIndex) {

        PlayStatus playStatus = playStatusMap.get(iPlayIndex);
        if (playStatus == null) {
            L.e("palyStatus == null");
            return;
        }
        // Stopping an active recording or talk through the click handlers keeps the view state and
        // the play status in step.
        if (playStatus.isRecordStatus()) {
            onClickRecord(false, iPlayIndex);
        }
        if (playStatus.isTalk()) {
            onClickTalk(iPlayIndex, false);
        }
    }

    private String pic_path;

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
        // A snapshot has no duration, so its end time equals its start time.
        Client_DVR_TIME endTime = startTime;
        if (!FileUtils.isFileExists(pic_path)) {
            L.e("!isFileExists(pic_path)");
            return;
        }
        int recordFileSize = FileUtils.getFileSize(pic_path);
        // Empty picture files are not added to the record list.
        if (recordFileSize <= 0) {
            return;
        }

        String channelId = playStatus.getChannel().getStrId();
        // Type 1 marks a picture entry; stopRecord uses 0 for recordings. The picture path also
        // serves as its image path.
        BusinessController.getInstance().addRecordFile(pic_name, pic_path, startTime, endTime, recordFileSize, channelId, 1, pic_path);
        // The media scanner broadcast makes the new picture visible to gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(pic_path);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    private int decoderType;

    /**
     * Decode type 0 on the surface's SurfaceViewEx counts as hard decoding. With no SurfaceViewEx
     * registered, this returns false.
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
        // With split_snap on and several panes, every playing pane is captured. While decoderType
        // is 0, hard-decoded panes are skipped.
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
                // Every playing pane was skipped as hard decoded, so nothing was captured.
                if (isPlayNum == hardDecoderPlayNum) {
                    T.showShort(context, R.string.tip_decode_hard_no_support);
                    return;
                }

                // The thumbnail is shown only when exactly one pane was captured, because pic_path
                // holds only the last capture.
                if (isPlayNum == 1) {
                    showCaptureThumbnaiView(pic_path);
                }
                if (isPlayNum == 0) {
                    T.showShort(context, R.string.device_videoplay_nostartplay);
                    return;
                }
            }

        } else {
            playStatus = playStatusMap.get(index);
            if (playStatus == null || !playStatus.isPlay()) {
                L.e("playStatus == null || !playStatus.isPlay()");
                return;
            }
            if (isHardDecoder(playStatus) && decoderType == 0) {
                T.showShort(context, R.string.tip_decode_hard_no_support);
                return;
            }

            // Each capture overwrites pic_path, so the thumbnail is shown only when a single
            // screenshot is taken.
            int screenshotsNumber = sysConfig.getScreenshots_number();

            for (int i = 0; i < screenshotsNumber; i++) {
                catchPicture(index);
            }

            if (screenshotsNumber == 1) {
                showCaptureThumbnaiView(pic_path);
            }
            videoPlayView.showAnimation(index);
        }
        // Sound and vibration run once per click, whether or not each capture inside catchPicture
        // succeeded.
        playCatchPictureSound();
        FileUtils.setVibrator(context);

    }

    public void showCaptureThumbnaiView(String fithPath) {

        videoPlayView.showCaptureThumbnaiView(fithPath);

        // Cancelling the earlier timer means only the latest thumbnail's 3000 ms hide fires. The
        // hide is posted through handler, which must already be set.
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
        // Recording can be toggled only on a pane that is playing.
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

}
