/*
 * The scroll position is currentItem, the item in the centre band, plus offset, the pixels it is
 * dragged off centre, kept within half an item. onTouchEvent turns drag distance into whole steps
 * of currentItem and a leftover offset. onDraw lays items out from those two values. Lifting the
 * finger drops the offset so the current item snaps back to the band. The wheel ignores touch
 * until an adapter is set.
 */
package com.mobile.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器: shows the current item in the middle with two neighbours on each side; dragging up
 * or down moves the current item one step per item height.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private int itemHeight;
    private float offset;
    private float lastY;
    private Paint textPaint;
    private Paint linePaint;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Item height is 36 dp converted to pixels.
        itemHeight = DensityUtil.dip2px(context, 36);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dip2px(context, 16));
        linePaint = new Paint();
        linePaint.setColor(Color.LTGRAY);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Clamps the current index to the new adapter's range.
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's items is moved to the nearest end.
     */
    public void setCurrentItem(int index) {
        if (adapter != null) {
            // For example, with 10 items, 15 becomes 9 and -2 becomes 0; an empty adapter gives 0.
            // Without an adapter the index is stored as given.
            index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        }
        currentItem = index;
        offset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five item heights within the parent's spec.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // The two lines bound the centre band, one item height tall.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null) {
            return;
        }
        // ascent is negative, so subtracting this half-sum moves the baseline down and centres the
        // text on y.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        // Runs from -3 to 3: one item beyond the two visible on each side, so an item sliding in
        // during a drag is drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // For example, with itemHeight 100, centre 250 and offset 30, the item at i = -1 is
            // centred at 180.
            float y = centerY + i * itemHeight + offset - textOffset;
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // dragging down shows earlier items
                while (offset > itemHeight / 2f && currentItem > 0) {
                    // For example, with itemHeight 100, a drag of 130 px down moves one item back
                    // and leaves offset 30.
                    currentItem--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
                    currentItem++;
                    offset += itemHeight;
                }
                // At either end the loops cannot step further, so this limits the overshoot to
                // half an item.
                offset = Math.max(-itemHeight / 2f, Math.min(offset, itemHeight / 2f));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The current item snaps back to the centre band.
                offset = 0;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 文字数组适配器
     */
    public class ArrayWheelAdapter<T> {
        private T[] items;

        /**
         * As an inner class it is created through a wheel, as wheel.new
         * ArrayWheelAdapter<>(context, items); the array is kept, not copied.
         */
        public ArrayWheelAdapter(Context context, T[] items) {
            this.items = items;
        }

        public int getItemsCount() {
            return items.length;
        }

        public CharSequence getItemText(int index) {
            // String.valueOf turns a null element into the text "null".
            return String.valueOf(items[index]);
        }
    }
}
