/*
 * Shows a list of found hosts, one row each: a label with either the host's product id or its
 * address, chosen by the add-from type given at construction, and a selection icon. The icon
 * appears only after openMultipleChoice(true). updataList swaps the backing list and
 * openMultipleChoice changes the mode, but neither refreshes the view, so the caller must call
 * notifyDataSetChanged after either one.
 */
package com.mobile.device.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Host;

import java.util.List;

public class DeviceSearchAdapter extends BaseAdapter {

    private Context context;
    private List<Host> hostlist;
    private boolean isMultipleChoice;
    private int selectIndex = -1;
    private boolean isChoice;
    /**
     * Picks the Host field that getView shows: 2001 shows the product id and 2002 shows the
     * address. Any other value leaves both text views as they are, so a reused row keeps the text
     * it had before.
     */
    private int addFromType;

    public DeviceSearchAdapter(Context context, List<Host> mlist, int addFromType) {
        this.context = context;
        this.hostlist = mlist;
        this.addFromType = addFromType;
    }

    public int getCount() {
        return hostlist.size();
    }

    public Object getItem(int position) {
        return hostlist.get(position);
    }

    /**
     * The id is the position, so an id points to a different host once updataList swaps the list.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the reference is replaced and the view is not refreshed; getCount and getView read the
     * new list from the next layout pass.
     */
    public void updataList(List<Host> list) {
        this.hostlist = list;

    }

    public void openMultipleChoice(boolean isMultiple) {
        isMultipleChoice = isMultiple;
    }

    public void updateSelectIndex(boolean isChoice, int selectIndex) {
        this.isChoice = isChoice;
        this.selectIndex = selectIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolderd;
        // A row is inflated only when there is no view to reuse. The holder is kept in the view's
        // tag, so a reused row skips the findViewById lookups.
        if (convertView == null) {
            // With a null parent, the layout parameters of the row's root are not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.include_device_add_dlgipportitem_view, null);
            viewHolderd = new ViewHolder();
            convertView.setTag(viewHolderd);
            viewHolderd.txtDeviceName = (TextView) convertView.findViewById(R.id.txt_device_name);
            viewHolderd.deviceSearchTextIport = (TextView) convertView.findViewById(R.id.device_device_text_iport);
            viewHolderd.imgSelectChoice = (ImageView) convertView.findViewById(R.id.img_select_choice);
        } else {
            viewHolderd = (ViewHolder) convertView.getTag();
        }

        if (addFromType == 2001) {
            viewHolderd.txtDeviceName.setText(convertView.getResources().getString(
                    R.string.device_listview_id));
            viewHolderd.deviceSearchTextIport.setText(hostlist.get(position).getStrProductId());
        } else if (addFromType == 2002) {
            viewHolderd.txtDeviceName.setText(convertView.getResources().getString(
                    R.string.device_listview_ip));
            viewHolderd.deviceSearchTextIport.setText(hostlist.get(position).getAddress());
        }

        // The icon follows each host's own isSelect flag. GONE rather than INVISIBLE gives the
        // icon's space back to the row in single-choice mode.
        if (isMultipleChoice) {
            viewHolderd.imgSelectChoice.setVisibility(View.VISIBLE);
            if (hostlist.get(position).isSelect()) {
                viewHolderd.imgSelectChoice.setImageResource(R.drawable.device_select_choice);
            } else {
                viewHolderd.imgSelectChoice.setImageResource(R.drawable.device_select_choice_no);
            }
        } else {
            viewHolderd.imgSelectChoice.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView txtDeviceName;
        private TextView deviceSearchTextIport;
        private ImageView imgSelectChoice;
    }

}
