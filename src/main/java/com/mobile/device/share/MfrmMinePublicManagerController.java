/*
 * Drives a screen that lists the channels of the user's hosts that are shared publicly, and lets
 * the user select and cancel those shares or rename one. On each resume it sends every local host
 * id to the web service, turns the returned host list into PublicHost and PublicChannel objects
 * named from local host data, and passes them to the view. The view calls back through the
 * delegate methods to enter or leave edit mode, select all, cancel shares or rename. Replies come
 * back through the OnResponseListener callbacks and are routed by their what code. Cancels and
 * renames put typeIds into TabFragment's static myShareChangeMap, and the lists selection edits in
 * place are the same ones the view renders.
 */
package com.mobile.device.share;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.base.NetWorkServer;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MfrmMinePublicManagerController extends BaseController implements MfrmMinePublicManagerView.MfrmMyShareViewDelegate, OnResponseListener<String> {
    private MfrmMinePublicManagerView mfrmMinePublicManagerView;
    /**
     * Hosts currently shown, replaced on each successful fetch that carries a hostList. The
     * selection flags on its hosts and channels are changed in place by the select-all,
     * clear-selection and view callbacks.
     */
    private List<PublicHost> publicHosts = null;
    /**
     * Edit-mode flag passed to the view with every render. It is set by onItemEditClick and
     * cleared by onClickSelectCannel.
     */
    private boolean longClick = false;
    private int itemPosition;
    private int childPosition;
    private final int PACKED_POSITION_TYPE_GROUP = 0;
    private final int PACKED_POSITION_TYPE_CHILD = 1;
    /**
     * The what codes 0, 1 and 2 used here tag the fetch, cancel and rename requests, and onSucceed
     * and onFailed switch on them.
     */
    private final int WHAT_GET_SHARECHANNEL = 0;
    private final int WHAT_CANNEL_SHARE = 1;
    private RequestQueue queue;
    /**
     * Filled by getAllHostIds. getPublicHosts reads it to name hosts, so a fetch must go through
     * getAllHostIds first.
     */
    private List<Host> allHosts = null;
    /**
     * Cancel sign attached to each request created here. onDestroy uses it to cancel this screen's
     * pending requests in the queue.
     */
    private Object cancelObject = new Object();
    /**
     * typeIds of the channels selected for cancelling, flagged in myShareChangeMap once confirmed.
     */
    private List<String> cannelTypeIds = new ArrayList<>();
    /**
     * Compared with the host's lowercased username. A match keeps every returned channel of that
     * host, and no match keeps only channels whose username equals the host's.
     */
    private final String username = "admin";
    private final int MODIFY_PUBLIC_SHARE_DATA = 2;
    /**
     * Sent unchanged as the versionRuntime parameter of the share-status fetch.
     */
    private final String versionRuntime = "1505889921000";
    /**
     * Stored as the typeId when the server returns an empty typeId, so later map keys and
     * comparisons use a non-empty value.
     */
    private final String DEFAULT_TYPE_ID = "not_other_but_this_as_empty";

    /**
     * Empties the static change map shared with TabFragment, so later cancel and rename flags
     * start from an empty map.
     */
    @Override
    protected void getBundleData() {
        if (TabFragment.myShareChangeMap != null) {
            TabFragment.myShareChangeMap.clear();
        }

    }

    @Override
    public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {

    }

    @Override
    public void MessageNotify(int fd, String buf, int len, int user) {

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_share_controller);
        mfrmMinePublicManagerView = (MfrmMinePublicManagerView) findViewById(R.id.mfrmMinePublicManagerView);
        mfrmMinePublicManagerView.setDelegate(this);
        queue = NoHttp.newRequestQueue();

    }

    /**
     * Sends a request to the queue with what code WHAT_GET_SHARECHANNEL. The reply goes to
     * onSucceed, then to checkGetShareChannelResult, which replaces publicHosts and renders them.
     */
    private void getPublicDevice() {
        String ids = getAllHostIds();
        String uri = AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/getShareStatusByHostIdList";
        Request<String> request = NoHttp.createStringRequest(uri);
        request.setCancelSign(cancelObject);
        request.add("ids", ids);
        request.add("versionRuntime", versionRuntime);
        queue.add(WHAT_GET_SHARECHANNEL, request, this);
    }

    /**
     * Joins the strId of every host with ":", for example hosts "a", "b" and "c" give "a:b:c". It
     * also stores the host list in allHosts as a side effect. Returns null when BusinessController
     * gives no list.
     */
    private String getAllHostIds() {
        List<Host> hosts = BusinessController.getInstance().getAllHosts();
        String ids = null;
        if (hosts == null || hosts.size() < 0) {
            return null;
        } else {
            allHosts = hosts;
            StringBuilder idBuilder = new StringBuilder("");
            for (int i = 0; i < hosts.size(); i++) {
                if (i != 0) {
                    idBuilder.append(":");
                }
                Host host = hosts.get(i);
                String strId = host.getStrId();
                idBuilder.append(strId);
            }
            ids = idBuilder.toString();
        }
        return ids;
    }

    @Override
    public void onClickBack() {
        finish();
    }


    /**
     * Opens a confirmation dialog for a non-empty cancel payload. An empty or null array shows a
     * prompt to select a channel instead.
     */
    public void cannelShare(final JSONArray array) {
        if (array != null && array.length() > 0) {
            final View view = LayoutInflater.from(this).inflate(R.layout.dlg_cannel_share_view, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .create();
            // The dialog must be shown before its window's content view and size are replaced. The
            // 230 by 150 dp size is converted to pixels for this device.
            alertDialog.show();
            alertDialog.getWindow().setContentView(view);
            int width = DensityUtil.dip2px(this, 230);
            int height = DensityUtil.dip2px(this, 150);
            alertDialog.getWindow().setLayout(width, height);

            TextView confirmDeleteTv = (TextView) view.findViewById(R.id.tv_delete_confirm);
            confirmDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On confirm, the POST is queued first and the typeIds gathered in
                    // onClickCannelShare are then flagged in the shared map. The flags are set
                    // before the server replies, so a failed cancel still leaves them set.
                    String uri = AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/shareChannelCancel";
                    Request<String> request = NoHttp.createStringRequest(uri, RequestMethod.POST);
                    request.setCancelSign(cancelObject);
                    request.add("channels", array.toString());
                    queue.add(WHAT_CANNEL_SHARE, request, MfrmMinePublicManagerController.this);
                    if (TabFragment.myShareChangeMap == null) {
                        TabFragment.myShareChangeMap = new HashMap<>();
                    }
                    for (String typeId : cannelTypeIds) {
                        TabFragment.myShareChangeMap.put(typeId, true);
                    }
                    alertDialog.dismiss();

                }
            });

            TextView concelDeleteTv = (TextView) view.findViewById(R.id.tv_delete_cancel);
            concelDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            // Only the two buttons close the dialog, because touches outside it are ignored.
            alertDialog.setCanceledOnTouchOutside(false);
        } else {
            T.showShort(this, R.string.public_select_host_channel);
        }
    }


    /**
     * Refetches the share list on every resume, so the screen reloads after returning from another
     * screen as well as on first display.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("公共视界-我的分享");
        MobclickAgent.onResume(MfrmMinePublicManagerController.this);
        getPublicDevice();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("公共视界-我的分享");
        MobclickAgent.onPause(MfrmMinePublicManagerController.this);
    }

    /**
     * Builds the cancel payload as one object per host that has at least one selected channel, for
     * example {"hostId":"H1","channels":[1,3]} when channels 1 and 3 of H1 are selected. Hosts
     * with nothing selected are left out.
     */
    @Override
    public void onClickCannelShare() {
        MobclickAgent.onEvent(MfrmMinePublicManagerController.this, "android_share_cancel_click", ViewMap.view(MfrmMinePublicManagerController.class));
        try {
            JSONArray array = new JSONArray();
            List<String> typeIds = new ArrayList<>();
            for (int i = 0; i < publicHosts.size(); i++) {
                JSONObject object = new JSONObject();
                PublicHost publicHost = publicHosts.get(i);
                if (publicHost == null) {
                    continue;
                }
                List<PublicChannel> channels = publicHost.getPublicChannels();
                if (channels == null || channels.size() < 0) {
                    continue;
                }
                JSONArray channelArray = new JSONArray();
                for (PublicChannel publicChannel : channels) {
                    if (publicChannel.isChannelSelect()) {
                        channelArray.put(publicChannel.getChannelNum());
                        // The map is static and shared with TabFragment. The typeId of each
                        // cancelled channel is flagged true once the cancel is confirmed.
                        typeIds.add(publicChannel.getTypeId());
                    }

                }
                if (channelArray.length() != 0) {
                    object.put("hostId", publicHost.getHostId());
                    object.put("channels", channelArray);
                    array.put(object);
                }
            }
            // Replaces, not merges, the previous selection. A dialog dismissed without confirming
            // leaves these typeIds for the next attempt to overwrite.
            cannelTypeIds = typeIds;
            cannelShare(array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts as a toggle. It counts hosts whose channels are all selected, and a host with zero
     * channels counts as full because 0 equals 0. If every host is full, everything is deselected.
     * Otherwise everything is selected, for example 2 full hosts out of 3 leads to selecting all.
     */
    @Override
    public void onClickSelectAll() {
        if (publicHosts != null && publicHosts.size() > 0) {
            int groupItemSelectCount = 0;
            for (int i = 0; i < publicHosts.size(); i++) {
                PublicHost publicHost = publicHosts.get(i);
                int childItemSelectCount = 0;
                List<PublicChannel> publicChannels = publicHost.getPublicChannels();
                for (PublicChannel publicChannel : publicChannels) {
                    if (publicChannel.isChannelSelect()) {
                        childItemSelectCount++;
                    }
                }
                if (childItemSelectCount == publicChannels.size()) {
                    groupItemSelectCount++;
                }

            }
            if (groupItemSelectCount == publicHosts.size()) {
                mfrmMinePublicManagerView.setText(false);

                for (PublicHost publicHost : publicHosts) {
                    publicHost.setHostPublic(false);
                    List<PublicChannel> publicChannels = publicHost.getPublicChannels();
                    for (PublicChannel publicChannel : publicChannels) {
                        publicChannel.setChannelSelect(false);
                    }
                }
            } else {
                mfrmMinePublicManagerView.setText(true);

                for (PublicHost publicHost : publicHosts) {
                    publicHost.setHostPublic(true);
                    List<PublicChannel> publicChannels = publicHost.getPublicChannels();
                    for (PublicChannel publicChannel : publicChannels) {
                        publicChannel.setChannelSelect(true);
                    }
                }
            }
            mfrmMinePublicManagerView.showPublicDevices(publicHosts, longClick);
        }
    }

    /**
     * Enters edit mode only when there is data. It shows the edit buttons, updates the
     * selected-count text from the view's group count against the host total, and re-renders.
     */
    @Override
    public void onItemEditClick() {
        if (publicHosts != null && publicHosts.size() > 0) {
            longClick = true;
            mfrmMinePublicManagerView.isShowBtn(longClick);
            int groupItemCount = mfrmMinePublicManagerView.getSelectGroupItemCount();
            int length = publicHosts.size();
            mfrmMinePublicManagerView.updateText(groupItemCount, length);
            mfrmMinePublicManagerView.showPublicDevices(publicHosts, longClick);

        }

    }

    /**
     * Leaves edit mode and clears every host and channel selection flag before re-rendering.
     */
    @Override
    public void onClickSelectCannel() {
        longClick = false;
        mfrmMinePublicManagerView.isShowBtn(longClick);
        for (int i = 0; i < publicHosts.size(); i++) {
            PublicHost publicHost = publicHosts.get(i);
            if (publicHost.isHostPublic()) {
                publicHost.setHostPublic(false);
            }
            List<PublicChannel> publicChannels = publicHosts.get(i).getPublicChannels();
            for (PublicChannel publicChannel : publicChannels) {
                if (publicChannel.isChannelSelect()) {
                    publicChannel.setChannelSelect(false);
                }
            }
        }
        mfrmMinePublicManagerView.showPublicDevices(publicHosts, longClick);
    }

    /**
     * A null or empty name is only logged and no request is sent.
     */
    @Override
    public void onClickModifyName(String inputContent, String typeId, PublicChannel publicChannel) {
        MobclickAgent.onEvent(MfrmMinePublicManagerController.this, "android_edit_btn_click", ViewMap.view(MfrmMinePublicManagerController.class));
        if (inputContent != null && !"".equals(inputContent)) {
            modifyShareTypeData(inputContent, typeId, publicChannel);
        } else {
            L.e("inputContent == null");
        }

    }


    /**
     * The rename goes through NetWorkServer rather than this screen's queue. Its reply still comes
     * back to this listener under MODIFY_PUBLIC_SHARE_DATA. The request is only built when
     * publicHosts is non-null.
     */
    private void modifyShareTypeData(String inputContent, String typeId, PublicChannel publicChannel) {
        String getPublicTypeUrl = AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/shareChannelModify";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(getPublicTypeUrl);
        if (publicHosts != null && publicHosts.size() >= 0) {
            request.add("hostId", publicChannel.getHostId());
            request.add("channelNum", publicChannel.getChannelNum());
            request.add("shareName", inputContent);
            request.add("typeId", typeId);
            request.setCancelSign(cancelObject);
            if (TabFragment.myShareChangeMap == null) {
                TabFragment.myShareChangeMap = new HashMap<>();
            }
            // The new typeId and the channel's current typeId are both flagged, so lists for the
            // old and the new type are marked as changed.
            TabFragment.myShareChangeMap.put(typeId, true);
            // 修改设备的列表也应该刷新
            TabFragment.myShareChangeMap.put(publicChannel.getTypeId(), true);
            netWork.add(MODIFY_PUBLIC_SHARE_DATA, request, this);


        }

    }

    /**
     * Does nothing on an empty reply or a reply without "ret". A non-zero ret shows a failure
     * toast. When ret is 0 but the reply carries no hostList, publicHosts keeps its previous
     * value.
     */
    private void checkGetShareChannelResult(String result) {
        if (result == null || "".equals(result)) {
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            if (jsonResult.has("ret")) {
                int ret = jsonResult.getInt("ret");
                if (ret == 0) {
                    JSONArray array;
                    if (jsonResult.has("content")) {
                        JSONObject jsonContent = jsonResult.getJSONObject("content");
                        if (jsonContent.has("hostList")) {
                            array = jsonContent.getJSONArray("hostList");
                            List<PublicHost> list = getPublicHosts(array);
                            publicHosts = list;
                        }
                    }

                    // Shows the no-data text when there are no hosts, or when every host has an
                    // empty channel list. For example, 2 hosts with 0 channels each give
                    // hostChannelCount 2, which equals the size.
                    if (publicHosts == null || publicHosts.size() <= 0) {
                        mfrmMinePublicManagerView.setNoDataText(getResources().getString(R.string.public_no_data));
                        return;
                    } else {
                        int hostChannelCount = 0;
                        for (int i = 0; i < publicHosts.size(); i++) {
                            PublicHost publicHost = publicHosts.get(i);
                            List<PublicChannel> channels = publicHost.getPublicChannels();
                            if (channels == null || channels.size() < 0) {
                                return;
                            }
                            if (channels.size() == 0) {
                                hostChannelCount++;
                            }
                        }
                        if (hostChannelCount == publicHosts.size()) {
                            mfrmMinePublicManagerView.setNoDataText(getResources().getString(R.string.public_no_data));
                            return;
                        }
                        mfrmMinePublicManagerView.showPublicDevices(publicHosts, longClick);
                    }
                } else {
                    T.showShort(this, R.string.get_data_fail);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns null for a null array, and the caller then shows the no-data text. Each host name is
     * taken from the allHosts entry with the same strId. Each channel name is taken from the local
     * channel whose iNum equals channelNum, and shareName is stored as the channel address.
     */
    private List<PublicHost> getPublicHosts(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<PublicHost> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            PublicHost publicHost = new PublicHost();
            JSONObject object = array.getJSONObject(i);

            if (object.has("hostId")) {
                publicHost.setHostId(object.getString("hostId"));
            }
            for (Host host : allHosts) {
                if (publicHost.getHostId().equals(host.getStrId())) {
                    publicHost.setHostName(host.getStrCaption());
                }
            }
            if (object.has("channels")) {
                JSONArray jsonArray = object.getJSONArray("channels");
                List<PublicChannel> channelList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    PublicChannel publicChannel = new PublicChannel();
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    if (jsonObject.has("channelNum")) {
                        publicChannel.setChannelNum(jsonObject.getInt("channelNum"));
                    }
                    Host host = BusinessController.getInstance().getHostById(publicHost.getHostId());
                    List<Channel> channels = host.getChannels();
                    for (Channel channel : channels) {
                        if (channel.getiNum() == publicChannel.getChannelNum()) {
                            publicChannel.setChannelName(channel.getStrCaption());
                        }
                    }
                    if (jsonObject.has("shareName")) {
                        publicChannel.setChannelAddress(jsonObject.getString("shareName"));
                    }
                    if (jsonObject.has("username")) {
                        publicChannel.setUserName(jsonObject.getString("username"));
                    }
                    if (jsonObject.has("typeId")) {
                        if (jsonObject.getString("typeId") == null || "".equals(jsonObject.getString("typeId"))) {
                            publicChannel.setTypeId(DEFAULT_TYPE_ID);
                        } else {
                            publicChannel.setTypeId(jsonObject.getString("typeId"));
                        }
                    }
                    if (jsonObject.has("hostId")) {
                        publicChannel.setHostId(jsonObject.getString("hostId"));
                    }
                    // Keeps channels by owner. An admin host keeps all of them, and other hosts
                    // keep only channels shared under their own username.
                    if (host.getUsername().toLowerCase().equals(username)) {
                        channelList.add(publicChannel);
                    } else {
                        if (publicChannel.getUserName().equals(host.getUsername())) {
                            channelList.add(publicChannel);
                        }
                    }
                }
                publicHost.setPublicChannels(channelList);
            }
            // Hosts left with no channels after filtering are not added to the result.
            if (publicHost.getPublicChannels().size() > 0) {
                list.add(publicHost);
            }
        }
        return list;
    }

    /**
     * Shows the progress bar as each request starts, and onFinish hides it, whatever the request's
     * what code.
     */
    @Override
    public void onStart(int what) {
        mfrmMinePublicManagerView.circleProgressBarView.showProgressBar();
    }

    /**
     * Any HTTP status other than 200 stops here with a network error toast, before the body is
     * parsed.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        if (response.responseCode() != 200) {
            T.showShort(this, R.string.network_error);
            return;
        }
        String result = response.get().toString();

        switch (what) {
            case WHAT_CANNEL_SHARE:
                checkCannelShareResult(result);
                break;
            case WHAT_GET_SHARECHANNEL:
                checkGetShareChannelResult(result);
                break;
            case MODIFY_PUBLIC_SHARE_DATA:
                checkChannelShareModifyResult(result);
                break;

        }
    }

    /**
     * A ret of 0 triggers a full refetch so the new name appears. Any other or missing ret shows
     * the cancel-failure string.
     */
    private void checkChannelShareModifyResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("ret")) {
                int ret = jsonObject.optInt("ret");
                if (ret == 0) {
                    getPublicDevice();
                } else {
                    T.showShort(this, R.string.public_cancel_fail);
                }
            } else {
                T.showShort(this, R.string.public_cancel_fail);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A ret of 0 shows a success toast and closes the screen. A non-zero ret shows a failure
     * toast, and a missing ret or an empty reply shows nothing.
     */
    private void checkCannelShareResult(String result) {
        if (result == null || "".equals(result)) {
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            if (jsonResult.has("ret")) {
                int ret = jsonResult.getInt("ret");
                if (ret == 0) {
                    T.showShort(this, R.string.public_cancel_suc);
                    finish();
                } else {
                    T.showShort(this, R.string.public_cancel_fail);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Transport errors are matched by exception type first. Only other exceptions fall through to
     * a message chosen by the request's what code.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {
            T.showShort(this, R.string.network_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(this, R.string.network_socket_timeout_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(this, R.string.network_unknown_host_error);
        } else if (exception instanceof ConnectException) {
            T.showShort(this, R.string.network_error);
        } else {
            switch (what) {
                case WHAT_CANNEL_SHARE:
                    T.showShort(this, R.string.public_cancel_fail);
                    break;
                case WHAT_GET_SHARECHANNEL:
                    T.showShort(this, R.string.get_data_fail);
                    break;
                case MODIFY_PUBLIC_SHARE_DATA:
                    T.showShort(this, R.string.public_cancel_fail);
                    break;
            }
        }

    }

    @Override
    public void onFinish(int what) {
        mfrmMinePublicManagerView.circleProgressBarView.hideProgressBar();

    }

    /**
     * Pending requests with this screen's sign are cancelled and the queue is stopped before the
     * base class tears down.
     */
    @Override
    protected void onDestroy() {
        queue.cancelBySign(cancelObject);
        queue.stop();
        super.onDestroy();
    }
}
