/*
 * Runs the alarm-list screen. It builds the view, reads the logged-in hosts, and starts
 * asynchronous alarm requests through the business controller, storing each task handle in an fd_
 * field. Replies arrive in MessageNotify, which matches the handle to decide whether to replace
 * the list, append a page, or reload after a mark-read or delete. The isReresh flag makes paging,
 * mark-read and delete clicks do nothing while a request is pending, and startId keeps the server
 * offset for paging. Opening a detail screen sets isToDetail so that onResume can update the
 * tapped row when the user returns.
 */
package com.mobile.device.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.Alarm;
import com.mobile.common.util.DateUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述: 报警管理
 * 
 */

public class MfrmAlarmManageController extends BaseFragmentController implements MfrmAlarmManageView.MfrmAlarmManageViewDelegate
{
    /**
     * Alarm last opened in the detail screen; onResume overwrites it with the alarm read back
     * through MainActivity.
     */
    private Alarm alarm;  //报警项
    /**
     * Holds only the last parsed batch: a full load replaces it, and a page load replaces it with
     * just that page, while the view keeps the rows it shows; refreshListData checks it to decide
     * on the spinner.
     */
    private List<Alarm> alarmList = new ArrayList<Alarm>();  //报警项列表
    /**
     * Read once in onCreateViewFunc; when it is null or empty, refresh shows the empty view and
     * paging sends nothing.
     */
    private List<Host> hosts;         //登录设备

    /**
     * Each handle is -1 while no task is held; refresh, paging, mark-read and delete stop the task
     * under their own handle before storing a new one, and onDestroy stops whatever is left.
     */
    private int fd_All = -1;         //获取时间段内所有消息
    private int fd_getMore = -1;     //上拉获取更多报警项
    private int fd_getType = -1;     //获取类型
    private int fd_readAllAlarm = -1; //一键全读报警项
    private int fd_delete = -1;      //删除报警项
    public final int RESULT_CODE_JUMP_FROM_ALARM_LIST = 10;
    private MfrmAlarmManageView alarmManageView;

    private int startId = 0;	// 每次从此位置开始向服务器请求加载数据，主要用于上拉的时候
    /**
     * Page size: the full load and each page load both ask for this many alarms.
     */
    private final int eachRequestCount = 20;
    /**
     * Set once a request has started and cleared by each reply or start failure; paging, mark-read
     * and delete check it, but refreshListData does not.
     */
    private boolean isReresh = false;   //是否正在请求信息
    private String picturePath;
    /**
     * Row index of the alarm opened in the detail screen, used by onResume to update that row; it
     * is -1 until a row is opened.
     */
    private int position = -1;

    private boolean isToDetail = false;  //进入详情页
    
    /**
     * 文件描述：报警列表回调界面更新
     *
     * @param alarm 报警项
     */
    public void refreshAlarm(Alarm alarm) {
		// The view exists only after onCreateViewFunc, so calls that arrive earlier are dropped.
		if (alarmManageView!=null) {
			alarmManageView.refreshListItem(alarm);
		}
	}

