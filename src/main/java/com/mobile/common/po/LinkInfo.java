/*
 * Record of an id, a type, an enable flag and a name. id has only a setter, so once set it cannot
 * be read back through this class; type, enable and name have both a getter and a setter.
 */
package com.mobile.common.po;

public class LinkInfo {

    private int id;
    private int type;
    private int enable;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
