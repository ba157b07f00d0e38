/*
 * Holds an array of output-port messages and a separate count; nothing here ties count to
 * list.length.
 */
package com.mobile.common.po;

public class AlarmOutPort {

    private int count;
    private AlarmOutMsg[] list;

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(AlarmOutMsg[] list) {
        this.list = list;
    }
}
