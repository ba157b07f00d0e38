/*
 * Holds a platform user's saved login: credentials, platform address, CMS details, ids and a
 * log-out flag. Being Serializable lets it travel in a Bundle, where PT_MfrmLoginController reads
 * it from the extra "PTUser". PT_LogonController copies the name, password and ptIp into a
 * LogonHostInfo through String.valueOf, so a null field arrives there as the text "null".
 */
package com.mobile.pt.po;

import java.io.Serializable;

public class PTUser implements Serializable {

    /**
     * Fixed at 1, so a serialized copy stays readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String userName;
    private String password;
    private String ptIp;
    private int ptPort;
    private String ptTrueIp;
    private String cmsId;
    private int cmsPort;
    private int level;
    private String userId;
    private String platformId;
    private String lastLoginTime;
    /**
     * Read and written only through isLogOut and setLogOut.
     */
    private boolean logOut;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getPtIp() {
        return ptIp;
    }

    public int getPtPort() {
        return ptPort;
    }

    public String getPtTrueIp() {
        return ptTrueIp;
    }

    public String getCmsId() {
        return cmsId;
    }

    public int getCmsPort() {
        return cmsPort;
    }

    public int getLevel() {
        return level;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isLogOut() {
        return logOut;
    }

    public void setLogOut(boolean logOut) {
        this.logOut = logOut;
    }
}
