/*
 * Shows and edits one push-time window: a start and an end time in HH:mm plus seven weekday rows,
 * each with a check image. Every click comes through onClickListener, which switches on the view
 * id. The start and end rows open one shared time selector. Save checks both times before passing
 * them on. Weekday, back and delete actions are only reported to the delegate, and only when it
 * implements PushTimeConfigViewDelegate; the delegate in turn drives this view through
 * showTimeInfo, setWeekSelect and showDelete.
 */
package com.mobile.mainframe.setting;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.util.CommonUtil;
import com.mobile.common.util.T;
import com.mobile.common.util.TextUtil;
import com.mobile.common.util.TimeSelectorByFileManager;
import com.mobile.device.remotesetting.smartcamera.CommomDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 消息推送时间段配置页面
 */
public class PushTimeConfigView extends BaseView {

    /**
     * Pattern used to format the current time when building the time selector; the save check
     * parses with "HH:mm" instead.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd HH:mm:ss";
    private RelativeLayout rlTitleAlarmPlan;
    private ImageView imgBack;
    private TextView txtHostChannelTitle;
    private TextView tvSave;
    private RelativeLayout llAlarmPlanStartTime;
    private TextView tvStartTime;// 开始时间
    private TextView tvEndTime;// 结束时间
    private TextView tvTishi;
    private ImageView ivSelect1;
    private ImageView ivSelect2;
    private ImageView ivSelect3;
    private ImageView ivSelect4;
    private ImageView ivSelect5;
    private ImageView ivSelect6;
    private ImageView ivSelect7;
    private RelativeLayout llAlarmPlanWeek1;
    private RelativeLayout llAlarmPlanWeek2;
    private RelativeLayout llAlarmPlanWeek3;
    private RelativeLayout llAlarmPlanWeek4;
    private RelativeLayout llAlarmPlanWeek5;
    private RelativeLayout llAlarmPlanWeek6;
    private RelativeLayout llAlarmPlanWeek7;
    private View lineStartTime;
    private RelativeLayout llAlarmPlanEndTime;
    private RelativeLayout llAlarmPlanDeleteTime;
    /**
     * One selector instance serves both the start row and the end row; each call to show passes
     * the target TextView and a tag of 1 or 2.
     */
    private TimeSelectorByFileManager timeSelector;

    /**
     * Public, so callers reach the progress bar directly rather than through an accessor.
     */
    public CircleProgressBarView circleProgressBarView;


