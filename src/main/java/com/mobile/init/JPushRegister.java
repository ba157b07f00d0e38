/*
 * Passes a set of tags for the given context to the JPush push service.
 */
package com.mobile.init;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

public class JPushRegister {

	/**
	 * 以设备的产品ID作为极光推送的标签
	 */
	public void setJPushHostsTags(Context context, Set<String> tags) {
		JPushInterface.setTags(context, tags);
	}
}
