/*
 * Holds one platform item's details as PT_DeviceDetailsFormatUtils reads them with Gson from JSON
 * whose keys match the field names, underscores included, such as host_Id and sub_Port. A key
 * missing from the JSON leaves its field null or 0. Only id and authority have setters.
 */
package com.mobile.pt.po;

import java.util.List;

public class PT_DeviceDetails {

    private String id;
    private String caption;
    private int ch;
    private String host_Id;
    private String host_Caption;
    private String host_ParentId;
    private String sub_Id;
    private int sub_Port;
    /**
     * Gson fills this as a list of Integer; it stays null when the JSON has no such key.
     */
    private List<Integer> authority;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public int getCh() {
        return ch;
    }

    public String getHost_Id() {
        return host_Id;
    }

    public String getHost_Caption() {
        return host_Caption;
    }

    public String getHost_ParentId() {
        return host_ParentId;
    }

    public String getSub_Id() {
        return sub_Id;
    }

    public int getSub_Port() {
        return sub_Port;
    }

    public List<Integer> getAuthority() {
        return authority;
    }

    public void setAuthority(List<Integer> authority) {
        this.authority = authority;
    }
}
