/*
 * Shows the user's devices in a list and forwards user actions to a delegate, but only when that
 * delegate implements MfrmDeviceManagerViewDelege. Rows come from DeviceManagerAdapter, which
 * calls back into this view for edit, delete, share and more-options actions. setDeviceListData
 * installs a new adapter and starts a Timer. Every 3000 ms that Timer copies each host's online
 * state and version flag from LogonController, on the UI thread; cleanTimer stops it.
 * showDelSelectDevice and hideDelSelectDevice switch between the normal title bar and the
 * multi-delete bar. A PopupWindow built once in initViews offers play, remote setting and device
 * info for the host that showMoreOptions stored in curHost.
 */
package com.mobile.device.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.L;
import com.mobile.common.vo.Host;
import com.mobile.device.remotesetting.smartcamera.CommomDialog;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.wiget.business.LogonController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing the adapter's delegate lets the list rows report edit, delete, share, select-all
 * and more-options events here; most of them are passed on to the outer delegate.
 */
public class MfrmDeviceManagerView extends BaseView implements DeviceManagerAdapter.DeviceManagerAdapterDelegate {

    // view
    private TextView titleTxt;
    private Button syncBtn;
    private LinearLayout cloudSyncDeviceLl;

    private ImageButton addDeviceImgBtn;
    /**
     * Public, so the owning screen can reach the progress view directly.
     */
    public CircleProgressBarView circleProgressBarView;
    private LinearLayout deviceModePopLL;
    private ImageView dialogDeviceInfoImg;
    private ImageView deviceSlectAllImg;
    private ImageView selectMenuImg;
    private ImageView selectDeleteImg;
    private RelativeLayout titleMenuRl;
    private RelativeLayout deviceDeleateMoreRl;
    private LinearLayout deviceSelectAllLL;
    private RelativeLayout delDevSelectRl;
    private RelativeLayout deviceAddDefaultRl;
    private RelativeLayout itemDeviceAddDefaultRl;
    private RelativeLayout deviceSynchronizationRl;
    private RelativeLayout playRl;
    private RelativeLayout remotesettingRl;
    private RelativeLayout deviceInfoRl;

    /**
     * Created once in initPopuWindow and reused for every row; its content rows send their clicks
     * to onClickListener.
     */
    private PopupWindow pop;
    private ImageButton delDevSelectImgBtn;
    private ImageButton delDevCancelImgBtn;
    private ImageView addDeviceDefaultImg;

    private ListView listView;
    /**
     * The list last given to setDeviceListData or updateList. hideDelSelectDevice reads it to
     * decide whether to bring the footer row back.
     */
    private List<Host> list;
    /**
     * Replaced on every setDeviceListData call; the polling task reads this field on each tick, so
     * it always works on the current adapter.
     */
    private DeviceManagerAdapter adapter;

    // timer 启动线程
    private static final int DEVICE_STATUS_START = 0;
    /**
     * Period in milliseconds passed to Timer.schedule in logonStatusTimers.
     */
    private static final int DEVICE_STATUS_UPDATE = 3000;
    private Timer timer;

    /**
     * Set by showMoreOptions so that the popup's play, remote setting and info clicks know which
     * device they apply to.
     */
    private Host curHost;

    /**
     * Select-all toggle state. It is flipped by the select-all row and overwritten by the adapter
     * through isSelectAll, so the next tap starts from the adapter's real state.
     */
    private boolean isSelectAll;

    private MDlgShareToOtherApplicationView dlgShareToOtherApplicationView;


