/*
 * Holds WLAN_userName and WLAN_password with a saveSuccessful flag, all three with getters and
 * setters. The flag starts false and changes only through setSaveSuccessful, so it says nothing
 * until a caller sets it.
 */
package com.mobile.common.po;

public class WLANInfo {

    private String WLAN_userName;
    private String WLAN_password;
    private boolean saveSuccessful;

    public String getWLAN_userName() {
        return WLAN_userName;
    }

    public void setWLAN_userName(String WLAN_userName) {
        this.WLAN_userName = WLAN_userName;
    }

    public String getWLAN_password() {
        return WLAN_password;
    }

    public void setWLAN_password(String WLAN_password) {
        this.WLAN_password = WLAN_password;
    }

    public boolean isSaveSuccessful() {
        return saveSuccessful;
    }

    public void setSaveSuccessful(boolean saveSuccessful) {
        this.saveSuccessful = saveSuccessful;
    }
}