    /**
     * Only the XML constructor is provided, so this view is meant to be declared in a layout file.
     */
    public PushTimeConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflates straight into this view as the parent and stores the result in the inherited
        // view field.
        view = LayoutInflater.from(context).inflate(R.layout.activity_modify_alarm_plan_config_view, this);
    }

    /**
     * Takes no data; displayed state is pushed in afterwards through showTimeInfo, setWeekSelect
     * and showDelete.
     */
    @Override
    public void initData(Object... data) {
    }

    /**
     * Has no null guard, unlike showDelete and setWeekSelect, so it may only be called after
     * initViews has found both text views.
     */
    public void showTimeInfo(String startTime, String endTime) {
        tvStartTime.setText(startTime);
        tvEndTime.setText(endTime);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden delete row takes no space in the layout.
     */
    public void showDelete(boolean flag) {
        if (llAlarmPlanDeleteTime == null)
            return;
        llAlarmPlanDeleteTime.setVisibility(flag ? VISIBLE : GONE);
    }

    @Override
    protected void initViews() {
        rlTitleAlarmPlan = (RelativeLayout) findViewById(R.id.rl_title_alarm_plan);
        imgBack = (ImageView) findViewById(R.id.img_back);
        txtHostChannelTitle = (TextView) findViewById(R.id.txt_host_channel_title);
        tvSave = (TextView) findViewById(R.id.tv_save);
        llAlarmPlanStartTime = (RelativeLayout) findViewById(R.id.ll_alarm_plan_start_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        lineStartTime = findViewById(R.id.line_start_time);
        llAlarmPlanEndTime = (RelativeLayout) findViewById(R.id.ll_alarm_plan_end_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvTishi = (TextView) findViewById(R.id.tv_tishi);
        llAlarmPlanWeek1 = (RelativeLayout) findViewById(R.id.ll_alarm_plan_week_1);
        llAlarmPlanWeek2 = (RelativeLayout) findViewById(R.id.ll_alarm_plan_week_2);
        llAlarmPlanWeek3 = (RelativeLayout) findViewById(R.id.ll_alarm_plan_week_3);
        llAlarmPlanWeek4 = (RelativeLayout) findViewById(R.id.ll_alarm_plan_week_4);
        llAlarmPlanWeek5 = (RelativeLayout) findViewById(R.id.ll_alarm_plan_week_5);
        llAlarmPlanWeek6 = (RelativeLayout) findViewById(R.id.ll_alarm_plan_week_6);
        llAlarmPlanWeek7 = (RelativeLayout) findViewById(R.id.ll_alarm_plan_week_7);
        llAlarmPlanDeleteTime = (RelativeLayout) findViewById(R.id.ll_alarm_plan_delete_time);
        ivSelect1 = (ImageView) findViewById(R.id.tv_select_1);
        ivSelect2 = (ImageView) findViewById(R.id.tv_select_2);
        ivSelect3 = (ImageView) findViewById(R.id.tv_select_3);
        ivSelect4 = (ImageView) findViewById(R.id.tv_select_4);
        ivSelect5 = (ImageView) findViewById(R.id.tv_select_5);
        ivSelect6 = (ImageView) findViewById(R.id.tv_select_6);
        ivSelect7 = (ImageView) findViewById(R.id.tv_select_7);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);


        Calendar calendar = Calendar.getInstance();
        // The selector receives a fixed earliest date and the current moment formatted with
        // FORMAT_DATE; the two setDataFormat calls that follow limit what it displays.
        timeSelector = new TimeSelectorByFileManager(context, null, "1980-01-01 00:00",
                CommonUtil.timeToString(calendar.getTimeInMillis(), FORMAT_DATE));

        //设置时间显示格式为HH:mm
        timeSelector.setDataFormat("HH:mm");
        // 设置日期格式
        timeSelector.setDataFormat(false, false, false, true, true, false);


    }

    @Override
    protected void addListener() {
        // This view is the click listener for every clickable row, so each id registered here
        // needs a matching branch in onClickListener or its click is silently ignored.
        imgBack.setOnClickListener(this);
        llAlarmPlanWeek1.setOnClickListener(this);
        llAlarmPlanWeek2.setOnClickListener(this);
        llAlarmPlanWeek3.setOnClickListener(this);
        llAlarmPlanWeek4.setOnClickListener(this);
        llAlarmPlanWeek5.setOnClickListener(this);
        llAlarmPlanWeek6.setOnClickListener(this);
        llAlarmPlanWeek7.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        llAlarmPlanStartTime.setOnClickListener(this);
        llAlarmPlanEndTime.setOnClickListener(this);
        llAlarmPlanDeleteTime.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // A branch that needs the delegate checks it with instanceof first, so with no delegate or
        // the wrong type a click does nothing.
        int i = v.getId();
        if (i == R.id.img_back) {
            if (delegate instanceof PushTimeConfigViewDelegate) {
                ((PushTimeConfigViewDelegate) delegate).goBack();
            }

        } else if (i == R.id.tv_save) {
            /**
             * 保存推送时间段
             */

            String stime = tvStartTime.getText().toString().trim();
            // Both values are trimmed before the checks, so an all-blank field counts as empty and
            // gets the select-time toast.
            String etime = tvEndTime.getText().toString().trim();
            if (TextUtil.isEmpty(stime) || TextUtil.isEmpty(etime)) {
                T.showShort(context, R.string.alarm_message_set_time_select_time);
                return;
            }

            // Both strings are parsed with the same pattern onto the same base day, so comparing
            // the millisecond values compares time of day only.
            DateFormat format = new SimpleDateFormat("HH:mm");
            try {
                Date dstart = format.parse(stime);
                Date dend = format.parse(etime);
                // The comparison is strict, so equal times pass; for example start "08:30" and end
                // "07:00" gives 30600000 > 25200000, which shows the error toast and saves
                // nothing.
                if (dstart.getTime() > dend.getTime()) {
                    T.showShort(context, R.string.alarm_message_set_time_select_time_error);
                    return;
                }
            } catch (ParseException e) {
                // Text that does not parse as HH:mm shows the add-failed toast and stops before
                // the delegate is called.
                e.printStackTrace();
                T.showShort(context, R.string.alarm_message_plan_add_failed);
                return;
            }

            // The delegate gets the trimmed strings, not the parsed dates.
            if (delegate instanceof PushTimeConfigViewDelegate) {
                ((PushTimeConfigViewDelegate) delegate).savePushTime(stime, etime);
            }


        } else if (i == R.id.ll_alarm_plan_start_time) {
            // Tag 1 goes with the start-time view, and the end row below uses tag 2 on the same
            // selector.
            timeSelector.show(tvStartTime, 1);

        } else if (i == R.id.ll_alarm_plan_end_time) {
            timeSelector.show(tvEndTime, 2);

        } else if (i == R.id.ll_alarm_plan_week_1) {
            // A weekday click does not change its own check mark; it only reports the index, from
            // 1 for the first row to 7 for the last, and the check changes only when setWeekSelect
            // is called.
            if (delegate instanceof PushTimeConfigViewDelegate) {
                ((PushTimeConfigViewDelegate) delegate).onClickWeek(1);
            }

        } else if (i == R.id.ll_alarm_plan_week_2) {
            if (delegate instanceof PushTimeConfigViewDelegate) {
                ((PushTimeConfigViewDelegate) delegate).onClickWeek(2);
            }

        } else if (i == R.id.ll_alarm_plan_week_3) {
            if (delegate instanceof PushTimeConfigViewDelegate) {
                ((PushTimeConfigViewDelegate) delegate).onClickWeek(3);
            }

        } else if (i == R.id.ll_alarm_plan_week_4) {
            if (delegate instanceof PushTimeConfigViewDelegate) {
                ((PushTimeConfigViewDelegate) delegate).onClickWeek(4);
            }

        } else if (i == R.id.ll_alarm_plan_week_5) {
            if (delegate instanceof PushTimeConfigViewDelegate) {
                ((PushTimeConfigViewDelegate) delegate).onClickWeek(5);
            }

        } else if (i == R.id.ll_alarm_plan_week_6) {
            if (delegate instanceof PushTimeConfigViewDelegate) {
                ((PushTimeConfigViewDelegate) delegate).onClickWeek(6);
            }

        } else if (i == R.id.ll_alarm_plan_week_7) {
            if (delegate instanceof PushTimeConfigViewDelegate) {
                ((PushTimeConfigViewDelegate) delegate).onClickWeek(7);
            }

        } else if (i == R.id.ll_alarm_plan_delete_time) {
            // The dialog is shown before its title and listener are set, and the delete request is
            // sent only from the dialog's close callback, whose Dialog argument is not used.
            CommomDialog baseDialog = new CommomDialog(context, R.style.dialog);
            baseDialog.show();
            baseDialog.setTitle(getResources().getString(R.string.device_delete_dialog_message));
            baseDialog.setListener(new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (delegate instanceof PushTimeConfigViewDelegate) {
                        ((PushTimeConfigViewDelegate) delegate).deletePushTime();
                    }
                }
            });

        }
    }

    /**
     * Index follows the same 1 to 7 numbering that onClickWeek reports; any other value matches no
     * case and changes nothing. Null checks let it run safely before initViews.
     */
    public void setWeekSelect(int index, boolean flag) {
        switch (index) {
            case 1:
                if (ivSelect1 != null)
                    ivSelect1.setVisibility(flag ? VISIBLE : GONE);
                break;
            case 2:
                if (ivSelect2 != null)
                    ivSelect2.setVisibility(flag ? VISIBLE : GONE);
                break;
            case 3:
                if (ivSelect3 != null)
                    ivSelect3.setVisibility(flag ? VISIBLE : GONE);
                break;
            case 4:
                if (ivSelect4 != null)
                    ivSelect4.setVisibility(flag ? VISIBLE : GONE);
                break;
            case 5:
                if (ivSelect5 != null)
                    ivSelect5.setVisibility(flag ? VISIBLE : GONE);
                break;
            case 6:
                if (ivSelect6 != null)
                    ivSelect6.setVisibility(flag ? VISIBLE : GONE);
                break;
            case 7:
                if (ivSelect7 != null)
                    ivSelect7.setVisibility(flag ? VISIBLE : GONE);
                break;
        }
    }

    /**
     * Callback contract for the host: savePushTime receives only start and end strings that passed
     * the HH:mm and ordering checks.
     */
    public interface PushTimeConfigViewDelegate {
        void goBack();

        void deletePushTime();

        void savePushTime(String sTime, String eTime);

        void onClickWeek(int index);
    }

}
