/*
 * Shows the guide screen for a failed connection to the camera and routes the user onward from it.
 * onCreate connects the MfrmSmartConCloudFailGuide view to this activity as its delegate, then
 * copies the Wi-Fi credentials, search type, MAC address, entry tag and barcode from the intent
 * extras into fields. Reconnecting sends all six values back to
 * MfrmSmartConCloudSuccGuideController to restart the search. The back button, cancel and the
 * hardware back key all go to MainActivity. The activity registers itself with InitApplication on
 * create and unregisters on destroy.
 */
package com.mobile.device.device.smartcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mobile.EasyLive.R;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.util.L;
import com.umeng.analytics.MobclickAgent;

public class MfrmSmartConCloudFailGuideController extends Activity implements MfrmSmartConCloudFailGuide.ConCloudFailGuideDelegate {
    private String TAG = "MfrmSmartConCloudFailGuideController";
    private MfrmSmartConCloudFailGuide mfrmSmartConCloudFailGuide;
    /**
     * Entry tag from the "from" extra; activitySkipToMain turns it into the MainActivity switch
     * value.
     */
    private int fromTag;
    private String wlanPassWord;
    private String wlanUserName;
    private String localMacAddress;
    private int searchType;
    private String barCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concloudfailguide_controller);
        // Paired with removeActivity in onDestroy, so the application's activity list holds this
        // screen only while it is alive.
        InitApplication.getInstance().addActivity(this);
        mfrmSmartConCloudFailGuide = (MfrmSmartConCloudFailGuide) findViewById(R.id.ConCloudFailGuide);
        mfrmSmartConCloudFailGuide.setDelegate(this);
        getBundleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("配置向导-连接小天失败");

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("配置向导-连接小天失败");
        MobclickAgent.onPause(this);
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every field keeps its default: strings null and ints 0. A fromTag of 0
        // then sends the user to MainActivity with switch value 10.
        if (bundle == null) {
            L.e(TAG, "bundle == null");
        } else {
            wlanUserName = bundle.getString("wlanUser");
            wlanPassWord = bundle.getString("wlanPassword");
            // getInt returns 0 for a missing key, so an absent "searchType" or "from" reads as 0.
            searchType = bundle.getInt("searchType");
            localMacAddress = bundle.getString("localMacAddress");
            fromTag = bundle.getInt("from");
            barCode = bundle.getString("barCode");
        }
    }

    /**
     * 点击返回按钮
     */
    @Override
    public void onClickBack() {
        activitySkipToMain(fromTag);
    }

    @Override
    public void onClickReconnection() {
        // "from" and "barCode" are forwarded so the next screen keeps the entry tag and barcode
        // filter.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("wlanUser", wlanUserName);
        bundle.putString("wlanPassword", wlanPassWord);
        bundle.putInt("searchType", searchType);
        bundle.putString("localMacAddress", localMacAddress);
        bundle.putInt("from", fromTag);
        bundle.putString("barCode", barCode);
        intent.putExtras(bundle);
        // Retrying reopens the search screen, which starts a new search in its onCreate with these
        // same values.
        intent.setClass(this, MfrmSmartConCloudSuccGuideController.class);
        startActivity(intent);
        // Finishing drops this failure screen from the back stack, so back on the next screen does
        // not land here.
        finish();
    }

    @Override
    public void onClickCancleConnection() {
        activitySkipToMain(fromTag);
    }

    /**
     * 监听手机回退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
                // Only the first key-down of a press navigates. Repeats from a held key go to the
                // default Activity handling.
                if (event.getRepeatCount() == 0) {
                    activitySkipToMain(fromTag);
                    handled = true;
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 页面跳入到主页面
     */
    private void activitySkipToMain(int fromTag) {
        Intent intent = new Intent(this, MainActivity.class);
        // A fromTag of 1 gives a switch value of 1. Any other value, such as 0 or 2, gives 10.
        if (fromTag == 1) {
            MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 1;
        } else {
            MainActivity.SWITCH_FROM_TO_VIDEOPLAY = 10;
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        InitApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

}
