/*
 * Lets the user edit a device's settings and saves them either locally at once or through an
 * asynchronous task, depending on how the device is connected. The host arrives in the intent, is
 * handed to MfrmModifyDeviceView, and comes back through onClickSaveBtn. devInfoSave then picks
 * the P2P path, which saves synchronously and also sends the share-channel password change to the
 * web service, or the DDNS path, whose result arrives later in MessageNotify. Both paths end in
 * the view's confirmation dialog, whose button returns the edited host to the caller. Task ids and
 * pending requests are released in onDestroy.
 */
package com.mobile.device.device;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.base.NetWorkServer;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum;
import com.mobile.common.util.AESUtil;
import com.mobile.common.util.DeviceAbilityUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONObject;

public class MfrmModifyDeviceController extends BaseController implements MfrmModifyDeviceView.MfrmModifyDeviceViewDelegate , OnResponseListener<String> {

    private MfrmModifyDeviceView mfrmModifyDeviceView;

    private Host host;
    /**
     * Stored copy of the host before editing, looked up by id; its password is sent as the old
     * password when the share channel is updated.
     */
    private Host oldHost;

    /**
     * Second task id, reset in devInfoSave and released in onDestroy in the same way as
     * modifyFlag.
     */
    private int modifyFlagEx = -1;
    /**
     * Id of the DDNS modify task, -1 when none; MessageNotify only reacts to messages whose type
     * equals it.
     */
    private int modifyFlag = -1;
    /**
     * Tag attached to share-password requests so onDestroy can cancel them as a group.
     */
    private Object cancelObject = new Object();

    /**
     * Request id for the share-password call, used to route its reply in onSucceed.
     */
    private final static int MODIFY_PASSWORD_PUBLIC_SHARE_DATA = 0;

    /**
     * Result code set on success; the caller receives it together with the edited host.
     */
    private static final int ACTIVE_RET_OPERATE_MODIFY_SUCCESS = 11;         /**< 修改操作成功（修改设备信息） */

