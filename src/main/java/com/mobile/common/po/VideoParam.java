/*
 * Holds four ints: iVideoBrightness, iVideoConrtas, iVideoSaturability and iVideoChroma. Each has
 * a setter and a getter, named by putting set or get before the field name and keeping its
 * lower-case i. Nothing checks ranges, so any int passes through unchanged, and each value is 0
 * until set.
 */
package com.mobile.common.po;

public class VideoParam {

    private int iVideoBrightness;
    private int iVideoConrtas;
    private int iVideoSaturability;
    private int iVideoChroma;

    public void setiVideoBrightness(int iVideoBrightness) {
        this.iVideoBrightness = iVideoBrightness;
    }

    public void setiVideoConrtas(int iVideoConrtas) {
        this.iVideoConrtas = iVideoConrtas;
    }

    public void setiVideoSaturability(int iVideoSaturability) {
        this.iVideoSaturability = iVideoSaturability;
    }

    public void setiVideoChroma(int iVideoChroma) {
        this.iVideoChroma = iVideoChroma;
    }

    public int getiVideoBrightness() {
        return iVideoBrightness;
    }

    public int getiVideoConrtas() {
        return iVideoConrtas;
    }

    public int getiVideoSaturability() {
        return iVideoSaturability;
    }

    public int getiVideoChroma() {
        return iVideoChroma;
    }
}
