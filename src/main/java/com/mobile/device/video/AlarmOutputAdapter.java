/*
 * Builds one CheckBox per alarm output message, labelled with the port number and checked when
 * stat is 1. A tap updates the item's stat optimistically and passes the row index to the
 * delegate. If sending fails, the caller calls setAlarmOutputEnableFailed with the same index to
 * undo the change and redraw. The toggle treats stat as two-valued, so any value other than 1
 * becomes 1.
 */
package com.mobile.device.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.mobile.common.po.AlarmOutMsg;

import java.util.List;

/**
 * Alarm output ports of a channel, each with an on/off switch. A tap flips the port's state and
 * asks the delegate to send it; a failed send flips it back.
 */
public class AlarmOutputAdapter extends BaseAdapter {

    public interface AlarmOutputAdapterDelegate {
        void onClickAlarmOutputEnable(int pos);
    }

    private Context context;
    private List<AlarmOutMsg> list;
    private AlarmOutputAdapterDelegate delegate;

    public AlarmOutputAdapter(Context context, List<AlarmOutMsg> list) {
        this.context = context;
        this.list = list;
    }

    public void setDelegate(AlarmOutputAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public void setAlarmOutputEnableFailed(int pos) {
        AlarmOutMsg msg = list.get(pos);
        // This is the same flip as on a tap, so applying it once restores the earlier value: 1
        // goes back to 0, and 0 back to 1.
        msg.setStat(msg.getStat() == 1 ? 0 : 1);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AlarmOutMsg msg = list.get(position);
        CheckBox checkBox = new CheckBox(context);
        checkBox.setPadding(16, 16, 16, 16);
        // Ports are numbered from 1 on screen.
        checkBox.setText(String.valueOf(msg.getAlarmPortChn() + 1));
        checkBox.setChecked(msg.getStat() == 1);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped before the delegate runs, so the delegate sees the requested state; the
                // CheckBox has already toggled itself on the click.
                msg.setStat(msg.getStat() == 1 ? 0 : 1);
                if (delegate != null) {
                    delegate.onClickAlarmOutputEnable(position);
                }
            }
        });
        return checkBox;
    }
}
