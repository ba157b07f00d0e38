/*
 * Slides the menu pane only for touches outside protected areas of the content screen, by
 * overriding the parent's intercept decision. On its first touch it caches bar, video and timeline
 * heights from the activity given through setActivity. Touches that must not move the pane are
 * passed to the parent as a cancelled copy instead of the real event. Landscape allows sliding
 * only when the pane is already open; portrait blocks touches over video, the remote-playback
 * timeline, or the public manager screen, and otherwise follows UIMacro.IS_INTERCEPT_TOUCH.
 */
package com.mobile.mainframe.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mobile.common.macro.UIMacro;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.ScreenUtils;
import com.mobile.device.remoteplay.MfrmRemotePlayController;
import com.mobile.device.share.MfrmPublicManagerController;
import com.mobile.device.video.MfrmVideoPlayController;

/**
 * 
 * 滑动菜单的容器类；主要覆写父类的onInterceptTouchEvent方法；
 *
 */
public class SlidingPaneFramework  extends SlidingPaneLayout{

	
	private Activity activity;
	
	/**状态栏高度*/
	private int statusBar;
	/**主标题栏的高度*/
	private int titleBar;
	/**主屏幕竖屏下的高度*/
	private int screenHeight;
	/**远程回放下主屏幕竖屏的高度*/
	private int remoteScreenHeight;
	/**时间轴的高度*/
	private int timeShaftHeight;
	/**远程回放的底部工具栏的高度*/
	private int bottomHeight;
	/**视频播放TabView的中间菜单栏的高度*/
	private int middleMenuHeight;
	
	/**
	 * Set after the first intercept call; the cached heights are never recomputed, even when the
	 * screen turns later.
	 */
	private boolean isDipos = false;

