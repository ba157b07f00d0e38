/*
 * Screen view with a back image, an alert-plan on/off switch, an expandable list of plans and a
 * save button. Back, switch and save clicks go to the MfrmAlarmPlanSelectViewDelegate.
 * showAlarmGroup stores the caller's AlertPlanItem list by reference, so selections made here
 * change the same objects the controller reads when it saves. When the switch is on, group clicks
 * and child clicks each keep a single enabled entry, and only one group stays expanded. When it is
 * off, clicks are consumed and nothing changes.
 */
package com.mobile.device.remotesetting.alertball;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;

import java.util.List;

public class MfrmAlertPlanSelectView extends BaseView
                implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,
                ExpandableListView.OnGroupExpandListener {

    private ImageView backImg;
    private TextView alertPlanSwitchTxt;
    private ImageView alertPlanSwitchImg;
    private ExpandableListView expandableListView;
    private Button saveBtn;
    private RelativeLayout alertPlanSwitchRl;

    private AlarmPlanTypeAdapter adapter;
    /**
     * Public so the controller can show and hide the spinner. The controller null-checks it before
     * each use.
     */
    public CircleProgressBarView circleProgressBarView;
    /**
     * Shared list and switch state, set only by showAlarmGroup. The list is null until the first
     * fetch succeeds.
     */
    private List<AlertPlanItem> alertPlanItems = null;
    private boolean isOpenAlerPlanSwitch = false;

    public MfrmAlertPlanSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflates into this view itself, so the findViewById calls in initViews search this
        // layout.
        view = LayoutInflater.from(context).inflate(R.layout.activity_alarmplan_select_view, this);
    }

    @Override
    public void initData(Object... datas) {


    }

    @Override
    protected void initViews() {
        backImg = (ImageView) findViewById(R.id.img_back);
        alertPlanSwitchTxt = (TextView) findViewById(R.id.txt_alert_plan_switch_state);
        alertPlanSwitchImg = (ImageView) findViewById(R.id.img_alert_plan_switch_state);
        expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
        saveBtn = (Button) findViewById(R.id.btn_save);
        alertPlanSwitchRl = (RelativeLayout) findViewById(R.id.rl_alert_plan_switch_state);
        // Removes the default expand arrow from the groups.
        expandableListView.setGroupIndicator(null);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
    }

    /**
     * Only the switch image reflects the state; alertPlanSwitchTxt is never updated.
     */
    public void setAlertPlanSwitchState(boolean isOpenAlertPlanSwitch) {
        if (isOpenAlertPlanSwitch) {

            alertPlanSwitchImg.setImageResource(R.drawable.turn_on);

        } else {
            alertPlanSwitchImg.setImageResource(R.drawable.turn_off);
        }
    }

    /**
     * A null list is ignored. The first call creates the adapter and expands every enabled group.
     * Later calls only refresh the adapter, so the expansion state is left as the user set it.
     */
    public void showAlarmGroup(List<AlertPlanItem> alertPlanItemList, boolean iOpenAlerPlanSwitch) {


            if (alertPlanItemList != null) {
                this.alertPlanItems = alertPlanItemList;
                this.isOpenAlerPlanSwitch = iOpenAlerPlanSwitch;
                setAlertPlanSwitchState(isOpenAlerPlanSwitch);
                if (adapter == null) {
                    adapter = new AlarmPlanTypeAdapter(context, alertPlanItems, isOpenAlerPlanSwitch);
                    expandableListView.setAdapter(adapter);
                    for (int i = 0; i < alertPlanItems.size(); i++) {
                        if (alertPlanItems.get(i).getPlanEnable() == 1) {
                            expandableListView.expandGroup(i);
                        }
                    }
                } else {
                    adapter.updataList(alertPlanItems, isOpenAlerPlanSwitch);
                    adapter.notifyDataSetChanged();
                }

            }

    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        alertPlanSwitchImg.setOnClickListener(this);
        alertPlanSwitchRl.setOnClickListener(this);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnGroupExpandListener(this);
        saveBtn.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                if (delegate instanceof MfrmAlarmPlanSelectViewDelegate) {
                    ((MfrmAlarmPlanSelectViewDelegate) delegate).onClickBack();
                }

                break;

            // The whole row and its image both act as the switch toggle.
            case R.id.rl_alert_plan_switch_state:
            case R.id.img_alert_plan_switch_state:
                if (delegate instanceof MfrmAlarmPlanSelectViewDelegate) {
                    ((MfrmAlarmPlanSelectViewDelegate) delegate).onAlertPlanSwitchSetting();
                }
                break;
            case R.id.btn_save:
                if (delegate instanceof MfrmAlarmPlanSelectViewDelegate) {
                    ((MfrmAlarmPlanSelectViewDelegate) delegate).onClickSave();
                }
                break;
            default:
                break;
        }


    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (!isOpenAlerPlanSwitch) {
            return true;
        } else {
            if (alertPlanItems.get(groupPosition).getPlanEnable() == 0) {
                alertPlanItems.get(groupPosition).setPlanEnable(1);
            }
            for (int i = 0; i < alertPlanItems.size(); i++) {
                if (alertPlanItems.get(i).getPlanEnable() == 1) {
                    if (i != groupPosition) {
                        alertPlanItems.get(i).setPlanEnable(0);
                    }
                }
            }
            if (adapter != null) {
                adapter.updataList(alertPlanItems, isOpenAlerPlanSwitch);
                adapter.notifyDataSetChanged();
            }
        }

        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (!isOpenAlerPlanSwitch) {
            return true;
        } else {

            AlertPlanItem alertPlanItem = alertPlanItems.get(groupPosition);
            List<GuardModel> guardModelList = alertPlanItem.getGuardModels();
            GuardModel guardModel = guardModelList.get(childPosition);
            if (guardModel.getModelEnable() == 0) {
                guardModel.setModelEnable(1);
            }
            for (int j = 0; j < guardModelList.size(); j++) {
                if (guardModelList.get(j).getModelEnable() == 1) {
                    if (j != childPosition) {
                        guardModelList.get(j).setModelEnable(0);
                    }


                }
            }
            if (adapter != null) {
                adapter.updataList(alertPlanItems, isOpenAlerPlanSwitch);
                adapter.notifyDataSetChanged();
            }
        }
        return false;
    }


    /**
     * Implemented by the controller, which is attached through setDelegate. onClickListener checks
     * the type before each call.
     */
    public interface MfrmAlarmPlanSelectViewDelegate {

        /**
         * 点击返回
         */
        void onClickBack();

        /**
         * 点击预案开关
         */
        void onAlertPlanSwitchSetting();

        /**
         * Asks the controller to upload the current selection.
         */
        void onClickSave();
    }

    @Override
    public void onGroupExpand(int groupPosition) {

        if (isOpenAlerPlanSwitch) {
            for (int i = 0; i < alertPlanItems.size(); i++) {
                if (i != groupPosition) {
                    expandableListView.collapseGroup(i);
                }
            }
        }

    }
}
