/*
 * Holds a disk count, set through its only method.
 */
package com.mobile.common.po;

public class DiskConfig {

    private int diskcnt;

    public void setDiskcnt(int diskcnt) {
        this.diskcnt = diskcnt;
    }
}
