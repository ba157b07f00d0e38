/*
 * Screen that lets the user get past the gesture-unlock screen by logging in with a stored
 * device's credentials. It hosts MfrmLoginDeviceView as its delegate and loads hosts from
 * BusinessController for both the device list and the login check. A successful login clears the
 * "pattern" preferences, opens MainActivity and finishes both this screen and the unlock activity.
 */
package com.mobile.mainframe.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MfrmLoginDeviceController extends BaseController implements MfrmLoginDeviceView.MfrmLoginDeviceViewDelegate {

	private MfrmLoginDeviceView mfrmLoginDeviceView;
	private List<Host> hostlist;
	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting_login_device_controller);
		mfrmLoginDeviceView = (MfrmLoginDeviceView)findViewById(R.id.setting_login_device_mfrmadddeviceview);
		mfrmLoginDeviceView.setDelegate(this);
		hostlist = new ArrayList<Host>();

		// The editor is used in onClickLogin, so it must be created here before any login tap.
		sharedPreferences = getSharedPreferences("pattern", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	@Override
	protected  void onResume(){
		super.onResume();
		// Page start and end use the same name so the analytics library pairs them.
		MobclickAgent.onPageStart("忘记手势密码-设备登陆");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("忘记手势密码-设备登陆");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void getBundleData() {}

	@Override
	public void onClickBackBtn() {
		finish();
	}

	@Override
	public void onClickShowMyDeviceList() {
        hostlist = BusinessController.getInstance().getAllHosts();
        mfrmLoginDeviceView.updataMyDeviceListView(hostlist);
	}

	@Override
	public void onClickLogin(String id, String username, String password) {
		boolean isExist = false;

        // The host list is fetched again on every attempt. A null or empty list shows the
        // not-exist toast and returns.
        hostlist = BusinessController.getInstance().getAllHosts();
		Host tempHost = new Host();

        if(hostlist == null || hostlist.size() == 0) {
            T.showShort(MfrmLoginDeviceController.this,getResources().getString(R.string.setting_login_device_not_exist_tip));
            return;
        }

		for(int i = 0; i < hostlist.size(); i++) {
			// A host matches if the id equals its product id or "address:port", e.g. address "cam"
			// with port 80 gives "cam:80". The loop does not stop at a match, so every matching
			// host is checked.
			if(hostlist.get(i).getStrProductId().equals(id) || (hostlist.get(i).getAddress().toString().trim() + ":" + hostlist.get(i).getiPort()).equals(id)) {
				tempHost = hostlist.get(i);
				isExist = true;

				if(username.equals(tempHost.getUsername())
						&& password.equals(tempHost.getPassword())) {
					isExist = true;
					// Removes every entry in the "pattern" preferences. commit writes
					// synchronously before the next screen starts.
					editor.clear();
					editor.commit();

					T.showShort(MfrmLoginDeviceController.this,getResources().getString(R.string.setting_login_device_login_success_tip));
					Intent intent = new Intent(this,MainActivity.class);
					startActivity(intent);
					// Closes the unlock screen through its static instance field so it is not left
					// behind MainActivity.
					MfrmGesturePasswordUnLockActivity.instance.finish();
					finish();
				} else {
					T.showShort(MfrmLoginDeviceController.this,getResources().getString(R.string.setting_login_device_login_fail_tip));
				}
			}
		}

		// isExist is set on any id match, so this toast shows only when no host has the given id.
		if(!isExist) {
			T.showShort(MfrmLoginDeviceController.this,getResources().getString(R.string.setting_login_device_not_exist_tip));
		}

	}

	@Override
	public void MessageNotify(int iMessage, String strMessage, int arg1, int arg2) {

	}

	@Override
	public void MainNotifyFun(int iMessage, int arg1, String strMessage, int len,
			Object user) {

	}

}
