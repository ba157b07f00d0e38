/*
 * Collects values that describe a package: a type, a company, main and sub versions, a reboot
 * flag, a file count, a package path, a verification value and a chip version. Every field has a
 * setter and no getter, and each setter stores its value without checks.
 */
package com.mobile.common.vo;

public class PackageIPC {

    private int iPackageType;
    private int iCompany;
    private int iMainVersion;
    private int iSubVerSion;
    private int iIsReboot;
    /**
     * Stored as given; nothing here holds a file list to check it against, and negative values are
     * accepted.
     */
    private int iFileCount;
    /**
     * Null until setcPackagePath is called.
     */
    private String cPackagePath;
    private int iMainVerification;
    private int iChipVersion;

    public void setiPackageType(int iPackageType) {
        this.iPackageType = iPackageType;
    }

    public void setiCompany(int iCompany) {
        this.iCompany = iCompany;
    }

    public void setiMainVersion(int iMainVersion) {
        this.iMainVersion = iMainVersion;
    }

    public void setiSubVerSion(int iSubVerSion) {
        this.iSubVerSion = iSubVerSion;
    }

    public void setiIsReboot(int iIsReboot) {
        this.iIsReboot = iIsReboot;
    }

    public void setiFileCount(int iFileCount) {
        this.iFileCount = iFileCount;
    }

    public void setcPackagePath(String cPackagePath) {
        this.cPackagePath = cPackagePath;
    }

    public void setiMainVerification(int iMainVerification) {
        this.iMainVerification = iMainVerification;
    }

    public void setiChipVersion(int iChipVersion) {
        this.iChipVersion = iChipVersion;
    }
}
