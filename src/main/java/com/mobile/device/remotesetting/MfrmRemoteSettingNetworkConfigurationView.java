/*
 * A screen showing the device's address, port and HTTP port as formatted text, with a back button
 * that calls the delegate's onClickBack. It inflates nothing and keeps no state; the controller
 * fills it through setNetwork.
 */
package com.mobile.device.remotesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;

/**
 * Remote setting, network: the device's address and service ports. Its children are written in the
 * screen's layout.
 */
public class MfrmRemoteSettingNetworkConfigurationView extends BaseView {

	public MfrmRemoteSettingNetworkConfigurationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// The children are declared inside this view in the layout, so the view is its own root.
		view = this;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void addListener() {
		findViewById(R.id.img_rs_network_back).setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		// The back image is the only child given this listener, so any click here means back.
		if (delegate instanceof MfrmRemoteSettingNetworkConfigurationViewDelegate) {
			((MfrmRemoteSettingNetworkConfigurationViewDelegate) delegate).onClickBack();
		}
	}

	@Override
	public void initData(Object... data) {
	}

	/**
	 * Called once the device's answer arrives; until then the three texts keep whatever the layout
	 * gives them.
	 */
	public void setNetwork(String ip, int port, int httpPort) {
		((TextView) findViewById(R.id.txt_rs_network_ip)).setText(context.getString(R.string.remotesetting_network_ip, ip));
		((TextView) findViewById(R.id.txt_rs_network_port)).setText(context.getString(R.string.remotesetting_network_port, port));
		((TextView) findViewById(R.id.txt_rs_network_http_port)).setText(context.getString(R.string.remotesetting_network_http_port, httpPort));
	}

	public interface MfrmRemoteSettingNetworkConfigurationViewDelegate {
		void onClickBack();
	}
}
