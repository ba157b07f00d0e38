/*
 * Shows a popup where the user picks one host from a grid and then any of its channels from a
 * second grid, and reports the choice through MdlgSelecthostViewDelegate. The constructor builds
 * the popup once. A caller then feeds hosts with updateHostList and opens the popup with
 * showPopubWindow. Tapping a host (onClickHostItem) fills the channel grid. The Reset and OK
 * buttons (onClick) and the dismiss listener call back to the delegate. The Host and Channel
 * objects are shared with the caller, and their select flags are changed in place.
 */
package com.mobile.device.alarm;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;

import java.util.ArrayList;
import java.util.List;

public class MdlgAlarmSelectHostView implements View.OnClickListener, SelectHostGridViewAdapter.SelectHostAdapterDelegate, SelectChannelGridViewAdapter.SeelctChannelAdapterDelegate {
    private Context context;
    private RelativeLayout selectHostRl;
    private PopupWindow slectHostPopupWindow;
    private TextView selectHostTxt;
    private TextView selectOK;
    private TextView selectReset;
    private GridView selectHostGridview;
    private GridView selectChannelGridview;
    private List<Host> hostArrayList;
    private List<Channel> channelArrayList = new ArrayList<>();
    private SelectHostGridViewAdapter selectHostGridViewAdapter;
    private SelectChannelGridViewAdapter selectChannelGridViewAdapter;
    private TextView selectChannelTxt;
    private TextView hasSelectHostTxt;
    private Host host;
    /**
     * Holds the select flag of each channel of the preselected host as it was when the popup was
     * opened. It is reported on dismiss so a caller can restore those flags if OK was not pressed.
     */
    private List<Boolean> beforeChannelsSelect = new ArrayList<>();
    /**
     * Set by OK and never cleared inside this class, so a caller must reset it with setClickTrue
     * before the next opening if it wants a fresh flag.
     */
    private boolean isClickTrue = false;
    private MdlgSelecthostViewDelegate delegate;
    private RelativeLayout seelctHostAndChannleRl;

