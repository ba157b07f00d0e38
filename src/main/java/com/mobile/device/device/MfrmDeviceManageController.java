/*
 * Hosts the device-management screen, acting as delegate for MfrmDeviceManagerView and as the
 * receiver of replies to the delete tasks it starts through BusinessController. Each row action
 * checks the host before it opens another screen or starts a task: LogonController must report the
 * host online, the username must be the admin name, and the owner id must not be the shared
 * marker. A single delete and a batch delete each keep their own task handle. MessageNotify
 * matches a reply to one of the two handles, and for a batch it calls dealDeleteMore, which starts
 * the next host until the whole list is done. The device list, mineList, is rebuilt from
 * BusinessController and handed to the view after each change.
 */
package com.mobile.device.device;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.EasyLive.R;
import com.mobile.cloud.cloud.MfrmCloudManageController;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.util.DeviceAbilityUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.FavouriteGroup;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.LogonStatus;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.device.share.MfrmQRCodeShareController;
import com.mobile.device.remotesetting.MfrmRemoteSettingMenuController;
import com.mobile.device.video.MfrmVideoPlayController;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.mainframe.setting.MfrmCloudSyncValidateControler;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.mobile.wiget.business.MessageCallBackController;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each screen reached by startActivityForResult reports back through onActivityResult using the
 * request and result codes declared below.
 */
public class MfrmDeviceManageController extends BaseFragmentController implements MfrmDeviceManagerView.MfrmDeviceManagerViewDelege {

    /**
     * Bound in onCreateViewFunc; every other method assumes it is already set.
     */
    private MfrmDeviceManagerView mfrmDeviceManagerView;
    /**
     * Passed to every deleteHost call so that replies come back to MessageNotify on this
     * controller.
     */
    private MessageCallBackController messageCallBack;
    /**
     * Result codes 9 and 10 both refresh the list, whatever request they answer.
     */
    private final static int ACTIVITY_RESULT_SUCCESS_ADD_ALL = 9;
    private final static int ACTIVITY_RESULT_SUCCESS = 10;
    private final static int ACTIVE_RET_OPERATE_MODIFY_SUCCESS = 11;
    private final static int ACTIVITY_RESULT_SUCCESS_SYNC = 12;
    private final static int ACTIVITY_REQUEST_SUCCESS_SYNC = 13;

    /**
     * Request codes paired with the result codes above in onActivityResult.
     */
    private final static int ADD_REQUSET = 2;
    private final static int MODIFY_REQUSET = 3;
    /**
     * Task handle of the pending single delete, or -1 when none is pending; MessageNotify compares
     * the reply fd with it.
     */
    private int deleteDialogfd = -1; //删除设备
    /**
     * Task handle of the batch delete request now in flight, or -1; replaced for each host of the
     * batch.
     */
    private int deleteMorefd = -1;
    /**
     * Filled in place by getDeviceListDate, which returns this same list object to the view.
     */
    private List<Host> mineList = new ArrayList<>();
    /**
     * Host of the last single delete, kept so that MessageNotify can clear its logon status and
     * favourites when the reply arrives.
     */
    private Host host;
    /**
     * True while the selection mode for batch delete is shown; reset by hideDelSelectDevice.
     */
    private boolean isShowDelSelectDevice=false;
    /**
     * Index of the next host in delHosts to dispatch; it also counts hosts already dispatched or
     * skipped.
     */
    private int deleteCount = 0;
    private int delSuccessCount = 0;
    private int delFaileCount = 0;
    /**
     * Batch list saved on the first dispatch, when deleteCount is 0, and read again by
     * MessageNotify and dealDeleteMore.
     */
    private List<Host> delHosts;
    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from container are not applied.
        View view = inflater.inflate(R.layout.fragment_devicemanage_controller, null);
        mfrmDeviceManagerView = (MfrmDeviceManagerView) view.findViewById(R.id.device_device_mfrmdevicemanagerview);
        mfrmDeviceManagerView.setDelegate(this);
        mfrmDeviceManagerView.setDeviceListData(getDeviceListDate());
        // Created after the list is set but before any delete can be started, because every
        // deleteHost call needs it.
        messageCallBack = new MessageCallBackController(this);
        // The cloud sync entry is shown only when AreaUtils.isCN() is true.
        if (AreaUtils.isCN()) {
            mfrmDeviceManagerView.showCloudSync(true);
        } else {
            mfrmDeviceManagerView.showCloudSync(false);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设备管理");
        MobclickAgent.onResume(context);
    }

