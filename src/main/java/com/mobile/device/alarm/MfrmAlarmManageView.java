/*
 * Shows a swipe-refreshable list of Alarm records. Filter bars for host and channels, alarm type
 * and time range sit above the list, and a select mode lets the user mark alarms read or delete
 * them. The three filter popups call back into this view, which stores the choice, updates the bar
 * label and asks the delegate to reload through onMoveDownRefresh; the delegate can read the
 * filters back through the getters. Data arrives through updateList and addList, which also reset
 * selection, and scrolling to the end while idle asks for the next page. initViews must run before
 * initData, addListener or any list update, because they use the views and adapter it creates.
 */
package com.mobile.device.alarm;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.AlarmType;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.device.device.MfrmDeviceManagerView;
import com.mobile.device.remotesetting.smartcamera.CommomDialog;
import com.mobile.wiget.business.LogonController;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the delegate interfaces of its adapter and of the three filter popups, so their
 * callbacks land here; view clicks are handled by the id switch in onClickListener.
 */
public class MfrmAlarmManageView extends BaseView implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AlarmManageAdapter.AlarmManagerAdapterDelegate, AbsListView.OnScrollListener,
        MdlgAlarmSelectTypeView.MdlgAlarmSelectTypeViewDelegate, MdlgAlarmSelectHostView.MdlgSelecthostViewDelegate,
        MdlgAlarmSelectTimeView.MdlgSelectTtimeViewDelegate {

    /**
     * Each popup is created once in initViews and reused every time its bar is tapped.
     */
    private MdlgAlarmSelectHostView mdlgAlarmSelectHostView;
    private MdlgAlarmSelectTypeView mdlgAlarmSelectTypeView;
    private MdlgAlarmSelectTimeView mdlgAlarmSelectTimeView;

    private SwipeRefreshLayout alarmSwiperLayout;

    private TextView selectTypeTxt;
    private TextView selectHostTxt;
    private TextView selectTimeTxt;
    private TextView noDataTxt;
    private ImageView selectDelImg;
    private ImageView selectReadImg;
    private LinearLayout selectReadLl;
    private LinearLayout selectDelLl;
    private ImageView selectAllImg;
    private LinearLayout selectAllLl;
    private ListView listView;
    /**
     * updateList replaces this reference with the caller's list, so addList, updateOneAlarm and
     * signItem afterwards change that same list object.
     */
    protected List<Alarm> alarmList;
    /**
     * Replaced in initViews with the P2P host list from LogonController, and shared by the adapter
     * and the host popup.
     */
    private List<Host> hostList = new ArrayList<Host>();
    protected AlarmManageAdapter alarmManageAdapter;
    private View bgView;
    public CircleProgressBarView circleProgressBarView;
    private LinearLayout alarmSelectTitleLl;
    private ImageView selectHostImg;
    private ImageView selectTypeImg;
    private ImageView selectTimeImg;
    private ImageButton selectDelImgBtn;
    private ImageButton selectDelCancelImgBtn;

    private RelativeLayout selectTimeRl;
    private RelativeLayout selectTypeRl;
    private RelativeLayout selectHostRl;
    private RelativeLayout selectRl;

    private ImageView selectMenuImg;
    private RelativeLayout titleMenuRl;

    /**
     * Filter range in yyyy-MM-dd HH:mm:ss form, the only form the label code can parse; empty
     * until a range is set.
     */
    public String startTime = "";
    public String endTime = "";
    /**
     * Select-all toggle state; every list update and every entry into or exit from select mode
     * sets it back to false.
     */
    private boolean isSelectAll;
    /**
     * Chosen type filter; null means no type is chosen, which getAlarmTypeId reports as -1.
     */
    private AlarmType alarmType;
    /**
     * Chosen host filter; when null the host bar shows its placeholder text.
     */
    private Host host;
    /**
     * Channels checked for the chosen host, as last confirmed in onClickSure.
     */
    private List<Channel> channels = new ArrayList<Channel>();
    private List<AlarmType> alarmTypeList = new ArrayList<AlarmType>();

    public MfrmAlarmManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(
                R.layout.activity_alarm_view, this);
    }

    @Override
    public void initData(Object... data) {
        // Expects data[0] as start and data[1] as end time and needs selectTimeTxt from initViews.
        // Each time is shown on its own line as month-day hour:minute, so year and seconds are
        // dropped. If either fails to parse, the label keeps its old text, but both fields already
        // hold the new strings.
        if (data != null) {
            this.startTime = (String) data[0];
            this.endTime = (String) data[1];
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat df2 = new SimpleDateFormat("MM-dd HH:mm");
            try {
                Date datestart = df.parse(startTime);
                String timeStart = df2.format(datestart);
                String timeEnd = df2.format(df.parse(endTime));
                selectTimeTxt.setText(timeStart + "\n" + timeEnd);
            } catch (ParseException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initViews() {
        // Starts empty so the click handlers, addList and the scroll check have a list before the
        // first load.
        alarmList = new ArrayList<>();

        selectHostRl = (RelativeLayout) findViewById(R.id.rl_alarm_select_host);
        selectTypeRl = (RelativeLayout) findViewById(R.id.rl_alarm_select_type);
        selectTimeRl = (RelativeLayout) findViewById(R.id.rl_alarm_select_time);
        selectTimeTxt = (TextView) findViewById(R.id.txt_alarm_select_time);
        selectHostTxt = (TextView) findViewById(R.id.txt_alarm_select_host);
        selectTypeTxt = (TextView) findViewById(R.id.txt_alarm_select_type);
        noDataTxt = (TextView) findViewById(R.id.txt_no_date);
        listView = (ListView) findViewById(R.id.alarmList);

        selectDelImg = (ImageView) findViewById(R.id.img_alarm_select_del);
        selectReadImg = (ImageView) findViewById(R.id.img_alarm_select_read);
        selectAllImg = (ImageView) findViewById(R.id.img_alarm_select_all);
        selectAllLl = (LinearLayout) findViewById(R.id.ll_alarm_select_all);
        selectRl = (RelativeLayout) findViewById(R.id.rl_select_alarm);
        selectDelLl = (LinearLayout) findViewById(R.id.ll_alarm_select_del);
        selectReadLl = (LinearLayout) findViewById(R.id.ll_alarm_select_read);

        selectMenuImg = (ImageView) findViewById(R.id.img_title_menu);
        titleMenuRl = (RelativeLayout) findViewById(R.id.rl_title_menu);

        bgView = (View) findViewById(R.id.view_bg_alpha);

        selectTimeImg = (ImageView) findViewById(R.id.img_select_time);
        selectTypeImg = (ImageView) findViewById(R.id.img_select_type);
        selectHostImg = (ImageView) findViewById(R.id.img_select_host);

        selectDelImgBtn = (ImageButton) findViewById(R.id.imgbtn_del_alarm_select);
        selectDelCancelImgBtn = (ImageButton) findViewById(R.id.imgbtn_del_alarm_cancel);

        alarmSelectTitleLl = (LinearLayout) findViewById(R.id.relativelay_alarm_select);

        alarmSwiperLayout = (SwipeRefreshLayout) findViewById(R.id.alarm_swipre_layout);
        // Four colours cycle in the pull-to-refresh spinner.
        alarmSwiperLayout.setColorSchemeColors(
                context.getResources().getColor(R.color.alarm_changefirstColor),
                context.getResources().getColor(R.color.alarm_changesecondColor),
                context.getResources().getColor(R.color.alarm_changethirdColor),
                context.getResources().getColor(R.color.alarm_changeFourColor));

        // Type list is loaded once here and pushed into the type popup before it is first shown.
        alarmTypeList = AlarmTypeUtils.getAlarmTypes(this.context);
        mdlgAlarmSelectTypeView = new MdlgAlarmSelectTypeView(context);
        mdlgAlarmSelectTypeView.setDelegate(this);
        mdlgAlarmSelectTypeView.updateAlarmTypeList(alarmTypeList);

        mdlgAlarmSelectHostView = new MdlgAlarmSelectHostView(context);
        mdlgAlarmSelectHostView.setDelegate(this);
        mdlgAlarmSelectTimeView = new MdlgAlarmSelectTimeView(context);
        mdlgAlarmSelectTimeView.setDelegate(this);

        // One host list feeds both the adapter and the host popup below.
        hostList = LogonController.getInstance().getAllP2PHostList();

        alarmManageAdapter = new AlarmManageAdapter(context);
        alarmManageAdapter.setHostList(hostList);
        listView.setAdapter(alarmManageAdapter);

        mdlgAlarmSelectHostView.updateHostList(hostList);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
    }

    @Override
    protected void addListener() {
        alarmSwiperLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        alarmManageAdapter.setDelegate(this);
        listView.setOnScrollListener(this);
        selectHostRl.setOnClickListener(this);
        selectTypeRl.setOnClickListener(this);
        selectTimeRl.setOnClickListener(this);

        selectTimeImg.setOnClickListener(this);
        selectTypeImg.setOnClickListener(this);
        selectHostImg.setOnClickListener(this);

        selectDelImgBtn.setOnClickListener(this);
        selectDelCancelImgBtn.setOnClickListener(this);

        // For select-all, mark-read and delete, both the row layout and its icon map to the same
        // switch case, so a tap on either does the same thing.
        selectDelImg.setOnClickListener(this);
        selectReadImg.setOnClickListener(this);
        selectAllImg.setOnClickListener(this);

        selectAllLl.setOnClickListener(this);
        selectDelLl.setOnClickListener(this);
        selectReadLl.setOnClickListener(this);

    }

    private void changeTimeFormat(String startTime, String endTime) {

    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            // Select mode is only entered when at least one alarm is loaded.
            case R.id.imgbtn_del_alarm_select:
                if (alarmList != null && alarmList.size() > 0){
                    showDelSelectDevice();
                }
                break;
            case R.id.imgbtn_del_alarm_cancel:
                hideDelSelectDevice();
                break;
            case R.id.rl_alarm_select_time:
                // Opening a filter flips its arrow up, shows the dim overlay and half-fades the
                // no-data text; the matching dismiss callback undoes all three.
                selectTimeImg.setImageResource(R.drawable.alarm_manager_select_up);
                mdlgAlarmSelectTimeView.showPopubWindow(selectTimeRl,startTime,endTime);
                bgView.setVisibility(View.VISIBLE);
                noDataTxt.setAlpha((float)0.5);
                break;
            case R.id.rl_alarm_select_type:
                selectTypeImg.setImageResource(R.drawable.alarm_manager_select_up);
                mdlgAlarmSelectTypeView.showPopupWindow(selectTypeRl);
                bgView.setVisibility(View.VISIBLE);
                noDataTxt.setAlpha((float)0.5);
                break;
            case R.id.rl_alarm_select_host:
                selectHostImg.setImageResource(R.drawable.alarm_manager_select_up);
                // The popup receives the current host and channels so it opens on the active
                // choice.
                mdlgAlarmSelectHostView.showPopubWindow(selectHostRl,host,channels);
                mdlgAlarmSelectHostView.setClickTrue(false);
                bgView.setVisibility(View.VISIBLE);
                noDataTxt.setAlpha((float)0.5);
                // A label still showing the placeholder means no host is chosen, so the popup's
                // channel text is hidden; otherwise it is shown.
                if(selectHostTxt.getText().toString().equals(context.getResources().getString(R.string.alarm_select_host_and_channel))){
                    mdlgAlarmSelectHostView.setChannelTxtView(false);
                }else{
                    mdlgAlarmSelectHostView.setChannelTxtView(true);
                }
                break;
            case R.id.ll_alarm_select_all:
            case R.id.img_alarm_select_all:
                if(alarmManageAdapter != null){
                    // With no rows, select-all shows the please-select prompt instead of toggling.
                    if (alarmManageAdapter.getCount() < 1) {
                        T.showShort(context, R.string.device_alarm_delete_plz_select);
                    }
                    else {
                        // Flips the flag, pushes it to the adapter, updates the read and delete
                        // icons, then swaps the checkbox icon to match.
                        isSelectAll = !isSelectAll;
                        alarmManageAdapter.isSelectAll(isSelectAll);
                        checkIsSelectAnyone(isSelectAll);
                        if(isSelectAll){
                            selectAllImg.setBackground(getResources().getDrawable(R.drawable.device_select_choice));
                        }else{
                            selectAllImg.setBackground(getResources().getDrawable(R.drawable.device_select_choice_no));
                        }
                    }
                }
                break;
            case R.id.ll_alarm_select_read://标记已读
            case R.id.img_alarm_select_read:
                // Collects the ids of rows with isSelect == 1 in list order, each followed by a
                // comma; the last comma is cut below, so selected ids a and b give a,b.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < alarmList.size(); i++) {
                    if (alarmList.get(i).getIsSelect() == 1) {
                        buffer.append(alarmList.get(i).getStrId() + ",");
                    }
                }
                // An empty selection shows a prompt and returns without calling the delegate.
                if (buffer == null || buffer.length() < 1) {
                    T.showShort(context, R.string.device_alarm_delete_plz_select);
                    return;
                }
                String strAlarmids = buffer.substring(0, buffer.length() - 1).trim();
                if (delegate instanceof MfrmAlarmManageViewDelegate) {
                    ((MfrmAlarmManageViewDelegate) delegate).onClickMarkRead(strAlarmids);;
                }
                break;
            case R.id.ll_alarm_select_del://删除
            case R.id.img_alarm_select_del:
                // Ids are gathered before the dialog and captured by its listener, so the request
                // carries the selection as it was when delete was tapped.
                final List<String> idList = new ArrayList<String>();
                for (int i = 0; i < alarmList.size(); i++) {
                    if (alarmList.get(i).getIsSelect() == 1) {
                        idList.add(alarmList.get(i).getStrId());
                    }
                }
                if (idList == null || idList.size() < 1) {
                    T.showShort(context, R.string.device_alarm_delete_plz_select);
                    return;
                }
                // The delete reaches the delegate only from the dialog's listener, after the user
                // confirms.
                CommomDialog commomDialog = new CommomDialog(context,
                        R.style.dialog);
                commomDialog.show();
                commomDialog.setTitle(getResources().getString(
                        R.string.device_remotesetting_delete_sure_or_cancel));
                commomDialog.setListener(new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog) {

                        if (delegate instanceof MfrmAlarmManageViewDelegate) {
                            ((MfrmAlarmManageViewDelegate) delegate).onClickDelete((idList.toArray(new String[]{})));
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    public void  showDelSelectDevice(){
        // Pull-to-refresh is off while selecting, so pulling down cannot start a reload while rows
        // are being picked. The filter bar and title menu are hidden and the select bar is shown
        // in their place.
        alarmSwiperLayout.setEnabled(false);
        alarmSelectTitleLl.setVisibility(View.GONE);
        selectRl.setVisibility(View.VISIBLE);
        selectDelCancelImgBtn.setVisibility(View.VISIBLE);
        selectDelImgBtn.setVisibility(View.GONE);
        selectMenuImg.setVisibility(GONE);
        titleMenuRl.setVisibility(GONE);

        if (null != alarmManageAdapter) {
            alarmManageAdapter.showDeleteSelect();
        }
        isSelectAll = false;
    }

    public void hideDelSelectDevice(){
        alarmSwiperLayout.setEnabled(true);
        alarmSelectTitleLl.setVisibility(View.VISIBLE);
        selectRl.setVisibility(View.GONE);
        selectDelCancelImgBtn.setVisibility(View.GONE);
        selectDelImgBtn.setVisibility(View.VISIBLE);
        selectMenuImg.setVisibility(View.VISIBLE);
        titleMenuRl.setVisibility(View.VISIBLE);
        // Leaving select mode greys the read and delete icons, calls hideDeleteSelect on the
        // adapter, clears select-all and its icon, and also informs a delegate of the
        // device-manager type.
        checkIsSelectAnyone(false);
        if (null != alarmManageAdapter) {
            alarmManageAdapter.hideDeleteSelect();
        }
        isSelectAll = false;
        selectAllImg.setBackground(getResources().getDrawable(R.drawable.device_select_choice_no));
        if (delegate instanceof MfrmDeviceManagerView.MfrmDeviceManagerViewDelege) {
            ((MfrmDeviceManagerView.MfrmDeviceManagerViewDelege) delegate)
                    .hideDelSelectDevice();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // A tap opens the detail only outside select mode, and only for a position inside
        // alarmList.
        if (!alarmManageAdapter.getSelectState()) {
            if (position >= 0 && position < alarmList.size()) {
                if (delegate instanceof MfrmAlarmManageViewDelegate) {
                    ((MfrmAlarmManageViewDelegate) delegate).onClickAlarmDetall(
                            alarmList.get(position), position);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long truePosition) {
        // Returning true consumes the long press, so it does nothing further.
        return true;
    }

    /**
     * The delegate is kept in the base-class field and checked with instanceof before each
     * callback, so a delegate of another type gets no alarm callbacks.
     */
    public void setDelegate(MfrmAlarmManageViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onRefresh() {
        // Pull-down asks the delegate for a fresh first load.
        if (delegate instanceof MfrmAlarmManageViewDelegate) {
            ((MfrmAlarmManageViewDelegate) delegate).onMoveDownRefresh();
        }
    }

    public void setRefreshStatus(boolean status) {
        // Guards calls made before initViews has found the layout.
        if (alarmSwiperLayout == null) {
            return;
        }
        alarmSwiperLayout.setRefreshing(status);
    }

    public void updateList(List<Alarm> strAlarmArray) {
        // Adopts the caller's list rather than copying it, clears select-all and greys the action
        // icons, then hands the data to the adapter and stops the spinner.
        alarmList = strAlarmArray;
        isSelectAll(false);
        checkIsSelectAnyone(false);
        alarmManageAdapter.setData(strAlarmArray);
        alarmManageAdapter.notifyDataSetChanged();
        alarmSwiperLayout.setRefreshing(false);
        isSelectAll = false;
    }

    public void addList(List<Alarm> strAlarmArray) {
        // Appends a page to alarmList and to the adapter, then resets selection state and the
        // spinner as updateList does.
        alarmList.addAll(strAlarmArray);
        alarmManageAdapter.addData(strAlarmArray);
        isSelectAll(false);
        checkIsSelectAnyone(false);
        alarmManageAdapter.notifyDataSetChanged();
        alarmSwiperLayout.setRefreshing(false);
        isSelectAll = false;
    }

    public void updateOneAlarm(int position, Alarm alarm) {
        // A null alarm is ignored; position must be inside alarmList, or set throws.
        if (alarm != null) {
            alarmList.set(position, alarm);
            alarmManageAdapter.setData(alarmList);
            alarmManageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void signItem(int position, String strAlarmid, boolean isSelect) {
        // Stores the checkbox as 1 or 0 on the alarm, which the read and delete actions later
        // scan; positions past the end are ignored.
        if (alarmList != null && position < alarmList.size()) {
            alarmList.get(position).setIsSelect(isSelect ? 1 : 0);
            alarmManageAdapter.checkIsAllSelect();
        }
    }

    @Override
    public void isSelectAll(boolean isSelectAll) {
        if(isSelectAll){
            selectAllImg.setBackground(getResources().getDrawable(R.drawable.device_select_choice));
        }else{
            selectAllImg.setBackground(getResources().getDrawable(R.drawable.device_select_choice_no));
        }
        this.isSelectAll = isSelectAll;
    }

    @Override
    public void checkIsSelectAnyone(boolean isSelectAnyone) {
        if (isSelectAnyone) {
            selectDelImg.setImageResource(R.drawable.device_list_select_delete);
            selectReadImg.setImageResource(R.drawable.alarm_seelct_read_all);
            selectDelImg.setEnabled(true);
        } else {
            selectDelImg.setImageResource(R.drawable.device_list_select_delete_normal);
            selectReadImg.setImageResource(R.drawable.alarm_seelct_read_all_unable);
            selectDelImg.setEnabled(false);
        }
    }

    public int getListSize() {
        // Counts the rows held by the adapter, not alarmList.
        return alarmManageAdapter.getCount();
    }

    public int getAlarmTypeId() {
        return alarmType == null ? -1 : alarmType.getAlarmTypeId();
    }

    public String getStrStartTime() {
        return startTime;
    }

    public String getStrEndTime() {
        return endTime;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        // In select mode, scrolling only stops the refresh spinner and never loads more.
        if (selectRl.getVisibility() == View.VISIBLE) {
            setRefreshStatus(false);
        } else {
            // Requests the next page when scrolling comes to rest (state 0) with the last row
            // visible; for example, with 20 rows and last visible position 19.
            if (state == 0 && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                // 上拉加载更多
                if (delegate instanceof MfrmAlarmManageViewDelegate) {
                    ((MfrmAlarmManageViewDelegate) delegate).onMoveUpRefresh();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Callbacks to the screen's controller; every call from this view first checks delegate with
     * instanceof.
     */
    public interface MfrmAlarmManageViewDelegate {
        void onMoveDownRefresh();

        void onMoveUpRefresh();

        void onClickAllMarkRead();

        void onClickAlarmDetall(Alarm alarm, int position);

        void onClickMarkRead(String readAlarmIds);

        void onClickDelete(String[] delAlarmIds);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Alarm> getAlarmList() {
        return alarmList;
    }

    public void refreshListItem(final com.mobile.common.po.Alarm alarm) {
        // Redraws all rows from the data the adapter currently holds.
        alarmManageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickSure(Host host2, List<Channel> checkedChannels) {
        // Hides the popup and stores the new host and channels. The bar shows the host caption, or
        // the placeholder when host is null, and then the delegate is asked to reload with the new
        // filter.
        mdlgAlarmSelectHostView.hidePopupWindow();
        host = host2;
        channels = checkedChannels;
        if(host != null){
            selectHostTxt.setText(host2.getStrCaption());
        }else{
            selectHostTxt.setText(R.string.alarm_select_host_and_channel);

        }
        if (delegate instanceof MfrmAlarmManageViewDelegate) {
            ((MfrmAlarmManageViewDelegate) delegate).onMoveDownRefresh();
        }
    }

    @Override
    public void onClickReset() {
        // Only the label is reset; host and channels keep their values until onClickSure.
        selectHostTxt.setText(R.string.alarm_select_host_and_channel);
    }

    @Override
    public void onClickTimeDissmiss() {
        // Undoes what opening the time popup did.
        bgView.setVisibility(View.GONE);
        noDataTxt.setAlpha(1);
        selectTimeImg.setImageResource(R.drawable.alarm_manager_select_down);
    }

    /**
     *
     * @param isOnClickTrue 是否点击了确定按钮
     * @param beforeChannelsSelectStatus 用户进入的时候设置的值
     * 设置 如果没有点击确定按钮则回到用户进来的那个状态
     */
    @Override
    public void onClickDismiss(boolean isOnClickTrue, List<Boolean> beforeChannelsSelectStatus) {
        // Closed without confirm: the saved per-channel flags are copied back onto the current
        // host's channels, the host is marked selected again and its caption restored. Nothing is
        // restored when host is null or no snapshot was given.
        if (!isOnClickTrue) {
            if (host != null) {
                if (beforeChannelsSelectStatus != null) {
                    // The snapshot is indexed against host.getChannels(), so it must not be longer
                    // than that list.
                    for (int i = 0; i < beforeChannelsSelectStatus.size(); i++) {
                        host.getChannels().get(i).setSelect(beforeChannelsSelectStatus.get(i));
                    }
                    host.setSelect(true);
                    selectHostTxt.setText(host.getStrCaption());
                }
            }
        }
        // Runs whether or not confirm was pressed, clearing the dim overlay and flipping the arrow
        // back down.
        bgView.setVisibility(View.GONE);
        noDataTxt.setAlpha(1);
        selectHostImg.setImageResource(R.drawable.alarm_manager_select_down);
    }

    public List<Channel> getChannelList() {
        return channels;
    }

    public Host getHost() {
        return host;
    }

    @Override
    public void onClickTypeItem(AlarmType alarmType) {
        // Stores the type even when null, which makes getAlarmTypeId return -1; the label only
        // changes for a non-null type, and every pick triggers a reload.
        this.alarmType = alarmType;
        if(alarmType != null){
            selectTypeTxt.setText(alarmType.getAlarmType());
        }
        if (delegate instanceof MfrmAlarmManageViewDelegate) {
            ((MfrmAlarmManageViewDelegate) delegate).onMoveDownRefresh();
        }
    }

    @Override
    public void onClickTypeDissmiss() {
        // Undoes what opening the type popup did.
        selectTypeImg.setImageResource(R.drawable.alarm_manager_select_down);
        bgView.setVisibility(View.GONE);
        noDataTxt.setAlpha(1);
    }

    @Override
    public void onClickTimeSure(String startTime, String endTime) {
        // Times are stored before parsing, so a range that fails to parse is still used for the
        // reload while the label keeps its old text.
        this.startTime = startTime;
        this.endTime = endTime;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat df2 = new SimpleDateFormat("MM-dd HH:mm");
        try {
            Date datestart = df.parse(startTime);
            String timeStart = df2.format(datestart);
            String timeEnd = df2.format(df.parse(endTime));
            selectTimeTxt.setText(timeStart + "\n" + timeEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (delegate instanceof MfrmAlarmManageViewDelegate) {
            ((MfrmAlarmManageViewDelegate) delegate).onMoveDownRefresh();
        }
    }

    public void setNoDataView(boolean isShow) {
        if (isShow) {
            noDataTxt.setVisibility(View.VISIBLE);
        } else {
            noDataTxt.setVisibility(View.GONE);
        }
    }

    public void oncancelTimer(){
        // Passes through to the time popup's cancelTimer.
        mdlgAlarmSelectTimeView.cancelTimer();
    }
}
