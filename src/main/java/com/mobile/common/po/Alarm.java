/*
 * Serializable alarm record holding the ids of the alarm, its host and channel, the type code and
 * text, a description, time, image, read and status flags, and record timing. Several fields (id,
 * hostCaption, strParam, iAlarmStatus, retryTime) have setters only, so this class can write them
 * but not hand them back. Being Serializable, a whole record can be put into an Intent or Bundle
 * extra.
 */
package com.mobile.common.po;

import java.io.Serializable;

public class Alarm implements Serializable {

    /**
     * Java serialization refuses to read back a stored alarm whose UID differs from this value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * strId and id are separate fields with separate setters; only strId has a getter, so setting
     * id does not change what getStrId returns.
     */
    private String strId;
    private String id;
    private String strHostId;
    private String hostCaption;
    private String channelId;
    private String channelCaption;
    private int iChannelNum;
    private int iAlarmTypeId;
    private String strAlarmType;
    private String strDescription;
    private String strParam;
    /**
     * Kept as text; Client_DVR_TIME(String) splits a "yyyy-MM-dd HH:mm:ss" string into numeric
     * parts when a caller needs them.
     */
    private String dtTime;
    private String strImage;
    private int iAlarmStatus;
    /**
     * A plain int; this class puts no range on it.
     */
    private int iHaveRead;
    private int retryTime;
    /**
     * preRecordTime and postRecordTime are independent ints, and nothing here relates them.
     */
    private int preRecordTime;
    private int postRecordTime;
    /**
     * An int, not a boolean; nothing here limits it to 0 or 1.
     */
    private int isSelect;

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStrHostId() {
        return strHostId;
    }

    public void setStrHostId(String strHostId) {
        this.strHostId = strHostId;
    }

    public void setHostCaption(String hostCaption) {
        this.hostCaption = hostCaption;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelCaption() {
        return channelCaption;
    }

    public void setChannelCaption(String channelCaption) {
        this.channelCaption = channelCaption;
    }

    public int getiChannelNum() {
        return iChannelNum;
    }

    public void setiChannelNum(int iChannelNum) {
        this.iChannelNum = iChannelNum;
    }

    public int getiAlarmTypeId() {
        return iAlarmTypeId;
    }

    public void setiAlarmTypeId(int iAlarmTypeId) {
        this.iAlarmTypeId = iAlarmTypeId;
    }

    public String getStrAlarmType() {
        return strAlarmType;
    }

    public void setStrAlarmType(String strAlarmType) {
        this.strAlarmType = strAlarmType;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    public void setStrParam(String strParam) {
        this.strParam = strParam;
    }

    public String getDtTime() {
        return dtTime;
    }

    public void setDtTime(String dtTime) {
        this.dtTime = dtTime;
    }

    public String getStrImage() {
        return strImage;
    }

    public void setStrImage(String strImage) {
        this.strImage = strImage;
    }

    public void setiAlarmStatus(int iAlarmStatus) {
        this.iAlarmStatus = iAlarmStatus;
    }

    public int getiHaveRead() {
        return iHaveRead;
    }

    public void setiHaveRead(int iHaveRead) {
        this.iHaveRead = iHaveRead;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public int getPreRecordTime() {
        return preRecordTime;
    }

    public void setPreRecordTime(int preRecordTime) {
        this.preRecordTime = preRecordTime;
    }

    public int getPostRecordTime() {
        return postRecordTime;
    }

    public void setPostRecordTime(int postRecordTime) {
        this.postRecordTime = postRecordTime;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
