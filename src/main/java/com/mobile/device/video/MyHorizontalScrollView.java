/*
 * Passes each scroll change on to an optional delegate, after the base view has handled it. The
 * view itself is included in the call, so one delegate can serve several scroll views.
 */
package com.mobile.device.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scrolling to a delegate.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface MyHorizontalScrollDelegate {
        void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private MyHorizontalScrollDelegate delegate;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyHorizontalScrollView(MyHorizontalScrollDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (delegate != null) {
            // x and oldx are the new and previous horizontal scroll offsets in pixels.
            delegate.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
