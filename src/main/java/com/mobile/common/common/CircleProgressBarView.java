package com.mobile.common.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.EasyLive.R;

/**
 * Loading ring laid over a screen while a request runs. Hidden until showProgressBar; while shown
 * it takes the touches so the screen below cannot be used.
 */
public class CircleProgressBarView extends LinearLayout {

	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.progressbar, this);
		setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void showProgressBar() {
		setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		setVisibility(View.GONE);
	}
}
