package com.mobile.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间选择对话框: one wheel for each shown field (year, month, day, hour, minute, second); OK
 * writes the chosen time, in the data format, into the TextView it was shown for.
 */
public class TimeSelectorByFileManager {

    public interface ResultHandler {
        /**
         * @param type the type given to show
         */
        void handle(String time, int type);
    }

    private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };

    private Context context;
    private ResultHandler resultHandler;
    private int startYear;
    private int endYear;
    private String dataFormat = "yyyy-MM-dd HH:mm";
    private boolean[] shown = { true, true, true, true, true, false };

    /**
     * startDate and endDate begin with the year ("1980-01-01 00:00"); they bound the year wheel.
     */
    public TimeSelectorByFileManager(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.resultHandler = resultHandler;
        startYear = Integer.parseInt(startDate.substring(0, 4));
        endYear = Integer.parseInt(endDate.substring(0, 4));
    }

    /**
     * 显示和返回的时间格式, e.g. "HH:mm"
     */
    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    /**
     * Which wheels are shown.
     */
    public void setDataFormat(boolean year, boolean month, boolean day, boolean hour, boolean minute, boolean second) {
        shown = new boolean[] { year, month, day, hour, minute, second };
    }

    /**
     * Starts from the time in textView (read with the data format), else from now.
     */
    public void show(final TextView textView, final int type) {
        final SimpleDateFormat format = new SimpleDateFormat(dataFormat);
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(textView.getText().toString()));
        } catch (ParseException e) {
            // empty or other text: now
        }
        int[] min = { startYear, 1, 1, 0, 0, 0 };
        int[] max = { endYear, 12, 31, 23, 59, 59 };
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (!shown[i]) {
                continue;
            }
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(min[i]);
            pickers[i].setMaxValue(max[i]);
            // Calendar.MONTH counts from 0
            int value = calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            pickers[i].setValue(Math.max(min[i], Math.min(value, max[i])));
            layout.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.setTime(calendar.getTime());
                        // the day goes last so that it is clamped to the chosen month
                        chosen.set(Calendar.DAY_OF_MONTH, 1);
                        for (int i = 0; i < FIELDS.length; i++) {
                            if (pickers[i] == null || FIELDS[i] == Calendar.DAY_OF_MONTH) {
                                continue;
                            }
                            chosen.set(FIELDS[i], pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
                        }
                        int day = pickers[2] != null ? pickers[2].getValue() : calendar.get(Calendar.DAY_OF_MONTH);
                        chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        String time = format.format(chosen.getTime());
                        textView.setText(time);
                        if (resultHandler != null) {
                            resultHandler.handle(time, type);
                        }
                    }
                })
                .show();
    }
}
