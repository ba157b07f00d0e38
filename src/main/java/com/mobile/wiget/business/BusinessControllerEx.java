/*
 * Keeps app-wide business state in a lazily created singleton and prepares the native business
 * layer. init makes sure a stable SIP id exists, starts BusinessController and creates a
 * main-looper handler. registJPushHostsTags posts to that handler, so init must have reached that
 * step first. checkAreaSet works out the country area on a background thread, giving the network
 * lookup one second. It stores the result in AppMacro.COUNTRY_AREA_VERSION, runs init again and
 * reports to the caller's handler. The class also holds a device list and per-view play status for
 * screens to share.
 */
package com.mobile.wiget.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.AppUtils;
import com.mobile.common.util.CommonUtil;
import com.mobile.common.util.L;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.PlayStatus;
import com.mobile.common.vo.SystemConfig;
import com.mobile.init.InitApplication;
import com.mobile.init.JPushRegister;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.pt.po.PT_Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@SuppressLint("UseSparseArrays")
public class BusinessControllerEx {
	private static final int MESSAGE_REGIST_JPUSH = 2;
	private static BusinessControllerEx uniqueInstance = null;

	public static BusinessControllerEx getInstance() {
		if (uniqueInstance == null)
			uniqueInstance = new BusinessControllerEx();
		return uniqueInstance;
	}

	private Handler handler = null;

	/**
	 * Returns -1 without touching BusinessController when any of the three paths is null or empty.
	 * Otherwise it returns BusinessController.init's result, and the handler is created whatever
	 * that result is.
	 */
	public int init(String db_path, String rec_path, String dump_path,
			int country_area_version, Context context) {

		int nRet = -1;
		if (null == db_path || db_path.equals("")) {
			L.e("db_path == null || db_path.equals('')");
		} else if (null == rec_path || rec_path.equals("")) {
			L.e("rec_path == null || rec_path.equals('')");
		} else if (null == dump_path || dump_path.equals("")) {
			L.e("dump_path == null || dump_path.equals('')");
		} else {
			// A saved SIP id is reused. If none is saved, one is made from the telephony device id
			// with any "IMEI:" prefix removed, or from a random UUID with its dashes stripped. It
			// is then saved so later launches send the same id.
			String sid = AppUtils.getSipId(context);
			if (sid == null || "".equals(sid)) {
					TelephonyManager tm = (TelephonyManager)InitApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
					if (tm == null || tm.getDeviceId() == null) {
						sid = CommonUtil.getUUID().replace("-", "");
					} else if (tm.getDeviceId().contains("IMEI:")) {
						sid = tm.getDeviceId().replace("IMEI:", "");
					} else {
						sid = tm.getDeviceId();
					}
					AppUtils.setSipId(context, sid);
			}
			nRet = BusinessController.getInstance().init(
					AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
					AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, sid,
					AppMacro.COUNTRY_AREA_VERSION);
			// Bound to the main looper, so JPush tag setup and push start/stop run on the UI
			// thread whichever thread posts the message.
			handler = new MyHandler(Looper.getMainLooper());
		}

		return nRet;
	}

