/*
 * Each call makes a new SimpleDateFormat, so no formatter is shared between calls; the default
 * locale and time zone apply.
 */
package com.mobile.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