    @Override
    protected void getBundleData() {

    }

    /**
     * Starts an asynchronous delete of one host. Any earlier pending single delete is stopped
     * first, so only the newest reply is ever matched in MessageNotify. A handle of -1 or a
     * non-zero startTask result counts as an immediate failure. Otherwise the outcome arrives
     * later through MessageNotify.
     */
    @Override
    public void onClickDeleteDevice(int position, Host host) {
        MobclickAgent.onEvent(context, "android_delete_btn_click", ViewMap.view(MfrmDeviceManageController.class));
        // Must be stored before the task starts, because the reply handler reads this field to
        // clean up.
        this.host = host;
        String host_id = host.getStrId();
        if (this.deleteDialogfd != -1) {
            BusinessController.getInstance().stopTask(this.deleteDialogfd);
            this.deleteDialogfd = -1;
        }
        // The host's ability data is removed before the delete is even requested, so it is gone
        // even when the delete then fails.
        DeviceAbilityUtils.deleteAbility(getActivity(), host.getStrProductId());
        this.deleteDialogfd = BusinessController.getInstance().deleteHost(host_id, this.messageCallBack);
        if (this.deleteDialogfd == -1) {
            T.showShort(mfrmDeviceManagerView.getContext(), R.string.device_delete_failed);
        } else if (BusinessController.getInstance().startTask(this.deleteDialogfd) != 0) {
            T.showShort(mfrmDeviceManagerView.getContext(), R.string.device_delete_failed);
        }
    }

    /**
     * Opens the modify screen for a result. A result code of 11 on request 3 then marks the host
     * for a logon update in onActivityResult.
     */
    @Override
    public void onClickDeviceEdit(Host host) {
        MobclickAgent.onEvent(context, "android_edit_btn_click", ViewMap.view(MfrmDeviceManageController.class));
        if (host == null) {
            L.e("host==null");
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Host", host);
            intent.setClass(mfrmDeviceManagerView.getContext(), MfrmModifyDeviceController.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, MODIFY_REQUSET);
            // Leaving the list ends any batch-selection mode and resets the batch counters.
            clearDeleteSelectView();
            clearDeleteSelectStatus();
        }
    }

    /**
     * Opens the detail screen only for an online host. The host is looked up again in
     * LogonController, its username must equal "admin" in any letter case, and its owner id must
     * not be the shared marker; any other case shows a toast.
     */
    @Override
    public void onClickDeviceInfo(Host host) {
        MobclickAgent.onEvent(context, "android_detail_btn_click", ViewMap.view(MfrmDeviceManageController.class));
        if(host==null){
            L.e("host==null");
        }else{
            int fd = LogonController.getInstance().getLogonFd(host.getStrId());
            if (fd == -1) {
                T.showShort(context, getResources().getText(R.string.device_had_offline));
            }else{
                // The logged-on copy is sent on to the detail screen instead of the list row.
                Host hostTmp = LogonController.getInstance().getHostById(host.getStrId());
                if(!hostTmp.getUsername().toLowerCase().equals("admin")){
                    if(hostTmp.getStrOwnerId().equals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED")){
                        T.showShort(context, getResources().getText(R.string.share_device_not_allow_detail));
                    }else{
                        T.showShort(context, getResources().getText(R.string.not_admin_connot_detail));
                    }
                }else{
                    if(hostTmp.getStrOwnerId().equals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED")){
                        T.showShort(context, R.string.share_device_not_allow_detail);
                    }else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Host", hostTmp);
                        intent.setClass(mfrmDeviceManagerView.getContext(), MfrmDeviceDetailsController.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        clearDeleteSelectView();
                        clearDeleteSelectStatus();
                    }
                }

            }

        }

    }

