/*
 * Builds a scrolling vertical list with a grey caption row for each host and an indented row for
 * each of its channels. Each channel row is tagged with its channel id and reports a tap to the
 * delegate together with its host. setHosts rebuilds every row, so any bold mark is lost.
 * setChannelViewState then finds rows by that tag to switch them between bold and normal.
 */
package com.mobile.device.remoteplay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;

import java.util.List;

/**
 * List of the hosts with their channels to choose what to play back. The channel now playing is
 * shown in bold.
 */
public class HostChannelSelectView extends ScrollView {

    /**
     * Implemented by MfrmRemotePlayController, which receives the tapped host and channel.
     */
    public interface HostChannelSelectViewDelegate {
        void onClickChannel(Host host, Channel channel);
    }

    /**
     * Read when a row is tapped, so a delegate set after setHosts still receives the clicks.
     */
    private HostChannelSelectViewDelegate delegate;
    private LinearLayout listLl;

    public HostChannelSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ScrollView takes one direct child, so all host and channel rows go into this single
        // vertical layout.
        listLl = new LinearLayout(context);
        listLl.setOrientation(LinearLayout.VERTICAL);
        addView(listLl);
    }

    public void setDelegate(HostChannelSelectViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setHosts(List<Host> hosts) {
        // Old rows are removed first, so a null list leaves the view empty.
        listLl.removeAllViews();
        if (hosts == null) {
            return;
        }
        for (final Host host : hosts) {
            TextView hostTxt = new TextView(getContext());
            hostTxt.setPadding(24, 20, 24, 8);
            hostTxt.setTextColor(Color.DKGRAY);
            hostTxt.setText(host.getStrCaption());
            listLl.addView(hostTxt);
            // A host whose channel list is null keeps only its caption row.
            if (host.getChannels() == null) {
                continue;
            }
            for (final Channel channel : host.getChannels()) {
                TextView channelTxt = new TextView(getContext());
                channelTxt.setPadding(56, 16, 24, 16);
                channelTxt.setTextColor(Color.BLACK);
                channelTxt.setText(channel.getStrCaption());
                // setChannelViewState compares this tag with the channel id to find the row.
                channelTxt.setTag(channel.getStrId());
                channelTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delegate is checked at tap time; with none set, a tap does nothing.
                        if (delegate != null) {
                            delegate.onClickChannel(host, channel);
                        }
                    }
                });
                listLl.addView(channelTxt);
            }
        }
    }

    /** Marks the channel as playing (true) or not. */
    public void setChannelViewState(Host host, Channel channel, boolean isPlaying) {
        // A null channel leaves every row unchanged.
        if (channel == null) {
            return;
        }
        for (int i = 0; i < listLl.getChildCount(); i++) {
            View child = listLl.getChildAt(i);
            // Host rows carry no tag, so only channel rows can match, and they match by channel id
            // alone.
            if (channel.getStrId() != null && channel.getStrId().equals(child.getTag())) {
                ((TextView) child).setTypeface(null, isPlaying ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
