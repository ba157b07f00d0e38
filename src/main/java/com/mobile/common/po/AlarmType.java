/*
 * Pairs a numeric alarm type id with its text, each with a getter and setter; Alarm keeps the same
 * pair as iAlarmTypeId and strAlarmType.
 */
package com.mobile.common.po;

public class AlarmType {

    private int alarmTypeId;
    private String alarmType;

    public int getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(int alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }
}
