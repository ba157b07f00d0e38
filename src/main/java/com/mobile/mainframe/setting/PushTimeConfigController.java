/*
 * Screen for adding, editing or deleting one push-message time plan. With no PushTime in the
 * Intent it runs in add mode on a new PushTime; otherwise it loads that plan's days and times into
 * PushTimeConfigView and offers delete. The view calls back through the delegate methods: day taps
 * toggle entries in selectDays, and save or delete build a request to the area's PushTime REST
 * service with the user id and, for add and modify, the days, times and time zone. The request
 * code passed to NetWorkServer picks the message in onSucceed or onFailed; every success closes
 * the screen, while a failure leaves it open.
 */
package com.mobile.mainframe.setting;

import android.os.Bundle;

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
import java.util.TimeZone;

/**
 * 修改/添加 推送时间
 */

public class PushTimeConfigController extends BaseController implements
        PushTimeConfigView.PushTimeConfigViewDelegate, OnResponseListener<String> {

    private PushTimeConfigView pushTimeConfigView;
    private PushTime pushTime;
    private RequestQueue queue;

    /**
     * Selected day codes in tap order, using the same 1 (Monday) to 7 (Sunday) codes the list
     * adapter labels; sent as the day parameter.
     */
    private List<Integer> selectDays = new ArrayList<Integer>();

    /**
     * Request codes passed to NetWorkServer and handed back as what in the response callbacks.
     */
    private static final int SAVE_PUSH_TIME = 100;
    private static final int MODIFY_PUSH_TIME = 101;
    private static final int DELETE_PUSH_TIME = 102;

    /**
     * Static, so one cancel sign is shared by requests from every instance of this screen.
     */
    private static Object cancelObject = new Object();

    /**
     * True when no plan came in the Intent; it decides between add and modify in savePushTime and
     * whether delete is offered.
     */
    private boolean isAdd = false;

    @Override
    protected void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        pushTime = (PushTime) bundle.getSerializable("pushTime");
    }

    @Override
    protected void onCreateFunc(Bundle arg0) {
        setContentView(R.layout.activity_modify_alarm_plan_config_controller);
        pushTimeConfigView = (PushTimeConfigView) findViewById(R.id.push_time_config_view);
        pushTimeConfigView.setDelegate(this);

        queue = NoHttp.newRequestQueue();

        // A missing plan extra means add mode on an empty PushTime, so later code can read
        // pushTime without null checks.
        if (pushTime == null) {
            pushTime = new PushTime();
            isAdd = true;
        }

        initInfo();
    }

    private void initInfo() {
        // Clearing first keeps a repeated call from adding each day twice.
        if (selectDays == null) {
            selectDays = new ArrayList<Integer>();
        }
        selectDays.clear();
        if (!TextUtil.isEmpty(pushTime.getsDay())) {
            String day[] = pushTime.getsDay().split(",");
            if (day.length > 0) {
                for (int i = 0; i < day.length; i++) {
                    pushTimeConfigView.setWeekSelect(
                            Integer.parseInt(day[i].toString()), true);
                    selectDays.add(Integer.parseInt(day[i].toString()));
                }
            }
        }

        // Times are shown only when both ends are set.
        if (!TextUtil.isEmpty(pushTime.getsStartTime())
                && !TextUtil.isEmpty(pushTime.getsEndTime())) {
            pushTimeConfigView.showTimeInfo(pushTime.getsStartTime(),
                    pushTime.getsEndTime());
        }

        // Delete is offered only for an existing plan.
        pushTimeConfigView.showDelete(!isAdd);
    }

    @Override
    public void MainNotifyFun(int msg, int arg1, String param, int arg2,
            Object obj) {

    }

    @Override
    public void MessageNotify(int msgId, String msgJson, int type, int seq) {

    }

    @Override
    public void savePushTime(String startTime, String endTime) {
        // Edit mode goes straight to modifyPushTime, which repeats the day and login checks.
        if (!isAdd) {
            modifyPushTime(startTime, endTime);
            return;
        }

        // At least one day is required; this also keeps weekToString from running on an empty
        // list.
        if (selectDays.size() <= 0) {
            T.showShort(PushTimeConfigController.this,
                    R.string.alarm_message_set_time_select_week);
            return;
        }

        User user = LoginUtils.getUserInfo(InitApplication
                .getInstance().getApplicationContext());
        // Without a logged-in user that has an id, the save is dropped with no message.
        if (user == null || TextUtil.isEmpty(user.getStrId()) || user.isLogout()) {
            return;
        }
        // Falls back to a fixed host when no area config is loaded; the service is reached over
        // plain HTTP on port 7000.
        String areaDomain = AreaUtils.AREA_CONFIG != null ? AreaUtils.AREA_CONFIG.getDomain() : "service-host.example";
        String url = "http://" + areaDomain + ":7000/wsp2p/rest/PushTime/addPushTime";
        NetWorkServer mNetWorkServer = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);
        request.add("userId", user.getStrId());
        request.add("day", weekToString());
        request.add("startTime", startTime);
        request.add("endTime", endTime);
        request.add("timeZone", getTimeZone());

        // This screen is passed as the response listener, with SAVE_PUSH_TIME as the code that
        // onSucceed and onFailed switch on.
        mNetWorkServer.add(SAVE_PUSH_TIME, request, this);
    }

    /**
     * 得到时区
     * 
     * @return
     */
    public String getTimeZone() {
        // Sends whole hours of the zone's raw offset, which excludes daylight saving. For UTC-5
        // the raw offset is -18000000 ms, or -300 minutes, so the result is "-5"; for UTC+8 it is
        // "8", with no plus sign.
        TimeZone tz = TimeZone.getDefault();
        StringBuilder sb = new StringBuilder(3);
        int offset = tz.getRawOffset() / 60000;
        if (offset < 0) {
            sb.append('-');
            offset = -offset;
        }
        sb.append(Integer.toString(offset / 60));
        return sb.toString();
    }

    /**
     * Joins the codes in selection order and drops the trailing comma: taps on 3 then 1 give
     * "3,1".
     */
    public String weekToString() {
        String days = "";
        for (Integer day : selectDays) {
            days += day + ",";
        }
        return days.substring(0, days.length() - 1);
    }

    public void modifyPushTime(String startTime, String endTime) {
        if (selectDays.size() <= 0) {
            T.showShort(PushTimeConfigController.this,
                    R.string.alarm_message_set_time_select_week);
            return;
        }

        User user = LoginUtils.getUserInfo(InitApplication
                .getInstance().getApplicationContext());
        if (user == null || TextUtil.isEmpty(user.getStrId()) || user.isLogout()) {
            return;
        }
        String areaDomain = AreaUtils.AREA_CONFIG != null ? AreaUtils.AREA_CONFIG.getDomain() : "service-host.example";
        String url = "http://" + areaDomain + ":7000/wsp2p/rest/PushTime/modifyPushTime";
        NetWorkServer mNetWorkServer = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);
        request.add("userId", user.getStrId());
        // sId identifies the existing plan on the server; the add request sends none.
        request.add("sId", pushTime.getsId());
        request.add("day", weekToString());
        request.add("startTime", startTime);
        request.add("endTime", endTime);
        request.add("timeZone", getTimeZone());

        mNetWorkServer.add(MODIFY_PUSH_TIME, request, this);
    }

    @Override
    public void deletePushTime() {
        if (pushTime == null) {
            return;
        }
        User user = LoginUtils.getUserInfo(InitApplication
                .getInstance().getApplicationContext());
        if (user == null || TextUtil.isEmpty(user.getStrId()) || user.isLogout()) {
            return;
        }
        String areaDomain = AreaUtils.AREA_CONFIG != null ? AreaUtils.AREA_CONFIG.getDomain() : "service-host.example";
        String url = "http://" + areaDomain + ":7000/wsp2p/rest/PushTime/deletePushTime";
        NetWorkServer mNetWorkServer = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);
        request.add("userId", user.getStrId());
        request.add("sId", pushTime.getsId());

        mNetWorkServer.add(DELETE_PUSH_TIME, request, this);
    }

    @Override
    public void onClickWeek(final int index) {

        // Toggles index: if it is already selected it is removed and the view unhighlights it,
        // otherwise it is added and highlighted.
        boolean isContain = false;
        int pos = 0;
        if (selectDays != null) {
            for (int i = 0; i < selectDays.size(); i++) {
                // The Integer is unboxed for the comparison, so values are compared, not
                // references.
                if (selectDays.get(i) == index) {
                    isContain = true;
                    pos = i;
                    break;
                }
            }

            if (isContain) {
                selectDays.remove(pos);
            } else {
                selectDays.add(index);
            }
        }

        pushTimeConfigView.setWeekSelect(index, !isContain);
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(int what) {
        // The progress bar shows while any of the three requests runs and is hidden in onFinish
        // whatever the outcome.
        pushTimeConfigView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case SAVE_PUSH_TIME:
                T.showShort(PushTimeConfigController.this,
                        R.string.alarm_message_plan_add_success);
                finish();
                break;
            case MODIFY_PUSH_TIME:
                T.showShort(PushTimeConfigController.this,
                        R.string.alarm_message_plan_modify_success);
                finish();
                break;
            case DELETE_PUSH_TIME:
                T.showShort(PushTimeConfigController.this,
                        R.string.alarm_message_plan_delete_success);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Failures keep the screen open with the entered values so the user can try again.
        switch (what) {
            case SAVE_PUSH_TIME:
                T.showShort(PushTimeConfigController.this,
                        R.string.alarm_message_plan_add_failed);
                break;
            case MODIFY_PUSH_TIME:
                T.showShort(PushTimeConfigController.this,
                        R.string.alarm_message_plan_modify_failed);
                break;
            case DELETE_PUSH_TIME:
                T.showShort(PushTimeConfigController.this,
                        R.string.alarm_message_plan_delete_failed);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFinish(int what) {
        pushTimeConfigView.circleProgressBarView.hideProgressBar();
    }

}
