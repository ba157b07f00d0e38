/*
 * For an alert type, holds an enable flag and a channel array with a separate count, all set
 * through setters only.
 */
package com.mobile.common.po;

public class ChannelProtectEnable {

    private int alertType;
    private int enable;
    private int count;
    private int[] chn;

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setChn(int[] chn) {
        this.chn = chn;
    }
}
