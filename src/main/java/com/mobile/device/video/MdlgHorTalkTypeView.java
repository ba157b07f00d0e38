/*
 * Builds one popup column with a caption row and two choice rows. Choosing either row dismisses
 * the popup and passes a type to the delegate, 1 for the device row and 2 for the channel row,
 * while showText toggles the caption's visibility.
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
 * Landscape popup to choose the talk type: 1 talks to the device, 2 to the channel's camera.
 */
public class MdlgHorTalkTypeView {

    public interface MdlgHorTalkTypeViewDelegate {
        void onClickHorTalkType(int type);
    }

    private MdlgHorTalkTypeViewDelegate delegate;
    private PopupWindow popupWindow;
    private TextView titleTxt;

    public MdlgHorTalkTypeView(Context context) {
        LinearLayout layout = VideoPopupHelper.column(context);
        // A null listener makes this row a caption that takes no part in choosing.
        titleTxt = VideoPopupHelper.item(layout, context.getString(R.string.device_video_play_talk), null);
        VideoPopupHelper.item(layout, context.getString(R.string.videoplay_talk_device), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
        VideoPopupHelper.item(layout, context.getString(R.string.videoplay_talk_channel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(2);
            }
        });
        popupWindow = VideoPopupHelper.popup(layout);
    }

    /**
     * Dismisses before notifying, so the popup closes even when no delegate is set or the delegate
     * opens another view.
     */
    private void choose(int type) {
        popupWindow.dismiss();
        if (delegate != null) {
            delegate.onClickHorTalkType(type);
        }
    }

    public void setDelegate(MdlgHorTalkTypeViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void showTalkTypeView(RelativeLayout view, int height, int width, int x, int y) {
        VideoPopupHelper.show(popupWindow, view, height, width, x, y);
    }

    public void hidePopupWindow() {
        VideoPopupHelper.hide(popupWindow);
    }

    /** The caption is shown for the CN region only. */
    public void showText(boolean isShow) {
        // GONE rather than INVISIBLE removes the caption's space, so the choice rows move up.
        titleTxt.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