    public MfrmDeviceManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
        try {
            // Inflating with this view as root attaches the layout to it, and the call returns
            // that root, so view and this resolve the same ids.
            view = inflater.inflate(R.layout.fragment_devicemanage, MfrmDeviceManagerView.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData(Object... initParams) {

    }

    @Override
    protected void initViews() {
        titleTxt = (TextView) view.findViewById(R.id.txt_title_menu);
        titleTxt.setText(R.string.main_menu_device_manager);

        addDeviceImgBtn = (ImageButton) findViewById(R.id.imgbtn_add_device);
        listView = (ListView) view.findViewById(R.id.device_listview);
        deviceSynchronizationRl = (RelativeLayout) findViewById(R.id.rl_device_info_bottom);

        delDevSelectImgBtn = (ImageButton) findViewById(R.id.imgbtn_del_device_select);
        // 删除多个设备布局
        delDevSelectRl = (RelativeLayout) findViewById(R.id.rl_select_device);
        // 删除多个设备
        deviceDeleateMoreRl = (RelativeLayout) findViewById(R.id.rl_device_select_del_more);
        // 全选设备
        deviceSelectAllLL = (LinearLayout) findViewById(R.id.ll_device_select_all);
        // 全选
        deviceSlectAllImg = (ImageView) findViewById(R.id.img_device_select_all);

        syncBtn = (Button) findViewById(R.id.btn_device_synchronization);

        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);

        deviceAddDefaultRl = (RelativeLayout) findViewById(R.id.rl_device_add_default);

        delDevCancelImgBtn = (ImageButton) findViewById(R.id.imgbtn_del_device_cancel);

        selectMenuImg = (ImageView) findViewById(R.id.img_title_menu);

        titleMenuRl = (RelativeLayout) findViewById(R.id.rl_title_menu);

        selectDeleteImg = (ImageView) findViewById(R.id.img_device_select_del);

        addDeviceDefaultImg = (ImageView) findViewById(R.id.img_device_add_default);

        cloudSyncDeviceLl = (LinearLayout) findViewById(R.id.ll_cloud_sync_device);

        // Built here so that the popup rows and their listeners exist before any row can call
        // showMoreOptions.
        initPopuWindow();

    }

    public void showCloudSync(boolean isShow){
        if(isShow){
            cloudSyncDeviceLl.setVisibility(VISIBLE);
        }else {
            cloudSyncDeviceLl.setVisibility(GONE);
        }

    }

    @Override
    protected void addListener() {
        addDeviceImgBtn.setOnClickListener(this);
        delDevSelectImgBtn.setOnClickListener(this);
        deviceDeleateMoreRl.setOnClickListener(this);
        deviceSelectAllLL.setOnClickListener(this);
        deviceSynchronizationRl.setOnClickListener(this);
        syncBtn.setOnClickListener(this);
        delDevCancelImgBtn.setOnClickListener(this);
        selectDeleteImg.setOnClickListener(this);
        addDeviceDefaultImg.setOnClickListener(this);
        cloudSyncDeviceLl.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // One switch serves ids from the main layout, the list footer and the popup. Popup actions
        // use curHost, and every delegate call is skipped when the delegate lacks the interface.
        switch (v.getId()) {
            case R.id.rl_device_info:
                if (delegate instanceof MfrmDeviceManagerViewDelege) {
                    ((MfrmDeviceManagerViewDelege) delegate).onClickDeviceInfo(curHost);

                }
                break;
            // 远程播放
            case R.id.rl_play:
                if (delegate instanceof MfrmDeviceManagerViewDelege) {
                    ((MfrmDeviceManagerViewDelege) delegate).onClickPlayVideo(curHost);
                }
                break;
            // 云同步设备
            case R.id.ll_cloud_sync_device:
                if (delegate instanceof MfrmDeviceManagerViewDelege) {
                    ((MfrmDeviceManagerViewDelege) delegate).onClickCloudSyncDevice();
                }
                break;
            // 远程设置
            case R.id.rl_remote_setting:
                if (delegate instanceof MfrmDeviceManagerViewDelege) {
                    ((MfrmDeviceManagerViewDelege) delegate).onClickRemoteSetting(curHost);
                }
                break;
            // 删除设备选择
            case R.id.imgbtn_del_device_select:
                if (delegate instanceof MfrmDeviceManagerViewDelege) {
                    ((MfrmDeviceManagerViewDelege) delegate).onClickDelDeviceSelect();
                }
                break;
            // 删除设备取消
            case R.id.imgbtn_del_device_cancel:
                hideDelSelectDevice();
                break;
            // 全选设备
            case R.id.ll_device_select_all:
                // Example: with isSelectAll false, a tap makes it true, the adapter marks every
                // row, the icon switches to the chosen drawable and the delete icon is enabled. A
                // second tap reverses all of these.
                if (adapter != null) {
                    isSelectAll = !isSelectAll;
                    adapter.isSelectAll(isSelectAll);
                    if (isSelectAll) {
                        deviceSlectAllImg.setBackground(getResources().getDrawable(R.drawable.device_select_choice));
                    } else {
                        deviceSlectAllImg.setBackground(getResources().getDrawable(R.drawable.device_select_choice_no));

                    }
                    checkIsSelectAnyone(isSelectAll);
                }
                break;
            // 删除多个设备
            case R.id.rl_device_select_del_more:
                onDeleteMoreHost();
                break;
            // addDevice
            case R.id.imgbtn_add_device:
            // The title add button, the footer row and the empty-list placeholder image all lead
            // to the same add-device action.
            case R.id.rl_item_device_add_default:
            case R.id.img_device_add_default:
                onClickAddDevice();
                break;
            // The delete icon in the selection bar and the delete-more row run the same
            // confirmation flow.
            case R.id.img_device_select_del:
                onDeleteMoreHost();
                break;

        }

    }

    private void initPopuWindow() {
        // Inflated without a parent because the PopupWindow becomes its container.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dlg_device_list_more, null);
        // 播放
        playRl = (RelativeLayout) contentView.findViewById(R.id.rl_play);
        deviceModePopLL = (LinearLayout) contentView.findViewById(R.id.ll_device_more_popuwindow);
        // 远程设置
        remotesettingRl = (RelativeLayout) contentView.findViewById(R.id.rl_remote_setting);
        // 设备详情
        deviceInfoRl = (RelativeLayout) contentView.findViewById(R.id.rl_device_info);
        dialogDeviceInfoImg = (ImageView) contentView.findViewById(R.id.img_device_dialog_info_update_flag);
        playRl.setOnClickListener(this);
        remotesettingRl.setOnClickListener(this);
        deviceInfoRl.setOnClickListener(this);
        // Popup size is 150 by 50 dp, converted to pixels; showMoreOptions uses this height to
        // choose its placement.
        pop = new PopupWindow(contentView, DensityUtil.dip2px(getContext(), 150), DensityUtil.dip2px(getContext(), 50));
        // A non-null background together with outside-touch and focus lets a tap outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
    }

    /**
     * A null list is replaced by an empty one. Each call builds a new adapter, adds the footer on
     * the first call only and restarts polling.
     */
    public void setDeviceListData(List<Host> list) {

        if (list == null) {
            this.list = new ArrayList<Host>();
        } else {
            this.list = list;
        }
        adapter = new DeviceManagerAdapter(context);
        adapter.setDelegate(this);
        adapter.setList(this.list);
        listView.setAdapter(adapter);

        // A non-null itemDeviceAddDefaultRl marks that the footer was already added, so repeated
        // calls don't stack footers. The cloud-sync tip in the footer is shown only when
        // AreaUtils.isCN() is true.
        if(context != null && itemDeviceAddDefaultRl == null){
            View footView = LayoutInflater.from(context).inflate(R.layout.item_device_list_foot_view, null);
            listView.addFooterView(footView);
            itemDeviceAddDefaultRl = (RelativeLayout) footView.findViewById(R.id.rl_item_device_add_default);
            TextView cloudSyncTipTxt = (TextView) footView.findViewById(R.id.text_device_manage_cloud_sync_device_tip);
            if(AreaUtils.isCN()){
                cloudSyncTipTxt.setVisibility(View.VISIBLE);
            }else {
                cloudSyncTipTxt.setVisibility(View.GONE);
            }
            itemDeviceAddDefaultRl.setOnClickListener(this);
        }

        // This tests the parameter, not this.list. Null and empty both show the placeholder and
        // hide the footer row.
        if (list != null && list.size() > 0) {
            showAddDeviceDefault(false);
        } else {
            showAddDeviceDefault(true);
        }
        adapter.notifyDataSetChanged();

        // Restarting cancels any earlier Timer, so only one polling task runs at a time.
        logonStatusTimers();
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    public void refreshDeviceList(List<Host> list) {
        // A null list is only logged and is still handed to the adapter. this.list is not updated
        // here, so footer decisions keep using the list from setDeviceListData or updateList.
        if (list == null) {
            L.e("list == null");
        }
        if (adapter != null) {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void onClickAddDevice() {
        if (delegate instanceof MfrmDeviceManagerViewDelege) {
            ((MfrmDeviceManagerViewDelege) delegate).onClickAddDevice();
        }
    }

    /**
     * Each call discards the old Timer and schedules a new task: first run at once, then every
     * 3000 ms. The cast requires context to be an Activity, or a ClassCastException is thrown.
     */
    public void logonStatusTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        final Activity activity = (Activity) context;
        if (timer == null) {
            timer = new Timer();
        }
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the host updates and the adapter
                // refresh are posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<Host> adapterList = adapter.getList();
                        if (adapterList == null) {
                            L.e("adapterList == null");
                        } else {
                            for (Host host : adapterList) {
                                boolean isLogon = LogonController.getInstance().getLogonStatus(host.getStrId());
                                int logonState = LogonController.getInstance().getLogonConnectState(host.getStrId());
                                Host logonHost = LogonController.getInstance().getHostById(host.getStrId());
                                // A host that is not logged on with connect state 1 is shown as 0;
                                // any other state is copied as is, and its version flag is forced
                                // to true so no update marker appears. Example: not logged on with
                                // state 1 gives isOnline 0, and state 2 gives 2. A logged-on host
                                // copies the state and takes its version flag from
                                // LogonController's host.
                                if (!isLogon) {

                                    if (logonState == 1) {
                                        host.setIsOnline(0);
                                    } else {
                                        host.setIsOnline(logonState);
                                    }

                                    host.setLatestVersion(true);
                                } else {
                                    host.setIsOnline(logonState);
                                    host.setLatestVersion(logonHost.isLatestVersion());
                                }

                            }
                            // A single refresh after all hosts are updated redraws the list once
                            // per tick.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, DEVICE_STATUS_UPDATE);
    }

    /**
     * Enters multi-delete mode. It hides the title buttons and the footer row, disables the delete
     * icon until something is chosen, and clears select-all. itemDeviceAddDefaultRl must exist,
     * which requires setDeviceListData to have run.
     */
    public void showDelSelectDevice() {
        delDevSelectRl.setVisibility(View.VISIBLE);
        delDevCancelImgBtn.setVisibility(View.VISIBLE);
        delDevSelectImgBtn.setVisibility(View.GONE);
        addDeviceImgBtn.setVisibility(View.GONE);
        selectMenuImg.setVisibility(View.GONE);
        titleMenuRl.setVisibility(GONE);
        itemDeviceAddDefaultRl.setVisibility(View.GONE);
        checkIsSelectAnyone(false);
        if (adapter != null) {
            adapter.showDeleteSelect();
        }
        isSelectAll = false;

    }

    /**
     * Leaves multi-delete mode. It brings the footer row back only for a non-empty list, resets
     * the select-all icon and flag, and then tells the delegate.
     */
    public void hideDelSelectDevice() {
        delDevSelectRl.setVisibility(View.GONE);
        delDevCancelImgBtn.setVisibility(View.GONE);
        delDevSelectImgBtn.setVisibility(View.VISIBLE);
        addDeviceImgBtn.setVisibility(View.VISIBLE);
        selectMenuImg.setVisibility(View.VISIBLE);
        titleMenuRl.setVisibility(View.VISIBLE);
        if (list != null && list.size() > 0) {
            itemDeviceAddDefaultRl.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.hideDeleteSelect();
        }
        isSelectAll = false;
        deviceSlectAllImg.setBackground(getResources().getDrawable(R.drawable.device_select_choice_no));
        if (delegate instanceof MfrmDeviceManagerViewDelege) {
            ((MfrmDeviceManagerViewDelege) delegate).hideDelSelectDevice();
        }
    }

    /**
     * Stops polling; a later setDeviceListData or logonStatusTimers call starts it again.
     */
    public void cleanTimer() {
        if (timer == null) {
            L.e("timer == null");
        } else {
            timer.cancel();
            timer = null;
        }

    }

    @Override
    public void onEditHost(final int position, Host host) {
        if (delegate instanceof MfrmDeviceManagerViewDelege) {
            ((MfrmDeviceManagerViewDelege) delegate).onClickDeviceEdit(host);
        }
    }

    /**
     * 删除多个设备
     */
    public void onDeleteMoreHost() {
        // With no adapter, or no host chosen, nothing happens and no dialog opens.
        if (adapter == null) {
            return;
        }
        final List<Host> delHosts = adapter.getDelHosts();
        if (delHosts == null || delHosts.size() <= 0) {
            return;
        }

        // The dialog is shown first, then given its title and listener. The listener passes the
        // delHosts list captured when the dialog opened, not a fresh read from the adapter.
        CommomDialog commomDialog = new CommomDialog(context, R.style.dialog);
        commomDialog.show();
        commomDialog.setTitle(getResources().getString(R.string.device_delete_dialog_message));
        commomDialog.setListener(new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog) {
                if (delegate instanceof MfrmDeviceManagerViewDelege) {
                    ((MfrmDeviceManagerViewDelege) delegate).onClickDelMoreDevice(delHosts);
                }
            }
        });
    }

    /**
     * 删除单个设备
     *
     * @param position
     */
    @Override
    public void onDeleteHost(final int position, final Host host) {
        // Same confirmation dialog as the multi-delete path; position and host are passed through
        // to the delegate unchanged.
        CommomDialog commomDialog = new CommomDialog(context, R.style.dialog);
        commomDialog.show();
        commomDialog.setTitle(getResources().getString(R.string.device_delete_dialog_message));
        commomDialog.setListener(new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog) {
                if (delegate instanceof MfrmDeviceManagerViewDelege) {
                    ((MfrmDeviceManagerViewDelege) delegate).onClickDeleteDevice(position, host);
                }

            }
        });

    }

