/*
 * Draws a 3 x 3 grid centred in the view. Dot indexes run from 0 to 8, and each dot is a cell
 * across. Touch events add the dots that are passed to path. Release turns path into the password
 * for the callback and locks input until resetView. onDraw paints the dots, the links between them
 * and a trailing line to the finger.
 */
package com.mobile.mainframe.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3 x 3 gesture pad. The finger joins dots; on release the pattern is reported as the digits of
 * the dots in order (1 to 9, row by row), e.g. "1235".
 */
public class LockView extends View {

	private List<Integer> path = new ArrayList<Integer>();
	/**
	 * -1 means no finger is down, so onDraw draws no trailing line.
	 */
	private float touchX = -1;
	private float touchY = -1;
	private boolean isError;
	/**
	 * Once set, every touch is swallowed until resetView clears the pattern.
	 */
	private boolean isFinished;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CallBack callBack;

	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/** Shows the drawn pattern in red until resetView. */
	public void setError() {
		isError = true;
		invalidate();
	}

	public void resetView() {
		path.clear();
		isError = false;
		isFinished = false;
		touchX = touchY = -1;
		invalidate();
	}

	private float cell() {
		// Side of one cell: a third of the shorter side, so the grid is always square.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int dot) {
		// Example: width 900 and height 1200 give a cell of 300. Dot 4 is in column 1, so x = 0 +
		// 1.5 * 300 = 450 and y = (1200 - 900) / 2 + 1.5 * 300 = 600.
		return (getWidth() - 3 * cell()) / 2 + (dot % 3 + 0.5f) * cell();
	}

	private float centerY(int dot) {
		return (getHeight() - 3 * cell()) / 2 + (dot / 3 + 0.5f) * cell();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isFinished) {
			return true;
		}
		touchX = event.getX();
		touchY = event.getY();
		for (int dot = 0; dot < 9; dot++) {
			// A dot counts when the touch is within a third of a cell of its centre. Centres are a
			// full cell apart, so one point can hit at most one dot, and a dot joins the path only
			// once.
			if (!path.contains(dot) && Math.hypot(touchX - centerX(dot), touchY - centerY(dot)) < cell() / 3) {
				path.add(dot);
			}
		}
		// A release before any dot is hit leaves the view unfinished, so drawing can start again.
		if (event.getAction() == MotionEvent.ACTION_UP && !path.isEmpty()) {
			isFinished = true;
			touchX = touchY = -1;
			StringBuilder password = new StringBuilder();
			for (int dot : path) {
				// Index 0 to 8 becomes digit 1 to 9; e.g. path [0, 1, 2, 4] gives "1235".
				password.append(dot + 1);
			}
			if (callBack != null) {
				callBack.onFinish(password.toString());
			}
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = isError ? Color.RED : Color.rgb(0x1E, 0x90, 0xFF);
		paint.setStrokeWidth(cell() / 20);
		for (int dot = 0; dot < 9; dot++) {
			paint.setColor(path.contains(dot) ? color : Color.GRAY);
			paint.setStyle(path.contains(dot) ? Paint.Style.FILL : Paint.Style.STROKE);
			// Dots have a radius of a sixth of a cell, which is inside the hit radius of a third.
			canvas.drawCircle(centerX(dot), centerY(dot), cell() / 6, paint);
		}
		paint.setColor(color);
		for (int i = 1; i < path.size(); i++) {
			canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)), centerY(path.get(i)), paint);
		}
		// The trailing line shows only while a finger is down; release sets touchX to -1.
		if (!path.isEmpty() && touchX >= 0) {
			int last = path.get(path.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
	}

	public interface CallBack {
		void onFinish(String password);
	}
}
