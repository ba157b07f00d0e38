/*
 * Lets the user choose how to add a device, then passes the outcome back to the screen that opened
 * it. The view reports taps through MfrmDeviceAddSelectDelegate. The P2P, IP and DDNS choices each
 * open MfrmAddDeviceController with a FromType code and the isFormVideoPlay flag taken from this
 * screen's own extras. The smart choice opens the Wi‑Fi guide with no extras. Every child is
 * started with request code 1, and onActivityResult copies selected result codes and their
 * payloads into this screen's result before finishing.
 */
package com.mobile.device.device;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.device.smartcamera.MfrmSmartWIFISelectGuideController;
import com.mobile.mainframe.main.AreaUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class MfrmDeviceAddSelectController extends BaseController implements MfrmDeviceAddSelectView.MfrmDeviceAddSelectDelegate {
    /**
     * Result codes matched in onActivityResult; both carry a Host under "host", which is re-sent
     * with the same code.
     */
    private static final int BACK_FROM_CLICK_SAVE = 20; //保存设备之后返回
    private static final int BACK_FROM_CLICK_PREVIEW = 30; //预览设备之后返回
    private MfrmDeviceAddSelectView deviceAddSelectView;
    /**
     * Stays false unless the launching extras hold true; it is copied only into the P2P, IP and
     * DDNS bundles.
     */
    private boolean isFormVideoPlay;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_add_select_controller);
        deviceAddSelectView = (MfrmDeviceAddSelectView) findViewById(R.id.device_add_select_view);
        deviceAddSelectView.setDelegate(this);
        // Runs after the view lookup because it calls into deviceAddSelectView.
        initDifferentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends page timing to Umeng analytics; onPageEnd in onPause uses the same page name to
        // close the interval.
        MobclickAgent.onPageStart("连接类型");
        MobclickAgent.onResume(this);          // 友盟统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("连接类型");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void getBundleData() {
        // With no extras, or a bundle without the key, isFormVideoPlay stays false.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            isFormVideoPlay = bundle.getBoolean("isFormVideoPlay");
        }
    }

    private void initDifferentView() {
        // The smart Wi‑Fi row is shown only when AreaUtils reports the CN region.
        if (AreaUtils.isCN()) {
            deviceAddSelectView.setCNView(true);
        } else {
            deviceAddSelectView.setCNView(false);
        }
    }

    @Override
    public void MainNotifyFun(int msgStyle, int msgLevel, String sender, int msgId, Object obj) {

    }

    @Override
    public void MessageNotify(int Msg, String pParamStr, int nParam1, int nParam2) {

    }

    @Override
    public void onClickBackBtn() {
        this.finish();
    }

    @Override
    public void onClickP2PAdd() {
        MobclickAgent.onEvent(this, "android_type_choice_click", ViewMap.view(MfrmDeviceAddSelectController.class));
        Bundle mBundle = new Bundle();
        // The three add paths differ only in this FromType value: 2001 here, 2002 for IP, 2003 for
        // DDNS.
        mBundle.putInt("FromType",2001);
        // The flag is always written, so the add screen receives an explicit false rather than a
        // missing key.
        if(isFormVideoPlay){
            mBundle.putBoolean("isFormVideoPlay",true);
        }else {
            mBundle.putBoolean("isFormVideoPlay",false);
        }
        Intent intent = new Intent();
        intent.putExtras(mBundle);
        intent.setClass(this, MfrmAddDeviceController.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClickIPAdd() {
        MobclickAgent.onEvent(this, "android_type_choice_click", ViewMap.view(MfrmDeviceAddSelectController.class));
        Bundle mBundle = new Bundle();
        mBundle.putInt("FromType",2002);
        if(isFormVideoPlay){
            mBundle.putBoolean("isFormVideoPlay",true);
        }else {
            mBundle.putBoolean("isFormVideoPlay",false);
        }
        Intent intent = new Intent();
        intent.putExtras(mBundle);
        intent.setClass(this, MfrmAddDeviceController.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClickDDNSAdd() {
        MobclickAgent.onEvent(this, "android_type_choice_click", ViewMap.view(MfrmDeviceAddSelectController.class));
        Bundle mBundle = new Bundle();
        mBundle.putInt("FromType",2003);
        if(isFormVideoPlay){
            mBundle.putBoolean("isFormVideoPlay",true);
        }else {
            mBundle.putBoolean("isFormVideoPlay",false);
        }
        Intent intent = new Intent();
        intent.putExtras(mBundle);
        intent.setClass(this, MfrmAddDeviceController.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClickSmartAdd() {
        MobclickAgent.onEvent(this, "android_type_choice_click", ViewMap.view(MfrmDeviceAddSelectController.class));
        // Unlike the other three paths, no FromType or isFormVideoPlay extras are passed here.
        Intent intent = new Intent(this, MfrmSmartWIFISelectGuideController.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful account sync (10, no data) is passed on like the add screen passes it.
        if (resultCode == 10) {
            setResult(10);
            this.finish();
        }
        if (null != data) {
            // requestCode is never checked, because every child uses 1, so results are told apart
            // by resultCode alone. A result of 10 with data matches no case below, so only the
            // setResult(10) above applies.
            Host host = (Host) data.getSerializableExtra("host");
            Intent intent = new Intent();
            Bundle bundle = null;
            // Any other result code does nothing, and this screen stays open.
            switch (resultCode) {
                case BACK_FROM_CLICK_SAVE:
                    intent.putExtra("host", host);
                    setResult(BACK_FROM_CLICK_SAVE, intent);
                    this.finish();
                    break;
                case BACK_FROM_CLICK_PREVIEW:
                    intent.putExtra("host", host);
                    setResult(BACK_FROM_CLICK_PREVIEW, intent);
                    this.finish();
                    break;
                // Forwards a multi-selection list under "SelectHosts". If the list is missing, no
                // result is set and this screen stays open.
                case 2005:
                    List<Host> listHost = (List<Host>) data.getSerializableExtra("SelectHosts");
                    if (null != listHost) {
                        bundle = new Bundle();
                        bundle.putSerializable("SelectHosts", (Serializable) listHost);
                        intent.putExtras(bundle);
                        setResult(2005, intent);
                        this.finish();
                    }
                    break;
            }
        }
    }
}
