/*
 * Edits the channels of one favourite group. The group comes in the "FavouriteGroup" extra and is
 * shown by MfrmEditFGChannelView. Adding opens a picker screen; the picked devices or channels are
 * handed back through the static setDevices and setDevicesForEasyLive. onResume consumes and
 * clears them, writes them to the group through BusinessController, and refreshes the list.
 * Deletion removes the selected channels and reloads the group. The Ex or non-Ex
 * BusinessController calls are chosen by BuildConfig.app_version_type.
 */
package com.mobile.mainframe.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.EasyLive.BuildConfig;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.pt.device.PT_MfrmDeviceListController;
import com.mobile.pt.po.PT_Device;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MfrmEditFGChannelController extends BaseController implements MfrmEditFGChannelView.MfrmEditFGChannelViewDelegate {

    private MfrmEditFGChannelView mfrmEditFGChannelView;

    private FavouriteGroup favourite;

    /**
     * Static hand-off from the picker screen. Kept until the next onResume, which adds the entries
     * and then sets the field to null.
     */
    private static List<PT_Device> devices;

    /**
     * Same hand-off for plain Channel entries. Also cleared after one use in onResume.
     */
    private static List<Channel> deviceDetails;

    private static final int IS_FROM_FG_CHANNEL = 1;

    private static final int IS_FROM_EASYLIVE_CHANNEL = 2;

    public static void setDevices(List<PT_Device> list) {
        devices = list;
    }

    public static void setDevicesForEasyLive(List<Channel> list) {
        deviceDetails = list;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            favourite = (FavouriteGroup) bundle.getSerializable("FavouriteGroup");
        }
    }

    /**
     * initData runs only when the extra was present. Later code that uses favourite.getGroupId()
     * still assumes a group was passed.
     */
    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fg_channe_controller);
        mfrmEditFGChannelView = (MfrmEditFGChannelView) findViewById(R.id.favoriter_channel_list_view);
        mfrmEditFGChannelView.setDelegate(this);
        if (favourite != null) {
            mfrmEditFGChannelView.initData(favourite);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        FavouriteGroup favourite = null;
        // Runs only when a picker left devices behind. Clearing the list afterwards stops a later
        // resume from adding the same devices again.
        if (devices != null && devices.size() > 0) {
            filtrationChannelInfo(devices);
            favourite = BusinessController.getInstance().getFavoriteGroupByGroupIdEx(this.favourite.getGroupId());
            mfrmEditFGChannelView.refreshList(favourite);
            devices = null;
        }

        // The channel list is added and then the group is reloaded with the non-Ex lookup. The
        // list is nulled for the same one-shot reason as devices.
        if (deviceDetails != null && deviceDetails.size() > 0) {
            addGroupChannel(deviceDetails);
            favourite = BusinessController.getInstance().getFavoriteGroupByGroupId(this.favourite.getGroupId());
            deviceDetails = null;
        }

        mfrmEditFGChannelView.refreshList(favourite);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {

    }

    @Override
    public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {

    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickAddBtn() {
        Intent intent = new Intent();
        // The picker depends on the build: app_version_type 5 or 6 opens the device list with
        // FROM_FAVORATE, and any other value opens the host-channel screen with the group in
        // "FAVOURITE".
        if (BuildConfig.app_version_type.intValue() == 5 || BuildConfig.app_version_type.intValue() == 6) {
            intent.setClass(MfrmEditFGChannelController.this, PT_MfrmDeviceListController.class);
            intent.putExtra("FROM", "FROM_FAVORATE");
            startActivityForResult(intent, IS_FROM_FG_CHANNEL);

        } else {
            Bundle bData = new Bundle();
            bData.putSerializable("FAVOURITE", favourite);
            intent.setClass(this, MfrmHostChannelControler.class);
            intent.putExtras(bData);
            startActivityForResult(intent, IS_FROM_FG_CHANNEL);
        }
    }

    /**
     * Deletes only the entries marked selected. It then reloads the group with the lookup that
     * matches the build type, refreshes the list, and leaves edit mode through setBtnView(false).
     */
    @Override
    public void onClickDeleteBtn(List<Channel> cameras) {
        for (int i = 0; i < cameras.size(); i++) {
            if (cameras.get(i).isSelect()) {
                BusinessController.getInstance().deleteFavoriteGroupChannel(favourite.getGroupId(), cameras.get(i).getStrId());
            }
        }
        if (BuildConfig.app_version_type.intValue() == 5 || BuildConfig.app_version_type.intValue() == 6) {
            favourite = BusinessController.getInstance().getFavoriteGroupByGroupIdEx(favourite.getGroupId());
        } else {
            favourite = BusinessController.getInstance().getFavoriteGroupByGroupId(favourite.getGroupId());
        }
        mfrmEditFGChannelView.refreshList(favourite);
        mfrmEditFGChannelView.setBtnView(false);
    }

    @Override
    public void onClickCancel() {
        mfrmEditFGChannelView.setBtnView(false);
    }

    /**
     * The group is fetched again for each device, so the size check sees channels added earlier in
     * this loop. For example, with 15 channels and three new devices, the first is added, the next
     * check sees 16, the max-16 toast shows, and the rest are skipped.
     */
    private void filtrationChannelInfo(List<PT_Device> devices) {
        boolean has = false;
        for (PT_Device devInfo : devices) {
            FavouriteGroup gI = BusinessController.getInstance().getFavoriteGroupByGroupIdEx(favourite.getGroupId());
            if (gI.getChannels().size() >= 16) {

                T.showShort(this, R.string.device_videoplay_favoritecolection_max_16);
                break;

            } else {
                for (Channel ci : gI.getChannels()) {
                    // A device counts as present when a channel's string id equals its object id.
                    // has is reset on the else path so each device starts unflagged.
                    if (ci.getStrId().equals(devInfo.getObjId())) {
                        has = true;
                        break;
                    }
                }

                if (!has) {
                    BusinessController.getInstance().addFavoriteGroupChannelEx(favourite.getGroupId(), devInfo.getObjId(), devInfo.getCaption());
                } else {
                    has = false;
                }
            }
        }
    }

    private void addGroupChannel(List<Channel> deviceDetails) {
        for (Channel channelInfo : deviceDetails) {
            // A result of 0 is taken as success. Only then is the channel appended to the
            // in-memory group, so failed adds leave favourite unchanged.
            int result = BusinessController.getInstance().addFavoriteGroupChannel(favourite.getGroupId(), channelInfo.getStrId());
            if (result == 0) {
                favourite.getChannels().add(channelInfo);
            }
        }
    }
}
