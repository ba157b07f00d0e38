package com.mobile.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the screen views built from XML. Once inflated (onFinishInflate, after the subclass's
 * own field initialisers have run) it calls setInflate, initViews and addListener in that order;
 * clicks go to onClickListener.
 */
public abstract class BaseView extends RelativeLayout implements View.OnClickListener {
	protected View view;
	protected Context context;
	protected Object delegate;

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setInflate();
		initViews();
		addListener();
	}

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		onClickListener(v);
	}

	protected abstract void setInflate();

	protected abstract void initViews();

	protected abstract void addListener();

	protected abstract void onClickListener(View v);

	public abstract void initData(Object... data);
}