    public MdlgAlarmSelectHostView(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout, wires Reset and OK to onClick and builds a focusable popup sized to the
     * full screen width and three quarters of the height. For example, a 1920-pixel-tall screen
     * gives 1440 pixels.
     */
    private void initViews() {
        selectHostRl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dlg_alarm_select_host_view, null);
        seelctHostAndChannleRl = (RelativeLayout) selectHostRl.findViewById(R.id.rl_select_host_and_channel);
        selectHostTxt = (TextView) selectHostRl.findViewById(R.id.txt_select_host);
        selectChannelTxt = (TextView) selectHostRl.findViewById(R.id.txt_select_channel);
        hasSelectHostTxt = (TextView) selectHostRl.findViewById(R.id.txt_has_select_host);
        selectReset = (TextView) selectHostRl.findViewById(R.id.txt_select_host_reset);
        selectOK = (TextView) selectHostRl.findViewById(R.id.txt_select_host_ok);
        selectHostGridview = (GridView) selectHostRl.findViewById(R.id.select_host_gridview);
        selectChannelGridview = (GridView) selectHostRl.findViewById(R.id.select_channel_gridview);

        selectReset.setOnClickListener(this);
        selectOK.setOnClickListener(this);

        slectHostPopupWindow = new PopupWindow(selectHostRl);
        slectHostPopupWindow.setFocusable(true);
        slectHostPopupWindow.setOutsideTouchable(false);
        ColorDrawable colorDrawable = new ColorDrawable(0x0000000);
        slectHostPopupWindow.setBackgroundDrawable(colorDrawable);
        slectHostPopupWindow.setWidth(ScreenUtils.getScreenWidth(context));
        slectHostPopupWindow.setHeight(ScreenUtils.getScreenHeight(context) * 3 / 4);
        // Each dismissal, by any means, reports whether OK was pressed and the snapshot taken when
        // the popup was last shown.
        slectHostPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (delegate != null) {
                    delegate.onClickDismiss(isClickTrue, beforeChannelsSelect);
                }
            }
        });
    }

    /**
     * Sizes and shows the popup below the anchor, then syncs selection state with the given host.
     * The channels argument only decides which branch runs; the channel grid is filled from
     * host.getChannels().
     */
    public void showPopubWindow(View view, Host host, List<Channel> channels) {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) seelctHostAndChannleRl.getLayoutParams();
        // Uses the content's layout height while the content is shorter than three quarters of the
        // screen, and caps it at three quarters otherwise.
        if (seelctHostAndChannleRl.getHeight() < ScreenUtils.getScreenHeight(context) * 3 / 4) {
            slectHostPopupWindow.setHeight(linearParams.height);
        } else {
            slectHostPopupWindow.setHeight(ScreenUtils.getScreenHeight(context) * 3 / 4);
        }
        // The popup opens before the selection state is updated, so the grids refresh while it is
        // already on screen.
        slectHostPopupWindow.showAsDropDown(view, 1, 0);
        beforeChannelsSelect.clear();
        // Hosts are matched by getStrId. The matching host is marked selected and its channel
        // flags are copied into the snapshot. Every other host and all of its channels are
        // cleared.
        if (host != null && channels != null) {
            if (hostArrayList != null) {
                for (Host host1 : hostArrayList) {
                    if (host1.getStrId().equals(host.getStrId())) {
                        host1.setSelect(true);
                        for (Channel channel : host1.getChannels()) {
                            beforeChannelsSelect.add(channel.isSelect());
                        }
                    } else {
                        host1.setSelect(false);
                        for (Channel channel : host1.getChannels()) {
                            channel.setSelect(false);
                        }
                    }
                }
            }
            // Reuses the stored list, so this does nothing if updateHostList was never given a
            // non-empty list.
            updateHostList(hostArrayList);
            this.host = host;
            channelArrayList = host.getChannels();
            updateChannelList(host.getChannels());
        } else {
            // With no preselected host, every host and channel is deselected, while the host field
            // and the channel grid keep their previous contents.
            if (hostArrayList != null) {
                for (Host host1 : hostArrayList) {
                    host1.setSelect(false);
                    for (Channel channel : host1.getChannels()) {
                        channel.setSelect(false);
                    }
                }
            }
        }
    }

    /**
     * Returns the live snapshot list, which the next showPopubWindow clears.
     */
    public List<Boolean> getBeforeChannelsSelect() {
        return beforeChannelsSelect;
    }

    public void hidePopupWindow() {
        if (slectHostPopupWindow.isShowing()) {
            slectHostPopupWindow.dismiss();
        }
    }

    /**
     * Ignores a null or empty list and keeps the previous one. The first accepted list creates the
     * adapter, and later lists are handed to its update method.
     */
    public void updateHostList(List<Host> hostArrayList) {
        if (hostArrayList != null && hostArrayList.size() > 0) {
            this.hostArrayList = hostArrayList;
            if (selectHostGridViewAdapter == null) {
                selectHostGridViewAdapter = new SelectHostGridViewAdapter(context, hostArrayList);
                selectHostGridview.setAdapter(selectHostGridViewAdapter);
            } else {
                selectHostGridViewAdapter.update(hostArrayList);
            }
            setListViewHeightBasedOnChildren(selectHostGridview);
            selectHostGridViewAdapter.notifyDataSetChanged();
            selectHostGridViewAdapter.setDelegate(this);
        }
    }


    /**
     * Unlike the host list, an empty channel list is accepted and replaces the grid contents.
     */
    public void updateChannelList(List<Channel> channelList) {
        if (channelList != null) {
            if (selectChannelGridViewAdapter == null) {
                selectChannelGridViewAdapter = new SelectChannelGridViewAdapter(context, channelList);
                selectChannelGridview.setAdapter(selectChannelGridViewAdapter);
            } else {
                selectChannelGridViewAdapter.update(channelList);
            }
            setListViewHeightBasedOnChildren(selectChannelGridview);
            selectChannelGridViewAdapter.notifyDataSetChanged();
            selectChannelGridViewAdapter.setDelegate(this);
        }
    }

    public void setDelegate(MdlgSelecthostViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * When true, shows the channel heading in bold black, reveals the channel grid and, if a host
     * is set, shows its caption after the "selected" label. When false, it grays the heading and
     * hides both.
     */
    public void setChannelTxtView(boolean isSelect) {
        if (isSelect) {
            selectChannelTxt.setTextColor(context.getResources().getColor(R.color.black));
            selectChannelTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            selectChannelGridview.setVisibility(View.VISIBLE);
            hasSelectHostTxt.setVisibility(View.VISIBLE);
            if (host != null)
                hasSelectHostTxt.setText("(" + context.getResources().getString(R.string.alarm_type_host_has_select) + host.getStrCaption() + ")");
        } else {
            selectChannelTxt.setTextColor(context.getResources().getColor(R.color.gray));
            selectChannelTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            selectChannelGridview.setVisibility(View.GONE);
            hasSelectHostTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickChannelItem(Channel place) {

    }

    /**
     * Makes the tapped host the only selected one and clears every channel flag of that host, so
     * the channel grid starts with nothing ticked. Needs updateHostList to have stored a list
     * first.
     */
    @Override
    public void onClickHostItem(int position) {
        for (int i = 0; i < hostArrayList.size(); i++) {
            if (i == position) {
                Host host = hostArrayList.get(position);
                host.setSelect(true);
            } else {
                Host host = hostArrayList.get(i);
                host.setSelect(false);
            }
        }
        selectHostGridViewAdapter.notifyDataSetChanged();
        // The host field is set here and by a preselected host in showPopubWindow. Reset and OK rely on it.
        host = hostArrayList.get(position);
        setChannelTxtView(true);
        channelArrayList = host.getChannels();
        for (Channel channel : channelArrayList) {
            channel.setSelect(false);
        }
        updateChannelList(channelArrayList);
    }

    /**
     * Sets the grid height from its rows, measuring only the first item of each row of three with
     * unspecified size and adding an 8 dp gap per row.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Three items per row; the height stops growing after about four rows
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i += 3) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + DensityUtil.dip2px(context, 8);
            // For example, with 100-pixel items and a 24-pixel gap the total grows 124, 248, 372,
            // 496 and stops at the fourth row. With seven items the loop only visits positions 0,
            // 3 and 6, giving 372.
            if (totalHeight >= listItem.getMeasuredHeight() * 4) {
                break;
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_select_host_reset:
                // Does nothing until a host has been preselected or tapped. It assumes both
                // adapters already exist from the earlier updates.
                if (host != null) {
                    host.setSelect(false);
                    for (int i = 0; i < host.getChannels().size(); i++) {
                        host.getChannels().get(i).setSelect(false);
                    }
                    setChannelTxtView(false);
                    selectHostGridViewAdapter.notifyDataSetChanged();
                    selectChannelGridViewAdapter.notifyDataSetChanged();
                    if (delegate != null) {
                        delegate.onClickReset();
                    }
                }
                break;
            case R.id.txt_select_host_ok:
                // Sets the flag read by the dismiss listener. OK does not close the popup itself.
                isClickTrue = true;
                // Collects the ticked channels of the list shown in the channel grid.
                List<Channel> tmp_channels = new ArrayList<>();
                for (int i = 0; i < channelArrayList.size(); i++) {
                    if (channelArrayList.get(i).isSelect()) {
                        tmp_channels.add(channelArrayList.get(i));
                    }
                }
                // No ticked channel means all channels of the current host. If no host was ever
                // tapped or preselected, this is the initial empty list.
                if (tmp_channels.size() == 0) {
                    tmp_channels = channelArrayList;
                }
                if (delegate != null) {
                    if (host == null) {
                        delegate.onClickSure(null, tmp_channels);
                    } else {
                        // The host is passed only while it is still selected. After Reset it is
                        // reported as null together with the full channel list.
                        if (host.isSelect()) {
                            delegate.onClickSure(host, tmp_channels);
                        } else {
                            delegate.onClickSure(null, tmp_channels);
                        }
                    }
                }
                break;
        }
    }


    public void setClickTrue(boolean clickTrue) {
        isClickTrue = clickTrue;
    }

    /**
     * onClickSure and onClickReset come from the buttons, and onClickDismiss from the popup's
     * dismiss listener.
     */
    public interface MdlgSelecthostViewDelegate {
        void onClickSure(Host host, List<Channel> selectChannels);

        void onClickReset();

        void onClickDismiss(boolean isClickTrue, List<Boolean> beforeChannelsSelect);
    }
}
