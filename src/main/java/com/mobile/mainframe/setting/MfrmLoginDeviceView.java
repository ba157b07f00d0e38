/*
 * Collects a device id, a user and a password and hands them to the delegate on Login. "My
 * devices" asks the delegate for hosts; updataMyDeviceListView shows them in a list. Tapping a row
 * fills the id field and hides the list again. The hosts list passed in is kept so the row
 * position maps back to its Host.
 */
package com.mobile.mainframe.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.vo.Host;

import java.util.List;

/**
 * Forgotten gesture password: log in with the id, user and password of one of my devices. "My
 * devices" lists them; a tap fills the id (address:port for an IP device, else the product id).
 */
public class MfrmLoginDeviceView extends BaseView implements AdapterView.OnItemClickListener {

	private EditText idEdit;
	private EditText userEdit;
	private EditText passwordEdit;
	private ListView deviceListView;
	private MyDeviceAdapter adapter;
	/**
	 * Same list the adapter shows, so a row position indexes it directly.
	 */
	private List<Host> hosts;

	public MfrmLoginDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.setting_login_device_view, this);
	}

	@Override
	protected void initViews() {
		idEdit = (EditText) findViewById(R.id.edit_login_device_id);
		userEdit = (EditText) findViewById(R.id.edit_login_device_user);
		passwordEdit = (EditText) findViewById(R.id.edit_login_device_password);
		deviceListView = (ListView) findViewById(R.id.lv_login_device);
	}

	@Override
	protected void addListener() {
		findViewById(R.id.img_login_device_back).setOnClickListener(this);
		findViewById(R.id.txt_login_device_mine).setOnClickListener(this);
		findViewById(R.id.btn_login_device).setOnClickListener(this);
		deviceListView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Object... params) {
	}

	public void updataMyDeviceListView(List<Host> hosts) {
		this.hosts = hosts;
		// The first call creates and attaches the adapter; later calls swap its data and notify,
		// keeping one adapter.
		if (adapter == null) {
			adapter = new MyDeviceAdapter(context, hosts);
			deviceListView.setAdapter(adapter);
		} else {
			adapter.updataList(hosts);
			adapter.notifyDataSetChanged();
		}
		// Shown on every update, even one with an empty list; hidden again after a pick.
		deviceListView.setVisibility(VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Host host = hosts.get(position);
		// Connection type DDNS fills "address:port", e.g. address A and port 8000 give "A:8000".
		// Any other type fills the product id.
		idEdit.setText(host.getiConnType() == ConnType.DDNS.getValue() ? host.getAddress() + ":" + host.getiPort() : host.getStrProductId());
		deviceListView.setVisibility(GONE);
	}

	@Override
	protected void onClickListener(View v) {
		// A delegate without this interface makes every button do nothing.
		if (!(delegate instanceof MfrmLoginDeviceViewDelegate)) {
			return;
		}
		MfrmLoginDeviceViewDelegate d = (MfrmLoginDeviceViewDelegate) delegate;
		switch (v.getId()) {
		case R.id.img_login_device_back:
			d.onClickBackBtn();
			break;
		case R.id.txt_login_device_mine:
			d.onClickShowMyDeviceList();
			break;
		case R.id.btn_login_device:
			// Only the id is trimmed; user and password are passed exactly as typed, spaces
			// included.
			d.onClickLogin(idEdit.getText().toString().trim(), userEdit.getText().toString(), passwordEdit.getText().toString());
			break;
		default:
			break;
		}
	}

	public interface MfrmLoginDeviceViewDelegate {
		void onClickBackBtn();

		void onClickShowMyDeviceList();

		void onClickLogin(String id, String username, String password);
	}
}
