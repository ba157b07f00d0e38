/*
 * Builds one popup column with HD, SD and custom rows. HD and SD dismiss the popup and send stream
 * type 0 or 1 to the delegate, while custom dismisses and asks the delegate to open the custom
 * stream view instead. Each show dims the rows that do not match the current type.
 */
package com.mobile.device.video;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;

/**
 * Landscape popup to choose the stream: HD (0), SD (1) or a custom stream.
 */
public class MdlgSettingStreamView {

    public interface MdlgSettingStreamViewDelegate {
        void onClickSettingStream(int streamType);

        void onClickShowCustomStreamView();
    }

    private MdlgSettingStreamViewDelegate delegate;
    private PopupWindow popupWindow;
    private TextView hdTxt;
    private TextView sdTxt;
    private TextView customTxt;

    public MdlgSettingStreamView(Context context) {
        LinearLayout layout = VideoPopupHelper.column(context);
        hdTxt = VideoPopupHelper.item(layout, context.getString(R.string.device_remoteplay_hd), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(0);
            }
        });
        sdTxt = VideoPopupHelper.item(layout, context.getString(R.string.device_remoteplay_sd), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
        // Custom sends no stream type, only the request to open the custom view.
        customTxt = VideoPopupHelper.item(layout, context.getString(R.string.videoplay_stream_custom), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (delegate != null) {
                    delegate.onClickShowCustomStreamView();
                }
            }
        });
        popupWindow = VideoPopupHelper.popup(layout);
    }

    /**
     * Dismiss comes first so the popup closes even without a delegate.
     */
    private void choose(int streamType) {
        popupWindow.dismiss();
        if (delegate != null) {
            delegate.onClickSettingStream(streamType);
        }
    }

    public void setDelegate(MdlgSettingStreamViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** type is the current stream type, which is marked. */
    public void showStreamParamView(RelativeLayout view, int height, int width, int x, int y, int type) {
        // The current type shows at full opacity and the other at 0.6; a type such as 2 that is
        // neither dims both rows, and the custom row keeps its opacity.
        hdTxt.setAlpha(type == 0 ? 1f : 0.6f);
        sdTxt.setAlpha(type == 1 ? 1f : 0.6f);
        VideoPopupHelper.show(popupWindow, view, height, width, x, y);
    }

    public void hidenStreamParamView() {
        VideoPopupHelper.hide(popupWindow);
    }

    public void hideCustomItem() {
        // No method in this class shows the row again, so once hidden it stays hidden for this
        // popup's life.
        customTxt.setVisibility(View.GONE);
    }
}
