/*
 * Mutable holder of one channel count in the public field num.
 */
package com.mobile.common.po;

public class ChannelNum {

    public int num;
}
