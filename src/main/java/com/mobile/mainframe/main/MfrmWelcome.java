/*
 * Runs the splash screen: it shows a compressed welcome image, checks the region setting, loads
 * the TURN configuration, then opens the next screen. initArea hands myHandler to checkAreaSet,
 * and the handler reacts to MSG_WHAT_NOTICE with a region-choice dialog or to MSG_WHAT_FINISH
 * directly; both paths end in getTurnConfig. getTurnConfig either falls back to the locally saved
 * config at once or waits for MessageNotify to parse the server reply. In every branch
 * firstStartCheck runs last and picks the gesture unlock screen, the first-launch screens, or
 * MainActivity via a timer and handler message.
 */
package com.mobile.mainframe.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mobile.EasyLive.R;
import com.mobile.common.base.RegeisterUnlockBridge;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.po.TurnConfig;
import com.mobile.common.util.BitmapZipUtils;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.L;
import com.mobile.common.util.SaveMessage;
import com.mobile.common.util.TurnConfigUtil;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.setting.MfrmGesturePasswordUnLockActivity;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;
import com.mobile.wiget.business.MessageCallBackController;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrmWelcome extends Activity 
	implements View.OnClickListener, MessageCallBackController.MessageCallBackControllerListener {
	
	private final String MSG = "HAD";
	
	private int currentTime = 0;
	
	/**
	 * Descriptor of the pending TURN config request; it holds -1 until getTurnConfig stores a
	 * result, and -1 is also the failure value that triggers the local fallback.
	 */
	private int getTurnConfigFd;
	
	private MyHandler myHandler;
	private Timer timer;
	private MyTimerTask task;
	
	/**启动页面背景*/
	private LinearLayout welcomeViewRL;
	private TextView skipTv;
	
	private final int DELAYED_TIME = 3 * 1000;
	
	private SharedPreferences sharedPreferences;
	private int perSleepTime = 50;
	
	private MessageCallBackController messageCallBack;
	private SaveMessage saveMessage;
	
	private ImageView imgWelcome;
	
	private RegeisterUnlockBridge bridge;
	
	public MfrmWelcome() {
		// The bridge is built in the constructor, before onCreate, and receives the pause and
		// resume events from the lifecycle methods below.
		bridge = new RegeisterUnlockBridge(this);
		getTurnConfigFd = -1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before init and initVaraible so the listener already exists when getTurnConfig
		// passes it to the request.
		messageCallBack = new MessageCallBackController(this);
		setContentView(R.layout.activity_welcome);
		InitApplication.getInstance().addActivity(this);
		init();
		initVaraible();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		bridge.onPause();
		MobclickAgent.onPageEnd("启动页");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		bridge.onResume();
		MobclickAgent.onPageStart("启动页");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		InitApplication.getInstance().removeActivity(this);
		super.onDestroy();
		// startUpTimesAdd runs on every destroy, and firstStartCheck later compares startUpTimes
		// with 1 to tell a first launch from later ones.
		AreaUtils.startUpTimesAdd(this);
		//释放图片引用
		imgWelcome.setImageBitmap(null);
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		skipTv = (TextView) findViewById(R.id.skipTv);
		skipTv.setOnClickListener(this);
		
		welcomeViewRL = (LinearLayout) findViewById(R.id.relativelayout_welcomeview);
		imgWelcome = (ImageView)findViewById(R.id.img_welcome);
		Bitmap bt = BitmapZipUtils.zip(this,R.drawable.img_welcome);
		imgWelcome.setImageBitmap(bt);

		// Created inside onCreate, so the handler uses the main thread's looper; the dialog and
		// the startActivity calls in handleMessage therefore run on the UI thread even when the
		// message comes from the timer thread.
		myHandler = new MyHandler();
	}
	
	/**
	 * 初始化设置区域
	 */
	private void initVaraible() {
		saveMessage = new SaveMessage(this);
		// Starts the chain that ends in leaving this screen; nothing else here calls getTurnConfig
		// or firstStartCheck.
		initArea();
	}
	
	/**
	 * 获取穿透配置项
	 */
	private void getTurnConfig() {
		// If the request cannot be created (-1) or started (non-zero), no reply is awaited: the
		// saved config is applied and startup continues at once. Otherwise MessageNotify continues
		// the flow.
		getTurnConfigFd = BusinessController.getInstance().getTurnConfig(messageCallBack);
		if(-1 == getTurnConfigFd) {
			//本地保存的turn信息设置一次
			failedToSetTurnConfig();
			firstStartCheck();
		} else {
			if(0 != BusinessController.getInstance().startTask(getTurnConfigFd)) {
				//本地保存的turn信息设置一次
				failedToSetTurnConfig();
				firstStartCheck();
			}
		}
	}
	
	/**
	 * 取配置文件失败
	 */
	private void failedToSetTurnConfig(){
		// Applies the config saved by saveTurnConfigInfoToLocal under the same key; when nothing
		// is saved, nothing is set and startup still goes on.
		TurnConfig turnConfig = (TurnConfig) TurnConfigUtil.getTurnConfigInfoFromLocal(this, "turn_config_info");
		if(turnConfig != null) {
			if (-1 == BusinessController.getInstance().setTurnConfig(turnConfig)){
				L.e("setTurnConfig = -1");
			}	
		}
	}
	
	/**
	 * 保存穿透配置项到本地
	 */
	private void saveTurnConfigInfoToLocal(TurnConfig turnConfig) {
		TurnConfigUtil.saveTurnConfigInfoToLocal(this, "turn_config_info", turnConfig);
	}
	
	/**
	 * 初始化地区设置
	 */
	private void initArea() {
		// The handler is passed so the area check can report back with AreaUtils.MSG_WHAT_NOTICE
		// or MSG_WHAT_FINISH, which handleMessage turns into a dialog or a direct getTurnConfig
		// call.
		BusinessControllerEx.getInstance().checkAreaSet(this,myHandler);
	}
	
	/**
	 * 启动检查，决定跳转的页面
	 */
	private void firstStartCheck(){
		// A stored gesture pattern takes priority over everything else and sends the user to the
		// unlock screen.
		LogonController.getInstance().startUp();
		boolean isSetPwd = setGesturePassword();
		if (!isSetPwd){
			// With a start-up count below 1, the screen is left at once without the timer, so the
			// skip button has nothing to cancel on this path.
			if (AreaUtils.startUpTimes(this) < 1){
				Intent intent = new Intent();
				// The welcome activity is used only when both AreaUtils.isCN() holds and the
				// device locale country is "CN"; every other combination goes straight to
				// MainActivity.
				if(AreaUtils.isCN()&&getResources().getConfiguration().locale.getCountry().equals("CN")){//区间第一次打开启动欢迎页
					intent.setClass(MfrmWelcome.this, WelcomeActivity.class);
				}else{
					intent.setClass(MfrmWelcome.this, MainActivity.class);
				}
				startActivity(intent);
				MfrmWelcome.this.finish();
			}else{
				BusinessController.getInstance().checkFileSize();
				
				timer = new Timer();
				task = new MyTimerTask();
				// Zero delay: the task runs immediately on the timer thread and only posts message
				// 1, so the switch to MainActivity happens on the main thread.
				timer.schedule(task, 0);
				
			}
		}else{
			Intent intent =new Intent(MfrmWelcome.this,MfrmGesturePasswordUnLockActivity.class);
			startActivity(intent);
			MfrmWelcome.this.finish();
		}
	}

	/**
	 * 是否设置手势密码
	 */
	private boolean setGesturePassword() {
		sharedPreferences = getSharedPreferences("pattern",
				MODE_PRIVATE);
		String password = sharedPreferences.getString("pattern", "");
		return !TextUtils.isEmpty(password);
	}
	
	/**
	 * 处理业务返回结果
	 */
	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		// Callbacks for other descriptors are ignored; only the reply to this screen's TURN
		// request is handled.
		if (fd == getTurnConfigFd){
			if (buf != null && !"".equals(buf)){
				try {
					
					JSONObject jsonObject = new JSONObject(buf);
					int ret = jsonObject.getInt("ret");
					// A non-zero ret falls back to the saved config, but ret 0 without a "content"
					// object sets and saves nothing.
					if (ret == 0){
						if(jsonObject.has("content")){
							JSONObject contentObject = (JSONObject) jsonObject.get("content");
							TurnConfig turnConfig = new TurnConfig();
							
							turnConfig.setTurn_ip(contentObject.optString("ip"));
							turnConfig.setUsrname(contentObject.optString("usrname"));
							turnConfig.setPasswd(contentObject.optString("passwd"));
							turnConfig.setRealm(contentObject.optString("realm"));
							turnConfig.setTurn_port(contentObject.optInt("port"));
							turnConfig.setTls_port(contentObject.optInt("tls_port"));
							
							//注册穿透参数
							if (-1 == BusinessController.getInstance().setTurnConfig(turnConfig)){
								L.e("setTurnConfig = -1");
							}
							//保存穿透参数到本地
							saveTurnConfigInfoToLocal(turnConfig);
						}
					} else {
						failedToSetTurnConfig();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the catch, so a reply that fails to parse still continues startup,
				// though without applying the saved config.
				firstStartCheck();
			} else {
				// A null or empty reply skips both the server and the saved config and just
				// continues startup.
				firstStartCheck();
			}
		}
		
	}
	
	private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(final Message msg)
        {
            super.handleMessage(msg);
            
            // Message 1 comes from MyTimerTask or the skip button and always ends this screen in
            // favour of MainActivity.
            if (msg.what == 1) {
    			Intent intent = new Intent(MfrmWelcome.this, MainActivity.class);
    			startActivity(intent);
    			MfrmWelcome.this.finish();
    		} else if (msg.what == AreaUtils.MSG_WHAT_NOTICE) {
    			final int netAreaCode = msg.arg1;
    			
    			// The dialog cannot be dismissed by back or outside touches, so one of the two
    			// buttons must be pressed, and each one resumes startup.
    			final Dialog dialog = new Dialog(MfrmWelcome.this,R.style.dialog);
    			dialog.setContentView(R.layout.dlg_area_notice);
    			dialog.setCanceledOnTouchOutside(false);
    			dialog.setCancelable(false);
    			TextView txt_title = (TextView)dialog.findViewById(R.id.txt_title);
    			int dip_width = 286;
    			// The title width is fixed at 286 dp, converted to pixels for the device density
    			// before it is applied to the layout params.
    			int xDpi = DensityUtil.dip2px(MfrmWelcome.this, dip_width);
    			ViewGroup.LayoutParams xParams = txt_title.getLayoutParams();
    			xParams.width = xDpi;
    			txt_title.setLayoutParams(xParams);
    			TextView text_dlg_area_notice_last = (TextView)dialog.findViewById(R.id.text_dlg_area_notice_last);
    			TextView text_dlg_area_notice_this = (TextView)dialog.findViewById(R.id.text_dlg_area_notice_this);
    			final CheckBox check_dlg_area_notice = (CheckBox)dialog.findViewById(R.id.check_dlg_area_notice);
    			TextView btn_dlg_switch = (TextView)dialog.findViewById(R.id.dlg_switch);
    			TextView btn_dlg_cancel = (TextView)dialog.findViewById(R.id.dlg_cancel);
    			
				
    			text_dlg_area_notice_last.setText(AreaUtils.getNameCNByAreaCode(MfrmWelcome.this,AreaUtils.getArea(MfrmWelcome.this)));
    			text_dlg_area_notice_this.setText(AreaUtils.getNameCNByAreaCode(MfrmWelcome.this,netAreaCode));
    			btn_dlg_switch.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					
    					dialog.cancel();
    					
						
    					// Switching adopts the network area code, saves it, and reinitialises the
    					// business layer with it before the TURN request is made.
    					AppMacro.COUNTRY_AREA_VERSION = netAreaCode;
    					AreaUtils.setArea(MfrmWelcome.this, netAreaCode);
    					
    					if(check_dlg_area_notice.isChecked()) {
        					AreaUtils.closeNotice(MfrmWelcome.this);
        				}
    					
    					BusinessControllerEx.getInstance().init(
    		    				AppMacro.DATABASE_PATH+"easycloud.db",
    		    				AppMacro.APP_PATH,
    		    				AppMacro.CRASH_MESSAGE_BUSSINESS_PATH,
    		    				AppMacro.COUNTRY_AREA_VERSION,
    		    				MfrmWelcome.this.getApplicationContext());
    					
    					getTurnConfig();
    					
    				}
    			});
    			
    			btn_dlg_cancel.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					dialog.cancel();
    					// Cancelling keeps the stored area but still runs the same init and
    					// getTurnConfig steps, so both buttons lead into the same startup flow.
    					AppMacro.COUNTRY_AREA_VERSION = AreaUtils.getArea(MfrmWelcome.this);
    					
    					if(check_dlg_area_notice.isChecked()) {
        					AreaUtils.closeNotice(MfrmWelcome.this);
        				}
    					
    					BusinessControllerEx.getInstance().init(
    		    				AppMacro.DATABASE_PATH+"easycloud.db",
    		    				AppMacro.APP_PATH,
    		    				AppMacro.CRASH_MESSAGE_BUSSINESS_PATH,
    		    				AppMacro.COUNTRY_AREA_VERSION,
    		    				MfrmWelcome.this.getApplicationContext());
    					
    					getTurnConfig();
    				}
    			});
    			
    			dialog.show();
            } else if(msg.what == AreaUtils.MSG_WHAT_FINISH) {
            	getTurnConfig();
            }
        }
    }
	
	private class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			// Runs on the timer thread, so it only posts to the main-thread handler instead of
			// touching the UI.
			myHandler.sendEmptyMessage(1);
		}
		
	}
	
	@Override
	public void onClick(View arg0) {
		// The timer exists only after firstStartCheck took the timer path; before that, taps on
		// skip do nothing. Cancelling first stops the task from posting message 1 a second time.
		if (null != timer) {
			timer.cancel();
			task = null;
			myHandler.sendEmptyMessage(1);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
    	// Back is consumed and does nothing, so the splash cannot be left before startup routes
    	// away.
    	case KeyEvent.KEYCODE_BACK:
    		ret = true;
            break;
        default :
        	ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }
}
