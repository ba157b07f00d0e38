package com.mobile.common.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiUtils {
    private WifiManager wifiManager;

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * SSID of the connected network as the system gives it (in quotes for a UTF-8 name)
     */
    public String getConnectedSSID() {
        return wifiManager.getConnectionInfo().getSSID();
    }

    /**
     * 手机在wifi中的IP, e.g. "192.168.1.5"
     */
    public String getIPString() {
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }
}