    /**
     * Unlike the other row actions, this one opens cloud management without checking the logon or
     * admin state.
     */
    @Override
    public void onClickDeviceClound(Host host){
        if(host==null){
            L.e("host == null");
        }else{
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Host", host);
            intent.setClass(context, MfrmCloudManageController.class);
            intent.putExtras(bundle);
            startActivity(intent);
            clearDeleteSelectView();
            clearDeleteSelectStatus();
        }
    }

    @Override
    public void onClickDeviceErcodeImage() {

    }

    /**
     * Sharing by QR code needs the admin username and a host whose owner id is not the shared
     * marker. These checks use the list row itself, not a logged-on copy, so an offline host can
     * still be shared.
     */
    @Override
    public void onClickShareQRCode(Host host) {
        MobclickAgent.onEvent(context, "android_share_btn_click", ViewMap.view(MfrmDeviceManageController.class));
        if(host==null){
            L.e("host==null");
        }else{
            if(!host.getUsername().toLowerCase().equals("admin")){
                if(host.getStrOwnerId().equals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED")){
                    T.showShort(context, R.string.not_allow_share_again);
                }else{
                    T.showShort(context, R.string.not_admin_unsupport_share);
                }
            }else{
                if(host.getStrOwnerId().equals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED")){
                    T.showShort(context, R.string.not_allow_share_again);
                }else{
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Host", host);
                    intent.setClass(mfrmDeviceManagerView.getContext(), MfrmQRCodeShareController.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    clearDeleteSelectView();
                    clearDeleteSelectStatus();
                }
            }
        }

    }

    /**
     * Checks run in a fixed order and the first match shows a "not supported" toast: an IP camera
     * on DDNS, a DDNS host whose light flag is not 1, and a host whose current and configured
     * connection types are both P2P with an old wg version. Next the username must match
     * UIMacro.Username, ignoring case. Last, the owner id of the row host must not be the shared
     * marker.
     */
    @Override
    public void onClickRemoteSetting(Host host) {
        MobclickAgent.onEvent(context, "android_setting_btn_click", ViewMap.view(MfrmDeviceManageController.class));
        if (host == null) {
            L.e("host==null");
        } else {
            int fd = LogonController.getInstance().getLogonFd(host.getStrId());
            if (fd == -1) {
                T.showShort(context, getResources().getText(R.string.device_had_offline));
            } else {
                Host hostTmp = LogonController.getInstance().getHostById(host.getStrId());
                if ((hostTmp.getiDevTypeId() == com.mobile.common.macro.Enum.DevType.IpCamera.getValue()) &&
                        (hostTmp.getiConnType() == com.mobile.common.macro.Enum.ConnType.DDNS.getValue())) {//ddns ipc隐藏远程设置菜单
                    T.showShort(context, context.getResources().getString(R.string.device_not_support));
                } else if (hostTmp.getiConnType() == com.mobile.common.macro.Enum.ConnType.DDNS.getValue() && hostTmp.getLightEnable() != 1) {
                    T.showShort(context, context.getResources().getString(R.string.device_not_support));
                } else if (hostTmp.getiCurConntype() == com.mobile.common.macro.Enum.ConnType.P2P.getValue() && hostTmp.getiConnType() == com.mobile.common.macro.Enum.ConnType.P2P.getValue()
                        && !isNewWgVersion(hostTmp)) {//P2P连接且wg版本旧，隐藏远程设置 菜单
                    T.showShort(context, context.getResources().getString(R.string.device_not_support));
                } else if (!hostTmp.getUsername().toLowerCase().equals(UIMacro.Username.toLowerCase())) {// 不是管理员
                    if (host.getStrOwnerId().equals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED")) {
                        T.showShort(context, context.getResources().getString(R.string.share_device_not_allow_remote_setting));
                    } else {
                        T.showShort(context, context.getResources().getString(R.string.current_user_is_not_admin));
                    }
                } else {
                    if (host.getStrOwnerId().equals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED")) {
                        T.showShort(context, R.string.share_device_not_allow_remote_setting);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The logged-on copy hostTmp is passed on, not the row host.
                        bundle.putSerializable("Host", hostTmp);
                        intent.putExtras(bundle);
                        intent.setClass(context, MfrmRemoteSettingMenuController.class);
                        startActivity(intent);
                        clearDeleteSelectView();
                        clearDeleteSelectStatus();
                    }
                }
            }
        }
    }

    /** 是否是新的wg版本*/
    private boolean isNewWgVersion(Host host){
        // Uses the last eight characters of the wg version as a yyyyMMdd date and treats the host
        // as new when that date is on or after the standard date. For example, "V1.0.20170105"
        // gives "20170105", which is later, so the result is true. Null or empty strings, strings
        // shorter than eight characters and strings that fail to parse all give false.
        boolean isNewVersion = false;
        if(host.getWgVersion() != null && !"".equals(host.getWgVersion()) && host.getWgVersion().length() >= 8){
            String wgVersion = host.getWgVersion();
            String curVersion = wgVersion.substring(wgVersion.length() - 8, wgVersion.length());
            // SimpleDateFormat is lenient by default, so out-of-range fields such as a 13th month
            // roll over into a later date instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            try {
                long surVersionMillionSeconds = sdf.parse(curVersion).getTime();
                String standardVersion = "20160922"; //以这个版本为标准版本，新版本的wg显示远程设置
                long standardVersionMillionSeconds = sdf.parse(standardVersion).getTime();
                long dur = surVersionMillionSeconds - standardVersionMillionSeconds;
                if (dur >= 0)
                    isNewVersion = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isNewVersion;
    }

    /**
     * Plays every channel of an online host: the player singleton receives the host with mode 1
     * and is swapped in as the content fragment of the hosting MainActivity.
     */
    @Override
    public void onClickPlayVideo(Host host) {
        MobclickAgent.onEvent(context, "android_play_channel_all", ViewMap.view(MfrmDeviceManageController.class));
        if(host==null){
            L.e("host==null");
        }else{
            int fd = LogonController.getInstance().getLogonFd(host.getStrId());
            if (fd == -1) {
                T.showShort(context, getResources().getText(R.string.device_had_offline));
            }else{
                clearDeleteSelectView();
                clearDeleteSelectStatus();
                MfrmVideoPlayController.getInstance().setHostInfoFromAddDevideUI(1,host);
                Fragment remoteFragment = MfrmVideoPlayController.getInstance();
                ((MainActivity) getActivity()).switchContent(remoteFragment);
            }
        }
    }

    /**
     * Enters selection mode for batch delete only when the list has at least one host. The flag
     * stops a repeated tap from calling showDelSelectDevice again.
     */
    @Override
    public void onClickDelDeviceSelect() {
        MobclickAgent.onEvent(context, "android_delete_btn_click", ViewMap.view(MfrmDeviceManageController.class));
        if(mineList!=null&&mineList.size()>0){
            if(!isShowDelSelectDevice){
                isShowDelSelectDevice=true;
                mfrmDeviceManagerView.showDelSelectDevice();
            }
        }else{
            T.showShort(context, getResources().getString(R.string.device_list_no_device));
        }

    }

    /**
     * Runs the batch one host at a time, using deleteCount as the cursor. Null entries and delete
     * tasks that fail to be created or started are counted and followed at once by a recursive
     * call or by the final summary. A task that does start leaves the method waiting, and
     * MessageNotify resumes the loop through dealDeleteMore. Example with three hosts where the
     * second task cannot start: host 0 is dispatched and its reply arrives, host 1 fails and
     * recursion dispatches host 2, and its reply ends the batch with 2 successes and 1 failure.
     */
    @Override
    public void onClickDelMoreDevice(List<Host> delHosts) {
        MobclickAgent.onEvent(context, "android_deleteall_btn_click", ViewMap.view(MfrmDeviceManageController.class));
        // Also stops a call that arrives after every host has been dispatched, since deleteCount
        // has then reached the list size.
        if (null == delHosts || delHosts.size() <= 0 || delHosts.size() <= deleteCount) {
            L.e("null == delHosts || delHosts.size() <= 0 || delHosts.size() <= deleateCount");
            return;
        }
        // Only the first call of a batch saves the list and shows the progress bar; the recursive
        // calls reuse them.
        if (deleteCount == 0) {
            this.delHosts = delHosts;
            mfrmDeviceManagerView.circleProgressBarView.showProgressBar();
        }

        Host host = delHosts.get(deleteCount);
        if (host == null) {
            // A skipped null entry raises deleteCount but neither success nor failure tally.
            deleteCount++;
            if (deleteCount == delHosts.size()) {
                dealDeleteMore();
            } else {
                onClickDelMoreDevice(delHosts);
            }
        } else {
            String host_id = host.getStrId();
            // A handle left over from the previous host is stopped before the next task replaces
            // it.
            if (this.deleteMorefd != -1) {
                BusinessController.getInstance().stopTask(this.deleteMorefd);
                deleteMorefd = -1;
            }
            DeviceAbilityUtils.deleteAbility(getActivity(), host.getStrProductId());
            this.deleteMorefd = BusinessController.getInstance().deleteHost(host_id, this.messageCallBack);
            if (this.deleteMorefd == -1) {
                delFaileCount++;
                deleteCount++;
                if (deleteCount == delHosts.size()) {
                    dealDeleteMore();
                } else {
                    onClickDelMoreDevice(delHosts);
                }
            } else if (BusinessController.getInstance().startTask(this.deleteMorefd) != 0) {
                delFaileCount++;
                deleteCount++;
                if (deleteCount == delHosts.size()) {
                    dealDeleteMore();
                } else {
                    onClickDelMoreDevice(delHosts);
                }
            } else {
                // the result arrives in MessageNotify
                deleteCount++;
            }
        }
    }

    /**
     * Removes from every favourite group each channel whose id matches one of the given host's
     * channels. The inner loop stops at the first match, so each group channel triggers at most
     * one deleteFavoriteGroupChannel call.
     */
    private void deleteFavoriteGroupChannel(Host host) {
        if (null == host) {
            L.e("host == null");
            return;
        }

        List<FavouriteGroup> favoriteGroupList = BusinessController.getInstance().getAllFavoriteGroupEx();
        if (null != favoriteGroupList) {
            for (FavouriteGroup favoriteGroupTemp : favoriteGroupList) {
                if (null != favoriteGroupTemp) {
                    List<Channel> channels = favoriteGroupTemp.getChannels();
                    for (Channel channel : channels) {
                        if (null != channel) {
                            List<Channel> hostChannels = host.getChannels();
                            for (Channel hostChannelTemp : hostChannels) {
                                if (null != hostChannelTemp  && hostChannelTemp.getStrId().equals(channel.getStrId())) {
                                    BusinessController.getInstance().deleteFavoriteGroupChannel(favoriteGroupTemp.getGroupId(), channel.getStrId());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called back by the view when it leaves selection mode, so that the next tap on
     * onClickDelDeviceSelect shows it again.
     */
    @Override
    public void hideDelSelectDevice() {
        isShowDelSelectDevice=false;
    }

    /**
     * Opens cloud sync validation with the extra cloudSync set to 3. Only result 12 on request 13
     * refreshes the list afterwards.
     */
    @Override
    public void onClickCloudSyncDevice(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("cloudSync",3);
        intent.putExtras(bundle);
        intent.setClass(context, MfrmCloudSyncValidateControler.class);
        startActivityForResult(intent, ACTIVITY_REQUEST_SUCCESS_SYNC);
    }

    /**
     * Opens MfrmQRCode for adding a device. A result of 9 or 10 then refreshes the list in
     * onActivityResult.
     */
    @Override
    public void onClickAddDevice() {
        MobclickAgent.onEvent(context, "android_add_btn_click", ViewMap.view(MfrmDeviceManageController.class));
        Intent intent = new Intent();
        intent.setClass(mfrmDeviceManagerView.getContext(), MfrmQRCode.class);
        startActivityForResult(intent, ADD_REQUSET);
        clearDeleteSelectView();
        clearDeleteSelectStatus();
    }

    /**
     * Rebuilds mineList from all stored hosts and sets each host's online flag to 1 only when its
     * id appears in LogonController's online list, copying that entry's latest-version flag as
     * well. The list returned is mineList itself, so the view and this controller hold the same
     * object.
     */
    private List<Host> getDeviceListDate() {
        List<Host> hostList = BusinessController.getInstance().getAllHosts();
        mineList.clear();
        for (Host host : hostList) {
            mineList.add(host);
        }

        List<Host> onlinehosts = LogonController.getInstance().getOnlineHostList();
        List<Host> hosts;
        if (mineList == null) {
            hosts = null;
        } else {
            Iterator<Host> iter = mineList.iterator();
            while (iter.hasNext()) {
                Host host = iter.next();
                if (host != null) {
                    // Every host is first set offline, so a host that has left the online list
                    // does not keep a stale flag.
                    host.setIsOnline(0);
                    for (Host hostTempOnline : onlinehosts) {
                        if (hostTempOnline != null && host.getStrId().equals(hostTempOnline.getStrId())) {
                            host.setLatestVersion(hostTempOnline.isLatestVersion());
                            host.setIsOnline(1);
                        }
                    }
                }

            }
            hosts = mineList;
        }
        return hosts;
    }

    /**
     * Tells MainActivity whether any listed host lacks the latest version: YES on the first such
     * host, and N0 when every host is up to date or the list is empty.
     */
    private void checkIsHaveNewVersion() {
        if(mineList==null||mineList.size()==0){
            MainActivity.getInstanceActivity().getMaictivyHandler().sendEmptyMessage(AppMacro.MAINACTIVY_MESSAGE_VERSION_N0);
            return;
        }
        for (Host host : mineList) {
            if (!host.isLatestVersion()) {
                MainActivity.getInstanceActivity().getMaictivyHandler().sendEmptyMessage(AppMacro.MAINACTIVY_MESSAGE_VERSION_YES);
                return;
            }
        }
        MainActivity.getInstanceActivity().getMaictivyHandler().sendEmptyMessage(AppMacro.MAINACTIVY_MESSAGE_VERSION_N0);
    }

    /**
     * Three outcomes refresh the device list, and each one puts the logon thread into host-update
     * mode and calls checkNetWorkStatus. The modify result also marks the changed host's logon
     * status for update, and the add and sync results also toggle the empty-list placeholder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ACTIVE_RET_OPERATE_MODIFY_SUCCESS && requestCode == MODIFY_REQUSET) {
            // The modify screen returns the changed host under the key "host", in lower case.
            Host host = (Host) data.getSerializableExtra("host");
            if (host != null) {
                LogonStatus status = LogonController.getInstance().getLogonStatusById(host.getStrId());
                if (null != status) {
                    status.setUpdateHost(true);
                }

                LogonController.getInstance().setThreadLoopType(AppMacro.LOGON_THREAD_UPDATE_HOST);
                LogonController.getInstance().checkNetWorkStatus();
            }
            mfrmDeviceManagerView.refreshDeviceList(getDeviceListDate());
        } else if (resultCode == ACTIVITY_RESULT_SUCCESS || resultCode == ACTIVITY_RESULT_SUCCESS_ADD_ALL) {
            mfrmDeviceManagerView.refreshDeviceList(getDeviceListDate());
            if(mineList.size()>0){
                mfrmDeviceManagerView.showAddDeviceDefault(false);
            }else{
                mfrmDeviceManagerView.showAddDeviceDefault(true);
            }
            LogonController.getInstance().setThreadLoopType(AppMacro.LOGON_THREAD_UPDATE_HOST);
            LogonController.getInstance().checkNetWorkStatus();
        }else if(requestCode==ACTIVITY_REQUEST_SUCCESS_SYNC&&resultCode==ACTIVITY_RESULT_SUCCESS_SYNC){
            mfrmDeviceManagerView.refreshDeviceList(getDeviceListDate());
            if(mineList.size()>0){
                mfrmDeviceManagerView.showAddDeviceDefault(false);
            }else{
                mfrmDeviceManagerView.showAddDeviceDefault(true);
            }
            LogonController.getInstance().setThreadLoopType(AppMacro.LOGON_THREAD_UPDATE_HOST);
            LogonController.getInstance().checkNetWorkStatus();
        }
    }

    /**
     * Routes a task reply by its fd. A reply to the single delete is parsed as JSON, and a "ret"
     * of 0 counts as success. A batch reply updates the tallies and then always goes to
     * dealDeleteMore, so a reply that cannot be parsed still moves the batch forward as a failure.
     */
    @Override
    public void MessageNotify(int fd, String buf, int len, int user) {
        if (this.deleteDialogfd == fd) {
            // A reply with an empty buffer for the single delete is only logged, so no toast
            // appears for it.
            if (buf == null || "".equals(buf)) {
                L.e("MessageNotify buf == null");
            } else {
                int ret;
                try {
                    ret = new JSONObject(buf).getInt("ret");
                    if (ret == 0) {
                        // The list is rebuilt from storage first, so the deleted host is already
                        // missing from it when the view updates.
                        mfrmDeviceManagerView.updateList(getDeviceListDate());
                        if(null != host){
                            LogonStatus status = LogonController.getInstance().getLogonStatusById(host.getStrId());
                            if (null != status) {
                                status.setUpdateHost(true);
                            }
                            deleteFavoriteGroupChannel(host);
                        }

                        LogonController.getInstance().setThreadLoopType(AppMacro.LOGON_THREAD_UPDATE_HOST);
                        // The player's per-channel status map is reset because the channels of the
                        // deleted host no longer exist.
                        MfrmVideoPlayController.getInstance().resetplayStatusMap();
                        checkIsHaveNewVersion();
                        T.showShort(mfrmDeviceManagerView.getContext(), R.string.device_remotesetting_delete_successed);
                    } else {
                        T.showShort(mfrmDeviceManagerView.getContext(), R.string.device_delete_failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mfrmDeviceManagerView.getContext(), R.string.device_delete_failed);
                }
            }
        } else if (deleteMorefd == fd) {
            if (deleteCount == delHosts.size()) {
            }
            int ret;
            try {
                // A null buf makes the JSONObject constructor throw, which this catch counts as a
                // failure.
                ret = new JSONObject(buf).getInt("ret");
                if (ret == 0) {
                    delSuccessCount++;
                } else {
                    delFaileCount++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delFaileCount++;
            }
            dealDeleteMore();
        }
    }

    /**
     * Called after each batch reply and after each synchronous failure or skip. While hosts remain
     * undispatched it continues the batch. Otherwise it refreshes the list, cleans up logon status
     * and favourites for every host of the batch that is no longer stored, reports the result and
     * resets the counters.
     */
    private void dealDeleteMore() {
        // Fewer hosts dispatched than listed means the batch is not finished, so control returns
        // to onClickDelMoreDevice for the next index.
        if (deleteCount != delHosts.size()) {
            onClickDelMoreDevice(delHosts);
        } else {
            List<Host> hosts = getDeviceListDate();
            // When no host is left, selection mode and the more-options menu are hidden and the
            // add-device placeholder is shown.
            if (hosts == null || hosts.size() <= 0) {//删除完了所有的设备
                mfrmDeviceManagerView.hideDelSelectDevice();
                mfrmDeviceManagerView.hideMoreOptions();
                mfrmDeviceManagerView.showAddDeviceDefault(true);
            }
            mfrmDeviceManagerView.updateList(hosts);
            // Cleanup runs for every non-null entry of the batch that is no longer in the stored
            // host list.
            for (Host hostTemp : delHosts) {
                if (null != hostTemp && !containsHost(hosts, hostTemp)) {
                    LogonStatus status = LogonController.getInstance().getLogonStatusById(hostTemp.getStrId());
                    if (null != status) {
                        status.setUpdateHost(true);
                    }
                    deleteFavoriteGroupChannel(hostTemp);
                }
            }
            LogonController.getInstance().setThreadLoopType(AppMacro.LOGON_THREAD_UPDATE_HOST);
            MfrmVideoPlayController.getInstance().resetplayStatusMap();
            // Full success needs every entry to have succeeded; a skipped null entry makes the
            // totals differ, so the partial message with both tallies is shown instead.
            if (deleteCount == delSuccessCount) {
                T.showShort(context, getResources().getString(R.string.device_delete_success));
                mfrmDeviceManagerView.checkIsSelectAnyone(false);
            } else {
                T.showShort(context, getResources().getString(R.string.device_remotesetting_delete_successed) + delSuccessCount + ", " + getResources().getString(R.string.pt_filemanage_delete_failed) + delFaileCount);
            }
            // Resets the counters, which the next batch needs because it starts from deleteCount
            // 0; it also clears the saved list in place.
            clearDeleteSelectStatus();
            checkIsHaveNewVersion();
            mfrmDeviceManagerView.circleProgressBarView.hideProgressBar();
        }
    }

    /**
     * Matches by id, so the test does not depend on object identity. A null list holds nothing.
     */
    private boolean containsHost(List<Host> hosts, Host host) {
        if (hosts == null) {
            return false;
        }
        for (Host hostStored : hosts) {
            if (hostStored != null && hostStored.getStrId().equals(host.getStrId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Left empty because this controller handles only task replies, which come through
     * MessageNotify.
     */
    @Override
    public void MainNotifyFun(int fd, int cmd, String buf, int size, Object obj) {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备管理");
        MobclickAgent.onPause(context);
    }


    /**
     * 清除删除按钮选择状态，相关状态
     */
    public void clearDeleteSelectStatus() {
        // delHosts is the same list object the view passed to onClickDelMoreDevice, so clearing it
        // here empties the caller's list too.
        deleteCount = 0;
        delSuccessCount = 0;
        delFaileCount = 0;
        if(delHosts!=null){
            delHosts.clear();
        }
    }

    /**
     * 隐藏选择视图和批量删除视图
     */
    public void clearDeleteSelectView() {
        // Leaves both the selection mode and the more-options menu of the list.
        mfrmDeviceManagerView.hideDelSelectDevice();
        mfrmDeviceManagerView.hideMoreOptions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view's timer and any delete task still pending are stopped, so no reply reaches this
        // controller after it is destroyed.
        mfrmDeviceManagerView.cleanTimer();
        if (this.deleteDialogfd != -1) {
            BusinessController.getInstance().stopTaskEx(this.deleteDialogfd);
            deleteDialogfd = -1;
        }
        if (deleteMorefd != -1) {
            BusinessController.getInstance().stopTaskEx(deleteMorefd);
            deleteMorefd = -1;
        }
    }
}
