package com.mobile.pt.alarm;

/**
 * Time filter of the PT alarm list. Only its closing and its delegate are used: nothing opens it.
 */
public class PT_MdlgFilterAlarmByTimeView {

	/**
	 * Nothing shows this filter, so there is no window to close.
	 */
	public void dissPopupWindow() {
	}

	public interface PT_MdlgFilterAlarmByTimeViewDelegate {
		void onClickFilterConfirm(String startTime, String endTime);
	}
}
