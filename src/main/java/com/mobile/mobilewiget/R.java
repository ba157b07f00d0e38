package com.mobile.mobilewiget;

public final class R {
    public static final class string {
        public static int app_name = 2132082689;
    }
}
