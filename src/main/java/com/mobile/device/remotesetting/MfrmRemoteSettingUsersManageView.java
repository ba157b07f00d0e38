/*
 * Shows the user names in a single-choice list with two password fields, and passes Save or Back
 * to a MfrmRemoteSettingUsersManageViewDelegate. Save sends the checked position and the raw text
 * of both fields, and the controller does the checks.
 */
package com.mobile.device.remotesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;

import java.util.List;

/**
 * Remote setting, users: the device's users, one of them picked, and its new password typed twice.
 * Its children are written in the screen's layout.
 */
public class MfrmRemoteSettingUsersManageView extends BaseView {

	private ListView usersList;
	private EditText passwordEdit;
	private EditText confirmEdit;

	public MfrmRemoteSettingUsersManageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = this;
	}

	@Override
	protected void initViews() {
		usersList = (ListView) findViewById(R.id.lv_rs_users);
		// Single choice mode lets getCheckedItemPosition report the picked row; in the default
		// mode it returns -1.
		usersList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		passwordEdit = (EditText) findViewById(R.id.edit_rs_users_password);
		confirmEdit = (EditText) findViewById(R.id.edit_rs_users_confirm);
	}

	@Override
	protected void addListener() {
		findViewById(R.id.img_rs_users_back).setOnClickListener(this);
		findViewById(R.id.btn_rs_users_save).setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		if (!(delegate instanceof MfrmRemoteSettingUsersManageViewDelegate)) {
			return;
		}
		// getCheckedItemPosition gives ListView.INVALID_POSITION, -1, when nothing is ticked. The
		// password text is passed without trimming.
		if (v.getId() == R.id.btn_rs_users_save) {
			((MfrmRemoteSettingUsersManageViewDelegate) delegate).onClickSave(usersList.getCheckedItemPosition(),
					passwordEdit.getText().toString(), confirmEdit.getText().toString());
		} else {
			((MfrmRemoteSettingUsersManageViewDelegate) delegate).onClickBack();
		}
	}

	@Override
	public void initData(Object... data) {
	}

	/** Shows the user names, the first one picked. */
	public void setUsers(List<String> names) {
		usersList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
		if (!names.isEmpty()) {
			// Ticking the first user means Save works without a tap on the list.
			usersList.setItemChecked(0, true);
		}
	}

	public interface MfrmRemoteSettingUsersManageViewDelegate {
		void onClickBack();

		/** position: the picked user, -1 for none. */
		void onClickSave(int position, String password, String confirm);
	}
}
