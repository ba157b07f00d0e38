/*
 * onTouchEvent is the only writer of knobX, knobY, touching and lastDirection, and onDraw reads
 * them to place the knob, so each touch change ends in invalidate(). Direction reports come from
 * two places: a sector change during move handling, and the repeat runnable, which onTouchEvent
 * arms and disarms on the view's own message queue. The translucent ring is drawn once into a
 * cached bitmap sized to the view, and later frames reuse it until clearBitmap drops it.
 */
package com.mobile.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 摇杆: a ring with a knob that follows the finger inside it. The listener gets onStart on touch,
 * the direction of the knob among 8 sectors of 45 degrees (on a change, and again every 100 ms
 * while the finger holds it), and onFinish when the finger lifts.
 */
public class RockerView extends View {

    public enum CallBackMode {
        CALL_BACK_MODE_STATE_CHANGE
    }

    public enum DirectionMode {
        DIRECTION_8
    }

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN,
        DIRECTION_UP_LEFT, DIRECTION_UP_RIGHT, DIRECTION_DOWN_LEFT, DIRECTION_DOWN_RIGHT
    }

    public interface OnShakeListener {
        void onStart();

        void direction(Direction direction);

        void onFinish();
    }

    /**
     * Counter-clockwise from the right, one per 45 degree sector.
     */
    private static final Direction[] SECTORS = { Direction.DIRECTION_RIGHT, Direction.DIRECTION_UP_RIGHT,
            Direction.DIRECTION_UP, Direction.DIRECTION_UP_LEFT, Direction.DIRECTION_LEFT,
            Direction.DIRECTION_DOWN_LEFT, Direction.DIRECTION_DOWN, Direction.DIRECTION_DOWN_RIGHT };

    private CallBackMode callBackMode = CallBackMode.CALL_BACK_MODE_STATE_CHANGE;
    private DirectionMode directionMode = DirectionMode.DIRECTION_8;
    private OnShakeListener listener;
    /**
     * null means no direction has been reported in the current touch. It is reset on down and on
     * up.
     */
    private Direction lastDirection;
    private Bitmap areaBitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float knobX;
    private float knobY;
    private boolean touching;
    /**
     * Reposts itself every 100 ms; the chain stops once touching is false or lastDirection is
     * null.
     */
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (touching && lastDirection != null && listener != null) {
                listener.direction(lastDirection);
                postDelayed(this, 100);
            }
        }
    };

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBackMode(CallBackMode mode) {
        callBackMode = mode;
    }

    public void setOnShakeListener(DirectionMode mode, OnShakeListener listener) {
        directionMode = mode;
        this.listener = listener;
    }

    /**
     * 释放背景图; it is drawn again when the view is next shown.
     */
    public void clearBitmap() {
        if (areaBitmap != null) {
            areaBitmap.recycle();
            areaBitmap = null;
        }
    }

    private float areaRadius() {
        // Half the smaller side: a 300 by 200 view gives 100.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = areaRadius();
        // Before layout the size is 0, so nothing is drawn.
        if (r <= 0) {
            return;
        }
        if (areaBitmap == null) {
            // Sized to the view at the first draw after creation or clearBitmap.
            areaBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas area = new Canvas(areaBitmap);
            paint.setColor(0x55000000);
            area.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        }
        canvas.drawBitmap(areaBitmap, 0, 0, null);
        paint.setColor(Color.DKGRAY);
        float x = touching ? knobX : getWidth() / 2f;
        float y = touching ? knobY : getHeight() / 2f;
        // The knob's radius is a third of the ring's. The knob sits at the centre when the view is
        // not touched.
        canvas.drawCircle(x, y, r / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastDirection = null;
                if (listener != null) {
                    listener.onStart();
                }
                // fall through: the knob follows the first touch too
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - cx;
                float dy = event.getY() - cy;
                double distance = Math.sqrt(dx * dx + dy * dy);
                // The knob stays within two thirds of the radius. With r 150, max is 100, so a
                // touch 200 px right of centre is scaled to dx 100 with dy 0.
                float max = areaRadius() * 2 / 3;
                if (distance > max) {
                    dx = (float) (dx * max / distance);
                    dy = (float) (dy * max / distance);
                }
                knobX = cx + dx;
                knobY = cy + dy;
                // a touch near the centre gives no direction
                if (distance > areaRadius() / 3) {
                    // The unclamped distance decides the dead zone of r/3. dy is negated because
                    // screen y grows downward, so the angle runs counter-clockwise from the right
                    // as SECTORS does; atan2 gives -180 to 180, which is shifted to 0 to 360.
                    double angle = Math.toDegrees(Math.atan2(-dy, dx));
                    if (angle < 0) {
                        angle += 360;
                    }
                    // Adding 22.5 centres each sector on its direction: 100 degrees gives 2.72, so
                    // sector 2, UP; 350 degrees gives 8.27, so 8 % 8 = 0, RIGHT.
                    Direction direction = SECTORS[(int) ((angle + 22.5) / 45) % 8];
                    if (direction != lastDirection && listener != null) {
                        lastDirection = direction;
                        listener.direction(direction);
                        // Removing first keeps a single repeat chain; the first repeat comes 100
                        // ms after the change.
                        removeCallbacks(repeat);
                        postDelayed(repeat, 100);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Clearing the direction and removing repeat stops reports once onFinish is sent.
                lastDirection = null;
                removeCallbacks(repeat);
                if (listener != null) {
                    listener.onFinish();
                }
                invalidate();
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }
}
