package com.mobile.business;

import com.mobile.mainframe.main.AreaUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/** Stands in for DNS in AreaUtils' name lookups: names resolve only from the test's table ("" otherwise, as unresolved). */
@Implements(AreaUtils.class)
public class ShadowAreaUtils {
    public static final Map<String, String> dns = new HashMap<>();

    @Implementation
    public static String getInetAddress(String s) {
        String ip = dns.get(s);
        return ip == null ? "" : ip;
    }
}
