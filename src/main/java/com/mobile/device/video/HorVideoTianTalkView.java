/*
 * Builds, in code, a vertical panel of two VideoPopupHelper rows: a talk row that acts while
 * pressed and a close row. Pressing the talk row calls onHorTianTouchDown, and lifting or
 * cancelling the touch calls onTianHorTouchCannel, so a talk runs only while the finger stays
 * down; the close row calls onClickHorTianTouchClosePop.
 */
package com.mobile.device.video;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;

/**
 * Landscape push-to-talk panel: talk while the button is held, close ends it.
 */
public class HorVideoTianTalkView extends LinearLayout {

    public interface HorVideoTianTalkViewDelegate {
        void onHorTianTouchDown();

        void onTianHorTouchCannel();

        void onClickHorTianTouchClosePop();
    }

    private HorVideoTianTalkViewDelegate delegate;
    private TextView talkTxt;

    public HorVideoTianTalkView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xE0202020);
        talkTxt = VideoPopupHelper.item(this, context.getString(R.string.videoplay_talk_hold), null);
        // Returning true consumes ACTION_DOWN, which keeps the later UP or CANCEL of the same
        // gesture coming to this view; with no delegate the events are swallowed without effect.
        talkTxt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (delegate == null) {
                    return true;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    delegate.onHorTianTouchDown();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    delegate.onTianHorTouchCannel();
                }
                return true;
            }
        });
        VideoPopupHelper.item(this, context.getString(R.string.videoplay_close), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickHorTianTouchClosePop();
                }
            }
        });
    }

    public void setDelegate(HorVideoTianTalkViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** The caption is shown for the CN region only. */
    public void showText() {
        talkTxt.setText(R.string.videoplay_talk_hold);
    }

    /**
     * Swaps the talk row's caption to the other string; the row keeps its touch handling.
     */
    public void hideText() {
        talkTxt.setText(R.string.device_video_play_talk);
    }
}
