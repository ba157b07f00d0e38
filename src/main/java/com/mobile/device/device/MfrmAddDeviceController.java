/*
 * Runs the add-device screen. It reads a code from the intent and sorts it into a long numeric id,
 * a share JSON or nothing, then fills MfrmAddDeviceView and sets up the form for type 2001, 2002
 * or 2003. Save and preview both reject ids that already exist and call devInfoSave. That adds P2P
 * hosts at once and DDNS hosts through a background task whose reply MessageNotify handles. After
 * the view's hint dialog, jumpToDeviceListView returns the host with a result code for save or
 * preview, while onActivityResult takes results back from the search, sync and scan screens.
 */
package com.mobile.device.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.util.AESUtil;
import com.mobile.common.util.CheckInput;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.jni.BusinessJNIAPI;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MfrmAddDeviceController extends BaseController implements
        MfrmAddDeviceView.MfrmAddDeviceViewDelegate {

    /*** 跳转到搜索、同步页面的请求码 **/
    private static final int SYNC_JUMP_REQUEST_CODE = 0x000F;
    private static final int ACTIVITY_RESULT_SUCCESS = 0x0A;
    /*** - 操作添加设备时成功 */
    private static final int ACTIVE_RET_OPERATE_ADD_SUCCESS = 0;
    /*** - 操作添加设备时id已经存在 */
    private static final int ACTIVE_RET_OPERATE_ADD_EXIST = -30;
    /*** - 操作添加设备时id存在,ip不同 */
    private static final int ACTIVE_RET_OPERATE_DEVICE_IP_EXIST = -31;
    /*** - 操作添加设备时设备已经存在 */
    private static final int ACTIVE_RET_OPERATE_DEVICE_EXIST = -32;
    /**
     * Result codes sent back to the caller: 20 after a save, 30 after a preview or whenever the
     * screen was opened from video play, and 10 to pass on a successful sync.
     */
    private static final int BACK_FROM_CLICK_SAVE = 20;
    private static final int BACK_FROM_CLICK_PREVIEW = 30;
    private static final int BACK_FROM_SYNC_SUCCESS = 10;
    /**
     * The raw code string from the "Code" extra, parsed in onCreateFunc.
     */
    private String data;
    private Host host;
    /**
     * Starts from the "FromType" extra and may be overwritten in onCreateFunc by the code's
     * sorting.
     */
    private int addFromType;
    private List<Host> hostlist;
    private MfrmAddDeviceView mfrmAddDeviceView;
    /**
     * Set by the preview click, then read and cleared in jumpToDeviceListView, so a later save
     * reports code 20.
     */
    private boolean isFromPriviewBtn = false;
    private boolean isFormVideoPlay = false;
    /**
     * Handle of the pending DDNS add task, or -1 when there is none. MessageNotify compares
     * against it to ignore other tasks' replies, and onDestroy stops it.
     */
    private int addDDNSFd = -1;
    /**
     * Copied into the host before saving; it stays 0 when no channel count could be found.
     */
    private int channelCount = 0;

    @Override
    protected void getBundleData() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null && !"".equals(mBundle)) {
            data = mBundle.getString("Code");
            isFormVideoPlay = mBundle.getBoolean("isFormVideoPlay");
            addFromType = mBundle.getInt("FromType");
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_add_controller);
        mfrmAddDeviceView = (MfrmAddDeviceView) findViewById(R.id.device_device_mfrmadddeviceview);
        mfrmAddDeviceView.setDelegate(this);
        isFromPriviewBtn = false;

        hostlist = new ArrayList<>();
        if (data != null) {
            // A code of at least 22 digits counts as a device id: the form switches to type 2001
            // and the channel count comes from the native QR lookup.
            if (checkIELength(data)) {
                addFromType = 2001;
                mfrmAddDeviceView.setID(data);
                channelCount = getChannelCountQRcode(data);
            } else if (isShareJson(data)) {
                try {
                    JSONObject object = new JSONObject(data);
                    mfrmAddDeviceView.hideAutoSearch(true);
                    String address = object.getString("address");
                    // When "fromShare" is 1, the shared address is encrypted and must be decrypted
                    // before it is checked.
                    if (object.has("fromShare") && object.getInt("fromShare") == 1) {
                        address = AESUtil.decrypt(object.getString("address"));
                    }
                    // A plain device id uses id mode, so the port is passed as -1 and the port and
                    // image fields are hidden.
                    if (CheckInput.checkDeviceId(address)) {
                        addFromType = 2001;
                        mfrmAddDeviceView.setText4Share(address, -1,
                                object.getString("caption"), object.getString("username"), object.optInt("smartIpcType"));//分享时，只有sn和id时不显示port和img
                        mfrmAddDeviceView.hidePortAndImg(true);
                    } else {
                        String[] strs = address.split(":");
                        if (strs[0] != null && TextUtils.isDigitsOnly(strs[0]) && strs[0].length() == 22) {
                            addFromType = 2003;
                        } else if (CheckInput.CheckIP(strs[0])) {
                            addFromType = 2002;
                        } else {
                            addFromType = 2003;
                        }
                        // The port stays 3000 when there is no ":port" part or it does not parse;
                        // "name:abc" keeps 3000.
                        int port = 3000;
                        if (strs[0] != null && strs.length > 1) {
                            try {
                                port = Integer.parseInt(strs[1]);
                            } catch (Exception e) {
                            }
                        }
                        mfrmAddDeviceView.hidePortAndImg(false);
                        mfrmAddDeviceView.setText4Share(strs[0], port,
                                object.getString("caption"), object.getString("username"), object.optInt("smartIpcType"));
                    }
                    channelCount = object.getInt("channelCount");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after the sorting so the form matches the final type. Sync status is copied from
        // the main activity only when that activity exists.
        setAddEditView();
        checkSyncState();
    }

    /**
     * 检测id长度和数字
     *
     * @param ID
     * @return true是至少22位的纯数字，否则false
     */
    private boolean checkIELength(String ID) {
        // True only for a non-blank string of at least 22 characters that MfrmQRCode.isNumeric
        // accepts. A 21-digit id is false.
        if (ID != null && !"".equals(ID.trim())
                && ID.length() >= 22 && MfrmQRCode.isNumeric(ID)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isShareJson(String result) {
        // True only for valid JSON that has an "address" key; invalid JSON is logged and gives
        // false.
        if (result != null && !"".equals(result.trim())) {
            // 这里的result是二维码的内容
            try {
                JSONObject object = new JSONObject(result);
                return object.has("address");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加设备");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加设备");
        MobclickAgent.onPause(this);
    }

    private void setAddEditView() {
        // Each known type sets which fields show and the prompt text. Any other type is only
        // passed on to setFromType.
        switch (addFromType) {
            case 2001:
                mfrmAddDeviceView.hidePortAndImg(true);
                mfrmAddDeviceView.hideAutoSearch(false);
                mfrmAddDeviceView.setIDorIPorDDNSText(getResources().getString(R.string.device_add_enter_id));
                break;
            case 2002:
                mfrmAddDeviceView.hidePortAndImg(false);
                mfrmAddDeviceView.hideAutoSearch(false);
                mfrmAddDeviceView.setIDorIPorDDNSText(getResources().getString(R.string.device_add_enter_ip));
                break;
            case 2003:
                mfrmAddDeviceView.hidePortAndImg(false);
                mfrmAddDeviceView.hideAutoSearch(true);
                mfrmAddDeviceView.setIDorIPorDDNSText(getResources().getString(R.string.device_add_enter_domain));
                break;
            default:
                break;
        }
        mfrmAddDeviceView.setFromType(addFromType);
    }

    private void checkSyncState() {
        if (MainActivity.getInstanceActivity() != null) {
            mfrmAddDeviceView.setSyncBtnState(MainActivity.getInstanceActivity().isSyncEasyCloud());
        }
    }


    @Override
    public void onClickBackBtn() {
        finish();
    }

    /**
     * 点击自动搜索
     */
    @Override
    public void onClickAutoSearch() {
        // 自动搜索按键事件
        MobclickAgent.onEvent(this, "android_search_btn_click", ViewMap.view(MfrmAddDeviceController.class));

        // The current type goes to the search screen. Its pick comes back through
        // onActivityResult, keyed by result code.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("FromType", addFromType);
        intent.putExtras(mBundle);
        intent.setClass(this, MfrmDeviceAutoSearchController.class);
        startActivityForResult(intent, SYNC_JUMP_REQUEST_CODE);
    }

    /**
     * 保存设备信息
     *
     * @param host
     */
    @Override
    public void onClickSaveBtn(Host host) {
        MobclickAgent.onEvent(this, "android_save_btn_click", ViewMap.view(MfrmAddDeviceController.class));
        // Duplicates are found by exact id match against every stored host. A match shows a
        // message and stops the save.
        List<Host> hosts = BusinessController.getInstance().getAllHosts();
        for (Host item : hosts) {
            if (item.getStrId().equals(host.getStrId())) {
                T.showShort(this, R.string.device_is_already_exist);
                return;
            }
        }
        // A host with an empty id is only logged; nothing is saved.
        if (host != null && !"".equals(host.getStrId())) {
            this.host = host;
            this.host.setiChannelCount(channelCount);
            devInfoSave();
        } else {
            L.e("host == null");
        }
    }

    /**
     * 保存设备信息
     */
    private void devInfoSave() {
        // The P2P add is synchronous. 0 shows the hint dialog, -30 and -32 report the name as
        // taken, and any other value reports a failure.
        if (host.getiConnType() == com.mobile.common.macro.Enum.ConnType.P2P.getValue()) {
            int ret = BusinessController.getInstance().addLocalP2PHost(host);
            if (ret != 0) {
                if (ret == ACTIVE_RET_OPERATE_ADD_EXIST) {
                    T.showShort(mfrmAddDeviceView.getContext(), R.string.device_name_is_already_exist);
                } else if (ret == ACTIVE_RET_OPERATE_DEVICE_EXIST) {
                    T.showShort(mfrmAddDeviceView.getContext(), R.string.device_name_is_already_exist);
                } else {
                    T.showShort(mfrmAddDeviceView.getContext(), R.string.device_add_failed);
                }
            } else {
                mfrmAddDeviceView.showHintDialog();
            }
        } else if (host.getiConnType() == com.mobile.common.macro.Enum.ConnType.DDNS.getValue()) {
            // Any earlier DDNS task is stopped first, so at most one is pending and a stale reply
            // cannot match addDDNSFd.
            if (addDDNSFd != -1) {
                BusinessController.getInstance().stopTask(addDDNSFd);
                addDDNSFd = -1;
            }
            // Returns -1 when the task cannot be made. Otherwise the outcome arrives later in
            // MessageNotify, which is the only place -31 is handled.
            addDDNSFd = BusinessController.getInstance().addDDNSHost(host, messageCallBack);

            if (addDDNSFd == -1) {
                T.showShort(mfrmAddDeviceView.getContext(), R.string.device_add_failed);
            } else {
                // A nonzero start result reports a failure at once; otherwise the screen waits for
                // MessageNotify.
                int ret = BusinessController.getInstance().startTask(addDDNSFd);
                if (ret != 0) {
                    T.showShort(mfrmAddDeviceView.getContext(), R.string.device_add_failed);
                }
            }
        }
    }

    /**
     * 点击预览
     *
     * @param host
     */
    @Override
    public void onClickPreViewBtn(Host host) {
        MobclickAgent.onEvent(this, "android_preview_btn_click", ViewMap.view(MfrmAddDeviceController.class));
        List<Host> hosts = BusinessController.getInstance().getAllHosts();
        for (Host item : hosts) {
            if (item.getStrId().equals(host.getStrId())) {
                T.showShort(this, R.string.device_is_already_exist);
                return;
            }
        }

        // Marks this add as a preview, so jumpToDeviceListView returns code 30 instead of 20.
        isFromPriviewBtn = true;
        if (host != null && !"".equals(host.getStrId())) {
            this.host = host;
            this.host.setiChannelCount(channelCount);
            devInfoSave();
        } else {
            L.e("host == null");
        }
    }

    @Override
    public void MainNotifyFun(int fd, int cmd, String buf, int size,
                              Object udata) {

    }

    @Override
    public void onClickSync() {
        // Uses the same request code as auto search, so onActivityResult tells the results apart
        // only by result code.
        Intent intent = new Intent();
        intent.setClass(this, MfrmDeviceSyncController.class);
        startActivityForResult(intent, SYNC_JUMP_REQUEST_CODE);
    }

    @Override
    public void jumpToDeviceListView() {
        Intent intent = new Intent();
        // The host returned is the one last passed to save or preview, with its channel count set.
        intent.putExtra("host",host);
        if (isFormVideoPlay) {
            setResult(BACK_FROM_CLICK_PREVIEW,intent);
        } else if (isFromPriviewBtn) {
            isFromPriviewBtn = false;
            setResult(BACK_FROM_CLICK_PREVIEW,intent);
        } else {
            setResult(BACK_FROM_CLICK_SAVE,intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Result 2001 fills an id with port -1. Result 2002 fills the address with its port and
        // also uses the address as the caption. Result 2005 passes a multi-selection on to the
        // caller and closes; a null list does nothing.
        if (data != null) {
            Host host = (Host) data.getSerializableExtra("SelectHost");
            switch (resultCode) {
                case 2001:
                    mfrmAddDeviceView.setText(host.getStrProductId(), -1, host.getStrCaption(), host.getUsername(), host.getSmartIpcType());
                    break;
                case 2002:
                    mfrmAddDeviceView.setText(host.getStrAddress(), host.getiPort(), host.getStrAddress(), host.getUsername(), host.getSmartIpcType());
                    break;
                case 2005:
                    List<Host> listHost = (List<Host>) data.getSerializableExtra("SelectHosts");
                    if (listHost != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SelectHosts", (Serializable) listHost);
                        intent.putExtras(bundle);
                        setResult(2005, intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
        // A successful sync is passed back to the caller with no data, and the screen closes.
        if (resultCode == BACK_FROM_SYNC_SUCCESS) { // 同步成功
            setResult(BACK_FROM_SYNC_SUCCESS);
            finish();
        } else if (resultCode == Activity.RESULT_OK) { // 二维码扫码
            String code = data.getStringExtra("Code"); // 存放二维码内容
            try {
                JSONObject object = new JSONObject(code);
                mfrmAddDeviceView.setText(
                        object.getString("address"), 3000,
                        object.getString("caption"), object.getString("username"), object.optInt("smartIpcType"));
                channelCount = object.getInt("channelCount");
            } catch (JSONException e) {
                mfrmAddDeviceView.setID(code);
                channelCount = getChannelCountQRcode(code);
            }
        }
    }

    // 根据二维码内容查询设备通道数，失败时为0
    public int getChannelCountQRcode(String code) {
        // The native call returns JSON with "channel_count". A null result, bad JSON or a missing
        // key all give 0.
        String strJson = BusinessJNIAPI.GetInstance().buss_get_host_info_by_qrcode(code);
        int chnCount = 0;
        if (strJson == null) {
            L.e("strJson == null");
        } else {
            JSONObject jsonBody;
            try {
                jsonBody = new JSONObject(strJson);
                chnCount = jsonBody.getInt("channel_count");
            } catch (JSONException e) {
                chnCount = 0;
            }
        }
        return chnCount;
    }

    @Override
    public void MessageNotify(int fd, String buf, int len, int user) {
        try {
            // Replies for other tasks are ignored. 0 shows the hint dialog, -31 reports the device
            // as existing, -30 and -32 report the name as taken, and any other value reports a
            // failure.
            if (fd == addDDNSFd) {
                JSONObject json = new JSONObject(buf);
                int ret = json.getInt("ret");
                if (ret == ACTIVE_RET_OPERATE_ADD_SUCCESS) {
                    mfrmAddDeviceView.showHintDialog();
                } else if (ret == ACTIVE_RET_OPERATE_DEVICE_IP_EXIST) {
                    T.showShort(mfrmAddDeviceView.getContext(), R.string.device_is_already_exist);
                } else if (ret == ACTIVE_RET_OPERATE_ADD_EXIST || ret == ACTIVE_RET_OPERATE_DEVICE_EXIST) {
                    T.showShort(mfrmAddDeviceView.getContext(), R.string.device_name_is_already_exist);
                } else {
                    T.showShort(mfrmAddDeviceView.getContext(), R.string.device_add_failed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a DDNS task that is still pending when the screen closes.
        if (addDDNSFd != -1) {
            BusinessController.getInstance().stopTaskEx(addDDNSFd);
            addDDNSFd = -1;
        }
    }
}
