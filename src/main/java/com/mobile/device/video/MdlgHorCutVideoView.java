/*
 * Inflates a layout with left, right and close buttons, two page labels and a progress spinner,
 * and wraps it in one focusable popup shown at the right edge. Left and right taps go straight to
 * the delegate, while close only dismisses the popup; the dismiss listener then reports the close,
 * so hidePop and any other dismissal report it as well. update writes the current and total page
 * numbers, and the spinner is shown and hidden on request.
 */
package com.mobile.device.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.common.CircleProgressBarView;

/**
 * Landscape page-navigation popup for the cut view, at the right edge. Left, right and close are
 * reported through the delegate.
 */
public class MdlgHorCutVideoView implements View.OnClickListener {

    public interface MdlgHorCutVideoDelegate {
        void onClickHorCutRight();

        void onClickHorCutLeft();

        void onClickHorCutVideoClosePop();
    }

    private Context context;
    private LinearLayout cutVideoLl;
    private PopupWindow cutVideoPopWindow;
    private TextView nowPageTxt;
    private TextView allPageTxt;
    private CircleProgressBarView circleProgressBarView;
    private MdlgHorCutVideoDelegate delegate;

    public MdlgHorCutVideoView(Context context) {
        this.context = context;
        cutVideoLl = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_videoplay_cut_video_view, null);
        ((ImageView) cutVideoLl.findViewById(R.id.btn_videoplay_cut_right_by_device)).setOnClickListener(this);
        ((ImageView) cutVideoLl.findViewById(R.id.btn_videoplay_cut_left_by_device)).setOnClickListener(this);
        ((ImageView) cutVideoLl.findViewById(R.id.btn_videoplay_cut_video_by_device_close)).setOnClickListener(this);
        nowPageTxt = (TextView) cutVideoLl.findViewById(R.id.img_videoplay_cut_now_page);
        allPageTxt = (TextView) cutVideoLl.findViewById(R.id.img_videoplay_cut_all_page);
        circleProgressBarView = (CircleProgressBarView) cutVideoLl.findViewById(R.id.circleProgressBarView);
        // The popup's size is set on each show in showPop, not here.
        cutVideoPopWindow = new PopupWindow(cutVideoLl);
        cutVideoPopWindow.setFocusable(true);
        // A background drawable lets the focusable popup close on outside touches on platform
        // versions that require one.
        cutVideoPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Every dismissal, the close button included, is reported once.
        cutVideoPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (delegate != null) {
                    delegate.onClickHorCutVideoClosePop();
                }
            }
        });
    }

    public void setDelegate(MdlgHorCutVideoDelegate delegate) {
        this.delegate = delegate;
    }

    public void showPop(View view, int height, int width) {
        // The size goes on both the window and the root view's layout params so the layout fills
        // exactly the requested height and width.
        cutVideoPopWindow.setHeight(height);
        cutVideoPopWindow.setWidth(width);
        cutVideoLl.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // Gravity END with CENTER_VERTICAL and zero offsets pins the popup to the right edge of
        // view's window, centred top to bottom.
        cutVideoPopWindow.showAtLocation(view, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0);
    }

    public void hidePop() {
        // Dismisses only while shown, and that dismissal fires the close callback to the delegate.
        if (cutVideoPopWindow.isShowing()) {
            cutVideoPopWindow.dismiss();
        }
    }

    public void update(int pageNow, int pageAll) {
        // pageNow 2 and pageAll 5 give the now prefix, 2 and the page suffix in one label, and the
        // all prefix, 5 and the page suffix in the other.
        nowPageTxt.setText(context.getString(R.string.videoplay_cut_device_now) + pageNow + context.getString(R.string.videoplay_cut_device_page));
        allPageTxt.setText(context.getString(R.string.videoplay_cut_device_all) + pageAll + context.getString(R.string.videoplay_cut_device_page));
    }

    public void showCircleProgressBarView() {
        circleProgressBarView.showProgressBar();
    }

    public void hideCircleProgressBarView() {
        circleProgressBarView.hideProgressBar();
    }

    public boolean isShowCutVideoView() {
        return cutVideoPopWindow.isShowing();
    }

    /**
     * isShown also needs every ancestor visible and attached, so this reports false whenever the
     * popup is not showing.
     */
    public boolean isShowCircleProgressBarView() {
        return circleProgressBarView.isShown();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_videoplay_cut_video_by_device_close:
                // No delegate call here; the dismiss listener set in the constructor sends the
                // close.
                cutVideoPopWindow.dismiss();
                break;
            case R.id.btn_videoplay_cut_right_by_device:
                if (delegate != null) {
                    delegate.onClickHorCutRight();
                }
                break;
            case R.id.btn_videoplay_cut_left_by_device:
                if (delegate != null) {
                    delegate.onClickHorCutLeft();
                }
                break;
            default:
                break;
        }
    }
}
