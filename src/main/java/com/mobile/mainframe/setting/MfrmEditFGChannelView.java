/*
 * Lists the captions of one favourite group's channels. One boolean switches between view mode
 * (Add and Edit buttons, plain rows) and edit mode (Delete and Cancel buttons, tickable rows).
 * Every switch or refresh rebuilds the adapter from channels, so row i stays channels.get(i).
 * Clicks go to the delegate only if it implements MfrmEditFGChannelViewDelegate.
 */
package com.mobile.mainframe.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Channels of one favourite group. "Add" asks for more channels; "Edit" gives each row a tick
 * box, then "Delete" hands the channels with their select flags to the controller and "Cancel"
 * leaves edit mode.
 */
public class MfrmEditFGChannelView extends BaseView {

	private TextView titleTxt;
	private ListView channelListView;
	private Button leftBtn;
	private Button rightBtn;
	/**
	 * Holds the group's own list once a group is shown. Before that it is empty, so setBtnView can
	 * run safely.
	 */
	private List<Channel> channels = new ArrayList<Channel>();
	private boolean isEdit;

	public MfrmEditFGChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.setting_edit_fg_channel_view, this);
	}

	@Override
	protected void initViews() {
		titleTxt = (TextView) findViewById(R.id.txt_fg_channel_title);
		channelListView = (ListView) findViewById(R.id.lv_fg_channel);
		leftBtn = (Button) findViewById(R.id.btn_fg_channel_left);
		rightBtn = (Button) findViewById(R.id.btn_fg_channel_right);
	}

	@Override
	protected void addListener() {
		findViewById(R.id.img_fg_channel_back).setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	@Override
	public void initData(Object... params) {
		// params[0] must be a FavouriteGroup; any other type fails the cast.
		initData((FavouriteGroup) params[0]);
	}

	public void initData(FavouriteGroup favouriteGroup) {
		titleTxt.setText(favouriteGroup.getGroupName());
		refreshList(favouriteGroup);
	}

	/** A null group keeps the rows shown. */
	public void refreshList(FavouriteGroup favouriteGroup) {
		// A group whose channel list is null also keeps the old rows.
		if (favouriteGroup == null || favouriteGroup.getChannels() == null) {
			return;
		}
		channels = favouriteGroup.getChannels();
		// The current mode is kept, so a refresh during editing stays in edit mode.
		setBtnView(isEdit);
	}

	/** true: edit mode, rows can be ticked for deletion. */
	public void setBtnView(boolean edit) {
		isEdit = edit;
		// Captions are collected in list order, which ties each row index to the same channel
		// index.
		List<String> rows = new ArrayList<String>();
		for (Channel channel : channels) {
			rows.add(channel.getStrCaption());
		}
		channelListView.setChoiceMode(edit ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		channelListView.setAdapter(new ArrayAdapter<String>(context, edit ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_1, rows));
		leftBtn.setText(edit ? R.string.setting_favorite_delete : R.string.setting_favorite_add);
		rightBtn.setText(edit ? R.string.remotesetting_cancel : R.string.setting_favorite_edit);
	}

	@Override
	protected void onClickListener(View v) {
		// A delegate without this interface makes every button do nothing.
		if (!(delegate instanceof MfrmEditFGChannelViewDelegate)) {
			return;
		}
		MfrmEditFGChannelViewDelegate d = (MfrmEditFGChannelViewDelegate) delegate;
		switch (v.getId()) {
		case R.id.img_fg_channel_back:
			d.onClickBack();
			break;
		case R.id.btn_fg_channel_left:
			if (isEdit) {
				for (int i = 0; i < channels.size(); i++) {
					// Every channel's select flag is rewritten, ticked or not, so flags left from
					// earlier passes cannot leak into this delete.
					channels.get(i).setSelect(channelListView.isItemChecked(i));
				}
				// The full list is passed, not just the ticked ones; the receiver must read
				// getSelect to find them.
				d.onClickDeleteBtn(channels);
			} else {
				d.onClickAddBtn();
			}
			break;
		case R.id.btn_fg_channel_right:
			if (isEdit) {
				d.onClickCancel();
			} else {
				// Entering edit mode is handled here, while leaving it goes through the delegate's
				// onClickCancel.
				setBtnView(true);
			}
			break;
		default:
			break;
		}
	}

	public interface MfrmEditFGChannelViewDelegate {
		void onClickBack();

		void onClickAddBtn();

		void onClickDeleteBtn(List<Channel> channels);

		void onClickCancel();
	}
}
