/*
 * Hosts the cloud-sync menu screen. It inflates MfrmDeviceCloudSyncView, registers itself as that
 * view's delegate, and turns each menu choice into a launch of MfrmCloudSyncValidateControler. The
 * choice travels in the integer extra "cloudSync": 1 for backup, 2 for restore and 0 for clearing.
 * MobclickAgent page tracking is paired in onResume and onPause.
 */
package com.mobile.mainframe.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 云同步界面
 *
 */
public class MfrmDeviceCloudSyncControler extends BaseController implements MfrmDeviceCloudSyncView.MfrmDeviceCloudSyncDelegate {

    private MfrmDeviceCloudSyncView mfrmDeviceCloudSyncView;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_cloud_sync_controller);

        mfrmDeviceCloudSyncView = (MfrmDeviceCloudSyncView) findViewById(R.id.view_device_cloud_sync);
        mfrmDeviceCloudSyncView.setDelegate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("云同步");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("云同步");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {

    }

    @Override
    public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3,
                              Object arg4) {
    }

    @Override
    public void onClickBack() {
        finish();
    }

    /**
     * Backup needs at least one host from LogonController. With a null or empty host list it shows
     * the backup_null toast and opens nothing.
     */
    @Override
    public void onClickBackupDeviceList() {
        List<Host> cmsHostListInfos = LogonController.getInstance().getAllHostList();
        if (cmsHostListInfos != null && cmsHostListInfos.size() > 0) {
            if (cmsHostListInfos != null && cmsHostListInfos.size() > 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The validate screen receives 1 here. Restore passes 2 and clear passes 0, so
                // these values must stay in step with the receiving controller.
                bundle.putInt("cloudSync", 1);
                intent.putExtras(bundle);
                intent.setClass(MfrmDeviceCloudSyncControler.this, MfrmCloudSyncValidateControler.class);
                startActivity(intent);
            } else {
                T.showLong(MfrmDeviceCloudSyncControler.this, R.string.local_setting_cloud_sync_backup_null);
            }
        } else {
            T.showLong(MfrmDeviceCloudSyncControler.this, R.string.local_setting_cloud_sync_backup_null);
        }
    }

    /**
     * Unlike backup, restore opens the validate screen without checking the local host list.
     */
    @Override
    public void onClickReductDeviceList() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("cloudSync", 2);
        intent.putExtras(bundle);
        intent.setClass(MfrmDeviceCloudSyncControler.this, MfrmCloudSyncValidateControler.class);
        startActivity(intent);
    }

    @Override
    public void onClickClearCloudData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("cloudSync", 0);
        intent.putExtras(bundle);
        intent.setClass(MfrmDeviceCloudSyncControler.this, MfrmCloudSyncValidateControler.class);
        startActivity(intent);
    }

}
