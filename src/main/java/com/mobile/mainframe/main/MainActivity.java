/*
 * Hosts the app's main screen: a sliding pane with a menu fragment beside a swappable content
 * fragment. The video-play fragment stays alive and is hidden rather than removed. Lifecycle
 * callbacks start version-check and maintenance-info tasks through BusinessController. Their JSON
 * results come back through MessageNotify and are matched by the task handles kept in
 * appVersionCheckfd and serverInfofd. Other screens steer it through static fields:
 * SWITCH_FROM_TO_VIDEOPLAY picks the content on the next onResume, and serverStatus 1 exits the
 * app. Key and slide events resize, rescale and rotate the views, and exiting kills the process
 * after a delay.
 */
package com.mobile.mainframe.main;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.base.MyPreferences;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.AppVersionType;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.WebServerInfo;
import com.mobile.common.util.AppUtils;
import com.mobile.common.util.AppVersionInfoUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.NetUtils;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.vo.Host;
import com.mobile.device.device.MfrmDeviceManageController;
import com.mobile.device.remoteplay.MfrmRemotePlayController;
import com.mobile.device.video.MfrmVideoPlayController;
import com.mobile.mainframe.notify.MfrmServerNotifyController;
import com.mobile.mainframe.version.AppVersionInfo;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseController {
	/**
	 * The fragment currently in the content pane. It is static, so it outlives this instance and
	 * is read by switchContent, the slide listener and onConfigurationChanged.
	 */
	public static Fragment contentFragment;
	/**
	 * A one-shot request read in onResume: 21 opens remote play, 10 opens device management, and
	 * 0, 1, 2 and 4 return to video play. Every onResume path resets it to -1.
	 */
	public static int SWITCH_FROM_TO_VIDEOPLAY = -1;
	/**
	 * Set to this in onCreateFunc, so it is null until the first create.
	 */
	private static MainActivity instanceActivity;

	public static MainActivity getInstanceActivity() {
		return instanceActivity;
	}

	private static boolean isActive = false;

	/**
	 * Read in onResume: 1 makes the app exit, and 2 suppresses the maintenance-info request.
	 */
	public static int serverStatus = 0;
	public static Host PRIVIEW_HOST;

	// 侧滑菜单是否打开
	public static boolean slidOpen = false;

	private SlidingPaneFramework slidingPaneLayout;
	/**
	 * Time of the last back press that showed the quit toast. A second press within
	 * DOUBLE_CLICK_TIME_DELAY exits.
	 */
	private long lastCall_ACTION_BACT_Time = 0;
	private final long DOUBLE_CLICK_TIME_DELAY = 2 * 1000;
	/**
	 * Holds the same singleton as the initial contentFragment. switchContent compares against it
	 * to hide this fragment instead of removing it.
	 */
	private Fragment mfrmVideoPlayFragment;
	private AudioManager audioManager;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * One tenth of the screen height, the largest top and bottom margin that resetCurrentViewSize
	 * applies to the content view.
	 */
	private int maxMargin = 0;
	private MenuFragment menuFragment;
	/**
	 * Handle of the running maintenance-info task, or -1 when none is running. MessageNotify
	 * compares incoming fds against it.
	 */
	private int serverInfofd = -1;
	/**
	 * Lets onPanelSlide run its one-time setup once per drag. Both open and close clear it.
	 */
	private boolean firstTag = false;
	/**
	 * Handle of the running version-check task, or -1 when none is running.
	 */
	private int appVersionCheckfd = -1;
	private String updateContent;
	private String newVersion;
	private String currentVersion;
	private String filePath;
	/**
	 * Set only when the maintenance reply carries status 3.
	 */
	private boolean isSyncEasyCloud;
	public boolean isShowDeviceUpdateDialog;

	private Alarm alarm;

	private Handler maictivyHandler;

	private String TAG = MainActivity.class.getSimpleName();

	public boolean isSyncEasyCloud() {
		return isSyncEasyCloud;
	}

	@Override
	protected void onCreateFunc(Bundle arg0) {

		// Metrics are filled before maxMargin is derived from heightPixels below.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		setContentView(R.layout.fragment_slidingpane_main_layout);
		slidingPaneLayout = (SlidingPaneFramework) findViewById(R.id.slidingpanellayout);
		slidingPaneLayout.setActivity(this);

		menuFragment = new MenuFragment();

		menuFragment.setListener(this);

		maictivyHandler = new MaictivyHandler();
		// Both fields take the same singleton, so mfrmVideoPlayFragment == contentFragment at
		// start.
		contentFragment = MfrmVideoPlayController.getInstance();
		mfrmVideoPlayFragment = MfrmVideoPlayController.getInstance();

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.slidingpane_menu, menuFragment);
		transaction.replace(R.id.slidingpane_content, contentFragment);
		transaction.commit();

		// For example, a 1920-pixel-tall screen gives a maxMargin of 192.
		maxMargin = displayMetrics.heightPixels / 10;

		slidingPaneLayout.setPanelSlideListener(new MyPanelSlideListener());

		// 强制以竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 获取系统音频控制器
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		instanceActivity = this;

		// 检查更新
		getSoftwareNewVersion();
		WebServerInfo info = BusinessController.getInstance().getWebServerInfo();

		if (null != info) {
			// Points the web service base address at the stored server's IP and port, but only
			// when info is non-null.
			AppMacro.WEB_SERVICE_URL = "http://" + info.getIp() + ":" + info.getPort();
			AreaUtils.AREA_CONFIG = new AreaUtils.AreaConfig(info.getIp());
		}
	}

	/**
	 * 得到当前版本
	 * 
	 * @return
	 */
	private String getSoftwareVersion() {
		return AppUtils.getVersionName(this);
	}

	/**
	 * 获取新版本信息
	 */
	private void getSoftwareNewVersion() {
		// Runs only with a network connection. Otherwise no check happens in this session unless
		// the method is called again.
		if (NetUtils.isConnected(MainActivity.this)) {
			// Stops any earlier check first, so only one version task is tracked at a time.
			if (appVersionCheckfd != -1) {
				BusinessController.getInstance().stopTask(appVersionCheckfd);
				appVersionCheckfd = -1;
			}

			// Maps the build's app type to the code the server expects. A type matching none of
			// the five branches keeps 0.
			int systemType = 0;
			if (BuildConfig.app_version_type == AppVersionType.AppTypeTiandy.getValue()) {
				systemType = 1;
			} else if (BuildConfig.app_version_type == AppVersionType.AppTypeOem.getValue()) {
				systemType = 0;
			} else if (BuildConfig.app_version_type == AppVersionType.AppTypeSmart.getValue()) {
				systemType = 2;
			} else if (BuildConfig.app_version_type == AppVersionType.AppTypeEasyLive.getValue()) {
				systemType = 3;
			} else if (BuildConfig.app_version_type == AppVersionType.AppTypeMobileLive.getValue()) {
				systemType = 4;
			}

			// The result arrives later in MessageNotify, matched by this handle. -1 means the task
			// could not be created.
			appVersionCheckfd = BusinessController.getInstance().getLastestVersion(systemType, messageCallBack);
			if (appVersionCheckfd != -1) {
				if (BusinessController.getInstance().startTask(appVersionCheckfd) != 0) {
					Log.e(TAG, "starTask != 0");
				}
			}
		}
	}

	/**
	 * Compares dotted versions number by number, so "2.10" counts as newer than "2.9". It returns
	 * false when either argument is null or the versions are equal. Each part must be a decimal
	 * integer, or Integer.parseInt throws NumberFormatException.
	 */
	private boolean isNewVersion(String currentVers, String netVers) {
		boolean flage = false;
		if (currentVers == null || netVers == null) {
			return flage;
		}

		String cs[] = currentVers.split("\\.");
		String ns[] = netVers.split("\\.");
		int max = 0;
		if (cs.length <= ns.length) {
			max = cs.length;
		} else if (cs.length > ns.length) {
			max = ns.length;
		}

		// The index advances only when both parts are equal. Any difference returns at once.
		for (int i = 0; i < max;) {

			if (Integer.parseInt(ns[i]) > Integer.parseInt(cs[i])) {
				return true;
			} else if (Integer.parseInt(ns[i]) < Integer.parseInt(cs[i])) {
				return false;
			} else {
				i++;
			}

		}
		// With a shared prefix, extra nonzero parts in the network version make it newer. For
		// example, current "2.1" against net "2.1.3" returns true, while current "2.1.3" against
		// net "2.1" falls through to false.
		for (int i = max; i < ns.length; i++) {
			if (Integer.parseInt(ns[i]) > 0) {
				return true;
			}
		}
		return flage;
	}

	public SlidingPaneLayout getSlidingPaneLayout() {
		return slidingPaneLayout;
	}

	/**
	 * Swaps the content pane. The video-play fragment is hidden and later shown again, while other
	 * fragments are removed and re-added, so video state survives while menu screens are visited.
	 */
	public void switchContent(Fragment to) {
		if (contentFragment == to) {
			L.e("contentFragment == to");
			return;
		}

		// 通知视频显示Fragment
		if (null != contentFragment && contentFragment instanceof MfrmVideoPlayController) {
			MfrmVideoPlayController.getInstance().onPauseEx();
		} else if (null != to && to instanceof MfrmVideoPlayController) {
			MfrmVideoPlayController.getInstance().onResumeEx();
		}

		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		if (mfrmVideoPlayFragment == to) {
			// If the video fragment is still added but hidden, the outgoing fragment is removed
			// and the video fragment is shown.
			if (to.isAdded()) {
				transaction.remove(contentFragment);
				transaction.show(to);
				transaction.commit();// 提交事务
			} else {
				transaction.add(R.id.slidingpane_content, to);
				transaction.commit();// 提交事务
			}

		} else {
			if (contentFragment == mfrmVideoPlayFragment) {
				transaction.hide(contentFragment);
				transaction.add(R.id.slidingpane_content, to);
				transaction.commit();// 提交事务
			} else {
				transaction.remove(contentFragment);
				transaction.add(R.id.slidingpane_content, to);
				transaction.commit();// 提交事务
			}

		}
		// The static field is updated only after the transaction is committed.
		contentFragment = to;
	}

	public void toggleMenu(View view) {

		// Closes the PTZ rocker and talk popup before the pane moves.
		if (MfrmVideoPlayController.getInstance().getIsPTZOpen()) {
			MfrmVideoPlayController.getInstance().onClickCloseRockerView();
		}
		if (MfrmVideoPlayController.getInstance().isTianTalkShow()) {
			MfrmVideoPlayController.getInstance().closeTianPopwindow();
		}
		if (slidingPaneLayout.isOpen()) {
			slidingPaneLayout.closePane();
		} else {
			slidingPaneLayout.openPane();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bNeedSupperhandle = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back from remote play destroys it, returns to video play and consumes the key
				// instead of counting toward exit.
				if (null != contentFragment && contentFragment instanceof MfrmRemotePlayController) {
					((MfrmRemotePlayController) contentFragment).onDestroy();
					switchContent(mfrmVideoPlayFragment);
					bNeedSupperhandle = false;
					break;
				}

				// Ignores auto-repeat, so holding back does not trigger the double-press exit.
				if ((event.getRepeatCount() == 0)) {
					if ((System.currentTimeMillis() - lastCall_ACTION_BACT_Time) <= DOUBLE_CLICK_TIME_DELAY) {
						// 主动切换线程
						MfrmVideoPlayController.getInstance().setonKeyDownFlag(22);
						// 如果2秒内双击退出键,这关闭所有视频
						MfrmVideoPlayController.getInstance().onResumeEx();
						LogonController.getInstance().setThreadLoopType(AppMacro.LOGON_THREAD_LOGOFF_HOST);
						ExitApp();

						// The method then returns false here, because the else branch below
						// returns bNeedSupperhandle.
						bNeedSupperhandle = false;
						break;
					}
					else {
						// On the first press, a toast asks the user to confirm, the time is
						// recorded, and the key is consumed.
						Toast toast = Toast.makeText(this.getApplicationContext(), this.getApplicationContext().getResources().getString(R.string.mainframe_whethertoquit), Toast.LENGTH_SHORT);

						// 显示toast
						toast.show();

						lastCall_ACTION_BACT_Time = System.currentTimeMillis();
						return true;
					}
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				// The volume keys always adjust the media stream, whatever stream is active, and
				// consume the event.
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			default:
				bNeedSupperhandle = true;
		}

		if (bNeedSupperhandle) {
			return super.onKeyDown(keyCode, event);
		} else
			return bNeedSupperhandle;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		L.i("");
		// Records whether the screen was landscape (1) or portrait (2) so onResume can restore
		// that orientation for video play.
		if (ScreenUtils.getScreenWidth(getApplicationContext()) > ScreenUtils.getScreenHeight(getApplicationContext())) {
			island = 1;
		} else {
			island = 2;
		}
		isfirst = 1;
		if (null != contentFragment && contentFragment instanceof MfrmVideoPlayController) {
			MfrmVideoPlayController.getInstance().onPauseEx();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 判断当前应用是否处于后台
		if (!isAppOnForeground()) {
			L.d("isActive false");
			isActive = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
		// 关闭左侧菜单
		menuFragment.closeMenu();

		L.i("");
		// A serverStatus of 1 set elsewhere ends the process about 500 ms later via ExitApp, even
		// though this method keeps running.
		if (1 == serverStatus) {
			ExitApp();
		}
		if (this.SWITCH_FROM_TO_VIDEOPLAY == 21) {

			Fragment to = MfrmRemotePlayController.getInstance();
			switchContent(to);
			SWITCH_FROM_TO_VIDEOPLAY = -1;

		} else if (SWITCH_FROM_TO_VIDEOPLAY == 10) {// 转去设备管理
			Fragment to = new MfrmDeviceManageController();
			switchContent(to);
			SWITCH_FROM_TO_VIDEOPLAY = -1;

		} else {
			if (null != contentFragment && contentFragment instanceof MfrmVideoPlayController) {
				if (island == 1) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (island == 2) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				MfrmVideoPlayController.getInstance().onResumeEx();
			} else {

				// Reached only when the content is not video play. Codes 0, 1, 2 and 4 route back
				// to video play through the menu, and any other code does nothing.
				switch (SWITCH_FROM_TO_VIDEOPLAY) {
					case 0:
					case 1:
					{
						// 切回到视频播放窗口
						Fragment to = MfrmVideoPlayController.getInstance();
						menuFragment.switchFragment(to, "");
						slidingPaneLayout.closePane();

						break;
					}
					case 2:
					case 4: {
						// 切回到视频播放窗口
						Fragment to = MfrmVideoPlayController.getInstance();
						menuFragment.switchFragment(to, "");
						slidingPaneLayout.closePane();

						break;
					}

				}
			}

			SWITCH_FROM_TO_VIDEOPLAY = -1;

			// True on the first resume and after each return from background, since isActive
			// starts false and onStop clears it.
			if (!isActive) {
				L.d("isActive true");
				isActive = true;
				// Build types 5 and 6, or a serverStatus of 2, skip the maintenance check.
				// Otherwise it runs 500 ms later on the main thread; the message code 10 is
				// ignored by the handler.
				if (BuildConfig.app_version_type != 5 && BuildConfig.app_version_type != 6 && MainActivity.serverStatus != 2) {

					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							getServerInfo();
						}
					}.sendEmptyMessageDelayed(10, 500);
				}

			}
		}
	}

	private void getServerInfo() {
		// Stops the previous maintenance task so that serverInfofd names only the latest request.
		if (serverInfofd != -1) {
			BusinessController.getInstance().stopTaskEx(serverInfofd);
			serverInfofd = -1;
		}
		serverInfofd = BusinessController.getInstance().getMaintenance(messageCallBack);
		if (-1 != serverInfofd) {
			if (BusinessController.getInstance().startTask(serverInfofd) != 0) {
				L.e("serverInfofd != 0");
			}
		}
	}

	private void alertSerVerInfo(String serverTitle, String serverInfo, int status) {
		// 打开维护提示界面
		if (serverTitle == null || "".equals(serverTitle) || serverInfo == null || "".equals(serverInfo)) {
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, MfrmServerNotifyController.class);
		bundle.putString("ServerTitle", serverTitle);
		bundle.putString("ServerInfo", serverInfo);

		bundle.putInt("ServerStatus", status);
		intent.putExtras(bundle);
		// Request code 0. A result code of 1 from that screen reaches onActivityResult and exits
		// the app.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Kills the process after 500 ms on a Timer thread, giving pending work on the main thread a
	 * brief window to finish.
	 */
	private void ExitApp() {
		Timer tExit = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		tExit.schedule(task, 500);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null data intent returns before the result code is checked, so result 1 without data
		// does not exit.
		if (data == null) {
			L.e("data == null");
			return;
		}

		switch (resultCode) {
			case 1:
				ExitApp();
				break;
			default:
				break;
		}
	}

	int isfirst = -1;
	int island = -1;

	/**
	 * For offset from 0 to 1, this pushes the content view in by up to maxMargin at the top and
	 * bottom, and scales and fades the menu from the left middle edge. For example, with a height
	 * of 1920 and offset 0.5: margin = 96 and rate = 1 - 2*192*0.5/1920 = 0.9. The menu's alpha is
	 * the offset itself.
	 */
	public void resetCurrentViewSize(float offset) {
		int margin = (int) (maxMargin * offset);

		// Assumes the content fragment extends BaseFragmentController. A null layout parameter
		// leaves the view untouched.
		FrameLayout.LayoutParams lp = ((BaseFragmentController) contentFragment).getCurrentViewParams();
		if (lp == null) {
			L.e("contentParams == null");
			return;
		}

		lp.setMargins(0, margin, 0, margin);
		((BaseFragmentController) contentFragment).setCurrentViewPararms(lp);
		float rate = 1.0f - 2 * maxMargin * (1.0f - offset) / displayMetrics.heightPixels;

		menuFragment.getCurrentView().setScaleX(rate);
		menuFragment.getCurrentView().setScaleY(rate);

		menuFragment.getCurrentView().setPivotX(0.0f);
		menuFragment.getCurrentView().setPivotY(displayMetrics.heightPixels / 2);

		menuFragment.getCurrentView().setAlpha(offset);
	}

	private class MyPanelSlideListener implements SlidingPaneLayout.PanelSlideListener {

		@Override
		public void onPanelClosed(View arg0) {
			firstTag = false;
			if (null != contentFragment && contentFragment instanceof MfrmVideoPlayController) {
				{
					// With video play in front, closing the menu hands orientation back to the
					// sensor.
					MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}

			if (null != contentFragment && contentFragment instanceof MfrmRemotePlayController) {
				MfrmRemotePlayController fragment = (MfrmRemotePlayController) contentFragment;

				// Remote play gets sensor rotation back only if its guide was already shown, per
				// MyPreferences.
				if (MyPreferences.activityIsGuided(MfrmRemotePlayController.getInstance().getActivity().getBaseContext(), "com.mobile.device.remoteplay.MfrmRemotePlayController")) {
					MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}

			}

			((BaseFragmentController) contentFragment).onSliding();
			slidOpen = false;
		}

		@Override
		public void onPanelOpened(View arg0) {
			firstTag = false;
			if (null != contentFragment) {
				((BaseFragmentController) contentFragment).onSliding();
			}
			slidOpen = true;
		}

		@Override
		public void onPanelSlide(View panel, float slideOffset) {
			// On the first slide event of a drag, this cancels the content's timers and locks
			// portrait once. firstTag stops it from repeating on every offset change.
			if (!firstTag) {
				if (null != contentFragment && contentFragment instanceof MfrmVideoPlayController) {
					((MfrmVideoPlayController) contentFragment).cancelTimer();
				}
				if (null != contentFragment && contentFragment instanceof MfrmRemotePlayController) {
					((MfrmRemotePlayController) contentFragment).cancelTimer();
				}
				MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				firstTag = true;
			}
			// Shrinks the content panel toward its left middle edge. Offset 0 gives scale 1.0, and
			// a fully open pane (offset 1) gives 0.8.
			float rate = 1.0f - 0.2f * slideOffset;

			panel.setPivotX(0.0f);
			panel.setPivotY(panel.getHeight() / 2.0f);
			panel.setScaleX(rate);
			panel.setScaleY(rate);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
	}

	@Override
	protected void getBundleData() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only the video and remote-play fragments are told about rotation; other content ignores
		// it.
		if (null != contentFragment && (contentFragment instanceof MfrmVideoPlayController || contentFragment instanceof MfrmRemotePlayController)) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				((BaseFragmentController) contentFragment).toLand();
			} else {
				((BaseFragmentController) contentFragment).toPort();
			}
		}
	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {

	}

	@Override
	public void MessageNotify(int fd, String buf, int size, int userType) {
		try {
			// Replies are routed by fd. A reply whose fd matches neither handle is ignored.
			if (serverInfofd == fd) {
				if (null != buf && !"".equals(buf)) {
					L.d("isActive serverInfofd");
					JSONObject jsonObject = new JSONObject(buf);
					int status = jsonObject.getInt("status");
					// Status 3 only flags cloud sync. Statuses 1 and 2 open the notice screen when
					// both title and info are present.
					if (status == 3) {
						isSyncEasyCloud = true;
					}
					if (jsonObject.has("title") == true && jsonObject.has("info") == true) {
						if (status == 1) {
							alertSerVerInfo(jsonObject.getString("title"), jsonObject.getString("info"), 1);
						} else if (status == 2) {
							alertSerVerInfo(jsonObject.getString("title"), jsonObject.getString("info"), 2);
						}
					}
				} else {
					L.e("serverInfofd   buf == null");
				}
			} else if (appVersionCheckfd == fd) {
				if (buf != null && !buf.equals("")) {
					JSONObject jsonObject;
					jsonObject = new JSONObject(buf);

					int ret = jsonObject.getInt("ret");

					if (ret == 0) {
						String content = jsonObject.getString("content");
						// The server sends the literal text "null" when there is no version to
						// offer.
						if (!content.equals("null")) {
							AppVersionInfo appVersionInfo = AppVersionInfoUtils.getAppVersionInfo(this);

							if (appVersionInfo == null || appVersionInfo.getIgnoreUpdateVersion() == null) {
								appVersionInfo = new AppVersionInfo();
								String ur = "2.0.0.0";
								appVersionInfo.setIgnoreUpdateVersion(ur);
							}

							JSONObject object = new JSONObject(content);
							newVersion = object.getString("version");
							appVersionInfo.setNewVersion(newVersion);
							filePath = object.getString("filePath");
							appVersionInfo.setFilePath(filePath);
							currentVersion = getSoftwareVersion();
							appVersionInfo.setCurrentVersion(currentVersion);
							updateContent = object.getString("param");
							appVersionInfo.setUpdateContent(updateContent);

							// The fetched details are saved before the comparisons, so the update
							// screen can read them.
							AppVersionInfoUtils.saveAppVersionInfo(this, appVersionInfo);

							// Newer than the installed version sets the badges. The update screen
							// opens only if the version is also newer than the ignored one. For
							// example, with current 3.1.0, new 3.2.0 and ignored 3.2.0, badges
							// show but no screen opens.
							if (isNewVersion(currentVersion, newVersion)) {
								menuFragment.setAppUpdateFlag(true);
								((MfrmVideoPlayController) mfrmVideoPlayFragment).setUpdateFlag(true);

								boolean isnewver = isNewVersion(appVersionInfo.getIgnoreUpdateVersion(), newVersion); // 判断新版本是否高于已忽略的版本
								if (isnewver) {

									// 启动更新版本activity
									Intent intent = new Intent(this, MfrmAppUpdateController.class);
									startActivity(intent);

								}

							}

						}
					}
				} else {
					L.e("buf == null ");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops any running tasks so that no reply arrives after destroy.
		if (appVersionCheckfd != -1) {
			BusinessController.getInstance().stopTaskEx(appVersionCheckfd);
			appVersionCheckfd = -1;
		}
		if (serverInfofd != -1) {
			BusinessController.getInstance().stopTaskEx(serverInfofd);
			serverInfofd = -1;
		}
	}

	/**
	 * Receives device-update results through getMaictivyHandler. The video fragment's update badge
	 * is shared between app and device updates.
	 */
	private class MaictivyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == AppMacro.MAINACTIVY_MESSAGE_VERSION_YES) {
				menuFragment.setDevUpdateFlag(true);
				// 将检测到的数据传送到mfrmVideoPlayFragment中
				if (null != mfrmVideoPlayFragment && mfrmVideoPlayFragment instanceof MfrmVideoPlayController) {
					((MfrmVideoPlayController) mfrmVideoPlayFragment).setUpdateFlag(true);
				}
			} else if (msg.what == AppMacro.MAINACTIVY_MESSAGE_VERSION_N0) {
				menuFragment.setDevUpdateFlag(false);
				if (null != mfrmVideoPlayFragment && mfrmVideoPlayFragment instanceof MfrmVideoPlayController) {
					// The badge is cleared only when no app update is pending, so a device "no"
					// does not hide an app update.
					if (!menuFragment.isAppUpdate()) {
						((MfrmVideoPlayController) mfrmVideoPlayFragment).setUpdateFlag(false);
					}
				}
			}
		}
	}

	public Handler getMaictivyHandler(){
		return maictivyHandler;
	}

	public Alarm getAlarm() {
		return alarm;
	}

	public void setAlarm(Alarm alarm) {
		this.alarm = alarm;
	}
}
