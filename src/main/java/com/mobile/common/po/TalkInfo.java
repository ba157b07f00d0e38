/*
 * Public-field record with no methods: two int flags plus channels, bit_per_sample and
 * samples_per_sec.
 */
package com.mobile.common.po;

public class TalkInfo {

    public int factory_index;
    public int m_blCapture;
    public int m_blPlay;
    public int channels;
    public int bit_per_sample;
    public int samples_per_sec;
}
