/*
 * Holds strId, which can be read and written, and a logout flag. logout has only a getter and
 * nothing here sets it, so it stays false.
 */
package com.mobile.common.po;

public class User {

    private String strId;
    private boolean logout;

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public boolean isLogout() {
        return logout;
    }
}
