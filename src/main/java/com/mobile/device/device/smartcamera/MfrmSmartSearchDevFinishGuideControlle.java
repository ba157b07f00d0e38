/*
 * The activity for the success step of the smart camera setup; it hosts the finish guide view and
 * reads the Wi-Fi credentials, the from tag and a serialized Host from the intent extras. The back
 * image, the finish button, onBackPressed and the back key all end in activitySkipToMain. When
 * from is 1, that method sets MainActivity's switch value to 1 and hands the host to the video
 * play controller singleton; otherwise it sets the value to 10. It then starts MainActivity, sets
 * the logon controller's loop type to the host-update constant, and finishes.
 */
package com.mobile.device.device.smartcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.L;
import com.mobile.common.vo.Host;
import com.mobile.device.video.MfrmVideoPlayController;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

public class MfrmSmartSearchDevFinishGuideControlle extends Activity implements MfrmSmartSearchDevFinishGuide.MfrmSmartFindDevFinishGuideDelegate{
    
	private String TAG = "MfrmSmartSearchDevFinishGuideControlle";
	private String wlanUserName;
	private String wlanPassWord;
	private int fromTag;
	/**
	 * Read from the "host" extra and used only when fromTag is 1; it stays null if the activity
	 * started without extras.
	 */
	private Host host;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_finddevfinish_guide_controller);
		InitApplication.getInstance().addActivity(this);  
		MfrmSmartSearchDevFinishGuide smartFindDevFinishGuide= (MfrmSmartSearchDevFinishGuide) findViewById(R.id.smartFindDevMfrm);
		smartFindDevFinishGuide.setDelegate(this);
		getBundleData();
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("配置向导-小天激活成功");
	    MobclickAgent.onResume(this);
	}
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("配置向导-小天激活成功");
        MobclickAgent.onPause(this);
    }
	
	private void getBundleData() {
	    Bundle bundle = getIntent().getExtras();
	    if (bundle != null) {
	        wlanUserName = bundle.getString("wlanUser");
	        wlanPassWord = bundle.getString("wlanpassword");
	        fromTag = bundle.getInt("from");
	        // The cast needs the "host" extra to be a Host or absent; any other Serializable type
	        // would throw ClassCastException here.
	        host = (Host) bundle.getSerializable("host");
	    } else {
	        L.e(TAG, "bundle == null");
	    }
	}
	
	
	@Override
	public void onClickBack() {
    	activitySkipToMain(fromTag);
	}
	
	@Override
	public void onClickFinish() {
	    activitySkipToMain(fromTag);
	}
	
	
	@Override
	public void onBackPressed() {
		// Leads to the same exit as the back image and the finish button.
		onClickBack();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK
	            && event.getRepeatCount() == 0) {
	        activitySkipToMain(fromTag);
	        handled = true;
	    } else {
	        handled = super.onKeyDown(keyCode, event);
	    }
	    return handled;
	}
	
	private void activitySkipToMain(int fromTag) {
	    Intent intent = new Intent(MfrmSmartSearchDevFinishGuideControlle.this, MainActivity.class);
	    if (fromTag == 1) {//from videoplay
	        MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 1;//switch to videoplay
	        // Passes the host before MainActivity starts, so the video play controller already
	        // holds it when the switch to video play takes effect.
	        MfrmVideoPlayController.getInstance().setHostInfoFromAddDevideUI(1, host);
	    } else {//from main
	        MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 10;
	    }
	    startActivity(intent);
	    // Runs after MainActivity is started and before this activity finishes.
	    LogonController.getInstance().setThreadLoopType(AppMacro.LOGON_THREAD_UPDATE_HOST);
	    finish();
	}
	
	@Override
    protected void onDestroy() {
        InitApplication.getInstance().removeActivity(this);   
        super.onDestroy();
    }
}
