/*
 * Alarm detail view variant that rewrites the type, channel and description texts and the title
 * after the parent fills them, and can hide the video, picture and device-name rows.
 */
package com.mobile.pt.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.EasyLive.R;
import com.mobile.device.alarm.MfrmAlarmDetailView;

public class PT_MfrmAlarmDetailView extends MfrmAlarmDetailView {
    
    public PT_MfrmAlarmDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
           
    }
    
    public void initPtView(){
        // 隐藏录像播放、报警图片和设备名称
        alarmVidioPlayRL.setVisibility(View.GONE);
        alarmPictureRL.setVisibility(View.GONE);
        alarmDeviceNameRL.setVisibility(View.GONE);
    }
    
    @Override
    protected void showAlarmInfo()
    {
        // The parent fills the fields first and these lines overwrite them; concatenating with ""
        // shows a null value as the text "null".
        super.showAlarmInfo();
        alarmTypeText.setText("" + alarm.getStrAlarmType());
        alarmChannelText.setText("" + alarm.getChannelCaption());
        alarmDescriptiopnText.setText("" + alarm.getStrDescription());
        alarmDetailTopTxt.setText(getResources().getString(R.string.device_alarm_alarmdetails_title_name));
    }
}