    /**
     * Builds the view, gives it today's range, loads the hosts and starts the first load; the
     * other methods rely on alarmManageView being set here.
     */
    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_alarm_controller, null);
        alarmManageView = (MfrmAlarmManageView)view.findViewById(R.id.device_alarm_alarmManage);
        alarmManageView.setDelegate(this);
        // The default range covers the whole current day as yyyy-MM-dd HH:mm:ss strings, from
        // midnight to the last second.
        String startTime = DateUtils.format(new Date(), "yyyy-MM-dd")+" 00:00:00";
        String endTime = DateUtils.format(new Date(), "yyyy-MM-dd")+" 23:59:59";
        alarmManageView.initData(startTime, endTime);
        // Hosts must be set before refreshListData runs, because it shows the empty view when
        // there are none.
        hosts = BusinessController.getInstance().getAllHosts();
        LogonController.getInstance().getDownloadImageTask().setView(this);

        // The first load reads the type, host, channel and time filters that the view holds after
        // initData.
        refreshListData();
        return view;
    }

    @Override
    protected void getBundleData()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    
    @Override
    public void onResume() {
    	super.onResume();
		if (isToDetail) {
			// The detail screen's alarm is read back through MainActivity; a null result skips
			// the row update.
			this.alarm = MainActivity.getInstanceActivity().getAlarm();
			isToDetail = false;
			if (alarm==null) {
				L.e("alarm == null");
			} else {
				alarm.setiHaveRead(1);
				alarmManageView.updateOneAlarm(position, alarm);
			}
		}
		// The page label here must match the one passed to onPageEnd in onPause so the analytics
		// agent can pair the two.
		MobclickAgent.onPageStart("\u62a5\u8b66\u7ba1\u7406");
		MobclickAgent.onResume(context);
	}
      
    @Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u62a5\u8b66\u7ba1\u7406");
		MobclickAgent.onPause(context);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    
    /**
     * Receives the reply for every task started with messageCallBack; the handle fd picks the
     * branch, and a handle that matches none is ignored. Any exception, including JSON errors, is
     * caught and printed, and the remaining steps of that branch are skipped.
     */
    @Override
    public void MessageNotify(int fd, String buf, int len, int user)
    {
    	
    	try {
    		if (fd == fd_All) {
    			// This branch clears the busy flag, the pull indicator and the spinner first,
    			// whatever the outcome.
    			isReresh = false;
    			alarmManageView.setRefreshStatus(false);
    			alarmManageView.circleProgressBarView.hideProgressBar();
    			if(null == buf || "".equals(buf))
    			{
    				alarmManageView.setNoDataView(true);
    			}
    			else {
    				JSONObject jsonObject = new JSONObject(buf);
    				// getInt throws if ret is missing, which jumps to the catch with the list left
    				// unchanged.
    				int ret = jsonObject.getInt("ret");
    				if(ret == 0) {
    					alarmList.clear();
    					alarmList = analyzeJsonToAlarms(buf);
    					if (alarmList != null) {
    						if(alarmList.size() == 0)
    						{
    							alarmManageView.setNoDataView(true);
    							alarmManageView.hideDelSelectDevice();
    						}
    						else {
    							// refreshListData reset startId to 0, so a full first page of 20
    							// makes it 20, the offset of the next page.
    							startId += alarmList.size();
    							alarmManageView.setNoDataView(false);
    						}
    						alarmManageView.updateList(alarmList);
    					}else {
    						alarmManageView.setNoDataView(true);
    						alarmManageView.hideDelSelectDevice();
    					}
    					//启动imageloader加载图片
    					LogonController.getInstance().getDownloadImageTask().startTask(alarmManageView.getAlarmList());
    				}
    				else {
    					alarmManageView.setNoDataView(true);
    					alarmManageView.hideDelSelectDevice();
    				}
    			}
    		}
    		else if (fd == fd_getMore) {
    			// Page replies that are empty or carry a nonzero ret change nothing except the
    			// busy flag and the pull state.
    			isReresh = false;
    			alarmManageView.setRefreshStatus(false);
    			if(null == buf || "".equals(buf))
    			{
    				//没有更多数据
    			}
    			else {
    				JSONObject jsonObject = new JSONObject(buf);
    				int ret = jsonObject.getInt("ret");
    				if(ret == 0) {
    					List<Alarm> moreAlarmList = analyzeJsonToAlarms(buf);
    					// An empty page leaves startId unchanged, so the next pull asks for the
    					// same offset again.
    					if (moreAlarmList != null && moreAlarmList.size() != 0) {
    						alarmList = moreAlarmList;
    						// For example, startId 20 plus a page of 20 gives 40, and a short page
    						// of 7 gives 27.
    						startId += alarmList.size();
    						alarmManageView.addList(alarmList);
    						//启动imageloader加载图片
    						LogonController.getInstance().getDownloadImageTask().startTask(alarmManageView.getAlarmList());
    					}
    				}
    				else {
    					//没有更多数据
    				}
    			}
    		}
    		else if (fd == fd_readAllAlarm) {
    			// Both the selected mark-read and the mark-all requests reply under this handle.
    			if(null == buf || "".equals(buf))
    			{
    				isReresh = false;
    			}
    			else {
    				JSONObject jsonObject = new JSONObject(buf);
    				int ret = jsonObject.getInt("ret");
    				if(ret == 0) {
    					// On success the list is reloaded from offset 0, and the busy flag is set
    					// again only if that reload starts.
    					isReresh = false;
    					refreshListData();
    				}
    				else {
    					isReresh = false;
    					// Only a nonzero ret shows the failure toast; an empty reply just clears
    					// the busy flag.
    					T.showShort(context, R.string.device_alarm_signread_fail);
    				}
    			}
    		}
    		else if (fd == fd_delete) {
    			// Delete replies show no toast; only a ret of 0 reloads the list from offset 0.
    			if(null == buf || "".equals(buf))
    			{
    				isReresh = false;
    			}
    			else {
    				JSONObject jsonObject = new JSONObject(buf);
    				int ret = jsonObject.getInt("ret");
    				if(ret == 0) {
    					isReresh = false;
    					refreshListData();
    				}
    				else {
    					isReresh = false;
    				}
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

  
    /**
     * 文件描述：刷新列表
     *
     */
	private void refreshListData() {
    		//刷新时重置startId
    		startId = 0;
    		// A full load that is still pending is stopped, and its handle is replaced, so a late
    		// reply to it no longer matches fd_All.
    		if (fd_All != -1) {
    			BusinessController.getInstance().stopTaskEx(fd_All);
    			fd_All = -1;
    		}
    		if (hosts  != null && hosts.size() >= 1) {
    			//参数准备
    			int alarmType = alarmManageView.getAlarmTypeId();
    			String startTime = null;
    			String endTime = null;
    			List<Channel> channelList = new ArrayList<Channel>();
    			Host host = null;
    			List<Host> tempHosts = new ArrayList<Host>();
    			//单个设备，多个设备和通道
    			host = alarmManageView.getHost();
    			// A null host from the view means every logged-in host with no channel filter;
    			// otherwise the request covers only that host and the channels selected in the
    			// view.
    			if (host == null) {
    				tempHosts = hosts;
    				channelList = null;
				}else {
					tempHosts.add(host);
					channelList = alarmManageView.getChannelList();
				}
    			
    			startTime = alarmManageView.getStrStartTime();
    			endTime = alarmManageView.getStrEndTime();
    			//请求获取全部的报警数据
    			fd_All = BusinessController.getInstance().getAlarmInfoByHostList(tempHosts, alarmType, channelList, 0, eachRequestCount,startTime, endTime,messageCallBack);
    			// -1 means the request could not be created and a nonzero startTask result means
    			// it could not start; both show the failure toast and the empty view.
    			if(fd_All == -1) {
    				T.show(getActivity(), getActivity().getResources().getString(R.string.device_alarm_getList_fail), 0);
    				alarmManageView.setRefreshStatus(false);
    				alarmManageView.setNoDataView(true);
    			} else {
    				if(BusinessController.getInstance().startTask(fd_All) != 0) {
    					T.show(getActivity(), getActivity().getResources().getString(R.string.device_alarm_getList_fail), 0);
    					alarmManageView.setRefreshStatus(false);
    					alarmManageView.setNoDataView(true);
    				} else {
    					//暂停所有image loader加载图片
    					LogonController.getInstance().getDownloadImageTask().cancelTask();
    					alarmManageView.setRefreshStatus(true);
    					// The spinner appears only when there is no previous batch, so a
    					// pull-to-refresh over existing rows shows only the pull indicator.
    					if(alarmList == null || alarmList.size() == 0)
    					{
    						alarmManageView.circleProgressBarView.showProgressBar();
    					}
    					isReresh = true;
    				}
    			}
    		}
    		else {
    			// With no hosts nothing is requested, and isReresh keeps its current value.
    			alarmManageView.setRefreshStatus(false);
    			alarmManageView.setNoDataView(true);
    		}
    	
    }

    /**
     * 文件描述：解析json字符串内容到报警实例列表
     *
     * @param json json字符串
     *
     * @return 报警项目列表，解析出错时返回出错前已解析的部分
     */
    private List<Alarm> analyzeJsonToAlarms(String json) {
    	List<Alarm> list = new ArrayList<Alarm>();

    	if (json != null) {
    		try {
    			JSONObject result = new JSONObject(json);
    			JSONArray jsonArray = result.getJSONArray("content");
    			for (int i = 0; i < jsonArray.length(); i++) {
    				// optJSONObject gives null for entries that are not objects, so those entries
    				// are skipped instead of failing.
    				JSONObject alarmObj = jsonArray.optJSONObject(i);
    				if(alarmObj != null) {
    					Alarm alarm = new Alarm();
    					// Each get call needs its key: a missing key throws JSONException and
    					// stops the loop. preRecordTime and postRecordTime use optInt and become 0
    					// when absent.
    					alarm.setiAlarmStatus(alarmObj.getInt("alarmStatus"));
    					// The server id fills both the string id and the plain id.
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
    					alarm.setPreRecordTime(alarmObj.optInt("preRecordTime"));
    					alarm.setPostRecordTime(alarmObj.optInt("postRecordTime"));
    					
    					// A locally known host's caption is used first; the server's hostCaption
    					// is read only when the host lookup returns null.
    					Host host = LogonController.getInstance().getHostById(alarm.getStrHostId());
    					alarm.setHostCaption(host == null ? alarmObj.getString("hostCaption") : host.getStrCaption());
    					alarm.setStrImage(getImagePathById(alarm.getStrId()));
    					list.add(alarm);
    				}
    			}

    		} catch (JSONException e) {
    			e.printStackTrace();
    		}

    	}

    	// A null json or a missing content array gives an empty list, never null.
    	return list;
    }

    /**
     * 文件描述：根据图片id获取图片路径
     *
     * @param id 图片id
     *
     * @return 图片路径
     */
    private String getImagePathById(String id) {
    	// For id "123" this gives IMAGE_PATH + "123-a.jpg"; a null or empty id gives null.
    	if (id != null && id.equals("") == false) {
    		return AppMacro.IMAGE_PATH + id + "-a.jpg";
    	}

    	return null;
    }


    @Override
    public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata)
    {

    }

    /**
     * 文件描述：下拉刷新，重新获取列表数据
     *
     */
    @Override
    public void onMoveDownRefresh()
    {
    	refreshListData();
    }

    /**
     * 文件描述：上拉刷新XListView获取更多消息
     *
     */
	@Override
    public void onMoveUpRefresh()
    {
    	// While a request is pending the pull is ignored and the pull indicator is left as it is.
    	if(!isReresh)
    	{
    		// startId 0 and any value of 20 or more pass this check; a short first load such as
    		// startId 7 fails it and shows the no-more toast.
    		if(startId >= eachRequestCount || startId % eachRequestCount == 0)
    		{
    			if (fd_getMore != -1) {
    				BusinessController.getInstance().stopTaskEx(fd_getMore);
    				fd_getMore = -1;
    			}
    			if (hosts != null && hosts.size() >= 1) {
    				// 参数准备
    				int alarmType = alarmManageView.getAlarmTypeId();
    				String startTime = null;
    				String endTime = null;

    				List<Channel> channelList = new ArrayList<Channel>();
    				Host host = null;
    				List<Host> tempHosts = new ArrayList<Host>();

    				host = alarmManageView.getHost();
    				if (host == null) {
    					tempHosts = hosts;
    					channelList = null;
    				} else {
    					tempHosts.add(host);
    					channelList = alarmManageView.getChannelList();
    				}

    				startTime = alarmManageView.getStrStartTime();
    				endTime = alarmManageView.getStrEndTime();

    				// 请求获取更多的报警数据
    				fd_getMore = BusinessController.getInstance().getAlarmInfoByHostList(tempHosts, alarmType, channelList, startId, eachRequestCount,startTime, endTime, messageCallBack);
    				if (fd_getMore == -1) {
    					T.show(getActivity(), getActivity().getResources().getString(R.string.device_alarm_getList_fail), 0);
    					alarmManageView.setRefreshStatus(false);
    				} else {
    					if (BusinessController.getInstance().startTask(fd_getMore) != 0) {
    						T.show(getActivity(), getActivity().getResources().getString(R.string.device_alarm_getList_fail), 0);
    						alarmManageView.setRefreshStatus(false);
    					} else {
    						//暂停所有imageloader加载
    						LogonController.getInstance().getDownloadImageTask().cancelTask();
    						alarmManageView.setRefreshStatus(true);
    						isReresh = true;
    					}
    				}
    			}
    		}
    		else {
    			T.show(getActivity(), getActivity().getResources().getString(R.string.device_alarm_getList_nomore), 0);
    			alarmManageView.setRefreshStatus(false);
    		}
    	}
        
    }

    /**
     * 文件描述：选定报警项标记为已读
     *
     * @param alarmIds 要标记已读的报警ID集合
     *
     */
	@Override
    public void onClickMarkRead(String alarmIds)
    {
    	// Logs the same event name that the mark-all button uses.
    	MobclickAgent.onEvent(context, "android_readall_click", ViewMap.view(MfrmAlarmManageController.class));
    	// Ignored while busy; unlike the mark-all path, isReresh is set only after the task has
    	// started.
    	if(!isReresh)
    	{
    		if (fd_readAllAlarm != -1) {
    			BusinessController.getInstance().stopTaskEx(fd_readAllAlarm);
    			fd_readAllAlarm = -1;
    		}
    		// alarmIds is sent as given; a successful reply triggers a full reload in
    		// MessageNotify.
    		fd_readAllAlarm = BusinessController.getInstance().signAlarmsAsReaded(alarmIds, messageCallBack);
    		if (fd_readAllAlarm == -1) {
    			T.show(getActivity(), context.getResources().getString(R.string.device_alarm_signread_fail), 0);
    		} else {
    			if (BusinessController.getInstance().startTask(fd_readAllAlarm) != 0) {
    				T.show(getActivity(), context.getResources().getString(R.string.device_alarm_signread_fail), 0);
    			} else {
    				isReresh = true;
    			}
    		}
    	}
        
    }

    /**
     * 文件描述：点击一键全部标记为已读按钮
     *
     */
	@Override
    public void onClickAllMarkRead()
    {
    	MobclickAgent.onEvent(context, "android_readall_click", ViewMap.view(MfrmAlarmManageController.class));
    	if(!isReresh)
    	{
    		String strHosts = null;
    		StringBuffer buffer = new StringBuffer();
    		// Joins every host's product id with a comma after each one, so hosts A and B give
    		// "A,B,", and the trailing comma is removed below.
    		for (Host host : hosts) {
    			buffer.append(host.getStrProductId() + ",");
    		}
    		// With no hosts strHosts stays null and is passed on as null.
    		if(hosts.size() > 0) {
    			strHosts = buffer.substring(0, buffer.length()-1).trim();
    		}
    		if (fd_readAllAlarm != -1) {
    			BusinessController.getInstance().stopTaskEx(fd_readAllAlarm);
    			fd_readAllAlarm = -1;
    		}
    		// The busy flag is set before the request and cleared on either failure path, so a
    		// reply or a failure always releases it.
    		isReresh = true;
    		fd_readAllAlarm = BusinessController.getInstance().signAllAlarmsAsReaded(strHosts, messageCallBack);
    		if(fd_readAllAlarm == -1) {
    			isReresh = false;
    			T.show(getActivity(), context.getResources().getString(R.string.device_alarm_signread_fail), 0);
    		} else {          
    			if(BusinessController.getInstance().startTask(fd_readAllAlarm) != 0) {
    				isReresh = false;
    				T.show(getActivity(), context.getResources().getString(R.string.device_alarm_signread_fail), 0);
    			}
    		}
    	}
        
    }

    /**
     * 文件描述：点击删除报警项
     *
     * alarmIds 要删除的报警ID
     *
     */
	@Override
    public void onClickDelete(String[] alarmIds)
    {
    	MobclickAgent.onEvent(context, "android_delete_btn_click", ViewMap.view(MfrmAlarmManageController.class));
    	// A null or empty selection only shows a prompt to select something.
    	if (alarmIds == null || alarmIds.length < 1) {
    		T.show(getActivity(), context.getResources().getString(R.string.device_alarm_delete_plz_select), 0);
    	} else {
    		if(!isReresh)
    		{
    			String json_config = "";
    			// Ids "a" and "b" build "a,b," and the substring below trims it to "a,b".
    			for (String string : alarmIds) {
    				json_config += string + ",";
    			}
    			json_config = json_config.substring(0, json_config.length()-1);
    			if (fd_delete != -1) {
    				BusinessController.getInstance().stopTaskEx(fd_delete);
    				fd_delete = -1;
    			}
    			
    			fd_delete = BusinessController.getInstance().deleteAlarms(json_config, messageCallBack);
    			if(fd_delete == -1) {
    				T.show(getActivity(), context.getResources().getString(R.string.device_alarm_delete_fail), 0);
    			} else {          
    				if(BusinessController.getInstance().startTask(fd_delete) != 0) {
    					T.show(getActivity(), context.getResources().getString(R.string.device_alarm_delete_fail), 0);
    				} else {
    					isReresh = true;
    				}
    			}
    			
    		}
    	}
        
    }
    
    /**
     * 文件描述：点击Item进入报警详情
     *
     * alarm 报警项目实例
     *
     */
	@Override
	public void onClickAlarmDetall(Alarm alarm, int position) {
		// The alarm and its row are kept so that onResume can update that row after the detail
		// screen returns.
		this.alarm = alarm;
		this.position = position;
		Intent intent = new Intent();
		intent.putExtra("fromType", 1);
		intent.setClass(getActivity(), MfrmAlarmDetailController.class);
		Bundle bundle = new Bundle();
		// The alarm must be Serializable to be put into the bundle.
		bundle.putSerializable("alarm", this.alarm);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		startActivity(intent);
		// Set after startActivity; onResume runs when the user comes back, reads the updated alarm
		// and clears this flag.
		isToDetail = true;
	}

    @Override
    public void onDestroy()
    {
       super.onDestroy();

        // Stops each outstanding task and resets its handle, including the type lookup, which is
        // stopped only here.
        if (fd_All != -1) {
            BusinessController.getInstance().stopTaskEx(fd_All);
            fd_All = -1;
        }
        if (fd_getMore != -1) {
            BusinessController.getInstance().stopTaskEx(fd_getMore);
            fd_getMore = -1;
        }
        if (fd_readAllAlarm != -1) {
            BusinessController.getInstance().stopTaskEx(fd_readAllAlarm);
            fd_readAllAlarm = -1;
        }

        if (fd_delete != -1) {
            BusinessController.getInstance().stopTaskEx(fd_delete);
            fd_delete = -1;
        }

        if (fd_getType != -1) {
            BusinessController.getInstance().stopTaskEx(fd_getType);
            fd_getType = -1;
        }
        // This call relies on alarmManageView, which is set only in onCreateViewFunc.
        alarmManageView.oncancelTimer();
    }
    
    /**
     * Returns the rows the view holds, or null before the view has been created.
     */
    public List<Alarm> getAlarms(){
    	return alarmManageView == null ? null:alarmManageView.getAlarmList();
    }

    /**
     * Starts the alarm type request under fd_getType without stopping an earlier one; a failure to
     * create or start it shows the list-failure toast.
     */
    private void getAlarmType()
    {
        fd_getType = BusinessController.getInstance().getAlarmType(messageCallBack);

        if(fd_getType == -1) {
            T.show(getActivity(), getActivity().getResources().getString(R.string.device_alarm_getList_fail), 0);
            alarmManageView.setRefreshStatus(false);
        } else {
            if(BusinessController.getInstance().startTask(fd_getType) != 0) {
                T.show(getActivity(), getActivity().getResources().getString(R.string.device_alarm_getList_fail), 0);
                alarmManageView.setRefreshStatus(false);
            }
        }
    }

    /**
     * 文件描述：初始时默认显示全部的数据
     *
     */
    private void initAlarmInfo()
    {
        // Loads with no type filter (-1), no channel filter and empty time strings, unlike
        // refreshListData. It neither stops an earlier fd_All nor resets startId.
        if(hosts  != null && hosts.size() >= 1) {

            fd_All = BusinessController.getInstance().getAlarmInfoByHostList(hosts, -1, null, 0, eachRequestCount,"","",messageCallBack);
            if(fd_All == -1) {
                T.show(getActivity(), getActivity().getResources().getString(R.string.device_alarm_getList_fail), 0);
                alarmManageView.setRefreshStatus(false);
            } else {
                if(BusinessController.getInstance().startTask(fd_All) != 0) {
                    T.show(getActivity(), getActivity().getResources().getString(R.string.device_alarm_getList_fail), 0);
                    alarmManageView.setRefreshStatus(false);
                } else {
                	//暂停所有imageloader加载
                	LogonController.getInstance().getDownloadImageTask().cancelTask();
                	alarmManageView.setRefreshStatus(true);
                	isReresh = true;
                }
            }
        }
    }
}
