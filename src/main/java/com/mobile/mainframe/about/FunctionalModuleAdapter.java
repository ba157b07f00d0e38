/*
 * Feeds a list of strings to a list view and shows each string as one line of text in the
 * platform's simple one-line row layout.
 */
package com.mobile.mainframe.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the feedback form's module list: one name per row.
 */
public class FunctionalModuleAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public FunctionalModuleAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the backing list; the caller must call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void updataList(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is no recycled view to reuse.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position));
		return convertView;
	}
}
