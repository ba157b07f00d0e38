/*
 * Pairs a channel number with its alarm-record enable flag; both fields are set-only ints.
 */
package com.mobile.common.po;

public class ConfigAlarmRecordEnable {

    private int channel;
    private int enable;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
