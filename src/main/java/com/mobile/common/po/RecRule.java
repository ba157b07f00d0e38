/*
 * Rule of four ints (enable, mode, start_time, end_time), grouped into arrays by TaskSchedule.
 * enable can only be set, while the other three can also be read back. Nothing here checks that
 * start_time comes before end_time.
 */
package com.mobile.common.po;

public class RecRule {

    private int enable;
    private int mode;
    private int start_time;
    private int end_time;

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }
}
