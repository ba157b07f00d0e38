/*
 * Custom-view form of the file browser screen: it inflates the same layout as
 * MfrmShowImageController and attaches an ImageViewPagerAdapter to its PhotoViewPager, but loads
 * no data and registers no listeners. The adapter is built from the host activity's fragment
 * manager, so setActivity must be called before initViews runs.
 */
package com.mobile.mainframe.filemanage;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.vo.RecodeFile;

import java.util.ArrayList;
import java.util.List;

public class MfrmShowImageView extends BaseView {
	public interface MfrmShowImageViewDelegate {

	}

	public MfrmShowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ImageViewPagerAdapter pagerAdapter;
	private PhotoViewPager viewPager;
	private List<RecodeFile> list = new ArrayList<RecodeFile>();
	/**
	 * Host activity that supplies the fragment manager and the window for fullscreen changes.
	 */
	private FragmentActivity activity;

	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_filemanage_showimageview, this);
	}

	@Override
	public void initData(Object... params) {
	}

	@Override
	protected void initViews() {
		viewPager = (PhotoViewPager) findViewById(R.id.pager_activity_filedetails);
		pagerAdapter = new ImageViewPagerAdapter(
				activity.getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}
	/**
	 * 切换全屏
	 */
	private void toggleFullscreen(boolean enabled) {
		// Sets or clears FLAG_FULLSCREEN on the window's current attributes and writes them back,
		// leaving the other flags unchanged.
		final WindowManager.LayoutParams attrs = activity.getWindow()
				.getAttributes();
		if (enabled) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

		}
		activity.getWindow().setAttributes(attrs);

	}

	@Override
	protected void addListener() {

	}

	@Override
	protected void onClickListener(View v) {

	}

}
