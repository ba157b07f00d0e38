/*
 * Lists a host's channels for the alert plan screen (fromFlag 0) or the voice upload screen
 * (fromFlag 1), and passes taps to a MfrmChanneitListWithAlarmViewDelegate. Rows are drawn by the
 * inner ChannelAdapter from the channels list, which is held by reference. isSelectMode changes
 * what a row tap does: in select mode a tap toggles that channel's select flag, otherwise the
 * channel goes to the delegate. Select and Cancel switch modes locally, and the arm and disarm
 * buttons report whether they act on all channels or on the ticked ones.
 */
package com.mobile.device.remotesetting.alertball;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;

import java.util.List;

/**
 * Channel list of the alert plan (fromFlag 0) or voice upload (fromFlag 1) screen. With flag 0
 * each row shows whether the channel is armed, and the bottom bar arms or disarms all channels
 * at once, or the ticked ones after "Select".
 */
public class MfrmAlertPlanChannelView extends BaseView implements AdapterView.OnItemClickListener {

	public CircleProgressBarView circleProgressBarView;
	private TextView titleTxt;
	private TextView noChannelTxt;
	private ListView channelListView;
	private View allBar;
	private View selectBar;
	private List<Channel> channels;
	/**
	 * Set to 0 or 1 by initData. It decides whether the all bar and the armed status text appear.
	 */
	private int fromFlag;
	/**
	 * True while rows show tick boxes; row taps then toggle Channel.isSelect instead of opening
	 * the channel.
	 */
	private boolean isSelectMode;
	private ChannelAdapter adapter;

	public MfrmAlertPlanChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.alertball_plan_channel_view, this);
	}

	@Override
	protected void initViews() {
		titleTxt = (TextView) findViewById(R.id.txt_alert_channel_title);
		noChannelTxt = (TextView) findViewById(R.id.txt_alert_channel_none);
		channelListView = (ListView) findViewById(R.id.lv_alert_channel);
		allBar = findViewById(R.id.ll_alert_channel_all);
		selectBar = findViewById(R.id.ll_alert_channel_select);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		adapter = new ChannelAdapter();
		channelListView.setAdapter(adapter);
	}

	@Override
	protected void addListener() {
		channelListView.setOnItemClickListener(this);
		int[] ids = {R.id.img_alert_channel_back, R.id.btn_alert_channel_protect_all, R.id.btn_alert_channel_removal_all,
				R.id.btn_alert_channel_select, R.id.btn_alert_channel_protect, R.id.btn_alert_channel_removal,
				R.id.btn_alert_channel_cancel};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void initData(Object... params) {
		// The first parameter must be an Integer; it is unboxed into fromFlag.
		initData((Integer) params[0]);
	}

	/** fromFlag 0 shows the arm / disarm bar, 1 (voice upload) does not. */
	public void initData(int fromFlag) {
		this.fromFlag = fromFlag;
		allBar.setVisibility(fromFlag == 0 ? View.VISIBLE : View.GONE);
	}

	public void setTitle(Host host) {
		if (host != null) {
			titleTxt.setText(host.getStrCaption());
		}
	}

	public void showNoChannelTxt() {
		noChannelTxt.setVisibility(View.VISIBLE);
		channelListView.setVisibility(View.GONE);
	}

	public void showUpdatelist(List<Channel> channels) {
		noChannelTxt.setVisibility(View.GONE);
		channelListView.setVisibility(View.VISIBLE);
		updateList(channels);
	}

	public void updateList(List<Channel> channels) {
		this.channels = channels;
		// The list itself is stored, so select flags set on its Channel objects are seen by
		// whoever passed it in.
		adapter.notifyDataSetChanged();
	}

	/** true: rows get a tick box and the bottom bar acts on the ticked channels. */
	public void isShowChannelSelectView(boolean show) {
		// Entering or leaving select mode clears every tick, so old ticks never carry into the
		// next selection.
		isSelectMode = show;
		if (channels != null) {
			for (Channel channel : channels) {
				channel.setSelect(false);
			}
		}
		selectBar.setVisibility(show ? View.VISIBLE : View.GONE);
		// On leaving select mode, the all bar comes back only on the alert plan screen. The select
		// bar follows the mode on both screens.
		allBar.setVisibility(!show && fromFlag == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onClickListener(View v) {
		// Select and Cancel work even without a delegate, because they only change this view.
		if (v.getId() == R.id.btn_alert_channel_select) {
			isShowChannelSelectView(true);
			return;
		}
		if (v.getId() == R.id.btn_alert_channel_cancel) {
			isShowChannelSelectView(false);
			return;
		}
		if (!(delegate instanceof MfrmChanneitListWithAlarmViewDelegate)) {
			return;
		}
		MfrmChanneitListWithAlarmViewDelegate d = (MfrmChanneitListWithAlarmViewDelegate) delegate;
		switch (v.getId()) {
		case R.id.img_alert_channel_back:
			d.onClickBack();
			break;
		case R.id.btn_alert_channel_protect_all:
			// A first argument of true acts on every channel, false on the ticked ones. The second
			// is 1 to arm and 0 to disarm. Select mode is not left here.
			d.onClickAKeyToDefense(true, 1);
			break;
		case R.id.btn_alert_channel_removal_all:
			d.onClickAKeyToDefense(true, 0);
			break;
		case R.id.btn_alert_channel_protect:
			d.onClickAKeyToDefense(false, 1);
			break;
		case R.id.btn_alert_channel_removal:
			d.onClickAKeyToDefense(false, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows exist only when channels is non-null, so a tap always has a channel at this
		// position.
		Channel channel = channels.get(position);
		if (isSelectMode) {
			channel.setSelect(!channel.isSelect());
			// Redraws all rows so the toggled tick box shows.
			adapter.notifyDataSetChanged();
		} else if (delegate instanceof MfrmChanneitListWithAlarmViewDelegate) {
			((MfrmChanneitListWithAlarmViewDelegate) delegate).onClickChannel(channel, position);
		}
	}

	private class ChannelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return channels == null ? 0 : channels.size();
		}

		@Override
		public Object getItem(int position) {
			return channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.alertball_plan_item, null);
			}
			Channel channel = channels.get(position);
			((TextView) convertView.findViewById(R.id.txt_plan_title)).setText(channel.getStrCaption());
			TextView statusTxt = (TextView) convertView.findViewById(R.id.txt_plan_detail);
			// Armed status shows only on the alert plan screen. A getAlertPlanStatus of 1 means
			// armed; any other value means disarmed.
			statusTxt.setVisibility(fromFlag == 0 ? View.VISIBLE : View.GONE);
			statusTxt.setText(channel.getAlertPlanStatus() == 1 ? R.string.remotesetting_alert_armed : R.string.remotesetting_alert_disarmed);
			CheckBox selectBox = (CheckBox) convertView.findViewById(R.id.cb_plan_select);
			// Visibility and tick are set on every bind because a recycled row keeps the last
			// row's state.
			selectBox.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
			selectBox.setChecked(channel.isSelect());
			return convertView;
		}
	}

	public interface MfrmChanneitListWithAlarmViewDelegate {
		void onClickBack();

		void onClickChannel(Channel channel, int position);

		void onClickAKeyToDefense(boolean isAKeySelect, int enable);
	}
}
