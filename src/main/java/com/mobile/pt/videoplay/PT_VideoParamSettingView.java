/*
 * Specializes the parent's video parameter panel so that brightness, saturation, contrast and
 * chroma each use a 0 to 10 slider starting at 5. Slider moves are copied into text fields. The
 * save button parses those texts into a VideoParam and hands it to the delegate, and the default
 * button sets every slider and text back to 5.
 */
package com.mobile.pt.videoplay;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.mobile.EasyLive.R;
import com.mobile.common.po.VideoParam;
import com.mobile.device.video.VideoParamSettingView;

public class PT_VideoParamSettingView extends VideoParamSettingView implements View.OnClickListener{


	public PT_VideoParamSettingView(Context context) {
		super(context);
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		// Each slider gets a 0..10 range with 5 as its starting midpoint, the same value the
		// default button restores.
		brightness.setProgress(5);
		brightness.setMax(10);
		saturability.setProgress(5);
		saturability.setMax(10);
		
		contrast.setProgress(5);
		contrast.setMax(10);
		
		chroma.setProgress(5);
		chroma.setMax(10);		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnsave:
		{
			VideoParam videoParam = new VideoParam();
			
			// Values are read from the text fields, not the sliders, so a slider at 0 is saved as
			// the 1 its text shows; parseInt throws if a text holds anything other than an
			// integer.
			String strBrightness = brightnessTxt.getText().toString().trim();
			int intBrightness = Integer.parseInt(strBrightness);
			videoParam.setiVideoBrightness(intBrightness);
			
			String strVideoChroma = chromaTxt.getText().toString().trim();
			int intVideoChroma = Integer.parseInt(strVideoChroma);
			videoParam.setiVideoChroma(intVideoChroma);
			
			String strVideoSaturability = saturabilityTxt.getText().toString().trim();
			int intVideoSaturability = Integer.parseInt(strVideoSaturability);
			videoParam.setiVideoSaturability(intVideoSaturability);
			
			String strcontrast = contrastTxt.getText().toString().trim();
			int intcontrast = Integer.parseInt(strcontrast);
			videoParam.setiVideoConrtas(intcontrast);
			
			delegate.onClickSaveVideoParamSetting(videoParam);
		}	
			break;
		case R.id.btnacquiesce:
			// The text is set directly as well as the progress, so each field reads 5 even if no
			// change callback runs.
			brightness.setProgress(5);
			brightnessTxt.setText("5");
			
			chroma.setProgress(5);
			chromaTxt.setText("5");
			
			saturability.setProgress(5);
			saturabilityTxt.setText("5");
			
			contrast.setProgress(5);
			contrastTxt.setText("5");
			break;
		default:
			break;
		}		
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.brightness:
		{
			// A 0 only changes the displayed text to 1 and leaves the slider at 0, so each text
			// and each saved value ranges from 1 to 10; for example, dragging brightness to 0
			// shows "1".
			if (progress == 0 ){
				progress =1;
			}
			brightnessTxt.setText(""+progress);	
		}
		break;
			
		case R.id.contrast:		
		{
			if (progress == 0 ){
				progress =1;
			}
			contrastTxt.setText(""+progress);			
		}
			break;
		case R.id.saturability:
		{
			if (progress == 0 ){
				progress =1;
			}
			
			saturabilityTxt.setText(""+progress);
		}
			break;
		case R.id.chroma:
		{
			if (progress == 0 ){
				progress =1;
			}
			chromaTxt.setText(""+progress);
		}
			break;

		default:
			break;
		}
	}

}
