/*
 * Loads the device's user list and sends a password change for the user picked in the view. The
 * answer to the list request is matched by getUsersfd and fills `users`, whose order matches the
 * names handed to the view, so a list position indexes `users` directly. Any other answer is taken
 * as a successful password change.
 */
package com.mobile.device.remotesetting;

import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.ConfigUserManagement;
import com.mobile.common.po.UserManagementParam;
import com.mobile.common.util.T;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote setting: user management of the host given as "Host". Lists the device's users and changes
 * the picked user's password, typed twice.
 */
public class MfrmRemoteSettingUsersManageController extends MfrmRemoteSettingConfigController implements
		MfrmRemoteSettingUsersManageView.MfrmRemoteSettingUsersManageViewDelegate {

	/** ConfigUserManagement.deal: read the users, change a password. */
	private static final int DEAL_GET = 3;
	private static final int DEAL_MODIFY = 2;

	private MfrmRemoteSettingUsersManageView usersView;
	private int getUsersfd = -1;
	/**
	 * Filled only by the list answer and empty until then, so a Save before the list arrives
	 * returns silently.
	 */
	private final List<UserManagementParam> users = new ArrayList<UserManagementParam>();

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remote_setting_users_manage);
		usersView = (MfrmRemoteSettingUsersManageView) findViewById(R.id.remote_setting_users_view);
		usersView.setDelegate(this);
		getUsersfd = request(false, 0, SDKMacro.GET_USER_LIST, new ConfigUserManagement(DEAL_GET, new UserManagementParam[0]),
				R.string.remote_setting_get_param_failed);
	}

	@Override
	public void onClickSave(int position, String password, String confirm) {
		// This covers -1 when no user is picked, as well as a position beyond the loaded users.
		if (position < 0 || position >= users.size()) {
			return;
		}
		if ("".equals(password)) {
			T.showShort(this, R.string.password_empty);
			return;
		}
		if (!password.equals(confirm)) {
			T.showShort(this, R.string.input_different_password);
			return;
		}
		UserManagementParam param = new UserManagementParam();
		param.setUsername(users.get(position).getUsername());
		param.setPassword(password);
		// The name and auth come from the listed user, so only the password changes.
		param.setAuth(users.get(position).auth);
		request(true, 0, SDKMacro.SET_USER_MANGE, new ConfigUserManagement(DEAL_MODIFY, new UserManagementParam[] {param}),
				R.string.device_remotesetting_usersmanage_moify_password_fail);
	}

	@Override
	protected void onAnswer(int fd, JSONObject content) throws JSONException {
		if (fd != getUsersfd) {
			T.showShort(this, R.string.device_remotesetting_usersmanage_moify_password_success);
			return;
		}
		JSONArray userInfo = content.getJSONArray("UserInfo");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < userInfo.length(); i++) {
			UserManagementParam user = new UserManagementParam();
			user.setUsername(userInfo.getJSONObject(i).getString("name"));
			// optInt gives 0 when a user has no auth field. The name is required, and a missing
			// one throws JSONException.
			user.setAuth(userInfo.getJSONObject(i).optInt("auth"));
			users.add(user);
			names.add(user.getUsername());
		}
		usersView.setUsers(names);
	}

	@Override
	public void onClickBack() {
		finish();
	}
}
