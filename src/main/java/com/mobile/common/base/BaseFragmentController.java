/*
 * Base fragment screen that keeps a context, reads subclass bundle data before building its view,
 * and offers layout-param access plus full-window guide overlays. onCreateView runs getBundleData
 * and then onCreateViewFunc, so subclasses can rely on their bundle fields while creating the
 * view. Closing a guide page calls continueGuide, and the last page records the screen's class
 * name through MyPreferences so that activityIsGuided reports it later. Hooks such as onSliding,
 * toLand, toPort and changeOrientationSet do nothing here and are meant to be overridden.
 */
package com.mobile.common.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.MessageCallBackController;

/**
 * Base of the fragment screens shown in MainActivity's content pane.
 */
public abstract class BaseFragmentController extends Fragment implements BusinessController.MainNotifyListener,
		MessageCallBackController.MessageCallBackControllerListener {
	protected Context context;
	/**
	 * Built during field initialisation, before the fragment is attached, with this fragment as
	 * its listener.
	 */
	protected MessageCallBackController messageCallBack = new MessageCallBackController(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so addGuide and continueGuide have a Context; onCreateView sets it again from
		// getActivity.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		getBundleData();
		return onCreateViewFunc(inflater, container, savedInstanceState);
	}

	/**
	 * Called right after getBundleData; its return value becomes the fragment's view.
	 */
	protected abstract View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void getBundleData();

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {
	}

	/**
	 * 侧滑菜单滑动时调用
	 */
	public void onSliding() {
	}

	public void toLand() {
	}

	public void toPort() {
	}

	/**
	 * 允许自由旋转屏幕
	 */
	public void changeOrientationSet() {
	}

	public FrameLayout.LayoutParams getCurrentViewParams() {
		View view = getView();
		// Returns null before the view exists or when its layout params are not FrameLayout
		// params, so callers must check before changing margins.
		if (view == null || !(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return null;
		}
		return (FrameLayout.LayoutParams) view.getLayoutParams();
	}

	public void setCurrentViewPararms(FrameLayout.LayoutParams params) {
		// Does nothing before the view has been created.
		View view = getView();
		if (view != null) {
			view.setLayoutParams(params);
		}
	}

	/**
	 * Shows one guide page over the whole window: the image at (x, y) and the button below it.
	 * The button removes the page and calls continueGuide(isFinish).
	 */
	protected void addGuide(int imgId, int btnImgId, int x, int y, final boolean isFinish) {
		// The overlay is added to the window's decor view, so it covers the whole activity and not
		// just this fragment's area.
		final ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
		final FrameLayout guideLayout = new FrameLayout(context);
		// Alpha 0x99 over black dims the screen; being clickable, the overlay keeps touches from
		// reaching the views beneath it.
		guideLayout.setBackgroundColor(0x99000000);
		guideLayout.setClickable(true);

		ImageView img = new ImageView(context);
		img.setImageResource(imgId);
		FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imgParams.leftMargin = x;
		imgParams.topMargin = y;
		guideLayout.addView(img, imgParams);

		ImageView btn = new ImageView(context);
		btn.setImageResource(btnImgId);
		FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// 100 raw pixels, not scaled by screen density.
		btnParams.bottomMargin = 100;
		guideLayout.addView(btn, btnParams);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page removes itself before continueGuide runs, so a subclass that shows the
				// next page there adds it to a window free of the old one.
				decorView.removeView(guideLayout);
				continueGuide(isFinish);
			}
		});
		decorView.addView(guideLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Called when a guide page is closed. After the last page the screen counts as guided.
	 */
	public void continueGuide(boolean isFinish) {
		if (isFinish) {
			// The key is the runtime subclass name, so each screen type is recorded separately;
			// with isFinish false nothing is stored.
			MyPreferences.setIsGuided(context, getClass().getName());
		}
	}
}