	public SlidingPaneFramework(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SlidingPaneFramework(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public SlidingPaneFramework(Context context){
		super(context);
	}
	
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	
	/*
	 * 首次调用时获取各种顶部栏、主屏幕，时间刻度等的高度间隔
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		// Uses activity, so setActivity must be called before the first touch reaches this view.
		if(!isDipos){
			statusBar = ScreenUtils.getStatusHeight(activity);
			titleBar = DensityUtil.dip2px(activity, 50);
			// The video area is taken as 4:3 of the screen width, e.g. a 1080 px wide screen gives
			// 810 px.
			screenHeight = ScreenUtils.getScreenWidth(activity) * 3/4;
			remoteScreenHeight = ScreenUtils.getScreenHeight(activity);
			bottomHeight = DensityUtil.dip2px(activity, 60);
			timeShaftHeight = DensityUtil.dip2px(activity, 100);
			middleMenuHeight = MfrmVideoPlayController.getInstance().getMiddleMenuView();
			isDipos = true;
		}
		
		boolean ret_onInterceptTouchEvent = true;
		
		MotionEvent newEvent = MotionEvent.obtain(event);
		// Giving the parent a cancelled copy makes SlidingPaneLayout drop any drag it is tracking
		// and not intercept, so the child keeps the gesture and the pane stays put.
		newEvent.setAction(MotionEvent.ACTION_CANCEL);
		
		try{
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				// In landscape the real event goes through only when the pane is already open, so
				// it can be closed but not opened.
				if (isOpen()) {
					ret_onInterceptTouchEvent = super.onInterceptTouchEvent(event);
				} else {
					ret_onInterceptTouchEvent = super.onInterceptTouchEvent(newEvent);
				}

			}else if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR){
				// With a sensor orientation, a display wider than it is tall is treated like
				// landscape; otherwise the portrait rules below apply.
				if(activity.getWindow().getWindowManager().getDefaultDisplay().getWidth() > activity.getWindow().getWindowManager().getDefaultDisplay().getHeight()){
					if (isOpen()) {
						ret_onInterceptTouchEvent = super.onInterceptTouchEvent(event);
					} else {
						ret_onInterceptTouchEvent = super.onInterceptTouchEvent(newEvent);
					}
				}else{
					if (touchInVideoScreen(event.getY()) || touchInTimeShaft(event.getY())||touchInPublicManagerView()) {
						ret_onInterceptTouchEvent = super.onInterceptTouchEvent(newEvent);
					}else{
						if(UIMacro.IS_INTERCEPT_TOUCH)
							ret_onInterceptTouchEvent = super.onInterceptTouchEvent(event);
						else
							ret_onInterceptTouchEvent = super.onInterceptTouchEvent(newEvent);
					}
				}
				
			}
			else {
				if (touchInVideoScreen(event.getY()) || touchInTimeShaft(event.getY())||touchInPublicManagerView()) {
					ret_onInterceptTouchEvent = super.onInterceptTouchEvent(newEvent);
				}else {
					if(UIMacro.IS_INTERCEPT_TOUCH) {
						ret_onInterceptTouchEvent = super.onInterceptTouchEvent(event);
					} else {
						ret_onInterceptTouchEvent = super.onInterceptTouchEvent(newEvent);
					}
				}
			}
		} catch(Exception e) {
			// Any exception in the checks makes this view intercept the touch.
			ret_onInterceptTouchEvent = true;
		}
		return ret_onInterceptTouchEvent;
	}
	
	/**
	 * 公共管理模块，菜单不拦截Touch事件
	 */
	private boolean touchInPublicManagerView(){
		// With no content fragment set, this check never blocks the pane.
		if(MainActivity.contentFragment == null){
			return false;
		}
		return MainActivity.contentFragment instanceof MfrmPublicManagerController;
	}
	
	/**触摸点是否位于视频画面区域或底部区域*/
	private boolean touchInVideoScreen(float currentTouchY) {
		boolean ret_touchInVideoScreen = false;
		// Only the video play and remote play screens, or no screen at all, have a protected video
		// area; for other fragments this returns false.
		if (MainActivity.contentFragment == null
				|| MainActivity.contentFragment instanceof MfrmVideoPlayController
				|| MainActivity.contentFragment instanceof MfrmRemotePlayController) {
			// With PTZ open in portrait, the protected top area also covers the middle menu
			// height.
			if(MfrmVideoPlayController.getInstance().getIsPTZOpen()&&ScreenUtils.getScreenWidth(getContext())<ScreenUtils.getScreenHeight(getContext()))
				{
				if (currentTouchY < statusBar + titleBar + screenHeight+ middleMenuHeight||
						(currentTouchY >ScreenUtils.getScreenHeight(getContext()) - DensityUtil.dip2px(getContext(), 71)))
				{
				ret_touchInVideoScreen = true;
				}
				else
					ret_touchInVideoScreen = false;
				}
			else
			{
			// Protects touches above the video's bottom edge or in the last 71 dp of the screen.
			// Example: status 72 px, title 150 px and video 810 px protect y < 1032.
			if((currentTouchY < statusBar + titleBar + screenHeight) || (currentTouchY > ScreenUtils.getScreenHeight(getContext())-DensityUtil.dip2px(getContext(), 71))) {
				ret_touchInVideoScreen = true;
			} else {
				ret_touchInVideoScreen = false;
			}
			}
		}
		return ret_touchInVideoScreen;
	}
	
	private boolean touchInTimeShaft(float currentTouchY) {
		boolean ret_touchInTimeShaft = false;
		// The timeline band exists only on the remote play screen or with no fragment set.
		if(MainActivity.contentFragment != null && !(MainActivity.contentFragment instanceof MfrmRemotePlayController)){
			ret_touchInTimeShaft = false;
		} else {
			// Open band just above the bottom toolbar. Example: height 1920 px, toolbar 180 px and
			// timeline 300 px protect 1440 < y < 1740.
			if(currentTouchY<remoteScreenHeight - bottomHeight 
					&& currentTouchY>remoteScreenHeight - bottomHeight - timeShaftHeight){
				ret_touchInTimeShaft = true;
			} else {
				ret_touchInTimeShaft = false;
			}
		}
		return ret_touchInTimeShaft;
	}
}
