/*
 * Formats Calendar values and millisecond timestamps as text, parses a "yyyy-MM-dd HH:mm:ss"
 * string back into a Calendar, and generates random UUID strings.
 */
package com.mobile.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class CommonUtil {

    public static String CalendarToString(Calendar time)
    {
        String str = "";
        // Calendar.HOUR is the 12-hour field with no AM/PM marker, so 15:05 prints as 3:5; no
        // field is zero-padded.
        str += time.get(Calendar.YEAR) + "年" + (time.get(Calendar.MONTH) + 1) + "月"
        + time.get(Calendar.DATE) + "日" + time.get(Calendar.HOUR)
        + ":" + time.get(Calendar.MINUTE) + ":" + time.get(Calendar.SECOND);
        return str;
    }

    public static String CalendarToStringEx(Calendar time)
    {
        String str = "";
        // Uses HOUR_OF_DAY (0 to 23) and no zero padding, so month 3 and day 4 appear as "-3-4".
        str += time.get(Calendar.YEAR) + "-" + (time.get(Calendar.MONTH) + 1)
                + "-" + time.get(Calendar.DATE) + " " + time.get(Calendar.HOUR_OF_DAY)
                + ":" + time.get(Calendar.MINUTE) + ":" + time.get(Calendar.SECOND);
        return str;
    }

    public static Calendar calendarFromString(String timeStr){
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date daystart = null;
        try {
            daystart = df.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, daystart stays null and the current time is returned rather than an
        // error.
        Calendar calendar = Calendar.getInstance();
        if(daystart != null) {
            calendar.setTime(daystart);
        }
        return calendar;
    }

    /**
     * 将时间来转换格式
     */
    public static String timeToString(long time, String format){
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        final DateFormat df = new SimpleDateFormat(format);
        Date daystart = new Date(time);

        return df.format(daystart);
    }

    /**
     * 产生一个UUID
     */
    public static String getUUID(){
        UUID uuid = UUID.randomUUID();
        return uuid.toString().trim();
    }
}
