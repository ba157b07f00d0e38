package com.mobile.common.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mobile.init.InitApplication;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.MessageCallBackController;

import java.util.List;

/**
 * Base of the activity screens. onCreate creates messageCallBack, registers the activity with the
 * application, reads the bundle data and then calls onCreateFunc, which sets the content view.
 */
public abstract class BaseController extends FragmentActivity implements BusinessController.MainNotifyListener,
		MessageCallBackController.MessageCallBackControllerListener {
	protected MessageCallBackController messageCallBack;
	private RegeisterUnlockBridge bridge = new RegeisterUnlockBridge(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first, so the screen may start tasks with it from onCreateFunc on.
		messageCallBack = new MessageCallBackController(this);
		InitApplication.getInstance().addActivity(this);
		getBundleData();
		onCreateFunc(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bridge.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bridge.onPause();
	}

	@Override
	protected void onDestroy() {
		InitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	protected abstract void onCreateFunc(Bundle savedInstanceState);

	/**
	 * 获取传入的数据，在 onCreateFunc 之前调用
	 */
	protected abstract void getBundleData();

	/**
	 * 程序是否在前台运行
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		String packageName = getApplicationContext().getPackageName();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
