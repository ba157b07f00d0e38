package com.mobile.EasyLive;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.mobile.EasyLive";
    public static final String VERSION_NAME = "1.0.0";
    /** 3 = Enum.AppVersionType.AppTypeEasyLive */
    public static final Integer app_version_type = 3;
}
