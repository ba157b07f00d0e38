package com.mobile.device.video;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.view.SurfaceView;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.Enum;
import com.mobile.common.po.VideoParam;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.util.SortComparatorUtil;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.pt.po.PTUser;
import com.mobile.pt.utils.PT_LoginUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class MfrmVideoPlayController extends BaseFragmentController implements MfrmVideoPlay.MfrmVideoPlayDelegate, OnResponseListener<String> {

    private MfrmVideoPlay videoPlayView;
    private Host currentHost;
    private PTUser user;

    /**
     * Keyed by screen index. Every loop here walks screens 0 to 15.
     */
    private Map<Integer, PlayStatus> playStatusMap;
    private Map<Channel, Integer> fdMaps;											///< 登录返回的id与通道绑定关系（其他版本）
    private List<Channel> ptChannels;												///<主通道的所有子通道

    /**
     * Filled by ptLeftRightScreen and cleared at each PT page turn after its tasks are stopped.
     */
    private Map<Integer, PtChannelDetail> queryDetailsFds; 							/// key:屏幕id value:PTChannelDetail

    private boolean isParamSetting; 												///视频参数标志修改
    /**
     * -1 means no setting task is running.
     */
    private int videoParamSettingFd;												///视频参数设置任务fd

    private int oneScreenStreamType; 												///<一屏播放时的流类型
    private int decoderType;														///< 标示自己选择硬解

    public boolean isOpenVideoParam;														///< 标记是否打开视频调节对话框

    /**
     * allPlayCount and allPlayNowPage are recomputed on each leftRightScreen call from the host's
     * online channels.
     */
    private int allPlayCount;														///< 左右切换后，一共多少个轮播
    private int allPlayNowPage;														///< 左右切换后，当前页是轮播的第一个还是第2个等等

    //PT从通道详情信息，用于切换分屏
    class PtChannelDetail{
        /**
         * One pending detail query, kept so that it can be stopped and matched back to its screen.
         */
        public Channel channel;
        public int queryDetailFd; 														/// 任务的fd
        public int screenIndex; 														/// 播放的屏幕id
    }

    /// 切换上一页,下一页
    public void startPlayPageLeftRight(Channel channel, SurfaceView surfaceViews) {
        // Reopens one channel on its own screen, its index, after a page change. Playback is
        // refused for non-IPC devices without remote real-play authority: 0 means none, and -1
        // means authority is still being fetched.
        Channel cureentChannel = LogonController.getInstance().getChannelByChannelId(channel.getStrId());
        if (cureentChannel != null){
            Host host = LogonController.getInstance().getHostByChannelId(cureentChannel.getStrId());
            int index = cureentChannel.getIndex();
            if (host == null){
                L.e("host == null");
            } else {
                if (surfaceViews != null){
                    if (host.getiDevTypeId() != Enum.DevType.IpCamera.getValue() && host.getiDevTypeId() != Enum.DevType.SmartCamera.getValue()) {
                        if (cureentChannel.getRmtRealplayAuth() == 0) {
                            T.showShort(context, R.string.no_authority);
                            return;
                        } else if(cureentChannel.getRmtRealplayAuth() == -1){
                            T.showShort(context, R.string.channel_authority_getting_auth);
                            return;
                        }
                    }
                    // Looks for a screen holding the same host and channel that has no play fd and
                    // is not playing, on a screen other than the target. On the first such match,
                    // the target screen is torn down and the search stops.
                    Iterator<Integer> iterator = playStatusMap.keySet().iterator();
                    for (; iterator.hasNext();) {
                        Integer key =  iterator.next();
                        PlayStatus value = playStatusMap.get(key);
                        //该通道已经打开了,但是在后台被停止
                        if (value.getHost() != null && value.getChannel() != null) {
                            if (host.getStrId().equals(value.getHost().getStrId()) && cureentChannel.getStrId().equals(value.getChannel().getStrId()) && value.getPlayFd() == -1) {
                                if (!value.isPlay() && value.getIndex() != index) {
                                    L.d("host channel has played backgroud, onMoveUpDestroy");
                                    // A screen showing status 7 keeps that status through the
                                    // teardown, because it is set again right after.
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
                    // PTZ is closed before the screen is torn down and restarted.
                    if (videoPlayView.isPtzOpen()){
                        videoPlayView.closePTZ();
                    }
                    if (videoPlayView.getVideoplayOnline(index) == 7){
                        onMoveUpDestroy(index, true, true);
                        videoPlayView.setPlayStatus(index, 7, "" );
                    } else {
                        onMoveUpDestroy(index, true, true);
                    }
                    // Single-channel restart uses the stream type chosen for one-screen play and
                    // the selected decoder.
                    startPlay(index, host, cureentChannel, surfaceViews, oneScreenStreamType, decoderType);
                } else {
                    L.e("surface == null");
                }
            }
        }
    }


    /**
     * Fills one page of needStartPlayScreenCount screens starting at screen index, with the
     * previous (direction 0) or next (direction 1) online channels of host. It then updates the
     * page counters shown in both pop-ups.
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
            // The scan stops at the first screen showing another host. Screens after it are not
            // considered when finding the smallest channel number.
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

                // Channels are looked up by getiNum, so the number doubles as the position in
                // host.getChannels(). The walk goes backwards from just before the first shown
                // channel until a page is full. Only online channels with remote real-play
                // authority (value 1) are taken.
                for (int i = curfirstChannel.getiNum() - 1; i >= 0; i--) {
                    channel = channels.get(i);
                    if (channel != null) {
                        if (needPlayChannels.size() >= needStartPlayScreenCount) {
                            break;
                        }
                        if(channel.getStatus() == 1 && channel.getRmtRealplayAuth() == 1) {//在线的
                            needPlayChannels.add(channel);
                        }
                    }
                }

                // Fewer earlier channels than screens, for example near the start of the list: the
                // page is topped up going forward from the first shown channel itself.
                if (needPlayChannels.size() < needStartPlayScreenCount) { //根据波次，从序列中取的正播通道不够一页的播放个数
                    for (int i = curfirstChannel.getiNum(); i < channels.size(); i++) {
                        channel = channels.get(i);
                        if (channel != null) {
                            if (needPlayChannels.size() >= needStartPlayScreenCount) {
                                break;
                            }
                            if(channel.getStatus() == 1 && channel.getRmtRealplayAuth() == 1) {//在线的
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

            Comparator comp = new SortComparatorUtil();
            // Candidates were gathered backwards and then forwards, so they are sorted before
            // being bound in turn to screens index, index+1 and so on. surface[j] must exist for
            // every picked channel.
            Collections.sort(needPlayChannels, comp);
            // All 16 screens are torn down before any new playback starts, so no old stream keeps
            // running on a reused surface.
            for (int i = 0; i < 16; i++) {
                onMoveUpDestroy(i, false, true);
            }

            for (int j = 0; j < needPlayChannels.size(); j++) {
                channel = needPlayChannels.get(j);
                if (channel != null) {
                    // Page turns always start with stream type 1, unlike startPlayPageLeftRight,
                    // which uses oneScreenStreamType.
                    onClickStartPlay(index + j, host, channel, surface[j], 1, decoderType);
                }
            }

        } else if(direction == 1) { //向右翻页
            Channel curRightChannel = null;
            // channelNum rises even for offline channels, but curRightChannel is only taken from
            // an online one. So an offline channel with a higher number hides lower online ones.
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
                // channelIndex holds the online channel numbers in ascending order, so its last
                // element is the highest online number.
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
                        if(channel.getStatus() == 1 && channel.getRmtRealplayAuth() == 1) {//在线的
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
                            if(channel.getStatus() == 1 && channel.getRmtRealplayAuth() == 1) {//在线的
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
                        if(channel.getStatus() == 1 && channel.getRmtRealplayAuth() == 1) {//在线的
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

        List<Channel> allNeedPlayChannels = new ArrayList<Channel>();
        for (int i = 0; i < host.getChannels().size(); i++) {
            channel = channels.get(i);
            if (channel != null && channel.getStatus() == 1) {
                allNeedPlayChannels.add(channel);
            }
        }

        // If nothing was started, for example on an unknown direction, the position stays 0 and
        // the page becomes 1. If the last started channel is not in the online list, the position
        // defaults to the list size.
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

        // The position is 0-based, so adding 1 turns it into a count. Both page values are ceiling
        // divisions. For example, with 7 online channels, 4 screens per page and the last started
        // channel at position 5: count 6 gives page 2, and 7 channels give 2 pages in total.
        // needStartPlayScreenCount must be at least 1 for this division and modulo.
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
     * PT version of the page turn. Positions come from getIndex within ptChannels, and nothing is
     * filtered by online state or authority. Screens get a detail query per channel rather than
     * direct playback.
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
                        // Unlike leftRightScreen, the dropped screens also have their status,
                        // channel text and flow text cleared.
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
                // Starting at the list size lets any shown channel's index qualify as the
                // smallest.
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

                // Channels collected backwards come out in descending order. Reversing puts that
                // part in ascending order before screens are assigned.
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

                // Bounded both by the view's screen count and by the number of picked channels.
                for (int i = 0; i < videoPlayView.getScreenCount() && needPlayChannels.size() > i; i++) {
                    Channel channel = needPlayChannels.get(i);
                    if (channel == null){
                        continue;
                    }
                    //查询
                    int fd = BusinessController.getInstance().ptGetItemById(user.getUserId(), channel.getStrId(), messageCallBack);
                    if (fd != -1){
                        int ret = BusinessController.getInstance().startTask(fd);
                        // Only a query that actually started is recorded and marks its screen with
                        // status 6 and the searching text. Screens whose query failed to create or
                        // start get no status.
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
                    // The last position in ptChannels is size - 1.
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
        // Only one save can be in flight. The flag is reset on every failure path below and stays
        // true once the task has started.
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

        if (BuildConfig.app_version_type == 5 || BuildConfig.app_version_type == 6) {
            // In build types 5 and 6 the logon fd comes from the per-channel map, so the playing
            // channel must have an entry there. Otherwise it comes from the host's logon.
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

        // Any earlier setting task is stopped first, so videoParamSettingFd only ever refers to
        // the latest request.
        if (videoParamSettingFd != -1) {
            BusinessController.getInstance().stopTask(videoParamSettingFd);
            videoParamSettingFd = -1;
        }

        // The channel number is passed 1-based, so channel 0 is sent as 1.
        videoParamSettingFd = BusinessController.getInstance().sdkSetconfigEx(logonFd, channel.getiNum() + 1, 29, param , messageCallBack);//29是sdk定义的
        if (videoParamSettingFd == -1){
            L.e("videoParamSettingFd == -1");
            isParamSetting = false;
            return;
        }

        // startTask reports success as 0.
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

        // Width below height means portrait, so landscape is requested. Already in landscape, only
        // the right-hand view is hidden. changeOrientationSet runs in both cases.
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

}
