/*
 * The activity shown when the device search fails; it hosts the failure guide view and takes its
 * clicks through the delegate callbacks. onCreate reads the intent extras into fields, and the tip
 * text switches to the connect-failed message when "type" is 1. Cancel and the back key go to
 * MainActivity. Retry starts the Wi-Fi selection step again with the same searchType, from and
 * barCode extras, and the reset check opens the reset guide on top of this screen. The activity
 * registers with InitApplication in onCreate and removes itself in onDestroy.
 */
package com.mobile.device.device.smartcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.L;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class MfrmSmartSearchDevFailGuideController extends Activity implements MfrmSmartSearchDevFailGuide.SearchDevFailGuideDelegate {
    
	private String TAG = "MfrmSmartSearchDevFailGuideController";
	private MfrmSmartSearchDevFailGuide mfrmSmartSearchDevFailGuide ;
	/**
	 * Stays 0 when the intent has no extras, and is passed on unchanged when the user retries.
	 */
	private Integer searchType = 0;
	/**
	 * A boxed Integer that stays null when there are no extras, which is why onCreate checks it
	 * for null before comparing it to 1.
	 */
	private Integer type;
	/**
	 * 1 means the flow was started from video play; any other value, including 0 for a missing
	 * key, is treated as coming from the main screen.
	 */
	private int fromTag;
	private String barCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchdevfailguide_controller);
		InitApplication.getInstance().addActivity(this);  
		mfrmSmartSearchDevFailGuide = (MfrmSmartSearchDevFailGuide) findViewById(R.id.SearchDevFail);
		mfrmSmartSearchDevFailGuide.setDelegate(this);
		// Must run before the type check below, because that check reads the field this call
		// fills.
		getBundleData();
        if (type != null && type == 1 ) {
            ((TextView) mfrmSmartSearchDevFailGuide.findViewById(R.id.tipString)).setText(getResources().getString(R.string.smart_camera_connect_device_failed));
        }
	}
	private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            
            searchType = bundle.getInt("searchType");
            // The default of 0 means type is never null once extras exist; a missing key simply
            // leaves the default tip text.
            type = getIntent().getExtras().getInt("type",0);
            fromTag = bundle.getInt("from");
            barCode = bundle.getString("barCode");
        } else {
            L.e(TAG, "bundle == null");
        }
    }
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("配置向导-搜索小天失败");
        MobclickAgent.onResume(this);
        // Reads the extra straight from the intent instead of the field, so the connect-failed tip
        // is applied again on every resume.
        int type = getIntent().getIntExtra("type",0);
        if (type == 1 ) {
            ((TextView) mfrmSmartSearchDevFailGuide.findViewById(R.id.tipString)).setText(getResources().getString(R.string.smart_camera_connect_device_failed));
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("配置向导-搜索小天失败");
        MobclickAgent.onPause(this);
    }
	

	@Override
	public void onClickCancel() {
	    // Cancel takes the same exit as the back key, so both set the same MainActivity switch
	    // value.
	    activitySkipToMain(fromTag);
	}

	@Override
	public void onClickCheckRest() {
		// Started without finish, so leaving the reset guide returns to this failure screen.
		Intent intent = new Intent(this,MfrmSmartResetDevGuide.class);
		startActivity(intent);
	}

	@Override
	public void onClickRetry() {
	    Bundle bundle = new Bundle();
        bundle.putInt("searchType",searchType);
        bundle.putInt("from",fromTag);
        bundle.putString("barCode",barCode);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this,MfrmSmartWIFISelectGuideController.class);
        startActivity(intent);
        // Finishing here makes retry replace this screen, so the wizard starts over at Wi-Fi
        // selection rather than stacking on top of the failure.
        finish();
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean handled = false;
	        // Only the first key-down of a back press is handled, and auto-repeats are ignored;
	        // returning true consumes it so the default back behaviour does not also run.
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
         Intent intent = new Intent(MfrmSmartSearchDevFailGuideController.this, MainActivity.class);
         // Sets a static field on MainActivity before starting it: 1 when from is 1, and 10
         // otherwise (for example 0 when the extra was missing).
         if (fromTag == 1) {//from videoplay
             MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 1;//switch to videoplay
             
         } else {//from main
             MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 10;
         }
         startActivity(intent);    
         // Finishing after startActivity removes this screen from the back stack, so back from
         // MainActivity does not return here.
         finish();
     }
	 
	 @Override
	    protected void onDestroy() {
	        // Unregisters before super.onDestroy, matching the addActivity call in onCreate.
	        InitApplication.getInstance().removeActivity(this);   
	        super.onDestroy();
	    }

	
}
