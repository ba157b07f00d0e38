/*
 * Shows one alarm's details and picture. It is opened either with a full Alarm in the intent or
 * with only an alarm id. onCreateFunc reads fromType and alarm or alarmId without setting them, so
 * it relies on getBundleData having filled them. With a full Alarm it marks the alarm read and
 * downloads its picture; with an id it first fetches the alarm from BusinessController. Each
 * backend request returns an fd kept in alarmFd, fd_readAlarm or imageDownloadfd, and
 * MessageNotify routes every reply by matching its fd against these fields, so an id lookup chains
 * on into marking read and downloading. The shared bitmap field holds the image the view shows:
 * the downloaded file, a placeholder or a failure image.
 */
package com.mobile.device.alarm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.util.ImageLoader;
import com.mobile.common.util.L;
import com.mobile.common.util.NetUtils;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.share.MfrmPublicLiveController;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 报警详情界面
 */
public class MfrmAlarmDetailController extends BaseController implements
		MfrmAlarmDetailView.MfrmAlarmDetailViewDelegate {

	private MfrmAlarmDetailView alarmPictureView;
	/**
	 * Handle of the running picture download task, or -1 when none runs; a live handle is stopped
	 * before a new download starts and is matched against reply fds in MessageNotify.
	 */
	private int imageDownloadfd = -1;
	/**图像路径*/
	private String picturePath = null;
	/**
	 * Image currently handed to the view; refreshPictrue, clickMore and loadingFailure all
	 * overwrite it, and each later initData call shows whatever it holds at that moment.
	 */
	private Bitmap bitmap = null;
	/**报警信息*/
	private Alarm alarm = null;
	private int position;
	/***
	 * 标记已读消息
	 */
	private int fd_readAlarm = -1;
	/***
	 * 判断是否可以点击下载图片
	 */
	private boolean canClickToDownload = true;
	/***
	 * 从哪个界面跳转而来
	 */
	private int fromType = -1;
	/***
	 * 报警详情类型
	 */
	/***从报警管理界面跳转*/
	private static final int FROM_ALARM_MANAGEVIEW = 1;
	/***从极光推送接收器跳转*/
	private static final int FROM_JPUSH_MYRECEIVER = 2;
	/**
	 * Handle of the alarm-by-id lookup, or -1; MessageNotify treats a reply whose fd equals this
	 * value as alarm data to parse.
	 */
	private int alarmFd = -1;
	private final String TAG = "MfrmAlarmDetailController";
	private String alarmId = "";

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alarmdetail_controller);
		alarmPictureView = (MfrmAlarmDetailView) this
				.findViewById(R.id.device_alarm_alarmdetail_view);
		
		alarmPictureView.setDelegate(this);
		// 读取展示的图片
		bitmap = refreshPictrue();
		
		// Only the full-Alarm entry marks read and downloads right away; the id-only entry defers
		// both until the lookup reply arrives in MessageNotify.
		if (fromType == FROM_ALARM_MANAGEVIEW) {
			// 已读取到的设备报警消息先标记为已读
			onMarkRead(alarm.getStrId());
			// 加载报警图片
			downloadImage(alarm, false);
			
			if (alarm != null) {
				alarmPictureView.initData(alarm, bitmap);
			}
		} else if (fromType == FROM_JPUSH_MYRECEIVER) {
			// 我们知道报警id获取报警信息
			getAlarmInfo(alarmId);
		}

	}
	
	@Override
	protected void onResume() {
	super.onResume();
	// 友盟：保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
	MobclickAgent.onPageStart("报警图像");
	MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
	super.onPause();
	//友盟 页面跳转统计
	MobclickAgent.onPageEnd("报警图像");
	MobclickAgent.onPause(this);
	}
	

	/**
	 * Reuses this screen for a new alarm: first resets the view to the placeholder so the previous
	 * alarm's picture is not left showing, then reads the new intent. With a full Alarm it only
	 * fills the view and does not mark read or download.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// 获取图片缓存
				bitmap = ImageLoader.getInstance().getBitmapFromMemCache("R.drawable.alarmpicture");
				if (bitmap == null) {
					bitmap = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.alarmpicture)).getBitmap();
					ImageLoader.getInstance().addBitmapToMemoryCache(
							"R.drawable.alarmpicture", bitmap);
				}
				
				alarmPictureView.clearDownPicView(bitmap);
		
		// 获取intent传递的数据
		this.fromType = intent.getIntExtra("fromType", -1);

		if (fromType == FROM_ALARM_MANAGEVIEW) {
			Bundle bundle = intent.getExtras();

			if (bundle != null && !"".equals(bundle)) {
				alarm = (Alarm) bundle.getSerializable("alarm");
				position = bundle.getInt("position");

				if (alarm != null) {
					alarmPictureView.initData(alarm, bitmap);
				}
			}
		} else if (fromType == FROM_JPUSH_MYRECEIVER) {
			// 获取报警id
			alarmId = intent.getStringExtra("id");
			// The reply goes through MessageNotify, which then marks read and downloads as on a
			// fresh start.
			getAlarmInfo(alarmId);
		}
	}

	@Override
	protected void getBundleData() {
		Intent intent = getIntent();
		fromType = intent.getIntExtra("fromType", -1);

		if (fromType == FROM_ALARM_MANAGEVIEW) {
			Bundle bundle = getIntent().getExtras();

			if (bundle != null && !"".equals(bundle)) {
				alarm = (Alarm) bundle.getSerializable("alarm");
				position = bundle.getInt("position");
			}
		} else if (fromType == FROM_JPUSH_MYRECEIVER) {
			if (intent != null) {
				alarmId = intent.getStringExtra("id");
			}
		}
	}

	/**获取报警信息
	 * @param alarmId
	 */
	private void getAlarmInfo(String alarmId) {
	
		// A null or empty id returns before any task is created, so alarmFd keeps its old value.
		if(alarmId==null
				||"".equals(alarmId)
				||"".equals(alarmId))	{
			return;
		}
		
		// An earlier lookup is stopped first so that only the newest request's fd is matched when
		// replies arrive.
		if (alarmFd != -1) {
			BusinessController.getInstance().stopTask(alarmFd);
		}
		alarmFd = -1;
		alarmFd = BusinessController.getInstance().getAlarmInfoByAlarmId(alarmId,messageCallBack);
		// -1 means the task could not be created; otherwise it must still be started before a
		// reply comes.
		if (alarmFd == -1) {
			// 获取报警信息失败
			T.show(getApplicationContext(), getApplicationContext().getResources().getString(
					R.string.device_alarm_getList_fail), 0);
		}  else {
			int iret = BusinessController.getInstance().startTask(alarmFd);
			if (iret != 0) {
				L.e(TAG, "startTask ! 0");
			}
		}	
	}

	/**
	 * Chooses the picture in three cases: no image path means the placeholder; a path that names
	 * an existing file means that file, decoded once and then taken from the memory cache under
	 * its path; a path with no file means the placeholder. It writes the bitmap field as well as
	 * returning it, so callers may ignore the return value. Any exception is printed and the
	 * previous bitmap is kept.
	 */
	private Bitmap refreshPictrue() {

		try {
			String imagePath = alarm.getStrImage();
			if (imagePath == null || imagePath.equals("")) {
				// The placeholder is cached under the literal key "R.drawable.alarmpicture", so
				// every method that uses this key shares one decoded copy.
				bitmap = ImageLoader.getInstance().getBitmapFromMemCache("R.drawable.alarmpicture");
				if (bitmap == null) {
					bitmap = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.alarmpicture)).getBitmap();
					ImageLoader.getInstance().addBitmapToMemoryCache(
							"R.drawable.alarmpicture", bitmap);
				}
			} else {
				File f = new File(imagePath);
				if (f.exists() && f.isFile()) {
					bitmap = ImageLoader.getInstance().getBitmapFromMemCache(imagePath);
					if (bitmap == null) {
						bitmap = getLoacalBitmap(imagePath);
						ImageLoader.getInstance().addBitmapToMemoryCache(imagePath, bitmap);
					}
				} else {
					bitmap = ImageLoader.getInstance().getBitmapFromMemCache("R.drawable.alarmpicture");
					if (bitmap == null) {
						bitmap = ((BitmapDrawable) getResources().getDrawable(
								R.drawable.alarmpicture)).getBitmap();
						ImageLoader.getInstance().addBitmapToMemoryCache(
								"R.drawable.alarmpicture", bitmap);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 标记已读消息
	 * @param alarmId
	 */
	private void onMarkRead(String alarmId) {
		// A mark-read request that is still pending is stopped before a new one, so fd_readAlarm
		// always names the latest request.
		if (fd_readAlarm != -1) {
			BusinessController.getInstance().stopTaskEx(fd_readAlarm);
			fd_readAlarm = -1;
		}

		fd_readAlarm = BusinessController.getInstance().signAlarmsAsReaded(alarmId,
						messageCallBack);
		if (fd_readAlarm == -1) {
			// 标记已读失败
			T.show(MfrmAlarmDetailController.this,getResources().getString(R.string.device_alarm_signread_fail), Toast.LENGTH_SHORT);
		}

		else {

			int iret = BusinessController.getInstance().startTask(fd_readAlarm);
			if (iret != 0) {
				T.show(MfrmAlarmDetailController.this,getResources().getString(R.string.device_alarm_signread_fail), Toast.LENGTH_SHORT);
			}
		}

	}

	/**
	 * 根据图像路径获取bitmap
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Decodes a file path to a Bitmap, returning null when the file cannot be opened;
		// decodeStream itself yields null for data it cannot decode.
		Bitmap bitmap = null;
		//加载大图4000*3000，1个像素占两个字节。如果不设置，解析4000*3000会OOM
		BitmapFactory.Options opt = new BitmapFactory.Options();
	    // RGB_565 stores 2 bytes per pixel, so a 4000*3000 image takes 24,000,000 bytes instead of
	    // 48,000,000 at 4 bytes per pixel.
	    opt.inPreferredConfig = Bitmap.Config.RGB_565;
	    opt.inPurgeable = true;
	    opt.inInputShareable = true;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis,null,opt);
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, including the early return of the catch block; a
			// failure while closing is only printed.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 下载报警图片
	 * @param delOldPic 是否删除旧图片
	 */
	private void downloadImage(Alarm alarm, boolean delOldPic) {
		if (alarm == null) {
			L.e("alarm == null");
			return;
		}

		Host logonHost = LogonController.getInstance().getHostById(alarm.getStrHostId());
		// Stops only when the host is known and has recording disabled; an unknown host (null)
		// still goes ahead with the download.
		if (logonHost!= null && !logonHost.isRecordEnable()) {
			return;
		}

		// Any earlier download is cancelled before the checks below, so a call that returns early
		// on a missing time or TCP flag still leaves no download running.
		if (imageDownloadfd != -1) {
			BusinessController.getInstance().stopTaskEx(imageDownloadfd);
			imageDownloadfd = -1;
		}

		if (alarm.getDtTime() == null) {
			return;
		}

		// The alarm time string is wrapped in the SDK time type that sdkGetPicture expects.
		Client_DVR_TIME alarmTime = new Client_DVR_TIME(alarm.getDtTime());

		String path = getMessageImageName(alarm);

		// With delOldPic the cached bitmap and the file at the target path are both removed, so a
		// stale picture cannot be reused.
		if (delOldPic) {
			ImageLoader.getInstance().removeBitmap(path);
			deleteFiles(path);
		}
		
		int isUseTcp = LogonController.getInstance().getWhetherUseTcpByHostId(alarm.getStrHostId());
		
		// -1 here aborts before the progress indicator is shown, so the view is left as it was.
		if (isUseTcp == -1) {
			L.e("isUseTcp == -1");
			return;
		}

		alarmPictureView.showProgress(true);
		// The alarm's channel number is passed plus one, for example stored channel 0 is sent as
		// 1. The downloaded file lands at path, and its final location is reported in the reply's
		// content.pic_path.
		imageDownloadfd = BusinessController.getInstance().sdkGetPicture(path, alarm.getStrHostId(), 
					(alarm.getiChannelNum() + 1), alarm.getiAlarmTypeId(), alarmTime, 20,isUseTcp,messageCallBack);
		// A task that fails to create or to start takes the same route: hide progress, allow a
		// retry, show the failure image and a toast, and clear the handle.
		if (imageDownloadfd == -1) {
			alarmPictureView.showProgress(false);
			canClickToDownload = true;
			loadingFailure();
			alarmPictureView.initData(alarm, bitmap);
			
			T.showShort(MfrmAlarmDetailController.this,getResources().getString(R.string.device_alarm_download_fail));
			imageDownloadfd = -1;
			
		} else {
			int iret = BusinessController.getInstance().startTask(imageDownloadfd);
			if (iret != 0) {
				alarmPictureView.showProgress(false);
				canClickToDownload = true;
				loadingFailure();
				alarmPictureView.initData(alarm, bitmap);
				
				T.showShort(MfrmAlarmDetailController.this,getResources().getString(R.string.device_alarm_download_fail));
				imageDownloadfd = -1;
			}
		}
	}
	
	/**
	 * 删除文件
	 * @param sPath
	 * @return
	 */
	private boolean deleteFiles(String sPath) {
		boolean flag = false;
		// Deletes only when the path names an existing regular file; directories and missing paths
		// leave flag false.
		if (sPath != null && !sPath.equals("")) {
			File file = new File(sPath);
			// 路径为文件且不为空则进行删除
			if (file.isFile() && file.exists()) {
				file.delete();
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 根据报警信息ie取图像名
	 * @param alarm
	 * @return
	 */
	private String getMessageImageName(Alarm alarm) {
		if (alarm == null) {
			return null;
		}
		
		// For example, alarm id "123" gives AppMacro.IMAGE_PATH followed by "123-a.jpg"; the same
		// name is used both to download and to delete the old picture.
		return AppMacro.IMAGE_PATH + alarm.getStrId() + "-a.jpg";
	}


	/**
	 * Stops any download before leaving so that its reply does not reach a finished screen. When
	 * the screen came from alarm management, the alarm, which may have been refreshed here, is
	 * handed back to MainActivity.
	 */
	@Override
	public void onClickBack() {

		// 停止正在加载的图片下载任务
		if (imageDownloadfd != -1) {
			BusinessController.getInstance().stopTaskEx(imageDownloadfd);
			imageDownloadfd = -1;
		}
		
		if (fromType == FROM_ALARM_MANAGEVIEW) {
			// 跳转回报警管理界面
			MainActivity.getInstanceActivity().setAlarm(alarm);
			finish();
		} else if (fromType == FROM_JPUSH_MYRECEIVER) {
			finish();
		}
	}

	/**
	 * 取远程回放界面
	 */
	@Override
	public void onClickRemotePlay() {
		// The checks run in this order: network, alarm, device logon, host, channel index within
		// range, live-view permission on the channel, and recording support. Each failure shows a
		// toast and stops.
		MobclickAgent.onEvent(this, "android_jump_alarm_playback_click", ViewMap.view(MfrmAlarmDetailController.class));

		if (!NetUtils.isConnected(this)) {
			T.showShort(MfrmAlarmDetailController.this,getResources().getString(R.string.net_fail));
			return;
		}

		if (alarm == null) {
			L.e("MfrmAlarmDetailController>onClickRemotePlay>alarm == null");
			return;
		}

		int fd = LogonController.getInstance().getLogonFd(alarm.getStrHostId());

		if (fd == -1) {
			// 设备未登录
			T.showShort(this,R.string.device_notonline);
			return;

		} else {
			Host midHost = LogonController.getInstance().getHostById(alarm.getStrHostId());

			if (midHost == null) {
				T.showShort(this,R.string.no_authority);
				return;
			}

			// The range check guards the get below, since channel numbers are used as list
			// indexes.
			if (alarm.getiChannelNum() >= midHost.getChannels().size()) {
				T.showShort(this,R.string.no_authority);
				return;
			}

			Channel midChannel = midHost.getChannels().get(
					alarm.getiChannelNum());

			if (midHost == null || midChannel == null
					|| midChannel.getRmtRealplayAuth() != 1) {
				T.showShort(this,R.string.no_authority);
				return;
			}

			if (!midHost.isRecordEnable()) {
				T.showShort(this,R.string.not_support);
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putSerializable("Alarm", alarm);
			// The playback screen is always told it came from alarm management, even when this
			// screen was opened with an alarm id.
			bundle.putInt("fromType", FROM_ALARM_MANAGEVIEW);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, MfrmAlarmRemotePlayController.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}

	/**
	 * 取实况界面
	 */
	@Override
	public void onClickVidioPlay() {
		MobclickAgent.onEvent(this, "android_jump_alarm_previce_click", ViewMap.view(MfrmAlarmDetailController.class));
		
		// For app_version_type 5 or 6 none of the checks run and the live screen opens directly.
		// For other types, any failed check returns before the launch below.
		if (BuildConfig.app_version_type.intValue() != 5 &&
				BuildConfig.app_version_type.intValue() != 6){
		if (alarm == null) {
			L.e("MfrmAlarmDetailController>onClickVidioPlay>alarm == null");
			return;
		}

		if (!NetUtils.isConnected(this)) {
			T.showShort(this, this.getResources().getString(R.string.net_fail));
			return;
		}

		int fd = LogonController.getInstance().getLogonFd(alarm.getStrHostId());
		if (fd == -1) {
			// 设备未登录
			T.showShort(this, R.string.device_notonline);
			return;
		}

		Host midHost = LogonController.getInstance().getHostById(
				alarm.getStrHostId());

		if (midHost == null) {
			T.showShort(this, R.string.no_authority);
			return;
		}

		if (alarm.getiChannelNum() >= midHost.getChannels().size()) {
			T.showShort(this, R.string.no_authority);
			return;
		}

		Channel midChannel = midHost.getChannels().get(
				alarm.getiChannelNum());

		if (midHost == null
				|| midChannel == null
				|| midChannel.getRmtRealplayAuth() != 1) {
			T.showShort(this, R.string.no_authority);
			return;
		}
	}

		Intent intent = new Intent();
		// The literal 2 is the same value as FROM_JPUSH_MYRECEIVER in this class.
		intent.putExtra("fromType", 2);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Alarm", alarm);
		intent.putExtras(bundle);
		intent.setClass(this, MfrmPublicLiveController.class);
		startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * 重新下载图片
	 */
	@Override
	public void onClickDownAlarmPicture() {

		MobclickAgent.onEvent(this, "android_alarmimage_download_click", ViewMap.view(MfrmAlarmDetailController.class));

		// canClickToDownload turns false only after a successful download reply, so once a picture
		// has arrived further taps do nothing. Every failure path sets it back to true.
		if (canClickToDownload) {
			alarmPictureView.setDownPicErrorTxt("");

			if (alarm != null) {
				// The placeholder is shown again while the new download runs.
				clickMore();
			}
			downloadImage(alarm, false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			
			// 停止正在加载的图片下载任务
			if (imageDownloadfd != -1) {
				BusinessController.getInstance().stopTaskEx(imageDownloadfd);
				imageDownloadfd = -1;
			}
			
			// Same handling as onClickBack; the key event is then still passed to super.onKeyDown.
			if (fromType == FROM_ALARM_MANAGEVIEW) {
				// 跳转回报警管理界面
				MainActivity.getInstanceActivity().setAlarm(alarm);
				finish();
			} else if (fromType == FROM_JPUSH_MYRECEIVER) {
				finish();
			}
			break;
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size,
			Object udata) {
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		try {
			// Replies are told apart only by fd. A JSON parse error or a missing key jumps to the
			// catch at the end, which prints the error and leaves the view unchanged.
			if (alarmFd == fd) {
				if (buf != null && !buf.equals("")) {
				    JSONObject jsonObject = new JSONObject(buf);
				    int ret = jsonObject.getInt("ret");
				    
					if (ret == 0) {
			
						JSONObject alarmObj = jsonObject.getJSONObject("content");	
						// A new Alarm is built from the content object; each getString or getInt
						// call throws if its key is missing, so one absent field drops the whole
						// reply.
						alarm = new Alarm();
						alarm.setiAlarmStatus(alarmObj.getInt("alarmStatus"));
						alarm.setStrId(alarmObj.getString("id"));
						alarm.setStrHostId(alarmObj.getString("hostId"));
						alarm.setiHaveRead(alarmObj.getInt("haveRead"));
						alarm.setStrAlarmType(alarmObj.getString("alarmType"));
						alarm.setiAlarmTypeId(alarmObj.getInt("alarmTypeId"));
						alarm.setStrDescription(alarmObj.getString("description"));
						alarm.setStrParam(alarmObj.getString("param"));
						alarm.setiChannelNum(alarmObj.getInt("channel"));
						alarm.setRetryTime(alarmObj.getInt("retryTime"));
						String dtTime = alarmObj.getString("dtTime");
						alarm.setDtTime(dtTime);
						alarm.setChannelCaption(alarmObj.getString("channelCaption"));
						alarm.setChannelId(alarmObj.getString("channelId"));
						alarm.setHostCaption(alarmObj.getString("hostCaption"));	
						if (alarm != null) {
							alarmPictureView.initData(alarm, bitmap);
							// 已读取到的设备报警消息先标记为已读
							onMarkRead(alarm.getStrId());
							// 加载报警图片
							downloadImage(alarm, false);
						}
					} else {
						T.showShort(getApplicationContext(),
								getApplicationContext().getResources().getString(
										R.string.device_alarm_getList_fail));
					}
			    } else {
					L.e(TAG, "MessageNotify buf == null");
				}
			} else if (imageDownloadfd == fd) {
				// Progress is hidden for every download reply, even an empty one.
				alarmPictureView.showProgress(false);
				if (buf != null && !buf.equals("")) {
					JSONObject jsonObject = new JSONObject(buf);
					int ret = jsonObject.getInt("ret");
					
					if (ret == 0) {

						JSONObject jsonContent = jsonObject.getJSONObject("content");
						// The path reported by the reply becomes the alarm's image, and
						// refreshPictrue then decodes that file into bitmap before the view is
						// refilled.
						picturePath = jsonContent.getString("pic_path");
						alarm.setStrImage(picturePath);
						refreshPictrue();
						alarmPictureView.setDownPicErrorTxt("");
						alarmPictureView.initData(alarm, bitmap);
						canClickToDownload = false;
					}  else if (ret == 57) {
							
							alarm.setStrImage("");
							canClickToDownload = true;
							
							if (alarm != null) {
								loadingFailure();
								alarmPictureView.initData(alarm, bitmap);
								alarmPictureView.setDownPicErrorTxt(getResources().getString(R.string.device_alarm_pic_not_exists));
							}
							
							T.showShort(MfrmAlarmDetailController.this,getResources().getString(R.string.device_alarm_pic_not_exists));
					} else if ((ret == Integer.valueOf("486").intValue()) || 
							         (ret == Integer.valueOf("406").intValue())) {
						alarm.setStrImage("");
						canClickToDownload = true;
						
						if (alarm != null) {
							loadingFailure();
							alarmPictureView.initData(alarm, bitmap);
							alarmPictureView.setDownPicErrorTxt(getResources().getString(R.string.device_alarm_pic_download_failed_please_click_retry));
						}
						
						
						T.showShort(MfrmAlarmDetailController.this,getResources().getString(R.string.device_remoteplay_connect_full));
					}else {
						@SuppressWarnings("unused")
						JSONObject jsonError = jsonObject.getJSONObject("content");

						alarm.setStrImage("");
						canClickToDownload = true;

						if (alarm != null) {
							loadingFailure();
							alarmPictureView.setDownPicErrorTxt(getResources().getString(R.string.device_alarm_pic_download_failed_please_click_retry));
							alarmPictureView.initData(alarm, bitmap);
						}
						T.showShort(MfrmAlarmDetailController.this,getResources().getString(R.string.device_alarm_download_fail));
					}
				} else {
					L.e("buf == null || buf.equals('')");
				}
			} else if (fd == fd_readAlarm) {	
				// The mark-read reply is parsed but not acted on, apart from the exception that
				// malformed JSON raises.
				if (buf != null && !"".equals(buf)) {
					JSONObject jsonObject = new JSONObject(buf);
					jsonObject.getInt("ret");
				}
				
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// All three task kinds are stopped here, so no reply arrives for a screen that has already
		// been destroyed.
		super.onDestroy();
		if (alarmFd != -1) {
			BusinessController.getInstance().stopTaskEx(alarmFd);
			alarmFd = -1;
		}
		
		if (fd_readAlarm != -1) {
			BusinessController.getInstance().stopTaskEx(fd_readAlarm);
			fd_readAlarm = -1;
		}
		
		if (imageDownloadfd != -1) {
			BusinessController.getInstance().stopTaskEx(imageDownloadfd);
			imageDownloadfd = -1;
		}
	}

	/**
	 * @return the alarm
	 */
	public Alarm getAlarm() {
		return alarm;
	}

	/**
	 * Puts the cached placeholder into bitmap and refreshes the view; it is used to reset the
	 * picture before a retry.
	 */
	private void clickMore() {
		
		bitmap = ImageLoader.getInstance().getBitmapFromMemCache("R.drawable.alarmpicture");
		if (bitmap == null) {
			bitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.alarmpicture)).getBitmap();
			ImageLoader.getInstance().addBitmapToMemoryCache(
					"R.drawable.alarmpicture", bitmap);
		}
		alarmPictureView.initData(alarm, bitmap);
	}
	
	/**
	 * Only loads the failure image into bitmap; callers must call initData afterwards to show it.
	 */
	private void loadingFailure() {
		
		bitmap = ImageLoader.getInstance().getBitmapFromMemCache("R.drawable.lodding_failued_no");
		if (bitmap == null) {
			bitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.lodding_failued_no)).getBitmap();
			ImageLoader.getInstance().addBitmapToMemoryCache(
					"R.drawable.lodding_failued_no", bitmap);
		}
	}
	
}
