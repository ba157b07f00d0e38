/*
 * Feeds an ExpandableListView with alert plans as groups and each plan's GuardModel list as
 * children. Both row kinds use the same item layout through bindRow. They differ only in left
 * indent, whether a detail line shows, and the tick. isOpenAlertPlanSwitch dims all rows together.
 * The list is held by reference, not copied.
 */
package com.mobile.device.remotesetting.alertball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.EasyLive.R;

import java.util.List;

/**
 * Plans as groups and their sub-options as children, each with a tick for the enabled one. While
 * the alert plan switch is off every row is shown dimmed.
 */
public class AlarmPlanTypeAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<AlertPlanItem> alertPlanItems;
	private boolean isOpenAlertPlanSwitch;

	public AlarmPlanTypeAdapter(Context context, List<AlertPlanItem> alertPlanItems, boolean isOpenAlertPlanSwitch) {
		this.context = context;
		this.alertPlanItems = alertPlanItems;
		this.isOpenAlertPlanSwitch = isOpenAlertPlanSwitch;
	}

	/**
	 * This only swaps the data and switch state; the caller must call notifyDataSetChanged for the
	 * rows to redraw.
	 */
	public void updataList(List<AlertPlanItem> alertPlanItems, boolean isOpenAlertPlanSwitch) {
		this.alertPlanItems = alertPlanItems;
		this.isOpenAlertPlanSwitch = isOpenAlertPlanSwitch;
	}

	@Override
	public int getGroupCount() {
		return alertPlanItems == null ? 0 : alertPlanItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A plan whose guard list is null counts as having zero children.
		List<GuardModel> models = alertPlanItems.get(groupPosition).getGuardModels();
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return alertPlanItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return alertPlanItems.get(groupPosition).getGuardModels().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions and hasStableIds is false, so ids do not follow items when the list
		// changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		AlertPlanItem item = alertPlanItems.get(groupPosition);
		return bindRow(convertView, item.getPlanType(), item.getPlanDetail(), item.getPlanEnable() == 1, 16);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		GuardModel model = alertPlanItems.get(groupPosition).getGuardModels().get(childPosition);
		// Children pass no detail, which hides the detail line, and use a 40dp indent against 16dp
		// for groups.
		return bindRow(convertView, model.getModelDesc(), null, model.getModelEnable() == 1, 40);
	}

	private View bindRow(View convertView, String title, String detail, boolean checked, int leftPaddingDp) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.alertball_plan_item, null);
		}
		// Converts dp to pixels with truncation: 16dp is 32 px at density 2.0 and 24 px at density
		// 1.5.
		int padding = (int) (leftPaddingDp * context.getResources().getDisplayMetrics().density);
		// Padding, detail visibility and alpha are set on every bind, because a recycled view
		// keeps whatever the last row set.
		convertView.setPadding(padding, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
		((TextView) convertView.findViewById(R.id.txt_plan_title)).setText(title);
		TextView detailTxt = (TextView) convertView.findViewById(R.id.txt_plan_detail);
		detailTxt.setText(detail);
		detailTxt.setVisibility(detail == null ? View.GONE : View.VISIBLE);
		((CheckBox) convertView.findViewById(R.id.cb_plan_select)).setChecked(checked);
		// Dimmed rows stay clickable; only their alpha changes.
		convertView.setAlpha(isOpenAlertPlanSwitch ? 1f : 0.4f);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child taps reach the list's child click listener.
		return true;
	}
}
