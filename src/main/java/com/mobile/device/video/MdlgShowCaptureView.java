package com.mobile.device.video;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mobile.common.util.ScreenUtils;

/**
 * Thumbnail of the last snapshot over the video. A tap on it opens the picture.
 */
public class MdlgShowCaptureView {

    public interface MdlgShowPictureViewDelegate {
        void onClickToShowImageView();
    }

    private Context context;
    private MdlgShowPictureViewDelegate delegate;
    private ImageView captureImg;
    private PopupWindow popupWindow;

    public MdlgShowCaptureView(Context context) {
        this.context = context;
        captureImg = new ImageView(context);
        captureImg.setScaleType(ImageView.ScaleType.FIT_XY);
        captureImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (delegate != null) {
                    delegate.onClickToShowImageView();
                }
            }
        });
        popupWindow = new PopupWindow(captureImg);
    }

    public void setDelegate(MdlgShowPictureViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** Shows the picture at path, a quarter of the screen width wide, at x, y over view. */
    public void showCaptureView(String path, View view, int x, int y) {
        captureImg.setImageBitmap(BitmapFactory.decodeFile(path));
        int width = Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)) / 4;
        popupWindow.setWidth(width);
        popupWindow.setHeight(width * 3 / 4);
        if (popupWindow.isShowing()) {
            popupWindow.update(x, y, -1, -1);
        } else {
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, x, y);
        }
    }

    /** Moves a shown thumbnail to x, y, as after a rotation. */
    public void setCaptureSize(View view, int x, int y) {
        if (popupWindow.isShowing()) {
            popupWindow.update(x, y, -1, -1);
        }
    }

    public void hidePopupWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
