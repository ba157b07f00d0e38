package com.mobile.common.vo;

import java.util.Calendar;

/**
 * The local time when the object was made. getMonth is 0-based, as in Calendar (callers add 1).
 */
public class TimeShow {

    private final Calendar calendar = Calendar.getInstance();

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    public int getMilliSecond() {
        return calendar.get(Calendar.MILLISECOND);
    }
}
