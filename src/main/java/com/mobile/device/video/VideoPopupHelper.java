package com.mobile.device.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shared building blocks of the small popups of the live video screen: a dark column of text
 * rows shown in a focusable PopupWindow.
 */
class VideoPopupHelper {

    static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xE0202020);
        return layout;
    }

    static TextView item(LinearLayout parent, CharSequence text, View.OnClickListener listener) {
        TextView item = new TextView(parent.getContext());
        item.setTextColor(Color.WHITE);
        item.setTextSize(16);
        item.setPadding(32, 24, 32, 24);
        item.setText(text);
        item.setOnClickListener(listener);
        parent.addView(item, new LinearLayout.LayoutParams(parent.getOrientation() == LinearLayout.VERTICAL
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    static PopupWindow popup(View content) {
        PopupWindow popupWindow = new PopupWindow(content);
        popupWindow.setFocusable(true);
        // A background lets Back or an outside touch dismiss the focusable popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        return popupWindow;
    }

    /** Shows the popup below anchor, moved by x and y, with the given size. */
    static void show(PopupWindow popupWindow, View anchor, int height, int width, int x, int y) {
        popupWindow.setHeight(height);
        popupWindow.setWidth(width);
        popupWindow.showAsDropDown(anchor, x, y);
    }

    static void hide(PopupWindow popupWindow) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
