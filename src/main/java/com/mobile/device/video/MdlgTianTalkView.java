/*
 * Push-to-talk popup with a hold row and a Close row. Pressing the hold row calls onTianTouchDown.
 * Releasing it, or a cancelled gesture, calls onTianTouchCannel. Close dismisses the popup first
 * and then calls onClickTianTouchClosePop. showText and hideText only swap the hold row's label
 * between two strings.
 */
package com.mobile.device.video;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.EasyLive.R;

/**
 * Portrait push-to-talk popup: talk while the button is held, close ends it.
 */
public class MdlgTianTalkView {

    public interface MdlgTianTalkDelegate {
        void onTianTouchDown();

        void onTianTouchCannel();

        void onClickTianTouchClosePop();
    }

    private MdlgTianTalkDelegate delegate;
    private PopupWindow popupWindow;
    private TextView talkTxt;

    public MdlgTianTalkView(Context context) {
        LinearLayout layout = VideoPopupHelper.column(context);
        // The hold row has no click listener. Its whole behaviour comes from the touch listener
        // below.
        talkTxt = VideoPopupHelper.item(layout, context.getString(R.string.videoplay_talk_hold), null);
        // A touch listener is used instead of a click listener, so that pressing and releasing
        // become two separate events.
        talkTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (delegate == null) {
                    // The gesture is consumed even without a delegate, so a delegate set later
                    // never receives a stray release from an earlier press.
                    return true;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    delegate.onTianTouchDown();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    delegate.onTianTouchCannel();
                }
                // Returning true for ACTION_DOWN is what keeps the later MOVE and UP events coming
                // to this row.
                return true;
            }
        });
        VideoPopupHelper.item(layout, context.getString(R.string.videoplay_close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (delegate != null) {
                    delegate.onClickTianTouchClosePop();
                }
            }
        });
        popupWindow = VideoPopupHelper.popup(layout);
    }

    public void setDelegate(MdlgTianTalkDelegate delegate) {
        this.delegate = delegate;
    }

    public void showPop(VideoScreenView view, int height) {
        // The popup spans the full width below the anchor, with no offset. Only the height comes
        // from the caller.
        VideoPopupHelper.show(popupWindow, view, height, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
    }

    public void hidePop() {
        VideoPopupHelper.hide(popupWindow);
    }

    /** The caption is shown for the CN region only. */
    public void showText() {
        talkTxt.setText(R.string.videoplay_talk_hold);
    }

    public void hideText() {
        // The row is not hidden here. Its label changes to the talk title text and it still
        // handles touches.
        talkTxt.setText(R.string.device_video_play_talk);
    }

    public boolean isShowCutVideoView() {
        // Reports whether the popup is currently on screen.
        return popupWindow.isShowing();
    }
}
