/*
 * Builds the side menu's remote setting page: a title, a menu button, and one row per host from
 * the logon controller's host list, showing its caption. Rows and the hosts field come from the
 * same list in the same order. A tapped row's position therefore picks its host, which opens the
 * remote setting menu with that host as the "Host" extra.
 */
package com.mobile.device.remotesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.vo.Host;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.LogonController;

import java.util.ArrayList;
import java.util.List;

/**
 * The "remote setting" page of the side menu: the device list; a device opens its remote
 * setting menu with "Host". The title button opens the side menu.
 */
public class MfrmRemoteSettingController extends BaseFragmentController implements AdapterView.OnItemClickListener {

	private List<Host> hosts;

	@Override
	protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.remotesetting_list_screen, container, false);
		((TextView) view.findViewById(R.id.txt_list_title)).setText(R.string.remotesetting_title);
		ImageView menuImg = (ImageView) view.findViewById(R.id.img_list_back);
		// The back image is reused as the menu button; its tap toggles the activity's side menu,
		// so this fragment must sit in a MainActivity.
		menuImg.setImageResource(android.R.drawable.ic_menu_sort_by_size);
		menuImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).toggleMenu(v);
			}
		});
		hosts = LogonController.getInstance().getAllHostList();
		// A null list becomes empty, so the row loop and later lookups still work and the page
		// shows no rows.
		if (hosts == null) {
			hosts = new ArrayList<Host>();
		}
		List<String> rows = new ArrayList<String>();
		for (Host host : hosts) {
			rows.add(host.getStrCaption());
		}
		ListView hostListView = (ListView) view.findViewById(R.id.lv_list);
		// The host list is read each time this view is built, so changes to it show only after a
		// rebuild.
		hostListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
		hostListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, MfrmRemoteSettingMenuController.class);
		Bundle bundle = new Bundle();
		// Rows were built from hosts in order, so the row position is also the host's index.
		bundle.putSerializable("Host", hosts.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void getBundleData() {
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {
	}
}
