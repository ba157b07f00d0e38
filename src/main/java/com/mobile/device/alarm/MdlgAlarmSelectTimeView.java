/*
 * Edits the alarm list's start and end time in a drop-down window holding two text fields and a
 * confirm button. showPopubWindow fills the fields and anchors the window below the caller's view.
 * onClick checks both fields strictly against TIME_FORMAT. On bad input it shows an error and
 * leaves the window open. On valid input it dismisses the window first and then calls
 * onClickTimeSure with the trimmed text.
 */
package com.mobile.device.alarm;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mobile.EasyLive.R;
import com.mobile.common.util.T;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Drop-down with the start and end time ("yyyy-MM-dd HH:mm:ss") of the alarm list. OK reports the
 * range when both parse and the start is not after the end; closing reports onClickTimeDissmiss.
 */
public class MdlgAlarmSelectTimeView implements View.OnClickListener {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private Context context;
	private PopupWindow popupWindow;
	private EditText startEdit;
	private EditText endEdit;
	private MdlgSelectTtimeViewDelegate delegate;

	public MdlgAlarmSelectTimeView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.alarm_select_time_view, null);
		startEdit = (EditText) view.findViewById(R.id.edit_alarm_select_time_start);
		endEdit = (EditText) view.findViewById(R.id.edit_alarm_select_time_end);
		view.findViewById(R.id.btn_alarm_select_time_sure).setOnClickListener(this);
		// The last argument makes the window focusable, so the text fields can take keyboard
		// input.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A fully transparent background, with outside touches enabled, lets a tap outside close
		// the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (delegate != null) {
					delegate.onClickTimeDissmiss();
				}
			}
		});
	}

	public void setDelegate(MdlgSelectTtimeViewDelegate delegate) {
		this.delegate = delegate;
	}

	public void showPopubWindow(RelativeLayout anchor, String startTime, String endTime) {
		startEdit.setText(startTime);
		endEdit.setText(endTime);
		popupWindow.showAsDropDown(anchor, 0, 0);
	}

	@Override
	public void onClick(View v) {
		String startTime = startEdit.getText().toString().trim();
		String endTime = endEdit.getText().toString().trim();
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		// Strict parsing rejects out-of-range fields, such as a month of 13 or a day of 32,
		// instead of rolling them over into the next month or year.
		format.setLenient(false);
		try {
			Date start = format.parse(startTime);
			Date end = format.parse(endTime);
			// Equal times pass, so a zero-length range is allowed.
			if (start.after(end)) {
				T.showShort(context, R.string.filemanage_time_error);
				return;
			}
		} catch (ParseException e) {
			T.showShort(context, R.string.filemanage_time_error);
			return;
		}
		popupWindow.dismiss();
		if (delegate != null) {
			delegate.onClickTimeSure(startTime, endTime);
		}
	}

	/**
	 * Closes the drop-down when the list goes away.
	 */
	public void cancelTimer() {
		// This dismissal also fires onClickTimeDissmiss through the dismiss listener.
		popupWindow.dismiss();
	}

	public interface MdlgSelectTtimeViewDelegate {
		void onClickTimeSure(String startTime, String endTime);

		void onClickTimeDissmiss();
	}
}
