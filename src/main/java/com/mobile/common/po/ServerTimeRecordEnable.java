/*
 * Top of a nested schedule: type, storage_time and task_enable sit beside an array of
 * TaskSchedule, and each TaskSchedule holds a RecRule array. Only time_record can be read back.
 * Its getter returns the stored array itself, so edits made through it change this object.
 */
package com.mobile.common.po;

public class ServerTimeRecordEnable {

    private int type;
    private int storage_time;
    private int task_enable;
    private TaskSchedule[] time_record;

    public void setType(int type) {
        this.type = type;
    }

    public void setStorage_time(int storage_time) {
        this.storage_time = storage_time;
    }

    public void setTask_enable(int task_enable) {
        this.task_enable = task_enable;
    }

    public TaskSchedule[] getTime_record() {
        return time_record;
    }

    public void setTime_record(TaskSchedule[] time_record) {
        this.time_record = time_record;
    }
}