    @Override
    public void onLongClickHostQRCode(final int position, Host host, String savePath) {
        // A new share dialog is built for each long press and given the QR image path from the
        // adapter.
        dlgShareToOtherApplicationView = new MDlgShareToOtherApplicationView(context);
        dlgShareToOtherApplicationView.setShareFilePath(savePath, false);
        dlgShareToOtherApplicationView.show();
    }

    @Override
    public void showMoreOptions(View Ponit, View downView, View v, final Host host, final int position) {
        // A null host is logged and ignored. A missing popup or anchor view returns without a log
        // and leaves curHost unchanged.
        if (host == null) {
            L.e("showMoreOptions host == null");
            return;
        }
        if (pop == null || v == null) {
            return;
        }
        curHost = host;
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int[] screenSizes = getScreenSize(context);
        int[] dateLocation = new int[2];
        Ponit.getLocationInWindow(dateLocation);
        // v is measured in window coordinates and compared with the screen height. Example: screen
        // 1920 px, v at y 1800, popup height 50 dp = 150 px at density 3, so 120 < 250 and the
        // popup opens above Ponit. Above, it is centred 44 dp left of Ponit's x, at Ponit's y
        // minus its height; otherwise it drops below downView, shifted 120 dp left. Each case gets
        // its own background drawable.
        if (screenSizes[1] - location[1] < pop.getHeight() + 100) {
            deviceModePopLL.setBackground(getResources().getDrawable(R.drawable.device_list_more_popuwindow_above));
            pop.showAtLocation(Ponit, Gravity.NO_GRAVITY, dateLocation[0] - pop.getWidth() / 2 - DensityUtil.dip2px(getContext(), 44), dateLocation[1] - pop.getHeight());
        } else {
            deviceModePopLL.setBackground(getResources().getDrawable(R.drawable.device_list_more_popuwindow));
            pop.showAsDropDown(downView, -DensityUtil.dip2px(getContext(), 120), 0);
        }
        // The marker on the info row shows only for hosts whose version flag is false, which the
        // polling task keeps current.
        if (host.isLatestVersion()) {
            dialogDeviceInfoImg.setVisibility(GONE);
        } else {
            dialogDeviceInfoImg.setVisibility(VISIBLE);
        }

    }

