/*
 * Backs the local settings screen: the view calls back into this controller on each tap, and each
 * handler either opens a sub-screen, writes the shared SystemConfig, or flips a per-device
 * preference. onCreateViewFunc inflates the view, shows whether a gesture pattern is saved, and
 * loads SystemConfig into sysConfig through getSysData. The alarm, split-snap and download-picture
 * handlers later change and save that same object. onResume refreshes the pattern state, area
 * rows, hardware-decoder switch and intercom row each time the screen returns. Screenshot-count
 * and disk-reserve choices come back through onActivityResult, which maps each result code to a
 * value and saves it.
 */
package com.mobile.mainframe.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.util.HwDecoderUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.util.TDLinkIntercomUtil;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.SystemConfig;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.share.MfrmMinePublicManagerController;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.pt.jpush.PT_JPushController;
import com.mobile.pt.login.PT_MfrmLoginController;
import com.mobile.pt.po.PTUser;
import com.mobile.pt.setting.PT_MfrmLocalSettingView;
import com.mobile.pt.utils.PT_LoginUtils;
import com.mobile.pt.utils.PT_SystemConfigUtils;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Implements both view delegates, so either the plain settings view or its PT subclass can call
 * back into the same handlers.
 */
public class MfrmLocalSettingController extends BaseFragmentController implements MfrmLocalSettingView.MfrmLocalSettingViewDelegate,PT_MfrmLocalSettingView.PT_MfrmLocalSettingViewDelegate
{
    private MfrmLocalSettingView mainFarmSettingView; 
    /**
     * Filled once by getSysData and stays null if getSystemConfig returned null; the alarm,
     * split-snap and download handlers check for null, while setScreenshotsData and
     * setDiskReservedSpaceData expect it to be set.
     */
    private SystemConfig sysConfig = null;
    /**
     * Snapshot values read from sysConfig in getSysData, used only to prime the view's rows.
     */
    private int diskReservedSpace;
    private int screenshotsNumber;
    private int alarm_push;
    private Intent intent;
    /**
     * Hold the last setSystemConfig return value, where -1 means the write failed; -1 is also the
     * starting value before any save.
     */
    private int setScreenshots = -1;
    private int setdiskReservedSpace = -1;
    private int setSplitSnap = -1;
    private int splitSnap;
    private int downLoadPicture;
    private boolean deviceListIncognito;                    //设备隐私列表显示标志位
    PTUser ptUser;
    PT_MfrmLocalSettingView ptMainFarmSettingView;
    SharedPreferences sharedPreferences;                //保存手势密码的文件
    /**
     * Recomputed from the host list on every onResume, so adding or removing a SmartCamera changes
     * the intercom row the next time the screen is shown.
     */
    private boolean isHaveSmartCamera = false;
    
