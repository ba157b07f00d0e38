/*
 * Holds a parameter type code and its enable value; only enable can be read back through a getter.
 */
package com.mobile.common.po;

public class ConfigCommonPara {

    private int para_type;
    private int enable;

    public void setPara_type(int para_type) {
        this.para_type = para_type;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
