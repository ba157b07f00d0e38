/*
 * Shows four seek bars for brightness, contrast, saturation and chroma, each with a text label
 * that echoes its value. The constructor inflates the layout and initViews binds the bars and
 * buttons, so both exist from construction on. setVideoParam loads values into the bars, and every
 * progress change, whether from the user, setVideoParam or the default button, goes through
 * onProgressChanged, which copies the number to the matching label. Save reads the four bars back
 * into a new VideoParam and hands it to the delegate, while close only notifies the delegate.
 */
package com.mobile.device.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.VideoParam;

/**
 * Landscape colour settings panel of the selected window (each value 0-255), placed in the right
 * column of the landscape layout. Save and close go to the delegate.
 */
public class HorVideoParamSettingView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Callbacks to the owner; both are skipped while no delegate is set.
     */
    public interface HorVideoParamSettingViewDelegate {
        void onClickHorSettingParamSave(VideoParam videoParam);

        void onClickHorSettingParamClose();
    }

    /**
     * Upper end of each bar, so progress runs from 0 to 255.
     */
    private static final int MAX_VALUE = 255;
    /**
     * Value the default button puts on all four bars; 128 sits just above the middle of 0-255.
     */
    private static final int DEFAULT_VALUE = 128;

    protected SeekBar videoplaySettingLuminanceVSB;
    protected SeekBar videoplaySettingContrastVSB;
    protected SeekBar videoplaySettingSaturationVSB;
    protected SeekBar videoplaySettingTonalVSB;
    protected TextView videoplaySettingLuminanceTV;
    protected TextView videoplaySettingContrastTV;
    protected TextView videoplaySettingSaturationTV;
    protected TextView videoplaySettingTonalTV;
    public CircleProgressBarView circleProgressBarView;
    protected HorVideoParamSettingViewDelegate delegate;

    public HorVideoParamSettingView(Context context) {
        super(context);
        // Inflating with this as root puts the layout's views inside this LinearLayout, so the
        // lookups in initViews search this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.video_hor_param_setting_view, this);
        initViews(view);
    }

    protected void initViews(View view) {
        videoplaySettingLuminanceVSB = (SeekBar) view.findViewById(R.id.vsb_videoplay_hor_brightnesstext);
        videoplaySettingContrastVSB = (SeekBar) view.findViewById(R.id.vsb_videoplay_hor_contrast);
        videoplaySettingSaturationVSB = (SeekBar) view.findViewById(R.id.vsb_videoplay_hor_saturation);
        videoplaySettingTonalVSB = (SeekBar) view.findViewById(R.id.vsb_videoplay_hor_chroma);
        videoplaySettingLuminanceTV = (TextView) view.findViewById(R.id.txt_videoplay_hor_brightness);
        videoplaySettingContrastTV = (TextView) view.findViewById(R.id.txt_videoplay_hor_contrast);
        videoplaySettingSaturationTV = (TextView) view.findViewById(R.id.txt_videoplay_hor_saturation);
        videoplaySettingTonalTV = (TextView) view.findViewById(R.id.txt_videoplay_hor_chroma);
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.circleProgressBarView);
        // Each bar gets the same maximum and this class as its listener; the listener has to be in
        // place before any setProgress call for the labels to follow the bars.
        SeekBar[] bars = {videoplaySettingLuminanceVSB, videoplaySettingContrastVSB, videoplaySettingSaturationVSB, videoplaySettingTonalVSB};
        for (SeekBar bar : bars) {
            bar.setMax(MAX_VALUE);
            bar.setOnSeekBarChangeListener(this);
        }
        // The default, save and close buttons share one click handler, which tells them apart by
        // id.
        view.findViewById(R.id.btn_videopaly_right_setting_default).setOnClickListener(this);
        view.findViewById(R.id.btn_videopaly_right_setting_save).setOnClickListener(this);
        view.findViewById(R.id.btn_videopaly_right_setting_close).setOnClickListener(this);
    }

    public void setDelegate(HorVideoParamSettingViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Each bar takes its value from the matching getter; the labels update through
     * onProgressChanged rather than here.
     */
    public void setVideoParam(VideoParam videoParam) {
        videoplaySettingLuminanceVSB.setProgress(videoParam.getiVideoBrightness());
        videoplaySettingContrastVSB.setProgress(videoParam.getiVideoConrtas());
        videoplaySettingSaturationVSB.setProgress(videoParam.getiVideoSaturability());
        videoplaySettingTonalVSB.setProgress(videoParam.getiVideoChroma());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Resets the bars only; nothing reaches the delegate until save is pressed.
            case R.id.btn_videopaly_right_setting_default:
                videoplaySettingLuminanceVSB.setProgress(DEFAULT_VALUE);
                videoplaySettingContrastVSB.setProgress(DEFAULT_VALUE);
                videoplaySettingSaturationVSB.setProgress(DEFAULT_VALUE);
                videoplaySettingTonalVSB.setProgress(DEFAULT_VALUE);
                break;
            case R.id.btn_videopaly_right_setting_save:
                // A new VideoParam carries just these four values, read from the bars' current
                // progress, for example 128 for each after a reset.
                VideoParam param = new VideoParam();
                param.setiVideoBrightness(videoplaySettingLuminanceVSB.getProgress());
                param.setiVideoConrtas(videoplaySettingContrastVSB.getProgress());
                param.setiVideoSaturability(videoplaySettingSaturationVSB.getProgress());
                param.setiVideoChroma(videoplaySettingTonalVSB.getProgress());
                if (delegate != null) {
                    delegate.onClickHorSettingParamSave(param);
                }
                break;
            case R.id.btn_videopaly_right_setting_close:
                if (delegate != null) {
                    delegate.onClickHorSettingParamClose();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps the bar that moved to its label by view id and shows the progress as a plain number;
     * fromUser is ignored, so loaded and reset values show as well as dragged ones.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.vsb_videoplay_hor_brightnesstext:
                videoplaySettingLuminanceTV.setText(String.valueOf(progress));
                break;
            case R.id.vsb_videoplay_hor_contrast:
                videoplaySettingContrastTV.setText(String.valueOf(progress));
                break;
            case R.id.vsb_videoplay_hor_saturation:
                videoplaySettingSaturationTV.setText(String.valueOf(progress));
                break;
            case R.id.vsb_videoplay_hor_chroma:
                videoplaySettingTonalTV.setText(String.valueOf(progress));
                break;
            default:
                break;
        }
    }

    /**
     * Touch start and stop need no action, since the labels follow every change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
