package com.mobile.common.util;

/**
 * 密码强度: 1001 weak, 1002 medium, 1003 strong (one, two, or three or more of digits, lower
 * case, upper case and other characters); 3001 the device default password; 3002 not allowed
 * (shorter than 8 or longer than 16).
 */
public class CheckPasswordStrength {
    private static final String DEFAULT_PASSWORD = "1111";

    public int checkPassword(String password) {
        if (DEFAULT_PASSWORD.equals(password)) {
            return 3001;
        }
        if (password.length() < 8 || password.length() > 16) {
            return 3002;
        }
        int classes = 0;
        if (password.matches(".*\\d.*")) {
            classes++;
        }
        if (password.matches(".*[a-z].*")) {
            classes++;
        }
        if (password.matches(".*[A-Z].*")) {
            classes++;
        }
        if (password.matches(".*[^A-Za-z0-9].*")) {
            classes++;
        }
        if (classes <= 1) {
            return 1001;
        }
        return classes == 2 ? 1002 : 1003;
    }
}
