/*
 * Shows a device's QR code on screen and shares the saved image through social apps. For P2P
 * hosts, checkNormalUser asks the device for its user list. MessageNotify looks for a user named
 * "normal" plus the last four characters of the device id, and calls addNormalUser when that user
 * is missing; after a successful add it queries the list again. The found user is encoded by
 * getP2PQRCode; other hosts are encoded at once by getDDNSQRCode. Both write the image to a file
 * whose path is kept in qrPtah, and onClickShare reads that path. The two request handles stay -1
 * while idle; each is stopped before it is reissued and again in onDestroy.
 */
package com.mobile.device.device.share;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.ConfigUserManagement;
import com.mobile.common.po.UserManagementParam;
import com.mobile.common.util.AESUtil;
import com.mobile.common.util.FileUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.MakeQrcode;
import com.mobile.common.util.RandomUtil;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MfrmQRCodeShareController extends BaseController implements
		MfrmQRCodeShareView.MfrmQRCodeShareDelegate {

	/**
	 * Device read from the intent; every QR payload, user name and logon lookup is derived from
	 * it.
	 */
	private Host host;
	private MfrmQRCodeShareView mfrmQRCodeShareView;
	/**
	 * Package and launcher activity that shareMsg targets with an explicit intent for the
	 * SHARE_MEDIA.QQ entry.
	 */
	private String strQQActivityName = "com.tencent.mobileqq.activity.JumpActivity";
	private String strQQPackageName = "com.tencent.mobileqq";
	private String intentOrder = Intent.ACTION_SEND;
	private String imgFormat = "image/png";
	private ProgressDialog dialog;
	/**
	 * Path of the saved QR image; onClickShare does nothing while it is null or empty.
	 */
	private String qrPtah;
	/**
	 * Order matters: onClickShare gets a 1-based index, so type 3 selects shareType[2] (WEIXIN),
	 * and type 7 selects the last entry, MORE.
	 */
	private SHARE_MEDIA[] shareType;
	/**
	 * Handle of the pending user-list request, or -1; MessageNotify compares the incoming fd with
	 * it to route the reply.
	 */
	private int getUserManged = -1;
	/**
	 * Nothing adds to this list here, so the array handed to the user-list query has length 0.
	 */
	private List<UserManagementParam> list = new ArrayList<UserManagementParam>();
	/**
	 * Handle of the pending add-user request, or -1; routed in MessageNotify the same way as
	 * getUserManged.
	 */
	private int setUserMangefd = -1;

	/**
	 * 初始化接口，获取intent传过来的参数
	 */
	@Override
	protected void getBundleData() {
		// The serialized Host is read under the key "Host".
		host = (Host) getIntent().getSerializableExtra("Host");
		if (null == host) {
			return;
		}
	}

	/**
	 * 创建activity时初始化，加载布局，绑定view，初始化界面上显示的数据
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_device_qrcode_share_controller);
		mfrmQRCodeShareView = (MfrmQRCodeShareView) findViewById(R.id.mfrm_qrcode_share_view);
		mfrmQRCodeShareView.setDelegate(this);
		dialog = new ProgressDialog(this);
		shareType = new SHARE_MEDIA[] { SHARE_MEDIA.FACEBOOK,
				SHARE_MEDIA.TWITTER, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA,
				SHARE_MEDIA.MORE };
		mfrmQRCodeShareView.showAbroadType();

		// A P2P host needs an asynchronous user lookup before a code can be built; any other
		// connection type is encoded right away.
		if (host.getiConnType() == ConnType.P2P.getValue()) {
			// 查询设备是否存在普通账号，如果存在设置显示出来，没有则调用addNormalUser()
			checkNormalUser();
		} else {
			qrPtah = getDDNSQRCode(host);
			if (qrPtah != null && !"".equals(qrPtah)) {
				mfrmQRCodeShareView.initData(qrPtah);
			}
		}

	}

	/**
	 * Requests the device user list asynchronously. The screen closes if the device is not logged
	 * on or the request cannot be created or started. Any earlier list request is stopped first,
	 * so only the newest handle can match a reply in MessageNotify.
	 */
	private void checkNormalUser() {
		if (!LogonController.getInstance().getLogonStatus(host.getStrId())) {
			T.showShort(this, R.string.device_notonline);
			this.finish();
			return;
		}

		if (getUserManged != -1) {
			BusinessController.getInstance().stopTask(getUserManged);
			getUserManged = -1;
		}

		UserManagementParam[] userManagementParamArray = new UserManagementParam[list
				.size()];
		ConfigUserManagement configUserManagement = new ConfigUserManagement(3,
				userManagementParamArray);
		// Runs against the device's logon fd; the reply comes back through MessageNotify carrying
		// the handle returned here.
		getUserManged = BusinessController.getInstance().sdkGetConfigEx(
				LogonController.getInstance().getLogonFd(host.getStrId()), 0,
				SDKMacro.GET_USER_LIST, configUserManagement, messageCallBack);
		if (getUserManged == -1) {
			T.showShort(this, this.getResources().getString(
					R.string.remote_setting_get_param_failed));
			this.finish();
			return;
		} else {
			// A created task does nothing until it is started; a nonzero return counts as failure.
			int ret = BusinessController.getInstance().startTask(getUserManged);
			if (ret != 0) {
				L.e("!startTask");
				T.showShort(this, this.getResources().getString(
						R.string.remote_setting_get_param_failed));
				this.finish();
			} else {
				// The progress bar stays visible until MessageNotify handles the reply.
				mfrmQRCodeShareView.getProgress().showProgressBar();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking must be paired: onPageStart here, onPageEnd in onPause.
		MobclickAgent.onPageStart("设备分享");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设备分享");
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds the P2P payload: address is the AES-encrypted product id, and caption is the share
	 * prefix string followed by the last four id characters (id "AB123456" gives "3456"). Only the
	 * username is added, not the password, along with fromShare=1. If anything throws, including
	 * substring on an id shorter than four characters, both locals may stay null and are still
	 * passed to generateQRCode and savePicpath.
	 */
	private String getP2PQRCode(Host host, UserManagementParam param) {
		String qrcode = null;
		String qrcode_path = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			String code = AESUtil.encrypt(host.getStrProductId());
			jsonObject.put("address", code);
			jsonObject
					.put("caption",
							this.getResources().getString(R.string.share_pre_hint)
									+ host.getStrId().substring(
											host.getStrId().length() - 4));
			jsonObject.put("username", param.getUsername());
			jsonObject.put("channelCount", host.getiChannelCount());
			jsonObject.put("smartIpcType", host.getSmartIpcType());
			jsonObject.put("fromShare", 1);
			qrcode = jsonObject.toString();
			qrcode_path = AppMacro.QRCODE_IMAGE_PATH + host.getStrId() + ".bmp";
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The image is 300x300 and is saved under QRCODE_IMAGE_PATH, named with the device id and
		// ".bmp".
		Bitmap bitmap = MakeQrcode.generateQRCode(qrcode, 300, 300);
		MakeQrcode.savePicpath(bitmap, qrcode_path);
		return qrcode_path;
	}

	/**
	 * Builds the payload for non-P2P hosts: address is the host address, a colon and the port, and
	 * caption is the host's own caption. Unlike the P2P payload it has no fromShare key. Returns
	 * null only when host is null.
	 */
	private String getDDNSQRCode(Host host) {
		if (host == null) {
			L.e("host == null");
			return null;
		}

		String qrcode = null;
		String qrcode_path = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("address", host.getAddress() + ":" + host.getiPort());
			jsonObject.put("caption", host.getStrCaption());
			jsonObject.put("username", host.getUsername());
			jsonObject.put("channelCount", host.getiChannelCount());
			jsonObject.put("smartIpcType", host.getSmartIpcType());
			qrcode = jsonObject.toString();
			qrcode_path = AppMacro.QRCODE_IMAGE_PATH + host.getStrId() + ".bmp";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = MakeQrcode.generateQRCode(qrcode, 300, 300);
		MakeQrcode.savePicpath(bitmap, qrcode_path);
		return qrcode_path;
	}

	/**
	 * A share target; an empty packageName makes shareMsg open a chooser instead of a specific
	 * app.
	 */
	private class ShareItem {
		String title;
		int logo;
		String activityName;
		String packageName;

		public ShareItem(String title, int logo, String activityName,
				String packageName) {
			this.title = title;
			this.logo = logo;
			this.activityName = activityName;
			this.packageName = packageName;
		}
	}

	/**
	 * type is 1-based. Values past shareType.length are rejected. type equal to the length (MORE)
	 * skips both the QQ branch and the install check.
	 */
	@Override
	public void onClickShare(int type) {
		MobclickAgent.onEvent(this, "android_share_device_click",
				ViewMap.view(MfrmQRCodeShareController.class));
		if (qrPtah == null || "".equals(qrPtah) || type - 1 >= shareType.length) {
			L.e("null == qrPtah, type > shareType.length - 1");
			return;
		}
		if (type != shareType.length) {
			// The QQ entry bypasses the share SDK and sends an explicit ACTION_SEND intent through
			// shareMsg.
			if (shareType[type - 1].equals(SHARE_MEDIA.QQ)) {
				ShareItem share = new ShareItem(this.getResources().getString(
						R.string.device_share_qrcode_qq), R.drawable.logo_qq,
						strQQActivityName, strQQPackageName);
				shareMsg(this, this.getResources().getString(
						R.string.device_share_msgTitle), qrPtah, share);
				return;
			}

			boolean isHave = UMShareAPI.get(this).isInstall(
					MfrmQRCodeShareController.this, shareType[type - 1]);
			if (!isHave) {
				T.showShort(this, this.getResources().getString(R.string.share_error_not_install));
				return;
			}
		}

		File file = new File(qrPtah);
		// Wraps the local file and asks for PNG compression before ShareAction sends it to the
		// chosen platform.
		UMImage image = new UMImage(this, file);// 本地文件
		image.compressFormat = Bitmap.CompressFormat.PNG;
		new ShareAction(this).withMedia(image)
				.setPlatform(shareType[type - 1]).setCallback(shareListener)
				.share();
	}

	/**
	 * Only logs start, result and error; the user gets no feedback from it.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			L.e("umeng  onStart : ");
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			L.e("umeng  onResult : ");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			L.e("umeng  onError : " + t.getMessage());
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	@Override
	public void onClickBack() {
		this.finish();
	}

	/**
	 * Proceeds when the package name is empty or installed; otherwise shows the "please install"
	 * message followed by the target's title. openApp runs before the path check, so the target
	 * app is launched even when imgPath is empty and nothing is sent.
	 */
	private void shareMsg(Context context, String msgTitle, String imgPath,
			ShareItem share) {
		if (context == null || msgTitle == null || share == null) {
			L.e("context == null || msgTitle == null || share == null");
			return;
		}

		if (share.packageName.isEmpty() || isAvilible(this, share.packageName)) {

			openApp(share.packageName);

			Intent intent = new Intent(intentOrder);
			if (imgPath == null || imgPath.equals("")) {
				L.e("imgPath == null || (imgPath.equals(''))");
				return;
			}

			// If the file is missing, the intent is still sent, but with no MIME type or stream.
			if (FileUtils.isFileExists(imgPath)) {
				File file = new File(imgPath);
				intent.setType(imgFormat);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// An empty package name gives a chooser titled msgTitle; otherwise the intent is
			// pinned to the given package and activity.
			if (share.packageName.isEmpty()) {
				context.startActivity(Intent.createChooser(intent, msgTitle));
			} else {
				intent.setComponent(new ComponentName(share.packageName,
						share.activityName));
				context.startActivity(intent);
			}
		} else {
			T.showShort(context,
					context.getResources().getString(
							R.string.device_please_install)
							+ share.title);
		}
	}

	/**
	 * Lists every launcher activity, sorts it by display name and starts each one whose package
	 * name contains the given string. This is a substring match, so an empty string matches every
	 * package.
	 */
	private void openApp(String packageName) {
		PackageManager mPackageManager = this.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> mAllApps = mPackageManager.queryIntentActivities(
				mainIntent, 0);
		Collections.sort(mAllApps, new ResolveInfo.DisplayNameComparator(
				mPackageManager));
		for (ResolveInfo res : mAllApps) {
			String pkg = res.activityInfo.packageName;
			String cls = res.activityInfo.name;

			if (pkg.contains(packageName)) {
				ComponentName componet = new ComponentName(pkg, cls);
				Intent i = new Intent();
				i.setComponent(componet);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(i);
			}
		}
	}

	/**
	 * Scans all installed packages for a case-insensitive exact match of the package name.
	 */
	public boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	@Override
	public void MainNotifyFun(int notifyType, int notifyCode, String notifyText,
			int notifyLength, Object notifyData) {

	}

	/**
	 * Dispatches replies by fd. For a user-list reply with ret 0, it searches UserInfo for the
	 * normal user: a match hides the progress bar and shows the code, and no match starts
	 * addNormalUser. A nonzero ret or unparsable JSON closes the screen.
	 */
	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		if (getUserManged == fd) {
			try {
				JSONObject jsonObject = new JSONObject(buf);
				int ret = jsonObject.getInt("ret");
				if (ret == 0) {
					JSONArray userInfo = jsonObject.getJSONObject("content")
							.getJSONArray("UserInfo");
					UserManagementParam param = null;
					for (int i = 0; i < userInfo.length(); ++i) {
						JSONObject userObj = (JSONObject) userInfo.get(i);
						// The same name every iteration, for example "normal5678" for an id ending
						// in 5678.
						String normalUsername = "normal"
								+ host.getStrId().substring(
										host.getStrId().length() - 4);
						if (userObj.getString("name")
								.equals(normalUsername)) {
							param = new UserManagementParam();
							param.setUsername(userObj.getString("name"));
							param.setPassword(userObj.getString("password"));
							param.setAuth(userObj.getInt("auth"));
							break;
						}
					}

					if (param == null) {
						addNormalUser();
						return;
					}
					mfrmQRCodeShareView.getProgress().hideProgressBar();
					showNormalUserQRCode(param);
					return;
				}
				T.showShort(
						this,
						R.string.share_error_failed_get_userinfo);
				this.finish();
				return;

			} catch (JSONException e) {
				e.printStackTrace();
				T.showShort(this,
						R.string.share_error_failed_get_userinfo);
				this.finish();
				return;
			}
		} else if (setUserMangefd == fd) {
			try {
				mfrmQRCodeShareView.getProgress().hideProgressBar();
				JSONObject jsonObject = new JSONObject(buf);
				int ret = jsonObject.getInt("ret");
				if (ret == 0) {
					checkNormalUser();
				} else {
					T.showShort(this, R.string.share_add_normal_user_failed);
					this.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				T.showShort(this, R.string.share_add_normal_user_failed);
				this.finish();
			}
		}
	}

	/**
	 * Storing the path in qrPtah is what makes onClickShare work for P2P hosts.
	 */
	private void showNormalUserQRCode(UserManagementParam param) {
		qrPtah = getP2PQRCode(host, param);
		if (qrPtah != null && !"".equals(qrPtah)) {
			mfrmQRCodeShareView.initData(qrPtah);
			mfrmQRCodeShareView.showNormalUserText(param);
		}
	}

	/**
	 * Creates the normal user on the device with a 6-character password from RandomUtil. The reply
	 * goes to MessageNotify, which queries the list again on success.
	 */
	private void addNormalUser() {
		if (setUserMangefd != -1) {
			BusinessController.getInstance().stopTask(setUserMangefd);
			setUserMangefd = -1;
		}

		UserManagementParam[] userManagementParamArray = new UserManagementParam[1];
		UserManagementParam userManagementParam = new UserManagementParam();
		userManagementParam.setUsername("normal"
				+ host.getStrId().substring(host.getStrId().length() - 4));
		String password = RandomUtil.random(6, true, true);
		userManagementParam.setPassword(password);
		userManagementParam.setAuth(1);
		userManagementParamArray[0] = userManagementParam;

		ConfigUserManagement configUserManagement = new ConfigUserManagement(0,
				userManagementParamArray);
		setUserMangefd = BusinessController.getInstance().sdkSetconfigEx(
				LogonController.getInstance().getLogonFd(host.getStrId()), 0,
				SDKMacro.SET_USER_MANGE, configUserManagement, messageCallBack);
		// If the request cannot be created or started, an error is shown and the screen closes.
		if (setUserMangefd == -1) {
			T.showShort(this, R.string.share_add_normal_user_failed);
			this.finish();
			return;
		} else {
			int ret = BusinessController.getInstance().startTask(
					setUserMangefd);
			if (ret != 0) {
				L.e("!startTask");
				T.showShort(this, R.string.share_add_normal_user_failed);
				this.finish();
				return;
			}
		}

		// The bar is hidden as soon as the add task starts; the follow-up checkNormalUser shows it
		// again.
		mfrmQRCodeShareView.getProgress().hideProgressBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the platform apps are forwarded to the share SDK so it can finish its
		// flows.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Releases the share SDK and stops any request still outstanding, leaving both handles at -1.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UMShareAPI.get(this).release();

		if (getUserManged != -1) {
			BusinessController.getInstance().stopTask(getUserManged);
			getUserManged = -1;
		}

		if (setUserMangefd != -1) {
			BusinessController.getInstance().stopTask(setUserMangefd);
			setUserMangefd = -1;
		}
	}

}
