/*
 * Keeps each stored device (a host) logged on through the SDK and tracks its state. A background
 * loop, steered by threadLoopType, copies the stored host list, logs hosts on by P2P or DDNS and
 * retries about every eleven seconds. Per-host state lives in logonStatusMap, keyed by host id;
 * each entry holds the logon fd and the fds of follow-up queries. SDK events arrive in
 * MainNotifyFun and query results in MessageNotify, which matches the result fd against the stored
 * fds to fill in host info, channel names, permissions, audio rates and version flags. A nested
 * thread downloads alarm pictures one at a time, and a LAN search lets P2P hosts log on by address
 * while SIP registration is down.
 */
package com.mobile.wiget.business;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.Enum.DevType;
import com.mobile.common.macro.Enum.SubConnType;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.AdecConfig;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.ChannelAuthority;
import com.mobile.common.po.ChannelCaption;
import com.mobile.common.po.ChannelNum;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.DDNSEnable;
import com.mobile.common.po.DDNSPortNum;
import com.mobile.common.po.DeviceAbility;
import com.mobile.common.po.DeviceVersion;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.util.AblitySplitUtils;
import com.mobile.common.util.CommonUtil;
import com.mobile.common.util.DeviceAbilityUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.NetUtils;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.ExternalDeviceInfo;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.LogonStatus;
import com.mobile.common.vo.SystemConfig;
import com.mobile.device.alarm.MfrmAlarmManageController;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.mainframe.main.MfrmDeviceUpdateDialogController;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * startUp registers this one instance as the listener of all three sources, so SDK events, task
 * results and LAN search results all arrive here.
 */
