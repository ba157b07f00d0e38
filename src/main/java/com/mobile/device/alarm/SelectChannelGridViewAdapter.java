/*
 * Adapts channels to grid cells whose background shows each channel's selection flag. A tap flips
 * the flag on the shared Channel object, redraws the grid, and then tells the delegate which
 * channel changed. update only swaps the list and does not redraw, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.mobile.device.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Channel;

import java.util.List;

/**
 * Channel cells of the alarm host filter; a tap ticks or unticks the channel and reports it.
 */
public class SelectChannelGridViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so flags set here are seen by whoever owns the list.
	 */
	private List<Channel> channels;
	private SeelctChannelAdapterDelegate delegate;

	public SelectChannelGridViewAdapter(Context context, List<Channel> channels) {
		this.context = context;
		this.channels = channels;
	}

	public void update(List<Channel> channels) {
		this.channels = channels;
	}

	public void setDelegate(SeelctChannelAdapterDelegate delegate) {
		this.delegate = delegate;
	}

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
			convertView = LayoutInflater.from(context).inflate(R.layout.alarm_select_grid_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.txt_alarm_select_grid_item);
		final Channel channel = channels.get(position);
		textView.setText(channel.getStrCaption());
		// Opaque ARGB colours: blue for a selected cell, light grey otherwise.
		textView.setBackgroundColor(channel.isSelect() ? 0xFF3A8FE6 : 0xFFEEEEEE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped before the delegate call, so the delegate reads the new
				// state.
				channel.setSelect(!channel.isSelect());
				notifyDataSetChanged();
				if (delegate != null) {
					delegate.onClickChannelItem(channel);
				}
			}
		});
		return convertView;
	}

	public interface SeelctChannelAdapterDelegate {
		void onClickChannelItem(Channel channel);
	}
}
