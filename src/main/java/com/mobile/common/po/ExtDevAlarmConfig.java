/*
 * Alarm setting of an external device: alarm type, enable and disarm flags, a temp_up value, one
 * AlarmTimeSegment and a list of LinkInfo entries. Only the link list can be read back.
 */
package com.mobile.common.po;

import java.util.List;

public class ExtDevAlarmConfig {

    private int alarm_type;
    private int alarm_enable;
    private int disarm_enable;
    private int temp_up;
    private AlarmTimeSegment time_seg;
    /**
     * Stored and returned by reference, so edits made through getInfo change this object; it stays
     * null until setInfo is called.
     */
    private List<LinkInfo> info;

    public void setAlarm_type(int alarm_type) {
        this.alarm_type = alarm_type;
    }

    public void setAlarm_enable(int alarm_enable) {
        this.alarm_enable = alarm_enable;
    }

    public void setDisarm_enable(int disarm_enable) {
        this.disarm_enable = disarm_enable;
    }

    public void setTemp_up(int temp_up) {
        this.temp_up = temp_up;
    }

    public void setTime_seg(AlarmTimeSegment time_seg) {
        this.time_seg = time_seg;
    }

    public List<LinkInfo> getInfo() {
        return info;
    }

    public void setInfo(List<LinkInfo> info) {
        this.info = info;
    }
}
