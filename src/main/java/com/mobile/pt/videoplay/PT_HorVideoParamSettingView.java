/*
 * Makes the horizontal video parameter panel use a 1 to 10 scale. Brightness, tone, contrast and
 * saturation each start at 5. Moving a slider writes its value into the matching text label. Save
 * parses the four labels rather than the bars into a VideoParam and hands it to the delegate. The
 * default button puts both bars and labels back to 5.
 */
package com.mobile.pt.videoplay;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.mobile.EasyLive.R;
import com.mobile.common.po.VideoParam;
import com.mobile.device.video.HorVideoParamSettingView;

public class PT_HorVideoParamSettingView extends HorVideoParamSettingView {

    public PT_HorVideoParamSettingView(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Each bar gets a maximum of 10 and starts at the middle value 5.
        videoplaySettingLuminanceVSB.setProgress(5);
        videoplaySettingLuminanceVSB.setMax(10);
        videoplaySettingTonalVSB.setProgress(5);
        videoplaySettingTonalVSB.setMax(10);
        videoplaySettingContrastVSB.setProgress(5);
        videoplaySettingContrastVSB.setMax(10);
        videoplaySettingSaturationVSB.setProgress(5);
        videoplaySettingSaturationVSB.setMax(10);
    }

    @Override
    public void onClick(View view) {
        // The superclass onClick is not called, so only these two buttons do anything here; other
        // IDs fall to default and are ignored.
        switch (view.getId()) {
            case R.id.btnacquiesce:
            case R.id.btn_videopaly_right_setting_default:
                // Labels are set as well as bars because Save reads the label text, not the bar
                // positions.
                videoplaySettingLuminanceVSB.setProgress(5);
                videoplaySettingLuminanceTV.setText("5");
                videoplaySettingTonalVSB.setProgress(5);
                videoplaySettingTonalTV.setText("5");
                videoplaySettingContrastVSB.setProgress(5);
                videoplaySettingContrastTV.setText("5");
                videoplaySettingSaturationVSB.setProgress(5);
                videoplaySettingSaturationTV.setText("5");
                break;
            case R.id.btn_videopaly_right_setting_save:
                VideoParam param = new VideoParam();
                // Parsing depends on the labels holding only the integers written by this class;
                // any other text would make parseInt throw.
                String luminanceStringValue = videoplaySettingLuminanceTV.getText().toString().trim();
                String tonalStringValue = videoplaySettingTonalTV.getText().toString().trim();
                String contrastStringValue = videoplaySettingContrastTV.getText().toString().trim();
                String satutationStringValue = videoplaySettingSaturationTV.getText().toString().trim();
                int iLuminance = Integer.parseInt(luminanceStringValue);
                int iTonal = Integer.parseInt(tonalStringValue);
                int iContrast = Integer.parseInt(contrastStringValue);
                int iSaturation = Integer.parseInt(satutationStringValue);
                // Mapping note: luminance becomes brightness and the tonal value becomes chroma.
                param.setiVideoBrightness(iLuminance );
                param.setiVideoConrtas(iContrast);
                param.setiVideoSaturability(iSaturation);
                param.setiVideoChroma(iTonal);

                // Uses the inherited delegate, which must be set before Save is tapped.
                delegate.onClickHorSettingParamSave(param);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A bar at 0 is shown as 1, so labels and saved values stay in 1 to 10 while the bar
        // itself can sit at 0. For example, dragging brightness to 0 shows "1", and Save sends 1.
        switch (seekBar.getId()) {
            case R.id.vsb_videoplay_hor_brightnesstext:
                progress = progress == 0 ? 1 : progress;
                videoplaySettingLuminanceTV.setText(progress+"");
                break;
            case R.id.vsb_videoplay_hor_contrast:
                progress = progress == 0 ? 1 : progress;
                videoplaySettingContrastTV.setText(progress + "");
                break;
            case R.id.vsb_videoplay_hor_saturation:
                progress = progress == 0 ? 1 : progress;
                videoplaySettingSaturationTV.setText(progress + "");
                break;
            case R.id.vsb_videoplay_hor_chroma:
                progress = progress == 0 ? 1 : progress;
                videoplaySettingTonalTV.setText(progress + "");
                break;


        }
    }
}
