/*
 * Adapts hosts to grid cells coloured by each host's selection flag. The adapter never changes
 * that flag: a tap only passes the cell's position to the delegate. For the highlight to move, the
 * flags must be changed and the grid redrawn with update plus notifyDataSetChanged.
 */
package com.mobile.device.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Host;

import java.util.List;

/**
 * Host cells of the alarm host filter; the selected host is highlighted and a tap reports the
 * cell's position.
 */
public class SelectHostGridViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so a reported position indexes the caller's list.
	 */
	private List<Host> hosts;
	private SelectHostAdapterDelegate delegate;

	public SelectHostGridViewAdapter(Context context, List<Host> hosts) {
		this.context = context;
		this.hosts = hosts;
	}

	public void update(List<Host> hosts) {
		this.hosts = hosts;
	}

	public void setDelegate(SelectHostAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public int getCount() {
		return hosts == null ? 0 : hosts.size();
	}

	@Override
	public Object getItem(int position) {
		return hosts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.alarm_select_grid_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.txt_alarm_select_grid_item);
		Host host = hosts.get(position);
		textView.setText(host.getStrCaption());
		textView.setBackgroundColor(host.isSelect() ? 0xFF3A8FE6 : 0xFFEEEEEE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delegate != null) {
					// The listener is replaced on each bind, so a recycled cell reports the
					// position it was last bound to.
					delegate.onClickHostItem(position);
				}
			}
		});
		return convertView;
	}

	public interface SelectHostAdapterDelegate {
		void onClickHostItem(int position);
	}
}
