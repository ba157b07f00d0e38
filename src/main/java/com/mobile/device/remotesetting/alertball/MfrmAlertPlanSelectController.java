/*
 * Loads one channel's alert plan configuration from a logged-in device, shows it in
 * MfrmAlertPlanSelectView, and uploads the edited choice. getBundleData must run before
 * onCreateFunc, because the fetch started there needs host, channels and position. Each device
 * request is an async task whose handle is stored in a field. MessageNotify uses that handle to
 * tell a fetch reply from a save reply. getAlertPlanList turns the fetched JSON into AlertPlanItem
 * rows and keeps the raw arrays in fields, so setAlertPlanState can rebuild an AlertConfig from
 * them plus the user's edits. After a successful save the screen returns the channel position and
 * switch status as its result and finishes.
 */
package com.mobile.device.remotesetting.alertball;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseController;
import com.mobile.common.po.AlertConfig;
import com.mobile.common.util.NetUtils;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MfrmAlertPlanSelectController extends BaseController
        implements MfrmAlertPlanSelectView.MfrmAlarmPlanSelectViewDelegate {

    private MfrmAlertPlanSelectView mfrmAlertPlanSelectView = null;
    private Host host = null;
    private List<AlertPlanItem> alertPlanItems = null;
    private boolean isOpenAlerPlanSwitch = false;
    /**
     * Handle of the pending config fetch, or -1 when there is none. MessageNotify compares reply
     * fds against it to route fetch replies.
     */
    private int getAlertPlanDetailfd = -1;

    /**
     * Handle of the pending save task, or -1. Save replies are recognised by matching this value.
     */
    private int setAlertPlanStatefd = -1;
    private List<Channel> channels = null;


    /**
     * Index into channels of the channel being edited. Bundle.getInt yields 0 when
     * "channelPosition" is absent.
     */
    private int position = 0;


    //告警类型
    private final int PLAN_TYPE_ONE = 0;
    /**
     * These values serve twice: as the row index that picks a row's label, and as the plan type
     * codes read from plan_list.
     */
    private final int PLAN_TYPE_TWO = 1;
    private final int PLAN_TYPE_THREE = 2;
    private final int PLAN_TYPE_FOUR = 3;
    private final int PLAN_TYPE_FIVE = 4;
    private final int PLAN_TYPE_SIX = 5;

    private final int PLAN_TYPE_SEVEN = 6;

    /**
     * Type code 7 is the only type that gets child guard models (two options, exactly one
     * enabled).
     */
    private final int PLAN_TYPE_CHILD_LIST = 7;

    /**
     * Raw arrays from the last fetch. setAlertPlanState sends plan_list and setenable back
     * unchanged and sizes the model array from model_type.
     */
    private JSONArray alertPlanTypesArray = null;
    private JSONArray guardModelsArray = null;
    private JSONArray setenableArray=null;
    /**
     * 1-based index of the enabled plan as last received. It is used as the default when no row is
     * marked enabled at save time.
     */
    private int select_index;
    /**
     * Row count taken from the reply's "count". It sets how many rows are built and is the plan
     * count sent on save.
     */
    private int alertCount;
    /**
     * Encoding of model_type entries: 0 means the first child (prohibited) is enabled, 1 means the
     * second (warning) is enabled.
     */
    private final int SELECT_MODEL_ONE = 0;
    private final int SELECT_MODEL_TWO = 1;


    /**
     * The casts are unchecked. If there are no extras, host stays null and getAlertPlanState
     * returns without any message.
     */
    @Override
    protected void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            host = (Host) bundle.getSerializable("host");
            channels = (List<Channel>) bundle.getSerializable("channels");
            position = bundle.getInt("channelPosition");
        }

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarmplan_select_controller);
        mfrmAlertPlanSelectView = (MfrmAlertPlanSelectView) findViewById(R.id.mfrmAlertPlanSelectView);

        // The delegate is set before the fetch starts, so the view's clicks reach this controller
        // once rows appear.
        mfrmAlertPlanSelectView.setDelegate(this);

        getAlertPlanState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page name for this screen. It is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("警戒预案管理");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("警戒预案管理");
        MobclickAgent.onPause(this);
    }

    /**
     * 获取告警预案配置
     */

    private void getAlertPlanState() {

        // The checks run in this order: network, then caller data, then login. Only the network
        // and login failures show a toast.
        if (!NetUtils.isConnected(this)) {
            T.showShort(this, R.string.net_fail);
            return;
        }
        if (host == null || channels == null || channels.size() <= 0) {
            return;
        }
        // A login handle of -1 means the host is not logged in, so no request can be sent.
        int logonHostfd = LogonController.getInstance().getLogonFd(
                host.getStrId());

        if (logonHostfd == -1) {
            T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
            return;
        }

        if (mfrmAlertPlanSelectView.circleProgressBarView != null) {
            mfrmAlertPlanSelectView.circleProgressBarView.showProgressBar();
        }
        // Stops any earlier fetch before starting a new one, so only one fetch task is outstanding
        // and its fd is the one matched in MessageNotify.
        if (getAlertPlanDetailfd != -1) {
            BusinessController.getInstance()
                    .stopTaskEx(getAlertPlanDetailfd);
            getAlertPlanDetailfd = -1;
        }

        //获取告警配置详情
        getAlertPlanDetailfd = BusinessController.getInstance()
                .sdkGetAlertChannelConfig(logonHostfd, channels.get(position).getiNum(),
                        this.messageCallBack);

        // There are two failure paths: the task could not be created (-1), or startTask returned
        // nonzero. Both hide the spinner and show the same toast.
        if (getAlertPlanDetailfd == -1) {
            if (mfrmAlertPlanSelectView.circleProgressBarView != null) {
                mfrmAlertPlanSelectView.circleProgressBarView.hideProgressBar();
            }
            T.showShort(getApplicationContext(), R.string.get_alert_channel_function_failed);

        } else {
            if (BusinessController.getInstance().startTask(getAlertPlanDetailfd) != 0) {

                if (mfrmAlertPlanSelectView.circleProgressBarView != null) {
                    mfrmAlertPlanSelectView.circleProgressBarView.hideProgressBar();
                }
                T.showShort(getApplicationContext(), R.string.get_alert_channel_function_failed);

            }
        }


    }

    @Override
    public void MainNotifyFun(int fd, int type, String buf, int len, Object user) {

    }

    /**
     * Device replies arrive here and are dispatched by fd. Any exception (bad JSON, missing key)
     * is printed and swallowed. The spinner is hidden before parsing, so a bad reply leaves the
     * screen idle rather than stuck loading.
     */
    @Override
    public void MessageNotify(int fd, String buf, int len, int user) {
        try {

            if (fd == getAlertPlanDetailfd) {


                if (mfrmAlertPlanSelectView.circleProgressBarView != null) {
                    mfrmAlertPlanSelectView.circleProgressBarView.hideProgressBar();
                }
                // An empty reply only ends the spinner. The existing rows stay as they are.
                if (buf == null || "".equals(buf)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(buf);
                // A reply without "ret" is ignored without a toast.
                if (jsonObject.has("ret")) {

                    int ret = jsonObject.getInt("ret");

                    if (ret == 0) {

                        JSONObject object = jsonObject.getJSONObject("content");

                        // Any nonzero "enable" counts as switched on.
                        isOpenAlerPlanSwitch = object.getInt("enable") == 0 ? false
                                : true;

                        // getAlertPlanList also assigns alertPlanItems itself. This assignment
                        // stores the same list.
                        alertPlanItems = getAlertPlanList(object);

                        mfrmAlertPlanSelectView.showAlarmGroup(alertPlanItems, isOpenAlerPlanSwitch);

                    } else {
                        T.showShort(getApplicationContext(), R.string.get_alert_channel_function_failed);
                    }

                }

            } else if (fd == setAlertPlanStatefd) {


                if (mfrmAlertPlanSelectView.circleProgressBarView != null) {
                    mfrmAlertPlanSelectView.circleProgressBarView.hideProgressBar();
                }

                if (buf == null || "".equals(buf)) {
                    return;
                }

                JSONObject jsonObject = new JSONObject(buf);
                if (jsonObject.has("ret")) {

                    int ret = jsonObject.getInt("ret");

                    if (ret == 0) {
                        // Reuses the launching intent as the result. "position" is the channel
                        // index and "status" is 1 or 0 from the current switch state.
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);

                        if (isOpenAlerPlanSwitch) {
                            bundle.putInt("status", 1);

                        } else {
                            bundle.putInt("status", 0);
                        }
                        intent.putExtras(bundle);

                        setResult(RESULT_OK, intent);

                        T.showShort(getApplicationContext(), R.string.remote_setting_network_configuration_save_successed);

                        // The screen closes only on success. On failure it stays open, so the user
                        // can save again.
                        finish();
                    } else {
                        T.showShort(getApplicationContext(), R.string.remote_setting_network_configuration_save_failed);
                    }

                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取告警类型与状态
     */
    private List<AlertPlanItem> getAlertPlanList(JSONObject content) {
        // A null content yields null, which showAlarmGroup ignores.
        if (content == null) {

            return null;
        }
        List<AlertPlanItem> alertPlanslist = new ArrayList<AlertPlanItem>();
        // The field is set before parsing, so if parsing throws partway, alertPlanItems still
        // holds the rows built so far.
        alertPlanItems = alertPlanslist;

        try {
            // getJSONArray throws if a key is missing. The catch below then returns the list empty
            // or partial, and select_index keeps its previous value.
            this.guardModelsArray = content.getJSONArray("model_type");
            this.alertPlanTypesArray = content.getJSONArray("plan_list");
            this.setenableArray = content.getJSONArray("setenable");

            // When "count" is missing or 0, no rows are built, but select_index is still read.
            if ((content.has("count")) && (content.getInt("count") != 0)) {

                this.alertCount = content.getInt("count");


                // The loop is bounded by "count", not by the array lengths. If count exceeds
                // plan_list's length, get(i) throws JSONException and the rows built up to that
                // point are returned.
                for (int i = 0; i < alertCount; i++) {

                    AlertPlanItem alertPlanItem = new AlertPlanItem();
                    // The label depends only on the row position i. Rows at index 7 or more get no
                    // label.
                    switch (i) {
                        case PLAN_TYPE_ONE:
                            alertPlanItem.setPlanType(getResources().getString(R.string.remotesetting_alert_plan_typeone));
                            break;
                        case PLAN_TYPE_TWO:
                            alertPlanItem.setPlanType(getResources().getString(R.string.remotesetting_alert_plan_typetwo));
                            break;
                        case PLAN_TYPE_THREE:
                            alertPlanItem.setPlanType(getResources().getString(R.string.remotesetting_alert_plan_typethree));
                            break;
                        case PLAN_TYPE_FOUR:
                            alertPlanItem.setPlanType(getResources().getString(R.string.remotesetting_alert_plan_typefour));
                            break;
                        case PLAN_TYPE_FIVE:
                            alertPlanItem.setPlanType(getResources().getString(R.string.remotesetting_alert_plan_typefive));
                            break;
                        case PLAN_TYPE_SIX:
                            alertPlanItem.setPlanType(getResources().getString(R.string.remotesetting_alert_plan_typesix));
                            break;
                        case PLAN_TYPE_SEVEN:
                            alertPlanItem.setPlanType(getResources().getString(R.string.remotesetting_alert_plan_typeseveen));
                            break;
                        default:
                            break;
                    }

                    // The detail text and children depend on the type code at this row. Codes 0 to
                    // 6 get an empty child list, so those groups have nothing to pick inside them.
                    switch ((int) alertPlanTypesArray.get(i)) {
                        case PLAN_TYPE_ONE:
                            alertPlanItem.setPlanDetail(getResources().getString(R.string.alert_plan_name_zero));
                            List<GuardModel> guardModel = new ArrayList<GuardModel>();
                            alertPlanItem.setGuardModels(guardModel);
                            break;
                        case PLAN_TYPE_TWO:
                            alertPlanItem.setPlanDetail(getResources().getString(R.string.alert_plan_name_one));
                            List<GuardModel> guardModel1 = new ArrayList<GuardModel>();
                            alertPlanItem.setGuardModels(guardModel1);
                            break;
                        case PLAN_TYPE_THREE:
                            alertPlanItem.setPlanDetail(getResources().getString(R.string.alert_plan_name_two));
                            List<GuardModel> guardModel2 = new ArrayList<GuardModel>();
                            alertPlanItem.setGuardModels(guardModel2);
                            break;
                        case PLAN_TYPE_FOUR:
                            alertPlanItem.setPlanDetail(getResources().getString(R.string.alert_plan_name_three));
                            List<GuardModel> guardModel3 = new ArrayList<GuardModel>();
                            alertPlanItem.setGuardModels(guardModel3);
                            break;
                        case PLAN_TYPE_FIVE:
                            alertPlanItem.setPlanDetail(getResources().getString(R.string.alert_plan_name_four));
                            List<GuardModel> guardModel4 = new ArrayList<GuardModel>();
                            alertPlanItem.setGuardModels(guardModel4);
                            break;
                        case PLAN_TYPE_SIX:
                            alertPlanItem.setPlanDetail(getResources().getString(R.string.alert_plan_name_five));
                            List<GuardModel> guardModel5 = new ArrayList<GuardModel>();
                            alertPlanItem.setGuardModels(guardModel5);
                            break;
                        case PLAN_TYPE_SEVEN:
                            alertPlanItem.setPlanDetail(getResources().getString(R.string.alert_plan_name_six));
                            List<GuardModel> guardModel6 = new ArrayList<GuardModel>();
                            alertPlanItem.setGuardModels(guardModel6);
                            break;
                        case PLAN_TYPE_CHILD_LIST:
                            alertPlanItem.setPlanDetail(getResources().getString(R.string.alert_plan_name_seven));
                            //创建模型列表
                            List<GuardModel> guardModelsList = new ArrayList<GuardModel>();
                            // Example: plan_list [0,7] and model_type [0,1]. Row 1 gets two
                            // children with the second (warning) enabled. A model_type value other
                            // than 0 or 1 leaves the child list empty.
                            if ((int) guardModelsArray.get(i) == SELECT_MODEL_ONE) {
                                GuardModel guardModels = new GuardModel();
                                guardModels.setModelDesc(getResources().getString(R.string.alert_plan_sub_prohibited));
                                guardModels.setModelEnable(1);
                                guardModelsList.add(guardModels);
                                GuardModel guardModels2 = new GuardModel();
                                guardModels2.setModelDesc(getResources().getString(R.string.alert_plan_sub_warning));
                                guardModels2.setModelEnable(0);
                                guardModelsList.add(guardModels2);
                            } else if ((int) guardModelsArray.get(i) == SELECT_MODEL_TWO) {
                                GuardModel guardModels = new GuardModel();
                                guardModels.setModelDesc(getResources().getString(R.string.alert_plan_sub_prohibited));
                                guardModels.setModelEnable(0);
                                guardModelsList.add(guardModels);
                                GuardModel guardModels2 = new GuardModel();
                                guardModels2.setModelDesc(getResources().getString(R.string.alert_plan_sub_warning));
                                guardModels2.setModelEnable(1);
                                guardModelsList.add(guardModels2);
                            }
                            alertPlanItem.setGuardModels(guardModelsList);
                            break;
                        default:
                            break;
                    }


                    alertPlanslist.add(alertPlanItem);


                }

            }
            //判断告警启用状态（select_index 从 1 开始）
            select_index = content.getInt("select_index");
            if (select_index > 0 && select_index <= alertPlanslist.size()) {
                alertPlanslist.get(select_index - 1).setPlanEnable(1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return alertPlanslist;
    }

    @Override
    public void onClickBack() {
        // Closes without setting a result.
        finish();
    }

    /**
     * Only the local flag changes; nothing is sent until save. The view is re-rendered so it
     * enables or blocks group and child clicks.
     */
    @Override
    public void onAlertPlanSwitchSetting() {
        MobclickAgent.onEvent(this, "android_remote_alertplan_switch",ViewMap.view(MfrmAlertPlanSelectController.class));
        if (isOpenAlerPlanSwitch) {
            isOpenAlerPlanSwitch = false;
        } else {
            isOpenAlerPlanSwitch = true;
        }
        mfrmAlertPlanSelectView.showAlarmGroup(alertPlanItems, isOpenAlerPlanSwitch);
    }

    @Override
    public void onClickSave() {
        MobclickAgent.onEvent(this, "android_remote_alertplan_save",ViewMap.view(MfrmAlertPlanSelectController.class));
        setAlertPlanState();
    }


    /**
     * 设置告警预案
     */
    private void setAlertPlanState() {
        if (!NetUtils.isConnected(this)) {
            T.showShort(this, R.string.net_fail);
            return;
        }
        // Requires a completed fetch, because the rows and the raw arrays from getAlertPlanList
        // are read below.
        if (host == null || channels == null || channels.size() <= 0 || alertPlanItems == null || alertPlanItems.size() < 0) {
            return;
        }
        int logonHostfd = LogonController.getInstance().getLogonFd(
                host.getStrId());

        if (logonHostfd == -1) {
            T.showShort(getApplicationContext(), getResources().getText(R.string.cannot_set));
            return;
        }

        if (mfrmAlertPlanSelectView.circleProgressBarView != null) {
            mfrmAlertPlanSelectView.circleProgressBarView.showProgressBar();
        }
        // Stops any earlier save task, so only the latest save's reply matches
        // setAlertPlanStatefd.
        if (setAlertPlanStatefd != -1) {
            BusinessController.getInstance().stopTaskEx(setAlertPlanStatefd);
            setAlertPlanStatefd = -1;
        }

        AlertConfig alertConfig = new AlertConfig();
        alertConfig.setResult(0);


        if (isOpenAlerPlanSwitch) {
            alertConfig.setEnable(1);
        } else {
            alertConfig.setEnable(0);
        }
        alertConfig.setChanNo(channels.get(position).getiNum());

        // Starts from the received index. The loop then overwrites it with the 1-based position of
        // the last row marked enabled; for example, an enabled row at index 2 sends 3.
        alertConfig.setSelectIndex(select_index);
        for (int i = 0; i < alertPlanItems.size(); i++) {
            if (alertPlanItems.get(i).getPlanEnable() == 1) {
                alertConfig.setSelectIndex(i+1);
            }
        }

        // This count is replaced further down by setPlanCount(alertCount), so the value finally
        // sent is alertCount.
        alertConfig.setPlanCount(alertPlanTypesArray.length());
        int[] iPlanList = new int[alertPlanTypesArray.length()];

        for (int i = 0; i < alertPlanTypesArray.length(); i++) {
            try {
                // Plan type codes are sent back exactly as received.
                iPlanList[i] = (int) alertPlanTypesArray.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        alertConfig.setPlanList(iPlanList);

        alertConfig.setModelCount(guardModelsArray.length());
        // The array is sized by model_type's length but filled by row index. Each entry is the
        // index of the row's enabled child, or 0 when the row has no children. For example, a row
        // with "warning" enabled gives 1, which matches SELECT_MODEL_TWO.
        int[] iModelType = new int[guardModelsArray.length()];
        for (int i = 0; i < alertPlanItems.size(); i++) {


            if (alertPlanItems.get(i).getGuardModels().size() == 0) {
                iModelType[i] = 0;
            } else {
                // If several children were enabled, the last one wins. If none is enabled, the
                // entry keeps the array default 0.
                for (int j = 0; j < alertPlanItems.get(i).getGuardModels().size(); j++) {
                    if (alertPlanItems.get(i).getGuardModels().get(j).getModelEnable() == 1) {
                        iModelType[i] = j;
                    }

                }
            }
        }
        alertConfig.setModelType(iModelType);

        alertConfig.setPlanCount(alertCount);
        alertConfig.setSetenableCount(setenableArray.length());

        // The setenable values are copied through unchanged.
        int[] iSetEnable = new int[setenableArray.length()];
        for (int i = 0; i < setenableArray.length(); i++) {
            try {
                iSetEnable[i] = ((int) setenableArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        alertConfig.setSetEnable(iSetEnable);

        // The reply comes back through messageCallBack into MessageNotify, where it is matched
        // against this handle.
        setAlertPlanStatefd = BusinessController
                .getInstance().sdkUploadAlertChannelConfig(logonHostfd,alertConfig,
                        this.messageCallBack);

        // This uses the same two failure paths as the fetch: creation returns -1, or startTask
        // returns nonzero.
        if (setAlertPlanStatefd == -1) {
            if (mfrmAlertPlanSelectView.circleProgressBarView != null) {
                mfrmAlertPlanSelectView.circleProgressBarView.hideProgressBar();
            }
            T.showShort(getApplicationContext(), R.string.remote_setting_network_configuration_save_failed);
        } else {
            if (BusinessController
                    .getInstance().startTask(setAlertPlanStatefd) != 0) {
                if (mfrmAlertPlanSelectView.circleProgressBarView != null) {
                    mfrmAlertPlanSelectView.circleProgressBarView.hideProgressBar();
                }
                T.showShort(getApplicationContext(), R.string.remote_setting_network_configuration_save_failed);
            }
        }
    }
}
