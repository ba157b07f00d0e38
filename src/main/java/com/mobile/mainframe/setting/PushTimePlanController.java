/*
 * Runs the push-time plan screen: it reads and toggles the user's master switch for push messages,
 * loads the user's list of time windows, and opens PushTimeConfigController to add or edit a
 * window. All three requests are built the same way: they first require a logged-in user with an
 * id, then send userId to a REST path on port 7000 of the area domain through the NetWorkServer
 * singleton, with this controller as the listener. Replies come back to onSucceed or onFailed,
 * keyed by the request code, and onStart and onFinish show and hide the view's progress bar. Two
 * pieces of state link the parts: enable mirrors the server switch, and pushTimes holds the last
 * list loaded, which the add and item-click handlers read.
 */
package com.mobile.mainframe.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.base.NetWorkServer;
import com.mobile.common.po.User;
import com.mobile.common.util.LoginUtils;
import com.mobile.common.util.T;
import com.mobile.common.util.TextUtil;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.mainframe.setting.bean.PushTime;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息开启时间计划
 */
public class PushTimePlanController extends BaseController implements PushTimePlanView.PushTimePlanViewDelegate, OnResponseListener<String> {

    /**
     * Request codes that come back as what in the response callbacks.
     */
    private static final int GET_PUSH_TIME_ENABLE = 100;
    private static final int GET_PUSH_TIME_LIST = 101;
    private static final int SET_PUSH_TIME_ENABLE = 102;
    /**
     * Request code for starting the config screen with startActivityForResult, separate from the
     * network codes.
     */
    private static final int PUSH_TIME_CONFIG = 200;

