/*
 * Every public check goes through getActiveInfo, which reads the system's current active network.
 * Nothing registers for changes, so each call is a snapshot at that moment. A missing
 * ConnectivityManager or no active network makes every check report no network.
 */
package com.mobile.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前活动网络是否为wifi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Checks only the type. It can be true while wifi is still connecting; isWifiConn also
        // requires the network to be connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * wifi是否已连接
     */
    public static boolean isWifiConn(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络类型: 0 none, 1 mobile, 2 wifi, 3 any other
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // For example, a connected network that is neither mobile nor wifi falls through to 3.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        return 3;
    }
}
