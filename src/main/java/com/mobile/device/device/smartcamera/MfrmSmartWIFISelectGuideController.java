/*
 * Hosts the WIFI selection view as an Activity and acts as its delegate. It stores and looks up
 * WIFI credentials through BusinessController, and it opens the system WIFI settings when the
 * account is tapped. On Next, it checks that the phone is on WIFI and connected to the chosen
 * network. It then starts MfrmSmartConCloudSuccGuideController with the credentials, search type,
 * source tag, bar code and a random MAC address. One WLANInfo made in onCreate is updated in place
 * by saveWifiInfo and getWifiInfo, so whichever ran last decides what onClickNextStep sends.
 */
package com.mobile.device.device.smartcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mobile.EasyLive.R;
import com.mobile.common.po.WLANInfo;
import com.mobile.common.util.L;
import com.mobile.common.util.NetUtils;
import com.mobile.common.util.RandomMacAddress;
import com.mobile.init.InitApplication;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * add device wifi controller
 */
public class MfrmSmartWIFISelectGuideController extends Activity implements MfrmSmartWIFISelectGuide.MfrmSmartWIFISelectGuideDelegate {
    private String                       TAG        = "MfrmSmartWIFISelectGuideController";
    private String                       wifiSSID;                                                //连接上的wifi名称
    public  static final int             TIMER      = 1000;
    private MfrmSmartWIFISelectGuide     mfrmSmartWIFISelectGuide;
    /**
     * Shared credentials object, created once in onCreate and never replaced.
     */
    private WLANInfo                     wlanInfo;
    private Timer                        timers;
    private int                          conWifiCount = 0;
    private String                       wlanPassword;
    private int                          searchType;
    private int                          fromTag;
    private String                       barCode;
    /**
     * Result code accepted by onActivityResult for a picked network name.
     */
    private static final int             ResultCode = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_wifiselect_controller);
        InitApplication.getInstance().addActivity(this);
        getBundleData();
        mfrmSmartWIFISelectGuide = (MfrmSmartWIFISelectGuide) findViewById(R.id.wifiselectguide);
        // The delegate is set here, before onResume starts the view's polling, whose success
        // message calls getWifiInfo.
        mfrmSmartWIFISelectGuide.setDelegate(this);
        wlanInfo = new WLANInfo();
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, fromTag and searchType stay 0 and barCode stays null. A null barCode is
        // later sent as an empty string.
        if (null == bundle) {
            L.e(TAG, "bundle == null");
            return;
        }
        fromTag = bundle.getInt("from");
        searchType = bundle.getInt("searchType");
        barCode = bundle.getString("barCode");
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void saveWifiInfo(String account, String password, Boolean IsSavePassword) {
        // wlanInfo always keeps the typed password. Only the stored copy gets an empty password
        // when saving is off. A nonzero result from BusinessController is logged and otherwise
        // ignored.
        wlanInfo.setWLAN_userName(account);
        wlanInfo.setWLAN_password(password);
        wlanInfo.setSaveSuccessful(IsSavePassword);
        // save wifi info
        if (IsSavePassword) {
            if (BusinessController.getInstance().setWiFiInfo(account, password, IsSavePassword) != 0) {
                L.d(TAG, "saveWifiInfo Fail");
            }
        } else {
            if (BusinessController.getInstance().setWiFiInfo(account, "", IsSavePassword) != 0) {
                L.d(TAG, "saveWifiInfo Fail");
            }
        }

    }

    @Override
    public WLANInfo getWifiInfo(String WIFIName) {
        // Expects JSON with a password string and an issave number, where 1 means saved. For
        // example, {"password":"abc","issave":1} sets the password abc and the flag true. The user
        // name is left unchanged. An empty result or bad JSON returns wlanInfo as it was.
        String wifiJson = BusinessController.getInstance().getWiFiInfo(WIFIName);
        if (!TextUtils.isEmpty(wifiJson)) {
            try {
                JSONObject jsObject = new JSONObject(wifiJson);
                String password = jsObject.getString("password");
                boolean isSaved = (jsObject.getInt("issave") == 1) ? true : false;
                if (wlanInfo != null) {
                    wlanInfo.setWLAN_password(password);
                    wlanInfo.setSaveSuccessful(isSaved);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return wlanInfo;
    }

    @Override
    public void onClickNextStep() {
        // continue only when the connected WIFI matches the selected one
        conWifiCount = 0;
        // If either check fails, nothing happens and the screen stays open.
        if (mfrmSmartWIFISelectGuide.wifiName() && NetUtils.isWifi(getApplicationContext())) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (wlanInfo == null) {
                L.e(TAG, "wlanInfo == null");
                return;
            }
            // wifi account username
            bundle.putString("wlanUser", wlanInfo.getWLAN_userName());
            // wifi account password
            bundle.putString("wlanPassword", wlanInfo.getWLAN_password());
            bundle.putInt("searchType", searchType);
            // A new colon-separated random MAC is generated on every Next.
            String localMacAddress = getRandomMacAddress();
            bundle.putString("localMacAddress", localMacAddress);
            bundle.putInt("from", fromTag);
            if (barCode == null) {
                barCode = "";
            }
            bundle.putString("barCode", barCode);
            intent.putExtras(bundle);
            intent.setClass(this, MfrmSmartConCloudSuccGuideController.class);
            startActivity(intent);
            // Finishing here means Back on the next screen does not return to this one.
            finish();
        }
    }

    @Override
    public void onClickAccount() {
        // start select wifi settings and scan wifi
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mfrmSmartWIFISelectGuide.onResume();
        // The page name passed to onPageStart and onPageEnd must match for the analytics page to
        // be paired.
        MobclickAgent.onPageStart("配置向导-WIFI连接");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("配置向导-WIFI连接");
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((data == null) || ("".equals(data.getExtras())) || (data.getExtras() == null)) {
            return;
        }
        Bundle bundle = data.getExtras();
        // A result code of 0 with a wifiName extra puts that name into the account field. When the
        // name differs from the raw connected SSID, the stored password for it is also loaded.
        switch (resultCode) {
            case ResultCode:
                wifiSSID = bundle.getString("wifiName");
                if (wifiSSID == null || "".equals(wifiSSID)) {
                    L.e(TAG, "wifiSSID == null");
                    return;
                }
                mfrmSmartWIFISelectGuide.setAccountEdtText(wifiSSID);
                String currentWIFIName = mfrmSmartWIFISelectGuide.getConnectedSSID();
                if ((getWifiInfo(wifiSSID) == null) && ("".equals(wifiSSID))) {
                    L.e(TAG, "getWifiInfo(wifiSSID) == null");
                } else {
                    if (!TextUtils.equals(wifiSSID, currentWIFIName)) {
                        wlanPassword = getWifiInfo(wifiSSID).getWLAN_password();
                        mfrmSmartWIFISelectGuide.setPasswordEdt(wlanPassword);
                    }
                }
                break;
            default:
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press closes the screen, and repeats from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * get local mac address
     */
    public String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 随机生成一个手机mac地址
     */
    public String getRandomMacAddress() {
        return RandomMacAddress.getMacAddrWithFormat(":");
    }

    @Override
    protected void onDestroy() {
        // Removes the activity from the application's list it joined in onCreate.
        InitApplication.getInstance().removeActivity(this);
        super.onDestroy();
        if (timers != null) {
            timers.cancel();
            timers = null;
        }
    }
}
