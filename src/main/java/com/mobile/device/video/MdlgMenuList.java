/*
 * Inflates the menu layout into a focusable wrap-content popup and routes the scan, share and
 * favourites rows to one click handler. The handler passes the tapped row itself to the listener,
 * which must compare ids; the popup stays open after a tap until the caller calls dismiss.
 */
package com.mobile.device.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mobile.EasyLive.R;

/**
 * Title-bar menu of the live video screen: scan a QR code, share to public, favourites. The row
 * tapped is handed to the listener, which tells them apart by id.
 */
public class MdlgMenuList implements View.OnClickListener {

    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }

    private OnItemClickListener listener;
    private PopupWindow popupWindow;
    private View shareLl;

    public MdlgMenuList(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_dlg_menu_list, null);
        view.findViewById(R.id.ll_videoplay_menulist_scan).setOnClickListener(this);
        shareLl = view.findViewById(R.id.ll_videoplay_menulist_share);
        shareLl.setOnClickListener(this);
        view.findViewById(R.id.ll_videoplay_menulist_favorites).setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the focusable popup can be dismissed by outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the share row. */
    public void setLlShareView(boolean isShow) {
        // GONE removes the row's space so the menu shrinks; the row keeps its click handler for
        // when it is shown again.
        shareLl.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        // Checks isShowing so calling dismiss on a closed menu does nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.setOnItemClick(view);
        }
    }
}
