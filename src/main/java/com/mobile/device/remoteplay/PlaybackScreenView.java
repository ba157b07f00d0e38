package com.mobile.device.remoteplay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The playback window: one SurfaceView (window 0) with its status and channel labels. Built in
 * code it makes its own surface; in a layout the SurfaceView written inside it is the surface.
 * Status: 0 idle, 1 starting, 2 playing, 3 failed or no file, 4 offline, 5 query failed.
 */
public class PlaybackScreenView extends FrameLayout {

    private SurfaceView surfaceView;
    private TextView statusTxt;
    private TextView channelTxt;
    private int playStatus;

    public PlaybackScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            setBackgroundColor(Color.BLACK);
            surfaceView = new SurfaceView(context);
            surfaceView.setId(generateViewId());
            addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        statusTxt = label(Gravity.CENTER);
        channelTxt = label(Gravity.BOTTOM | Gravity.START);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's children come after the labels: the surface goes back behind them.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof SurfaceView) {
                surfaceView = (SurfaceView) getChildAt(i);
                removeViewAt(i);
                addView(surfaceView, 0);
            }
        }
    }

    private TextView label(int gravity) {
        TextView txt = new TextView(getContext());
        txt.setTextColor(Color.WHITE);
        txt.setPadding(8, 8, 8, 8);
        addView(txt, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return txt;
    }

    public SurfaceView getCurSurfaceView() {
        return surfaceView;
    }

    public int getCurSelectScreenNum() {
        return 0;
    }

    public void setPlayStatus(int index, int status, String text) {
        playStatus = status;
        statusTxt.setText(status == 2 ? "" : text);
    }

    public int getPlayStatus(int index) {
        return playStatus;
    }

    public void setPlayChannelText(int index, String text) {
        channelTxt.setText(text);
    }
}
