/*
 * Shows a popup with two editable time fields and a multiple-choice list of device captions, then
 * reports the entered times and the ids of the checked devices. The constructor builds the view
 * once. Each showPopWindow call replaces the host list and its adapter and refills both times with
 * today's bounds. On confirm, the checked positions are mapped back to hosts by index. Cancel
 * dismisses the popup, while confirm leaves it open for the delegate to close.
 */
package com.mobile.mainframe.filemanage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.EasyLive.R;
import com.mobile.common.util.DateUtils;
import com.mobile.common.vo.Host;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Advanced file search: a time range ("yyyy-MM-dd HH:mm:ss", today by default) and the devices
 * to search, reported as their ids. The caller checks the range and closes the window.
 */
public class MdlgSeniorSearch implements View.OnClickListener {

	private Context context;
	private PopupWindow popupWindow;
	private EditText startEdit;
	private EditText endEdit;
	private ListView hostListView;
	/**
	 * Kept in the same order as the captions in the list, so a checked position indexes the host
	 * it shows.
	 */
	private List<Host> hosts = new ArrayList<Host>();
	private MdlgSeniorSearchDelegate delegate;

	public MdlgSeniorSearch(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.filemanage_senior_search, null);
		startEdit = (EditText) view.findViewById(R.id.edit_senior_search_start);
		endEdit = (EditText) view.findViewById(R.id.edit_senior_search_end);
		hostListView = (ListView) view.findViewById(R.id.list_senior_search_hosts);
		hostListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		view.findViewById(R.id.btn_senior_search_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_senior_search_sure).setOnClickListener(this);
		popupWindow = new PopupWindow(view);
		// Focusable so that the time fields can receive keyboard input.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void setDelegate(MdlgSeniorSearchDelegate delegate) {
		this.delegate = delegate;
	}

	public void showPopWindow(View anchor, int width, int height, List<Host> hosts) {
		// Null hosts become an empty list, which leaves no rows and gives an empty id array on
		// confirm.
		this.hosts = hosts == null ? new ArrayList<Host>() : hosts;
		List<String> captions = new ArrayList<String>();
		for (Host host : this.hosts) {
			captions.add(host.getStrCaption());
		}
		hostListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, captions));
		String today = DateUtils.format(new Date(), "yyyy-MM-dd");
		// The default range covers the whole current day, from midnight to the last second.
		startEdit.setText(today + " 00:00:00");
		endEdit.setText(today + " 23:59:59");
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		// Placed at the top-left of the window with no offset; the anchor is used only to find the
		// window.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
	}

	public void dissPopupWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_senior_search_cancel) {
			dissPopupWindow();
			return;
		}
		List<String> hostIds = new ArrayList<String>();
		// Keys are list positions, and a position that was never checked reads as false.
		SparseBooleanArray checked = hostListView.getCheckedItemPositions();
		for (int i = 0; i < hosts.size(); i++) {
			if (checked != null && checked.get(i)) {
				hostIds.add(hosts.get(i).getStrId());
			}
		}
		if (delegate != null) {
			// The times are trimmed but not validated, so an empty field arrives as an empty
			// string.
			delegate.onClickSeniorSearch(startEdit.getText().toString().trim(), endEdit.getText().toString().trim(),
					hostIds.toArray(new String[hostIds.size()]));
		}
	}

	public interface MdlgSeniorSearchDelegate {
		void onClickSeniorSearch(String startTime, String endTime, String[] hosts);
	}
}
