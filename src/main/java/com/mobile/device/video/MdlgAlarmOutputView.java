/*
 * Shows the alarm outputs bound to a channel as a list inside a bottom popup, letting the user
 * toggle each output and reporting those taps to a controller. The view inflates its own layout,
 * serves as the popup's content, and routes AlarmOutputAdapter row callbacks through a bounds
 * check to MdlgAlarmOutputViewDelegate. The controller drives the display: updateListData shows a
 * fresh list, setAlarmOutputTextData swaps the list for a message, and setAlarmOutputEnableFailed
 * tells the adapter a toggle did not take effect. The orientation stored by setCurOrientation
 * decides whether closing the popup also notifies the delegate.
 */
package com.mobile.device.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.AlarmOutMsg;

import java.util.List;

public class MdlgAlarmOutputView extends LinearLayout implements View.OnClickListener, AlarmOutputAdapter.AlarmOutputAdapterDelegate {

    /**
     * Callbacks to the controller; onClickAlarmOutputEnable only receives positions already
     * checked against the current list size, and onClickCloseHorAlarmOutput fires only when the
     * popup is closed in landscape.
     */
    public interface MdlgAlarmOutputViewDelegate{
        public void onClickAlarmOutputEnable(int pos);
        public void onClickCloseHorAlarmOutput();
    }

    /**
     * -1 matches no Configuration orientation, so until setCurOrientation is called the close
     * button never triggers the landscape callback.
     */
    private int curOrientation = -1;

    private Context context;

    private View view;

    private ImageView closeImg;

    private ListView alarmOutputLV;

    private List<AlarmOutMsg> list;

    private AlarmOutputAdapter adapter;

    private PopupWindow alarmOutputPopWindow;

    private LinearLayout alarmOutPutLL;
    private RelativeLayout alarmOutputDataRl;
    private TextView alarmOutputDataTxt;

    private MdlgAlarmOutputViewDelegate delegate;

    private CircleProgressBarView circleProgressBarView;//圆形进度条

    // 通道绑定的警号输出数据
    public MdlgAlarmOutputView(Context context, List<AlarmOutMsg> list) {
        super(context);
        this.context = context;
        // Passing this as the root attaches the inflated views to this LinearLayout, which is why
        // initViews can call findViewById directly on this.
        view = (LayoutInflater.from(context)).inflate(R.layout.dlg_videoplay_alarm_output_view, this);
        this.list = list;
        initViews();
        addListener();
    }

    private void initViews() {
        closeImg = (ImageView) findViewById(R.id.img_close);
        alarmOutputLV = (ListView) findViewById(R.id.lv_alarm_output);
        alarmOutputDataTxt = (TextView) findViewById(R.id.txt_alarm_output_data);
        alarmOutputDataRl = (RelativeLayout) findViewById(R.id.rl_alarm_output_data);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);

        // The popup's content is this view itself, so showPopuWindow sizes this view's layout
        // params before showing it.
        alarmOutputPopWindow = new PopupWindow(this);
        alarmOutputPopWindow.setAnimationStyle(R.style.videoplay_bottom_pop_anim);
        alarmOutputPopWindow.setFocusable(true);
        alarmOutputPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

        // Starts in list mode; alarmOutputDataRl keeps whatever visibility the layout gives it
        // until one of the mode-switching methods runs.
        alarmOutputLV.setVisibility(VISIBLE);
        alarmOutputDataTxt.setVisibility(GONE);

        // The adapter reports row taps back through this class's onClickAlarmOutputEnable.
        adapter = new AlarmOutputAdapter(context, list);
        adapter.setDelegate(this);
        alarmOutputLV.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void addListener(){
        closeImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_close:
                hidePopupWindow();
                // In landscape the delegate is told as well; in other orientations closing only
                // dismisses the popup.
                if (curOrientation == Configuration.ORIENTATION_LANDSCAPE){
                    delegate.onClickCloseHorAlarmOutput();
                }
                break;
            default:
                break;
        }
    }

    public void setCurOrientation(int orientation) {
        curOrientation = orientation;
    }

    /**
     * 显示设备告警
     */
    public void showPopuWindow(View view, int height, int width, int x, int y) {
        ViewGroup.LayoutParams param = getLayoutParams();
        if (param == null) {
            param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The layout params take the caller's height, but their width is forced to MATCH_PARENT;
        // the popup itself gets the given width.
        param.height = height;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(param);
        alarmOutputPopWindow.setHeight(height);
        alarmOutputPopWindow.setWidth(width);
        alarmOutputPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 消失设备告警
     */
    public void hidePopupWindow() {
        // Checking isShowing first means repeated calls do nothing once the popup is closed.
        if (alarmOutputPopWindow.isShowing())
        alarmOutputPopWindow.dismiss();
    }

    public void setDelegate(MdlgAlarmOutputViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClickAlarmOutputEnable(int pos) {
        // Taps outside the current list are dropped, e.g. with 3 items a pos of 3 returns without
        // notifying the delegate.
        if (list == null
                || pos >= list.size())
            return;

        delegate.onClickAlarmOutputEnable(pos);
    }

    public void setAlarmOutputEnableFailed(int pos){
        // -1 is treated as no position; e.g. with 2 items, pos 2 is also ignored.
        if (pos == -1 || pos >= list.size())
            return;

        adapter.setAlarmOutputEnableFailed(pos);
    }

    public void hideCloseImg(){
        closeImg.setVisibility(GONE);
    }

    public void showCloseImg(){
        closeImg.setVisibility(VISIBLE);
    }

    /**
     * Switches to message mode, hiding the list and showing the string resource; updateListData
     * switches back.
     */
    public void setAlarmOutputTextData(int resId){
        alarmOutputLV.setVisibility(GONE);
        alarmOutputDataTxt.setVisibility(VISIBLE);
        alarmOutputDataRl.setVisibility(VISIBLE);
        alarmOutputDataTxt.setText(resId);
    }

    public void updateListData(List<AlarmOutMsg> msg){
        alarmOutputLV.setVisibility(VISIBLE);
        alarmOutputDataTxt.setVisibility(GONE);
        alarmOutputDataRl.setVisibility(GONE);
        // Each update builds a new adapter instead of refilling the old one, so the adapter
        // reached by setAlarmOutputEnableFailed is always the one bound to the current list.
        list = msg;
        adapter = new AlarmOutputAdapter(context, list);
        adapter.setDelegate(this);
        alarmOutputLV.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示圆形进度条
     */
    public void showCircleProgressBarView(){
            circleProgressBarView.showProgressBar();
    }

    /**
     * 隐藏圆形进度条
     */
    public void hideCircleProgressBarView(){
        circleProgressBarView.hideProgressBar();
    }
}
