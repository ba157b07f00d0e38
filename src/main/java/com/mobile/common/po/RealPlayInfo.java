/*
 * Public-field record with no methods; callers set the channel, stream and decode values directly.
 */
package com.mobile.common.po;

public class RealPlayInfo {

    public int factory_index;
    public int m_iDecode_type;
    public int m_iStream_type;
    public int m_lHwnd;
    public int m_iChannel;
    public int m_count;
}
