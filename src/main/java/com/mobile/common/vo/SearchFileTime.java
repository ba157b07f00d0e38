/*
 * Holds a start and an end Calendar by reference. Calendar is mutable, so changing a Calendar
 * after passing it in also changes this range. Nothing here checks the order of the two.
 */
package com.mobile.common.vo;

import java.util.Calendar;

public class SearchFileTime {

    private Calendar startTime;
    private Calendar endTime;

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }
}
