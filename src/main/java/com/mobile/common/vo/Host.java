/*
 * A serializable record of one device: identity and version strings, a network address and
 * credentials, connection settings, counts and many capability and state flags, plus its Channel
 * list and ExternalDeviceInfo list. Nearly all accessors read or write a single field unchecked.
 * Exceptions are the two address getters, isPublic/setPublicStatus, and a few fields that have
 * only a getter or only a setter. The Channel objects point back to a Host through their own
 * field, so serializing a Host writes those Channels and whatever Hosts they reference.
 */
package com.mobile.common.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Host implements Serializable {

    /**
     * Serialization compares this value when reading, so changing it makes previously stored Hosts
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String strId;
    private String strCaption;
    private String strOwnerId;
    private String strQrcode;
    private String strProductId;
    private String strDevTypeCaption;
    /**
     * The function-list and ability strings are stored exactly as given; nothing here parses them
     * or derives any flag from them.
     */
    private String strFuncList;
    private String strAblity;
    private String strKernelVersion;
    /**
     * The version strings are kept separate from the wgType, ieType and uiType ints, so updating
     * one does not change the other.
     */
    private String strIeVersion;
    private String strUIVersion;
    private String wgVersion;
    /**
     * Read by both getStrAddress and getAddress, which return the same value; setAddress is the
     * only setter for it.
     */
    private String address;
    private int iPort;
    private String username;
    private String password;
    private String serverUsername;
    private String serverPassword;
    /**
     * The three connection-type ints are independent; setting iConnType does not update
     * iCurConntype or iSubConnType.
     */
    private int iConnType;
    /**
     * Starts at -1, unlike the other int fields that start at 0, so a fresh Host does not compare
     * equal to connection type 0 here.
     */
    private int iCurConntype = -1;
    private int iSubConnType;
    private int iDevTypeId;
    /**
     * Separate from the channels list; nothing here keeps this count equal to channels.size().
     */
    private int iChannelCount;
    private int iAlarmInCount;
    /**
     * An int despite its boolean-style name; the getter returns whatever int was stored, and
     * nothing here limits it to 0 or 1.
     */
    private int isOnline;
    private int isUseTcp;
    /**
     * Stored and returned as given; nothing in this class increments or resets it.
     */
    private int tryUdpTimes;
    private int secretType;
    private int smartIpcType;
    private int devPMValue;
    private int wgType;
    private int ieType;
    private int uiType;
    private int lightEnable;
    /**
     * These match the audio fields on Channel by name, but no value is pushed down to the
     * channels, so each Channel keeps its own.
     */
    private int channelAudioSample;
    private int bit_per_sample;
    private int samples_per_sec;
    private boolean needUpdate;
    private boolean vcEnable;
    private boolean talkEnable;
    /**
     * The only boolean here that starts true, so a Host built with new has recording enabled until
     * setRecordEnable(false) is called.
     */
    private boolean recordEnable = true;
    private boolean connectionChange;
    private boolean firstTcpLogonSuccess;
    private boolean find;
    /**
     * needUpdate and latestVersion are separate flags; nothing here derives one from the other.
     */
    private boolean latestVersion;
    private boolean select;
    private boolean channelAlarmTypeEnable;
    /**
     * Null until set and kept by reference, not copied.
     */
    private List<Integer> authority;
    /**
     * Starts as an empty list, so a new Host returns a non-null list from getChannels; setChannels
     * can replace it, including with null.
     */
    private List<Channel> channels = new ArrayList<Channel>();
    /**
     * Unlike channels, this starts null, so callers need a null check before using it on a Host
     * whose list was never set.
     */
    private List<ExternalDeviceInfo> extDevInfos;
    /**
     * Exposed through isPublic and setPublicStatus; bean-style introspection pairs accessors by
     * name, so it sees a read-only "public" and a write-only "publicStatus" rather than one
     * property.
     */
    private boolean publicStatus;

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

    public String getStrOwnerId() {
        return strOwnerId;
    }

    public void setStrOwnerId(String strOwnerId) {
        this.strOwnerId = strOwnerId;
    }

    public String getStrQrcode() {
        return strQrcode;
    }

    public void setStrQrcode(String strQrcode) {
        this.strQrcode = strQrcode;
    }

    public String getStrProductId() {
        return strProductId;
    }

    public void setStrProductId(String strProductId) {
        this.strProductId = strProductId;
    }

    public String getStrDevTypeCaption() {
        return strDevTypeCaption;
    }

    public void setStrDevTypeCaption(String strDevTypeCaption) {
        this.strDevTypeCaption = strDevTypeCaption;
    }

    public String getStrFuncList() {
        return strFuncList;
    }

    public void setStrFuncList(String strFuncList) {
        this.strFuncList = strFuncList;
    }

    public String getStrAblity() {
        return strAblity;
    }

    public void setStrAblity(String strAblity) {
        this.strAblity = strAblity;
    }

    public String getStrKernelVersion() {
        return strKernelVersion;
    }

    public void setStrKernelVersion(String strKernelVersion) {
        this.strKernelVersion = strKernelVersion;
    }

    public String getStrIeVersion() {
        return strIeVersion;
    }

    public void setStrIeVersion(String strIeVersion) {
        this.strIeVersion = strIeVersion;
    }

    public String getStrUIVersion() {
        return strUIVersion;
    }

    public void setStrUIVersion(String strUIVersion) {
        this.strUIVersion = strUIVersion;
    }

    public String getWgVersion() {
        return wgVersion;
    }

    public void setWgVersion(String wgVersion) {
        this.wgVersion = wgVersion;
    }

    /**
     * Returns the same field as getAddress.
     */
    public String getStrAddress() {
        return address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getiPort() {
        return iPort;
    }

    public void setiPort(int iPort) {
        this.iPort = iPort;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerUsername() {
        return serverUsername;
    }

    public void setServerUsername(String serverUsername) {
        this.serverUsername = serverUsername;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public int getiConnType() {
        return iConnType;
    }

    public void setiConnType(int iConnType) {
        this.iConnType = iConnType;
    }

    public int getiCurConntype() {
        return iCurConntype;
    }

    public void setiCurConntype(int iCurConntype) {
        this.iCurConntype = iCurConntype;
    }

    public int getiSubConnType() {
        return iSubConnType;
    }

    public void setiSubConnType(int iSubConnType) {
        this.iSubConnType = iSubConnType;
    }

    public int getiDevTypeId() {
        return iDevTypeId;
    }

    public void setiDevTypeId(int iDevTypeId) {
        this.iDevTypeId = iDevTypeId;
    }

    public int getiChannelCount() {
        return iChannelCount;
    }

    public void setiChannelCount(int iChannelCount) {
        this.iChannelCount = iChannelCount;
    }

    public int getiAlarmInCount() {
        return iAlarmInCount;
    }

    public void setiAlarmInCount(int iAlarmInCount) {
        this.iAlarmInCount = iAlarmInCount;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsUseTcp() {
        return isUseTcp;
    }

    public void setIsUseTcp(int isUseTcp) {
        this.isUseTcp = isUseTcp;
    }

    public int getTryUdpTimes() {
        return tryUdpTimes;
    }

    public void setTryUdpTimes(int tryUdpTimes) {
        this.tryUdpTimes = tryUdpTimes;
    }

    public int getSecretType() {
        return secretType;
    }

    public void setSecretType(int secretType) {
        this.secretType = secretType;
    }

    public int getSmartIpcType() {
        return smartIpcType;
    }

    public void setSmartIpcType(int smartIpcType) {
        this.smartIpcType = smartIpcType;
    }

    public int getDevPMValue() {
        return devPMValue;
    }

    public void setDevPMValue(int devPMValue) {
        this.devPMValue = devPMValue;
    }

    public int getWgType() {
        return wgType;
    }

    public void setWgType(int wgType) {
        this.wgType = wgType;
    }

    public int getIeType() {
        return ieType;
    }

    public void setIeType(int ieType) {
        this.ieType = ieType;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getLightEnable() {
        return lightEnable;
    }

    public void setLightEnable(int lightEnable) {
        this.lightEnable = lightEnable;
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

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isVcEnable() {
        return vcEnable;
    }

    public void setVcEnable(boolean vcEnable) {
        this.vcEnable = vcEnable;
    }

    public boolean isTalkEnable() {
        return talkEnable;
    }

    public void setTalkEnable(boolean talkEnable) {
        this.talkEnable = talkEnable;
    }

    public boolean isRecordEnable() {
        return recordEnable;
    }

    public void setRecordEnable(boolean recordEnable) {
        this.recordEnable = recordEnable;
    }

    public boolean isConnectionChange() {
        return connectionChange;
    }

    public void setConnectionChange(boolean connectionChange) {
        this.connectionChange = connectionChange;
    }

    public boolean isFirstTcpLogonSuccess() {
        return firstTcpLogonSuccess;
    }

    public void setFirstTcpLogonSuccess(boolean firstTcpLogonSuccess) {
        this.firstTcpLogonSuccess = firstTcpLogonSuccess;
    }

    public boolean isFind() {
        return find;
    }

    public void setFind(boolean find) {
        this.find = find;
    }

    public boolean isLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(boolean latestVersion) {
        this.latestVersion = latestVersion;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setChannelAlarmTypeEnable(boolean channelAlarmTypeEnable) {
        this.channelAlarmTypeEnable = channelAlarmTypeEnable;
    }

    public List<Integer> getAuthority() {
        return authority;
    }

    public void setAuthority(List<Integer> authority) {
        this.authority = authority;
    }

    /**
     * Returns the live list, so adding or removing channels through it changes this Host directly.
     */
    public List<Channel> getChannels() {
        return channels;
    }

    /**
     * Replaces the list reference without copying and without updating each Channel's host field.
     */
    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public List<ExternalDeviceInfo> getExtDevInfos() {
        return extDevInfos;
    }

    public void setExtDevInfos(List<ExternalDeviceInfo> extDevInfos) {
        this.extDevInfos = extDevInfos;
    }

    /**
     * Reads publicStatus, which is written by setPublicStatus.
     */
    public boolean isPublic() {
        return publicStatus;
    }

    public void setPublicStatus(boolean publicStatus) {
        this.publicStatus = publicStatus;
    }
}
