/*
 * Alarm list view that receives the time filter's confirm callback and shows a toast when the
 * range's start is after its end. Valid ranges go to the delegate when it implements
 * PT_MfrmAlarmManageViewDelegate. It can also dismiss the filter popup and empty the shown list.
 */
package com.mobile.pt.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.EasyLive.R;
import com.mobile.common.util.T;
import com.mobile.device.alarm.MfrmAlarmManageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PT_MfrmAlarmManageView extends MfrmAlarmManageView implements
        PT_MdlgFilterAlarmByTimeView.PT_MdlgFilterAlarmByTimeViewDelegate {

    private RelativeLayout relativeLayout_widget;

    private PT_MdlgFilterAlarmByTimeView pt_MdlgFilterAlarmByTimeView;

    private ImageView img_title_pt_filterclear;
    private ImageView img_title_pt_filter;

    public PT_MfrmAlarmManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dissPopUpWindow() {
        if (pt_MdlgFilterAlarmByTimeView != null) {
            pt_MdlgFilterAlarmByTimeView.dissPopupWindow();
        }
    }

    /**
     * Callbacks the owning delegate must implement to receive filter results; other delegate types
     * get nothing.
     */
    public interface PT_MfrmAlarmManageViewDelegate {

        public void onClickFilterClear();

        public void onClickFilterConfirm(String startTime, String endTime);

    }

    @Override
    protected void onClickListener(View v) {
        super.onClickListener(v);
        v.getId();
    }
    
    /**
     * Returns true only for an inverted range in "yyyy-MM-dd HH:mm:ss" form, such as start
     * 10:00:00 and end 09:00:00 on the same day; equal times and unparsable text give false, so
     * they pass.
     */
    private boolean checkTimeRange(String startTime,String endTime){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            Date startDate = sdf.parse(startTime);
            Date endDate = sdf.parse(endTime);
            if (startDate.getTime() > endDate.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return false;
    }

    @Override
    public void onClickFilterConfirm(String startTime, String endTime) {
        if (checkTimeRange(startTime, endTime)) {
            T.showShort(context, getResources().getString(R.string.filemanage_time_error));
        } else {
            if (delegate instanceof PT_MfrmAlarmManageViewDelegate) {
                ((PT_MfrmAlarmManageViewDelegate) delegate).onClickFilterConfirm(startTime, endTime);
            }
        }
    }

    /**
     * Empties the list in place, then hands it back to the adapter and redraws, even when the list
     * is null.
     */
    public void clearList() {
        if (alarmList != null) {
            alarmList.clear();
        }
        alarmManageAdapter.setData(alarmList);
        alarmManageAdapter.notifyDataSetChanged();
    }
}
