/*
 * Write-only holder: result, index, chnNum and cmdType each have a setter and no getter, so
 * nothing in this class reads them back.
 */
package com.mobile.common.po;

public class PresetConfig {

    private int result;
    private int index;
    private int chnNum;
    private int cmdType;

    public void setResult(int result) {
        this.result = result;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setChnNum(int chnNum) {
        this.chnNum = chnNum;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }
}
