/*
 * Reports true for null or zero-length text; text of only spaces counts as not empty.
 */
package com.mobile.common.util;

public class TextUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
