/*
 * A view that draws a progress ring whose sweep grows by one degree per frame, with a percentage
 * in the middle. Each onDraw raises i, draws the arc and schedules the next frame 555 ms later,
 * unless it is stopped. About 360 frames at 555 ms each take roughly 200 s. Once i passes 360 it
 * shows "100%" and sends an empty Message to the handler given through setHandeler.
 */
package com.mobile.common.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.common.macro.Enum.AppVersionType;

public class ProgressBarView extends View {

	/**
	 * Progress in degrees, running from 0 to 361. It is public, so outside code can read or set it
	 * directly.
	 */
	public int i = 0;
	private int STROKE_WIDTH = 8;
	private int FONT_SIZE = 30;
	private Handler handler;
	private boolean isStop = false;

	public ProgressBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHandeler(Handler handler) {
		this.handler = handler;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int viewHeight = canvas.getHeight();
		int viewWidth = canvas.getWidth();
		Paint paint = new Paint();
		// The arc rectangles are inset by STROKE_WIDTH on each side so the stroke stays inside the
		// view.
		if (i < 361) {

			// The colour comes from the build's app type, and any other type keeps the Paint's
			// default colour.
			int APP_TYPE = BuildConfig.app_version_type;
			if (APP_TYPE == AppVersionType.AppTypeEasyLive.getValue()) {
				paint.setARGB(225, 85, 210, 63);
			} else if (APP_TYPE == AppVersionType.AppTypeMobileLive.getValue()) {
				paint.setARGB(225, 27, 108, 181);
			}

			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(STROKE_WIDTH);
			paint.setAntiAlias(true);

			i++;

			// 圆环
			canvas.drawArc(new RectF(STROKE_WIDTH, STROKE_WIDTH, viewWidth - STROKE_WIDTH, viewHeight - STROKE_WIDTH), -90, i, false, paint);
			// From 270 on, a second arc from 180 with a sweep of i - 269 overlaps the end of the
			// main arc. For example, i = 300 draws 31 degrees from 180.
			if (i >= 270) {
				canvas.drawArc(new RectF(STROKE_WIDTH, STROKE_WIDTH, viewWidth - STROKE_WIDTH, viewHeight - STROKE_WIDTH), 180, i - 269, false, paint);
			}

			if (APP_TYPE == AppVersionType.AppTypeEasyLive.getValue()) {
				paint.setARGB(100, 85, 210, 63);
			} else if (APP_TYPE == AppVersionType.AppTypeMobileLive.getValue()) {
				paint.setARGB(100, 27, 108, 181);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(STROKE_WIDTH);
			paint.setAntiAlias(true);

			// The full translucent track (alpha 100) is drawn last, over the coloured arcs.
			canvas.drawArc(new RectF(STROKE_WIDTH, STROKE_WIDTH, viewWidth - STROKE_WIDTH, viewHeight - STROKE_WIDTH), 0, 360, false, paint);
		}

		paint.reset();
		paint.setTextSize(FONT_SIZE);
		String number = "";
		if (i <= 360) {
			// For example, i = 180 gives round(0.5 * 100) = 50, so the text is "50%".
			number = Math.round(((double) i / 360) * 100) + "%";
			// x centres the text by taking each character as half of FONT_SIZE wide, and y puts
			// the baseline slightly below the vertical centre.
			canvas.drawText(number, (viewWidth - number.length() * FONT_SIZE / 2) / 2, (FONT_SIZE / 2 + viewHeight) / 2, paint);
			if (!isStop) {
				// the next degree is drawn 555 ms later, without holding the main thread
				postInvalidateDelayed(555);
			} else {
				// Cancels this frame's increment and schedules nothing, so any later redraw shows
				// the same value.
				i--;
			}

		} else {
			number = "100%";
			// Requires setHandeler to have been called. The message is sent on every draw once i
			// is above 360.
			handler.sendMessage(new Message());
			canvas.drawText(number, (viewWidth - number.length() * FONT_SIZE / 2) / 2, (FONT_SIZE / 2 + viewHeight) / 2, paint);
		}
	}

	// 重新开始
	public void restart() {
		// postInvalidate works from any thread and starts the 555 ms chain again from 0%.
		i = 0;
		isStop = false;
		postInvalidate();
	}

	/**
	 * Takes effect on the next onDraw. Clearing it does not resume drawing by itself, because no
	 * frame is scheduled while stopped, so something must invalidate the view.
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
}
