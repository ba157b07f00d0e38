/*
 * Holds the mutable state of one video playback window: the host and channel shown, the
 * SurfaceView it draws on and its grid index, flags for playing, recording, talking and sound, and
 * integer handles that start at -1 or 0 until set. For playback it also keeps lists of found
 * recording files and search times, the start and end Calendars of the current file and the
 * current play time. Counters of good and bad network samples and a flag for whether a
 * clarity-change prompt was shown sit alongside. No method checks values or call order: every
 * setter just stores its argument, and list and Calendar fields are handed out and taken in by
 * reference, not copied.
 */
package com.mobile.common.vo;

import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlayStatus {

    /**
     * Starts at -1, the same not-yet-set value used by ptLogonFd, ptGetRecTemplateFd and talkFd.
     */
    private int playFd  = -1;// H264播放的句柄
    private boolean isPlay = false;// 是否播放中
    private Host host;// 播放的视频对应的主机
    private Channel channel;// 播放的视频对应的通道
    private boolean isRecordStatus = false;// 是否录制中
    private int index;// GridView中的位置索引值
    private SurfaceView surface;// 播放窗口的SurfaceView
    /**
     * Starts as an empty list rather than null, so getAllHardPlayFiles returns a usable list until
     * setAllHardPlayFiles replaces it; the setter keeps whatever list it is given, null included.
     */
    private List<HardPlayFile> allHardPlayFiles = new ArrayList<HardPlayFile>();
    private Calendar fileStartTimeTem; // 当前播放的文件的开始时间
    private Calendar fileEndTimeTem; // 当前正在播放的文件的结束时间

    private boolean isTalk;// 是否对讲中
    /**
     * Defaults to 0, which is neither of the two values the note lists, until setStreamType stores
     * one.
     */
    private int streamType; // 当前通道是否是主码流 1 是主码流 2是子码流
    private int playRate = 4;// 1/4开始播放
    /**
     * This field and getHardPlayFileListfd start at 0 rather than the -1 used by the other handle
     * fields.
     */
    private int stopPlay;
    private int getHardPlayFileListfd;
    private int decoderType = 1;// 软解还是硬解 1 是硬解 2是软解
    private Calendar currentPlayTime;// 当前播放的时间,包括回放和预览
    /**
     * Like allHardPlayFiles, starts empty, and its getter and setter share the list object itself
     * with callers.
     */
    private List<SearchFileTime> searchFileTimeList = new ArrayList<SearchFileTime>();

    private int ptLogonFd = -1;// 公安平台的登陆句柄
    private int ptGetRecTemplateFd = -1;// 获得通道存储策略句柄
    private int ptStorageType = 0;// 0是集中式存储策略 ， 1是分布式

    private boolean isOpenSound = false;// 音频是否开启

    private int talkFd = -1;// 对讲的句柄
    /**
     * Both network counters start at 0 and change only through their setters; nothing in this
     * class resets them when host, channel or stream type changes.
     */
    private int netBadCount = 0;
    private int netGoodCount = 0;
    private boolean hasNotify = false;// 有没有提示更换清晰度

    public boolean isHasNotify() {
        return hasNotify;
    }

    public void setHasNotify(boolean hasNotify) {
        this.hasNotify = hasNotify;
    }

    public int getNetBadCount() {
        return netBadCount;
    }

    public void setNetBadCount(int netBadCount) {
        this.netBadCount = netBadCount;
    }

    public int getNetGoodCount() {
        return netGoodCount;
    }

    public void setNetGoodCount(int netGoodCount) {
        this.netGoodCount = netGoodCount;
    }

    public int getTalkFd() {
        return talkFd;
    }

    public void setTalkFd(int talkFd) {
        this.talkFd = talkFd;
    }

    public boolean isOpenSound() {
        return isOpenSound;
    }

    public void setOpenSound(boolean isOpenSound) {
        this.isOpenSound = isOpenSound;
    }

    public int getPtStorageType() {
        return ptStorageType;
    }

    public void setPtStorageType(int ptStorageType) {
        this.ptStorageType = ptStorageType;
    }

    public int getPtGetRecTemplateFd() {
        return ptGetRecTemplateFd;
    }

    public void setPtGetRecTemplateFd(int ptGetRecTemplateFd) {
        this.ptGetRecTemplateFd = ptGetRecTemplateFd;
    }

    public int getPtLogonFd() {
        return ptLogonFd;
    }

    public void setPtLogonFd(int ptLogonFd) {
        this.ptLogonFd = ptLogonFd;
    }

    @Override
    public String toString() {
        // Builds a one-line dump by concatenation, with lists, Calendars and the SurfaceView
        // printed through their own toString; fields declared after currentPlayTime (search list,
        // platform handles, sound flag, talk handle, network counters, notify flag) are left out.
        return "PlayStatus [playFd=" + playFd + ", isPlay=" + isPlay + ", host=" + host + ", channel=" + channel
                + ", isRecordStatus=" + isRecordStatus + ", index=" + index + ", surface=" + surface
                + ", allHardPlayFiles=" + allHardPlayFiles + ", fileStartTimeTem=" + fileStartTimeTem
                + ", fileEndTimeTem=" + fileEndTimeTem + ", fileStartTimeTem=" + fileStartTimeTem + ", fileEndTimeTem="
                + fileEndTimeTem + ", isTalk=" + isTalk + ", streamType=" + streamType + ", playRate=" + playRate
                + ", stopPlay=" + stopPlay + ", getHardPlayFileListfd=" + getHardPlayFileListfd + ", decoderType="
                + decoderType + ", currentPlayTime=" + currentPlayTime + "]";
    }

    public int getDecoderType() {
        return decoderType;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public int getGetHardPlayFileListfd() {
        return getHardPlayFileListfd;
    }

    public void setGetHardPlayFileListfd(int getHardPlayFileListfd) {
        this.getHardPlayFileListfd = getHardPlayFileListfd;
    }

    public int getStopPlay() {
        return stopPlay;
    }

    public void setStopPlay(int stopPlay) {
        this.stopPlay = stopPlay;
    }

    public int getPlayRate() {
        return playRate;
    }

    public void setPlayRate(int playRate) {
        this.playRate = playRate;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public boolean isTalk() {
        return isTalk;
    }

    public void setTalk(boolean isTalk) {
        this.isTalk = isTalk;
    }

    public Host getHost() {
        return host;
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public int getPlayFd() {
        return playFd;
    }

    public void setPlayFd(int playFd) {
        this.playFd = playFd;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public boolean isRecordStatus() {
        return isRecordStatus;
    }

    public void setRecordStatus(boolean isRecordStatus) {
        this.isRecordStatus = isRecordStatus;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public SurfaceView getSurface() {
        return surface;
    }

    public void setSurface(SurfaceView surface) {
        this.surface = surface;
    }

    /**
     * Returns the live list, so adding to or clearing it changes this object's state directly.
     */
    public List<HardPlayFile> getAllHardPlayFiles() {
        return allHardPlayFiles;
    }

    public void setAllHardPlayFiles(List<HardPlayFile> allHardPlayFiles) {
        this.allHardPlayFiles = allHardPlayFiles;
    }

    public List<SearchFileTime> getSearchFileTimeList() {
        return searchFileTimeList;
    }

    public void setSearchFileTimeList(List<SearchFileTime> searchFileTimeList) {
        this.searchFileTimeList = searchFileTimeList;
    }

    /**
     * The same Calendar object is stored and returned, so calling add or set on a returned
     * Calendar also moves the time held here.
     */
    public Calendar getFileStartTimeTem() {
        return fileStartTimeTem;
    }

    public void setFileStartTimeTem(Calendar fileStartTimeTem) {
        this.fileStartTimeTem = fileStartTimeTem;
    }

    public Calendar getFileEndTimeTem() {
        return fileEndTimeTem;
    }

    public void setFileEndTimeTem(Calendar fileEndTimeTem) {
        this.fileEndTimeTem = fileEndTimeTem;
    }

    public Calendar getCurrentPlayTime() {
        return currentPlayTime;
    }

    public void setCurrentPlayTime(Calendar currentPlayTime) {
        this.currentPlayTime = currentPlayTime;
    }
}