    private PushTimePlanView pushTimePlanView;
    private RequestQueue queue;
    /**
     * Static, so every request from every instance of this controller shares one cancel sign.
     */
    private static Object cancelObject = new Object();
    /**
     * Replaced as a whole by each successful list response; the add limit and item clicks read it.
     */
    private List<PushTime> pushTimes = new ArrayList<>();
    /**
     * Server switch as 0 or 1; it changes only after a successful get or set response.
     */
    private int enable = 0;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_plan_controller);
        pushTimePlanView = (PushTimePlanView) findViewById(R.id.push_time_plan_view);

        pushTimePlanView.setDelegate(this);

        // Stopped again in onDestroy; the requests below are queued through NetWorkServer, not
        // through this queue.
        queue = NoHttp.newRequestQueue();
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the config screen, so the switch state
        // is fetched again each time.
        getPushTimeEnable();
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void MainNotifyFun(int arg1, int arg2, String arg3, int result, Object arg5) {

    }

    @Override
    public void MessageNotify(int arg1, String arg2, int arg3, int arg4) {

    }

    @Override
    public void goBack() {
        finish();
    }

    /**
     * 获取消息总开关状态
     */
    @Override
    public void getPushTimeEnable() {
        User user = LoginUtils.getUserInfo(InitApplication.getInstance().getApplicationContext());
        // With no user, an empty id or a logged-out user, no request is sent, so no toast appears
        // and the progress bar is not touched.
        if (user == null || TextUtils.isEmpty(user.getStrId()) || user.isLogout()) {
            return;
        }
        // Host is the area config domain, or the fixed host in the literal when that config is
        // null.
        String url = "http://" + (AreaUtils.AREA_CONFIG != null ? AreaUtils.AREA_CONFIG.getDomain() : "server.example") + ":7000/wsp2p/rest/PushTime/getPushTimeEnable";

        NetWorkServer mService = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);

        request.add("userId", user.getStrId());
        mService.add(
                GET_PUSH_TIME_ENABLE, request, this);
    }

    /**
     * 切换消息总开关状态
     */
    @Override
    public void setPushTimeEnable() {
        User user = LoginUtils.getUserInfo(InitApplication.getInstance().getApplicationContext());
        if (user == null || TextUtils.isEmpty(user.getStrId()) || user.isLogout()) {
            return;
        }
        String url = "http://" + (AreaUtils.AREA_CONFIG != null ? AreaUtils.AREA_CONFIG.getDomain() : "server.example") + ":7000/wsp2p/rest/PushTime/setUserPushTimeEnable";

        NetWorkServer mService = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);

        request.add("userId", user.getStrId());
        // Sends the opposite of the current state: with enable 1 the request carries 0. The local
        // flag flips only when the server reply reports success.
        request.add("enable", enable == 0 ? 1 : 0);
        mService.add(
                SET_PUSH_TIME_ENABLE, request, this);
    }

    /**
     * 获取消息时间计划列表
     */
    @Override
    public void getPushTimeList() {
        User user = LoginUtils.getUserInfo(InitApplication.getInstance().getApplicationContext());
        if (user == null || TextUtil.isEmpty(user.getStrId()) || user.isLogout()) {
            return;
        }
        String url = "http://" + (AreaUtils.AREA_CONFIG != null ? AreaUtils.AREA_CONFIG.getDomain() : "server.example") + ":7000/wsp2p/rest/PushTime/getPushTimeListByUserId";

        NetWorkServer mService = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);

        request.add("userId", user.getStrId());
        mService.add(
                GET_PUSH_TIME_LIST, request, this);
    }

    @Override
    public void onClickAddPushTimeBtn() {
        // At most four windows: with four already loaded, a toast appears and the config screen is
        // not opened.
        if (pushTimes.size() >= 4) {
            T.showShort(this, R.string.alarm_message_set_time_max);
            return;
        }
        startActivityForResult(new Intent(this, PushTimeConfigController.class), PUSH_TIME_CONFIG);
    }

    @Override
    public void onClickPushTimeItem(int index) {
        // Guards against an index at or past the list end; the chosen PushTime goes into the
        // extras under "pushTime", while the add path sends no extras.
        if (pushTimes == null || pushTimes.size() <= index) {
            return;
        }
        Intent intent = new Intent(this, PushTimeConfigController.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pushTime", pushTimes.get(index));
        intent.putExtras(bundle);
        startActivityForResult(intent, PUSH_TIME_CONFIG);
    }

    @Override
    public void onStart(int what) {
        // Shown when any of the three requests starts and hidden in onFinish.
        pushTimePlanView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case GET_PUSH_TIME_ENABLE:
                try {
                    // An unsuccessful response returns without a toast; the progress bar is still
                    // hidden by onFinish.
                    if (!response.isSucceed()) {
                        return;
                    }
                    JSONObject object = new JSONObject(response.get());

                    // Success needs a "ret" of exactly 0; a "content" of 1 means enabled, and any
                    // other value is treated as disabled.
                    if (!object.has("ret") || object.getInt("ret") != 0) {
                        T.showShort(this, R.string.get_push_time_enable_fail);
                        return;
                    }

                    if (object.getInt("content") == 1) {
                        enable = 1;
                        pushTimePlanView.setPushTimeEnable(true);
                    } else {
                        enable = 0;
                        pushTimePlanView.setPushTimeEnable(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    T.showShort(this, R.string.get_push_time_enable_fail);
                }
                break;
            case SET_PUSH_TIME_ENABLE:
                try {
                    if (!response.isSucceed()) {
                        return;
                    }
                    JSONObject object = new JSONObject(response.get());

                    if (!object.has("ret") || object.getInt("ret") != 0) {
                        T.showShort(this, R.string.alarm_plan_enable_set_fail);
                        return;
                    }

                    // Applies the same flip that was sent in setPushTimeEnable, so the local state
                    // and the view now match the server.
                    enable = enable == 0 ? 1 : 0;
                    T.showShort(this, R.string.alarm_plan_enable_set_success);
                    pushTimePlanView.setPushTimeEnable(enable == 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showShort(this, R.string.get_push_time_enable_fail);
                }
                break;

            case GET_PUSH_TIME_LIST:

                try {
                    if (!response.isSucceed()) {
                        return;
                    }
                    JSONObject object = new JSONObject(response.get());

                    if (!object.has("ret") || object.getInt("ret") != 0) {
                        T.showShort(this, R.string.get_push_time_enable_fail);
                        return;
                    }
                    // Cleared before parsing, so if a later item throws, the list keeps only the
                    // items read so far and showTimeList is not called.
                    pushTimes.clear();
                    JSONArray jsonArray = object.getJSONArray("content");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = (JSONObject) jsonArray.get(i);
                        PushTime pushTime = new PushTime();
                        pushTime.setsStartTime(item.getString("startTime"));
                        pushTime.setsEndTime(item.getString("endTime"));
                        pushTime.setsDay(item.getString("day"));
                        // Time zone is read as an int and stored as text; for example 8 becomes
                        // "8".
                        pushTime.setiTimeZone("" + item.getInt("timeZone"));
                        pushTime.setsId(item.getString("sId"));
                        pushTime.setsUserId(item.getString("userId"));
                        pushTime.setsCreateTime(item.getString("createTime"));
                        pushTimes.add(pushTime);
                    }

                    pushTimePlanView.showTimeList(pushTimes);

                } catch (Exception e) {
                    e.printStackTrace();
                    T.showShort(this, R.string.get_push_time_enable_fail);
                }
                break;

        }
    }


    @Override
    public void onFailed(int what, Response<String> response) {
        // Transport failures show a toast for each request code, including a separate message for
        // the list request.
        switch (what) {
            case GET_PUSH_TIME_ENABLE:
                T.showShort(this, R.string.get_push_time_enable_fail);
                break;
            case SET_PUSH_TIME_ENABLE:
                T.showShort(this, R.string.alarm_plan_enable_set_fail);
                break;

            case GET_PUSH_TIME_LIST:
                T.showShort(this, R.string.get_push_time_list_fail);
                break;

        }
    }

    @Override
    public void onFinish(int what) {
        // Called after success or failure, so the progress bar shown in onStart is always hidden.
        pushTimePlanView.circleProgressBarView.hideProgressBar();
    }

}
