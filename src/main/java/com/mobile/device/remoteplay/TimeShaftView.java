/*
 * Draws a horizontal time ruler centred on curTime: recorded spans as bars in the lower half,
 * ticks with HH:mm labels on local clock boundaries, and a red centre line. msToX maps any time to
 * an x position from curTime, the width and scaleUnit. onTouchEvent moves curTime the opposite way
 * to the finger. refreshTimeShaft turns the files' start and stop strings into millisecond pairs,
 * and updatePlayTime follows the player except during a drag.
 */
package com.mobile.device.remoteplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.common.vo.HardPlayFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Time shaft of a playback: the play time sits under the centre line, recorded spans are drawn as
 * bars, and the view's width covers scaleUnit seconds. While open, dragging moves the time; the
 * delegate hears every move and the release.
 */
public class TimeShaftView extends View {

	/**
	 * Tick steps in seconds, tried in order; onDraw takes the first one that gives at most six
	 * steps across the width.
	 */
	private static final int[] TICK_SECONDS = {60, 300, 600, 1800, 3600, 7200, 10800, 21600};
	private int scaleUnit = 8640;
	private Calendar curTime = Calendar.getInstance();
	/**
	 * Each entry is {start, stop} in epoch milliseconds.
	 */
	private List<long[]> spans = new ArrayList<long[]>();
	private boolean isOpen = true;
	/**
	 * True from touch down until up or cancel. While set, updatePlayTime does nothing, so the
	 * player poll cannot pull the ruler away from under the finger.
	 */
	private boolean isMoving;
	private float lastX;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint spanPaint = new Paint();
	private Paint centerPaint = new Paint();
	private TimeShaftViewDelegate delegate;

	public TimeShaftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		linePaint.setColor(Color.GRAY);
		spanPaint.setColor(0xFF3A8FE6);
		centerPaint.setColor(Color.RED);
		centerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setDelegate(TimeShaftViewDelegate delegate) {
		this.delegate = delegate;
	}

	public void setTextPaintColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * @param scaleUnit seconds shown across the whole width
	 */
	public void setScaleUnit(int scaleUnit) {
		this.scaleUnit = scaleUnit;
		invalidate();
	}

	/**
	 * Ignored while the user drags the shaft.
	 */
	public void updatePlayTime(Calendar calendar) {
		if (calendar == null || isMoving) {
			return;
		}
		// Cloned, so later changes to the caller's Calendar do not move the ruler.
		curTime = (Calendar) calendar.clone();
		invalidate();
	}

	/**
	 * Replaces the recorded spans; null files clear them, a null time keeps the current one.
	 */
	public void refreshTimeShaft(List<HardPlayFile> files, Calendar calendar) {
		// A new list on every call, so spans from earlier files never mix in.
		spans = new ArrayList<long[]>();
		if (files != null) {
			for (HardPlayFile file : files) {
				spans.add(new long[]{toMillis(file.m_strStartDate, file.m_strStartTime),
						toMillis(file.m_strStopDate, file.m_strStopTime)});
			}
		}
		if (calendar != null) {
			curTime = (Calendar) calendar.clone();
		}
		invalidate();
	}

	public Calendar getCurTimeShaftTime() {
		// Returns a copy, so changing it does not move the ruler.
		return (Calendar) curTime.clone();
	}

