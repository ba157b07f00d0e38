/*
 * A serializable record of one external device entry, holding an id string, a number, a caption
 * and four int values. Each is read and written directly with no checks. Unset strings are null
 * and unset ints are 0, so a caller cannot tell an isDefault that was never set from one
 * explicitly set to 0.
 */
package com.mobile.common.vo;

import java.io.Serializable;

public class ExternalDeviceInfo implements Serializable {

    /**
     * Serialization checks this value when reading, so changing it makes stored instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String strId;
    private int iNum;
    private String strCaption;
    private int isDefault;
    private int iModel;
    private int iType;

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public int getiNum() {
        return iNum;
    }

    public void setiNum(int iNum) {
        this.iNum = iNum;
    }

    public String getStrCaption() {
        return strCaption;
    }

    public void setStrCaption(String strCaption) {
        this.strCaption = strCaption;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getiModel() {
        return iModel;
    }

    public void setiModel(int iModel) {
        this.iModel = iModel;
    }

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }
}
