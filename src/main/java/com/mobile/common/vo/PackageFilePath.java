/*
 * Pairs a local path with a target path; both have only setters and start null.
 */
package com.mobile.common.vo;

public class PackageFilePath {

    private String cLocalPath;
    private String cTargetlPath;

    public void setcLocalPath(String cLocalPath) {
        this.cLocalPath = cLocalPath;
    }

    public void setcTargetlPath(String cTargetlPath) {
        this.cTargetlPath = cTargetlPath;
    }
}
