/*
 * Pairs an alarm type code with an enable flag, both set-only ints.
 */
package com.mobile.common.po;

public class ConfigAlarmEnable {

    private int type;
    private int enable;

    public void setType(int type) {
        this.type = type;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
