/*
 * Holds one alert setting: a result code, an enable flag, channel number, a selected index, and
 * three count-and-array pairs for plans, models and per-item enables. Only setters exist.
 */
package com.mobile.common.po;

public class AlertConfig {

    private int result;
    private int enable;
    private int chanNo;
    private int selectIndex;
    /**
     * Each count is stored apart from its array; setters do not check planCount against
     * planList.length, and the same holds for modelCount and setenableCount.
     */
    private int planCount;
    private int[] planList;
    private int modelCount;
    private int[] modelType;
    private int setenableCount;
    private int[] setEnable;

    public void setResult(int result) {
        this.result = result;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setChanNo(int chanNo) {
        this.chanNo = chanNo;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setPlanCount(int planCount) {
        this.planCount = planCount;
    }

    public void setPlanList(int[] planList) {
        this.planList = planList;
    }

    public void setModelCount(int modelCount) {
        this.modelCount = modelCount;
    }

    public void setModelType(int[] modelType) {
        this.modelType = modelType;
    }

    public void setSetenableCount(int setenableCount) {
        this.setenableCount = setenableCount;
    }

    public void setSetEnable(int[] setEnable) {
        this.setEnable = setEnable;
    }
}
