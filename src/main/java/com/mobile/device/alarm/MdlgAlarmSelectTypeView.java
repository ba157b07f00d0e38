/*
 * Shows the alarm-type filter as a plain text list in a drop-down window. updateAlarmTypeList
 * keeps the types and builds the rows with an "all types" label put first, so list row n maps to
 * alarmTypes at n - 1. A tap passes the choice to the delegate and then dismisses the window,
 * whose listener reports the close.
 */
package com.mobile.device.alarm;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mobile.EasyLive.R;
import com.mobile.common.po.AlarmType;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of alarm types under the type filter. The first row, "all types", reports a null
 * type; closing the list reports onClickTypeDissmiss.
 */
public class MdlgAlarmSelectTypeView implements AdapterView.OnItemClickListener {

	private Context context;
	private PopupWindow popupWindow;
	private ListView listView;
	/**
	 * Kept in the order shown, offset by one from the list rows because of the prepended row.
	 */
	private List<AlarmType> alarmTypes = new ArrayList<AlarmType>();
	private MdlgAlarmSelectTypeViewDelegate delegate;

	public MdlgAlarmSelectTypeView(Context context) {
		this.context = context;
		listView = new ListView(context);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setOnItemClickListener(this);
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (delegate != null) {
					delegate.onClickTypeDissmiss();
				}
			}
		});
	}

	public void setDelegate(MdlgAlarmSelectTypeViewDelegate delegate) {
		this.delegate = delegate;
	}

	public void updateAlarmTypeList(List<AlarmType> list) {
		// The list is kept by reference, not copied; a null list leaves only the "all types" row.
		alarmTypes = list == null ? new ArrayList<AlarmType>() : list;
		List<String> names = new ArrayList<String>();
		names.add(context.getResources().getString(R.string.alarmlist_all_types));
		for (AlarmType type : alarmTypes) {
			names.add(type.getAlarmType());
		}
		// A new adapter on each call replaces the old rows entirely.
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
	}

	public void showPopupWindow(RelativeLayout anchor) {
		popupWindow.showAsDropDown(anchor, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (delegate != null) {
			// position - 1 skips the prepended row: tapping row 3 reports alarmTypes.get(2).
			delegate.onClickTypeItem(position == 0 ? null : alarmTypes.get(position - 1));
		}
		// The delegate hears the choice before the window is closed.
		popupWindow.dismiss();
	}

	public interface MdlgAlarmSelectTypeViewDelegate {
		void onClickTypeItem(AlarmType alarmType);

		void onClickTypeDissmiss();
	}
}
