/*
 * Shows public hosts as groups of an expandable list, with each host's channels as children, and
 * can switch into a selection mode that reveals select-state icons. The list and the mode flag are
 * set in the constructor and replaced together through updataList. Ids are plain positions and
 * hasStableIds is false, so rows are identified only by index. Group rows show the host name, with
 * a divider above every group except the first. Child rows show the channel name, its address when
 * present, and a separator whose visibility depends on the child's place in its group.
 */
package com.mobile.device.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;

import java.util.ArrayList;
import java.util.List;

public class PublicDevicesAdapter extends BaseExpandableListAdapter{

	private Context context;
	private List<PublicHost> publicHosts = new ArrayList<PublicHost>();
    /**
     * When true, group and child rows show their select-state area; when false, it is hidden.
     */
    private boolean  longClick = false;
    public PublicDevicesAdapter(Context context,List<PublicHost> publicHosts , boolean longClick) {
		super();
		this.context = context;
		this.publicHosts = publicHosts;
        this.longClick = longClick;
	}

	@Override
	public int getGroupCount() {
		return publicHosts.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the host's channel list, which must not be null for any group in the list.
		return publicHosts.get(groupPosition).getPublicChannels().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return publicHosts.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
        return publicHosts.get(groupPosition).getPublicChannels().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}



	/**
	 * Replaces the data and the mode without calling notifyDataSetChanged, so the caller has to
	 * trigger the redraw.
	 */
	public void updataList(List<PublicHost> publicHosts,boolean longClick) {
		this.publicHosts = publicHosts;
        this.longClick = longClick;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder groupViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.public_group_item, null);
			groupViewHolder = new GroupViewHolder();
            groupViewHolder.hostName = (TextView) convertView.findViewById(R.id.tv_publichost_name);
            groupViewHolder.stateImg = (ImageView) convertView.findViewById(R.id.img_state);
            groupViewHolder.lineRl = (RelativeLayout) convertView.findViewById(R.id.rl_line);
			groupViewHolder.groupItemSelectStateRl = (RelativeLayout) convertView.findViewById(R.id.rl_publuichost_select_state);
            groupViewHolder.dividerRl = (RelativeLayout) convertView.findViewById(R.id.rl_divider);
			convertView.setTag(groupViewHolder);
		}else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
        // Hiding the divider on group 0 keeps separators only between groups, not above the first
        // one.
        if (groupPosition == 0 ) {
            groupViewHolder.dividerRl.setVisibility(View.GONE);
        }else {
            groupViewHolder.dividerRl.setVisibility(View.VISIBLE);
        }

		PublicHost publicHost = publicHosts.get(groupPosition);
        if (longClick) {
			groupViewHolder.groupItemSelectStateRl.setVisibility(View.VISIBLE);
            // In selection mode, the group icon shows the selected image when the host is public
            // and the normal image otherwise.
            setPublicStatus(groupViewHolder.stateImg, publicHost.isHostPublic());
        }else {
            groupViewHolder.groupItemSelectStateRl.setVisibility(View.GONE);
        }
		String hostName = publicHost.getHostName();
		groupViewHolder.hostName.setText(hostName);

		return convertView;
	}

	private void setPublicStatus(ImageView stateImg , boolean hostPublic) {
		if (hostPublic) {
			stateImg.setImageResource(R.drawable.img_share_select);
		}else {
			stateImg.setImageResource(R.drawable.img_share_normal);
		}
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder childViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.public_child_item, null);
			childViewHolder = new ChildViewHolder();
			childViewHolder.channelName = (TextView) convertView.findViewById(R.id.tv_channelname);
            childViewHolder.detailAddress = (TextView) convertView.findViewById(R.id.tv_detailaddress);
			childViewHolder.stateImg = (ImageView) convertView.findViewById(R.id.img_state);
            childViewHolder.lineRl = (RelativeLayout) convertView.findViewById(R.id.rl_line);
			childViewHolder.childItemSelectStaterRl = (RelativeLayout) convertView.findViewById(R.id.rl_channel_select_state);
			convertView.setTag(childViewHolder);
		}else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		PublicHost publicHost = publicHosts.get(groupPosition);
		List<PublicChannel> channels = publicHost.getPublicChannels();
		PublicChannel channel = channels.get(childPosition);

        // For three channels, the line shows under children 0 and 1 and is hidden under child 2. A
        // lone channel keeps its line, because this test needs more than one child and the next
        // check sets it visible again.
        if (childPosition == channels.size() - 1 && channels.size() > 1 ) {
            childViewHolder.lineRl.setVisibility(View.GONE);
        }else {
            childViewHolder.lineRl.setVisibility(View.VISIBLE);
        }
        if (channels.size() == 1 ) {
            childViewHolder.lineRl.setVisibility(View.VISIBLE);
        }
		// The icon set here from the host flag is replaced below by the channel's own selection
		// flag, so the channel flag decides what is drawn.
		if (longClick) {
			childViewHolder.childItemSelectStaterRl.setVisibility(View.VISIBLE);
            setPublicStatus(childViewHolder.stateImg, publicHost.isHostPublic());

		}else {
			childViewHolder.childItemSelectStaterRl.setVisibility(View.GONE);
		}

		if (channel.isChannelSelect()) {
			childViewHolder.stateImg.setImageResource(R.drawable.img_share_select);
		}else {
			childViewHolder.stateImg.setImageResource(R.drawable.img_share_normal);
		}

		String channelName = channel.getChannelName();
		String channelAddress = channel.getChannelAddress();
		// With name "Door" and address "Lobby" the text is "Door(Lobby)"; a null or empty address
		// shows the name alone.
		if (channelAddress != null && !"".equals(channelAddress)) {
            childViewHolder.channelName.setText(channelName + "(" + channel.getChannelAddress() + ")");
		}else {
			childViewHolder.channelName.setText(channelName);
		}




		return convertView;
	}


	private class GroupViewHolder{
		TextView hostName;
		ImageView stateImg;
		RelativeLayout lineRl;
		RelativeLayout dividerRl;
		RelativeLayout groupItemSelectStateRl;
	}


	private class ChildViewHolder{
		TextView channelName;
        TextView detailAddress;
		ImageView stateImg;
        RelativeLayout lineRl;
		RelativeLayout childItemSelectStaterRl;

	}
}
