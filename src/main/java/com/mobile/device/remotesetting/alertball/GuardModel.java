package com.mobile.device.remotesetting.alertball;

/**
 * A sub-option of an alert plan: its text and whether it is the chosen one (1).
 */
public class GuardModel {
	private String modelDesc;
	private int modelEnable;

	public String getModelDesc() {
		return modelDesc;
	}

	public void setModelDesc(String modelDesc) {
		this.modelDesc = modelDesc;
	}

	public int getModelEnable() {
		return modelEnable;
	}

	public void setModelEnable(int modelEnable) {
		this.modelEnable = modelEnable;
	}
}
