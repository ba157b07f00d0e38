/*
 * Public-field holder of a deal code and a UserManagementParam array; the no-argument constructor
 * leaves deal at 0 and the array null.
 */
package com.mobile.common.po;

public class ConfigUserManagement {

    public int deal;
    public UserManagementParam[] userManagementParamArray;

    public ConfigUserManagement() {
    }

    public ConfigUserManagement(int deal, UserManagementParam[] userManagementParamArray) {
        this.deal = deal;
        this.userManagementParamArray = userManagementParamArray;
    }
}
