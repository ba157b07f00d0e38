/*
 * Popup for choosing a numbered preset or cruise and acting on it. A frame holds a dark column
 * that contains an eight-column grid and a row of three buttons. A centred progress indicator sits
 * above the column and starts hidden. Tapping the grid records a 0-based position. The first two
 * buttons send that position plus one, with speed 3, to the delegate. In preset mode they send cmd
 * 115 or 116; in cruise mode they send 0. showStreamView chooses the mode, relabels the buttons,
 * resets the selection and shows the popup.
 */
package com.mobile.device.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.common.CircleProgressBarView;

import java.util.List;

/**
 * Popup to pick a preset (set it or go to it) or a cruise (start or stop it). Numbers are
 * 1-based; the PTZ speed is 3.
 */
public class VideoPresettingSettingView {

    public interface VideoPresettingSettingViewDelegate {
        /** cmd 115: set the preset at position. */
        void preSetting(int cmd, int speed, int position);

        /** cmd 116: go to the preset at position. */
        void requestPresetting(int cmd, int speed, int position);

        void startCruise(int cmd, int speed, int position);

        void stopCruise(int cmd, int speed, int position);
    }

    /**
     * Speed passed with every preset and cruise request.
     */
    private static final int PTZ_SPEED = 3;
    private static final int CMD_SET_PRESET = 115;
    private static final int CMD_CALL_PRESET = 116;

    private VideoPresettingSettingViewDelegate delegate;
    private PopupWindow popupWindow;
    private MfrmPresettingAdapter adapter;
    private CircleProgressBarView circleProgressBarView;
    private TextView firstTxt;
    private TextView secondTxt;
    /**
     * Set by showStreamView. It decides both the button labels and which delegate methods the
     * buttons call.
     */
    private boolean isPreset;
    /**
     * 0-based index of the selected grid item. The buttons add 1 to it.
     */
    private int position = 0;

    public VideoPresettingSettingView(Context context) {
        // A FrameLayout lets the progress indicator sit centred on top of the whole column.
        FrameLayout frame = new FrameLayout(context);
        LinearLayout layout = VideoPopupHelper.column(context);
        frame.addView(layout);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(8);
        // The adapter starts with no list. setDataList supplies the items later.
        adapter = new MfrmPresettingAdapter(context, null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                position = pos;
                // The adapter is given the same position and the grid is redrawn, so the adapter's
                // selection stays in step with the field.
                adapter.recordPosition(pos);
                adapter.notifyDataSetChanged();
            }
        });
        // Height 0 with weight 1 gives the grid all the height left after the button row.
        layout.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The default horizontal orientation makes VideoPopupHelper.item give each button
        // WRAP_CONTENT width, so the buttons sit side by side.
        LinearLayout buttons = new LinearLayout(context);
        layout.addView(buttons);
        // The label stays empty until showStreamView sets it for the chosen mode.
        firstTxt = VideoPopupHelper.item(buttons, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate == null) {
                    return;
                }
                if (isPreset) {
                    // Example: tapping the third item gives pos 2, so this call is preSetting(115,
                    // 3, 3).
                    delegate.preSetting(CMD_SET_PRESET, PTZ_SPEED, position + 1);
                } else {
                    // Cruise requests pass 0 as cmd. Only the position and speed carry values.
                    delegate.startCruise(0, PTZ_SPEED, position + 1);
                }
            }
        });
        secondTxt = VideoPopupHelper.item(buttons, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate == null) {
                    return;
                }
                if (isPreset) {
                    delegate.requestPresetting(CMD_CALL_PRESET, PTZ_SPEED, position + 1);
                } else {
                    delegate.stopCruise(0, PTZ_SPEED, position + 1);
                }
            }
        });
        VideoPopupHelper.item(buttons, context.getString(R.string.videoplay_close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only hides the popup. The delegate is not told.
                hiddenStreamView();
            }
        });
        circleProgressBarView = new CircleProgressBarView(context, null);
        frame.addView(circleProgressBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // Hidden until showCircleProgressBarView is called.
        circleProgressBarView.hideProgressBar();
        popupWindow = VideoPopupHelper.popup(frame);
    }

    public void setDelegate(VideoPresettingSettingViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** isPreset chooses presets or cruises; isVertical is true in portrait. */
    public void showStreamView(VideoScreenView view, int height, int width, int x, int y, boolean isPreset, boolean isVertical) {
        this.isPreset = isPreset;
        firstTxt.setText(isPreset ? R.string.videoplay_preset_set : R.string.videoplay_cruise_start);
        secondTxt.setText(isPreset ? R.string.videoplay_preset_call : R.string.videoplay_cruise_stop);
        // Every opening starts again at the first item, both in this field and in the adapter.
        position = 0;
        adapter.recordPosition(0);
        VideoPopupHelper.show(popupWindow, view, height, width, x, y);
    }

    public void setDataList(List list) {
        // The list is replaced and the grid redrawn. The selected position is not reset here.
        adapter.updateList(list);
        adapter.notifyDataSetChanged();
    }

    public void hiddenStreamView() {
        VideoPopupHelper.hide(popupWindow);
    }

    /** Closes the popup when PTZ closes. */
    public void closeVideoPresettingView() {
        // Does the same as hiddenStreamView. Hiding a popup that is not showing does nothing.
        hiddenStreamView();
    }

    public void showCircleProgressBarView() {
        circleProgressBarView.showProgressBar();
    }

    public void hiddenCircleProgressBarView() {
        circleProgressBarView.hideProgressBar();
    }
}
