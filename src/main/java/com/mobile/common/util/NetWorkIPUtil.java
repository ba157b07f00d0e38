/*
 * Returns the wifi IP from WifiUtils only when NetUtils.isWifiConn reports connected wifi.
 */
package com.mobile.common.util;

import android.content.Context;

public class NetWorkIPUtil {

    /**
     * 手机当前wifi的IP, null when not on wifi
     */
    public static String getIp(Context context) {
        if (!NetUtils.isWifiConn(context)) {
            return null;
        }
        return new WifiUtils(context).getIPString();
    }
}
