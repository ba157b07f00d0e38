package com.mobile.device.video;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.common.CircleProgressBarView;

/**
 * Bottom popup for paging through a split video view: left and right buttons ask the delegate to
 * change pages, update sets the current and total page labels, and a progress spinner can be shown
 * while work runs. showPop registers a dismiss listener, so any route that closes the popup tells
 * the delegate through onClickCutVideoClosePop. The delegate must therefore be set before the
 * popup is shown and dismissed.
 */
public class MdlgCutVideoView  implements View.OnClickListener {

    public interface MdlgCutVideoDelegate{
        void onClickCutRight();
        void onClickCutLeft();
        void onClickCutVideoClosePop();

    }


    private CircleProgressBarView circleProgressBarView;//剪切圆形进度条

    private Context context;

    private PopupWindow cutVideoPopWindow;

    private RelativeLayout cutVideoRl;

    private LinearLayout partScreenLl;

    private ImageView cutRightImg;

    private ImageView cutLeftImg;

    private ImageView closeImg;

    private TextView videoplayCutNowPageImg;

    private TextView videoplayCutAllPageImg;

    private MdlgCutVideoDelegate delegate;

    public MdlgCutVideoView(Context context){
        this.context = context;
        initViews();
    }


    private void initViews() {

        // Inflated with no parent, so showPop has to create layout params on first use.
        partScreenLl = (LinearLayout) (LayoutInflater.from(context)).inflate(R.layout.dlg_videoplay_cut_video_view, null);
        cutVideoRl = (RelativeLayout) partScreenLl.findViewById(R.id.ltv_cut_video_play);
        cutRightImg = (ImageView) partScreenLl.findViewById(R.id.btn_videoplay_cut_right_by_device);
        cutLeftImg = (ImageView) partScreenLl.findViewById(R.id.btn_videoplay_cut_left_by_device);
        closeImg = (ImageView) partScreenLl.findViewById(R.id.btn_videoplay_cut_video_by_device_close);
        videoplayCutNowPageImg = (TextView) partScreenLl.findViewById(R.id.img_videoplay_cut_now_page);
        videoplayCutAllPageImg = (TextView) partScreenLl.findViewById(R.id.img_videoplay_cut_all_page);

        cutRightImg.setOnClickListener(this);
        cutLeftImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);

        // The popup is created with no size; showPop sets its height and width.
        cutVideoPopWindow = new PopupWindow(partScreenLl);
        cutVideoPopWindow.setFocusable(true);
        cutVideoPopWindow.setAnimationStyle(R.style.videoplay_bottom_pop_anim);
        cutVideoPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));


        circleProgressBarView= (CircleProgressBarView) partScreenLl.findViewById(R.id.circleProgressBarView);

    }

    public void showPop(View v,int dh){
        ViewGroup.LayoutParams param = partScreenLl.getLayoutParams();
        if (param == null) {
            // Only height and width are set below, so this subclass serves as plain ViewGroup
            // layout params.
            param = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        param.height = dh;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        partScreenLl.setLayoutParams(param);
        cutVideoPopWindow.setHeight(dh);
        cutVideoPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width, dh pixels tall, pinned to the bottom centre of the anchor's window.
        cutVideoPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Registered on every show, so dismissal by the close button, hidePop or a touch outside
        // the popup each reaches onClickCutVideoClosePop.
        cutVideoPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                delegate.onClickCutVideoClosePop();
            }
        });

    }
    /**
     * 隐藏画面切割窗
     */
    public void hidePop(){
        cutVideoPopWindow.dismiss();
    }


    /**
     * 隐藏圆形进度条
     */
    public void hideCircleProgressBarView() {
        if (circleProgressBarView != null)
            circleProgressBarView.hideProgressBar();
    }

    /**
     * 显示圆形进度条
     */
    public void showCircleProgressBarView() {
        if (circleProgressBarView != null)
            circleProgressBarView.showProgressBar();
    }

    public void update(int pageNow,int pageAll){
        // Each label is a prefix string, the number, then the page suffix string; e.g. pageNow 2
        // gives the "now" prefix, "2", then the suffix.
        videoplayCutNowPageImg.setText(context.getString(R.string.videoplay_cut_device_now)+pageNow+context.getString(R.string.videoplay_cut_device_page));
        videoplayCutAllPageImg.setText(context.getString(R.string.videoplay_cut_device_all)+pageAll+context.getString(R.string.videoplay_cut_device_page));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_videoplay_cut_video_by_device_close:
                // Only dismisses here; the delegate hears of the close through the dismiss
                // listener set in showPop.
                cutVideoPopWindow.dismiss();
                break;
            case R.id.btn_videoplay_cut_right_by_device:
                delegate.onClickCutRight();
                break;
            case R.id.btn_videoplay_cut_left_by_device:
                delegate.onClickCutLeft();
                break;
            default:
                break;
        }
    }


    public void setDelegate(MdlgCutVideoDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isShowCutVideoView(){
        // Reports false when the popup has not been created.
        return cutVideoPopWindow != null ? cutVideoPopWindow.isShowing() : false;
    }

    public boolean isShowCircleProgressBarView(){
        // isShown is true only when the spinner and all of its ancestors are visible and attached
        // to a window.
        return circleProgressBarView != null ? circleProgressBarView.isShown() : false;
    }
}
