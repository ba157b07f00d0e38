package com.mobile.device.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the public square's pages. A page in a ViewPager is created before it is shown, so
 * lazyLoad is called each time the page becomes visible, with isVisible set.
 */
public abstract class PublicBaseFragment extends Fragment {

	protected Context context;
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		getBundleData();
		return onCreateViewFunc(inflater, container, savedInstanceState);
	}

	protected abstract View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void getBundleData();

	protected abstract void lazyLoad();
}