	/**
	 * Reads dates such as "2017-3-5" and times such as "9:5:3" or "09:05:03:120".
	 */
	private static long toMillis(String date, String time) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes every field, including milliseconds, so the result is exactly the parsed
		// second.
		calendar.clear();
		int[] d = numbers(date, 3);
		int[] t = numbers(time, 3);
		// Calendar months start at 0, so month 3 is passed as 2; any missing number stays 0.
		calendar.set(d[0], d[1] - 1, d[2], t[0], t[1], t[2]);
		return calendar.getTimeInMillis();
	}

	private static int[] numbers(String text, int count) {
		int[] values = new int[count];
		if (text != null) {
			// Splits on runs of non-digits: "09:05:03:120" gives 9, 5, 3, 120, and only the first
			// count values are kept. A leading non-digit makes an empty first part, which stays 0.
			String[] parts = text.trim().split("[^0-9]+");
			for (int i = 0; i < count && i < parts.length; i++) {
				if (parts[i].length() > 0) {
					values[i] = Integer.parseInt(parts[i]);
				}
			}
		}
		return values;
	}

	private float msToX(long ms) {
		// Example: width 1080 and scaleUnit 3600 give 0.0003 px/ms, so a span starting 30 minutes
		// before curTime lands at 540 − 540 = 0.
		float pxPerMs = getWidth() / (scaleUnit * 1000f);
		return getWidth() / 2f + (ms - curTime.getTimeInMillis()) * pxPerMs;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Skips drawing before layout and while scaleUnit is not positive.
		if (width == 0 || scaleUnit <= 0) {
			return;
		}
		for (long[] span : spans) {
			canvas.drawRect(msToX(span[0]), height / 2f, msToX(span[1]), height, spanPaint);
		}
		// Integer division picks the tick. With 3600: 3600/60 = 60, 3600/300 = 12, 3600/600 = 6,
		// so ticks are 600 s. With 8640 the tick is 1800 s. The last entry is used when no step
		// gives six or fewer.
		int tick = TICK_SECONDS[TICK_SECONDS.length - 1];
		for (int seconds : TICK_SECONDS) {
			if (scaleUnit / seconds <= 6) {
				tick = seconds;
				break;
			}
		}
		long tickMs = tick * 1000L;
		long center = curTime.getTimeInMillis();
		long halfSpan = scaleUnit * 500L;
		long offset = curTime.get(Calendar.ZONE_OFFSET) + curTime.get(Calendar.DST_OFFSET);
		// The offset shifts the left edge into local time, floors it to a tick, then shifts it
		// back. At UTC+1 with ten-minute ticks, an edge at 09:07 local starts the ticks at 09:00
		// local.
		long first = ((center - halfSpan + offset) / tickMs) * tickMs - offset;
		Calendar label = Calendar.getInstance();
		// The loop runs one tick past the right edge, so the ticks reach beyond the visible width.
		for (long ms = first; ms <= center + halfSpan + tickMs; ms += tickMs) {
			float x = msToX(ms);
			canvas.drawLine(x, height / 2f, x, height, linePaint);
			label.setTimeInMillis(ms);
			String text = String.format("%02d:%02d", label.get(Calendar.HOUR_OF_DAY), label.get(Calendar.MINUTE));
			canvas.drawText(text, x - textPaint.measureText(text) / 2, height / 2f - 4, textPaint);
		}
		canvas.drawLine(width / 2f, 0, width / 2f, height, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while closed or before layout lets the touch go to other views.
		if (!isOpen || getWidth() == 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMoving = true;
				lastX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging right makes the delta negative, moving to an earlier time: width 1080
				// and scaleUnit 3600 turn 108 px to the right into −360,000 ms, six minutes back.
				long deltaMs = (long) ((lastX - event.getX()) * scaleUnit * 1000f / getWidth());
				lastX = event.getX();
				curTime.setTimeInMillis(curTime.getTimeInMillis() + deltaMs);
				invalidate();
				if (delegate != null) {
					delegate.onMoveTimeShaftChange(getCurTimeShaftTime());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isMoving = false;
				if (delegate != null) {
					// Sent on cancel as well as on release, so the controller replays from the
					// ruler time either way.
					delegate.onMoveTimeShaftChangeUp(getCurTimeShaftTime());
				}
				break;
			default:
				break;
		}
		// Returning true keeps the gesture's later move and up events coming to this view.
		return true;
	}

	public interface TimeShaftViewDelegate {
		void onMoveTimeShaftChangeUp(Calendar calendar);

		void onMoveTimeShaftChange(Calendar calendar);
	}
}
