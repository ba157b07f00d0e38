/*
 * Runs a screen that discovers devices on the local network for about ten seconds, lists them, and
 * lets the user either return one device or add several at once. Discovery results arrive through
 * FindServerNotifyFun, are filtered against saved hosts and already listed ones, and are posted to
 * MyHandler, which alone appends to hostlist and refreshes the view. addFromType, read from the
 * launching intent, decides whether duplicates are matched by product ID (2001) or by IP address
 * (2002), and which address is checked when adding. Adding validates each selected host, saves P2P
 * hosts directly, and starts a task for DDNS hosts whose result MessageNotify matches by task id
 * through logonFdMap.
 */
package com.mobile.device.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.Enum.SubConnType;
import com.mobile.common.util.CheckInput;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.NetAdminController;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class MfrmDeviceAutoSearchController extends BaseController implements MfrmDeviceAutoSearchView.MfrmDeviceAutoSearchDelegate, NetAdminController.NetAdminControllerDelegate {

    private MfrmDeviceAutoSearchView mfrmDeviceAutoSearchView;
    /**
     * Devices found in the current search, shown in the list; selection flags live on these Host
     * objects, and the list is appended to only inside MyHandler.
     */
    private List<Host> hostlist;
    private Handler handler;
    /**
     * Request type from the "FromType" extra; 2001 matches devices by product ID, 2002 by IP
     * address and port, and it is also returned as the result code for a single pick.
     */
    private int addFromType;
    private boolean isMultipleChoice;
    /**
     * True between startSearch and stopSearch, so the discovery service is started and closed at
     * most once per search.
     */
    private boolean starDeviceSelfDiscoveryService = false;
    private int channelCount = 0;
    /**
     * A P2P ID must be exactly this many digits for checkDeviceAddress to treat the input as P2P.
     */
    private int P2P_ID_LENGTH = 22;
    private String DDNSAddress;
    private int DDNSPort;
    /**
     * DDNSPortMin and DDNSPortMax are exclusive bounds, so ports 0 and 65535 are rejected and 1 to
     * 65534 are accepted.
     */
    private int DDNSPortMax = 65535;
    private int DDNSPortMin = 0;

    /**
     * Maps a host's product ID to the task id returned by addDDNSHost, so MessageNotify can tell
     * which host a task result belongs to.
     */
    private Map<String, Integer> logonFdMap = new HashMap<String, Integer>();
    private static final int ACTIVE_RET_OPERATE_ADD_SUCCESS = 0;// 添加成功
    private static final int ACTIVE_RET_OPERATE_ADD_EXIST = -30;//已添加
    private static final int ACTIVE_RET_OPERATE_DEVICE_IP_EXIST = -31;//ip已经存在
    private static final int ACTIVE_RET_OPERATE_DEVICE_EXIST = -32;//设备已经存在


    /**
     * Snapshot of saved hosts, refreshed in onResume and used to hide and reject devices that are
     * already saved.
     */
    List<Host> currentHosts;

    @Override
    protected void getBundleData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays 0 when no extras are passed, in which case neither the 2001 nor the 2002
            // duplicate checks apply.
            addFromType = extras.getInt("FromType");
        }

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_auto_search_controller);
        mfrmDeviceAutoSearchView = (MfrmDeviceAutoSearchView) findViewById(R.id.device_auto_search_view);
        mfrmDeviceAutoSearchView.setDelegate(this);
        // The handler is created here, so its messages run on the thread that calls onCreateFunc,
        // and every hostlist append and view update happens there.
        handler = new MyHandler();
        hostlist = new ArrayList<Host>();
        // Registers this controller for the discovery and task callbacks before the search is
        // scheduled, so early results are not missed.
        NetAdminController.GetInstance().setDelegate(this);
        mfrmDeviceAutoSearchView.loading();
        delayedStartAndStopSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentHosts = BusinessController.getInstance().getAllHosts();
        MobclickAgent.onPageStart("设备搜索"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备搜索");  //页面名称和页面打开或关闭方法要一致
        MobclickAgent.onPause(this);
    }

    /**
     * 延时1秒开始搜索，11秒后停止搜索
     */
    public void delayedStartAndStopSearch() {
        // Message 0 fires at 1000 ms and message 2 at 11000 ms, so discovery runs for about 10
        // seconds before MyHandler stops it and shows the result state.
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessageDelayed(msg, 1000);


        Message msg1 = new Message();
        msg1.what = 2;
        handler.sendMessageDelayed(msg1, 11000);
    }


    public void startSearch() {
        // Each search starts from an empty list, so devices from an earlier search are not carried
        // over.
        hostlist.clear();
        if (!starDeviceSelfDiscoveryService) {
            starDeviceSelfDiscoveryService = true;
            NetAdminController.GetInstance().NetAdminStartup();
            NetAdminController.GetInstance().NetAdminSetNotify();
            NetAdminController.GetInstance().NetAdminSeekServers();
        }
    }

    public void stopSearch() {
        if (starDeviceSelfDiscoveryService) {
            starDeviceSelfDiscoveryService = false;
            NetAdminController.GetInstance().NetAdminCloseup();
        }
    }


    /**
     * 搜索设备回调函数，只处理设备类型为4或12且带有产品ID的设备
     */
    @Override
    public void FindServerNotifyFun(String ip, String mac, String mask, String gateway, String dns, int chanNum,
                                    int serverPort, int clientPort, int deviceType, int httpPort, int productModel,
                                    String factoryID, String kernelVersion, String ocxVersion) {
        Host host = new Host();

        // Factory IDs carry an "ID" marker that is removed; for example "ID123" becomes product ID
        // "123", while a bare "ID" leaves an empty string and the device is ignored.
        if (TextUtils.isEmpty(factoryID.replace("ID", ""))) return;
        if (deviceType != 4 && deviceType != 12) return;

        host.setStrId("");
        host.setAddress(ip);
        host.setiPort(serverPort);
        host.setStrCaption(factoryID.replace("ID", ""));
        host.setStrProductId(factoryID.replace("ID", ""));
        // The discovered host is pre-filled as a P2P device with the stripped factory ID as both
        // caption and product ID; getAddDeviceInfo later overwrites these fields.
        host.setStrOwnerId(AppMacro.APP_DEVICE_ID);
        host.setiConnType(ConnType.P2P.getValue());
        host.setStrDevTypeCaption(ConnType.P2P.getName());
        // 通过回调，获取到连上家Wifi的所有设备，转换成自己的host，并添加到设备列表中。

        if (currentHosts != null && currentHosts.size() > 0) {
            // 判断搜索出来的设备是否在设备管理中
            for (Host device : currentHosts) {
                if (addFromType == 2001 && device.getStrProductId().equals(factoryID.replace("ID", ""))) {
                    return;// 设备列表中存在该设备
                } else if (addFromType == 2002 && device.getAddress().equals(ip)) {
                    return;// 设备列表中存在该设备
                }
            }
        }

        // 判断设备以前是否已经搜索到
        for (int i = 0; i < hostlist.size(); i++) {
            String mFactoryID = hostlist.get(i).getStrProductId();
            if (addFromType == 2001 && factoryID.replace("ID", "").equals(mFactoryID)) {
                // 本地列表中存在该设备
                return;
            }

            String iPAddress = hostlist.get(i).getAddress();
            if (addFromType == 2002 && ip.equals(iPAddress)) {
                // 本地列表中存在该设备
                return;
            }
        }


        // The host is handed to MyHandler instead of being added here, and MyHandler repeats the
        // duplicate check because two notifications for one device can both pass the check above
        // before either is added.
        Message msg = new Message();
        msg.obj = host;
        msg.what = 1;
        handler.sendMessage(msg);
    }


    @Override
    public void MainNotifyFun(int pTaskID, int uiType, String chMessage, int uiLen,
                              Object pUserVoid) {
    }

    @Override
    public void MessageNotify(int pTaskID, String chMessage, int uiLen, int uiUser) {
        try {
            for (Host h : hostlist) {
                // A host with no fd in logonFdMap has never been added, so it is skipped.
                Integer hostFd = logonFdMap.get(h.getStrProductId());
                if (hostFd != null && pTaskID == hostFd) {
                    // The task result is JSON whose "ret" field is 0 on success; -31 reports an IP
                    // conflict, -30 and -32 report an existing device, and any other nonzero value
                    // reports a generic failure.
                    JSONObject jMessage = new JSONObject(chMessage);
                    final int ret = jMessage.getInt("ret");
                    if (ret == 0) {

                    } else {
                        if (ret == ACTIVE_RET_OPERATE_DEVICE_IP_EXIST) {
                            T.showShort(this, R.string.remote_setting_net_configuration_ip_exists);
                            continue;
                        }
                        if (ret == ACTIVE_RET_OPERATE_ADD_EXIST || ret == ACTIVE_RET_OPERATE_DEVICE_EXIST) {
                            T.showShort(this, R.string.device_name_is_already_exist);
                            continue;
                        }
                        T.showShort(this, R.string.device_add_failed);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MyHandler extends Handler {
        public MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // The handler uses three message codes: 0 starts discovery, 1 appends a found host,
            // and 2 stops discovery.
            if (msg.what == 0) {
                startSearch();
            }
            if (msg.what == 1) {
                // Any found device hides the empty state, even one that is then dropped as a
                // duplicate.
                mfrmDeviceAutoSearchView.setNoData(false);
                Host host = (Host) msg.obj;
                // 判断设备以前是否已经搜索到
                if (hostlist != null && hostlist.size() > 0) {
                    for (Host h : hostlist) {
                        if (addFromType == 2001 && h.getStrProductId().equals(host.getStrProductId())) {
                            return;
                        } else if (addFromType == 2002 && h.getAddress().equals(host.getAddress())) {
                            return;
                        }
                    }
                }
                hostlist.add(host);
                mfrmDeviceAutoSearchView.updateSearchList(hostlist, addFromType);
            }
            if (msg.what == 2) {
                stopSearch();
                mfrmDeviceAutoSearchView.setSearchStop();
                // The empty state is shown only when the search ends with nothing found.
                if (hostlist.size() == 0) {
                    mfrmDeviceAutoSearchView.setNoData(true);
                }
            }
        }
    }


    /**
     * MfrmDeviceAutoSearchView Protocol
     */

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickMultipleChoice() {
        // Leaving multiple-choice mode clears every selection first; the flag only changes when
        // the view accepts the mode switch.
        if (isMultipleChoice) {
            for (int i = 0; i < hostlist.size(); i++) {
                hostlist.get(i).setSelect(false);
            }
            if (mfrmDeviceAutoSearchView.setMultipleChoiceView(false)) {
                isMultipleChoice = false;
            }
        } else {
            if (mfrmDeviceAutoSearchView.setMultipleChoiceView(true)) {
                isMultipleChoice = true;
            }
        }
    }

    @Override
    public void onClickDeviceSearchListItem(Host host, int position) {
        if (!isMultipleChoice) {
            Intent intent = new Intent();
            // In single mode the tapped host is returned at once, and addFromType is used as the
            // result code so the caller knows which kind of lookup produced it.
            intent.putExtra("SelectHost", host);
            setResult(addFromType, intent);
            finish();
        } else {
            // In multiple-choice mode a tap toggles the host's select flag in hostlist, which
            // onClickAddNow and onClickBtnSure read later.
            if (hostlist.get(position).isSelect()) {
                hostlist.get(position).setSelect(false);
            } else {
                hostlist.get(position).setSelect(true);
            }
            mfrmDeviceAutoSearchView.updateSelectIndex();
        }
    }


    @Override
    public void onClickAddNow() {
        MobclickAgent.onEvent(this, "android_multi_add_btn_click", ViewMap.view(MfrmDeviceAutoSearchController.class));
        List<Host> selectHost = new ArrayList<Host>();
        for (int i = 0; i < hostlist.size(); i++) {
            if (hostlist.get(i).isSelect()) {
                selectHost.add(hostlist.get(i));
            }
        }

        // The credentials dialog opens only when at least one host is selected; onClickBtnSure
        // repeats this check when the dialog is confirmed.
        if (selectHost.size() == 0) {
            T.showShort(this, getResources().getString(R.string.device_auto_search_not_select));
        } else {
            mfrmDeviceAutoSearchView.showDialog();
        }
    }


    /** 输入的是DDNS信息 */
    private int getDDNSInfo(String ipDomainSsId, String ipDomainPort) {
        // Input counts as an address only if it contains ':' or passes CheckInput.CheckIP; on
        // success DDNSAddress and DDNSPort are stored as a side effect and 1 is returned,
        // otherwise 2.
        boolean isDDns = ipDomainSsId.contains(":") || CheckInput.CheckIP(ipDomainSsId);
        if (!isDDns) {
            return 2;
        }
        DDNSAddress = ipDomainSsId;
        if (TextUtils.isEmpty(DDNSAddress)) {
            return 2;
        }
        // For example "8000" is all digits and lies strictly between 0 and 65535, so DDNSPort
        // becomes 8000; "65535", "0" and "" all return 2.
        if (!TextUtils.isEmpty(ipDomainPort) && TextUtils.isDigitsOnly(ipDomainPort)
                && DDNSPortMin < Integer.valueOf(ipDomainPort)
                && Integer.valueOf(ipDomainPort) < DDNSPortMax) {

            DDNSPort = Integer.valueOf(ipDomainPort);
        } else {
            return 2;
        }

        return 1;
    }

    /** 判断地址类型：0为P2P，1为DDNS，2为无效 */
    private int checkDeviceAddress(String ipDomainSsId, String ipDomainPort) {
        boolean isP2P = TextUtils.isDigitsOnly(ipDomainSsId) && ipDomainSsId.length() == P2P_ID_LENGTH;
        if (isP2P) {
            return 0;
        }
        return getDDNSInfo(ipDomainSsId, ipDomainPort);
    }

    private boolean getAddDeviceInfo(Host host) {
        boolean flag = false;
        String ssId = host.getStrProductId();
        String caption = host.getStrCaption();
        String port = null;
        // For 2002 the IP address stands in for the ID and caption, and the discovered server port
        // is validated with it; for other types only the product ID is checked and port stays
        // null.
        if (addFromType == 2002) {
            ssId = host.getAddress();
            caption = host.getAddress();
            port = String.valueOf(host.getiPort());
            if (TextUtils.isEmpty(port)) {
                T.showShort(this, R.string.device_input_can_not_be_empty);
            }
        }

        // The result is 2 for invalid input; the other values are compared with ConnType.P2P and
        // ConnType.DDNS below to choose which fields to fill.
        int mConnType = checkDeviceAddress(ssId, port);
        if (mConnType == 2) {
            switch (addFromType) {
                case 2001:
                    T.showShort(this, R.string.device_enter_correct_id);
                    break;
                case 2002:
                    T.showShort(this, R.string.device_enter_correct_ip);
                    break;
                case 2003:
                    T.showShort(this, R.string.device_enter_correct_ip);
                    break;
            }

        } else if (!CheckInput.InputName(host.getUsername())) {
            T.showShort(this, getResources().getString(R.string.device_remotesetting_edittext_username));

        } else if (!CheckInput.CheckPassword(host.getPassword())) {
            T.showShort(this, getResources().getString(R.string.device_remotesetting_edittext_password));

        } else {// 符合格式
            flag = true;
            if (mConnType == ConnType.P2P.getValue()) {
                host.setStrId(ssId);
                host.setStrCaption(caption);
                host.setStrProductId(ssId);// p2p用户名
                host.setUsername(host.getUsername());
                host.setPassword(host.getPassword());
                host.setStrOwnerId(AppMacro.APP_DEVICE_ID);
                host.setiConnType(mConnType);
                host.setStrDevTypeCaption(ConnType.P2P.getName());
            } else if (mConnType == ConnType.DDNS.getValue()) {//域名连接
                // DDNS hosts get a fresh random 32-character hex ID with the dashes removed, so
                // re-adding the same address yields a new ID each time.
                String hostId = UUID.randomUUID().toString().replace("-", "");
                host.setStrId(hostId);
                host.setStrCaption(caption);
                host.setAddress(host.getStrAddress());
                host.setiPort(host.getiPort());
                host.setUsername(host.getUsername());
                host.setPassword(host.getPassword());
                host.setiConnType(mConnType);
                host.setiSubConnType(SubConnType.IPDOMAIN.getValue());
                host.setStrDevTypeCaption(ConnType.DDNS.getName());
            }
        }
        return flag;
    }

    @Override
    public void onClickBtnSure(String name, String password) {
        // The selection is collected again because the list may have changed while the dialog was
        // open.
        List<Host> selectHost = new ArrayList<Host>();
        for (int i = 0; i < hostlist.size(); i++) {
            if (hostlist.get(i).isSelect()) {
                selectHost.add(hostlist.get(i));
            }
        }

        if (selectHost.size() == 0) {
            T.showShort(this, getResources().getString(R.string.device_auto_search_not_select));
        } else {

            for (int i = 0; i < selectHost.size(); i++) {
                // The same username and password from the dialog are applied to every selected
                // host before each one is validated.
                selectHost.get(i).setUsername(name);
                selectHost.get(i).setPassword(password);
                // Hosts that fail validation are skipped after their toast, but they are still
                // returned in SelectHosts.
                if (getAddDeviceInfo(selectHost.get(i))) {

                    // A validated host whose ID matches a saved host stops the loop and keeps the
                    // screen open; hosts earlier in the loop have already been saved by then.
                    for (Host device : currentHosts) {
                        if (device.getStrId().equals(selectHost.get(i).getStrId())) {
                            T.showShort(this, R.string.device_is_already_exist);
                            return;
                        }
                    }

                    Host host = selectHost.get(i);
                    if (host == null) {
                        L.e("host == null");
                        return;
                    }
                    host.setiChannelCount(channelCount);
                    devInfoSave(selectHost.get(i));
                }
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // All selected hosts are returned under result code 2005.
            bundle.putSerializable("SelectHosts", (Serializable) selectHost);
            intent.putExtras(bundle);
            setResult(2005, intent);
            finish();
        }
    }

    private void devInfoSave(Host host) {
        // P2P hosts are saved synchronously and their return code is checked here; DDNS hosts are
        // added through a task whose outcome arrives later in MessageNotify.
        if (host.getiConnType() == ConnType.P2P.getValue()) {

            int ret = BusinessController.getInstance().addLocalP2PHost(host);
            if (ret != 0) {
                if (ret == ACTIVE_RET_OPERATE_ADD_EXIST) {
                    T.showShort(this, R.string.device_is_already_exist);
                } else if (ret == ACTIVE_RET_OPERATE_DEVICE_EXIST) {
                    T.showShort(this, R.string.device_is_already_exist);
                } else
                    T.showShort(this, R.string.device_add_failed);
            }
        } else if (host.getiConnType() == ConnType.DDNS.getValue()) {
            int addDDNSFd = -1;
            if (addDDNSFd != -1) {
                BusinessController.getInstance().stopTask(addDDNSFd);
            }
            addDDNSFd = BusinessController.getInstance().addDDNSHost(host, messageCallBack);
            if (addDDNSFd == -1) {
                T.showShort(this, R.string.device_add_failed);
            } else {
                if (BusinessController.getInstance().startTask(addDDNSFd) != 0) {
                    T.showShort(this, R.string.device_add_failed);
                }
            }
            // The task id is stored under the product ID, even when it is -1, so MessageNotify can
            // match the later task result to this host.
            logonFdMap.put(host.getStrProductId(), addDDNSFd);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes discovery if the screen is left before the 11-second stop message has already
        // closed it.
        if (starDeviceSelfDiscoveryService) {
            stopSearch();
        }
        if (hostlist.size() > 0) {
            hostlist.clear();
        }
        for (int i = 0; i < hostlist.size(); i++) {
            int addDDNSFd = logonFdMap.get(hostlist.get(i).getStrProductId());
            if (addDDNSFd != -1) {
                BusinessController.getInstance().stopTask(addDDNSFd);
                addDDNSFd = -1;
            }

            logonFdMap.put(hostlist.get(i).getStrProductId(), addDDNSFd);
        }
    }
}
