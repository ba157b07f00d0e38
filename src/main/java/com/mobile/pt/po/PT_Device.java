/*
 * Holds a platform item's id and caption; nothing here sets either field.
 */
package com.mobile.pt.po;

public class PT_Device {

    private String objId;
    private String caption;

    public String getObjId() {
        return objId;
    }

    public String getCaption() {
        return caption;
    }
}
