/*
 * Starts a device-code search for cameras and turns its results into a list of SmartIpcInfo.
 * onCreate reads the Wi-Fi credentials, barcode and MAC address from the extras and passes them,
 * with the phone's Wi-Fi IP, to BusinessController. Results arrive through the ScrollBarView
 * callback MessageCallBack, and UI changes are posted to MyHandler. The screen leaves in one of
 * four ways: to MfrmSmartSearchDevGuideController when devices were found, to
 * MfrmSmartSearchDevFailGuideController on an empty result or a timeout with none, to MainActivity
 * on cancel or back, and to the connect-failed screen if the search cannot start. The qrCodefd
 * search handle is stopped on these exits and in onPause.
 */
package com.mobile.device.device.smartcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mobile.EasyLive.R;
import com.mobile.common.po.SmartIpcInfo;
import com.mobile.common.util.WifiUtils;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 大循环搜索
 * 
 * 
 */
public class MfrmSmartConCloudSuccGuideController extends Activity implements
		MfrmSmartConCloudSuccGuide.MfrmSmartConCloudSuccGuideDelegate {
	private String TAG = "MfrmSmartConCloudSuccGuideController";
	private MfrmSmartConCloudSuccGuide cloudSuccguid;
	/**
	 * Search handle from startSearchSmartIPCByDeviceCode. A value of -1 means no search was
	 * started, and every stopSearchSmartIPC call here is guarded by that check.
	 */
	private int qrCodefd = -1;
	private ScrollBarView scrollBarView;
	private String wlanUserName;
	private String wlanPassWord;
	private String barCode;
	private int cancelfd;
	private int mfrmSettingfd = -1;

	private ArrayList<SmartIpcInfo> smartIpclst;
	private final int WAITING_TIME = 100; // 搜索时间
	private int iWaitingTime = WAITING_TIME;
	private final int CANCEL = 1;
	private final int FINISH = 2;
	private Timer connPtTimer;
	/**
	 * Starts as CANCEL. It switches to FINISH once a device is accepted, so the bottom button then
	 * opens the result list instead of returning to the main screen.
	 */
	private int buttonStatus = CANCEL;
	public final static int TIMER = 2000; // 刷新时间
	private final int MSG_CHANGE_SUCESS = 3;
	private final int CONNECTION_PT_SUCCESS = 4;
	/**
	 * Size of smartIpclst after the latest accepted device. MyHandler reads it to build the "found
	 * N" text.
	 */
	private int num; // 搜索到的设备数
	private String localMacAddress;
	/**
	 * A value of 0 makes MessageNotify parse non-empty results as JSON. Any other value makes it
	 * ignore non-empty results.
	 */
	private Integer searchType = 0;// 配置方式
	private int fromTag;

	/**
	 * Static, and replaced on each onCreate. Created on the UI thread, so messages posted from the
	 * search callback run there.
	 */
	public static MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_successguide_controller);
		InitApplication.getInstance().addActivity(this);
		cloudSuccguid = (MfrmSmartConCloudSuccGuide) findViewById(R.id.smartConCloudSuccGuideMfrm);
		cloudSuccguid.setDelegate(this);
		// 在代码中设置常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Order matters: scrollBarView and handler must exist, and the credentials and barcode
		// must be read, before connectionCamera hands them to the search.
		initVaraible();
		getBundleData();
		connectionCamera();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("配置向导-连接小天成功");

		MobclickAgent.onResume(this);
	}

	/**
	 * 变量初始化
	 */
	private void initVaraible() {
		scrollBarView = new ScrollBarView(new MessageCallBack());
		smartIpclst = new ArrayList<SmartIpcInfo>();
		handler = new MyHandler();

	}

	/**
	 * 获取从主页面传递过来的数据
	 */
	private void getBundleData() {

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			wlanUserName = bundle.getString("wlanUser");
			wlanPassWord = bundle.getString("wlanPassword");
			searchType = bundle.getInt("searchType");
			localMacAddress = bundle.getString("localMacAddress");
			fromTag = bundle.getInt("from");
			barCode = bundle.getString("barCode");
		}
	}

	private void connectionCamera() {
		WifiUtils wifi = new WifiUtils(MfrmSmartConCloudSuccGuideController.this);
		// The phone's current Wi-Fi IP, passed to the search together with the credentials.
		String ip = wifi.getIPString();
		qrCodefd = BusinessController.getInstance()
				.startSearchSmartIPCByDeviceCode(wlanUserName, wlanPassWord,
						barCode, localMacAddress, ip, scrollBarView);
		// -1: the Wi-Fi could not be handed to the camera; the connect-failed screen offers a retry.
		if (qrCodefd == -1) {
			Intent intent = new Intent(this, MfrmSmartConCloudFailGuideController.class);
			intent.putExtra("wlanUser", wlanUserName);
			intent.putExtra("wlanPassword", wlanPassWord);
			intent.putExtra("searchType", (int) searchType);
			intent.putExtra("localMacAddress", localMacAddress);
			intent.putExtra("from", fromTag);
			intent.putExtra("barCode", barCode);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 取消搜索
	 */
	@Override
	public void onClickCancle() {
		if (qrCodefd != -1) {
			cancelfd = BusinessController.getInstance().stopSearchSmartIPC(
					qrCodefd);
		}
		// FINISH means at least one device was accepted, so it goes on to the result list. CANCEL
		// returns to the main screen. Either way, the progress animation is stopped first.
		if (buttonStatus == FINISH) {
			// 跳转时关掉动画
			cloudSuccguid.progressBar.setStop(true);
			iWaitingTime = -1;
			onClickDone();
		} else if (buttonStatus == CANCEL) {
			// 跳转时关掉动画
			cloudSuccguid.progressBar.setStop(true);
			activitySkipToMain(fromTag);
		}
	}

	/**
	 * 等待时间到
	 */
	@Override
	public void onTime() {
		Intent intent = new Intent();
		// Handles expiry of the waiting time. With any collected device, it stops the search and
		// opens the result list. Otherwise it opens the fail screen with type 1.
		if (qrCodefd >= 0 && null != smartIpclst && smartIpclst.size() > 0) {
			if (qrCodefd != -1) {
				cancelfd = BusinessController.getInstance().stopSearchSmartIPC(
						qrCodefd);
			}
			Bundle listBundle = new Bundle();
			listBundle.putSerializable(
					MfrmSmartSearchDevGuideController.LIST, smartIpclst);
			listBundle.putString("wlanUser", wlanUserName);
			listBundle.putString("wlanpassword", wlanPassWord);
			if (searchType != null) {
				listBundle.putInt("searchType", searchType);
			}
			listBundle.putInt("from", fromTag);

			intent.putExtras(listBundle);
			intent.setClass(MfrmSmartConCloudSuccGuideController.this,
					MfrmSmartSearchDevGuideController.class);
			startActivity(intent);
			finish();

		} else {
			if (qrCodefd != -1) {
				cancelfd = BusinessController.getInstance().stopSearchSmartIPC(
						qrCodefd);
			}
			Bundle listBundle = new Bundle();
			// Type 1 marks a timeout with no device. An empty search result sends type 0 instead.
			listBundle.putInt("type", 1);
			listBundle.putInt("from", fromTag);
			listBundle.putString("barCode", barCode);
			if (searchType != null) {
				listBundle.putInt("searchType", searchType);
			}
			intent.putExtras(listBundle);
			intent.setClass(MfrmSmartConCloudSuccGuideController.this,
					MfrmSmartSearchDevFailGuideController.class);
			startActivity(intent);
			finish();

		}
	}

	/**
	 * 完成
	 */
	@Override
	public void onClickDone() {
		// Stops the search and passes the whole list, however many devices it holds, to the result
		// screen. It is reached from the FINISH button state and from a barcode match.
		if (qrCodefd != -1) {
			cancelfd = BusinessController.getInstance().stopSearchSmartIPC(
					qrCodefd);
		}
		Intent intent = new Intent();
		Bundle listBundle = new Bundle();
		listBundle.putSerializable(MfrmSmartSearchDevGuideController.LIST,
				smartIpclst);
		listBundle.putString("wlanUser", wlanUserName);
		listBundle.putString("wlanpassword", wlanPassWord);
		listBundle.putInt("from", fromTag);
		listBundle.putString("barCode", barCode);
		intent.putExtras(listBundle);
		intent.setClass(MfrmSmartConCloudSuccGuideController.this,
				MfrmSmartSearchDevGuideController.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("配置向导-连接小天成功");
		MobclickAgent.onPause(this);
		// Any move away from this screen, including the startActivity calls on every exit, ends
		// the running search.
		if (qrCodefd != -1) {
			cancelfd = BusinessController.getInstance().stopSearchSmartIPC(
					qrCodefd);
		}
	}

	/**
	 * 监听手机回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
			if (connPtTimer != null) {
				connPtTimer.cancel();
				connPtTimer = null;
			}

			// 停止搜索
			if (qrCodefd != -1) {
				cancelfd = BusinessController.getInstance().stopSearchSmartIPC(
						qrCodefd);
			}

			// 跳转时关掉动画
			cloudSuccguid.progressBar.setStop(true);
			activitySkipToMain(fromTag);
			handled = true;
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		InitApplication.getInstance().removeActivity(this);
		super.onDestroy();
		// 释放定时器
		if (connPtTimer != null) {
			connPtTimer.cancel();
			connPtTimer = null;
		}

		// When mfrmSettingfd is not -1, its task is stopped and the field reset so it cannot be
		// stopped twice.
		if (mfrmSettingfd != -1) {
			BusinessController.getInstance().stopTaskEx(mfrmSettingfd);
			mfrmSettingfd = -1;
		}

		// 关闭c++
		for (int i = 0; i < smartIpclst.size(); i++) {
			SmartIpcInfo info = smartIpclst.get(i);
			if (-1 != info.getFd()) {
				BusinessController.getInstance().stopTaskEx(info.getFd());
				info.setFd(-1);
			}
		}
	}

	/**
	 * 页面跳入到主页面
	 */
	private void activitySkipToMain(int fromTag) {
		Intent intent = new Intent(MfrmSmartConCloudSuccGuideController.this,
				MainActivity.class);
		if (fromTag == 1) {
			MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 1;
		} else {
			MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 10;
		}
		startActivity(intent);
		finish();
	}

	/**
	 * scrollbar响应回调
	 * 
	 */
	private class MessageCallBack implements
			ScrollBarView.MessageCallBackListener {
		@Override
		public void MessageNotify(int fd, String buf, int len, int user) {
			try {
				// Callbacks for any handle other than the current search are ignored.
				if (qrCodefd == fd) {
					// A non-empty buffer carries one found device. A null or empty buffer ends the
					// search, and the user is sent to the fail screen with type 0.
					if (null != buf && !buf.equals("")) {
						// 通过api接口配置小天
						if (searchType == 0) {
							JSONObject jsonObject;
							jsonObject = new JSONObject(buf);
							if (smartIpclst != null) {
								// Deduplicates by qrcode. If the list already holds qrcode "A" and
								// another "A" arrives, the method returns and nothing is added.
								for (int i = 0; i < smartIpclst.size(); i++) {
									if (smartIpclst.get(i).getQrcode()
											.equals(jsonObject.getString("qrcode"))) {
										Log.d("smartIpclst", smartIpclst.size()
												+ "");
										return;
									}
								}
							}
							// Barcode filter. With barCode "X", a result is accepted only if its
							// "barcode" is "X", and a result with no barcode key is dropped. With
							// barCode null or empty, every result passes.
							if (jsonObject.has("barcode")) {
								String barcode = jsonObject.getString("barcode");
								if (barCode != null && !barCode.equals("")) {
									if (!barCode.equals(barcode)) {
										return;
									}
								}
							} else {
								if (barCode != null && !barCode.equals("")) {
									return;
								}
							}
							SmartIpcInfo info = new SmartIpcInfo();
							info.setPort(jsonObject.getInt("port"));
							info.setIp(jsonObject.getString("ip"));
							info.setQrcode(jsonObject.getString("qrcode"));
							// An fd and status of -1 mean no task has been opened for this device
							// yet.
							info.setFd(-1);
							info.setStatus(-1);
							smartIpclst.add(info);
							num = smartIpclst.size(); // 搜到Ipc数量
							buttonStatus = FINISH;
							// 成功搜索到
							BusinessController.getInstance()
									.searchFinishedResponse(info);
							Message msg = new Message();
							msg.what = MSG_CHANGE_SUCESS;
							// The found-count and button texts are updated through the handler,
							// not directly from this callback.
							handler.sendMessage(msg);
							// 如果是根据二维码搜索
							if (barCode != null && !barCode.equals("")) {
								onClickDone();
							}

						}
					} else {
						// 停止搜索
						if (qrCodefd != -1) {
							cancelfd = BusinessController.getInstance()
									.stopSearchSmartIPC(qrCodefd);
						}

						Bundle listBundle = new Bundle();
						listBundle.putInt("type", 0);
						listBundle.putInt("searchType", searchType);
						listBundle.putInt("from", fromTag);
						listBundle.putString("barCode", barCode);
						Intent intent = new Intent(
								MfrmSmartConCloudSuccGuideController.this,
								MfrmSmartSearchDevFailGuideController.class);

						intent.putExtras(listBundle);
						startActivity(intent);
						finish();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_CHANGE_SUCESS:
				// Keeps only the part of the string before the first '%', then appends the count
				// and the device word. With num 2, the text is str[0] + " 2 " + the device string.
				String[] str = getResources()
						.getString(R.string.smart_camera_findout_dev)
						.split("%");
				cloudSuccguid.setSmartFindDeviceTxt(str[0] + " " + num + " "
						+ getResources().getString(R.string.device));
				cloudSuccguid
						.setSmartFindDeviceRlTxt(getResources().getString(
								R.string.smart_camera_btn_finish));
				break;

			case CONNECTION_PT_SUCCESS:
				cloudSuccguid.setTryConnectionText(getResources().getString(
						R.string.smart_camera_try_connect_device));
				break;
			default:
				break;
			}
		}

	}
}
