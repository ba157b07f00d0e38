/*
 * Custom view for the add-type choice screen. It inflates its layout into itself, finds the back
 * button and the four choice rows, and turns each tap into one call on the delegate. The smart
 * Wi‑Fi row and its title are shown or hidden together through setCNView. A tap reaches the
 * delegate only when one is set and it implements MfrmDeviceAddSelectDelegate; otherwise the tap
 * is ignored.
 */
package com.mobile.device.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;

public class MfrmDeviceAddSelectView extends BaseView {
    private ImageView imgBack;
    private RelativeLayout rlP2PSelect;
    private RelativeLayout rlIPSelect;
    private RelativeLayout rlDDNSSelect;
    /**
     * Title and row for smart setup; setCNView always toggles both together.
     */
    private TextView txtSmartTitle;
    private RelativeLayout rlSmartSelect;

    public MfrmDeviceAddSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Passing this as the root attaches the inflated layout to this view, so findViewById on
        // this view can resolve the ids below.
        view = LayoutInflater.from(context).inflate(R.layout.activity_device_add_select_view, this);
    }

    @Override
    public void initData(Object... obj) {

    }

    @Override
    protected void initViews() {
        // Every widget field is assigned here. addListener and setCNView dereference these fields,
        // so this method must run before either of them.
        imgBack = (ImageView) findViewById(R.id.img_select_back);
        rlP2PSelect = (RelativeLayout) findViewById(R.id.rl_p2p);
        rlIPSelect = (RelativeLayout) findViewById(R.id.rl_ip);
        rlDDNSSelect = (RelativeLayout) findViewById(R.id.rl_ddns);
        //智能网络设备配置
        rlSmartSelect = (RelativeLayout) findViewById(R.id.rl_smart);
        txtSmartTitle = (TextView) findViewById(R.id.txt_smart_title);
    }

    @Override
    protected void addListener() {
        imgBack.setOnClickListener(this);
        rlP2PSelect.setOnClickListener(this);
        rlIPSelect.setOnClickListener(this);
        rlDDNSSelect.setOnClickListener(this);
        rlSmartSelect.setOnClickListener(this);
    }

    /**
     * true shows the smart title and row. false uses GONE, so they take no layout space instead of
     * leaving a blank gap.
     */
    public void setCNView(boolean flag) {
        if (flag) {
            txtSmartTitle.setVisibility(View.VISIBLE);
            rlSmartSelect.setVisibility(View.VISIBLE);
        } else {
            txtSmartTitle.setVisibility(View.GONE);
            rlSmartSelect.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onClickListener(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.img_select_back:
                // The null and instanceof checks stop a missing or unrelated delegate from causing
                // a crash; such taps are dropped. The same guard repeats in each case below.
                if(null != delegate && delegate instanceof MfrmDeviceAddSelectView.MfrmDeviceAddSelectDelegate){
                    ((MfrmDeviceAddSelectView.MfrmDeviceAddSelectDelegate) delegate).onClickBackBtn();
                }
                break;
            case R.id.rl_p2p:
                if(null != delegate && delegate instanceof MfrmDeviceAddSelectView.MfrmDeviceAddSelectDelegate){
                    ((MfrmDeviceAddSelectView.MfrmDeviceAddSelectDelegate) delegate).onClickP2PAdd();
                }
                break;
            case R.id.rl_ip:
                if(null != delegate && delegate instanceof MfrmDeviceAddSelectView.MfrmDeviceAddSelectDelegate){
                    ((MfrmDeviceAddSelectView.MfrmDeviceAddSelectDelegate) delegate).onClickIPAdd();
                }
                break;
            case R.id.rl_ddns:
                if(null != delegate && delegate instanceof MfrmDeviceAddSelectView.MfrmDeviceAddSelectDelegate){
                    ((MfrmDeviceAddSelectView.MfrmDeviceAddSelectDelegate) delegate).onClickDDNSAdd();
                }
                break;
            case R.id.rl_smart:
                if(null != delegate && delegate instanceof MfrmDeviceAddSelectView.MfrmDeviceAddSelectDelegate){
                    ((MfrmDeviceAddSelectView.MfrmDeviceAddSelectDelegate) delegate).onClickSmartAdd();
                }
                break;
        }
    }

    /**
     * Implemented by MfrmDeviceAddSelectController; it has one method for each clickable element
     * in this view, and onClickListener calls them.
     */
    public interface MfrmDeviceAddSelectDelegate {
        void onClickBackBtn();

        void onClickP2PAdd();

        void onClickIPAdd();

        void onClickDDNSAdd();

        void onClickSmartAdd();
    }
}
