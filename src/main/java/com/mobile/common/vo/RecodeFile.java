/*
 * A serializable record of one recorded file, with ids, a file name, paths, an image string, a
 * type, start and end dates and times, and a selection flag. Several fields have only getters
 * (channel id, save path, start date, start time, end date), so on an instance built with new they
 * stay null unless some other code sets them. strEndTime, by contrast, has both a getter and a
 * setter.
 */
package com.mobile.common.vo;

import java.io.Serializable;

public class RecodeFile implements Serializable {

    /**
     * Serialization compares this value when reading, so changing it makes stored instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String strId;
    private String strChannelId;
    private String strFileName;
    private String strSavePath;
    private String strImage;
    private int iFileType;
    /**
     * The dates and times are kept as separate strings, and nothing here parses them or checks
     * that the end comes after the start.
     */
    private String strStartDate;
    private String strStartTime;
    private String strEndDate;
    private String strEndTime;
    /**
     * Starts false; read through getSelect.
     */
    private boolean select;

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrChannelId() {
        return strChannelId;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public String getStrSavePath() {
        return strSavePath;
    }

    public String getStrImage() {
        return strImage;
    }

    public void setStrImage(String strImage) {
        this.strImage = strImage;
    }

    public int getiFileType() {
        return iFileType;
    }

    public void setiFileType(int iFileType) {
        this.iFileType = iFileType;
    }

    public String getStrStartDate() {
        return strStartDate;
    }

    public String getStrStartTime() {
        return strStartTime;
    }

    public String getStrEndDate() {
        return strEndDate;
    }

    public String getStrEndTime() {
        return strEndTime;
    }

    public void setStrEndTime(String strEndTime) {
        this.strEndTime = strEndTime;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
