/*
 * Record of one disk: id, type, name, size, used and free amounts, sub-area count, and backup,
 * sleep and format state values. disk_type has a getter and no setter, while diskused, subareacnt,
 * useforbackup and sleepstate have setters and no getters.
 */
package com.mobile.common.po;

public class DiskInfo {

    private int disk_id;
    private int disk_type;
    private String diskname;
    /**
     * disksize, diskused and diskfree are separate ints; nothing here checks that used plus free
     * equals size.
     */
    private int disksize;
    private int diskused;
    private int diskfree;
    private int subareacnt;
    private int useforbackup;
    private int sleepstate;
    private int formatstate;

    public int getDisk_id() {
        return disk_id;
    }

    public void setDisk_id(int disk_id) {
        this.disk_id = disk_id;
    }

    /**
     * With no setter for disk_type, an instance filled only through these setters returns 0 here.
     */
    public int getDisk_type() {
        return disk_type;
    }

    public String getDiskname() {
        return diskname;
    }

    public void setDiskname(String diskname) {
        this.diskname = diskname;
    }

    public int getDisksize() {
        return disksize;
    }

    public void setDisksize(int disksize) {
        this.disksize = disksize;
    }

    public void setDiskused(int diskused) {
        this.diskused = diskused;
    }

    public int getDiskfree() {
        return diskfree;
    }

    public void setDiskfree(int diskfree) {
        this.diskfree = diskfree;
    }

    public void setSubareacnt(int subareacnt) {
        this.subareacnt = subareacnt;
    }

    public void setUseforbackup(int useforbackup) {
        this.useforbackup = useforbackup;
    }

    public void setSleepstate(int sleepstate) {
        this.sleepstate = sleepstate;
    }

    public int getFormatstate() {
        return formatstate;
    }

    public void setFormatstate(int formatstate) {
        this.formatstate = formatstate;
    }
}
