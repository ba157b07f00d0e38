/*
 * Set-only record describing a device: connection type, device name, a parameter string, user name
 * and password, product id and smart IPC type.
 */
package com.mobile.common.po;

public class CloudHost {

    /**
     * A plain int; Enum.ConnType.getValue gives 0 for P2P and 1 for DDNS, but any value is
     * accepted.
     */
    private int connType;
    private String deviceName;
    private String param;
    private String userName;
    private String password;
    private String productId;
    private int smartIpcType;

    public void setConnType(int connType) {
        this.connType = connType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSmartIpcType(int smartIpcType) {
        this.smartIpcType = smartIpcType;
    }
}
