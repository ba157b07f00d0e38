/*
 * Builds one row per channel of every device, labelled "device - channel" and skipping channels
 * whose id is already in the group. Rows and channels are filled together, so a checked row index
 * is also the channel index. OK collects the checked channels, checks the size limit and hands
 * them over through a static setter before closing.
 */
package com.mobile.mainframe.setting;

import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.device.remotesetting.MfrmRemoteSettingListController;
import com.mobile.wiget.business.BusinessController;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks channels of all devices for the favourite group given as "FAVOURITE"; channels already
 * in the group are not offered. OK hands the ticked ones to MfrmEditFGChannelController, unless the
 * group would then hold more than 16.
 */
public class MfrmHostChannelControler extends MfrmRemoteSettingListController {

	private FavouriteGroup favourite;
	/**
	 * Parallel to the rows shown: entry i is the channel on row i.
	 */
	private List<Channel> channels = new ArrayList<Channel>();

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			favourite = (FavouriteGroup) bundle.getSerializable("FAVOURITE");
		}
	}

	@Override
	protected int getTitleId() {
		return R.string.setting_favorite_add;
	}

	@Override
	protected void initList() {
		// Group membership is matched by string id, so the same channel is never offered twice.
		List<String> inGroup = new ArrayList<String>();
		if (favourite != null && favourite.getChannels() != null) {
			for (Channel channel : favourite.getChannels()) {
				inGroup.add(channel.getStrId());
			}
		}
		List<String> rows = new ArrayList<String>();
		List<Host> hosts = BusinessController.getInstance().getAllHosts();
		// A null host list gives an empty picker instead of failing.
		for (int i = 0; hosts != null && i < hosts.size(); i++) {
			for (Channel channel : hosts.get(i).getChannels()) {
				if (!inGroup.contains(channel.getStrId())) {
					channels.add(channel);
					rows.add(hosts.get(i).getStrCaption() + " - " + channel.getStrCaption());
				}
			}
		}
		showRows(rows, true);
	}

	@Override
	protected void onClickOk() {
		List<Channel> selected = new ArrayList<Channel>();
		for (int i = 0; i < channels.size(); i++) {
			if (listView.isItemChecked(i)) {
				selected.add(channels.get(i));
			}
		}
		// a group holds at most 16 channels
		if (favourite != null && favourite.getChannels() != null && favourite.getChannels().size() + selected.size() > 16) {
			T.showShort(this, R.string.device_videoplay_favoritecolection_max_16);
			return;
		}
		// Passes the channels through a static setter rather than a result intent; nothing is
		// returned to the caller.
		MfrmEditFGChannelController.setDevicesForEasyLive(selected);
		finish();
	}
}
