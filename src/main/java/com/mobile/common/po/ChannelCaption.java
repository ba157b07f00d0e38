/*
 * Wraps a channel caption as raw bytes; the getter returns the stored array itself.
 */
package com.mobile.common.po;

public class ChannelCaption {

    private byte[] captionByte;

    public byte[] getCaptionByte() {
        return captionByte;
    }

    public void setCaptionByte(byte[] captionByte) {
        this.captionByte = captionByte;
    }
}
