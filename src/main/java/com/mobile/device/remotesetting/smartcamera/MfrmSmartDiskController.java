/*
 * Shows the disks of a logged-on device, keeps their list current, and formats a disk the user
 * confirms. Requests go out through BusinessController as tasks, and each task has a descriptor.
 * Replies are matched in MessageNotify against getSmartDiskInfoFd or formatDiskFd; on DDNS
 * connections, format results come through MainNotifyFun instead. diskInfos is the shared list:
 * parsing fills it, and format steps change the entry at curPosition before reloading
 * MfrmSmartDiskView. A repeating timer re-queries the device while any disk reports a state other
 * than 3, 0 or -1. Back handling and onDestroy release the tasks and timers.
 */
package com.mobile.device.remotesetting.smartcamera;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.DiskConfig;
import com.mobile.common.po.DiskInfo;
import com.mobile.common.po.FormatDiskConfig;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MfrmSmartDiskController extends BaseController implements MfrmSmartDiskView.MfrmTfCardViewDelegate {

	private MfrmSmartDiskView mfrmSmartDiskView;
	/**
	 * Index in diskInfos of the disk last sent for formatting. diskFormatFailed, diskFormatSuccess
	 * and the non-DDNS reply path all update the entry at this index, so it must still index
	 * diskInfos when they run.
	 */
	private int curPosition;
	private Host host = null;
	/**
	 * Descriptor of the pending disk-info task, or -1 for none. MessageNotify uses it to tell
	 * disk-info replies from format replies.
	 */
	private int getSmartDiskInfoFd = -1;
	private int formatDiskFd = -1;
	/**
	 * Refilled by detailDiskInfo only when a reply has diskcnt > 0. A reply with diskcnt 0 leaves
	 * the old entries in place.
	 */
	private ArrayList<DiskInfo> diskInfos = new ArrayList<DiskInfo>();
	private Timer getDiskTimer;
	private TimerTask getDiskTimeTask;
	/**
	 * Makes the progress bar show only on the first query. It is cleared inside the UI runnable,
	 * and only once the bar exists.
	 */
	private boolean isFirst;
	/**
	 * 5000 ms: the period of the repeating poll and the delay of the one-shot DDNS re-query.
	 */
	private static final int CHECK_DISK_STATUS_INTERVAL = 5 * 1000;
	/**
	 * One-shot timer that marks a DDNS format as failed after 30000 ms unless MainNotifyFun
	 * cancels it first.
	 */
	private Timer ddnsFormatDiskTimer;
	private TimerTask ddnsFormatDiskTimerTask;
	/**
	 * One-shot timer that re-reads the disks 5 s after a DDNS format succeeds.
	 */
	private Timer ddnsGetFormatDiskStatusTimer;
	private TimerTask ddnsGetFormatDiskStatusTimerTask;



	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Every later step reads host, so the "Host" extra must be present.
			host = (Host) bundle.getSerializable("Host");
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tf_format_controller);
		// Registers for main notifications, which carry the DDNS format events handled in
		// MainNotifyFun.
		BusinessController.getInstance().setMainNotifyListener(this);
		mfrmSmartDiskView = (MfrmSmartDiskView) findViewById(R.id.tf_card_format);
		mfrmSmartDiskView.setDelegate(this);
		isFirst = true;
		// isFirst is set just before this call, so the first query shows the spinner.
		getTFCardInformation();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("存储卡");
		MobclickAgent.onResume(MfrmSmartDiskController.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("存储卡");
		MobclickAgent.onPause(MfrmSmartDiskController.this);
	}


	/**
	 * <pre>
	 * 目的：获取tf卡信息
	 * 方法：getTFCardInformation
	 * 参数： 无
	 * 返回值：无
	 * </pre>
	 */
	private void getTFCardInformation() {

		// The poll timer calls this method on its own thread, so all view and toast work below is
		// posted with runOnUiThread. A descriptor of -1 means the host is not logged on.
		int hostfd = LogonController.getInstance()
				.getLogonFd(host.getStrId());

		if (hostfd == -1) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					T.showShort(getApplicationContext(),
							getResources().getText(R.string.cannot_set));
				}
			});

		} else {
			if (isFirst) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mfrmSmartDiskView.circleProgressBarView != null) {
							mfrmSmartDiskView.circleProgressBarView
									.showProgressBar();
							isFirst = false;
						}

					}
				});
			}
			// Stops the earlier disk-info task before creating a new one, so only the newest
			// request matches getSmartDiskInfoFd.
			if (getSmartDiskInfoFd != -1) {
				BusinessController.getInstance().stopTaskEx(getSmartDiskInfoFd);
				getSmartDiskInfoFd = -1;
			}

			DiskConfig diskConfig = new DiskConfig();
			getSmartDiskInfoFd = BusinessController.getInstance()
					.sdkGetConfigEx(hostfd, 0,
							SDKMacro.GET_DISK_INFO, diskConfig,
							messageCallBack);

			// Creation (a -1 descriptor) and start (a nonzero startTask result) can each fail.
			// Both cases hide the spinner and show the same failure toast.
			if (getSmartDiskInfoFd == -1) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (mfrmSmartDiskView.circleProgressBarView != null) {
							mfrmSmartDiskView.circleProgressBarView
									.hideProgressBar();
						}
						T.showShort(getApplicationContext(),
								R.string.get_disk_config_failed);
					}
				});
			}

			else {
				if (BusinessController.getInstance().startTask(
						getSmartDiskInfoFd) != 0) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mfrmSmartDiskView.circleProgressBarView != null) {
								mfrmSmartDiskView.circleProgressBarView
										.hideProgressBar();
							}
							T.showShort(getApplicationContext(),
									R.string.get_disk_config_failed);
						}
					});
					L.e("!startTask");
				} 
			}
		}

	}

	private void initTimer() {
		// 定时获取存储卡信息
		cancelTimer();
		getDiskTimer = new Timer();
		getDiskTimeTask = new TimerTask() {

			@Override
			public void run() {
				getTFCardInformation();
			}
		};
		getDiskTimer.schedule(getDiskTimeTask, 1000, CHECK_DISK_STATUS_INTERVAL);
	}


	private void cancelTimer() {
		// The fields are nulled as well as cancelled, because MessageNotify treats getDiskTimer ==
		// null as "not polling".
		if (getDiskTimer != null) {
			getDiskTimer.cancel();
			getDiskTimer = null;
			getDiskTimeTask = null;
		}
	}

	private void cancelDDNSTimer() {
		if (ddnsFormatDiskTimer != null) {
			ddnsFormatDiskTimer.cancel();
			ddnsFormatDiskTimer = null;
			ddnsFormatDiskTimerTask = null;
		}
	}

	private void cancelDDNSGetStatusTimer() {
		if (ddnsGetFormatDiskStatusTimer != null) {
			ddnsGetFormatDiskStatusTimer.cancel();
			ddnsGetFormatDiskStatusTimer = null;
			ddnsGetFormatDiskStatusTimerTask = null;
		}
	}

	private void startDDNSGetStatusTimer() {
		cancelDDNSGetStatusTimer();
		ddnsGetFormatDiskStatusTimer = new Timer();
		// Unlike the poll timer, this task posts the query to the UI thread.
		ddnsGetFormatDiskStatusTimerTask  = new TimerTask() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						getTFCardInformation();
					}
				});

			}
		};
		ddnsGetFormatDiskStatusTimer.schedule(ddnsGetFormatDiskStatusTimerTask ,CHECK_DISK_STATUS_INTERVAL);
	}
	

	/**
	 * <pre>
	 * 目的：格式化磁盘
	 * 方法：formatDisk
	 * 参数：  diskInfo, position
	 * 返回值：无
	 * </pre>
	 */
	private void formatDisk(DiskInfo diskInfo, int position) {

		// Set before anything else, so the failure paths and the DDNS timeout task reset this
		// disk.
		curPosition = position;
		int hostfd = LogonController.getInstance()
				.getLogonFd(host.getStrId());

		if (hostfd == -1) {

			T.showShort(getApplicationContext(),
					getResources().getText(R.string.cannot_set));
		} else {
			T.showShort(MfrmSmartDiskController.this,
					R.string.format_disk_start);
			// The entry is set to state 4 and the list is redrawn before the request goes out.
			// Every failure path puts the entry back to state 0.
			diskInfo.setFormatstate(4);
			diskInfos.set(position, diskInfo);
			mfrmSmartDiskView.reloadListData(diskInfos);

			// Only one format task is tracked at a time, so an earlier one is stopped.
			if (formatDiskFd != -1) {
				BusinessController.getInstance().stopTaskEx(formatDiskFd);
				formatDiskFd = -1;
			}

			FormatDiskConfig formatDiskInfo = new FormatDiskConfig();
			formatDiskInfo.setDiskno(diskInfo.getDisk_id());
			formatDiskInfo.setDiskType(diskInfo.getDisk_type());
			formatDiskFd = BusinessController.getInstance().sdkSetconfigEx(
					hostfd, 0, SDKMacro.SET_FORMAT_DISK_CONFIG,
					formatDiskInfo, messageCallBack);

			if (formatDiskFd == -1) {

				diskFormatFailed();
			} else {
				if (BusinessController.getInstance().startTask(
						formatDiskFd) != 0) {

					diskFormatFailed();
					L.e("!startTask");

				} else {
					// DDNS 处理
					if (host.getiCurConntype() == ConnType.DDNS.getValue()) {
						// start ddns format timeout timer
						cancelDDNSTimer();
						// On DDNS the regular poll stops. The result then comes only through
						// MainNotifyFun or the timeout below.
						cancelTimer();
						ddnsFormatDiskTimer = new Timer();
						ddnsFormatDiskTimerTask = new TimerTask() {

							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									public void run() {
										diskFormatFailed();
									}
								});

							}
						};
						// The timeout is cancelled when event 50 arrives or when event 49 has a
						// negative "ret". Otherwise diskFormatFailed runs after 30000 ms.
						ddnsFormatDiskTimer.schedule(ddnsFormatDiskTimerTask, 30000);
					}
				}
			}
		}
	}

	private void diskFormatFailed() {
		// Resets the entry to 0 and shows the failure toast. diskFormatSuccess sets 1 and shows no
		// toast.
		diskInfos.get(curPosition).setFormatstate(
				0);
		mfrmSmartDiskView.reloadListData(diskInfos);
		T.showShort(MfrmSmartDiskController.this,
				R.string.format_disk_failed);
	}

	private void diskFormatSuccess() {
		diskInfos.get(curPosition).setFormatstate(1);
		mfrmSmartDiskView.reloadListData(diskInfos);
	}

	@Override
	public void MainNotifyFun(int fd, int what, String strSession, int i,
			Object arg) {
		// Only events 49 and 50 are handled; the rest are ignored.
		switch (what) {
			// DDNS 
			case 49:
				if (strSession != null && !"".equals(strSession)) {
					try {
						JSONObject jsonDDNSFormatDisk = new JSONObject(strSession);
						// For event 49, only a negative "ret" counts as failure. A missing "ret"
						// or ret >= 0 leaves the timeout running. An empty, null or malformed
						// session fails at once.
						if (jsonDDNSFormatDisk.has("ret") && jsonDDNSFormatDisk.getInt("ret") < 0) {
							cancelDDNSTimer();
							diskFormatFailed();
						}
					} catch (JSONException e) {
						diskFormatFailed();
						e.printStackTrace();
					}
				} else {
					diskFormatFailed();
				}
				break;
			case 50:
				// The timeout is cancelled before the payload is checked, so any event 50 ends the
				// wait.
				cancelDDNSTimer();
				if (strSession != null && !"".equals(strSession)) {
					try {
						JSONObject jsonDDNSFormatDisk = new JSONObject(strSession);
						if (jsonDDNSFormatDisk.has("ret") && jsonDDNSFormatDisk.getInt("ret") >= 0) {
							// Success needs ret >= 0 and a progress of exactly 101. For example,
							// ret 0 with progress 100 fails, and a missing progress reads as 0
							// through optInt and also fails.
							if (jsonDDNSFormatDisk.optInt("progress") == 101) {
								diskFormatSuccess();
								// After success, one re-query 5 s later refreshes the list from
								// the device.
								startDDNSGetStatusTimer();
							} else {
								diskFormatFailed();
							} 
						} else {
							diskFormatFailed();
						}
					} catch (JSONException e) {
						diskFormatFailed();
						e.printStackTrace();
					}
				} else {
					diskFormatFailed();
				}
				break;
		}

	}

	@Override
	public void MessageNotify(int fd, String strSession, int len, int user) {
		if (fd == getSmartDiskInfoFd) {
			if (mfrmSmartDiskView.circleProgressBarView != null) {
				mfrmSmartDiskView.circleProgressBarView.hideProgressBar();
			}
			if (strSession != null && !"".equals(strSession)) {
				detailDiskInfo(strSession);
				// Disks in states 3, 0 and -1 need no polling. Polling keeps running while any
				// disk is in another state.
				boolean keepPolling = false;
				// Example: states [3, 4] set keepPolling, so a timer starts if none is running.
				// States [0, -1] stop the timer after the -1 toast. That toast shows only while a
				// timer exists, so it is not repeated once polling stops.
				for (int i = 0; i < diskInfos.size(); i++) {
					DiskInfo diskInfo = diskInfos.get(i);
					if (diskInfo.getFormatstate() == 3 || diskInfo.getFormatstate() == 0 || diskInfo.getFormatstate() == -1) {
						// 格式化失败时的提示
						if (getDiskTimer != null && diskInfo.getFormatstate() == -1) {
							T.showShort(MfrmSmartDiskController.this,
								R.string.format_disk_failed);
						}
						cancelDDNSGetStatusTimer();
					} else {
						keepPolling = true;
					}
				}
				if (keepPolling) {
					// initTimer is called only when no timer runs, so repeated replies do not
					// restart the 1 s initial delay.
					if (getDiskTimer == null) {
						initTimer();
					}
				} else {
					cancelTimer();
				}
			} else {
				cancelTimer();
				T.showShort(getApplication(), R.string.get_disk_config_failed);
			}
		} else if (fd == formatDiskFd && host.getiCurConntype() != ConnType.DDNS.getValue()) {

			// Non-DDNS format replies only. A "ret" of 0 starts polling, so progress is then
			// followed through the disk states in disk-info replies.
			if (strSession != null && !"".equals(strSession)) {
				try {
					JSONObject json_formatDisk = new JSONObject(strSession);
					if (json_formatDisk.has("ret") && json_formatDisk.getInt("ret") == 0) {
						if (getDiskTimer == null) { 
							initTimer();
						}
					} else { 
							
						// Any other "ret" resets the disk to 0 and stops polling. The toast
						// appends the SDK's last error code, e.g. "(N)" after the failure text.
						diskInfos.get(curPosition).setFormatstate(0);
						cancelTimer();
						mfrmSmartDiskView.reloadListData(diskInfos);
						int lastErrno = BusinessController.getInstance().getLastErrorCode();
						T.showShort(MfrmSmartDiskController.this,
								getResources().getString(R.string.format_disk_failed) + "(" + lastErrno + ")");
					}
				} catch (JSONException e) {
					if (mfrmSmartDiskView.circleProgressBarView != null) {
						mfrmSmartDiskView.circleProgressBarView.hideProgressBar();
					}
					cancelTimer();
					diskFormatFailed();

					e.printStackTrace();
				}
			} else {
				cancelTimer();
				diskFormatFailed();

			}
		}
	}

	/**
	 * <pre>
	 * 目的：解析tf卡信息
	 * 方法：detailDiskInfo
	 * 参数：  strSession
	 * 返回值：无
	 * </pre>
	 */
	private void detailDiskInfo(String strSession) {

		JSONObject jsonObject;
		try {
			// Only a reply with "ret" 0 is parsed. A missing "content", "diskcnt" or per-disk key
			// makes getInt, getString or getJSONObject throw, and that path stops polling and
			// shows the failure toast.
			jsonObject = new JSONObject(strSession); 
			if (jsonObject.has("ret")
					&& jsonObject.getInt("ret") == 0) {
				JSONObject jsonContent = jsonObject.getJSONObject("content");
				if (jsonContent == null) {
					cancelTimer();
					T.showShort(getApplication(),
							R.string.get_disk_config_failed);
				} else {

					DiskConfig diskConfig = new DiskConfig();
					diskConfig.setDiskcnt(jsonContent.getInt("diskcnt"));
					// diskcnt only chooses between the list and the no-disk panel. The loop itself
					// runs over the length of the disk_info array.
					if (jsonContent.getInt("diskcnt") > 0) {
						JSONArray jsonArray = jsonContent
								.optJSONArray("disk_info");
						diskInfos.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							DiskInfo info = new DiskInfo();
							info.setDisk_id(jsonArray.getJSONObject(i).getInt(
									"disk_id"));
							info.setDiskfree(jsonArray.getJSONObject(i).getInt(
									"disk_free"));
							info.setDiskname(jsonArray.getJSONObject(i)
									.getString("diskname"));
							info.setDiskused(jsonArray.getJSONObject(i).getInt(
									"disk_used"));
							info.setDisksize(jsonArray.getJSONObject(i).getInt(
									"disk_size"));
							info.setSubareacnt(jsonArray.getJSONObject(i)
									.getInt("subareacnt"));
							info.setUseforbackup(jsonArray.getJSONObject(i)
									.getInt("useforbackup"));
							info.setFormatstate(jsonArray.getJSONObject(i)
									.getInt("formatstate"));
							info.setSleepstate(jsonArray.getJSONObject(i)
									.getInt("sleepstate"));
							diskInfos.add(info);

						}
						mfrmSmartDiskView.setNoDiskVIew(false);
						mfrmSmartDiskView.reloadListData(diskInfos);
					} else {
						mfrmSmartDiskView.setNoDiskVIew(true);
					}
					
				}
			} else {
				cancelTimer();
				T.showShort(getApplication(), R.string.get_disk_config_failed);
			}
		} catch (JSONException e) {
			cancelTimer();
			T.showShort(getApplication(), R.string.get_disk_config_failed);
			e.printStackTrace();
		}
	}

	@Override
	public void onClickBack() {
		// On DDNS the screen closes only when the first disk is in state 3, 0 or 2. For example,
		// the state 4 set by formatDisk keeps it open with a toast. The non-DDNS path stops both
		// tasks and the poll; onDestroy cancels the DDNS timers.
		if (host.getiCurConntype() == ConnType.DDNS.getValue()) {
			if (diskInfos == null || diskInfos.size() == 0) {
				MfrmSmartDiskController.this.finish();
				return ;
			}

			// 只检查第一个磁盘的格式化状态
			for (int i = 0 ;i < diskInfos.size() ; i++) {
				if (diskInfos.get(i).getFormatstate() == 3
					|| diskInfos.get(i).getFormatstate() == 0
					|| diskInfos.get(i).getFormatstate() == 2) {
					MfrmSmartDiskController.this.finish();
					return ;
				} else {
					T.showShort(this, R.string.has_disk_formatting);	
					return ;
				}

			}
		} else {
			if (getSmartDiskInfoFd != -1) {
				BusinessController.getInstance().stopTaskEx(getSmartDiskInfoFd);
				getSmartDiskInfoFd = -1;
			}
			if (formatDiskFd != -1) {
				BusinessController.getInstance().stopTaskEx(formatDiskFd);
				formatDiskFd = -1;
			}
			cancelTimer();
			MfrmSmartDiskController.this.finish();
		}
	}

	@Override
	public void onClickFormat(final DiskInfo diskInfo, final int position) {
		MobclickAgent.onEvent(MfrmSmartDiskController.this,
				"android_remote_card_format",
				ViewMap.view(MfrmSmartDiskController.class));
		CommomDialog commonDialog = new CommomDialog(
				MfrmSmartDiskController.this, R.style.dialog);
		commonDialog.show();
		// States 1 and 0 get the format-again notice; every other state gets the plain notice.
		if (diskInfo.getFormatstate() == 1) {
			commonDialog.setTitle(getResources().getString(R.string.format_again_disk_notice));
		} else if (diskInfo.getFormatstate() == 0){
			commonDialog.setTitle(getResources().getString(R.string.format_again_disk_notice));
		} else {
			commonDialog.setTitle(getResources().getString(R.string.format_disk_notice));
		}
		commonDialog.setListener(new CommomDialog.OnCloseListener() {
			@Override
			public void onClick(Dialog dialog) {
				// Formatting runs from the dialog's listener, with the item and position captured
				// from the click.
				formatDisk(diskInfo, position);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors onClickBack. On DDNS with a disk still formatting, this returns false without
		// calling super, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// DDNS 处理
			if (host.getiCurConntype() == ConnType.DDNS.getValue()) {
				if (diskInfos == null || diskInfos.size() == 0) {
					MfrmSmartDiskController.this.finish();
					return true;
				}

				for (int i = 0 ;i < diskInfos.size() ; i++) {
					if (diskInfos.get(i).getFormatstate() == 3
						|| diskInfos.get(i).getFormatstate() == 0
						|| diskInfos.get(i).getFormatstate() == 2) {
						MfrmSmartDiskController.this.finish();
						return true;
					} else {
						T.showShort(this, R.string.has_disk_formatting);	
						return false;
					}
				
				}
			} else {
				if (getSmartDiskInfoFd != -1) {
					BusinessController.getInstance().stopTaskEx(
							getSmartDiskInfoFd);
					getSmartDiskInfoFd = -1;
				}
				if (formatDiskFd != -1) {
					BusinessController.getInstance().stopTaskEx(formatDiskFd);
					formatDiskFd = -1;
				}
				cancelTimer();
				MfrmSmartDiskController.this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both task descriptors and all three timers, so no timer task touches the view
		// after the activity is gone.
		if (getSmartDiskInfoFd != -1) {
			BusinessController.getInstance().stopTaskEx(getSmartDiskInfoFd);
			getSmartDiskInfoFd = -1;
		}
		if (formatDiskFd != -1) {
			BusinessController.getInstance().stopTaskEx(formatDiskFd);
			formatDiskFd = -1;
		}
		cancelTimer();
		cancelDDNSTimer();
		cancelDDNSGetStatusTimer();
	}
}