    @Override
	protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.fragment_localsetting_controller, null);
	     
		// The cast assumes the layout's mainfarm_setting_view is a MfrmLocalSettingView or a
		// subclass of it.
		mainFarmSettingView=(MfrmLocalSettingView) view.findViewById(R.id.mainfarm_setting_view);

	    mainFarmSettingView.setDelegate(this);
	    // The platform builds' layout holds the PT view, whose incognito switch is set through this field.
	    if(mainFarmSettingView instanceof PT_MfrmLocalSettingView)
	    {
	    	ptMainFarmSettingView = (PT_MfrmLocalSettingView) mainFarmSettingView;
	    }
	    
	    //判断手势密码是否已经设置
	    if(passwordIsSetting() == true)
	    {
	    	mainFarmSettingView.initData(UIMacro.HAS_PASSWORD);
	    }
	    else
	    {
	    	mainFarmSettingView.initData(UIMacro.NO_PASSWORD);
	    }
	  
        // -------------------动态获取SystemConfig配置信息--------------
        getSysData();

	    return view;
	}

	/**
	 * 返回手势密码是否设置
	 * 
	 * @return
	 */
	private boolean passwordIsSetting() 
	{
		boolean flag = false;
		
		// 读取手势密码
		sharedPreferences = getActivity().getSharedPreferences("pattern", Context.MODE_PRIVATE);
		// A missing key yields the "" default, so "no pattern" covers both an absent entry and an
		// empty saved string. The call also stores the preferences handle in the sharedPreferences
		// field as a side effect.
		String passStr = sharedPreferences.getString("pattern", "");
		
		if(null != passStr && !"".equals(passStr))
		{
			flag = true;
		}
		
		return flag;
	}

	@Override
	public void onClickDiskReservedSpace()
	{
		// Request code 1 routes the reply to the disk-reserve branch of onActivityResult, which
		// expects result codes 5 to 9.
		MobclickAgent.onEvent(context, "android_disk_leave_click", ViewMap.view(MfrmLocalSettingController.class));
		intent = new Intent();
		intent.setClass(context, MfrmSettingDiskReservedSpaceController.class);
		startActivityForResult(intent, 1);
	}


	@Override
	public void onClickNumberOfScreenshots()
	{
		MobclickAgent.onEvent(context, "android_capture_num_click", ViewMap.view(MfrmLocalSettingController.class));
		intent = new Intent();
		intent.setClass(context, MfrmNumberOfScreenshotsController.class);
		// Request code 0 routes the reply to the screenshot branch of onActivityResult, which
		// expects result codes 1 to 4.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onClickLocalsettingPasswordButton()
	{
		//判断手势密码是否已经设置
	    if(passwordIsSetting() == true)
	    {
	    	// When a pattern already exists, the lock menu opens. Otherwise the pattern-drawing
	    	// screen opens. Both use request code 0 and return no data, so the screenshot branch
	    	// does not act on them.
	    	intent = new Intent();
            intent.setClass(getActivity(), MfrmGesturePasswordLockMenuActivity.class);
            startActivityForResult(intent, 0);
	    }
	    else
	    {
	    	intent = new Intent();
            intent.setClass(context, MfrmSettingGesturePasswordLockActivity.class);
            startActivityForResult(intent, 0);
	    }
	}

	@Override
	protected void getBundleData() {
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user)
	{
	}

	@Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata)
	{
	}

    @Override
    public void onResume() 
    {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause, so the two calls
        // pair up as one page visit.
        MobclickAgent.onPageStart("本地配置"); 
		MobclickAgent.onResume(context);
        //判断手势密码是否已经设置
        if(passwordIsSetting() == true)
        {
        	// The pattern state is checked again on each resume, so returning from the gesture
        	// lock screens shows a pattern that was just set or cleared.
        	mainFarmSettingView.initData(UIMacro.HAS_PASSWORD);
        }
        else
        {
        	mainFarmSettingView.initData(UIMacro.NO_PASSWORD);
        }
        
        //用于管理该手机所在地理位置
        mainFarmSettingView.updateAreaSet();
        // The cloud-sync device list row is shown only when AreaUtils.isCN() is true and is hidden
        // otherwise; updateAreaSet runs first so the area row is current.
        if(AreaUtils.isCN())
        {
            mainFarmSettingView.showCloudSyncDeviceList(true);
        }
        else
        {
            mainFarmSettingView.showCloudSyncDeviceList(false);
        }
        //设置硬解码开关状态
        if(HwDecoderUtils.getCurrentDecoderType(context) == 1)
		{
			// A stored decoder type of 1 shows the hardware-decoder switch as off; any other value
			// shows it as on. onClickHwDecoder uses the same mapping.
			mainFarmSettingView.setHwDecoderState(false);
		}
        else
        {
        	mainFarmSettingView.setHwDecoderState(true);
        }
        // The scan stops at the first host whose type is SmartCamera. The flag is reset before
        // each scan.
        isHaveSmartCamera = false;
        // A null or empty host list leaves isHaveSmartCamera false, which hides the intercom row.
        List<Host> host = BusinessController.getInstance().getAllHosts();
        if(host != null && host.size() > 0) {
        	for(int i=0;i<host.size();i++) {
        		if(host.get(i).getiDevTypeId() == com.mobile.common.macro.Enum.DevType.SmartCamera.getValue()) {
        			isHaveSmartCamera = true;
        			break;
        		}
        	}
        }
        // With a SmartCamera present, the row is shown and the switch mirrors the stored intercom
        // flag. Without one, the row is hidden and the stored flag is forced to false.
        if(isHaveSmartCamera) {
    		mainFarmSettingView.visibleTDLinkIntercom(isHaveSmartCamera);
    		mainFarmSettingView.setTDLinkIntercom(TDLinkIntercomUtil.getIntercomType(context));
    	}
    	else {
    		mainFarmSettingView.visibleTDLinkIntercom(isHaveSmartCamera);
    		TDLinkIntercomUtil.setIntercomType(context, isHaveSmartCamera);
    	}
    }

    @Override
    public void onPause() 
    {
        super.onPause();
        // Pairs with onPageStart and onResume in onResume, so each visible period is recorded
        // once.
        MobclickAgent.onPageEnd("本地配置"); 
		MobclickAgent.onPause(context);
    }
	
	@Override
	public void onClickEditFavoriteGroup() {
		MobclickAgent.onEvent(context, "android_edit_btn_click", ViewMap.view(MfrmLocalSettingController.class));
		// Opened without a result code, because nothing on this screen depends on the favorites
		// editor's outcome.
		intent = new Intent(context, MfrmAdvEditFavoriteGroupController.class);
		startActivity(intent);
	}

	@Override
	public void onClickAreaSet()
	{
	    intent = new Intent(context, MfrmAreaSet.class);
        startActivity(intent);
	}

	@Override
	public void onClickCloudSync()
	{
	    intent = new Intent(context, MfrmDeviceCloudSyncControler.class);
        startActivity(intent);
	}

	@Override
	public void onClickExitLogin()
	{
		MobclickAgent.onEvent(context, "android_receiv_alarm_click", ViewMap.view(MfrmLocalSettingController.class));

		// 注销极光推送
		PT_JPushController.getInstance(context).unregisterJPush();

		// This local intent shadows the intent field, so the field keeps whatever screen it last
		// opened.
		Intent intent = new Intent();
		// When saved user info exists, it is marked as logged out and saved before being attached
		// under "PTUser". When it is null, the login screen opens with no extras.
		ptUser = PT_LoginUtils.getUserInfo(context);
		if (ptUser != null) {
			ptUser.setLogOut(true);// 考虑下次开启自动跳转的问题
			PT_LoginUtils.saveUserInfo(context, ptUser);
			Bundle bundle = new Bundle();
			bundle.putSerializable("PTUser", ptUser);
			intent.putExtras(bundle);
		}
		intent.setClass(context, PT_MfrmLoginController.class);
		startActivity(intent);
		// Finishing the hosting activity takes the settings screen off the back stack, so back
		// from the login screen does not return here.
		getActivity().finish();
	}

	
	/**
     * 弹出respond回来的结果
     * @parameter requestCode 请求码
     * @parameter resultCode 结果码
     * @parameter data  Intent
     * */
    @Override
    public void onActivityResult(
    		int requestCode, 
    		int resultCode, 
    		Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        String data_1;
        // A null data Intent skips both branches, so nothing is saved. This includes any result
        // from the gesture screens, which return no data.
        if(data == null)
        {
            L.e("data == null");
        }
        else
        {
            // Each result code 1 to 4 reads its own extra key and saves a screenshot count equal
            // to the code. For example, result 3 saves 3 and shows the "screenshotsThree" text.
            // Other result codes are ignored.
            if(requestCode == 0)// 判断条件
            {
                switch(resultCode)
                {   
                    case 1:
                    	data_1 = data.getStringExtra("screenshotsOne");
                        setScreenshotsData(1);
                        mainFarmSettingView.setScreenshotsNmber(data_1);
                        break;
                    case 2:
                    	data_1 = data.getStringExtra("screenshotsTwo");
                    	setScreenshotsData(2);
                    	mainFarmSettingView.setScreenshotsNmber(data_1);
                        break;
                    case 3:
                    	data_1 = data.getStringExtra("screenshotsThree");
                    	setScreenshotsData(3);
                    	mainFarmSettingView.setScreenshotsNmber(data_1);
                        break;
                    case 4:
                    	data_1 = data.getStringExtra("screenshotsFour");
                    	setScreenshotsData(4);
                    	mainFarmSettingView.setScreenshotsNmber(data_1);
                        break;
                }
            }
            // Result codes 5 to 9 map to reserve values 50, 100, 200, 500 and 1024. For example,
            // result 7 saves 200 and shows the "diskReservedPaceThree" text. The view gets the
            // returned string while the config gets the mapped number.
            if(requestCode == 1)
            {
                switch(resultCode)
                {   
                    case 5:
                    	data_1 = data.getStringExtra("diskReservedPaceOne");
                        setDiskReservedSpaceData(50);
                        mainFarmSettingView.setDiskReservedSpace(data_1);
                        break;
                    case 6:
                    	data_1 = data.getStringExtra("diskReservedPaceTwo");
                    	setDiskReservedSpaceData(100);
                    	mainFarmSettingView.setDiskReservedSpace(data_1);
                        break;
                    case 7:
                    	data_1 = data.getStringExtra("diskReservedPaceThree");
                    	setDiskReservedSpaceData(200);
                    	mainFarmSettingView.setDiskReservedSpace(data_1);
                        break;
                    case 8:
                    	data_1 = data.getStringExtra("diskReservedPaceFour");
                    	setDiskReservedSpaceData(500);
                    	mainFarmSettingView.setDiskReservedSpace(data_1);
                        break;
                    case 9:
                    	data_1 = data.getStringExtra("diskReservedPaceFive");
                    	setDiskReservedSpaceData(1024);
                    	mainFarmSettingView.setDiskReservedSpace(data_1);
                        break;
                }
            }
        }

    }
    
    /**
     * 获取SystemConfig信息
     * */
    private void getSysData()
    {
        // Reads the current configuration object. The handlers below change this same object in
        // place and write all of it back.
        sysConfig = BusinessController.getInstance().getSystemConfig();
        if(sysConfig == null || "".equals(sysConfig))
        {
            L.e("sysConfig == null");
        }
        else
        {
            diskReservedSpace = sysConfig.getDisk_reserved_space();
            screenshotsNumber = sysConfig.getScreenshots_number();
            alarm_push = sysConfig.getAlarm_push();
            splitSnap = sysConfig.getSplit_snap();
            downLoadPicture = sysConfig.getDownload_picture();
            // A zero screenshot count or zero disk reserve leaves the view's existing text alone.
            // A nonzero value is shown as its decimal text, for example 200 becomes "200".
            if(screenshotsNumber == 0)
            {
                
            }
            else
            {
            	mainFarmSettingView.setScreenshotsNmber(screenshotsNumber+"");
            }
            
            if(diskReservedSpace == 0)
            {
                
            }
            else
            {
            	mainFarmSettingView.setDiskReservedSpace(diskReservedSpace+"");
            }
            
            // Each flag maps 0 to off and any other value to on.
            if(alarm_push == 0)
            {
            	mainFarmSettingView.setAlarmMessageEnable(false);
            }
            else
            {
            	mainFarmSettingView.setAlarmMessageEnable(true);
            }
            
            if(splitSnap == 0)
            {
            	mainFarmSettingView.setSplitSnapEnable(false);
            }
            else
            {
            	mainFarmSettingView.setSplitSnapEnable(true);
            }
            
            // The download-picture switch gets the same value for both its checked state and its
            // enabled state.
            if(downLoadPicture == 0)
            {
            	mainFarmSettingView.setDownLoadPictureState(false);
            	mainFarmSettingView.setDownLoadPictureEnable(false);
            }
            else
            {
            	mainFarmSettingView.setDownLoadPictureState(true);
            	mainFarmSettingView.setDownLoadPictureEnable(true);
            }
        }
    }
    
    /**
     * 保存设置数据（设置截图份数）
     */
    public void setScreenshotsData(int screenshotsNumber)
    {
        // The new count is set on the shared sysConfig and the whole config is written back. Only
        // a return of -1 counts as failure, and sysConfig keeps the new value either way.
        sysConfig.setScreenshots_number(screenshotsNumber);
        setScreenshots = BusinessController.getInstance().setSystemConfig(sysConfig);
        if(setScreenshots == -1)
        {
            T.showShort(context,getResources().getString(R.string.cloud_account_management_save_failed));
        }
    }
    
    /**
     * 保存设置数据（设置磁盘预留空间）
     */
    public void setDiskReservedSpaceData(int diskReservedSpace)
    {
        // Saves the mapped reserve value the same way as setScreenshotsData, and uses the same -1
        // failure check and the same save-failed message.
        sysConfig.setDisk_reserved_space(diskReservedSpace);
        setdiskReservedSpace = BusinessController.getInstance().setSystemConfig(sysConfig);
        if(setdiskReservedSpace == -1)
        {
            T.showShort(context,getResources().getString(R.string.cloud_account_management_save_failed));
        }
    }

    
	/**
	 * 点击接收报警消息switch按钮
	 * 
	 * @param  flag 是否选中switch按钮
	 */
	@Override
	public void onClickAlarmMessageSwitch(Boolean flag) 
	{
		MobclickAgent.onEvent(context, "android_receiv_alarm_click", ViewMap.view(MfrmLocalSettingController.class));
		
		// Maps the switch to 1 for on and 0 for off, the same encoding getSysData reads back
		// through getAlarm_push.
		int push = 0;
		
		if(flag)
		{
            push = 1;
		}
		
		// Without a loaded config, the method returns before saving and before changing JPush, so
		// the push state stays as it was.
		if(sysConfig == null)
		{
			return;
		}
		sysConfig.setAlarm_push(push);
        // The result goes into setScreenshots, so that field also reflects alarm saves.
        setScreenshots = BusinessController.getInstance().setSystemConfig(sysConfig);
        if(setScreenshots == -1)
        {
            T.showShort(context,getResources().getString(R.string.cloud_account_management_save_failed));
        }
        
		//判断是开启还是关闭极光推送
		if(flag)
		{
			// Push is resumed or stopped according to the switch even when the config write
			// returned -1.
			JPushInterface.resumePush(context);
		}
		else
		{
			JPushInterface.stopPush(context);
		}
	}

	
	/**
	 * 点击分割联动开关
	 * 
	 * @param splitSnapEnable 是否开启分割联动
	 * @return
	 */
    @Override
    public boolean onClickSplitSnap(Boolean splitSnapEnable) 
    {
    	MobclickAgent.onEvent(context, "android_capture_split_click", ViewMap.view(MfrmLocalSettingController.class));
    	
    	// Returns false when no config is loaded or the save returns -1, and true otherwise. The
    	// caller thus learns whether the new split-snap value was stored.
    	boolean isSuccess = true;
    	
    	int support = 0;
    	
    	if(splitSnapEnable)
    	{
    		support = 1;
    	}
    	
    	if(sysConfig == null)
    	{
    		return false;
    	}
    	sysConfig.setSplit_snap(support);
        setSplitSnap = BusinessController.getInstance().setSystemConfig(sysConfig);
        if(setSplitSnap == -1)
        {
            T.showShort(context,getResources().getString(R.string.cloud_account_management_save_failed));
            isSuccess = false;
        }
        
		return isSuccess;
    }
    @Override
	public void onClickDownLoadPicture(Boolean downLoadPictureEnable) 
    {
    	MobclickAgent.onEvent(context, "android_alarmimage_download_click", 
				ViewMap.view(MfrmLocalSettingController.class));
    	
    	// With no loaded config, neither the stored value nor the switch changes.
    	if(sysConfig != null)
    	{
        	int support;
        	if(downLoadPictureEnable)
        	{
        		support = 1;
            	sysConfig.setDownload_picture(support);
            	// On a -1 result the switch is set back to the state before the tap, here off; on
            	// success it shows the requested state. The write result overwrites the
            	// downLoadPicture field.
            	downLoadPicture = BusinessController.getInstance().setSystemConfig(sysConfig);
            	if(downLoadPicture == -1)
            	{
                    T.showShort(context,getResources().getString(R.string.device_videoplay_videoparamset_fail));
                	mainFarmSettingView.setDownLoadPictureState(false);
            	}
            	else
            	{
            		mainFarmSettingView.setDownLoadPictureState(true);
            	}
        	}
        	else
        	{
        		support = 0;
            	sysConfig.setDownload_picture(support);
            	// Same as the enable path with the states reversed: a -1 result puts the switch
            	// back on.
            	downLoadPicture = BusinessController.getInstance().setSystemConfig(sysConfig);
            	if(downLoadPicture == -1)
            	{
                    T.showShort(context,getResources().getString(R.string.device_videoplay_videoparamset_fail));
                	mainFarmSettingView.setDownLoadPictureState(true);
            	}
            	else
            	{
            		mainFarmSettingView.setDownLoadPictureState(false);
            	}
        	}
    	}
	}
	
	@Override
	public void onClickMyShare()
	{
		// Opens the shared-device management screen and expects no result.
		Intent intent = new Intent(getActivity(), MfrmMinePublicManagerController.class);
    	startActivity(intent);
	}
	
	/**
	 * 设置设备隐私列表开关
	 *
	 * @param tag 设备隐私开关状态
	 */
	@Override
	public void onClickSetDevTracelessSwitch(boolean tag)
	{
		// Both branches store tag and set the switch to match it. ptMainFarmSettingView is only
		// assigned when the view is the PT subclass, so this handler relies on that layout.
		if(tag)
		{
			PT_SystemConfigUtils.setIncognito(context, tag);
			ptMainFarmSettingView.setDevTracelessState(true);
		}
		else
		{
			PT_SystemConfigUtils.setIncognito(context, tag);
			ptMainFarmSettingView.setDevTracelessState(false);
		}
	}
	
	/**
	 * 设置硬解码开关点击事件
	 */
	@Override
	public void onClickHwDecoder() 
	{
		// Flips the stored decoder type between 1 and 0. Going from 1 to 0 turns the switch on and
		// shows the tip_decode_hard_no_support message; going to 1 turns it off.
		if(HwDecoderUtils.getCurrentDecoderType(context) == 1)
		{
			HwDecoderUtils.setCurrentDecoderType(context, 0);
			mainFarmSettingView.setHwDecoderState(true);
			T.showShort(context, R.string.tip_decode_hard_no_support);
		}
		else
		{
			HwDecoderUtils.setCurrentDecoderType(context, 1);
			mainFarmSettingView.setHwDecoderState(false);
		}
	}

	@Override
	public void onClickIntercom() 
	{
        // Flips the stored intercom flag and sets the switch to the new value, so the switch and
        // the stored flag stay in step.
        if(TDLinkIntercomUtil.getIntercomType(context)) {
        	mainFarmSettingView.setTDLinkIntercom(false);
        	TDLinkIntercomUtil.setIntercomType(context, false);
        }else {
        	mainFarmSettingView.setTDLinkIntercom(true);
        	TDLinkIntercomUtil.setIntercomType(context, true);
        }
	}
}
