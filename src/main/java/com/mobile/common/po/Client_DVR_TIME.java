package com.mobile.common.po;

import java.io.Serializable;

/**
 * A device time. month is 1-based (1..12), year is the full year.
 */
public class Client_DVR_TIME implements Serializable {

    private static final long serialVersionUID = 1L;

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int millisecond;

    public Client_DVR_TIME() {
    }

    /**
     * @param time "yyyy-MM-dd HH:mm:ss", as alarm times and the playback range are written
     */
    public Client_DVR_TIME(String time) {
        String[] parts = time.trim().split("[^0-9]+");
        int[] values = new int[6];
        for (int i = 0; i < values.length && i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        year = values[0];
        month = values[1];
        day = values[2];
        hour = values[3];
        minute = values[4];
        second = values[5];
    }
}