	public void checkAreaSet(final Context context,final Handler handler) {

		new Thread() {

			@Override
			public void run() {

				// The lookup runs on its own executor so future.get can bound the wait. A wait
				// over 1000 ms or any exception leaves code at -1 and cancels the task with
				// interruption.
				ExecutorService executor = Executors.newSingleThreadExecutor();
				Future<Integer> future = executor.submit(new Callable<Integer>() {

					@Override
					public Integer call() throws Exception {
						
						return AreaUtils.getAreaByNet(context) ;
					}
				});
				
				int code = -1;
				try {
					code = future.get(1000, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					future.cancel(true);
				} finally {
					// In finally so the executor's thread is released whether the lookup finished,
					// timed out or threw.
					executor.shutdown();
				}
				
				// The lookup failed. A stored, non-negative area is kept; with none stored,
				// AREA_CHINA is saved and used. Both branches rerun init and send MSG_WHAT_FINISH.
				if (code == -1) {

					//无法从网络获取区域码时，未记录过区域则默认使用区域1
					if (AreaUtils.getArea(context) < 0) {
						AppMacro.COUNTRY_AREA_VERSION = AreaUtils.AREA_CHINA;
						
						AreaUtils.setArea(context, AreaUtils.AREA_CHINA);

						BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
								AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, context);
						sendToFinishView(handler);

					} else {
						
						AppMacro.COUNTRY_AREA_VERSION = AreaUtils.getArea(context);
						BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
								AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, context);
						sendToFinishView(handler);

					}

				} else {
					
					//成功获取到金融码
					if (AreaUtils.getArea(context) < 0) {
						
						// No area stored yet, so the network code is adopted and saved.
						AppMacro.COUNTRY_AREA_VERSION = code;
						
						AreaUtils.setArea(context, code);

						BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
								AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, context);
						sendToFinishView(handler);

					} else if (AreaUtils.getArea(context) != code) {
						
						//当前获取到的金融码与记录的金融码不同时
						//需要提示时，通知界面
						if (AreaUtils.shouldNotice(context)) {

							// Network code differs from the stored one and a notice is due. Only
							// MSG_WHAT_NOTICE is sent, carrying the new code in arg1. Neither init
							// nor a finish message happens here, so the receiver decides what
							// follows.
							Message message = Message.obtain();
							message.what = AreaUtils.MSG_WHAT_NOTICE;
							message.arg1 = code;
							handler.sendMessage(message);

						}
						//不提示时，沿用已记录的区域
						else {

							// No notice wanted, so the stored area wins over the different network
							// code.
							AppMacro.COUNTRY_AREA_VERSION = AreaUtils.getArea(context);
							BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
									AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, context);
							sendToFinishView(handler);

						}

					} else {

						// Network code matches the stored area, which is used as is.
						AppMacro.COUNTRY_AREA_VERSION = AreaUtils.getArea(context);
						BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
								AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, context);
						sendToFinishView(handler);

					}

				}
			}

			// Message.obtain takes a pooled message instead of allocating a new one.
			public void sendToFinishView(Handler handler) {
				Message message = Message.obtain();
				message.what = AreaUtils.MSG_WHAT_FINISH;
				handler.sendMessage(message);

			}}.start();
	}

	private class MyHandler extends Handler {
		public MyHandler(Looper loop) {
			super(loop);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only MESSAGE_REGIST_JPUSH is acted on; other codes are ignored.
			switch (msg.what) {
			case MESSAGE_REGIST_JPUSH:
				JPushRegister reg =  new JPushRegister();
				List<Host> host =  BusinessController.getInstance().getAllHosts();
				if(null != host && host.size() > 0){
					// LinkedHashSet drops duplicate product ids and keeps host order; hosts with
					// ids A, B, A give tags {A, B}.
					Set<String> sets = new LinkedHashSet<String>();
					Host host_ = null;
					Iterator<Host> i = host.iterator();
				    while (i.hasNext()){
				    	host_ = i.next();
				    	sets.add(host_.getStrProductId());
				    }
					//设置jpush标tag
				    reg.setJPushHostsTags(InitApplication.getInstance().getApplicationContext(),sets );
				}else{
					L.i("jpush ProductId=null");
					// An empty set is still passed, so tag setup runs even when there are no
					// hosts.
					Set<String> sets = new LinkedHashSet<String>();
					reg.setJPushHostsTags(InitApplication.getInstance().getApplicationContext(),sets );
				}
				//根据启动次数和报警推送设置开启或停止极光推送
				checkAlarmPushIsOpen(InitApplication.getInstance()
						.getApplicationContext());
				break;
			default:
				break;
			}
		}
	};

	private List<PT_Device> devices;

	/**
	 * Returns the list last given to setDeviceList, or null before any call.
	 */
	public List<PT_Device> getDeviceList() {
		return devices;
	}

	public void setDeviceList(List<PT_Device> devices_) {
		if(null == devices)
			devices = new ArrayList<PT_Device>();
		 this.devices = devices_;
	}

	/**
	 * Returns with push state unchanged when there is no system config. While startUpTimes is
	 * below 1, push is stopped if it is running. Otherwise push resumes when alarm_push is 1 and
	 * stops for any other value. Example: startUpTimes 0 with push already stopped skips the first
	 * branch, so alarm_push 1 resumes push.
	 */
	private void checkAlarmPushIsOpen(Context context) {
		
		SystemConfig sysConfig =  BusinessController.getInstance().getSystemConfig();
		if(null == sysConfig || "".equals(sysConfig)){
			L.e("sysConfig == null");
			return;
		}
		int openPush = sysConfig.getAlarm_push();
		if (AreaUtils.startUpTimes(context) < 1 && !JPushInterface.isPushStopped(context)) {
			JPushInterface.stopPush(context);
		} else if (openPush == 1) {
			JPushInterface.resumePush(context);
		} else {
			JPushInterface.stopPush(context);
		}
		
	}

	/**
	 * Posts to the main-thread handler created in init; before init reaches that step the handler
	 * is null.
	 */
	public void registJPushHostsTags() {
		Message msg = new Message();
		msg.what = MESSAGE_REGIST_JPUSH;
		handler.sendMessage(msg);
	}


	private Map<Integer, PlayStatus> playStatusMap;
	

	/**
	 * Set only together with the map in setPlayStatusMap; 0 until then.
	 */
	private int viewCount;

	/**
	 * Creates an empty map on first access, so this getter never returns null. setPlayStatusMap
	 * may store any map, including null, which the next call here replaces with a new empty one.
	 */
	public Map<Integer, PlayStatus> getPlayStatusMap() {
		if(null == playStatusMap)
			playStatusMap = new HashMap<Integer, PlayStatus>();
		return playStatusMap;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setPlayStatusMap(Map<Integer, PlayStatus> playStatusMap,
			int viewCount_) {
		this.playStatusMap = playStatusMap;
		this.viewCount = viewCount_;
	}

}
