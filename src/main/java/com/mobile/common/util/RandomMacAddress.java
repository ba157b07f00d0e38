package com.mobile.common.util;

import java.util.Random;

public class RandomMacAddress {

    /**
     * 随机MAC地址, e.g. "02:1A:3F:00:7C:E4" for ":". The first byte is a locally administered
     * unicast one.
     */
    public static String getMacAddrWithFormat(String separator) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            int b = random.nextInt(256);
            if (i == 0) {
                b = (b & 0xFC) | 0x02;
            } else {
                sb.append(separator);
            }
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
