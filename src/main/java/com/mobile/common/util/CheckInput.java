package com.mobile.common.util;

import java.util.regex.Pattern;

/**
 * 输入检查
 */
public class CheckInput {
    private static final Pattern IP = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * IPv4地址, e.g. "192.168.1.10"
     */
    public static boolean CheckIP(String str) {
        return str != null && IP.matcher(str).matches();
    }

    /**
     * 设备ID: 22 digits
     */
    public static boolean checkDeviceId(String str) {
        return str != null && str.matches("\\d{22}");
    }

    /**
     * 用户名: letters and digits only, 1 to 32
     */
    public static boolean checkNumAndLetter(String str) {
        return str != null && str.matches("[A-Za-z0-9]{1,32}");
    }

    /**
     * 用户名: letters, digits and "_", 1 to 32
     */
    public static boolean InputName(String str) {
        return str != null && str.matches("\\w{1,32}");
    }

    /**
     * 设备密码: 1 to 32 visible ASCII characters, no spaces
     */
    public static boolean CheckPassword(String str) {
        return str != null && str.matches("[\\x21-\\x7E]{1,32}");
    }

    /**
     * 手机号: 11 digits starting with 1
     */
    public static boolean checkPhoneNum(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    /**
     * True when the text holds a character not allowed in a device id, IP or domain
     * (allowed: letters, digits, "." ":" "-" "_", and "*" of a shared device's masked id).
     */
    public static boolean StrFilter(String str) {
        return str != null && !str.matches("[A-Za-z0-9.:_*-]*");
    }

    /**
     * 通道/分享名称: Chinese characters, letters, digits, "_", "-" and spaces only
     */
    public static boolean checkInputChannelName(String str) {
        return str != null && str.matches("[\\u4e00-\\u9fa5A-Za-z0-9_ -]*");
    }

    /**
     * True when the text holds an emoji (a surrogate pair, or a symbol from U+2600 to U+27BF).
     */
    public static boolean LimitInputemojiFilter(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }
}
