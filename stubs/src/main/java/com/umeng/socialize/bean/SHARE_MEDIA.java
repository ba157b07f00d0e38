// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA: the platforms, each with the
// package of the app that receives its shares (MORE: the system chooser).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	FACEBOOK("com.facebook.katana"), TWITTER("com.twitter.android"), WEIXIN("com.tencent.mm"),
	WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"), SINA("com.sina.weibo"), MORE(null);

	private final String packageName;

	SHARE_MEDIA(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
}
