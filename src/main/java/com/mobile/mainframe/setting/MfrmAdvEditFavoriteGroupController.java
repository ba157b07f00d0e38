/*
 * Loads the favourite groups and hands them to the view, then reloads them from BusinessController
 * after every change and on each resume. The view's add, rename and delete requests come back
 * through the delegate methods. Each business call is checked for 0 (success) or -30 (the name
 * exists). Opening a group serialises it to the channel editor.
 */
package com.mobile.mainframe.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.util.T;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.wiget.business.BusinessController;

import java.util.List;

/**
 * Local setting: the favourite groups. Add, rename and delete a group; a group opens the editor
 * of its channels.
 */
public class MfrmAdvEditFavoriteGroupController extends BaseController implements MfrmAdvEditFavoriteGroupView.MfrmAddFvoritegroupViewDelegate {

	private MfrmAdvEditFavoriteGroupView favoriteGroupView;
	private List<FavouriteGroup> favouriteGroups;

	@Override
	protected void getBundleData() {
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.setting_favorite_group_controller);
		favoriteGroupView = (MfrmAdvEditFavoriteGroupView) findViewById(R.id.setting_favorite_group_view);
		favoriteGroupView.setDelegate(this);
		favouriteGroups = BusinessController.getInstance().getAllFavoriteGroupEx();
		favoriteGroupView.initData(favouriteGroups);
		// onResume runs after this, so the list is loaded a second time on first start.
		favoriteGroupView.showFavoriteGroup(favouriteGroups);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also shows changes made in the channel editor once it closes.
		refresh();
	}

	private void refresh() {
		favouriteGroups = BusinessController.getInstance().getAllFavoriteGroupEx();
		favoriteGroupView.refreshList(favouriteGroups);
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickAddGroupName(String groupNewNameStr) {
		// A new group starts with 0 and a JSON body whose channel_ids and channel_index arrays are
		// empty. Result 0 reloads the list, -30 means the name is taken, and any other code is
		// dropped silently.
		int result = BusinessController.getInstance().addFavoriteGroupEx(groupNewNameStr, 0, "{\"channel_ids\":[],\"channel_index\":[]}");
		if (result == 0) {
			refresh();
		} else if (result == -30) {
			T.showShort(this, R.string.device_videoplay_favoritecolection_group_name_is_existed);
		}
	}

	@Override
	public void onClickDelete(int position) {
		// The position indexes favouriteGroups as last loaded, which matches the rows shown. Only
		// a 0 result reloads the list and shows the message; a failure gives no feedback.
		if (BusinessController.getInstance().deleteFavoriteGroup(favouriteGroups.get(position).getGroupId()) == 0) {
			refresh();
			T.showShort(this, R.string.device_remotesetting_delete_successed);
		}
	}

	@Override
	public void onClickEditName(String id, String channelName) {
		// The same codes as adding apply: 0 reloads the list, -30 warns of a duplicate name, and
		// anything else is silent.
		int result = BusinessController.getInstance().modifyFavoriteGroup(id, channelName);
		if (result == 0) {
			refresh();
		} else if (result == -30) {
			T.showShort(this, R.string.device_videoplay_favoritecolection_group_name_is_existed);
		}
	}

	@Override
	public void onClickJumpToChannelList(int position) {
		Intent intent = new Intent(this, MfrmEditFGChannelController.class);
		Bundle bundle = new Bundle();
		// The whole group object is passed as a Serializable extra, not just its id.
		bundle.putSerializable("FavouriteGroup", favouriteGroups.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {
	}
}
