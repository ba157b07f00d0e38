/*
 * Serializable version record of one device: its id and name, update text, main version and device
 * type, plus three type-and-version pairs named ie, wg and ui, with a description for wg only.
 * Every field has a getter and setter and no checks, so an instance carries exactly what a caller
 * fills in. Being Serializable, it can be passed whole in an Intent or Bundle extra.
 */
package com.mobile.common.po;

import java.io.Serializable;

public class DeviceVersion implements Serializable {

    /**
     * Java serialization compares this UID when reading a stored instance and refuses one written
     * with a different value.
     */
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String deviceName;
    private String updateInfo;
    private String version;
    /**
     * A plain int; Enum.DevType.getValue gives 0, 1 and 2 for its three constants, though any int
     * is accepted.
     */
    private int dev_type;
    private int ieType;
    private String ieVersion;
    private int wgType;
    private String wgVersion;
    private String wgDescription;
    private int uiType;
    private String uiVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public int getIeType() {
        return ieType;
    }

    public void setIeType(int ieType) {
        this.ieType = ieType;
    }

    public String getIeVersion() {
        return ieVersion;
    }

    public void setIeVersion(String ieVersion) {
        this.ieVersion = ieVersion;
    }

    public int getWgType() {
        return wgType;
    }

    public void setWgType(int wgType) {
        this.wgType = wgType;
    }

    public String getWgVersion() {
        return wgVersion;
    }

    public void setWgVersion(String wgVersion) {
        this.wgVersion = wgVersion;
    }

    public String getWgDescription() {
        return wgDescription;
    }

    public void setWgDescription(String wgDescription) {
        this.wgDescription = wgDescription;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public String getUiVersion() {
        return uiVersion;
    }

    public void setUiVersion(String uiVersion) {
        this.uiVersion = uiVersion;
    }
}
