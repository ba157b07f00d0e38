/*
 * A serializable record of one channel, with its caption, image paths, permission values, audio
 * sampling values, recording info and alert-plan values. Each accessor reads or writes a single
 * field without checks, so a field holds either what its setter last stored or the Java default
 * (null, 0 or false). Channel refers to a Host, and Host keeps its own List<Channel>. Serializing
 * a Channel therefore also writes its Host and everything that Host references.
 */
package com.mobile.common.vo;

import com.mobile.common.po.Client_DVR_TIME;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {

    /**
     * Java serialization compares this value on read, so changing it makes Channels that were
     * serialized earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String strId;
    private String strCaption;
    private String strThumbnailPath;
    private int index;
    private int iNum;
    /**
     * Holds the Host object itself, so changes made to that Host through any other reference show
     * up here too.
     */
    private Host host;
    /**
     * The permission values are stored as plain ints and passed through unchanged; nothing in this
     * class limits them to particular values or derives one from another.
     */
    private int rmtVCAuth;
    private int rmtTalkAuth;
    private int rmtFrontTalkAuth;
    private int rmtRealplayAuth;
    private int rmtHardplayAuth;
    private int rmtPtzcontrolAuth;
    private int playbackOneHoleAuth;
    /**
     * Null until setAuthority is called; the list is kept by reference, not copied.
     */
    private List<Integer> authority;
    private String clientSupId;
    private String clientSupIp;
    private int clientSupPort;
    private String devSupId;
    /**
     * Host has fields with the same three names, but nothing here copies values between Host and
     * its channels, so each side must be set on its own.
     */
    private int channelAudioSample;
    private int bit_per_sample;
    private int samples_per_sec;
    private int status;
    /**
     * Starts false on a new Channel and changes only through setSelect.
     */
    private boolean select;
    private String imagePath;
    private String recordFileName;
    /**
     * Stored by reference, so a caller that later changes the same Client_DVR_TIME object also
     * changes this channel's value.
     */
    private Client_DVR_TIME recordStartTime;
    /**
     * Both alert-plan values are independent ints; setting one does not touch the other.
     */
    private int alertPlanEnable;
    private int alertPlanStatus;
    private int boxPackage;
    private int voiceType;
    private int voiceUploadEnable;

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrCaption() {
        return strCaption;
    }

    public void setStrCaption(String strCaption) {
        this.strCaption = strCaption;
    }

    public String getStrThumbnailPath() {
        return strThumbnailPath;
    }

    public void setStrThumbnailPath(String strThumbnailPath) {
        this.strThumbnailPath = strThumbnailPath;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getiNum() {
        return iNum;
    }

    public void setiNum(int iNum) {
        this.iNum = iNum;
    }

    public Host getHost() {
        return host;
    }

    /**
     * Only assigns the field and does not add this channel to host.getChannels(), so callers that
     * want the link in both directions must also update the Host's list.
     */
    public void setHost(Host host) {
        this.host = host;
    }

    public int getRmtVCAuth() {
        return rmtVCAuth;
    }

    public void setRmtVCAuth(int rmtVCAuth) {
        this.rmtVCAuth = rmtVCAuth;
    }

    public int getRmtTalkAuth() {
        return rmtTalkAuth;
    }

    public void setRmtTalkAuth(int rmtTalkAuth) {
        this.rmtTalkAuth = rmtTalkAuth;
    }

    public int getRmtFrontTalkAuth() {
        return rmtFrontTalkAuth;
    }

    public void setRmtFrontTalkAuth(int rmtFrontTalkAuth) {
        this.rmtFrontTalkAuth = rmtFrontTalkAuth;
    }

    public int getRmtRealplayAuth() {
        return rmtRealplayAuth;
    }

    public void setRmtRealplayAuth(int rmtRealplayAuth) {
        this.rmtRealplayAuth = rmtRealplayAuth;
    }

    public int getRmtHardplayAuth() {
        return rmtHardplayAuth;
    }

    public void setRmtHardplayAuth(int rmtHardplayAuth) {
        this.rmtHardplayAuth = rmtHardplayAuth;
    }

    public int getRmtPtzcontrolAuth() {
        return rmtPtzcontrolAuth;
    }

    public void setRmtPtzcontrolAuth(int rmtPtzcontrolAuth) {
        this.rmtPtzcontrolAuth = rmtPtzcontrolAuth;
    }

    public void setPlaybackOneHoleAuth(int playbackOneHoleAuth) {
        this.playbackOneHoleAuth = playbackOneHoleAuth;
    }

    public List<Integer> getAuthority() {
        return authority;
    }

    /**
     * Stores the given list itself, so the caller and this Channel share one list, and a null
     * argument makes getAuthority return null.
     */
    public void setAuthority(List<Integer> authority) {
        this.authority = authority;
    }

    public void setClientSupId(String clientSupId) {
        this.clientSupId = clientSupId;
    }

    public String getClientSupIp() {
        return clientSupIp;
    }

    public void setClientSupIp(String clientSupIp) {
        this.clientSupIp = clientSupIp;
    }

    public void setClientSupPort(int clientSupPort) {
        this.clientSupPort = clientSupPort;
    }

    public String getDevSupId() {
        return devSupId;
    }

    public void setDevSupId(String devSupId) {
        this.devSupId = devSupId;
    }

    public int getChannelAudioSample() {
        return channelAudioSample;
    }

    public void setChannelAudioSample(int channelAudioSample) {
        this.channelAudioSample = channelAudioSample;
    }

    public int getBit_per_sample() {
        return bit_per_sample;
    }

    public void setBit_per_sample(int bit_per_sample) {
        this.bit_per_sample = bit_per_sample;
    }

    public int getSamples_per_sec() {
        return samples_per_sec;
    }

    public void setSamples_per_sec(int samples_per_sec) {
        this.samples_per_sec = samples_per_sec;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getRecordFileName() {
        return recordFileName;
    }

    public void setRecordFileName(String recordFileName) {
        this.recordFileName = recordFileName;
    }

    public Client_DVR_TIME getRecordStartTime() {
        return recordStartTime;
    }

    public void setRecordStartTime(Client_DVR_TIME recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    public int getAlertPlanEnable() {
        return alertPlanEnable;
    }

    public void setAlertPlanEnable(int alertPlanEnable) {
        this.alertPlanEnable = alertPlanEnable;
    }

    public int getAlertPlanStatus() {
        return alertPlanStatus;
    }

    public void setAlertPlanStatus(int alertPlanStatus) {
        this.alertPlanStatus = alertPlanStatus;
    }

    public int getBoxPackage() {
        return boxPackage;
    }

    public void setBoxPackage(int boxPackage) {
        this.boxPackage = boxPackage;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public int getVoiceUploadEnable() {
        return voiceUploadEnable;
    }

    public void setVoiceUploadEnable(int voiceUploadEnable) {
        this.voiceUploadEnable = voiceUploadEnable;
    }
}
