/*
 * Serializable record of one audio item: id, two names, a URL and FTP login, a file size, a
 * recording type, a channel count and list, and a select flag. Only audioId, audioName, newName
 * and select have getters. The other seven fields can be set but not read back through this class.
 */
package com.mobile.common.po;

import java.io.Serializable;

public class RecordingAudioEx implements Serializable {

    /**
     * Fixed version id for Java serialization; keep it unchanged while serialized forms must stay
     * readable, and change it when a field change breaks them.
     */
    private static final long serialVersionUID = 1L;

    private int audioId;
    private String audioName;
    private String newName;
    private String audioUrl;
    private String ftpUname;
    private String ftpPwd;
    private int fileSize;
    private int recordingType;
    private int chanNum;
    /**
     * setChannels keeps the caller's array itself, so later writes to that array show here.
     * chanNum is set on its own, and nothing ties it to channels.length.
     */
    private int[] channels;
    private boolean select;

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setFtpUname(String ftpUname) {
        this.ftpUname = ftpUname;
    }

    public void setFtpPwd(String ftpPwd) {
        this.ftpPwd = ftpPwd;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setRecordingType(int recordingType) {
        this.recordingType = recordingType;
    }

    public void setChanNum(int chanNum) {
        this.chanNum = chanNum;
    }

    public void setChannels(int[] channels) {
        this.channels = channels;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
