/*
 * Shows the cloud-sync menu: a back icon and three rows for backing up, restoring (download) and
 * clearing the device list. It inflates its layout, binds the four views in initViews, registers
 * itself as their click listener in addListener, and maps each click by view id to one method of
 * MfrmDeviceCloudSyncDelegate. The hosting controller implements that interface to do the actual
 * work.
 */
package com.mobile.mainframe.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;

/**
 * 设备云同步界面
 *
 */
public class MfrmDeviceCloudSyncView extends BaseView implements View.OnClickListener {

    private AttributeSet attributeSet;

    private ImageView backImg;

    private RelativeLayout backupDeviceListRL;

    private RelativeLayout downloadDeviceListRl;

    private RelativeLayout clearDeviceListRl;

    public MfrmDeviceCloudSyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributeSet = attrs;
    }

    @Override
    protected void setInflate() {
        // Inflating with this as parent lets initViews look up the row views among this view's own
        // children.
        view = LayoutInflater.from(context).inflate(R.layout.activity_device_cloud_sync_view, this);
    }

    @Override
    public void initData(Object... data) {
    }

    @Override
    protected void initViews() {
        backImg = (ImageView) findViewById(R.id.img_device_cloud_sync_back);
        backupDeviceListRL = (RelativeLayout) findViewById(R.id.rl_backup_device_list);
        downloadDeviceListRl = (RelativeLayout) findViewById(R.id.rl_download_device_list);
        clearDeviceListRl = (RelativeLayout) findViewById(R.id.rl_clear_device_list);
    }

    /**
     * Requires initViews to have run first; these views are dereferenced without null checks.
     */
    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        backupDeviceListRL.setOnClickListener(this);
        downloadDeviceListRl.setOnClickListener(this);
        clearDeviceListRl.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // Each case forwards only when the delegate implements MfrmDeviceCloudSyncDelegate, so
        // with no delegate set the clicks are ignored.
        switch (v.getId()) {
            case R.id.img_device_cloud_sync_back:
                if (delegate instanceof MfrmDeviceCloudSyncDelegate) {
                    ((MfrmDeviceCloudSyncDelegate) delegate).onClickBack();
                }
                break;
            case R.id.rl_backup_device_list:
                if (delegate instanceof MfrmDeviceCloudSyncDelegate) {
                    ((MfrmDeviceCloudSyncDelegate) delegate).onClickBackupDeviceList();
                }
                break;
            // The download row maps to onClickReductDeviceList, the restore action in the
            // controller.
            case R.id.rl_download_device_list:
                if (delegate instanceof MfrmDeviceCloudSyncDelegate) {
                    ((MfrmDeviceCloudSyncDelegate) delegate).onClickReductDeviceList();
                }
                break;
            case R.id.rl_clear_device_list:
                if (delegate instanceof MfrmDeviceCloudSyncDelegate) {
                    ((MfrmDeviceCloudSyncDelegate) delegate).onClickClearCloudData();
                }
                break;
        }
    }

    public interface MfrmDeviceCloudSyncDelegate {

        void onClickBack();

        void onClickBackupDeviceList();

        void onClickReductDeviceList();

        void onClickClearCloudData();

    }
}
