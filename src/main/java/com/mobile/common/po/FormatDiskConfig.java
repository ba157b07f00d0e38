/*
 * Write-only holder for diskno and diskType: each has a setter and neither has a getter.
 */
package com.mobile.common.po;

public class FormatDiskConfig {

    private int diskno;
    private int diskType;

    public void setDiskno(int diskno) {
        this.diskno = diskno;
    }

    public void setDiskType(int diskType) {
        this.diskType = diskType;
    }
}
