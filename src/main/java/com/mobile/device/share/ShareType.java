/*
 * One share category with an id, an English name, a Chinese name and a selection flag. The public
 * square's tabs and the share dialog's grid pick one of the two names, by area or by locale.
 */
package com.mobile.device.share;

public class ShareType {

    private String oid;
    private String name;
    private String nameCN;
    private boolean select;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getNameCN() {
        return nameCN;
    }
}
