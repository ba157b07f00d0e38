/*
 * Subclass of WheelView that adds only a constructor taking layout attributes, plus a listener
 * interface that reports when scrolling of this wheel type starts and finishes.
 */
package com.mobile.common.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期滚轮
 */
public class DatePickWheelViewUtil extends WheelView {

    public DatePickWheelViewUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 滚动开始/结束的监听
     */
    public interface OnWheelScrollListener {
        void onScrollingStarted(DatePickWheelViewUtil wheel);

        void onScrollingFinished(DatePickWheelViewUtil wheel);
    }
}
