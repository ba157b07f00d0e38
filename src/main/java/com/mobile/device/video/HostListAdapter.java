/*
 * Feeds a list view with one row per Host, each row built in code as a host name followed by a
 * play-all label. A tap on the name calls onMoveDown with that row's host, and a tap on play-all
 * calls onClickPlayAll; both are dropped while no delegate is set. upDataView swaps the backing
 * list and asks the list view to redraw.
 */
package com.mobile.device.video;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Host;

import java.util.List;

/**
 * Host list of the live video screen. A row tap picks the host; "play all" plays its channels.
 */
public class HostListAdapter extends BaseAdapter {

    public interface HostListAdapterDelegate {
        void onMoveDown(Host host);

        void onClickPlayAll(Host host);
    }

    private Context context;
    private List<Host> hosts;
    private HostListAdapterDelegate delegate;

    public HostListAdapter(Context context, List<Host> hosts) {
        this.context = context;
        this.hosts = hosts;
    }

    public void setDelegate(HostListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Stores the caller's list reference as given, so the rows reflect that list on the next
     * redraw.
     */
    public void upDataView(List<Host> hosts) {
        this.hosts = hosts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return hosts == null ? 0 : hosts.size();
    }

    @Override
    public Object getItem(int position) {
        return hosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions and shift when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The host is final so both click handlers capture the one shown in this row.
        final Host host = hosts.get(position);
        LinearLayout row = new LinearLayout(context);
        TextView nameTxt = new TextView(context);
        nameTxt.setPadding(24, 24, 24, 24);
        nameTxt.setText(host.getStrCaption());
        // Offline hosts are greyed.
        nameTxt.setTextColor(host.getIsOnline() == 1 ? Color.BLACK : Color.GRAY);
        nameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onMoveDown(host);
                }
            }
        });
        // Weight 1 with zero width gives the name all the space the play-all label leaves, which
        // keeps play-all at the row's end.
        row.addView(nameTxt, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView playAllTxt = new TextView(context);
        playAllTxt.setPadding(24, 24, 24, 24);
        playAllTxt.setText(R.string.videoplay_play_all);
        playAllTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickPlayAll(host);
                }
            }
        });
        row.addView(playAllTxt);
        return row;
    }
}
