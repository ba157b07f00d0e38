/*
 * Handles connectivity-change broadcasts by reading the current network type from NetUtils. When
 * isWifiConn reports true or the type is 1, it flags a change on LogonController, registers SIP
 * again and logs off all hosts. When the type differs from the one stored in
 * UIMacro.PHONE_NET_STATE, it shows a toast for the new type, stores that type and restarts the
 * SIP re-registration timer.
 */
package com.mobile.common.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.util.NetUtils;
import com.mobile.common.util.T;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;

public class NetStateChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			int state = NetUtils.getAPNType(context);
			if (NetUtils.isWifiConn(context) || (state == 1)) {
				// 切换成wifi触发操作注册
				LogonController.getInstance().wifiChange = true;
				LogonController.getInstance().sipRegiste();
				LogonController.getInstance().logoffAllHost();
			}
			// A broadcast that repeats the stored type only clears wifiChange, with no toast and
			// no timer restart.
			if (state == UIMacro.PHONE_NET_STATE) {
				LogonController.getInstance().wifiChange = false;
			} else {
				switch (state) {
				case 0:
					T.show(context, context.getResources().getString(R.string.net_fail), 1);
					break;
				case 1:
					T.show(context, context.getResources().getString(R.string.current_use_net_ios), 1);
					break;
				case 2:
					T.show(context, context.getResources().getString(R.string.net_state_to_wifi), 1);
					break;
				default:
					T.show(context, context.getResources().getString(R.string.net_state_to_unknown), 1);
					break;
				}
				// 重置网络类型
				UIMacro.PHONE_NET_STATE = state;
				BusinessController.getInstance().sipReRegTimer();
			}

		}
	}
}
