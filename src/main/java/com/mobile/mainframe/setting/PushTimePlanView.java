/*
 * Shows a push-time plan screen with a back button, an on/off toggle, a list of push times and an
 * add-time row. Taps are not handled here: each one is forwarded to the delegate, and only when
 * that delegate implements PushTimePlanViewDelegate; otherwise it is ignored. Enabling the plan
 * makes this view ask the delegate for the list, and the delegate then hands the result back
 * through showTimeList.
 */
package com.mobile.mainframe.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.mainframe.setting.bean.PushTime;

import java.util.List;

/**
 * 推送计划列表界面
 */
public class PushTimePlanView extends BaseView implements AdapterView.OnItemClickListener{

    private RelativeLayout rlTitleAlarmPlan;

    private ImageView imgDeviceGeneralBack;
    private TextView txtHostChannelTitle;
    private RelativeLayout llAlarmPlan;
    private ImageButton imgBtnAlarmPlan;

    private ListView lvAlarmPlan;
    private RelativeLayout llAlarmPlanAddTime;
    /**
     * Public so the owning screen can reach the progress indicator directly; it is null until
     * initViews has run.
     */
    public CircleProgressBarView circleProgressBarView;

    /**
     * Holds the last value passed to setPushTimeEnable.
     */
    private boolean planEnableFlag;
    /**
     * Stays null until the first showTimeList call creates it.
     */
    private PushPlanTimeListAdapter pushPlanTimeListAdapter;

    /**
     * PushTimePlanView构造函数
     * @param context 上下文资源
     * @param attrs 用于扩展的属性
     */
    public PushTimePlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 实现父类方法，用于将组件布局添加到当前视图中
     */
    @Override
    protected void setInflate() {
        // Passing this as the root attaches the inflated layout to this view, so the findViewById
        // calls in initViews search inside it.
        view = LayoutInflater.from(context).inflate(R.layout.activity_alarm_plan_view,this);
    }

    /**
     * 实现父类方法，用于初始化组件
     */
    @Override
    protected void initViews() {
        // Each id must exist in activity_alarm_plan_view; a missing one leaves its field null, and
        // addListener would then throw when it registers a listener.
        rlTitleAlarmPlan = (RelativeLayout)findViewById(R.id.rl_title_alarm_plan);
        imgDeviceGeneralBack = (ImageView)findViewById(R.id.img_device_general_back);
        txtHostChannelTitle = (TextView)findViewById(R.id.txt_host_channel_title);
        llAlarmPlan = (RelativeLayout)findViewById(R.id.ll_alarm_plan);
        imgBtnAlarmPlan = (ImageButton)findViewById(R.id.img_btn_alarm_plan);
        lvAlarmPlan = (ListView)findViewById(R.id.lv_alarm_plan);
        llAlarmPlanAddTime = (RelativeLayout)findViewById(R.id.ll_alarm_plan_add_time);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
    }

    /**
     * 实现父类方法，用于初始化数据
     */
    @Override
    public void initData(Object... param) {
    }

    /**
     * 添加事件监听器
     */
    @Override
    protected void addListener() {
        imgDeviceGeneralBack.setOnClickListener(this);
        llAlarmPlan.setOnClickListener(this);
        imgBtnAlarmPlan.setOnClickListener(this);
        llAlarmPlanAddTime.setOnClickListener(this);
        lvAlarmPlan.setOnItemClickListener(this);
    }

    /**
     * OnClick事件监听
     * @param view 点击的View对象
     */
    @Override
    protected void onClickListener(View view) {
        // Only three ids are handled; any other registered view falls through the switch with no
        // action.
        switch (view.getId()){
            case R.id.img_device_general_back:
                if(delegate instanceof PushTimePlanViewDelegate){
                    ((PushTimePlanViewDelegate)delegate).goBack();
                }
                break;
            case R.id.img_btn_alarm_plan:
                if(delegate instanceof PushTimePlanViewDelegate){
                    ((PushTimePlanViewDelegate)delegate).setPushTimeEnable();
                }
                break;
            case R.id.ll_alarm_plan_add_time:
                if(delegate instanceof PushTimePlanViewDelegate){
                    ((PushTimePlanViewDelegate)delegate).onClickAddPushTimeBtn();
                }
                break;
        }
    }

    /**
     * 列表中item被点击时响应事件
     * @param parent 父View
     * @param view 点击对应的View对象
     * @param position 点击位置
     * @param id item对应的ID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row index is passed on unchanged, so the delegate must resolve it against the same
        // list last given to showTimeList.
        if(delegate instanceof PushTimePlanViewDelegate){
            ((PushTimePlanViewDelegate)delegate).onClickPushTimeItem(position);
        }
    }

    /**
     * 启用或禁止推送时间计划
     * @param isEnable true:启用推送时间计划功能
     *                 false:禁用推送时间计划功能
     */
    public void setPushTimeEnable(Boolean isEnable){
        // Unboxing a null Boolean here throws NullPointerException before any view changes.
        planEnableFlag = isEnable;
        if(isEnable){
            imgBtnAlarmPlan.setBackgroundResource(R.drawable.turn_on);
            lvAlarmPlan.setVisibility(VISIBLE);
            llAlarmPlanAddTime.setVisibility(VISIBLE);
            // The list is fetched only when enabling. INVISIBLE hides the list and add row but
            // keeps their layout space, and the adapter keeps its old data.
            if(delegate instanceof PushTimePlanViewDelegate){
                ((PushTimePlanViewDelegate)delegate).getPushTimeList();
            }
        }else{
            imgBtnAlarmPlan.setBackgroundResource(R.drawable.turn_off);
            lvAlarmPlan.setVisibility(INVISIBLE);
            llAlarmPlanAddTime.setVisibility(INVISIBLE);
        }
    }

    /**
     * 显示推送计划列表
     * @param pushTimeList 推送时间计划列表
     */
    public void showTimeList(List<PushTime> pushTimeList){
        // The first call creates and attaches the adapter. Later calls swap its data and call
        // notifyDataSetChanged so the ListView redraws without setting a new adapter.
        if(pushPlanTimeListAdapter == null){
            pushPlanTimeListAdapter = new PushPlanTimeListAdapter(context, pushTimeList);
            lvAlarmPlan.setAdapter(pushPlanTimeListAdapter);
        }else{
            pushPlanTimeListAdapter.setPushTimes(pushTimeList);
            pushPlanTimeListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callbacks that the owning screen supplies. This view calls getPushTimeEnable in none of its
     * shown methods.
     */
    public interface PushTimePlanViewDelegate{
        void goBack();
        void setPushTimeEnable();
        void getPushTimeList();
        void getPushTimeEnable();
        void onClickAddPushTimeBtn();
        void onClickPushTimeItem(int position);
    }
}
