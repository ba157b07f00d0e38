/*
 * A loading overlay for video play start. It inflates a layout that holds a spinning ProgressBar
 * and a text label, consumes every touch and starts hidden. showProgressBar and hideProgressBar
 * switch the root and both children between visible and gone together, and keep them non-clickable
 * and non-focusable. changeViewStyle resizes the spinner and the label for the split-screen count
 * read from MfrmVideoPlayController. handLerHide shows the root and schedules a hide three seconds
 * later. The other methods use fields that only the one-argument constructor sets.
 */
package com.mobile.common.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.DensityUtil;
import com.mobile.device.video.MfrmVideoPlayController;

public class CircleProgressBarViewByStartPlay extends LinearLayout {

	private Context context;
	/**
	 * Delay in milliseconds (3000, so 3 s) before the runnable posted by handLerHide hides the
	 * overlay.
	 */
	private static final int handLerHideTimer = 3000;// 自动隐藏超时
	private static final int VIDEOLADINGTIMER = 2 * 60 * 1000;

	// 属性定义
	private View view;

	private ProgressBar circle;
	private TextView loadTxt;
	private LinearLayout linearLayout;

	// 构造函数
	public CircleProgressBarViewByStartPlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	// 构造函数
	public CircleProgressBarViewByStartPlay(Context context) {
		super(context);
		this.context = context;
		// With this as root, inflate attaches the layout and returns this view itself, so the
		// findViewById calls below search the inflated children.
		view = LayoutInflater.from(context).inflate(R.layout.progressbar, this);
		//拦截手势
		view.setOnTouchListener(new MyTouch());
		circle = (ProgressBar) view.findViewById(R.id.progressBar);
		circle.setBackgroundResource(R.drawable.bga_refresh_loading01);
		loadTxt = (TextView) findViewById(R.id.loadTxt);
			
		linearLayout= (LinearLayout) findViewById(R.id.progressBar_ll);
		view.setClickable(false);
		circle.setClickable(false);
		loadTxt.setEnabled(false);
		
		// The overlay starts hidden until showProgressBar is called.
		view.setVisibility(View.GONE);
		circle.setVisibility(View.GONE);
		loadTxt.setVisibility(View.GONE);
		
		view.setFocusable(false);
		loadTxt.setFocusable(false);
		circle.setFocusable(false);
		linearLayout.setFocusable(false);
		
		// On API 23 and above (SDK_INT > 22) the spinner's indeterminate drawable becomes
		// frame_loading, while older versions keep the drawable from the layout.
		if(Build.VERSION.SDK_INT > 22) {
			Drawable drawable = context.getApplicationContext().getResources().getDrawable(R.drawable.frame_loading);
			circle.setIndeterminateDrawable(drawable);
		}
	}
	
