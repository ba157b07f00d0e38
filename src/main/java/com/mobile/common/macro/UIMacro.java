package com.mobile.common.macro;

public class UIMacro {
	// 侧滑菜单是否拦截触摸事件
	public static boolean IS_INTERCEPT_TOUCH = true;
	// 是否首次进入（下载新版本后置为 true）
	public static boolean IS_FIRST_ENTER = true;
	// 当前网络类型（NetUtils.getAPNType：0 无网络，1 移动网络，2 wifi），-1 为未知
	public static int PHONE_NET_STATE = -1;
	// 对讲模式 0 或 1
	public static int TALK_MODEL = 1;
	// 最大分屏数
	public static final int MAX_VIDEO_SCREEN_NUM = 16;
	// 手势密码状态
	public static final String HAS_PASSWORD = "has_password";
	public static final String NO_PASSWORD = "no_password";
	// 管理员用户名
	public static final String Username = "admin";
}
