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

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getCh() {
        return ch;
    }

    public void setCh(int ch) {
        this.ch = ch;
    }

    public String getHost_Id() {
        return host_Id;
    }

    public void setHost_Id(String host_Id) {
        this.host_Id = host_Id;
    }

    public String getHost_Caption() {
        return host_Caption;
    }

    public void setHost_Caption(String host_Caption) {
        this.host_Caption = host_Caption;
    }

    public String getHost_ParentId() {
        return host_ParentId;
    }

    public void setHost_ParentId(String host_ParentId) {
        this.host_ParentId = host_ParentId;
    }

    public String getSub_Id() {
        return sub_Id;
    }

    public void setSub_Id(String sub_Id) {
        this.sub_Id = sub_Id;
    }

    public int getSub_Port() {
        return sub_Port;
    }

    public void setSub_Port(int sub_Port) {
        this.sub_Port = sub_Port;
    }

    public List<Integer> getAuthority() {
        return authority;
    }

    public void setAuthority(List<Integer> authority) {
        this.authority = authority;
    }
}
