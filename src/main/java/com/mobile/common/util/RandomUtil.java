/*
 * random draws each character from the chosen pool with a SecureRandom.
 */
package com.mobile.common.util;

import java.security.SecureRandom;

public class RandomUtil {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String NUMBERS = "0123456789";

    /**
     * 随机字符串 of the given length, from letters and/or digits
     */
    public static String random(int length, boolean useLetters, boolean useNumbers) {
        // With both flags the pool has 62 characters. At least one flag must be true: an empty
        // pool makes nextInt(0) throw IllegalArgumentException. A length of 0 gives "".
        String chars = (useLetters ? LETTERS : "") + (useNumbers ? NUMBERS : "");
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
