/*
 * Stores the user's server area and related flags in the private "AREA" SharedPreferences file,
 * and can also work out an area through DNS. The area code is kept under CODE, a show-notice flag
 * under NOTICE and a launch counter under TIMES. getArea, isCN and getNameCNByAreaCode read the
 * stored code. getAreaByNet resolves the publish host and matches its address against each
 * regional host to pick a code, which a caller can then save with setArea.
 */
package com.mobile.mainframe.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.EasyLive.R;
import com.mobile.init.InitApplication;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AreaUtils {

    /**
     * Area codes as stored under CODE; 3 is not used, and getArea reports -1 when no area has been
     * stored.
     */
    public final static int AREA_INTRANET   = 0;             //Local Network
    public final static int AREA_CHINA      = 1;             //China
    public final static int AREA_AMARICA    = 2;             //America
    public final static int AREA_EUROPE     = 4;             //Europe
    public final static int AREA_OTHER      = 5;             //Other
    public final static int AREA_TEST       = 6;             //Test
    public final static int AREA_CUSTOM      = 7;             //Custom

    public final static int MSG_WHAT_NOTICE    = 21;
    public final static int MSG_WHAT_FINISH    = 22;

    /**
     * Hosts resolved by getAreaByNet, where the publish host's address is compared against the
     * four regional ones.
     */
    public static final String SERVER_ADDRESS_PUBLISH = "publish.area-server.example";
    public static final String SERVER_ADDRESS_CHINA = "china.area-server.example";
    public static final String SERVER_ADDRESS_AMARICA = "america.area-server.example";
    public static final String SERVER_ADDRESS_EUROPE = "europe.area-server.example";
    public static final String SERVER_ADDRESS_BOMBAY = "other.area-server.example";

    /**
     * Server of the area in use, as MainActivity learns it (getWebServerInfo); its domain serves
     * the push-time plans on port 7000. null until then.
     */
    public static AreaConfig AREA_CONFIG;

    public static class AreaConfig {
        private String domain;

        public AreaConfig(String domain) {
            this.domain = domain;
        }

        public String getDomain() {
            return domain;
        }
    }

    /**
     * True when the stored area is China, intranet or test, so an unset area (-1) gives false; it
     * reads through the application context and so needs no caller context.
     */
    public static boolean isCN() {
            return getArea(InitApplication.getInstance().getApplicationContext()) == AREA_CHINA
                    || getArea(InitApplication.getInstance().getApplicationContext()) == AREA_INTRANET
                    || getArea(InitApplication.getInstance().getApplicationContext()) == AREA_TEST;
    }

    public static int getArea(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        // Returns -1 when no area has been stored yet.
        return preferences.getInt("CODE" , -1);
    }

    public static boolean setArea(Context context , int code) {
        // Negative codes are refused so that -1 keeps meaning unset; apply writes asynchronously,
        // but a later getArea in the same process sees the new value at once.
        if (code >= 0) {
            SharedPreferences preferences = context.getSharedPreferences("AREA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("CODE" , code);
            editor.apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does blocking DNS lookups, so it must run off the Android main thread. Example: if the
     * publish host resolves to the same address as the Europe host the result is 4; no match, or a
     * failed publish lookup, gives -1.
     */
    public static int getAreaByNet(Context context) {
        String publishAdd = getInetAddress(SERVER_ADDRESS_PUBLISH).trim();
        String chinaAdd = getInetAddress(SERVER_ADDRESS_CHINA).trim();
        String amaricaAdd = getInetAddress(SERVER_ADDRESS_AMARICA).trim();
        String europeAdd = getInetAddress(SERVER_ADDRESS_EUROPE).trim();
        String otherAdd = getInetAddress(SERVER_ADDRESS_BOMBAY).trim();
        int code = -1;
        if (!"".equals(publishAdd)) {
            // Checked in the order China, Europe, America, Other, so if two regional hosts share
            // the publish address the earlier one wins.
            if (publishAdd.equals(chinaAdd)) {
                code = AREA_CHINA;
            } else if (publishAdd.equals(europeAdd)) {
                code = AREA_EUROPE;
            } else if (publishAdd.equals(amaricaAdd)) {
                code = AREA_AMARICA;
            } else if (publishAdd.equals(otherAdd)) {
                code = AREA_OTHER;
            }
        }
        return code;
    }

    /**
     * Returns the address text, or an empty string when the host cannot be resolved, so callers
     * can trim and compare it without null checks.
     */
    public static String getInetAddress(String s) {
        String ipAddress = "";
        InetAddress add = null;
        try {
            add = InetAddress.getByName(s);
            ipAddress = add.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ipAddress;
    }

    public static boolean shouldNotice(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        // A missing key counts as -1, so the notice shows until closeNotice stores 0; openNotice
        // puts -1 back.
        return preferences.getInt("NOTICE" , -1) == -1;
    }

    public static void closeNotice(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("NOTICE" , 0);
        editor.apply();
    }

    public static void openNotice(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("NOTICE" , -1);
        editor.apply();
    }

    /**
     * The two internal areas use fixed literal names instead of string resources; AREA_CUSTOM and
     * any other code give an empty string.
     */
    public static String getNameCNByAreaCode(Context context , int code) {
        String areaName = "";
        switch (code) {
            case AREA_INTRANET:
                areaName = "内网";
                break;
            case AREA_CHINA:
                areaName = context.getResources().getString(R.string.area_notice_area_china);
                break;
            case AREA_AMARICA:
                areaName = context.getResources().getString(R.string.area_notice_area_amarica);
                break;
            case AREA_EUROPE:
                areaName = context.getResources().getString(R.string.area_notice_area_europe);
                break;
            case AREA_OTHER:
                areaName = context.getResources().getString(R.string.device_share_qrcode_other);
                break;
            case AREA_TEST:
                areaName = "测试内网";
                break;
        }
        return areaName;
    }

    public static int startUpTimes(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        // Starts at 0 before the first startUpTimesAdd.
        return preferences.getInt("TIMES" , 0);
    }

    public static void startUpTimesAdd(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AREA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Read then write: the new count is the value stored at call time plus one.
        editor.putInt("TIMES" , startUpTimes(context) + 1);
        editor.apply();
    }
}