    /**
     * Returns {width, height} in pixels of the default display.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outDisplayMetrics);
        return new int[]{outDisplayMetrics.widthPixels, outDisplayMetrics.heightPixels};
    }

    public void hideMoreOptions() {
        if (pop != null) {
            pop.dismiss();
        }
    }

    @Override
    public void onClickShare(Host host) {
        if (delegate instanceof MfrmDeviceManagerViewDelege) {
            ((MfrmDeviceManagerViewDelege) delegate).onClickShareQRCode(host);
        }
    }

    @Override
    public void isSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            deviceSlectAllImg.setBackground(getResources().getDrawable(R.drawable.device_select_choice));
        } else {
            deviceSlectAllImg.setBackground(getResources().getDrawable(R.drawable.device_select_choice_no));

        }
        this.isSelectAll = isSelectAll;

    }

    @Override
    public void showDeviceLockInfo() {
        CommomDialog commomDialog = new CommomDialog(context, R.style.dialog);
        commomDialog.show();
        commomDialog.setNegativeButtonShow(false);
        commomDialog.setTitle(getResources().getString(R.string.device_locked_descrition));
    }

    /**
     * 设备列表多选删除 是否选择有设备
     *
     * @param isSelectAnyone
     */
    @Override
    public void checkIsSelectAnyone(boolean isSelectAnyone) {
        // The delete icon is enabled only while at least one host is selected; when disabled it
        // cannot fire onDeleteMoreHost.
        if (isSelectAnyone) {
            selectDeleteImg.setImageResource(R.drawable.device_list_select_delete);
            selectDeleteImg.setEnabled(true);
        } else {
            selectDeleteImg.setImageResource(R.drawable.device_list_select_delete_normal);
            selectDeleteImg.setEnabled(false);

        }
    }

