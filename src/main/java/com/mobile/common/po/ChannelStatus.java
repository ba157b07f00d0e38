/*
 * Holds a per-channel state array that has a getter but no setter here.
 */
package com.mobile.common.po;

public class ChannelStatus {

    private int[] chnState;

    public int[] getChnState() {
        return chnState;
    }
}
