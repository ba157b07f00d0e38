/*
 * List adapter that turns each PushTime into a row showing its start and end times and a label for
 * its days. Rows are recycled through a ViewHolder stored as the view tag. The day labels come
 * from showWeekStr, which maps the codes 1 to 7 onto string resources for Monday through Sunday.
 */
package com.mobile.mainframe.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.TextUtil;
import com.mobile.mainframe.setting.bean.PushTime;

import java.util.List;

/**
 * 推送消息时间
 */

public class PushPlanTimeListAdapter extends BaseAdapter {
    private Context context;
    private List<PushTime> pushTimes;

    @Override
    public Object getItem(int arg0) {
        return pushTimes.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position itself serves as the row id, so ids shift when the list changes.
        return arg0;
    }

    public PushPlanTimeListAdapter(Context context, List<PushTime> pushTimes) {
        super();
        this.context = context;
        this.pushTimes = pushTimes;
    }

    public List<PushTime> getPushTimes() {
        return pushTimes;
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged for the rows
     * to be redrawn.
     */
    public void setPushTimes(List<PushTime> pushTimes) {
        this.pushTimes = pushTimes;
    }

    @Override
    public int getCount() {
        return pushTimes.size();
    }

    @Override
    public View getView(final int index, View view, ViewGroup arg2) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so the view lookups happen
        // once per inflated row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_alarm_plan_time, null);
            holder = new ViewHolder();
            holder.time = (TextView) view.findViewById(R.id.tv_item_time);
            holder.week = (TextView) view.findViewById(R.id.tv_item_week);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // For times 08:00 and 18:00 the row reads 08:00-18:00.
        holder.time.setText(pushTimes.get(index).getsStartTime() + "-"
                + pushTimes.get(index).getsEndTime());
        String week = "";
        // An empty day string, as judged by TextUtil.isEmpty, leaves week as "", which also
        // overwrites text left on a recycled row.
        if (!TextUtil.isEmpty(pushTimes.get(index).getsDay())) {
            String day[] = pushTimes.get(index).getsDay().split(",");
            // Exactly seven codes show the every-day string; otherwise, for example, "1,3,5"
            // becomes the Monday, Wednesday and Friday labels joined by commas.
            if (day.length != 7) {
                for (int i = 0; i < day.length; i++) {
                    // No comma follows the last label; a code outside 1 to 7 gives an empty label
                    // but keeps its separator.
                    if (i == (day.length - 1)) {
                        week = week + showWeekStr(day[i]);
                    } else {
                        week = week + showWeekStr(day[i]) + ",";
                    }
                }
            } else {
                week = context.getString(R.string.alarm_message_time_everyday);
            }
        }
        holder.week.setText(week);

        return view;
    }

    /**
     * Matches the exact strings "1" to "7", so a padded value such as " 2" gets no label.
     */
    public String showWeekStr(String day) {
        String showDay = "";
        if (TextUtil.isEmpty(day)) {
            return "";
        }
        if (TextUtils.equals(day, "1")) {
            showDay = context.getString(R.string.alarm_plan_time_monday);
        } else if (TextUtils.equals(day, "2")) {
            showDay = context.getString(R.string.alarm_plan_time_tuesday);
        } else if (TextUtils.equals(day, "3")) {
            showDay = context.getString(R.string.alarm_plan_time_wednesday);
        } else if (TextUtils.equals(day, "4")) {
            showDay = context.getString(R.string.alarm_plan_time_thursday);
        } else if (TextUtils.equals(day, "5")) {
            showDay = context.getString(R.string.alarm_plan_time_friday);
        } else if (TextUtils.equals(day, "6")) {
            showDay = context.getString(R.string.alarm_plan_time_saturday);
        } else if (TextUtils.equals(day, "7")) {
            showDay = context.getString(R.string.alarm_plan_time_sunday);
        }
        return showDay;
    }

    static class ViewHolder {
        TextView time;// 时间
        TextView week;// 星期
    }
}
