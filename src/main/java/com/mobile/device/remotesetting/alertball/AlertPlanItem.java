package com.mobile.device.remotesetting.alertball;

import java.util.List;

/**
 * One alert plan row: its type name, its detail text, its sub-options and whether it is the
 * enabled plan (1).
 */
public class AlertPlanItem {
	private String planType;
	private String planDetail;
	private List<GuardModel> guardModels;
	private int planEnable;

	public String getPlanType() {
		return planType;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
	}

	public String getPlanDetail() {
		return planDetail;
	}

	public void setPlanDetail(String planDetail) {
		this.planDetail = planDetail;
	}

	public List<GuardModel> getGuardModels() {
		return guardModels;
	}

	public void setGuardModels(List<GuardModel> guardModels) {
		this.guardModels = guardModels;
	}

	public int getPlanEnable() {
		return planEnable;
	}

	public void setPlanEnable(int planEnable) {
		this.planEnable = planEnable;
	}
}