public class LogonController implements MessageCallBackController.MessageCallBackControllerListener, 
BusinessController.MainNotifyListener,NetAdminController.NetAdminControllerDelegate
{
	/** Sleep time of one logon loop iteration in milliseconds */
	private static final int THREAD_LOOP_TIME = 1000;
	/** Number of loop iterations between periodic logon checks */
	private static final int THREAD_LOOP_CHECK_MAX_COUNT = 10;
	/**
	 * The logon loop counts its passes in the check state here. Because the test uses a
	 * post-increment against 10, the periodic logon fires on the eleventh pass, about eleven
	 * seconds apart.
	 */
	private static int loopCount = 0;
	
	
	private Context context;
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** Handler that receives device list notifications */
	private Handler handler;
	
	/** LogonHandler*/
	private Handler logonHandler;
	
	private static LogonController instance = null;
	
	/**
	 * The first call creates the instance, and its constructor starts the picture download thread.
	 * The message handlers reach the controller through this method.
	 */
	public static LogonController getInstance() 
	{
		if (instance == null)
		{
			instance = new LogonController();
		}
		return instance;
	}

	/** Hosts managed by the logon loop */
	private List<Host> hosts = new CopyOnWriteArrayList<Host>();
	
	
	/** Logon status per host id */
	private Map<String, LogonStatus> logonStatusMap = new ConcurrentHashMap<String, LogonStatus>();

	/**
	 * Passed as the third argument of sdkLogonHostByType for DDNS logons.
	 */
	private static final int CONNECT_TYPE_P2P = 0;

	private static final int CHECK_USERNAME_PASSWORD = 5;

	/**
	 * The what-code posted to the outside handler, with the Host as obj, just before a host's SDK
	 * session is closed.
	 */
	private static final int STOP_VIDEO_PLAY = 11;

	/** whether the logon loop thread is running */
	private boolean isOpenThread = false;
	/** loop type: 0 idle, 1 update host list, 2 logon all hosts, 3 logoff all hosts, 4 periodic logon check */
	private int threadLoopType = AppMacro.LOGON_THREAD_UPDATE_HOST;
	
	/** Length of a device product id */
	private int DEV_PRODUCT_ID_LENGTH = 22;
	
	/**
	 * One callback object is shared by every asynchronous SDK task started here. startUp registers
	 * this controller on it, so MessageNotify receives every result and tells them apart only by
	 * fd.
	 */
	private MessageCallBackController messageCallBack = new MessageCallBackController();
	/** Alarms whose picture download failed */
	private Map<String, Alarm> faildAlarms = Collections.synchronizedMap(new HashMap<String, Alarm>());
	/**
	 * True until a SIP failure event or a failed network test. While it is false, logonAllHost
	 * skips P2P hosts and FindServerNotifyFun acts on found devices.
	 */
	public boolean isSipSuccess = true;
	/**
	 * True while the LAN search timer is scheduled. It is cleared only by stopFindServreNotify.
	 */
	private  boolean isFindServerStart = false;
	/**
	 * Cleared by the first SIP event, which changes nothing else. sipRegiste does nothing before
	 * that.
	 */
	private  boolean isFirstStartUp = true;
	/**
	 * Set when SIP registration recovers and cleared by a failure that follows a success. While it
	 * is set, findServerNotify starts nothing.
	 */
	private boolean isCancleFindServer = false;
	/**
	 * Holds the fd of the online test started by checkNetWorkStatus, or -1 when none is pending.
	 */
	private int getNetWorkStatusFd = -1;
	/**
	 * Holds the timer and task of the repeating LAN search. Both are replaced or nulled together.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * A pending re-registration is cancelled and replaced on each sipRegiste call.
	 */
	private Timer sipRegisteTimer;

	/** Delay before SIP re-registration in milliseconds */
	private final int TIMER = 200;
	/**
	 * Public flag read on each logon success. While it is true, every successful logon posts
	 * message 100 to the outside handler.
	 */
	public boolean wifiChange;
	
	/**
	 * Holds the fd of the alarm list request from getAlarmList. Its result starts the picture
	 * downloads.
	 */
	private int getAlarmsFd = -1;
	
	/** Background thread that downloads alarm pictures */
	private DownloadImageTask downloadImageTask = new DownloadImageTask();
	public DownloadImageTask getDownloadImageTask() {
		return downloadImageTask;
	}
	
	/**
	 * The thread runs its own Looper, and all work arrives as messages: 12 hands over an alarm
	 * list, 13 reports a finished download and 11 cancels. The handler exists only once run() has
	 * prepared the looper, so startTask or cancelTask called before that are dropped.
	 */
	public class DownloadImageTask extends Thread 
	{
		/**
		 * Holds the alarm list being worked through. It is replaced only when picture download is
		 * enabled.
		 */
		private List<Alarm> tempAlarms = new ArrayList<Alarm>();
		private Handler handler;
		private MfrmAlarmManageController view;
		/**
		 * Holds the last list received, even when picture download is disabled.
		 */
		public List<Alarm> alarmAlarms = new ArrayList<Alarm>();
		/**
		 * Holds the alarm whose download was started last. MessageNotify uses it to refresh the
		 * view or to mark the failure.
		 */
		private Alarm lastAlarm;
		/**
		 * Holds the fd of the running picture download, or -1. MessageNotify compares each result
		 * fd against it first.
		 */
		public int downloadFd = -1; 
		public DownloadImageTask() 
		{
		}
		@Override
		public void run() 
		{
			super.run();
			// Looper.prepare must come before the handler is created, because a no-argument
			// Handler binds to the looper of the current thread. loop() then blocks for the life
			// of the thread.
			Looper.prepare();
			handler = new InnerHandler();
			Looper.loop();
		}
		public MfrmAlarmManageController getView()
		{
			return view;
		}
		public void setView(MfrmAlarmManageController view)
		{
			this.view = view;
		}
		public Alarm getLastAlarm() 
		{
			return lastAlarm;
		}
		/**
		 * Stops the running download and forgets the failures, so a later list retries every
		 * alarm.
		 */
		public void cancelTask() 
		{
			if (handler != null) 
			{
				handler.sendEmptyMessage(11);
			}
		}
		public void startTask(List<Alarm> alarms)
		{
			if (handler != null) 
			{
				Message message = Message.obtain();
				message.what = 12;
				message.obj = alarms;
				handler.sendMessage(message);
			}
		}
		// download the next alarm picture that is neither on disk nor failed
		void next() 
		{
			// Any running download is stopped first, so at most one picture download runs. Each
			// result in MessageNotify has next() run again, so the list is worked through one alarm
			// at a time.
			if (downloadFd != -1)
			{
				BusinessController.getInstance().stopTask(downloadFd);
				downloadFd = -1;
			}
			// Picks the first alarm in list order that has no picture file and is not in
			// faildAlarms. Example: with A already on disk and B failed, the list A, B, C
			// downloads C. If nothing qualifies, no download starts.
			for (Alarm alarm : tempAlarms) 
			{
				if (!isExist(alarm) && faildAlarms.get(alarm.getStrId()) == null) 
				{
					lastAlarm = alarm;
					download(alarm);
					break;
				}
			}
		}
		private boolean isExist(Alarm alarm)
		{
			boolean isExists = false;
			// The file name is the same one analyzeJsonToAlarms gives as the alarm's image, so a
			// finished download is the picture the alarm points to.
			File file = new File(AppMacro.IMAGE_PATH + alarm.getStrId() + "-a.jpg");
			if (file.exists() && file.isFile()) 
			{
				isExists = true;
			}
			return isExists;
		}
		private void download(Alarm alarm) 
		{
			Host host = LogonController.this.getHostById(alarm.getStrHostId());
			// The host must be in the current host list and have recording enabled, which
			// setDevEnable sets only for IP cameras. Otherwise the call returns without starting a
			// task or recording a failure.
			if (host != null && host.isRecordEnable()) 
			{
				if (downloadFd != -1)
				{
					BusinessController.getInstance().stopTaskEx(downloadFd);
					downloadFd = -1;
				}
				// An alarm without a time cannot be requested. It is marked failed so that next()
				// skips it.
				if (alarm.getDtTime() == null) 
				{
					faildAlarms.put(alarm.getStrId(), alarm);
				}
				else 
				{
					Client_DVR_TIME alarmTime = new Client_DVR_TIME(alarm.getDtTime());
					String path = AppMacro.IMAGE_PATH + alarm.getStrId() + "-a.jpg";
					// getWhetherUseTcpByHostId returns -1 for a host without a logon entry, and
					// the ternary maps it to 0. The alarm's 0-based channel is sent as a 1-based
					// number.
					int isUseTcp = LogonController.getInstance().getWhetherUseTcpByHostId(alarm.getStrHostId());
					downloadFd = BusinessController.getInstance().sdkGetPicture(path, alarm.getStrHostId(), (alarm.getiChannelNum()+1),alarm.getiAlarmTypeId(), 
							alarmTime, 20, (isUseTcp == 1 ? 1:0), messageCallBack);
					if (downloadFd == -1)
					{
						faildAlarms.put(alarm.getStrId(), alarm);
					}
					else
					{
						// A task that cannot be started counts as a failure, the same as a task
						// that cannot be created.
						int sRet = BusinessController.getInstance().startTask(downloadFd);
						if (sRet != 0)
						{
							faildAlarms.put(alarm.getStrId(), alarm);
						}
					}
				}
			}
		}
		private class InnerHandler extends Handler
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what) 
				{
				// Runs on the download thread, so every change to tempAlarms and downloadFd is
				// made on this one thread.
				case 12:
					List<Alarm> alarms = (List<Alarm>)msg.obj;
					alarmAlarms = alarms;
					// skip downloading when picture download is disabled
					SystemConfig sysConfig = BusinessController.getInstance().getSystemConfig();
					if (sysConfig != null) 
					{
						if( sysConfig.getDownload_picture() == 0)
						{
							break;
						}
					}
					// Each new list clears the failures, so an alarm that failed before gets one
					// more try.
					tempAlarms = alarms;
					faildAlarms.clear();
					next();
					break;
				case 13:
					// A result of a download that was cancelled (11) or replaced (12) meanwhile starts nothing.
					if (msg.arg1 == downloadFd)
					{
						next();
					}
					break;
				case 11:
					// Also clears the failures, so the next list starts fresh.
					faildAlarms.clear();
					if (downloadFd != -1)
					{
						BusinessController.getInstance().stopTask(downloadFd);
						downloadFd = -1;
					}
					break;
				default:
					break;
				}
			}
		}
	}
	


	/**
	 * The download thread starts as soon as the controller exists, before startUp is called.
	 */
	public LogonController()
	{
		downloadImageTask.start();

	}

	/** Starts the logon loop thread */
	public void startUp()
	{
		// This guard keeps a second call from starting a second loop thread while one is running.
		if (!isOpenThread)
		{
			// The handler binds to the looper of the calling thread, so startUp has to run on a
			// thread that has one. MyLogonHandler work then runs on that thread.
			if(logonHandler == null)
			{
				logonHandler = new MyLogonHandler();	
			}
			// The listeners are registered before the loop starts, so events from the logons it
			// triggers reach this controller.
			messageCallBack.setOnRefreshListenerFromLogonController(this);
			NetAdminController.GetInstance().setLogonControllerDelegate(this);
			BusinessController.getInstance().setMainNotifyListenerFromLogonController(this);
			// On Wi-Fi an online test runs first. A failed test sets isSipSuccess to false and
			// starts the LAN search.
			if (isOpenSearch())
			{
				checkNetWorkStatus();
			}
			getAlarmList();
			isOpenThread = true;			
			Thread thread = new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					// One pass can chain states: the initial update state refreshes the hosts,
					// logs them all on and enters the check state in the same pass. The logoff
					// state ends in the idle state, where the loop only sleeps until
					// setThreadLoopType picks a new state.
					while (isOpenThread) 
					{
						if (threadLoopType == AppMacro.LOGON_THREAD_LOGOFF_HOST)
						{
							logoffAllHost();
							threadLoopType = AppMacro.LOGON_THREAD_NO_OPT;
						}
						if (threadLoopType == AppMacro.LOGON_THREAD_UPDATE_HOST)
						{							
							updateHostList();
							threadLoopType = AppMacro.LOGON_THREAD_LOGON_HOST;
							// Push tags are registered again after every host list refresh.
							BusinessControllerEx.getInstance().registJPushHostsTags();
						}

						if (threadLoopType == AppMacro.LOGON_THREAD_LOGON_HOST)
						{
							logonAllHost();
							threadLoopType = AppMacro.LOGON_THREAD_CHECK_LOGON_STATUS;
						}
						if (threadLoopType == AppMacro.LOGON_THREAD_CHECK_LOGON_STATUS)
						{
							// The post-increment compares the old value. Example: loopCount 10
							// passes the test, logs all hosts on and resets to 0, so one check
							// happens every eleven passes.
							if (loopCount++ >= THREAD_LOOP_CHECK_MAX_COUNT)
							{
								logonAllHost();
								loopCount = 0;
							}
						}
						try {
							Thread.sleep(THREAD_LOOP_TIME);
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}
				}
			});
			
			thread.start();
		}
	}
	
	/** Stops the logon loop thread */
	public void cleanUp()
	{
		// Only ends the loop after its current pass. Hosts stay logged on and the listeners stay
		// registered, and a later startUp can start a new loop.
		isOpenThread = false;
	}
	
	/** Synchronizes the host list with the stored hosts */
	private void updateHostList()
	{
		// Re-reads the stored hosts on each refresh and merges them into the local copies.
		List<Host> newHosts = BusinessController.getInstance().getAllHosts();
		
		checkHostsInfo(newHosts);
		
		if (hosts == null || hosts.size() == 0)
		{
			L.e("hosts == null || hosts.size() == 0");
		}
	}

	private void checkHostsInfo(List<Host> newHosts)
	{
		// An empty or null stored list logs every current host off and clears both collections. A
		// first fill copies the hosts, and any later refresh merges them.
		if(newHosts != null && newHosts.size() > 0)
		{
			if(hosts != null && hosts.size() > 0)
			{
				updateHostsInfo(newHosts);
			}
			else 
			{
				cloneHostsList(newHosts);
			}
		}
		else 
		{
			clearCurHosts();
		}
	}

	/** Logs off and removes all current hosts */
	private void clearCurHosts()
	{
		if (hosts != null && hosts.size() > 0)
		{
			// The hosts are logged off before the list is cleared, while their ids can still be
			// matched to logon entries.
			logoffAllHost();
			hosts.clear();
			logonStatusMap.clear();
		}
	}

	/** Fills the host list with copies of the given hosts */
	private void cloneHostsList(List<Host> newHosts)
	{
		for (int i = 0; i < newHosts.size(); i++) 
		{
			// The logon code changes address, connection type and channels on these copies, not on
			// the objects from the stored list.
			Host host = new Host();
			
			cloneHost(host,newHosts.get(i));
			if(host.getiCurConntype() == -1)
			{
				host.setiCurConntype(host.getiConnType());
			}
			hosts.add(host);
		}
	}

	/** Copies the data of newHost into curHost, keeping existing channel permissions */
	private void cloneHost(Host curHost,Host newHost)
	{
		if(curHost != null && newHost != null)
		{
			curHost.setStrId(newHost.getStrId());
			curHost.setStrCaption(newHost.getStrCaption());
			curHost.setStrQrcode(newHost.getStrQrcode());
			curHost.setStrDevTypeCaption(newHost.getStrDevTypeCaption());
			curHost.setStrProductId(newHost.getStrProductId());
			curHost.setStrFuncList(newHost.getStrFuncList());	
			curHost.setiAlarmInCount(newHost.getiAlarmInCount());
			curHost.setStrAblity(newHost.getStrAblity());
			curHost.setPublicStatus(newHost.isPublic());
			curHost.setStrOwnerId(newHost.getStrOwnerId());
			curHost.setIsOnline(newHost.getIsOnline());
			curHost.setiConnType(newHost.getiConnType());
			curHost.setiCurConntype(newHost.getiConnType());
			curHost.setiSubConnType(newHost.getiSubConnType());
			curHost.setAddress(newHost.getAddress());
			curHost.setServerUsername(newHost.getServerUsername());
			curHost.setServerPassword(newHost.getServerPassword());
			curHost.setUsername(newHost.getUsername());
			curHost.setPassword(newHost.getPassword());
			curHost.setiPort(newHost.getiPort());
			curHost.setWgVersion(newHost.getWgVersion());
			curHost.setNeedUpdate(newHost.isNeedUpdate());
			curHost.setVcEnable(newHost.isVcEnable());
			curHost.setTalkEnable(newHost.isTalkEnable());
			curHost.setSmartIpcType(newHost.getSmartIpcType());
			
			List<Channel> channels = new ArrayList<Channel>();	
			// After the reset above both types are equal, so the branch follows the configured
			// type. A host that is neither DDNS nor P2P ends with an empty channel list.
			if(curHost.getiConnType() == ConnType.DDNS.getValue() || 
					curHost.getiCurConntype() == ConnType.DDNS.getValue())
			{
				for(int j = 0;j < newHost.getChannels().size();j++)
				{
					Channel channel = new Channel();
					
					Channel newChannel = newHost.getChannels().get(j);
					channel.setStrId(newChannel.getStrId());
					channel.setStrCaption(newChannel.getStrCaption());
					channel.setStrThumbnailPath(newChannel.getStrThumbnailPath());
					channel.setIndex(newChannel.getIndex());
					channel.setiNum(newChannel.getiNum());
					 
					// Permissions carry over by position, not by channel id. Example: an old host
					// with 4 channels and a new one with 6 keeps permissions on channels 0 to 3,
					// while channels 4 and 5 get defaults.
					if (curHost.getChannels() == null  || curHost.getChannels().size() <= 0)
					{
					}
					else if (j >= curHost.getChannels().size())
					{
					}
					else
					{
						Channel curChannel = curHost.getChannels().get(j);
						channel.setRmtVCAuth(curChannel.getRmtVCAuth());
						channel.setRmtHardplayAuth(curChannel.getRmtHardplayAuth());
						channel.setRmtPtzcontrolAuth(curChannel.getRmtPtzcontrolAuth());
						channel.setRmtRealplayAuth(curChannel.getRmtRealplayAuth());
						channel.setRmtTalkAuth(curChannel.getRmtTalkAuth());
						channel.setRmtFrontTalkAuth(curChannel.getRmtFrontTalkAuth());
					}
					channels.add(channel);
				}
					
			}
			else if(curHost.getiConnType() == ConnType.P2P.getValue() &&
					curHost.getiCurConntype() == ConnType.P2P.getValue())
			{
				for(int j = 0;j < newHost.getChannels().size();j++)
				{
					Channel channel = new Channel();
					
					Channel newChannel = newHost.getChannels().get(j);
					channel.setIndex(newChannel.getIndex());
					channel.setStrId(newChannel.getStrId());
					channel.setStrCaption(newChannel.getStrCaption());
					channel.setStrThumbnailPath(newChannel.getStrThumbnailPath());
					channel.setiNum(newChannel.getiNum());
					 
					if (curHost.getChannels() == null  || curHost.getChannels().size() <= 0)
					{
					}
					else if (j >= curHost.getChannels().size())
					{
					}
					else
					{
						Channel curChannel = curHost.getChannels().get(j);
						channel.setRmtVCAuth(curChannel.getRmtVCAuth());
						channel.setRmtHardplayAuth(curChannel.getRmtHardplayAuth());
						channel.setRmtPtzcontrolAuth(curChannel.getRmtPtzcontrolAuth());
						channel.setRmtRealplayAuth(curChannel.getRmtRealplayAuth());
						channel.setRmtTalkAuth(curChannel.getRmtTalkAuth());
						channel.setRmtFrontTalkAuth(curChannel.getRmtFrontTalkAuth());
					}
					channels.add(channel);
				}
			}
			
			curHost.setChannels(channels);
			
			List<ExternalDeviceInfo> infos = new ArrayList<ExternalDeviceInfo>();
			// The external device list is replaced only when the new host has entries. An empty or
			// null list leaves the old one in place.
			if(newHost.getExtDevInfos() != null && newHost.getExtDevInfos().size() > 0)
			{
				for(int j = 0;j < newHost.getExtDevInfos().size();j++)
				{
					ExternalDeviceInfo info = new ExternalDeviceInfo();
					ExternalDeviceInfo curInfo = newHost.getExtDevInfos().get(j);
					info.setStrId(curInfo.getStrId());
					info.setiNum(curInfo.getiNum());
					info.setStrCaption(curInfo.getStrCaption());
					info.setIsDefault(curInfo.getIsDefault());
					info.setiModel(curInfo.getiModel());
					info.setiType(curInfo.getiType());
					infos.add(info);
				}
				curHost.setExtDevInfos(infos);
			}
			
		}
	}
	
	/** Updates existing hosts, removes deleted ones and adds new ones */
	private void updateHostsInfo(List<Host> newHosts)
	{
		List<Host> addNewHost = new ArrayList<Host>();
		List<Host> delOldHost = new ArrayList<Host>();
		for (Host curHost : hosts) 
		{
			// count tracks how many new hosts did not match. When the last one fails too, count
			// equals the list size and the host is marked for deletion. Example: three new hosts
			// without a match give counts 1 and 2, then 3 equals the size.
			int count = 1;
			if (curHost == null)
			{
				continue;
			}
			for(Host newHost : newHosts)
			{
				if(newHost == null)
				{
					continue;
				}
				
				if(!curHost.getStrId().equals(newHost.getStrId()))
				{
					if(count == newHosts.size())
					{
						delOldHost.add(curHost);
						break;
					}
					else 
					{
						count++;
						continue;
					}
				}
					
				// A changed username posts message 200 with the host id to the outside handler
				// before the fields are copied.
				if (!curHost.getUsername().equals(newHost.getUsername())) 
				{
					Message message = new Message();
					message.what = 200;
					message.obj = newHost.getStrId();
					if (handler != null) 
					{
						handler.sendMessage(message);
					}
				}
				cloneHost(curHost,newHost);
				// The logon entry is dropped only if it is flagged for update. The next logon pass
				// then starts a fresh logon with the new data.
				deleteCurHostStatus(curHost);
				break;
			}			
		}
		
		// Deletion runs after the loop, so the loop above walks the whole list.
		for(Host host : delOldHost)
		{
			deleteCurHost(host);
		}
		
		// The same counting finds new hosts whose id matches no current host. They are added after
		// the deletions; with every current host deleted, each new host is added.
		for(Host newHost : newHosts)
		{
			int count = 1;
			if (hosts.size() == 0)
				addNewHost.add(newHost);
			for (Host curHost : hosts)
			{
				if(!curHost.getStrId().equals(newHost.getStrId()))
				{
					if(count == hosts.size())
					{
						addNewHost.add(newHost);
						break;
					}
					else 
					{
						count++;
						continue;
					}
				}
				break;
			}	
		}
		
		// Unlike in cloneHostsList, new hosts join as the objects of the stored list themselves,
		// not as copies.
		for(Host host:addNewHost)
		{
			if(host.getiCurConntype() == -1)
			{
				host.setiCurConntype(host.getiConnType());
			}
			hosts.add(host);
		}
	}
	
	/** Removes a host and its logon status */
	private void deleteCurHost(Host curHost)
	{
		// A CopyOnWriteArrayList iterator walks a snapshot and does not support remove, so the
		// element is removed through the list. This does not disturb the loop.
		Iterator<Host> iterator = hosts.iterator(); 
		   while(iterator.hasNext()) 
		   { 
			    Host host =iterator.next(); 
			    if( host.getStrId().equals(curHost.getStrId()) )
			    {
			    	 hosts.remove(host);
			    	 deleteCurHostStatus(curHost);
			    }  
		   } 
	}

	/** Logs off and removes the logon status of a host marked for update */
	private void deleteCurHostStatus(Host curHost)
	{
		// Only an entry flagged for update is logged off and removed. Any other entry for the host
		// stays. ConcurrentHashMap iterators support remove during the walk.
		Iterator<Map.Entry<String, LogonStatus>> iterator = logonStatusMap.entrySet().iterator();
		while (iterator.hasNext()) 
		{
			Map.Entry<String, LogonStatus> entry = iterator.next();
			String hostId = entry.getKey();
			LogonStatus logonStatus = entry.getValue();	
			 if(curHost.getStrId().equals(hostId) && logonStatus.isUpdateHost())
			 {
				 int logonFd = logonStatus.getLogonFd();
				 BusinessController.getInstance().sdkLogoffHost(logonFd);
				 iterator.remove();
				 logonStatus.setUpdateHost(false);
			 }
		}
	}
	
	/**
	 * Returns false for a null id or for a host without a logon entry.
	 */
	public boolean getLogonStatus(String hostId) 
	{
		boolean isLogon = false;
		if(hostId == null)
		{
			L.e("hostId == null");
		}
		else
		{
			LogonStatus logonStatus = logonStatusMap.get(hostId);
			if(logonStatus != null)
			{
				isLogon = logonStatus.isLogon();
			}
		}
		return isLogon;
	}
	
	/**
	 * Returns the entry itself, so callers change the shared state directly.
	 */
	public LogonStatus getLogonStatusById(String hostId) 
	{
		LogonStatus logonStatus = null;
		if(hostId == null)
		{
			L.e("hostId == null");
		}
		else
		{
			logonStatus = logonStatusMap.get(hostId);
		}
		return logonStatus;
	}
	
	/** Returns the logon fd of a logged-on host, or -1 */
	public int getLogonFd(String hostId)
	{
		int logonFd = -1;
		if(hostId == null)
		{
			L.e("hostId == null");
		}
		else
		{
			LogonStatus logonStatus = logonStatusMap.get(hostId);
			if(logonStatus != null && logonStatus.isLogon())
			{
				logonFd = logonStatus.getLogonFd();
			}
		}
		return logonFd;
	}
	
	/** Returns the logon fd of a host regardless of its logon state, or -1 */
	public int getRestLogonFd(String hostId)
	{
		int logonFd = -1;
		if(hostId == null)
		{
			L.e("hostId == null");
		}
		else
		{
			LogonStatus logonStatus = logonStatusMap.get(hostId);
			if(logonStatus != null)
			{
				logonFd = logonStatus.getLogonFd();
			}
		}
		return logonFd;
	}
	
	/**
	 * Returns the local host objects of entries whose logon has succeeded. An entry whose id is no
	 * longer in the host list is skipped.
	 */
	public List<Host> getOnlineHostList()
	{
		List<Host> onLineHosts = new ArrayList<Host>();
		
		for (String key : logonStatusMap.keySet()) 
		{
			LogonStatus logonStatus = logonStatusMap.get(key);
			if (logonStatus.isLogon()) 
			{
				Host host = getHostById(key);
				if (host != null) 
				{
					onLineHosts.add(host);	
				}
			}
		}
		return onLineHosts;
	}
	
	public List<Host> getAllP2PHostList()
	{
		// Works on the stored list, not on the local copies, and passes on a null from the store.
		List<Host> allHosts = BusinessController.getInstance().getAllHosts();
		if (allHosts == null)
		{
			return null;
		}
		else
		{
			List<Host> list = new ArrayList<Host>();
			for (Host host : allHosts) 
			{
				if (host.getiConnType() == ConnType.P2P.getValue())
				{
					list.add(host);
				}
			}
			return list;
		}
	}
	
        /**
         * Returns all stored hosts; online ones get the live channel data of the logged-on host.
         */
        public List<Host> getAllHostList()
        {
                List<Host> allHosts = BusinessController.getInstance().getAllHosts();
                List<Host> onlinehosts = LogonController.getInstance().getOnlineHostList();
                if (allHosts==null)
                {
                        return null;
                }
                else
                {
                        Iterator<Host> iter=allHosts.iterator();				
                        while (iter.hasNext())
                        {
                                Host host = iter.next();
                                if (host!=null)
                                {
                                        // Each stored host first gets the status 2 that logon
                                        // failures use. A host that is logged on then gets 1,
                                        // together with the permissions, channels and audio data
                                        // of its logged-on copy. The channel list object is
                                        // shared, not copied.
                                        host.setIsOnline(2);                                    
                                    for (Host onlineHost : onlinehosts)
                                    {
                                            if (onlineHost!=null )
                                            {
                                                    if (host.getStrId().equals(onlineHost.getStrId()))
                                                    {
                                                            host.setAuthority(onlineHost.getAuthority());
                                                            host.setIsOnline(1);
                                                            host.setChannels(onlineHost.getChannels());
                                                            host.setChannelAudioSample(onlineHost.getChannelAudioSample());
                                                            host.setiChannelCount(onlineHost.getiChannelCount());
                                                    }
                                            }
                                    }
                                }
                        }
                }
                return allHosts;
        }
        
        /**
         * Returns false for a null id or a host without an entry. The flag stays readable after
         * logoffHostByHostId because that method keeps the entry.
         */
        public boolean isPwdError(String hostId) 
	{
		boolean isPwdError = false;
		if(hostId == null)
		{
			L.e("hostId == null");
		}
		else
		{
			LogonStatus logonStatus = logonStatusMap.get(hostId);
			if(logonStatus != null)
			{
				isPwdError = logonStatus.isPwdError();
			}
		}
		return isPwdError;
	}
        
	/**
	 * A null id matches nothing, because equals(null) is false.
	 */
	public Host getHostById(String id)
	{
		Host host = null;
		if (hosts == null || hosts.size() == 0)
		{
			L.e("hosts == null || hosts.size() == 0");
		}
		else
		{
			for (int i = 0; i < hosts.size(); i++)
			{
				if(hosts.get(i) != null && hosts.get(i).getStrId() != null)
				{
					if (hosts.get(i).getStrId().equals(id))
					{
						host = hosts.get(i);
						break;
					}
				}
			}
		}
		return host;
	}
	
	/**
	 * Returns the first host in list order that owns a channel with this id.
	 */
	public Host getHostByChannelId(String channelId)
	{
		Host host = null;
		if (hosts == null || hosts.size() == 0)
		{
			L.e("hosts == null || hosts.size() == 0");
		}
		else
		{
			label:for (Host h : hosts)
			{
				List<Channel> channels = h.getChannels();
				for (Channel channel : channels) 
				{
					if (channel.getStrId().equals(channelId)) 
					{
						host = h;
						break label;
						
					}
				}
			}
		}
		return host;	
	}
	
	public Channel getChannelByChannelId(String channelId)
	{
		Channel channel1 = null;
		if (hosts == null || hosts.size() == 0)
		{
			L.e("hosts == null || hosts.size() == 0");
		}
		else
		{
			label:for (Host h : hosts)
			{
				List<Channel> channels = h.getChannels();
				for (Channel channel : channels) 
				{
					if (channel.getStrId().equals(channelId)) 
					{
						channel1 = channel;
						break label;
						
					}
				}
			}
		}
		return channel1;	
	}
	
	/**
	 * The periodic logon reaches new logons only for hosts without an entry. For P2P hosts that
	 * are logged on, logonByP2P re-requests host info until it has arrived, and logonByDDNS does
	 * nothing when an entry exists.
	 */
	public void logonAllHost()
	{
		L.i("logonAllHost threadLoopType =" + threadLoopType);
		if (hosts == null || hosts.size() == 0)
		{
			L.e("hosts == null || hosts.size() == 0");
		}
		else if (logonStatusMap == null)
		{
			L.e("logonInfoMap == null ");
		}
		else
		{
			for (int i = 0; i < hosts.size(); i++)
			{
				Host host = hosts.get(i);
				if (host != null)
				{
					// The configured type decides the route, not the current one. P2P hosts wait
					// while SIP registration is marked failed.
					if (host.getiConnType() == ConnType.DDNS.getValue()) 
					{
						logonByDDNS(host);
					}
					else 
					{
						if(isSipSuccess)
						{
							logonByP2P(host, host.getIsUseTcp());
						}
					}
				}
			}
		}
	}
	
	public void logoffAllHost()
	{
		if (hosts == null || hosts.size() == 0)
		{
			L.e("hosts == null || hosts.size() == 0");
		}
		else if (logonStatusMap == null)
		{
			L.e("logonInfoMap == null ");
		}
		else
		{
			for (int i = 0; i < hosts.size(); i++)
			{
				Host host = hosts.get(i);
				if (host != null)
				{
					String hostId = host.getStrId();
					// For each host with an entry, the outside handler gets the stop message
					// before the SDK session is closed. The entry is then reset and removed, so
					// the next logon pass starts over.
					if(hostId != null && !"".equals(hostId))
					{
						LogonStatus logonStatus = logonStatusMap.get(hostId);
						if (logonStatus != null)
						{
							Message message = new Message();
							message.what = STOP_VIDEO_PLAY;
							message.obj = host;
							if (handler != null) 
							{
								handler.sendMessage(message);
							}
							int logonFd = logonStatus.getLogonFd();
							BusinessController.getInstance().sdkLogoffHost(logonFd);
							logonStatus.setLogon(false);
							logonStatus.setLogonFd(-1);
							logonStatusMap.remove(hostId);
						}
					}
				}
			}
			// Once every host is logged off, the main activity handler gets the same version
			// message that checkIsAllNewVersion sends when no online host needs an update.
			if (MainActivity.getInstanceActivity() != null) 
			{
				if (MainActivity.getInstanceActivity().getMaictivyHandler() != null) 
				{
					MainActivity.getInstanceActivity().getMaictivyHandler().sendEmptyMessage(AppMacro.MAINACTIVY_MESSAGE_VERSION_N0);
				}
			}
		}
	}
	
	/** Creates the channels of a DDNS host from its channel count */
	private void getDDNSChannels(int logonFd,Host host)
	{
		if (host == null || "".equals(host)) 
		{
			L.e("host == null");
		}
		else
		{
			// The channel count comes from a synchronous SDK query on the logon fd.
			ChannelNum channelNumJni = new ChannelNum();
			BusinessController.getInstance().sdkGetConfig(logonFd, 0, SDKMacro.GET_CHANNEL_NUM, channelNumJni);
			List<Channel> channelList = new ArrayList<Channel>();
			Channel[] channelsArray = new Channel[channelNumJni.num];
			for(int j = 0;j < channelsArray.length;j++)
			{
				Channel channel = new Channel();
				channel.setStrCaption("Channel"+(j+1));		
				// Channel ids are the host id plus the 0-based index. Example: host "H" with 3
				// channels gets "H0", "H1" and "H2", captioned Channel1 to Channel3.
				channel.setStrId(host.getStrId()+j);
				channel.setiNum(j);
				channel.setIndex(j);
				channel.setStrThumbnailPath(AppMacro.IMAGE_PATH + channel.getStrId() + "-c.jpg");
				channelList.add(channel);
				channelsArray[j] = channel;
			}
			int addChannelRet = BusinessController.getInstance().addChannels(host.getStrId(), channelsArray);
			// The host keeps its old channel list unless the store accepts the new one.
			if (addChannelRet == 0) 
			{
				host.setChannels(channelList);
			}
		}
	}
	
	/** Reads the channel names of a DDNS host from the device */
	private void setDDNSChannelName(int logonFd,Host host) 
	{
		Timer timer = new Timer();
		// Runs 100 ms later on its own Timer thread. getDDNSChannels has already replaced the
		// channel list synchronously, so this reads the new list.
		timer.schedule(new TimerTask() 
		{
			@Override
			public void run() {
				if (host == null || "".equals(host)) 
				{
					L.e("host == null");
				}
				else
				{
					List<Channel> channelList = host.getChannels();
					int num = channelList.size();
					Channel[] channelsArray = new Channel[num];
					for(int j = 0; j < num; j++)
					{
						Channel channel = channelList.get(j);
						ChannelCaption caption = new ChannelCaption();
						// The SDK numbers channels from 1, so list index j is queried as channel j
						// + 1.
						int ret = BusinessController.getInstance().sdkGetConfig(logonFd, j + 1, 
								SDKMacro.GET_CHANNEL_CAPTION, caption);
						if (caption.getCaptionByte() != null && ret == 0) 
						{
							try 
							{
								String channelName;
								// Captions are decoded as UTF-8 only when both the configured and
								// the current type are P2P, and as GB2312 otherwise.
								if (host.getiConnType() == ConnType.P2P.getValue() 
										&& host.getiCurConntype() == ConnType.P2P.getValue()) 
								{
									channelName = new String(caption.getCaptionByte(),"UTF-8").trim();
								}else {
									channelName = new String(caption.getCaptionByte(),"GB2312").trim();
								}
								// A blank caption leaves the channel's caption as it was.
								if (channelName.equals("")) 
								{
									continue;
								}
								channel.setStrCaption(channelName);
							} catch (UnsupportedEncodingException e) 
							{
								e.printStackTrace();
							}
							channelList.set(j, channel);
							channelsArray[j] = channel;
						}
					}
					host.setChannels(channelList);
					BusinessController.getInstance().addChannels(host.getStrId(), channelsArray);
				}
			}
			
		}, 100);
	}
	
	/** Applies the ability flags of a host to its channels and host settings */
	private void getChannelAuth(final Host host, final int logonFd)
	{
		Timer timer = new Timer();
		// Runs 10 ms later on a Timer thread. Each position in the flag array controls one
		// permission or setting, and a position missing from a short array leaves that field
		// untouched. Secret type is the exception: it falls back to 0.
		timer.schedule(new TimerTask() 
		{
			@Override
			public void run() 
			{
				try
				{
					List<Channel> channels = host.getChannels();
					String auth = host.getStrAblity();
					int [] ablityArray = AblitySplitUtils.getAblity(auth);
					int i = 0;
					if (ablityArray.length > 0)
					{
						if (ablityArray[0] == 1) 
						{
							for (Channel channel : channels) 
							{
								channel.setRmtVCAuth(1);
								i ++;
							}
						}
						else 
						{
							for (Channel channel : channels) 
							{
								channel.setRmtVCAuth(0);
								i ++;
							}
						}
					}
					
					i = 0;
					if (ablityArray.length > 1)
					{
						if (ablityArray[1] == 1) 
						{
							for (Channel channel : channels) 
							{
								channel.setRmtTalkAuth(1);
								i ++;
							}
							host.setTalkEnable(true);
						}
						else 
						{
							for (Channel channel : channels) 
							{
								channel.setRmtTalkAuth(0);
								i ++;
							}
							host.setTalkEnable(false);
						}
					}
					
					// per-channel permissions are read from the device; admin gets everything
					i = 0;
					if (ablityArray.length > 2)
					{
						if (ablityArray[2] == 1) 
						{
							ChannelAuthority channelAuthority = new ChannelAuthority();
							channelAuthority.setUserName(host.getUsername());
							// Per-channel permissions come from a synchronous query for the host's
							// username.
							int ret = BusinessController.getInstance().sdkGetConfig(logonFd, 0,SDKMacro.GET_AUTH_INFO, channelAuthority);
							if (ret == 0) 
							{
								for (Channel channel : channels) 
								{
									// The device arrays are read by channel position. A shorter
									// array stops the loop early. Example: 8 channels and arrays
									// of length 4 update channels 0 to 3 and leave 4 to 7 as they
									// were.
									if (channelAuthority.getRmtRealplayAuth().length <= i)
									{
										break;
									}
									// The admin check ignores case and surrounding spaces, and it
									// grants all three permissions whatever the device reports.
									if (host.getUsername().toLowerCase().trim().equals("admin")) 
									{
										channel.setRmtRealplayAuth(1);
										channel.setRmtHardplayAuth(1);
										channel.setRmtPtzcontrolAuth(1);
									}
									else 
									{
										channel.setRmtRealplayAuth(channelAuthority.getRmtRealplayAuth()[i]);
										channel.setRmtHardplayAuth(channelAuthority.getRmtHardplayAuth()[i]);
										channel.setRmtPtzcontrolAuth(channelAuthority.getRmtPtzcontrolAuth()[i]);
									}
									i++;
								}
							}
							else 
							{
								// A failed query grants all three permissions, the same as a
								// cleared flag.
								for (Channel channel : channels) 
								{
									channel.setRmtRealplayAuth(1);
									channel.setRmtHardplayAuth(1);
									channel.setRmtPtzcontrolAuth(1);
									i++;
								}
							}
						}
						else 
						{
							for (Channel channel : channels) 
							{
								channel.setRmtRealplayAuth(1);
								channel.setRmtHardplayAuth(1);
								channel.setRmtPtzcontrolAuth(1);
								i++;
							}
						}
					}
					
					i = 0;
					if (ablityArray.length > 3)
					{
						if (ablityArray[3] == 1) 
						{
							for (Channel channel : channels) 
							{
								channel.setRmtFrontTalkAuth(1);
								i ++;
							}
						}
						else 
						{
							for (Channel channel : channels) 
							{
								channel.setRmtFrontTalkAuth(0);
								i ++;
							}
						}
					}
					
					i = 0;
					if (ablityArray.length > 4)
					{
						if (ablityArray[4] == 1) 
						{
							for (Channel channel : channels) 
							{
								channel.setPlaybackOneHoleAuth(1);
								i ++;
							}
						}
						else 
						{
							for (Channel channel : channels) 
							{
								channel.setPlaybackOneHoleAuth(0);
								i ++;
							}
						}
					}
					
					i = 0;
					if (ablityArray.length > 5)
					{
						if (ablityArray[5] == 1) 
						{
							host.setSecretType(1);							
						}
						else 
						{
							host.setSecretType(0);
						}
					}
					else
					{
						host.setSecretType(0);
					}
					
					// Audio sample rates are requested only when flag 6 is set.
					if (ablityArray.length > 6)
					{
						if (ablityArray[6] == 1) 
						{
							getAudioSampleRate(logonFd,host);							
						}
					}
					
					i = 0;
					if (ablityArray.length > 7)
					{
						// Flag 7 starts the query for the record and alarm-type enable flags,
						// handled later in setDevEnable.
						if (ablityArray[7] == 1) 
						{
							LogonStatus logonStatus = getLogonStatusById(host.getStrId());
							getHostEnableAbility(logonStatus);
						}
					}
					
				} catch (Exception e) 
				{
					L.d("LogonController>>>getChannelAuth>>>Timer>>>Catch" + e.getMessage());
				}
			}
		}, 10);
	}
	
	/** Requests the audio sample rates of the channels, in batches of 32 */
	private void getAudioSampleRate(int logonFd,final Host host)
	{
		// The entry is found by logon fd, and its fd and two counters track the batches.
		// MessageNotify calls this again after each batch result until the counters match.
		if (host == null || "".equals(host))
		{
			L.e("host == null");
		}
		else
		{
			if (logonFd == -1) 
			{
				L.e("logonFd == -1");
			}
			else
			{
				LogonStatus logonStatus = getLogonStatus(logonFd);
				int getAudioSampleRatefd = logonStatus.getGetAudioSampleRatefd();
				if (getAudioSampleRatefd != -1) 
				{
					// An earlier audio query still recorded on the entry is stopped, and both
					// counters are reset before a new request is built.
					BusinessController.getInstance().stopTaskEx(getAudioSampleRatefd);
					getAudioSampleRatefd = -1;
					logonStatus.setGetAudioSampleRatefd(getAudioSampleRatefd);
					logonStatus.setGetAudioSampleRateCounts(0);
					logonStatus.setGetAudioSampleRateCurCounts(0);
				}
				
				// first batch: compute how many batches are needed
				if(logonStatus.getGetAudioSampleRateCurCounts() == 0)
				{
					// The batch count rounds up. Example: 40 channels give 40 / 32 = 1 with
					// remainder 8, so 2 batches.
					int channelsCount = host.getiChannelCount();
					int counts = channelsCount/32;
					int counts1 = channelsCount%32;
					if (counts1 > 0)
					{
						counts ++;
					}
					logonStatus.setGetAudioSampleRateCounts(counts);
				}
				
				// With c batches already requested, the request starts at channel c * 32 - 1, or 0
				// when c is 0, and asks for the list size minus c * 32 channels. Example: c = 1
				// and 40 channels give start 31 and 8 channels.
				int chNum = host.getChannels().size() - logonStatus.getGetAudioSampleRateCurCounts()*32;
				int startChm = 0;
				if (logonStatus.getGetAudioSampleRateCurCounts()*32 > 0) 
				{
					startChm = logonStatus.getGetAudioSampleRateCurCounts()*32-1;
				}else
				{
					startChm = 0;
				}
				
				AdecConfig adecConfig = new AdecConfig();
				adecConfig.setChnStart(startChm);
				adecConfig.setChnNum(chNum);
				
				getAudioSampleRatefd = BusinessController.getInstance().sdkGetConfigEx(logonFd, startChm, 
						SDKMacro.GET_ADEC_CONFIG, adecConfig, messageCallBack);
				// A failure resets both counters, so no further batches follow.
				if (getAudioSampleRatefd == -1) 
				{
					L.e("getAudioSampleRatefd == -1");
					logonStatus.setGetAudioSampleRateCounts(0);
					logonStatus.setGetAudioSampleRateCurCounts(0);
				}
				else
				{
					int sRet = BusinessController.getInstance().startTask(getAudioSampleRatefd);
					if ( sRet != 0)
					{
						L.e("BusinessController.getInstance().startTask(getAudioSampleRatefd) != 0");
						logonStatus.setGetAudioSampleRateCounts(0);
						logonStatus.setGetAudioSampleRateCurCounts(0);
					}
					else
					{
						logonStatus.setGetAudioSampleRatefd(getAudioSampleRatefd);
						// The batch counter rises only after the task has started.
						logonStatus.setGetAudioSampleRateCurCounts(logonStatus.getGetAudioSampleRateCurCounts()+1);
					}
				}
			}
		}
	}
	
	/** Reads the channel names of a P2P host from the device */
	private void setP2PChannelName(final int logonFd,final Host host)
	{
		Timer timer = new Timer();
		// Runs 100 ms later on a Timer thread. MessageNotify calls it only for hosts whose
		// wgVersion date is on or after the date that isP2PNewVersion is given.
		timer.schedule(new TimerTask() 
		{
			@Override
			public void run() 
			{
				if (host == null || "".equals(host)) 
				{
					L.e("host == null");
				}
				else
				{
					// the bulk query returns at most 32 channel names
					final int channelsCount = host.getiChannelCount();
					int maxGetChannelInfo = channelsCount;
					if (channelsCount > 32) 
					{
						maxGetChannelInfo = 32;
					}
					List<Channel> channelList = host.getChannels();
					int [] channelNum = new int[1];
					int [] alarmNum = new int[1];
					ChannelCaption[] channelName = new ChannelCaption[maxGetChannelInfo];
					for (int j = 0; j < channelName.length; j++) 
					{
						ChannelCaption channel = new ChannelCaption();
						channelName[j] = channel;
					}
					
					// channelNum[0] receives how many captions the bulk query filled. These
					// captions are decoded with the platform's default charset.
					int ret = BusinessController.getInstance().sdkGetChannelConfig(logonFd, 0, channelNum, alarmNum, channelName);
					if (ret == 0) 
					{
						for(int j = 0;j < channelNum[0] && j < 32;j++)
						{
							Channel channel = channelList.get(j);
							if (channelName[j] != null) 
							{
								channel.setStrCaption(new String(channelName[j].getCaptionByte()));
							}
							else 
							{
								channel.setStrCaption("Channel"+(j+1));
							}
						}
					}
					// With at most 32 channels, the bulk names are saved and the host's list is
					// replaced only when the store accepts them.
					if (channelList.size() == 0) 
					{
						
					}else if (channelList.size() <= 32) 
					{
						Channel[] channels = new  Channel[channelList.size()];
						for(int z = 0;z < channelList.size();z++)
						{
							channels[z] = channelList.get(z);
						}
						int addChannelRet = BusinessController.getInstance().addChannels(host.getStrId(), channels);
						if (addChannelRet == 0) 
						{
							host.setChannels(channelList);
						}
					
					}else
					{
						// names of channels beyond 32 are read one by one
						int num = channelList.size()-32;
						Channel[] channelsArray = new Channel[channelList.size()];
						// Example: with 40 channels, indexes 32 to 39 are queried as SDK channels
						// 33 to 40 and decoded as UTF-8.
						for(int j = 0;j < num;j++)
						{
							Channel channel = channelList.get(j+32);
							ChannelCaption caption = new ChannelCaption();
							int ret1 = BusinessController.getInstance().sdkGetConfig(logonFd, j+32+1, 
									SDKMacro.GET_CHANNEL_CAPTION, caption);
							if (caption.getCaptionByte() != null && ret1 == 0) 
							{
								try 
								{
									channel.setStrCaption(new String(caption.getCaptionByte(),"UTF-8"));
								} catch (UnsupportedEncodingException e) 
								{
									e.printStackTrace();
								}
								channelList.set(j+32, channel);
							}
						}
						
						host.setChannels(channelList);
						for (int x = 0; x < channelList.size(); x++) 
						{
							channelsArray[x] = channelList.get(x);
						}
						BusinessController.getInstance().addChannels(host.getStrId(), channelsArray);
					}
				}
			}
			
		}, 100);
	}
	
	/** Logs on a host via P2P */
	private void logonByP2P(Host host, int isUseTcp)
	{
		if (host != null)
		{
			LogonHostInfo logonInfo = new LogonHostInfo();
			
			logonInfo.type = host.getiSubConnType();
			logonInfo.username = host.getUsername();
			logonInfo.password = host.getPassword();
			String hostId = host.getStrId();
			if(hostId == null || "".equals(hostId))
			{
				return;
			}
			
			// The device ability stored for the product id decides whether the logon uses the
			// secret form.
			if (DeviceAbilityUtils.whetherNeedMd5(InitApplication.getInstance().getApplicationContext(), host.getStrProductId())) {
    			logonInfo.hasSecret = 1;
    		}else {
    			logonInfo.hasSecret = 0;
    		}
			
			logonInfo.tcp_enable = isUseTcp;
			
			String productId = host.getStrProductId();	
			// Both the host id and the product id are required, because the logon addresses the
			// device by product id and the entry is keyed by host id.
			if (productId == null || "".equals(productId)) 
			{
				
				return;
			}
			
			LogonStatus logonStatus = logonStatusMap.get(hostId);		
			
			// Without an entry, a logon starts. The entry records the fd before the logon
			// completes, and MainNotifyFun later finds it by that fd to mark it logged on. When
			// the SDK returns -1, no entry is made, so the next logon pass tries again.
			if(logonStatus == null)
			{
				
				L.i("logonByP2P sdkLogonHostByType productId="+productId);
				int logonFd;
				// The second argument of the logon call depends only on whether smartIpcType is 1.
				if(host.getSmartIpcType() == 1) {
					logonFd = BusinessController.getInstance().sdkLogonHostByType(productId, 0, 0, logonInfo);
				} else {
					logonFd = BusinessController.getInstance().sdkLogonHostByType(productId, 5, 0, logonInfo);
				}
				if(logonFd != -1)
				{
					logonStatus = new LogonStatus();
					logonStatus.setLogonFd(logonFd);
					logonStatus.setPwdError(false);
					logonStatus.setDeviceLock(false);
					logonStatus.setHost(host);
					
					logonStatusMap.put(hostId, logonStatus);


				}
			}
			else if(logonStatus.isLogon() && !logonStatus.isGetHostInfoSucess())
			{
				// A logged-on host whose info has not arrived yet asks again on each logon pass,
				// until MessageNotify records success.
				getP2PHostInfo(host,logonStatus.getLogonFd()); 
			}
			
			if( logonStatus != null)
			{
				L.d("p2p LogonStstus hostId="+hostId + " isLogon="+logonStatus.isLogon()+" logonFd="+logonStatus.getLogonFd() + " chSize=" + host.getChannels().size());
			}
			else{
				L.d("p2p LogonStstus hostId="+hostId + ", logon failed");
			}
		}
	}

	/** Re-registers with the SIP server after a short delay */
	public void sipRegiste()
	{
		// Does nothing before the first SIP event. After that it marks SIP as failed, so
		// logonAllHost skips P2P hosts until a success event arrives.
		if(!isFirstStartUp)
		{
			isSipSuccess = false;
			if(sipRegisteTimer!=null)
			{
				// A pending registration is cancelled, so calls made within 200 ms of each other
				// lead to one registration, 200 ms after the last call.
				sipRegisteTimer.cancel();
				sipRegisteTimer = null;
			}
			sipRegisteTimer = new Timer();
			
			sipRegisteTimer.schedule(new TimerTask() 
			{
				@Override
				public void run() 
				{
					int ret = BusinessController.getInstance().userRegisteEx();
					L.d("sipRegiste ret : " +ret);
				}
			}, TIMER);
		}
		
	}
	
	/**
	 * Returns the host address; an address that is a product id is resolved to an IP.
	 */
	private String getAddress(Host host)
	{
		String address = host.getAddress();
		if(TextUtils.isDigitsOnly(address) && !address.contains(".") && address.length() == DEV_PRODUCT_ID_LENGTH)
		{
			address = BusinessController.getInstance().getIpByHostId(address);
		}
		return address;
	}
	
	/** Returns whether the host uses TCP, or -1 if unknown */
	public int getWhetherUseTcpByHostId(String hostId)
	{
		int isUseTcp = -1;
		if(hostId == null)
		{
			L.e("hostId == null");
		}
		else if(logonStatusMap == null)
		{
			L.e("logonStatusMap == null");
		}
		else
		{
			LogonStatus logonStatus = logonStatusMap.get(hostId);
			if(logonStatus == null)
			{
				L.e("logonStatus == null");
			}
			else
			{
				// The flag comes from the host stored in the entry. A host without an entry gives
				// -1.
				isUseTcp = logonStatus.getHost().getIsUseTcp();
			}
		}
		return isUseTcp;
	}
	
	/** Logs on a host via DDNS */
	private void logonByDDNS(Host host)
	{
		if (host != null)
		{
			LogonHostInfo logonInfo = new LogonHostInfo();
			
			logonInfo.type = host.getiSubConnType();
			
			logonInfo.account_name = host.getServerUsername();
			
			logonInfo.account_passwd = host.getServerPassword();
			
			// The single configured port serves as both the DNS server port and the device port.
			logonInfo.dns_server_port = host.getiPort();
			logonInfo.port = host.getiPort();
			logonInfo.nvs_ip = getAddress(host);
			logonInfo.username = host.getUsername();
			logonInfo.password = host.getPassword();
			String hostId = host.getStrId();
			if(hostId == null || "".equals(hostId))
			{
				return;
			}
			LogonStatus logonStatus = logonStatusMap.get(hostId);
			// DDNS logons start only for hosts without an entry. The entry stays in place after a
			// failure or disconnect event, so logonAllHost starts no new DDNS logon for that host.
			if(logonStatus == null)
			{
				int logonFd = BusinessController.getInstance().sdkLogonHostByType(host.getStrId(),
						ConnType.DDNS.getValue(), CONNECT_TYPE_P2P, logonInfo);
				if (logonFd != -1)
				{
					logonStatus = new LogonStatus();
					logonStatus.setLogonFd(logonFd);
					logonStatus.setDeviceLock(false);
					logonStatus.setPwdError(false);
					logonStatus.setHost(host);
					logonStatusMap.put(hostId, logonStatus);
				}
			}
		}
	}
	
	/**
	 * This handler receives the stop-playback, 100, 101 and 200 messages. While it is null, none
	 * are sent.
	 */
	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public void setThreadLoopType(int threadLoopType)
	{
		// The loop thread reads the new state on its next pass, at most one sleep later.
		this.threadLoopType = threadLoopType;
		L.i("this.threadLoopType = " + this.threadLoopType);
	}
	
	/** Returns the logon status that owns the given logon fd, or null */
	private LogonStatus getLogonStatus(int logonFd)
	{
		LogonStatus logonStatus = null;
		// A linear search over the entries by logon fd. Events and query results carry only the
		// fd, so this is how they find their host.
		if (logonFd != -1)
		{
			for (String key : logonStatusMap.keySet()) 
			{
				LogonStatus value = logonStatusMap.get(key);
				if (logonFd == value.getLogonFd()) 
				{
					logonStatus = value;
					break;
				}
			}
		}
		else
		{
			L.e("logonFd == -1");
		}
		return logonStatus;
	}
	
	public void logoffHost(String hostId)
	{
		if (hostId == null || "".equals(hostId)) 
		{
			L.e("hostId == null");
		}
		else
		{
			if (logonStatusMap == null || logonStatusMap.size() == 0)
			{
				
			}
			else 
			{
				LogonStatus logonStatus = logonStatusMap.get(hostId);
				if (logonStatus != null && !"".equals(logonStatus)) 
				{
					// The stop message carries the host stored in the entry, and it goes out
					// before the SDK session is closed.
					Host host = logonStatus.getHost();
					Message message = new Message();
					message.what = STOP_VIDEO_PLAY;
					message.obj = host;
					if (handler != null) 
					{
						handler.sendMessage(message);
					}
					// The recorded fd is closed whether the logon is live or still pending. The
					// entry is removed either way, so the next logon pass starts a fresh logon.
					BusinessController.getInstance().sdkLogoffHost(logonStatus.getLogonFd());
					logonStatus.setLogon(false);
					logonStatus.setLogonFd(-1);
					logonStatusMap.remove(hostId);
				}
			}
		}
	}
	
	public void logoffHostByHostId(String hostId)
	{
		if (hostId == null || "".equals(hostId)) 
		{
			L.e("hostId == null");
		}
		else
		{
			if (logonStatusMap == null || logonStatusMap.size() == 0)
			{
				
			}
			else 
			{
				LogonStatus logonStatus = logonStatusMap.get(hostId);
				if (logonStatus != null && !"".equals(logonStatus)) 
				{
					Host host = logonStatus.getHost();
					Message message = new Message();
					message.what = STOP_VIDEO_PLAY;
					message.obj = host;
					if (handler != null) 
					{
						handler.sendMessage(message);
					}
					// Like logoffHost, this closes the recorded fd whatever the logon state, but it
					// keeps the entry. That way pwdError, deviceLock and the DDNS password flag
					// stay readable through isPwdError, getDeviceLockErrorType and
					// getDDNSPwdErrorType, and the logon passes do not start a new logon for the
					// host.
					BusinessController.getInstance().sdkLogoffHost(getRestLogonFd(hostId));
					logonStatus.setLogon(false);
					logonStatus.setLogonFd(-1);
				}
			}
		}
	}
	
	/** Requests the host info of a P2P host */
	private void getP2PHostInfo(Host host,int logonFd)
	{
		LogonStatus logonStatus = getLogonStatus(logonFd);
		if (logonStatus == null) 
		{
			L.e("logonStatus == null");
		}
		else
		{
			int getHostInfoFd = logonStatus.getGetHostInfoFd();
			if (getHostInfoFd != -1) 
			{
				// The earlier info query is stopped before a new one starts. The query is keyed by
				// product id, not by the logon fd.
				BusinessController.getInstance().stopTaskEx(getHostInfoFd);
			}
			getHostInfoFd = BusinessController.getInstance().getHostinfo(host.getStrProductId(), messageCallBack);
			if (getHostInfoFd != -1) 
			{
				int sRet = BusinessController.getInstance().startTask(getHostInfoFd);
				if (sRet == 0)
				{
					// The fd is stored only after a successful start. MessageNotify matches
					// results to this entry through it.
					logonStatus.setGetHostInfoFd(getHostInfoFd);
				}
			}
		}
	}
	
	/** Requests the host abilities after a password error to check the secret type */
	private void getP2PHostInfoAfterPwdError(LogonStatus logonStatus,final Host host)
	{
		if (host == null) 
		{
			L.e("host == null");
		}
		else
		{
			if (logonStatus == null) 
			{
				L.e("logonStatus == null");
			}
			else
			{
				// Sends the same host info query as getP2PHostInfo, but stores the fd as the
				// ability fd. That routes its result to the password-error branch of MessageNotify
				// instead of saveHostInfo.
				int getHostAbilityFd = logonStatus.getGetHostAbilityFd();
				if (getHostAbilityFd != -1) 
				{
					BusinessController.getInstance().stopTask(getHostAbilityFd);
				}
				getHostAbilityFd = BusinessController.getInstance().getHostinfo(host.getStrProductId(), messageCallBack);
				if (getHostAbilityFd != -1) 
				{
					int sRet = BusinessController.getInstance().startTask(getHostAbilityFd);
					if (sRet == 0) 
					{
						logonStatus.setGetHostAbilityFd(getHostAbilityFd);
					}
				}
			}
		}
	}

	/** Stores the received host info and rebuilds the channels if their count changed */
	private LogonStatus saveHostInfo(JSONObject hostInfo, int getHostInfoFd)
	{
		if (hostInfo == null || "".equals(hostInfo)) 
		{
			return null;
		}
		else
		{
			Host host = null;
			LogonStatus logonStatus = null;
			// Finds the entry whose info fd matches. No match returns null, and MessageNotify then
			// asks for no version info.
			for (String key : logonStatusMap.keySet()) 
			{
				logonStatus = logonStatusMap.get(key);
				if (getHostInfoFd == logonStatus.getGetHostInfoFd()) 
				{
					host = logonStatus.getHost();
					break;
				}
			}
			if (host == null) 
			{
				return null;
			}
			else
			{
				try
				{
					// Each field is read with getInt or getString, so a missing key throws. The
					// remaining fields and the channel check are skipped, but the entry is still
					// returned.
					host.setiDevTypeId(hostInfo.getInt("devTypeId"));
					host.setStrKernelVersion(hostInfo.getString("kernelVersion"));
					host.setWgVersion(hostInfo.getString("wgVersion"));
					host.setiAlarmInCount(hostInfo.getInt("alarmInCount"));
					host.setStrAblity(hostInfo.getString("ability"));
					host.setDevPMValue(hostInfo.getInt("devPMValue"));
					host.setStrIeVersion(hostInfo.getString("ieVersion"));
					host.setIeType(hostInfo.getInt("ieType"));
					host.setStrUIVersion(hostInfo.getString("uiVersion"));
					host.setUiType(hostInfo.getInt("uiType"));
					host.setWgType(hostInfo.getInt("wgType"));
					int iRet = BusinessController.getInstance().modifyLocalP2PHostEx(host); 
					if (iRet != 0)
					{
						L.e("modifyLocalP2PHost === failed");
					}
					int newChannelNum = hostInfo.getInt("channelCount");
					
					// With the same channel count, only the permissions are applied again.
					// Otherwise the channels are rebuilt with new random ids and default captions.
					// Example: a host with 4 channels that reports 8 gets Channel1 to Channel8.
					if (host.getChannels().size() == newChannelNum)  
					{
						getChannelAuth(host, logonStatus.getLogonFd());
					}
					else 
					{
						host.setiChannelCount(newChannelNum);
						
						Channel[] channels = new Channel[host.getiChannelCount()];
						List<Channel> channelList = new ArrayList<Channel>();
						for(int j = 0;j < host.getiChannelCount();j++)
						{
							Channel channel = new Channel();
							channel.setStrId(CommonUtil.getUUID());
							channel.setStrCaption("Channel"+(j+1));		
							channel.setiNum(j);
							channel.setIndex(j);
							channelList.add(channel);
							channels[j] = channel;
						}
						if (channelList.size() == 0) 
						{
							// A count of zero returns null before permissions are applied, so no
							// version query follows.
							return null;
						}
						else 
						{
							int addChannelRet = BusinessController.getInstance().addChannels(host.getStrId(), channels);
							if (addChannelRet == 0) 
							{
								host.setChannels(channelList);
							}
						}
						getChannelAuth(host, logonStatus.getLogonFd());
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				return logonStatus;
			}
		} 
	}
	
	/** Requests the playback and alarm type enable flags of a host */
	private void getHostEnableAbility(final LogonStatus logonStatus)
	{
		if (logonStatus == null) 
		{
			L.e("getHostRecordAbility ---- logonStatus == null");
		}
		else
		{
			// A negative logon fd means there is no session to query, so nothing is sent.
			if (logonStatus.getLogonFd() >= 0) 
			{
				final DeviceAbility deviceAbility = new DeviceAbility();
				deviceAbility.setChnNum(0);
				
				// A single request asks for ids 1 and 10. setDevEnable later maps them to the
				// record and alarm-type enable flags.
				int id_list[] = {1, 10};
				deviceAbility.setCount(id_list.length);
				deviceAbility.setId_list(id_list);
				
				if (logonStatus.getGetDevAbilityEnableFd() != -1) 
				{
					BusinessController.getInstance().stopTaskEx(logonStatus.getGetDevAbilityEnableFd());
					logonStatus.setGetDevAbilityEnableFd(-1);
				}
				int fd = BusinessController.getInstance().sdkGetConfigEx(logonStatus.getLogonFd(),
						0, SDKMacro.GET_DEVICE_ABILITY, deviceAbility, messageCallBack);
				// The fd stays -1 when the task cannot be created or started, so no result is
				// matched to this entry.
				if (fd == -1) 
				{
					logonStatus.setGetDevAbilityEnableFd(fd);
				}
				else 
				{
					int sRet = BusinessController.getInstance().startTask(fd);
					if (sRet != 0)
					{
						logonStatus.setGetDevAbilityEnableFd(-1);
					}
					else 
					{
						logonStatus.setGetDevAbilityEnableFd(fd);
					}
				}
			}
		}
	}
	
	/** 获得DDNS设备外接报警个数*/
	private void getDDNSPortAlarmNum(int loginfd,Host host)
	{
		DDNSPortNum ddnsPortNum = new DDNSPortNum();
		final int ret = BusinessController.getInstance().sdkGetConfig(loginfd, 0, 49, ddnsPortNum);
		// The query is synchronous. A non-zero result leaves the alarm input count as it was.
		if (ret == 0) 
		{
			host.setiAlarmInCount(ddnsPortNum.getPortNum());
		}
	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {
		switch (cmd){
		case 0:
			L.i("EVENT_SIP_REG_SUCCESS");
			// The first SIP event only clears the startup flag. A success that follows a failure
			// stops the LAN search and blocks new searches. It also posts 0, so every P2P host is
			// logged on again over P2P on the handler's thread.
			if(isFirstStartUp)
			{
				isFirstStartUp = false;
			}else if(!isSipSuccess){
				stopFindServreNotify();
				isCancleFindServer = true;
				BusinessControllerEx.getInstance().registJPushHostsTags();
				logonHandler.sendEmptyMessage(0);
			}            
			isSipSuccess = true;
			break;
		case 1:
		case 2:
			L.i("EVENT_SIP_REG_FAILED");
			if(isFirstStartUp)
			{
				isFirstStartUp = false;
			}
			// Only a failure that follows a success allows the LAN search again. The search starts
			// on Wi-Fi when it is not already running.
			if(isSipSuccess){
				isCancleFindServer = false;
			}
			isSipSuccess = false;
			if(isOpenSearch() && !isFindServerStart ){
				findServerNotify();
			}
			break;
		case 3:
			L.i("EVENT_LOGIN_SUCCESS");		
			LogonStatus logonStatus = getLogonStatus(fd);
			if (logonStatus == null)   
			{
				L.e("logonStatus == null");    
				break;
			}
			Host host = logonStatus.getHost();
			if (host == null)
			{
				L.e("host == null");
				break;
			}
			// The version badge is checked before this host is marked logged on, so the host is
			// not counted yet.
			checkIsAllNewVersion();
			if (host.getiConnType() == ConnType.DDNS.getValue() ||
					host.getiCurConntype() == ConnType.DDNS.getValue()) 
			{
				int loginfd = logonStatus.getLogonFd();
				if (loginfd != -1) 
				{
					// For DDNS the channels are built synchronously from the device's channel
					// count. Names follow 100 ms later, and all permissions are read under a fixed
					// ability string.
					getDDNSChannels(loginfd,host);
				}
				getDDNSPortAlarmNum(fd,host);
				setDDNSChannelName(loginfd,host);
				
				
				host.setStrAblity("1:1:1:1");
				getChannelAuth(host, loginfd);
				
				getDDNSType(host, buf);
			}
			else 
			{
				if (host.getChannels().size() > 0)
				{
					// For P2P hosts with channels, permissions are applied first. The info query
					// then may rebuild the channels if their count changed.
					getChannelAuth(host,fd);
				}
				getP2PHostInfo(host,fd);
			}
			logonStatus.setLogon(true);
			// A connection change, a Wi-Fi change or a first TCP success posts message 100 with
			// the host. A P2P host returning from a LAN logon also has its address cleared.
			if (host.isConnectionChange() || wifiChange || host.isFirstTcpLogonSuccess()) 
			{
				if (host.getiCurConntype() == ConnType.P2P.getValue() && host.isConnectionChange())
				{
					host.setAddress("");
				}
				if (host.isConnectionChange()) 
				{
					host.setConnectionChange(false);
				}
				if (host.isFirstTcpLogonSuccess()) {
					host.setFirstTcpLogonSuccess(false);
				}
				Message message = new Message();
				message.what = 100;
				message.obj = host;
				if (handler != null) 
				{
					handler.sendMessage(message);
				}	
			}
			logonStatus.getHost().setIsOnline(1);
			break;
		case 4:
			// a buf of 486 or 406 marks a device in a changed-time state
			L.i("SDKMacro.EVENT_LOGIN_FAILED");
			logonStatus = getLogonStatus(fd);
			// The entry and its fd stay. The host's status becomes 3 for the two codes above and 2
			// otherwise, and message 101 reports the failure.
			if (logonStatus != null) 
			{
				logonStatus.setLogon(false);
				if (buf == null || "".equals(buf)) 
				{
					logonStatus.getHost().setIsOnline(2);
				}
				else 
				{
					if ("486".equals(buf)||"406".equals(buf)) {
						logonStatus.getHost().setIsOnline(3);
					}else {
						logonStatus.getHost().setIsOnline(2);
					}
				}
				Message message = new Message();
				message.what = 101;
				message.obj = logonStatus.getHost();
				if (handler != null) 
				{
					handler.sendMessage(message);
				}
				// for DDNS hosts ask the device for the reason of the failure
				if (logonStatus.getHost().getiConnType() == ConnType.DDNS.getValue()) 
				{
					if (logonStatus.getHost() != null) 
					{
						int logonfd = logonStatus.getLogonFd();
						if (logonfd != -1) 
						{
							// An earlier failure reason query is stopped first. The result is
							// handled in MessageNotify, where a password error or a lock logs the
							// host off but keeps the entry.
							if(logonStatus.getGetLoginFailedReasonfd() != -1)
							{
								BusinessController.getInstance().stopTask(logonStatus.getGetLoginFailedReasonfd());
								logonStatus.setGetLoginFailedReasonfd(-1);
							}
							DDNSEnable ddnsEnable = new DDNSEnable();
							int getLoginFailedReasonfd = BusinessController.getInstance().sdkGetConfigEx(logonfd,
									0, SDKMacro.GET_LOGIN_FAILED_REASON, ddnsEnable, messageCallBack);
							logonStatus.setGetLoginFailedReasonfd(getLoginFailedReasonfd);
							if (getLoginFailedReasonfd == -1) 
							{
								L.e("getLoginFailedReasonfd == -1");
							}
							else
							{
								BusinessController.getInstance().startTask(getLoginFailedReasonfd);
							}
						}
					}
				}
			}
			break;
		case 5:
			L.i("EVENT_LOGIN_DISCONNECT");
			// The entry and its fd stay, and only the status changes.
			logonStatus = getLogonStatus(fd);
			if (logonStatus != null) 
			{
				logonStatus.getHost().setIsOnline(2);
				logonStatus.setLogon(false);
			}
			checkIsAllNewVersion();
			break;
		case 48:
			// The device lock flag is set. The logoff goes through logonHandler, and
			// logoffHostByHostId keeps the entry so the flag stays readable.
			logonStatus = getLogonStatus(fd);   
			if (logonStatus != null) 
			{
				logonStatus.setLogon(false);
				logonStatus.setDeviceLock(true);
				Message msg = new Message();
				msg.what = 48;
				msg.obj = logonStatus.getHost().getStrId();
				logonHandler.sendMessage(msg);
			}
			break;
		case 47:   
			// 密码错误(使用了SDK加密)
			logonStatus = getLogonStatus(fd);
			if (logonStatus != null) 
			{
				// Every outcome posts message 47, which closes the session through
				// logoffHostByHostId. Without a known secret type, the ability query result may
				// later log the host on again with encryption.
				Host host1 = logonStatus.getHost();
				if (host1 == null) 
				{
					L.e("host == null");  
					break;
				}
				else
				{
					// an unknown secret type is resolved by querying the host abilities
					if (host1.getSecretType() == 0 || host1.getSecretType() == 1)
					{
						logonStatus.setLogon(false);
						logonStatus.setPwdError(true);
					}
					else
					{
						getP2PHostInfoAfterPwdError(logonStatus,host1);
					}
					final Message msg = new Message();
					msg.what = 47;
					msg.obj = logonStatus.getHost().getStrId();
					logonHandler.sendMessage(msg);
				}
			}
			break;
		case 52:
			// UDP timeout: after 3 tries switch to TCP if the device supports it
			logonStatus = getLogonStatus(fd);   
			if (logonStatus != null) 
			{
				Host host1 = logonStatus.getHost();
				// Hosts already on TCP are ignored.
				if (host1 == null||host1.getIsUseTcp() == 1) 
				{
					break;				
				}
				else
				{
					boolean isSupportTcp = true;
					// Flag 8 of the stored ability tells whether TCP is supported.
					int[] abilityArray =  DeviceAbilityUtils.getAbility(host1.getStrAblity());
					if (abilityArray.length >= 9 && abilityArray[8] == 1)
					{
						isSupportTcp = true;
					}
					else
					{
						isSupportTcp = false;
					}
					
					if (isSupportTcp && host1.getIsUseTcp() != 1) 
					{
						// Each timeout posts 52, which logs the host off and on again. Example:
						// the third timeout sets TCP to 1 and resets the counter, so the new logon
						// uses TCP, and its success posts message 100 through the first-TCP flag.
						host1.setTryUdpTimes(host1.getTryUdpTimes()+1);
						if( host1.getTryUdpTimes() >= 3)
						{
							host1.setIsUseTcp(1);
							host1.setTryUdpTimes(0);
							host1.setFirstTcpLogonSuccess(true);
						}
						final Message message1 = new Message();
						message1.what = 52;
						message1.obj = host1;
						logonHandler.sendMessage(message1);
					}
					else
					{
						host1.setIsUseTcp(0);
					}
				}
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * A static handler on the thread that called startUp. It reaches the controller through
	 * getInstance, so SDK callbacks hand the logoff and re-logon work to that thread.
	 */
	private static class MyLogonHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:{
				LogonController.getInstance().restartLogonP2PDevice();
				break;
			}
			case 47:
			{
				String hostStrId = (String) msg.obj;
				LogonController.getInstance().logoffHostByHostId(hostStrId);
				break;
			}
			case 48:
			{
				String hostStrId = (String) msg.obj;
				LogonController.getInstance().logoffHostByHostId(hostStrId);
				break;
			}
			case 52:
			{
				Host host = (Host) msg.obj;
				LogonController.getInstance().logoffHost(host.getStrId());
				// The host is logged off first, which removes its entry, so logonByP2P starts a
				// new logon with the host's current TCP flag.
				LogonController.getInstance().logonByP2P(host,host.getIsUseTcp());
				break;
			}
			default:
				break;
			}
		}
	}
	
	/** Handles the results of asynchronous SDK tasks */
	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		// Results are matched by fd in a fixed order: picture download, network test, alarm list,
		// then the fds stored in each logon entry.
		if (fd == downloadImageTask.downloadFd) 
		{
			try 
			{
				if (buf == null || buf.equals("")) 
				{
					Log.e("MessageNotify", "buf == null || buf.equals('')");
					return;
				}
				JSONObject jsonObject = new JSONObject(buf);
				int ret = jsonObject.getInt("ret");
				if (ret == 0) 
				{
					JSONObject contentObj = jsonObject.getJSONObject("content");
					contentObj.getString("pic_path");
					if (downloadImageTask != null && 
							downloadImageTask.getView() != null)
					{
						downloadImageTask.getView().refreshAlarm(downloadImageTask.getLastAlarm());
					}
				}
				else
				{
					// A non-zero result marks the current alarm failed, so next() moves past it.
					faildAlarms.put(downloadImageTask.getLastAlarm().getStrId(), downloadImageTask.getLastAlarm());
					Log.d("MessageNotify", "faild");
				}
				
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			// Successes, failures and parse errors all post 13 with the result fd. The download
			// thread then moves on only if that fd is still the current one.
			downloadImageTask.handler.obtainMessage(13, fd, 0).sendToTarget();
		}
		// checkNetWorkStatus
		else if (fd == getNetWorkStatusFd)
		{
			// An empty result, a non-zero ret or unreadable JSON all mark SIP as failed and try to
			// start the LAN search.
			if (buf == null || buf.equals("")) 
			{
				this.isSipSuccess = false;
				findServerNotify();
			}
			else
			{
				try {
					JSONObject jsonObject = new JSONObject(buf);
					int ret = jsonObject.getInt("ret");
					if (ret == 0) 
					{
						this.isSipSuccess = true; 
				}else {
						this.isSipSuccess = false;
						findServerNotify();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					this.isSipSuccess = false;
					findServerNotify();
				}
			}
		}
		else if (fd == getAlarmsFd) 
		{
			try 
			{
				if (buf == null || buf.equals("")) 
				{
					Log.e("MessageNotify", "buf == null || buf.equals('')");
					return;
				}
				JSONObject jsonObject = new JSONObject(buf);
				int ret = jsonObject.getInt("ret");
				if (ret == 0) 
				{
					// A successful alarm list goes to the download thread, which works through it
					// one picture at a time.
					List<Alarm> getAlarmList = analyzeJsonToAlarms(buf);
					getDownloadImageTask().startTask(getAlarmList);
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else 
		{
			// Each matched branch, apart from the audio and enable branches, returns after
			// handling, so one result updates at most one entry.
			for (String key : logonStatusMap.keySet()) 
			{
				LogonStatus value = logonStatusMap.get(key);
				if (fd == value.getGetHostInfoFd()) 
				{
					if (buf == null || "".equals(buf)) 
					{
						L.e("buf == null ");
					}
					else 
					{
						try
						{
							JSONObject jsonObj = new JSONObject(buf);
							int ret = jsonObj.getInt("ret");
							if (ret == 0)
							{
								JSONObject content = jsonObj.getJSONObject("content");
								// store the ability string of the device
								if (content == null || "".equals(content)) 
								{
									
								}
								else 
								{
									if(content.getString("ability") == null || "".equals(content))
									{
										
									}else
									{
										// The stored ability decides the secret flag in later P2P
										// logons of the same product id.
										DeviceAbilityUtils.saveDeviceAbility(InitApplication.getInstance().getApplicationContext(), value.getHost().getStrProductId(), content.getString("ability"));
									}
									
								}
								
								LogonStatus status = saveHostInfo(content, fd);
								getNewVersion(status);
								// Info is marked received only when ret is 0. Otherwise logonByP2P
								// asks again on the next periodic pass.
								value.setGetHostInfoSucess(true);
								if (isP2PNewVersion(value.getHost(), "20161215")) 
								{
									setP2PChannelName(value.getLogonFd(),value.getHost());
								}
								break;
							}
						} catch (JSONException e) 
						{
							L.e("JSONException e error ");
							e.printStackTrace();
						}
					}
					return;
				}
				
				else if (fd == value.getLatestVersionfd()) 
				{
					if (buf == null || "".equals(buf)) 
					{
						L.e("buf == null ");
					}
					else
					{
						try
						{
							JSONObject jsonObj = new JSONObject(buf);
							int ret = jsonObj.getInt("ret");
							if (ret == 0)
							{
								JSONObject content = jsonObj.getJSONObject("content");
								// analysisVersion sets the host's latest-version flag and may open
								// the update dialog.
								analysisVersion(content, value);
								break;
							}
						} catch (JSONException e) 
						{
							L.e("JSONException e error ");
							e.printStackTrace();
						}
					}
					return;
				}
				
				else if (fd == value.getGetLoginFailedReasonfd()) 
				{
					if (buf == null || "".equals(buf)) 
					{
						
						L.e("buf == null ");
					}
					else
					{
						try
						{
							JSONObject jsonObj = new JSONObject(buf);
							int ret = jsonObj.getInt("ret");
							if (ret == 0)
							{
								JSONObject content = jsonObj.getJSONObject("content");
								switch (content.optInt("login_failed_reason")) 
								{
								case 2:
									// wrong user name or password
									value.setLogon(false);
									value.setDDNSPwdError(true);
									logoffHostByHostId(value.getHost().getStrId());
									break;
								case 4:
									// device locked
									value.setLogon(false);
									value.setDeviceLock(true);
									logoffHostByHostId(value.getHost().getStrId());
									break;
								}
								break;
							}
						} catch (JSONException e) 
						{
							L.e("JSONException e error ");
							e.printStackTrace();
						}
					}
					return;
				}
				
				// ability query after a password error
				else if (fd == value.getGetHostAbilityFd()) 
				{
					if (buf == null || "".equals(buf)) 
					{
						L.e("buf == null ");
					}
					else
					{
						try
						{
							JSONObject jsonObj = new JSONObject(buf);
							int ret = jsonObj.getInt("ret");
							if (ret == 0) 
							{
								JSONObject content = jsonObj.getJSONObject("content");
								// Both an empty result and an ability without flag 5 end as a
								// password error with secret type 0. Flag 5 instead sets secret
								// type 1 and logs the host on again.
								if (content == null || "".equals(content)) 
								{
									LogonStatus logonStatus = getLogonStatusById(value.getHost().getStrId());
									logonStatus.setLogon(false);
									logonStatus.setPwdError(true);
									value.getHost().setSecretType(0);
								}
								else 
								{
									if(content.getString("ability") == null || "".equals(content))
									{
										LogonStatus logonStatus = getLogonStatusById(value.getHost().getStrId());
										logonStatus.setLogon(false);
										logonStatus.setPwdError(true);
										value.getHost().setSecretType(0);
									}
									else 
									{
										DeviceAbilityUtils.saveDeviceAbility(InitApplication.getInstance().getApplicationContext(), value.getHost().getStrProductId(), content.getString("ability"));
										int [] abilityArray = DeviceAbilityUtils.getAbility(content.getString("ability"));
										if(abilityArray.length >= 6 && abilityArray[5] == 1)
										{
											// the device supports SDK encryption: log on again with it
											value.getHost().setSecretType(1);
											logoffHost(value.getHost().getStrId());
											logonByP2P(value.getHost(),value.getHost().getIsUseTcp());
										}
										else 
										{
											LogonStatus logonStatus = getLogonStatusById(value.getHost().getStrId());
											logonStatus.setLogon(false);
											logonStatus.setPwdError(true);
											value.getHost().setSecretType(0);
										}
									}
								}	
								break;
							}
						} catch (JSONException e) 
						{
							L.e("JSONException e error ");
							e.printStackTrace();
						}
					}
					return;
				}
				else if (fd == value.getGetAudioSampleRatefd()) 
				{
					if (buf == null || "".equals(buf)) 
					{
						L.e("buf == null ");
						return;
					}
					else
					{
						try
						{
							JSONObject jsonObj = new JSONObject(buf);
							int ret = jsonObj.getInt("ret");
							if (ret == 0) 
							{
								JSONObject content = jsonObj.getJSONObject("content");
								JSONArray jsonArray = content.getJSONArray("audiolist");
								for (int i = 0; i < jsonArray.length(); i++) 
								{
									JSONObject jsonObject = (JSONObject) jsonArray.get(i);
									int chNum = jsonObject.getInt("ch_no");
									// Example: a list whose only element has ch_no 0 sets the
									// host-wide values and channel 0. Other elements use 1-based
									// ch_no, so ch_no 3 updates list index 2. With 2 channels,
									// ch_no 3 is skipped, because 3 < 3 is false.
									if(chNum == 0 && i == 0)
									{
										// channel number 0 holds the host-wide audio settings
										value.getHost().setBit_per_sample(jsonObject.getInt("bits_per_sample"));
										value.getHost().setChannelAudioSample(jsonObject.getInt("achannels"));
										value.getHost().setSamples_per_sec(jsonObject.getInt("samples_per_sec"));
										if (jsonArray.length() == 1)
										{
											value.getHost().getChannels().get(chNum).
												setBit_per_sample(jsonObject.getInt("bits_per_sample"));
											value.getHost().getChannels().get(chNum).
												setChannelAudioSample(jsonObject.getInt("achannels"));
											value.getHost().getChannels().get(chNum).
											setSamples_per_sec(jsonObject.getInt("samples_per_sec"));
										}
									}
									else 
									{
										// channel numbers are 1-based
										if (chNum < value.getHost().getChannels().size()+1) 
										{
											value.getHost().getChannels().get(chNum-1).
												setBit_per_sample(jsonObject.getInt("bits_per_sample"));
											value.getHost().getChannels().get(chNum-1).
												setChannelAudioSample(jsonObject.getInt("achannels"));
											value.getHost().getChannels().get(chNum-1).
												setSamples_per_sec(jsonObject.getInt("samples_per_sec"));
										}
									}
								}
							}
							else
							{
								// A non-zero ret resets both counters, so no further batches are
								// requested.
								value.setGetAudioSampleRateCurCounts(0);
								value.setGetAudioSampleRateCounts(0);
								return;
							}
						} catch (JSONException e) 
						{
							L.e("JSONException e error ");
							e.printStackTrace();
							
							value.setGetAudioSampleRateCurCounts(0);
							value.setGetAudioSampleRateCounts(0) ;
							break;
						}
						
						// all batches received, otherwise request the next one
						if (value.getGetAudioSampleRateCurCounts() == value.getGetAudioSampleRateCounts())
						{
							value.setGetAudioSampleRateCurCounts(0);
							value.setGetAudioSampleRateCounts(0);
						}else {
							getAudioSampleRate(value.getLogonFd(), value.getHost());
						}
					}
				}
				// device enable flags
				else if (fd == value.getGetDevAbilityEnableFd())  
				{
					if (buf == null || "".equals(buf)) 
					{
						L.e("buf == null ");
						return;
					}
					else
					{
						try
						{
							JSONObject jsonObj = new JSONObject(buf);
							int ret = jsonObj.getInt("ret");
							if (ret == 0) 
							{
								JSONObject content = jsonObj.getJSONObject("content");
								JSONArray valueJsonArray = content.getJSONArray("value_list");
								JSONArray idJsonArray = content.getJSONArray("id_list");
								// The two arrays are paired by position: id_list[i] with
								// value_list[i]. A missing value reads as 0 through optInt.
								for (int i = 0; i < valueJsonArray.length(); i++) 
								{
									int type= idJsonArray.getInt(i);
									int enable = valueJsonArray.optInt(i);
									setDevEnable(type, enable, value.getHost());
								}
							}
						} catch (JSONException e) 
						{
							L.e("JSONException e error ");
							e.printStackTrace();
							return;
						}
					}
				}
			}
		}
	}
	/**
	 * Id 1 sets recording, which DownloadImageTask requires, and only for IP cameras. Id 10 sets
	 * the channel alarm-type flag for any host. Other ids are ignored.
	 */
	private void setDevEnable(int type,int enable,Host host)
	{
		switch (type) 
		{
		case 1:
			if (host.getiDevTypeId() == DevType.IpCamera.getValue()) 
			{
				if (enable == 1) 
				{
					host.setRecordEnable(true);
				}
				else 
				{
					host.setRecordEnable(false);
				}
			}
			break;
		case 10:
			if (enable == 1)
			{
				host.setChannelAlarmTypeEnable(true);
			}
			else 
			{
				host.setChannelAlarmTypeEnable(false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns false for a null id or a host without an entry.
	 */
	public boolean getDDNSPwdErrorType(String hostId)
	{
		boolean isDDNSPwdError = false;
		if(hostId == null)
		{
			L.e("hostId == null");
		}
		else
		{
			LogonStatus logonStatus = logonStatusMap.get(hostId);
			if(logonStatus != null)
			{
				isDDNSPwdError = logonStatus.isDDNSPwdError();
			}
		}
		return isDDNSPwdError;
	}
	
	/**
	 * Returns false for a null id or a host without an entry.
	 */
	public boolean getDeviceLockErrorType(String hostId)
	{
		boolean isDeviceLockError = false;
		if(hostId == null)
		{
			L.e("hostId == null");
		}
		else
		{
			LogonStatus logonStatus = logonStatusMap.get(hostId);
			if(logonStatus != null)
			{
				isDeviceLockError = logonStatus.isDeviceLock();
			}
		}
		return isDeviceLockError;
	}


	/** Marks whether a newer firmware version is available */
	private void analysisVersion(JSONObject content, LogonStatus value)
	{
		if (content == null || "".equals(content)) 
		{
			
		}
		else 
		{
			try {
				// Without an update key, the latest-version flag stays as it was. A value of 1
				// marks the host outdated, and any other value marks it current.
				if (content.has("update")) {
					if (content.getInt("update") == 1) {
						value.getHost().setLatestVersion(false);
						if (MainActivity.getInstanceActivity() != null) 
						{
							if (MainActivity.getInstanceActivity().getMaictivyHandler() != null) 
							{
								MainActivity.getInstanceActivity().getMaictivyHandler().sendEmptyMessage(AppMacro.MAINACTIVY_MESSAGE_VERSION_YES);
							}
							// An update the server pushes with its notice ("updateInfo") opens the
							// device update dialog, one at a time.
							if (content.has("updateInfo") && !MainActivity.getInstanceActivity().isShowDeviceUpdateDialog)
							{
								DeviceVersion deviceVersion = new DeviceVersion();
								deviceVersion.setDeviceId(value.getHost().getStrId());
								deviceVersion.setDeviceName(value.getHost().getStrCaption());
								deviceVersion.setVersion(content.optString("kernel_version"));
								deviceVersion.setWgVersion(content.optString("wg_version"));
								deviceVersion.setUpdateInfo(content.optString("updateInfo"));
								// The dialog flag is set before the activity starts, so a second
								// result arriving meanwhile opens no second dialog.
								MainActivity.getInstanceActivity().isShowDeviceUpdateDialog = true;
								Intent intent = new Intent(MainActivity.getInstanceActivity(), MfrmDeviceUpdateDialogController.class);
								intent.putExtra("deviceVersion", deviceVersion);
								MainActivity.getInstanceActivity().startActivity(intent);
							}
						}
					}
					else
					{
						value.getHost().setLatestVersion(true);
					}
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/** Asks whether a newer firmware version exists for the host */
	private void getNewVersion(LogonStatus value) 
	{
		if (value != null) 
		{
			// An earlier version query of this entry is stopped first. The new fd is stored even
			// when it is -1.
			if (value.getLatestVersionfd() != -1) 
			{
				BusinessController.getInstance().stopTask(value.getLatestVersionfd());
				value.setLatestVersionfd(-1);
			}
			new DeviceVersion();
			Host host = value.getHost();
			int getLatestVersionfd = BusinessController.getInstance().
					haveNewVersion(host.getDevPMValue(), host.getStrKernelVersion(), host.getIeType(), host.getStrIeVersion(), host.getWgType(), 
							host.getWgVersion(), host.getUiType(), host.getStrUIVersion(), messageCallBack);
			value.setLatestVersionfd(getLatestVersionfd);
			if ( getLatestVersionfd != -1)
			{
				if(BusinessController.getInstance().startTask(getLatestVersionfd) != 0)
				{
					L.e("!startTask");
				}
			}
		}
	}
	
	private boolean isP2PNewVersion(Host host,String str)
	{
		String wgVersion = host.getWgVersion();
		// the last 8 characters of the version are a yyyyMMdd date
		String curVersion = "20160101";
		if (wgVersion != null && !"".equals(wgVersion)) 
		{
			// Example: a wgVersion ending in 20170301 against 20161215 gives true, and the same
			// date gives true as well. An empty version uses 20160101, which gives false, and a
			// parse error gives false.
			curVersion = wgVersion.substring(wgVersion.length()-8, wgVersion.length());
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		long surVersionMillionSeconds = 0;
		long standardVersionMillionSeconds = 0;
		try 
		{
			surVersionMillionSeconds = sdf.parse(curVersion).getTime();
			standardVersionMillionSeconds = sdf.parse(str).getTime();
			if (surVersionMillionSeconds - standardVersionMillionSeconds >= 0) 
			{
				return true;
			}
		} catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	public int getLogonConnectState(String hostId)
	{
		// Returns 2 for an empty id and 0 for a host without an entry. Otherwise it returns the
		// host's status: 1 after logon success, 2 after a failure or disconnect, 3 for the codes
		// 486 and 406.
		int state = 0;
		if(hostId == null || "".equals(hostId))
		{
			state = 2;
		}
		else
		{
			LogonStatus logonStatus = getLogonStatusById(hostId);
			if(logonStatus != null)
			{
				if (logonStatus.getHost() != null)
				{
					state = logonStatus.getHost().getIsOnline();
				}
			}
		}
		return state;
	}
	public int getHostICurConnect(String hostId) 
	{
		// Returns -1 for an empty id or a host without an entry.
		int iCurConnect = -1;
		if(hostId == null || "".equals(hostId))
		{
			
		}
		else
		{
			LogonStatus logonStatus = getLogonStatusById(hostId);
			if(logonStatus != null)
			{
				if (logonStatus.getHost() != null)
				{
					iCurConnect = logonStatus.getHost().getiCurConntype();
				}
			}
		}
		return iCurConnect;
	}
	private List<Alarm> analyzeJsonToAlarms(String json) 
	{
		List<Alarm> list = new ArrayList<Alarm>();
		if (json != null) 
		{
			try
			{
				// Every field is read with getInt or getString, so a missing key throws. The list
				// built so far is returned. Example: if the third alarm lacks dtTime, the first
				// two are returned.
				JSONObject source = new JSONObject(json);
				JSONArray jsonArray = source.getJSONArray("content");
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject alarmObj = jsonArray.optJSONObject(i);
					if (alarmObj != null) 
					{
						Alarm alarm = new Alarm();
						alarm.setiAlarmStatus(alarmObj.getInt("alarmStatus"));
						alarm.setStrId(alarmObj.getString("id"));
						alarm.setId(alarmObj.getString("id"));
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
						alarm.setStrImage(AppMacro.IMAGE_PATH + alarm.getStrId() + "-a.jpg");
	                    list.add(alarm);
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return list;
	}
	private void getAlarmList()
	{
			// Called once from startUp with the stored hosts. An empty store sends no request, and
			// the result reaches MessageNotify through getAlarmsFd.
			List<Host> hosts =  BusinessController.getInstance().getAllHosts();
			if (hosts != null && hosts.size() >= 1)
			{
				getAlarmsFd = BusinessController.getInstance().getAlarmInfoByHostList(hosts, -1, null,
						0, 20, "", "", messageCallBack);
				if (getAlarmsFd!=-1)
				{
					BusinessController.getInstance().startTask(getAlarmsFd);
				}
			}
	}
	
	@Override
	public void FindServerNotifyFun(String ip, String mac, String mask,
			String gateway, String dns, int chanNum, int serverPort,
			int clientPort, int deviceType, int httpPort, int productModel,
			String factoryID, String kernelVersion, String ocxVersion) {
		new Host();
		// The product id is the factory id with "ID" removed. Devices of other types are ignored.
		String productId = factoryID.replace("ID", "");
		if (TextUtils.isEmpty(productId) ||
				(deviceType != 4 && deviceType != 12)) {
			return;
		}
		for (int i = 0; i < hosts.size(); i++) {
			Host curHost = hosts.get(i);
			String oldProductId = curHost.getStrProductId();
			boolean isLogon = getLogonStatus(curHost.getStrId());
			// Only while SIP registration is down does a found device match. It has to match the
			// first host with its product id that is not logged on and not already found in this
			// search round.
			if (!productId.equals(oldProductId) || isLogon || curHost.isFind()||isSipSuccess) {
				continue;
			}else {
				curHost.setFind(true);
				int index = getRestLogonFd(curHost.getStrId());
				if (curHost.getiConnType() == ConnType.P2P.getValue()) {
					// A configured P2P host switches to a DDNS logon by the LAN address when it
					// has no logon fd or when its port or address differs. The connection-change
					// flag makes the later logon success post message 100.
					if (isFindServerStart && (index == -1 || curHost.getiPort() != serverPort
							|| !curHost.getStrAddress().equals(ip))
							&& isFindServerStart) {
						curHost.setAddress(ip);
						curHost.setiPort(serverPort);
						curHost.setiCurConntype(ConnType.DDNS.getValue());
						curHost.setiSubConnType(SubConnType.IPDOMAIN.getValue());
						curHost.setConnectionChange(true);
						// the device was found in the LAN: log on directly by address
						logoffHost(curHost.getStrId());
						logonByDDNS(curHost);
					}
				}
				break;
			}
		
		}
	}

	/**
	 * Stops the LAN device search.
	 */
	public void stopFindServreNotify() {
		// The search is closed only while it is marked running. The timer is cancelled either way.
		if (isFindServerStart)
		{
			NetAdminController.GetInstance().NetAdminCloseup();
			isFindServerStart = false;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
			task = null;
		}
	}
	public boolean isOpenSearch() 
	{   
		// The LAN search and the online test run only on Wi-Fi.
		Context context = InitApplication.getInstance().getApplicationContext();
		if (context == null) 
		{
			return false;
		}else 
		{
			return NetUtils.isWifi(context);
		}
	}
	/**
	 * Starts searching the LAN for devices every 30 seconds.
	 */
	private void findServerNotify() 
	{
		// Not started while a search runs, or after SIP has recovered. The first round runs at
		// once, and each round clears the found flags so a host can match again.
		if (!isFindServerStart && !isCancleFindServer) 
		{
			isFindServerStart = true;
			if (timer != null) 
			{
				timer.cancel();
				timer = null;
				task = null;
			}
			timer = new Timer();
			task = new TimerTask() 
			{
				@Override
				public void run() 
				{
					for (Host host : hosts)
					{
						host.setFind(false);
					}
					NetAdminController.GetInstance().NetAdminStartup();
					NetAdminController.GetInstance().NetAdminSetNotify();
					NetAdminController.GetInstance().NetAdminSeekServers();
				}
			};
			timer.schedule(task, 0, 30000);
		}
	}
	private void checkIsAllNewVersion() {
		// Sends VERSION_YES when any online host is not on the latest version. It sends VERSION_N0
		// when no host is online or all are current.
		List<Host> list = getOnlineHostList();
		if (list == null || list.size() == 0) {
			if (MainActivity.getInstanceActivity() != null) {
				if (MainActivity.getInstanceActivity().getMaictivyHandler() != null) {
					MainActivity.getInstanceActivity().getMaictivyHandler()
							.sendEmptyMessage(AppMacro.MAINACTIVY_MESSAGE_VERSION_N0);
				}
			}
			return;
		}
		for (int i = 0; i < list.size(); i++) 
		{
			if (!list.get(i).isLatestVersion()) {
				if (MainActivity.getInstanceActivity() != null) {
					if (MainActivity.getInstanceActivity().getMaictivyHandler() != null) {
						MainActivity.getInstanceActivity().getMaictivyHandler().sendEmptyMessage(
								AppMacro.MAINACTIVY_MESSAGE_VERSION_YES);
					}
				}
				return;
			}
		}
		
		if (MainActivity.getInstanceActivity() != null) {
			if (MainActivity.getInstanceActivity().getMaictivyHandler() != null) 
			{
				MainActivity.getInstanceActivity().getMaictivyHandler().sendEmptyMessage(AppMacro.MAINACTIVY_MESSAGE_VERSION_N0);
			}
		}
	}
	public void checkNetWorkStatus() 
	{
		if (isOpenSearch())
		{
			// An earlier online test is stopped first. If the new one cannot be created or
			// started, the LAN search begins without waiting for a result.
			if (getNetWorkStatusFd != -1) 
			{
				BusinessController.getInstance().stopTaskEx(getNetWorkStatusFd);
				getNetWorkStatusFd = -1;
			}
			getNetWorkStatusFd = BusinessController.getInstance().testOnline(messageCallBack); 
			if (getNetWorkStatusFd != -1 )
			{
				int sRet = BusinessController.getInstance().startTask(getNetWorkStatusFd);
				if (sRet != 0)
				{
					findServerNotify();
				}
			}else
			{
				findServerNotify();
			}
		}
	}
	private void getDDNSType(Host host,String buf)
	{
		// Reads optional fields from the logon success text. Text that is not JSON is only logged.
		if (buf != null)
		{
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(buf);
				if (jsonObject.has("product_type"))
				{
					host.setiDevTypeId(jsonObject.getInt("product_type"));
				}
				if (jsonObject.has("light_enable"))
				{
					host.setLightEnable(jsonObject.getInt("light_enable"));
				}
				
				
				if (jsonObject.has("kernel_version"))
				{
					host.setStrKernelVersion(jsonObject.getString("kernel_version"));
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs all P2P hosts on again over P2P.
	 */
	private void restartLogonP2PDevice() 
	{
		// Every configured P2P host, including one moved to DDNS by the LAN search, is set back to
		// P2P and flagged as changed, so its next logon success clears the LAN address. It is then
		// logged off and logged on again at once.
		for (Host host:hosts)
		{
			if (host.getiConnType() == ConnType.P2P.getValue())
			{
				host.setiCurConntype(ConnType.P2P.getValue());
				host.setiSubConnType(ConnType.P2P.getValue());
				host.setConnectionChange(true);
				logoffHost(host.getStrId());
				logonByP2P(host,host.getIsUseTcp());
			}
		}
	}
}
