/*
 * Turns a colon-separated capability string into an int array, filling any missing trailing fields
 * from the default "1:1:0:0".
 */
package com.mobile.common.util;

/**
 * 分割能力集字符串
 */
public class AblitySplitUtils {
    public static int[] getAblity(String buf) {
        String defaultAblity = "1:1:0:0";
        int maxLength = defaultAblity.split(":").length;
        if (buf == null || "".equals(buf)) {
            buf = defaultAblity;
        }
        buf = buf.trim();
        // Padding happens only when the trimmed text is under 7 characters, e.g. "1:1" has 2
        // fields, so ":0" and ":0" are appended, giving [1, 1, 0, 0].
        if (buf.length() < maxLength * 2 - 1) {
            String[] defaults = defaultAblity.split(":");
            int count = buf.isEmpty() ? 0 : buf.split(":").length;
            StringBuilder sb = new StringBuilder(buf);
            for (int i = count; i < defaults.length; i++) {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ':') {
                    sb.append(':');
                }
                sb.append(defaults[i]);
            }
            buf = sb.toString();
        }
        String[] tmp = buf.split(":");
        int[] result = new int[tmp.length];
        for (int i = 0; i < result.length; i++) {
            // A non-numeric field throws NumberFormatException here.
            result[i] = Integer.valueOf(tmp[i]);
        }
        return result;
    }
}
