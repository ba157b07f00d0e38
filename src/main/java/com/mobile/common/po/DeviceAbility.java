/*
 * Holds a channel count plus an id_list array with a separate count that is not checked against
 * the array length.
 */
package com.mobile.common.po;

public class DeviceAbility {

    private int chnNum;
    private int count;
    private int[] id_list;

    public void setChnNum(int chnNum) {
        this.chnNum = chnNum;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId_list(int[] id_list) {
        this.id_list = id_list;
    }
}
