/*
 * Tells one listener when the content hits an edge. After each scroll change, an offset of zero
 * calls onScrolledToTop; otherwise, an offset whose visible height reaches the child's height
 * calls onScrolledToBottom.
 */
package com.mobile.mainframe.notify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when the content reaches the top or the bottom.
 */
public class SmartScrollView extends ScrollView {

	private ISmartScrollChangedListener listener;

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener or no child there is nothing to report or measure.
		if (listener == null || getChildCount() == 0) {
			return;
		}
		if (t == 0) {
			listener.onScrolledToTop();
		} else if (t + getHeight() >= getChildAt(0).getHeight()) {
			listener.onScrolledToBottom();
		}
	}

	public interface ISmartScrollChangedListener {
		void onScrolledToBottom();

		void onScrolledToTop();
	}
}