    private static final int ACTIVE_RET_OPERATE_SYNC_FAILED = -1;        /**< -1 网络超时，请稍候重试 */


    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_device_modify_controller);
        mfrmModifyDeviceView = (MfrmModifyDeviceView) findViewById(R.id.device_device_mfrmmodifydeviceview);

        mfrmModifyDeviceView.setDelegate(this);
        // Hands the host field, set by getBundleData, to the view.
        mfrmModifyDeviceView.initData(host);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改设备");
        MobclickAgent.onResume(this);        // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改设备");
        MobclickAgent.onPause(this);
    }

    protected void getBundleData(){
        // The extra key here is "Host" with a capital H, while onClickDialogSure returns the
        // result under "host".
        host = (Host) getIntent().getSerializableExtra("Host");
        // The stored host keeps the old password, which the share service needs with the new one.
        oldHost = host == null ? null : BusinessController.getInstance().getHostById(host.getStrId());

        if(host == null){
        }
    }

    @Override
    public void onClickSaveBtn(Host host) {
        //umneng event statistics
        MobclickAgent.onEvent(this,"android_add_btn_click",ViewMap.view(MfrmModifyDeviceController.class));

        if(host != null && !"".equals(host)) {
            DeviceAbilityUtils.deleteAbility(this, host.getStrProductId());

            devInfoSave(host);
        }else{
            L.e("host == null");
        }
    }

    //设备修改保存
    private void devInfoSave(Host host) {
        modifyFlagEx = -1;

        int iCurConntype = -1;

        // The live connection type reported for this host wins; when none is reported (-1) the
        // host's configured type is used, so a P2P host with no reported connection counts as P2P.
        iCurConntype = LogonController.getInstance().getHostICurConnect(host.getStrId());
        if(iCurConntype == -1){
            iCurConntype = host.getiConnType();
        }else{
            iCurConntype = LogonController.getInstance().getHostICurConnect(host.getStrId());
        }

        // Local save happens only when both the configured and the current type are P2P; a P2P
        // host currently connected over DDNS takes the DDNS branch. A host matching neither branch
        // is not saved and gets no message.
        if (host.getiConnType() == Enum.ConnType.P2P.getValue() && iCurConntype == Enum.ConnType.P2P.getValue())
        {
            // Synchronous save: 0 means success, -30 and -31 map to the name-exists and
            // device-exists hints, and anything else to the generic error.
            int nErrorCode = BusinessController.getInstance().modifyLocalP2PHost(host);
            if (nErrorCode == 0)
            {
                //本地化P2p设备，并修改分享列表的密码
                if (host.getiConnType() == Enum.ConnType.P2P.getValue()) {
                    // The share-channel password is updated in the background, and the
                    // confirmation dialog opens without waiting for that reply.
                    modifyShareChannelPassword(host);
                }
                mfrmModifyDeviceView.showDialog();

            }else if(nErrorCode == -30){
                T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_videoplay_favoritecolection_group_name_is_existed);
            }else if(nErrorCode == -31){
                T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_is_already_exist);
            }
            else
            {
                T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_error_default_hint);
            }
        }
        else if(host.getiConnType() == Enum.ConnType.DDNS.getValue() || iCurConntype == Enum.ConnType.DDNS.getValue()) {
            // Any previous DDNS task is stopped first, so only one modify task is tracked at a
            // time.
            if (-1 != modifyFlag)
            {
                BusinessController.getInstance().stopTask(modifyFlag);
                modifyFlag = -1;
            }
            // -1 means the task could not be created; otherwise it still has to be started, and a
            // nonzero start result is reported as a failure too.
            modifyFlag = BusinessController.getInstance().modifyDDNSHost(host,messageCallBack);
            if (modifyFlag == -1)
            {
                T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_modify_failed);
            }
            else
            {
                if (BusinessController.getInstance().startTask(modifyFlag) != 0) {
                    T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_modify_failed);
                }
            }
        }
    }
    /**
     * 保存分享通道设备密码
     * @param host
     */

    private void modifyShareChannelPassword(Host host){
        Request<String> request;

        String getPublicTypeUrl = AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/shareChannelModifyPassword";
        NetWorkServer netWork = NetWorkServer.getInstance();
        request = new StringRequest(getPublicTypeUrl);

        // Both passwords are AES-encrypted; an exception while adding parameters is only printed,
        // and the request is still queued with whatever was added.
        try {
            request.add("hostId", host.getStrId());
            request.add("username", host.getUsername());
            request.add("password", AESUtil.encrypt(oldHost.getPassword()));
            request.add("newPassword", AESUtil.encrypt(host.getPassword()));
            request.setCancelSign(cancelObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reply comes back to onSucceed with this id.
        netWork.add(MODIFY_PASSWORD_PUBLIC_SHARE_DATA, request, this);
    }

    @Override
    public void onClickBackBtn() {
        this.finish();
    }

    /***********************************************************
     * dialog点击确定事件
     ***********************************************************/
    @Override
    public void onClickDialogSure(){
        T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_modifysucess);
        Intent intent = new Intent();
        intent.putExtra("host", host);
        // Returns the edited host under "host" with result code 11 and closes the screen.
        this.setResult(ACTIVE_RET_OPERATE_MODIFY_SUCCESS, intent);
        MfrmModifyDeviceController.this.finish();
    }

    @Override
    public void MessageNotify(int nMessageType, String strMsg, int nParams1,
                              int nParams2) {


        try {

            // Only messages for the current DDNS task count; the "ret" field uses the same codes
            // as the local P2P save, and malformed JSON is caught and printed.
            if (modifyFlag == nMessageType)
            {
                if ((strMsg != null) && !strMsg.equals(""))
                {
                    int nErrorCode = (new JSONObject(strMsg)).getInt("ret");

                    if (nErrorCode == 0)
                    {
                        mfrmModifyDeviceView.showDialog();
                    }
                    else if(nErrorCode == -30){
                        T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_videoplay_favoritecolection_group_name_is_existed);
                    }
                    else if(nErrorCode == -31){
                        T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_is_already_exist);
                    }
                    else
                    {
                        T.showShort(mfrmModifyDeviceView.getContext(), R.string.device_error_default_hint);
                    }
                }
                else
                {
                    L.e("MessageNotify buf == null");
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void MainNotifyFun(int nMainType, int nSubType, String strInfo,
                              int nLen, Object Param) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both task ids are stopped and reset to -1 so that no task keeps running after the screen
        // goes away.
        if (-1 != modifyFlag)
        {
            BusinessController.getInstance().stopTaskEx(modifyFlag);
            modifyFlag = -1;
        }
        if (-1 != modifyFlagEx)
        {
            BusinessController.getInstance().stopTaskEx(modifyFlagEx);
            modifyFlagEx = -1;
        }

        // Cancels any share-password request still tagged with cancelObject.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    @Override
    public void onStart(int i) {

    }

    @Override
    public void onSucceed(int i, Response<String> response) {
        // Non-200 replies are dropped without parsing.
        if (response.responseCode() != 200) {
            return;
        }
        String responseJson = response.get().toString();

        switch (i){
            case MODIFY_PASSWORD_PUBLIC_SHARE_DATA:
                checkChannelShareModifyResult(responseJson);
                break;
        }
    }
    /**
     * 修改密码结果
     */
    private void checkChannelShareModifyResult(String responseJson){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseJson);

            if(jsonObject.has("ret")){
                jsonObject.optInt("ret");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onFailed(int i, Response<String> response) {

    }

    @Override
    public void onFinish(int i) {

    }
}
