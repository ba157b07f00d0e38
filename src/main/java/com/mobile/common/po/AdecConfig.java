/*
 * Holds a start channel and a channel count; the class offers only setters.
 */
package com.mobile.common.po;

public class AdecConfig {

    private int chnStart;
    private int chnNum;

    public void setChnStart(int chnStart) {
        this.chnStart = chnStart;
    }

    public void setChnNum(int chnNum) {
        this.chnNum = chnNum;
    }
}
