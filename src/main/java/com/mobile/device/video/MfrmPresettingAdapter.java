/*
 * Backs a list of preset positions, showing each row only as its one-based number and painting the
 * row stored by recordPosition in a highlight colour while the others stay white. getView never
 * reads the list contents; only its size decides how many rows appear.
 */
package com.mobile.device.video;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.L;

import java.util.List;

/**
 * 预置点列表展示界面adapter
 */
public class MfrmPresettingAdapter extends BaseAdapter {
    private Context mContext;
    private List list;
    /**
     * -1 matches no position, so no row is highlighted until recordPosition is called.
     */
    private int currentItem = -1;

    public MfrmPresettingAdapter(Context mContext, List list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list, the position itself is returned as the item.
        return list == null ? position : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? position : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PresettingHolderChild presettingHolderChild = null;
        // Holder reuse: a recycled row keeps its TextView in the tag, so findViewById runs once
        // per inflated row.
        if (convertView == null) {
            presettingHolderChild = new PresettingHolderChild();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_presetting_list, null);
            presettingHolderChild.numTxt = (TextView) convertView.findViewById(R.id.num_txt);
            convertView.setTag(presettingHolderChild);
        } else {
            presettingHolderChild = (PresettingHolderChild) convertView.getTag();
        }
        // The background depends only on whether this position equals currentItem; because rows
        // are recycled, both branches must set a colour or a reused row would keep an old
        // highlight.
        for (int i = 0; i < list.size(); i++) {
            if (currentItem == position)
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.device_share_dlg_background));
            else
                convertView.setBackgroundColor(Color.WHITE);
        }
        // Row 0 shows 1, row 4 shows 5.
        presettingHolderChild.numTxt.setText(String.valueOf(position + 1));
        return convertView;
    }

    private class PresettingHolderChild {
        /**  预置点的位置编号  */
        private TextView numTxt;
    }

    /**
     * A null list is logged and ignored, keeping the old list. Only the reference changes here;
     * the list redraws once notifyDataSetChanged is called.
     */
    public void updateList(List list) {
        if (list == null) {
            L.e("list == null");
            return;
        }
        this.list = list;
    }

    /**
     * Stores the highlighted position; it takes effect the next time rows are bound.
     */
    public void recordPosition(int pos) {
        currentItem = pos;
    }

}
