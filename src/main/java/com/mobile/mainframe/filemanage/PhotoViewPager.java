package com.mobile.mainframe.filemanage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the file viewer; while locked (a picture is zoomed) it does not page, so drags move
 * the picture.
 */
public class PhotoViewPager extends ViewPager {

	private boolean isLocked;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !isLocked && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !isLocked && super.onTouchEvent(ev);
	}
}
