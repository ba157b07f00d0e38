/*
 * Splash-screen controller that waits 1.5 seconds and then decides where the user goes. A Timer
 * fires once after 1500 ms and posts a message to a Handler, and the Handler runs firstStartCheck.
 * That check opens gesture unlock, the first-run welcome or the login screen, or, for a saved user
 * who has not logged out, starts an asynchronous platform login. The login reply arrives through
 * MessageNotify, matched by the task handle in ptLoginfd, and leads either to MainActivity or back
 * to login. onDestroy cancels the timer, drops the pending message and stops any login task.
 */
package com.mobile.pt.welcome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.util.L;
import com.mobile.common.vo.SystemConfig;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.mainframe.main.WelcomeActivity;
import com.mobile.mainframe.setting.MfrmGesturePasswordUnLockActivity;
import com.mobile.pt.jpush.PT_JPushController;
import com.mobile.pt.login.PT_MfrmLoginController;
import com.mobile.pt.po.PTUser;
import com.mobile.pt.utils.PT_LoginUtils;
import com.mobile.wiget.business.BusinessController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PT_MfrmWelcomeController extends BaseController{
	
	private PT_MfrmWelcomeView pt_MfrmWelcomeView;
	private SharedPreferences sharedPreferences;
    private MyHandler myHandler;
    /**
     * Message code shared by the timer task, the handler's check and the removal in onDestroy.
     */
    private int WHAT = 1;
    
	private Timer timer;
	private MyTimerTask task;
	
	private PTUser ptUser;
	/**
	 * Handle of the running platform login task; -1 means none, and each start or stop resets it
	 * so this stays true.
	 */
	private int ptLoginfd=-1;
	@Override
	protected void getBundleData() {
		
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pt_welcome_controller);
		
		pt_MfrmWelcomeView = (PT_MfrmWelcomeView) findViewById(R.id.pt_welcome_pt_mfrmwelcomeview);	
		myHandler = new MyHandler();
		timer = new Timer();
		task = new MyTimerTask();
		// One-shot delay. The timer thread only posts a message, so routing and activity starts
		// run on the thread that created myHandler.
		timer.schedule(task, 1500);
		BusinessController.getInstance().checkFileSize();
	}

	/**
	 * A stored gesture pattern takes priority over everything else. Only without one are the
	 * startup count and the saved user checked, and a count below 1 means first run.
	 */
	private void firstStartCheck() {
		//判断是否有设置手势密码
		//没有设置检查是否第一次启动
		//不是第一次启动，判断用户是否登录
		
		//判断是否有设置手势密码
		if (!getGesturePassword()) {
			ptUser = PT_LoginUtils.getUserInfo(this);
			if(AreaUtils.startUpTimes(this) < 1){
				//第一次启动调到欢迎界面
				Intent intent = new Intent(this, WelcomeActivity.class);
				startActivity(intent);
				this.finish();
			} else {
				ptUser = PT_LoginUtils.getUserInfo(this);
				if (ptUser == null) {
					//跳到登录界面
					Intent intent = new Intent(this, PT_MfrmLoginController.class);
					startActivity(intent);
					this.finish();
				} else {
					getPTUserInfo();
				}
			}
		} else {
			Intent intent = new Intent(this, MfrmGesturePasswordUnLockActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	
    private boolean getGesturePassword() {
        // A pattern counts as set when the "pattern" preference file holds a non-empty string
        // under the key "pattern".
        sharedPreferences = getSharedPreferences("pattern", MODE_PRIVATE);
        String paternString = sharedPreferences.getString("pattern", "");
        return !TextUtils.isEmpty(paternString);
    }

    private void getPTUserInfo() {
    	  // A user who logged out goes to the login screen with the saved PTUser in the bundle;
    	  // otherwise the saved credentials are used to log in automatically.
    	  if(ptUser.isLogOut())
          {
        	  Intent intent=new Intent();
              Bundle bundle=new Bundle();
              bundle.putSerializable("PTUser", ptUser);
              intent.putExtras(bundle);
              intent.setClass(PT_MfrmWelcomeController.this, PT_MfrmLoginController.class);
              startActivity(intent);
              this.finish();
          }else
          {
        	 goToLogin();
          }
	}
    
    private void goToLogin() {
        // Any earlier login task is stopped first, so only one task can report back to
        // MessageNotify.
        if(ptLoginfd!=-1)
        {
        	BusinessController.getInstance().stopTask(ptLoginfd);
        	ptLoginfd=-1;
          }
          String sysType="sysType";
          String userMac="userMac";
          String computerName="computerName";
          int nLoginType=0;
          int nAutoLoginType=0;
          int compulsion=1;
          String nodeId="admin";
          String ptType="";
          
          // The platform type depends on the build: 5 gives "Easy7", 6 gives "NetVideo", and any
          // other value leaves it empty.
          if(BuildConfig.app_version_type==5)
          {
        	  ptType="Easy7";
          }
          else if (BuildConfig.app_version_type==6)
        	  ptType="NetVideo";
          
          ptLoginfd=BusinessController.getInstance().ptLogin(ptUser.getUserName(),
        		  ptUser.getPassword(), nodeId, nLoginType, nAutoLoginType, compulsion, sysType, userMac, computerName,
        		  ptUser.getPtIp(), ptUser.getPtPort(), ptType, messageCallBack);
          // A return of -1 from ptLogin means no task was created, and a non-zero startTask result
          // is treated as failure; both cases are logged.
          if(ptLoginfd==-1)
          {
        	  L.e("ptLoginfd == -1");
          }else
          {
        	  if(BusinessController.getInstance().startTask(ptLoginfd)!=0)
        	  {
        		  L.e("!startTask");
        	  }
          }
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	/**
   	 * 启动推送
   	 */
   	private void startJPushBySysConfig() {
   		SystemConfig sysConfig = BusinessController.getInstance().getSystemConfig();
   		// Push is resumed only when the configuration exists and alarm_push is non-zero; a missing
   		// configuration or an alarm_push of 0 stops it.
   		if(sysConfig != null && !"".equals(sysConfig)){
   			int alarm_push = sysConfig.getAlarm_push();
   			if(alarm_push == 0){
   				JPushInterface.stopPush(this);
   			}else{
   				JPushInterface.resumePush(this);
   			}
   		}else{
   			L.e("sysConfig == null");
   			JPushInterface.stopPush(this);
   		}
   	}
   	
   	@Override
	protected void onDestroy() {
   		super.onDestroy();
   		// Cancelling the timer and removing WHAT messages keeps firstStartCheck from running after
   		// the activity is gone; stopTaskEx ends a login still in flight.
   		timer.cancel();
   		myHandler.removeMessages(WHAT);
   		if(ptLoginfd!=-1)
      	{
   			BusinessController.getInstance().stopTaskEx(ptLoginfd);
   			ptLoginfd=-1;
      	}
	}
   	
	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		
		try {
			// Replies for other handles are ignored. The body is JSON: a ret of 0 means success
			// with the login key in "content", and any other ret sends the user back to login with
			// the PTUser attached. Parse errors are caught and only printed.
			if(ptLoginfd==fd)
			{
				if(buf==null || "".equals(buf))
				{
					L.e("MessageNotify buf == null");
					return;
				}
				
				 JSONObject joResult=new JSONObject(buf);
				 int ret=joResult.getInt("ret");
				 if(ret==0)
				 {
					 String loginKey=joResult.getString("content");
					 ptUser.setUserId(loginKey);
					 //格式化
					 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					 String lastLoginTime = sdf.format(new Date());
					 ptUser.setLastLoginTime(lastLoginTime);
					 ptUser.setLogOut(false);
					 // Push registration happens only when the reply carries platformId, and it
					 // uses that ID together with the new login key stored as the user ID.
					 if(joResult.has("platformId"))
					 {
						 ptUser.setPlatformId(joResult.getString("platformId"));
						 PT_JPushController.getInstance(this).registerJPush(ptUser.getPlatformId(), ptUser.getUserId());
						 startJPushBySysConfig();
					 }
					 // The user is saved with logOut false before MainActivity starts.
					 PT_LoginUtils.saveUserInfo(this, ptUser);
					 Intent intent=new Intent(this,MainActivity.class);
					 MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 0;
					 startActivity(intent);
					 this.finish();
				 }else
				 {
					 Intent i = new Intent();
		              Bundle b = new Bundle();
		              b.putSerializable("PTUser", ptUser);
		              i.putExtras(b);
		              i.setClass(PT_MfrmWelcomeController.this, PT_MfrmLoginController.class);
		              startActivity(i);
		              this.finish();
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
	public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {
		
	}
	
	private class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            // Runs on the timer thread, so it only posts WHAT to the handler.
            myHandler.sendEmptyMessage(WHAT);		    
        }
	}
	
	private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	        if(msg.what == WHAT){
	        	firstStartCheck();
	        }
	    }
	}
}