	/**
	 * Returns true for every event, so touches that land on the overlay are consumed and do not
	 * reach the views beneath it.
	 */
	private class MyTouch implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			//拦截手势
			return true;
		}
		
	}
	
	/**
	 * The root, spinner and label become visible together, and the non-clickable and non-focusable
	 * flags are applied again on each call.
	 */
	public void showProgressBar() {

		if (view != null || circle != null) {
			view.setClickable(false);
			circle.setClickable(false);
			loadTxt.setClickable(false);
			view.setVisibility(View.VISIBLE);
			circle.setVisibility(View.VISIBLE);
			loadTxt.setVisibility(View.VISIBLE);
			view.setFocusable(false);
			loadTxt.setFocusable(false);
			circle.setFocusable(false);
			linearLayout.setFocusable(false);
		}
	}

	/**
	 * The reverse of showProgressBar: GONE removes all three views from layout as well as hiding
	 * them.
	 */
	public void hideProgressBar() {

		if (view != null || circle != null) {
			view.setClickable(false);
			circle.setClickable(false);
			loadTxt.setEnabled(false);
			view.setVisibility(View.GONE);
			circle.setVisibility(View.GONE);
			loadTxt.setVisibility(View.GONE);
			view.setFocusable(false);
			loadTxt.setFocusable(false);
			circle.setFocusable(false);
			linearLayout.setFocusable(false);
		}
	}

	/**
	 * Only the counts 1, 4, 9 and 16 have cases, so -1 or any other count leaves the sizes
	 * unchanged. For example, 9 gives 8sp text, a 45 by 20 label with a -4 left margin and a 35 by
	 * 35 spinner.
	 */
	public void changeViewStyle() {
		int iScreenNum = MfrmVideoPlayController.getInstance().getScreenNum();
		if (iScreenNum != -1 && iScreenNum <= 16) {
			switch (iScreenNum) {
			case 1:
				loadTxt.setTextSize(12);
				// The cast requires the label's parent to be a LinearLayout, so that its layout
				// params are LinearLayout.LayoutParams.
				LinearLayout.LayoutParams lpTxt = (LayoutParams) loadTxt.getLayoutParams();
				lpTxt.setMargins(DensityUtil.dip2px(context, -3), 0, 0, 0);
				lpTxt.width=DensityUtil.dip2px(context, 47);
				lpTxt.height=DensityUtil.dip2px(context, 20);
				loadTxt.setLayoutParams(lpTxt);
				
				ViewGroup.LayoutParams lp = circle.getLayoutParams();
				lp.width = DensityUtil.dip2px(context, 35);
				lp.height = DensityUtil.dip2px(context, 35);
				circle.setLayoutParams(lp);

				loadTxt.setFocusable(false);
				circle.setFocusable(false);
				linearLayout.setFocusable(false);
				break;
			case 4:
				loadTxt.setTextSize(12);
				LinearLayout.LayoutParams lpTxt2 = (LayoutParams) loadTxt.getLayoutParams();
				lpTxt2.setMargins(DensityUtil.dip2px(context, -3), 0, 0, 0);
				lpTxt2.width=DensityUtil.dip2px(context, 47);
				lpTxt2.height=DensityUtil.dip2px(context, 20);
				loadTxt.setLayoutParams(lpTxt2);
				
				ViewGroup.LayoutParams lp2 = circle.getLayoutParams();
				lp2.width = DensityUtil.dip2px(context, 35);
				lp2.height = DensityUtil.dip2px(context, 35);
				circle.setLayoutParams(lp2);

				loadTxt.setFocusable(false);
				circle.setFocusable(false);
				linearLayout.setFocusable(false);
				break;
			case 9:
				loadTxt.setTextSize(8);
				LinearLayout.LayoutParams lpTxt3 = (LayoutParams) loadTxt.getLayoutParams();
				lpTxt3.setMargins(DensityUtil.dip2px(context, -4), 0, 0, 0);
				lpTxt3.width=DensityUtil.dip2px(context, 45);
				lpTxt3.height=DensityUtil.dip2px(context, 20);
				loadTxt.setLayoutParams(lpTxt3);
				
				ViewGroup.LayoutParams lp3 = circle.getLayoutParams();
				lp3.width = DensityUtil.dip2px(context, 35);
				lp3.height = DensityUtil.dip2px(context, 35);
				circle.setLayoutParams(lp3);

				loadTxt.setFocusable(false);
				circle.setFocusable(false);
				linearLayout.setFocusable(false);
				break;
			// Sixteen tiles get the smallest sizes of all the cases: a 25 by 25 spinner, a 30 by
			// 10 label and a bottom margin of 15 on the label.
			case 16:
				ViewGroup.LayoutParams lp4 = circle.getLayoutParams();
				loadTxt.setTextSize(8);
				LinearLayout.LayoutParams lpTxt4 = (LayoutParams) loadTxt.getLayoutParams();
				lpTxt4.setMargins(DensityUtil.dip2px(context, -2), 0, 0, DensityUtil.dip2px(context, 15));
				lpTxt4.width=DensityUtil.dip2px(context, 30);
				lpTxt4.height=DensityUtil.dip2px(context, 10);
				loadTxt.setLayoutParams(lpTxt4);
				lp4.width = DensityUtil.dip2px(context, 25);
				lp4.height = DensityUtil.dip2px(context, 25);
				circle.setLayoutParams(lp4);

				loadTxt.setFocusable(false);
				circle.setFocusable(false);
				linearLayout.setFocusable(false);
				break;

			default:
				break;
			}
		}
	}

	public void hideTextView() {
	}

	/**
	 * 3秒自动隐藏
	 */
	public void handLerHide() {
		// Only the root is made visible here, and the spinner and label keep their current
		// visibility until hideProgressBar runs.
		view.setVisibility(View.VISIBLE);
		// new Handler() binds to the calling thread's Looper, so the caller needs one, such as the
		// main thread. Each call schedules its own hide, and none are cancelled.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				hideProgressBar();
			}
		}, handLerHideTimer);
	}
}
