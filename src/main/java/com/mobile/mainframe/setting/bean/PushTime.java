/*
 * Serializable record of one push time window, with every field held as a String. Id, day, start
 * and end have both getters and setters. User id, time zone and creation time can only be set
 * here. No field is checked or converted, and any field not set stays null.
 */
package com.mobile.mainframe.setting.bean;

import java.io.Serializable;

public class PushTime implements Serializable {

    /**
     * A fixed value keeps stored or passed forms readable while the class changes in compatible
     * ways.
     */
    private static final long serialVersionUID = 1L;

    private String sId;
    private String sUserId;
    private String sDay;
    private String sStartTime;
    private String sEndTime;
    /**
     * Held as a String like the rest; no conversion happens here.
     */
    private String iTimeZone;
    private String sCreateTime;

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public void setsUserId(String sUserId) {
        this.sUserId = sUserId;
    }

    public String getsDay() {
        return sDay;
    }

    public void setsDay(String sDay) {
        this.sDay = sDay;
    }

    public String getsStartTime() {
        return sStartTime;
    }

    public void setsStartTime(String sStartTime) {
        this.sStartTime = sStartTime;
    }

    public String getsEndTime() {
        return sEndTime;
    }

    public void setsEndTime(String sEndTime) {
        this.sEndTime = sEndTime;
    }

    public void setiTimeZone(String iTimeZone) {
        this.iTimeZone = iTimeZone;
    }

    public void setsCreateTime(String sCreateTime) {
        this.sCreateTime = sCreateTime;
    }
}
