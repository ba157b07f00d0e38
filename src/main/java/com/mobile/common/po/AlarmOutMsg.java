/*
 * Pairs an alarm output port channel with its state value; both are plain ints, set and read back
 * with no checks.
 */
package com.mobile.common.po;

public class AlarmOutMsg {

    private int alarmPortChn;
    private int stat;

    public void setAlarmPortChn(int alarmPortChn) {
        this.alarmPortChn = alarmPortChn;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getAlarmPortChn() {
        return alarmPortChn;
    }

    public int getStat() {
        return stat;
    }
}
