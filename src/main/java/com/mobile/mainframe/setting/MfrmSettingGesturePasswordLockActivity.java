/*
 * Runs the two-step gesture password setup. The lock view calls onFinish with each drawn pattern
 * as a digit string, and the first valid pattern is held in tempPass. A matching second pattern is
 * saved to private preferences, then the gesture lock menu screen opens and this screen closes.
 * The activity joins the application's activity list in onCreate and leaves it in onDestroy, and
 * it forwards pause and resume to the unlock bridge and the analytics agent.
 */
package com.mobile.mainframe.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.EasyLive.R;
import com.mobile.common.base.RegeisterUnlockBridge;
import com.mobile.init.InitApplication;
import com.umeng.analytics.MobclickAgent;

public class MfrmSettingGesturePasswordLockActivity extends Activity implements LockView.CallBack,View.OnClickListener {
	protected LockView lockView;
	private TextView tvSettingGesturePasswordTip;
	private ImageView imgSettingGestureBack;
	private Intent intent; //启动意图
	private TextView titleMenuText;
	SharedPreferences sharedPreferences;
    SharedPreferences.Editor mEditor;
    
    /**
     * First accepted pattern awaiting confirmation; null means the next drawing is treated as the
     * first one.
     */
    private String tempPass = null;
    /**
     * Delay in milliseconds before the lock view is cleared after each drawing.
     */
    private static final long END = 200; // 绘制结束后，经过该时间重置手势视图
    private static final int START = 0; // 重置消息标识
    
    
    private RegeisterUnlockBridge bridge = new RegeisterUnlockBridge(this);

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesture_password_settinglock);
		
		 InitApplication.getInstance().addActivity(this);
		 
		initView();
		initOnClickListener();
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        bridge.onPause();
        MobclickAgent.onPageEnd("手势密码设置界面");
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        bridge.onResume();
        MobclickAgent.onPageStart("手势密码设置界面");
        MobclickAgent.onResume(this);
    }

	private void initOnClickListener() {
		lockView.setCallBack(this);
		imgSettingGestureBack.setOnClickListener(this);
	}

	private void initView() {
		//手势密码存在本地
		sharedPreferences = this.getSharedPreferences("pattern", Context.MODE_PRIVATE);
        mEditor = sharedPreferences .edit();
        lockView = (LockView) this.findViewById(R.id.lock_view);
        tvSettingGesturePasswordTip = (TextView) findViewById(R.id.tv_setting_gesturepassword_tip);
        imgSettingGestureBack = (ImageView) findViewById(R.id.img_setting_gesture_back);
	}
	
	
	/**
	 * 手势绘制完成后回调
	 * password 为图案对应的数字密码
	 */
    @Override
    public void onFinish(String password) {
    	
    	// Patterns of fewer than 3 digits are rejected without touching tempPass, so the user
    	// stays on the same step.
    	if (password.length() < 3) {
            lockView.setError();
            Toast.makeText(this, getResources().getString(R.string.setting_gesture_password_toasttip), Toast.LENGTH_SHORT).show();
        } // 不少于3位，判断与上一次密码相同与否
        else if (tempPass != null) {
        	//与上一次存储的密码相同，则切换到手势锁屏菜单界面
            if (tempPass.equals(password)) {
            	// The confirmed pattern is written under key "pattern" in the "pattern"
            	// preferences file; commit writes synchronously before the next screen starts.
            	mEditor.putString("pattern", password);
        		mEditor.commit();
        		
        		intent = new Intent(MfrmSettingGesturePasswordLockActivity.this,MfrmGesturePasswordLockMenuActivity.class);
    			startActivity(intent);
    			this.finish();//销毁该手势密码设置界面
    			
            	Toast.makeText(this,getResources().getString(R.string.setting_gesture_password_toastsuccess), Toast.LENGTH_SHORT).show();
            }
            else {
                // On a mismatch tempPass keeps the first pattern, so the next drawing is compared
                // to it again: "1234" then "125" fails, and a later "1234" succeeds.
                lockView.setError();
                Toast.makeText(this, getResources().getString(R.string.setting_gesture_password_toastfailure), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            tempPass = password;
            tvSettingGesturePasswordTip.setText(getResources().getString(R.string.setting_gesture_password_confrim));
        }
        // Runs in every branch, so 200 ms after any drawing the view is reset, clearing error
        // marks as well as the drawn path.
        new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                lockView.resetView();
                return false;
            }
        }).sendEmptyMessageDelayed(START, END);
    	
    }
	
	@Override
	public void onClick(View v) {
		// A click on the back image returns result code 1 to the caller without saving anything.
		setResult(1);
		this.finish();
		
	}

	@Override
	protected void onDestroy() {
		InitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
