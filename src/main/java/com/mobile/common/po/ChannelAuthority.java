/*
 * Holds a user name and three int arrays, rmtRealplayAuth, rmtHardplayAuth and rmtPtzcontrolAuth;
 * the getters return the stored arrays themselves, and no setters exist for them.
 */
package com.mobile.common.po;

public class ChannelAuthority {

    private String userName;
    private int[] rmtRealplayAuth;
    private int[] rmtHardplayAuth;
    private int[] rmtPtzcontrolAuth;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int[] getRmtRealplayAuth() {
        return rmtRealplayAuth;
    }

    public int[] getRmtHardplayAuth() {
        return rmtHardplayAuth;
    }

    public int[] getRmtPtzcontrolAuth() {
        return rmtPtzcontrolAuth;
    }
}
