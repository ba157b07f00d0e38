/*
 * Holds a count, a size and an int array, but only the array can be read back. setLedvalue stores
 * the caller's array reference, not a copy, and nothing ties ledcnt or ledvaluesize to its length.
 */
package com.mobile.common.po;

public class LightStatus {

    private int ledcnt;
    private int ledvaluesize;
    private int[] ledvalue;

    public void setLedcnt(int ledcnt) {
        this.ledcnt = ledcnt;
    }

    public void setLedvaluesize(int ledvaluesize) {
        this.ledvaluesize = ledvaluesize;
    }

    public int[] getLedvalue() {
        return ledvalue;
    }

    public void setLedvalue(int[] ledvalue) {
        this.ledvalue = ledvalue;
    }
}