    /**
     * Unlike setDeviceListData, this keeps an existing adapter, never adds the footer, leaves the
     * Timer alone and stores null as given. A null list shows the placeholder.
     */
    public void updateList(List<Host> list) {
        this.list = list;
        if(adapter == null){
            adapter = new DeviceManagerAdapter(context);
            adapter.setDelegate(this);
            listView.setAdapter(adapter);
        }
        if (this.list != null && this.list.size() > 0) {
            showAddDeviceDefault(false);
        } else {
            showAddDeviceDefault(true);
        }
        adapter.setList(this.list);
        adapter.notifyDataSetChanged();
    }

    /**
     * itemDeviceAddDefaultRl is created in setDeviceListData; until then only the placeholder changes.
     * The footer row comes back only when delete-selection mode is off.
     */
    public void showAddDeviceDefault(boolean isShow) {
        if (isShow) {
            deviceAddDefaultRl.setVisibility(View.VISIBLE);
            if (itemDeviceAddDefaultRl != null) {
                itemDeviceAddDefaultRl.setVisibility(View.GONE);
            }

        } else {
            deviceAddDefaultRl.setVisibility(View.GONE);
            if (adapter != null && itemDeviceAddDefaultRl != null) {
                boolean showDeleteSelect = adapter.getShowDeleteSelect();
                if (!showDeleteSelect) {
                    itemDeviceAddDefaultRl.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Callbacks the owning screen implements. Every call site checks instanceof first, so a
     * delegate of another type just receives no events.
     */
    public interface MfrmDeviceManagerViewDelege {

        void onClickAddDevice();

        void onClickShareQRCode(Host host);

        void onClickDeviceInfo(Host host);

        void onClickDeviceEdit(Host host);

        void onClickDeleteDevice(int position, Host host);

        void onClickDelMoreDevice(List<Host> delHosts);

        void onClickDeviceErcodeImage();

        void onClickDeviceClound(Host host);

        void onClickPlayVideo(Host host);

        void onClickRemoteSetting(Host curHost);

        void onClickDelDeviceSelect();

        void hideDelSelectDevice();

        void onClickCloudSyncDevice();
    }
}
