/*
 * Popup panel with four colour sliders that work on a VideoParam. The panel inflates its layout
 * into itself, limits each slider to 0-255 and routes every slider to this class. It then wraps
 * itself in a popup window. setVideoParam moves the sliders, and each move rewrites that slider's
 * number label. Save builds a new VideoParam from the slider positions. Default sets all four
 * sliders to 128 without calling the delegate.
 */
package com.mobile.device.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.VideoParam;

/**
 * Portrait colour settings of the selected window (brightness, contrast, saturation, hue, each
 * 0-255), shown in a popup over the bottom menu. Save hands the values to the delegate.
 */
public class VideoParamSettingView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public interface VideoParamSettingViewDelegate {
        void onClickSaveVideoParamSetting(VideoParam videoParam);

        void onClickVideoParamSetting();
    }

    /**
     * Upper end of every slider. With the SeekBar minimum of 0, each value fits in one byte.
     */
    private static final int MAX_VALUE = 255;
    /**
     * Value the Default button sets on all four sliders.
     */
    private static final int DEFAULT_VALUE = 128;

    protected SeekBar brightness;
    protected SeekBar contrast;
    protected SeekBar saturability;
    protected SeekBar chroma;
    protected TextView brightnessTxt;
    protected TextView contrastTxt;
    protected TextView saturabilityTxt;
    protected TextView chromaTxt;
    /**
     * Taken from the inflated layout. This class only looks it up and does nothing else with it.
     */
    public CircleProgressBarView circleProgressBarView;
    protected VideoParamSettingViewDelegate delegate;
    private PopupWindow popupWindow;

    public VideoParamSettingView(Context context) {
        super(context);
        // Inflating with this as the root adds the layout's children to this LinearLayout. The
        // view returned is this view, so initViews finds every id inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.video_param_setting_view, this);
        initViews(view);
        // The popup's content is this view itself, so the view must not also be added to another
        // parent.
        popupWindow = VideoPopupHelper.popup(this);
    }

    protected void initViews(View view) {
        brightness = (SeekBar) view.findViewById(R.id.brightness);
        contrast = (SeekBar) view.findViewById(R.id.contrast);
        saturability = (SeekBar) view.findViewById(R.id.saturability);
        chroma = (SeekBar) view.findViewById(R.id.chroma);
        brightnessTxt = (TextView) view.findViewById(R.id.brightness_txt);
        contrastTxt = (TextView) view.findViewById(R.id.contrast_txt);
        saturabilityTxt = (TextView) view.findViewById(R.id.saturability_txt);
        chromaTxt = (TextView) view.findViewById(R.id.chroma_txt);
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.circleProgressBarView);
        SeekBar[] bars = {brightness, contrast, saturability, chroma};
        for (SeekBar bar : bars) {
            // The maximum is set before any setVideoParam call. SeekBar clamps progress to it, so
            // a value of 300 shows as 255.
            bar.setMax(MAX_VALUE);
            // One listener serves all four sliders. onProgressChanged tells them apart by view id.
            bar.setOnSeekBarChangeListener(this);
        }
        view.findViewById(R.id.btnsave).setOnClickListener(this);
        view.findViewById(R.id.btnacquiesce).setOnClickListener(this);
    }

    public void setDelegate(VideoParamSettingViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setVideoParam(VideoParam videoParam) {
        // setProgress refreshes the label through onProgressChanged only when the value actually
        // changes. Passing the current value gives no callback.
        brightness.setProgress(videoParam.getiVideoBrightness());
        contrast.setProgress(videoParam.getiVideoConrtas());
        saturability.setProgress(videoParam.getiVideoSaturability());
        chroma.setProgress(videoParam.getiVideoChroma());
    }

    public void showStreamView(VideoScreenView view, int height, int width, int x, int y) {
        VideoPopupHelper.show(popupWindow, view, height, width, x, y);
    }

    public void hideVideoParamSettingView() {
        VideoPopupHelper.hide(popupWindow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnsave:
                // Each Save creates a fresh object and fills only these four fields from the
                // sliders.
                VideoParam videoParam = new VideoParam();
                videoParam.setiVideoBrightness(brightness.getProgress());
                videoParam.setiVideoConrtas(contrast.getProgress());
                videoParam.setiVideoSaturability(saturability.getProgress());
                videoParam.setiVideoChroma(chroma.getProgress());
                if (delegate != null) {
                    delegate.onClickSaveVideoParamSetting(videoParam);
                }
                break;
            case R.id.btnacquiesce:
                // Only the sliders, and through onProgressChanged their labels, change here.
                // Nothing reaches the delegate until Save is pressed.
                brightness.setProgress(DEFAULT_VALUE);
                contrast.setProgress(DEFAULT_VALUE);
                saturability.setProgress(DEFAULT_VALUE);
                chroma.setProgress(DEFAULT_VALUE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so the labels follow both dragging and setProgress calls from code.
        switch (seekBar.getId()) {
            case R.id.brightness:
                brightnessTxt.setText(String.valueOf(progress));
                break;
            case R.id.contrast:
                contrastTxt.setText(String.valueOf(progress));
                break;
            case R.id.saturability:
                saturabilityTxt.setText(String.valueOf(progress));
                break;
            case R.id.chroma:
                chromaTxt.setText(String.valueOf(progress));
                break;
            default:
                break;
        }
    }

    /**
     * The listener interface requires this method. Labels are updated as the value changes, not
     * when a touch starts.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Likewise left empty. Nothing is sent when a drag ends; only Save sends values.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
