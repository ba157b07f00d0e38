/*
 * Renders each ShareType as a centred TextView whose text and colours come straight from the item.
 * Selection lives in each item's select flag, which this adapter only reads. After changing the
 * flags, the caller must call notifyDataSetChanged to redraw.
 */
package com.mobile.device.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.device.share.ShareType;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Share types of the share-to-public dialog; the selected one is marked.
 */
public class DialogShareTypeGridViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ShareType> list;

    public DialogShareTypeGridViewAdapter(Context context, ArrayList<ShareType> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareType shareType = list.get(position);
        TextView txt = new TextView(context);
        txt.setGravity(Gravity.CENTER);
        txt.setPadding(8, 16, 8, 16);
        // Uses the Chinese name only when the default locale's language code is "zh", e.g. zh-CN
        // or zh-TW; any other language gets the English name.
        txt.setText(Locale.getDefault().getLanguage().equals("zh") ? shareType.getNameCN() : shareType.getName());
        txt.setTextColor(shareType.isSelect() ? Color.WHITE : Color.BLACK);
        txt.setBackgroundColor(shareType.isSelect() ? context.getResources().getColor(R.color.btn_background_press) : Color.TRANSPARENT);
        return txt;
    }
}
