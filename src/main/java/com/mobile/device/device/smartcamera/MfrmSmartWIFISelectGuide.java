/*
 * Provides the WIFI selection screen of the smart camera setup guide. It inflates its layout,
 * shows the connected network's name in the account field, and hands button taps to a delegate.
 * onResume checks the WIFI state once, then polls it every 2000 ms on a Timer thread until the
 * radio reports connecting or connected. Results are posted as messages to a Handler, which fills
 * the account and any stored password from the delegate. The Next button proceeds only once that
 * poll has set isOpenwifi. setDelegate must be called before any tap or success message, because
 * both call the delegate directly.
 */
package com.mobile.device.device.smartcamera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mobile.EasyLive.R;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.WLANInfo;
import com.mobile.common.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MfrmSmartWIFISelectGuide extends LinearLayout {

    /**
     * Message codes read by MyHandler. Success loads the connected name and stored credentials,
     * WLAN failure shows a toast, and WIFI info failure resets both text fields.
     */
    public static final int GETWLANINFOSUCCESS  = 1;
    public static final int GETWLANINFOFAILED   = 2;
    public static final int GETWIFIINFOFAILED   = 3;
    /**
     * Period in milliseconds of the WIFI state poll started in onResume.
     */
    public static final int TIMER               = 2000;
    private        WifiUtils localWifiUtils;
    /**
     * Scan results, refreshed on every formatWifiName call.
     */
    private        List<ScanResult> list;
    /**
     * Trimmed account text, captured when Next is tapped and compared by wifiName.
     */
    private        String           account;
    private String WLAN_userName;
    private String WLAN_password;
    private Context context;
    private View    view;
    /**
     * Each instance binds these fields to its own inflated layout, and the setters write to that
     * layout.
     */
    private EditText accountEdt;
    private EditText passwordEdt;
    private String password;
    private String TAG = "MfrmSmartWIFISelectGuide";
    private ImageButton accountImgBtn;
    private ImageButton  savePasswordImgBtn;
    private RelativeLayout smartWifiNextRl;
    /**
     * Toggled by the save-password button and loaded from stored info. Passed to saveWifiInfo on
     * Next.
     */
    private boolean isSavePassword;
    private boolean isShowPassword;
    private LinearLayout passwordShowLl;
    private ImageView    passWordImgBtn;
    private String       currentWIFIName = null;
    private ImageView    imgBack;
    private LinearLayout savePasswordLayout;
    public  CircleProgressBarView circleProgressBarView;
    public Handler handler;
    public ArrayList<WLANInfo> listWlanInfo;
    /**
     * Polling timer. It is replaced in onResume, cleared by its own task and cancelled on detach,
     * and each of these does so while holding this view's lock.
     */
    private Timer timers;
    /**
     * Volatile because the timer thread writes it while the click handler reads it on the UI
     * thread.
     */
    private volatile boolean isOpenwifi = false;

    public MfrmSmartWIFISelectGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflation has to come first, because initVaraible looks up views in the inflated layout
        // and addListener uses the fields it sets.
        view = LayoutInflater.from(context).inflate(R.layout.activity_wifiselect, this);
        initVaraible();
        addListener();
        handler = new MyHandler();
        listWlanInfo = new ArrayList<WLANInfo>();
    }

    private MfrmSmartWIFISelectGuideDelegate wifiSelectGuideDelegate;

    /**
     * init variable
     */
    private void initVaraible() {
        // The account field starts with the scanning prompt and cannot take focus, so it cannot be
        // typed into. Tapping it opens the delegate's account action.
        smartWifiNextRl = (RelativeLayout) findViewById(R.id.rl_smart_next);
        accountImgBtn = (ImageButton) findViewById(R.id.accountImgBtn);
        savePasswordImgBtn = (ImageButton) findViewById(R.id.savePasswordImgBtn);
        imgBack = (ImageView) findViewById(R.id.img_add_back);
        accountEdt = (EditText) this.findViewById(R.id.accountEdtText);
        accountEdt.setText(R.string.WLAN_scanning);
        accountEdt.setFocusable(false);
        passwordEdt = (EditText) this.findViewById(R.id.passwordEdt);
        passwordShowLl = (LinearLayout) findViewById(R.id.ll_password_show);
        passWordImgBtn = (ImageView) findViewById(R.id.password_img_btn);
        savePasswordLayout = (LinearLayout) findViewById(R.id.savePasswordLayout);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
    }

    private void addListener() {
        // Every view gets its own onClick instance, and each instance dispatches on the id of the
        // tapped view.
        smartWifiNextRl.setOnClickListener(new onClick());
        accountImgBtn.setOnClickListener(new onClick());
        savePasswordImgBtn.setOnClickListener(new onClick());
        savePasswordLayout.setOnClickListener(new onClick());
        imgBack.setOnClickListener(new onClick());
        accountEdt.setOnClickListener(new onClick());
        passWordImgBtn.setOnClickListener(new onClick());
        passwordShowLl.setOnClickListener(new onClick());
    }

    /**
     * @return whether the connected WIFI matches the entered account
     */
    public boolean wifiName() {
        currentWIFIName = formatWifiName(localWifiUtils.getConnectedSSID());
        if (!TextUtils.isEmpty(currentWIFIName) && account.equals(currentWIFIName)) {
            return true;
        }
        return false;
    }

    /**
     * Android reports the connected SSID in double quotes, so a reported "\"Home\"" comes back as
     * Home. A scan result is used only when its SSID equals the reported name, with or without the
     * quotes.
     */
    private String formatWifiName(String currentWIFIName) {
        // get current wifi name,according to current name filter wifi name
        localWifiUtils = new WifiUtils(context);
        list = localWifiUtils.getScanResults();
        String wifiName = null;
        boolean isContain = false;
        if (!TextUtils.isEmpty(currentWIFIName)) {
            // The first matching scan result wins, and its SSID is returned with the quotes
            // removed.
            for (int i = 0; i <  list.size(); i++) {
                ScanResult result =  list.get(i);
                if (!TextUtils.isEmpty(result.SSID) && (currentWIFIName.equals(result.SSID)
                        || currentWIFIName.equals("\"" + result.SSID + "\""))) {
                    wifiName = result.SSID.replace("\"", "");
                    isContain = true;
                    return wifiName;
                }
            }
        }
        // if ScanResult not contain currentWIFIName,remove quotation
        if (!isContain && currentWIFIName != null) {
            wifiName = currentWIFIName.replace("\"", "");
        }
        return wifiName;
    }

    public void setAccountEdtText(String strText) {
        accountEdt.setText(strText);
    }


    public void setPasswordEdt(String strText) {
        passwordEdt.setText(strText);
    }

    /**
     * Returns the raw reported SSID, quotes included.
     */
    public String getConnectedSSID() {
        return localWifiUtils.getConnectedSSID();
    }

    /**
     * These three methods post to the handler so the field updates run on its looper, even when
     * called from the timer thread.
     */
    public void alertOpenWifiFailed() {
        Message msg = new Message();
        msg.what = GETWLANINFOFAILED;
        handler.sendMessage(msg);

    }

    public void conWifiSuccess() {
        Message msg = new Message();
        msg.what = GETWLANINFOSUCCESS;
        handler.sendMessage(msg);
    }

    public void wifiUserName() {
        Message msg = new Message();
        msg.what = GETWIFIINFOFAILED;
        handler.sendMessage(msg);
    }

    /**
     * Synchronized on the same lock the timer task takes, so replacing the timer and clearing it
     * cannot interleave. A disconnected or disconnecting radio clears isOpenwifi and resets the
     * fields. A new timer is then started that runs at once and then every 2000 ms.
     */
    public synchronized void onResume() {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wifi == NetworkInfo.State.DISCONNECTED || wifi == NetworkInfo.State.DISCONNECTING) {
            isOpenwifi = false;
            wifiUserName();
        }
        if (timers != null) {
            timers.cancel();
            timers = null;
        }
        timers = new Timer();
        timers.schedule(new TimerTask() {
            public void run() {
                ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                // Connecting already counts as open. The success message is posted and the timer
                // cancels itself, so polling stops after the first connected sample.
                if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                    conWifiSuccess();
                    isOpenwifi = true;
                    synchronized (MfrmSmartWIFISelectGuide.this) {
                        if (timers != null) {
                            timers.cancel();
                            timers = null;
                        }
                    }
                }
            }
        }, 0, TIMER);
    }

    private class onClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Paired ids share one action, so tapping an icon or the layout around it does the
            // same thing.
            switch (v.getId()) {
                case R.id.img_add_back:
                    wifiSelectGuideDelegate.onClickBack();
                    break;
                case R.id.accountEdtText:
                case R.id.accountImgBtn:
                    wifiSelectGuideDelegate.onClickAccount();
                    break;
                case R.id.password_img_btn:
                case R.id.ll_password_show:
                    // Switches between a masked and a plain-text password, and swaps the icon to
                    // match.
                    if (isShowPassword) {
                        passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isShowPassword = false;
                        passWordImgBtn.setBackgroundResource(R.drawable.device_pwd_apper);
                    } else {
                        passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        isShowPassword = true;
                        passWordImgBtn.setBackgroundResource(R.drawable.device_pwd_hide);
                    }
                    break;
                case R.id.savePasswordImgBtn:
                case R.id.savePasswordLayout:
                    // Only the flag and its icon change here. The flag takes effect when Next
                    // passes it to saveWifiInfo.
                    if (isSavePassword) {
                        savePasswordImgBtn.setBackgroundResource(R.drawable.smart_wifi_rempass);
                        isSavePassword = false;
                    } else {
                        savePasswordImgBtn.setBackgroundResource(R.drawable.smart_wifi_rempass_pass);
                        isSavePassword = true;
                    }
                    break;
                case R.id.rl_smart_next:
                    // The account is trimmed, so an account of only spaces is rejected as empty.
                    if (isOpenwifi) {
                        password = passwordEdt.getText().toString();
                        account = accountEdt.getText().toString().trim();
                        // check wlaninfo is correct
                        if (TextUtils.isEmpty(account)) {
                            Toast.makeText(context, R.string.WLAN_account_not_correct, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // saveWifiInfo must come before onClickNextStep, because the controller's
                        // next step reads the WLANInfo that saveWifiInfo fills.
                        wifiSelectGuideDelegate.saveWifiInfo(account, password, isSavePassword);
                        wifiSelectGuideDelegate.onClickNextStep();
                    } else {
                        Toast.makeText(context, R.string.smart_camera_select_wifi_info, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Created in the constructor, so it runs on the looper of the thread that built the view.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GETWLANINFOFAILED) {
                Toast.makeText(context, R.string.WLAN_failed_to_open, Toast.LENGTH_LONG).show();
                circleProgressBarView.hideProgressBar();
            } else if (msg.what == GETWLANINFOSUCCESS) {
                // Rereads the connected name. If the name is not empty, it goes into the account
                // field and the stored password and save flag are loaded. The controller in this
                // document always returns its own WLANInfo from getWifiInfo, so this null check
                // passes.
                localWifiUtils = new WifiUtils(context);
                currentWIFIName = formatWifiName(localWifiUtils.getConnectedSSID());
                if (!TextUtils.isEmpty(currentWIFIName)) {
                    accountEdt.setText(currentWIFIName);
                    if (wifiSelectGuideDelegate.getWifiInfo(currentWIFIName) != null) {
                        WLAN_userName = wifiSelectGuideDelegate.getWifiInfo(currentWIFIName).getWLAN_userName();
                        WLAN_password = wifiSelectGuideDelegate.getWifiInfo(currentWIFIName).getWLAN_password();
                        isSavePassword = wifiSelectGuideDelegate.getWifiInfo(currentWIFIName).isSaveSuccessful();
                        if (isSavePassword) {
                            savePasswordImgBtn.setBackgroundResource(R.drawable.smart_wifi_rempass_pass);
                        } else {
                            savePasswordImgBtn.setBackgroundResource(R.drawable.smart_wifi_rempass);
                        }
                        passwordEdt.setText(WLAN_password);
                    }
                }
            } else if (msg.what == GETWIFIINFOFAILED) {
                // Restores the scanning prompt and clears the password while WIFI is off.
                accountEdt.setText(R.string.WLAN_scanning);
                passwordEdt.setText("");
            }
        }
    }

    /**
     * Implemented by MfrmSmartWIFISelectGuideController. It receives taps, stores credentials and
     * looks them up by network name.
     */
    public interface MfrmSmartWIFISelectGuideDelegate {
        public void onClickBack();

        public void onClickAccount();

        public void onClickNextStep();

        public void saveWifiInfo(String account, String password, Boolean IsSavePassword);

        public WLANInfo getWifiInfo(String account);
    }

    public void setDelegate(MfrmSmartWIFISelectGuideDelegate wifiSelectGuideDelegate2) {
        this.wifiSelectGuideDelegate = wifiSelectGuideDelegate2;
    }

    /**
     * Stops polling so the timer thread does not keep posting after the view leaves the window.
     * This is done under the same lock as onResume.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            if (timers != null) {
                timers.cancel();
                timers = null;
            }
        }
    }

}
