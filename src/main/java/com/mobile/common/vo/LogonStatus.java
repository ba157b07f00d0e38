/*
 * Mutable, non-serializable state for one logon to a Host: the Host itself, a set of success and
 * error flags, eight int fields named with an Fd/fd suffix, and two counters. Every accessor
 * stores or returns one field unchanged. No method here changes one field as a result of another.
 */
package com.mobile.common.vo;

public class LogonStatus {

    /**
     * Holds the Host object itself, so any other holder of that Host sees the same instance.
     */
    private Host host;
    /**
     * All eight Fd/fd fields start at -1 while the counters start at 0, so returning one of them
     * to its starting state means writing -1, not 0.
     */
    private int logonFd = -1;
    private boolean logon;
    /**
     * The error flags are independent booleans; nothing here clears one when another is set or
     * when logon becomes true.
     */
    private boolean pwdError;
    private boolean deviceLock;
    private boolean DDNSPwdError;
    private boolean updateHost;
    /**
     * Kept apart from getHostInfoFd; changing either one leaves the other as it was.
     */
    private boolean getHostInfoSucess;
    private int getHostInfoFd = -1;
    private int getHostAbilityFd = -1;
    private int latestVersionfd = -1;
    private int getLoginFailedReasonfd = -1;
    private int getAudioSampleRatefd = -1;
    private int getDevAbilityEnableFd = -1;
    private int changePasswordFd = -1;
    /**
     * The two counters are plain ints that nothing here increments or compares, so any code
     * tracking progress against the total must update both itself.
     */
    private int getAudioSampleRateCounts;
    private int getAudioSampleRateCurCounts;

    public Host getHost() {
        return host;
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public int getLogonFd() {
        return logonFd;
    }

    public void setLogonFd(int logonFd) {
        this.logonFd = logonFd;
    }

    public boolean isLogon() {
        return logon;
    }

    public void setLogon(boolean logon) {
        this.logon = logon;
    }

    public boolean isPwdError() {
        return pwdError;
    }

    public void setPwdError(boolean pwdError) {
        this.pwdError = pwdError;
    }

    public boolean isDeviceLock() {
        return deviceLock;
    }

    public void setDeviceLock(boolean deviceLock) {
        this.deviceLock = deviceLock;
    }

    public boolean isDDNSPwdError() {
        return DDNSPwdError;
    }

    public void setDDNSPwdError(boolean DDNSPwdError) {
        this.DDNSPwdError = DDNSPwdError;
    }

    public boolean isUpdateHost() {
        return updateHost;
    }

    public void setUpdateHost(boolean updateHost) {
        this.updateHost = updateHost;
    }

    public boolean isGetHostInfoSucess() {
        return getHostInfoSucess;
    }

    public void setGetHostInfoSucess(boolean getHostInfoSucess) {
        this.getHostInfoSucess = getHostInfoSucess;
    }

    public int getGetHostInfoFd() {
        return getHostInfoFd;
    }

    public void setGetHostInfoFd(int getHostInfoFd) {
        this.getHostInfoFd = getHostInfoFd;
    }

    public int getGetHostAbilityFd() {
        return getHostAbilityFd;
    }

    public void setGetHostAbilityFd(int getHostAbilityFd) {
        this.getHostAbilityFd = getHostAbilityFd;
    }

    public int getLatestVersionfd() {
        return latestVersionfd;
    }

    public void setLatestVersionfd(int latestVersionfd) {
        this.latestVersionfd = latestVersionfd;
    }

    public int getGetLoginFailedReasonfd() {
        return getLoginFailedReasonfd;
    }

    public void setGetLoginFailedReasonfd(int getLoginFailedReasonfd) {
        this.getLoginFailedReasonfd = getLoginFailedReasonfd;
    }

    public int getGetAudioSampleRatefd() {
        return getAudioSampleRatefd;
    }

    public void setGetAudioSampleRatefd(int getAudioSampleRatefd) {
        this.getAudioSampleRatefd = getAudioSampleRatefd;
    }

    public int getGetDevAbilityEnableFd() {
        return getDevAbilityEnableFd;
    }

    public void setGetDevAbilityEnableFd(int getDevAbilityEnableFd) {
        this.getDevAbilityEnableFd = getDevAbilityEnableFd;
    }

    public int getChangePasswordFd() {
        return changePasswordFd;
    }

    public void setChangePasswordFd(int changePasswordFd) {
        this.changePasswordFd = changePasswordFd;
    }

    public int getGetAudioSampleRateCounts() {
        return getAudioSampleRateCounts;
    }

    public void setGetAudioSampleRateCounts(int getAudioSampleRateCounts) {
        this.getAudioSampleRateCounts = getAudioSampleRateCounts;
    }

    public int getGetAudioSampleRateCurCounts() {
        return getAudioSampleRateCurCounts;
    }

    public void setGetAudioSampleRateCurCounts(int getAudioSampleRateCurCounts) {
        this.getAudioSampleRateCurCounts = getAudioSampleRateCurCounts;
    }
}
