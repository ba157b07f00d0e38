/*
 * Shows one pushed alarm. The alarm id comes from the intent extra "id" and is requested through
 * BusinessController; the reply reaches MessageNotify, which builds the Alarm, fills the text
 * views, looks up its host and channel and starts a picture download. A second reply, matched by
 * the download task's handle, gives the picture path, which is decoded from disk or taken from
 * ImageLoader's memory cache and displayed. The two handles alarmFd and imageDownloadfd route the
 * replies and are -1 while no task is held. Tapping the picture downloads it again, and the
 * history button opens MfrmAlarmRemotePlayController once alarm, host and channel are all loaded.
 */
package com.mobile.device.push;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.util.ImageLoader;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.device.alarm.AlarmTypeUtils;
import com.mobile.device.alarm.MfrmAlarmRemotePlayController;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class MfrmPushMessageController extends BaseController implements View.OnClickListener {
	private final String TAG = "MfrmPushMessageController";
	private TextView text_push_message_type;
	private TextView text_push_message_time;
	private TextView text_push_message_device_name;
	private TextView text_push_message_channel;
	private TextView text_push_message_desc;
	private ImageView img_push_message;
	private RelativeLayout layout_push_liveplay;
	private RelativeLayout layout_push_hardplay;

	private String picturePath;
	/**
	 * Handle of the alarm-info task that MessageNotify compares incoming fds against; -1 means no
	 * task.
	 */
	private int alarmFd = -1;
	/**
	 * Handle of the picture download task; -1 means no download is held.
	 */
	private int imageDownloadfd = -1;
	private RelativeLayout alarmPictureRL;

	/**
	 * Filled from the alarm reply; host and channel are looked up from it, and history playback
	 * needs all three non-null.
	 */
	private Alarm alarm;
	private Host host;
	private Channel channel;

	@Override
	public void MessageNotify(int fd, String buf, int size, int user) {
		try{
			if(alarmFd == fd){
				if (buf == null || buf.equals("")) {
					L.e(TAG, "MessageNotify buf == null");
					return ;		
				}

				JSONObject jsonObject = new JSONObject(buf);
				int ret = jsonObject.getInt("ret");
				
				if(ret == 0){		
					JSONObject alarmObj = jsonObject.getJSONObject("content");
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
					// resetView starts the picture download; getHostAndChannel then fills the
					// fields that history playback checks.
					resetView();
					getHostAndChannel();
				}else {
					T.showShort(getApplicationContext(), getApplicationContext().getResources().getString(R.string.device_alarm_getList_fail));
				}

			}else if (imageDownloadfd == fd) {
				if(buf == null || buf.equals("")){
					L.e("buf == null || buf.equals('')");
					return ;		
				}
				JSONObject jsonObject = new JSONObject(buf);
				int ret = jsonObject.getInt("ret");
				if(ret == 0){				
					JSONObject alarmObj = jsonObject.getJSONObject("content");
					String picture_path = alarmObj.getString("pic_path");
					picturePath = picture_path;
					// The path is stored on the alarm first because refreshPictrue reads it back
					// from there.
					alarm.setStrImage(picture_path);
					Bitmap bitmap = null;
					bitmap = refreshPictrue(); 
					// A null bitmap leaves the current picture in place.
					if(bitmap != null){
						img_push_message.setImageBitmap(bitmap);
					}
				}
			}
		}catch (Exception e) {		
			e.printStackTrace();
		}

	}

	@Override
	protected void getBundleData() {

	}

	@Override
	protected void onCreateFunc(Bundle arg0) {
		// Views must be looked up before listeners are attached and before any reply can write to
		// them.
		setContentView(R.layout.activity_pushmessage);
		init();
		addListener();
		initData();
	}

	private void init() {
		img_push_message = (ImageView) findViewById(R.id.img_push_message);
		text_push_message_type = (TextView) findViewById(R.id.text_push_message_type);
		text_push_message_time = (TextView) findViewById(R.id.text_push_message_time);
		text_push_message_device_name = (TextView) findViewById(R.id.text_push_message_device_name);
		text_push_message_channel = (TextView) findViewById(R.id.text_push_message_channel);
		text_push_message_desc = (TextView) findViewById(R.id.text_push_message_desc);
		layout_push_hardplay = (RelativeLayout) findViewById(R.id.layout_push_hardplay);
		layout_push_liveplay = (RelativeLayout) findViewById(R.id.layout_push_liveplay);
		alarmPictureRL = (RelativeLayout) findViewById(R.id.relativeLayout_alarmpicture);
		
		setAlarmPictureSize();
	}

	private void addListener() {
		layout_push_hardplay.setOnClickListener(this);
		layout_push_liveplay.setOnClickListener(this);
		img_push_message.setOnClickListener(this);
	}

	private void setAlarmPictureSize() {
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) alarmPictureRL.getLayoutParams(); 

		// The picture area is four fifths of the screen width tall, e.g. a width of 1080 gives
		// 864; the cast requires a LinearLayout parent.
		linearParams.height = (ScreenUtils.getScreenWidth(this)*4)/5;					
		alarmPictureRL.setLayoutParams(linearParams);
	}
	
	/**
	 * 拉取报警信息
	 * */
	private void initData() {

		Intent intent = getIntent();
		String alarmId = null;
		if (intent != null) {
			alarmId = intent.getStringExtra("id"); 
		}else {
			return ;
		}

		if (alarmId == null || "".equals(alarmId)) {
			return;
		}


		// Any earlier alarm task is stopped before a new one is requested.
		if (alarmFd != -1) {
			BusinessController.getInstance().stopTask(alarmFd);
		}
		alarmFd = -1;
		alarmFd = BusinessController.getInstance().getAlarmInfoByAlarmId(alarmId, messageCallBack);
		if (alarmFd == -1) {
			T.show(getApplicationContext(), getApplicationContext().getResources().getString(R.string.device_alarm_getList_fail), 0);
			return;
		}

		// A start failure is only logged and alarmFd keeps its value.
		if(BusinessController.getInstance().startTask(alarmFd) != 0){
			L.e(TAG,"startTask ! 0");
		}
	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK){
			// The activity is finished on back, and the event is still passed to the superclass.
			finish();		
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.layout_push_hardplay) {
			// Playback is ignored until the alarm reply and both lookups have filled these fields.
			if (alarm == null || host == null || channel == null) {
				return;
			}
			//播放历史录像
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Host", host);
			bundle.putSerializable("Alarm", alarm);
			bundle.putSerializable("Channel", channel);
			// The playback screen receives fromType 1 along with Host, Alarm and Channel.
			bundle.putInt("fromType", 1);
			intent.putExtras(bundle);
			intent.setClass(this, MfrmAlarmRemotePlayController.class);
			startActivity(intent);
		} else if (arg0.getId() == R.id.layout_push_liveplay) {
			if (arg0.getId() == R.id.layout_push_hardplay) {
				//播放实时视频
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("from", 3);
				startActivity(intent);
			}
		} else if (arg0.getId() == R.id.img_push_message) {
			// Tapping the picture starts its download again.
			downloadImage(alarm);
		}
	}

	private void resetView () {
		// Type and time are always filled and the download always starts; device name, channel and
		// description are set only when the host is found and the channel index is in range.
		text_push_message_type.setText(AlarmTypeUtils.getAlarmTypeName(this, alarm.getiAlarmTypeId()));
		text_push_message_time.setText(""+alarm.getDtTime());

		Host host = BusinessController.getInstance().getHostById(alarm.getStrHostId());

		// 刷新远程视频图片
		downloadImage(alarm);

		if (host != null) {
			text_push_message_device_name.setText(host.getStrCaption());

			int channelSize = host.getChannels().size();

			// The stored channel number is a zero-based index, so a host with 4 channels accepts 0
			// to 3; any other value returns early and leaves the channel and description texts
			// unchanged.
			if (alarm.getiChannelNum() >= channelSize || alarm.getiChannelNum() < 0) {
				return ;
			}
			Channel channel = host.getChannels().get(alarm.getiChannelNum());
			text_push_message_channel.setText(channel.getStrCaption());
			text_push_message_desc.setText(AlarmTypeUtils.montageAlarmDescription(this, alarm, host));
		}

	}
	
	private void downloadImage (Alarm alarm) {
		if (alarm == null) {
			L.e("alarm == null");
			return;
		}

		// Stops a running download so a later reply with the old handle is no longer matched.
		if (imageDownloadfd != -1) {
			BusinessController.getInstance().stopTask(imageDownloadfd);
			imageDownloadfd = -1;
		}
		if(alarm.getDtTime() != null){
			Client_DVR_TIME alarmTime = new Client_DVR_TIME(alarm.getDtTime());
			String path = getImagePathById(alarm.getStrId());

			// The channel is sent as the stored index plus one, so index 0 goes out as 1; the
			// reply comes back to MessageNotify with this handle.
			imageDownloadfd = BusinessController.getInstance().sdkGetPicture(path, alarm.getStrHostId(), (alarm.getiChannelNum()+1), alarm.getiAlarmTypeId() , alarmTime, 20, this.messageCallBack);
			if (imageDownloadfd == -1) {
				T.showShort(this, getResources().getString(R.string.device_alarm_download_fail));
				imageDownloadfd = -1;
				return;
			}

			// If the task will not start, the user is told and the handle is dropped.
			if(BusinessController.getInstance().startTask(imageDownloadfd) != 0){
				T.showShort(this, getResources().getString(R.string.device_alarm_download_fail));
				imageDownloadfd = -1;
			}		

		}
	}

	/**
	 * Builds IMAGE_PATH + id + "-a.jpg"; a null or empty id gives null.
	 */
	private String getImagePathById(String id){
		String path = null;
		if (id == null || "".equals(id)) {
			return null;
		}	    
		path = AppMacro.IMAGE_PATH +id+"-a.jpg";
		return path;
	}

	private void getHostAndChannel(){
		host = BusinessController.getInstance().getHostById(alarm.getStrHostId());
		channel = BusinessController.getInstance().getChannelId(alarm.getStrHostId(), alarm.getChannelId());
	}
	/**
	 * An empty path or a missing file gives the placeholder drawable, cached under the key
	 * "R.drawable.img_defult_2". An existing file is taken from the memory cache by its path, or
	 * else decoded from disk and cached. Any exception is printed and the bitmap found so far is
	 * returned.
	 */
	private Bitmap refreshPictrue() {

		Bitmap bitmap = null;
		try {
			String imagePath = alarm.getStrImage();

			if (imagePath != null && !imagePath.equals("")) {
				File f = new File(imagePath);
				if (f == null || !f.exists() || !f.isFile()) {
					bitmap = ImageLoader.getInstance().getBitmapFromMemCache("R.drawable.img_defult_2");
					if (bitmap == null) {
						bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_defult_2)).getBitmap(); 
						ImageLoader.getInstance().addBitmapToMemoryCache("R.drawable.img_defult_2", bitmap);
					}
					return bitmap;
				}else{

					bitmap = ImageLoader.getInstance().getBitmapFromMemCache(imagePath);
					if (bitmap == null) {
						bitmap = getLoacalBitmap(imagePath);
						ImageLoader.getInstance().addBitmapToMemoryCache(imagePath, bitmap);
					}


				}
			}else{

				bitmap = ImageLoader.getInstance().getBitmapFromMemCache("R.drawable.img_defult_2");
				if (bitmap == null) {
					bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_defult_2)).getBitmap(); 
					ImageLoader.getInstance().addBitmapToMemoryCache("R.drawable.img_defult_2", bitmap);
				}
				return bitmap;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return bitmap; 	
	}

	/**
	 * Decodes the file into a Bitmap and closes the stream in finally; a missing file prints the
	 * error and returns null.
	 */
	public static Bitmap getLoacalBitmap(String url) {  
		FileInputStream fis = null;
		try {  
			fis = new FileInputStream(url);  
			return BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片        
		} catch (FileNotFoundException e) {  
			e.printStackTrace();  
			return null;  
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}  
}
