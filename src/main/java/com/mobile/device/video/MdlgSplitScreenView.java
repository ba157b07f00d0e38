/*
 * Builds one popup column with a row per entry of COUNTS, tags each row with its count, and sends
 * every tap through onClick. onClick dismisses the popup, then maps the tag to the matching
 * delegate method.
 */
package com.mobile.device.video;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Portrait popup to choose 1, 4, 9 or 16 windows.
 */
public class MdlgSplitScreenView implements View.OnClickListener {

    public interface MdlgSplitScreenViewDelegate {
        void onClick1SplitScreen();

        void onClick4SplitScreen();

        void onClick9SplitScreen();

        void onClick16SplitScreen();
    }

    /**
     * Row order and tags come from this array; adding a value needs a matching case in onClick.
     */
    private static final int[] COUNTS = {1, 4, 9, 16};

    private MdlgSplitScreenViewDelegate delegate;
    private PopupWindow popupWindow;

    public MdlgSplitScreenView(Context context) {
        LinearLayout layout = VideoPopupHelper.column(context);
        for (int count : COUNTS) {
            // The tag is stored as an Integer and unboxed by the switch in onClick.
            VideoPopupHelper.item(layout, String.valueOf(count), this).setTag(count);
        }
        popupWindow = VideoPopupHelper.popup(layout);
    }

    public void setDelegate(MdlgSplitScreenViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void showPartScreen(View view, int height, int width, int x, int y) {
        VideoPopupHelper.show(popupWindow, view, height, width, x, y);
    }

    public void hidePartScreen() {
        VideoPopupHelper.hide(popupWindow);
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        if (delegate == null) {
            return;
        }
        switch ((Integer) v.getTag()) {
            case 1:
                delegate.onClick1SplitScreen();
                break;
            case 4:
                delegate.onClick4SplitScreen();
                break;
            case 9:
                delegate.onClick9SplitScreen();
                break;
            // Any tag other than 1, 4 or 9 lands here, which for COUNTS means 16.
            default:
                delegate.onClick16SplitScreen();
                break;
        }
    }
}
