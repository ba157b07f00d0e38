/*
 * Holds one int array, passed in and out by reference without copying.
 */
package com.mobile.common.vo;

public class CloudAccount {

    private int[] channelsEnable;

    public int[] getChannelsEnable() {
        return channelsEnable;
    }

    public void setChannelsEnable(int[] channelsEnable) {
        this.channelsEnable = channelsEnable;
    }
}
