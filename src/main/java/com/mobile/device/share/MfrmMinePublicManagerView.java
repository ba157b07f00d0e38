/*
 * Shows the user's public hosts and their channels in an expandable list and forwards button taps
 * to a delegate, but only when that delegate implements MfrmMyShareViewDelegate. The longClick
 * flag sets the mode. In edit mode, tapping a channel or host toggles selection flags on the
 * PublicHost and PublicChannel objects themselves, then refreshes the select-all label and the
 * adapter. Outside edit mode, tapping a channel opens a dialog where the user edits the name and
 * picks one share type parsed from saved JSON. The dialog keeps its state in fields that the grid
 * listener and the confirm case of onClickListener read later.
 */
package com.mobile.device.share;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.util.CheckInput;
import com.mobile.common.util.DensityUtil;
import com.mobile.common.util.L;
import com.mobile.common.util.MaxLimitTextWatcher;
import com.mobile.common.util.ShareSaveUtil;
import com.mobile.common.util.T;
import com.mobile.device.video.DialogShareTypeGridViewAdapter;
import com.mobile.mainframe.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 我的公共设备管理界面
 */
public class MfrmMinePublicManagerView extends BaseView implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {

    private ImageView backImg;// 返回按钮
    private ExpandableListView expandablelistview;
    private PublicDevicesAdapter adapter;
    private TextView noDataTxt;//	提示语
    /**
     * Public so the owner can show or hide loading progress directly.
     */
    public CircleProgressBarView circleProgressBarView;
    /**
     * Stays null until showPublicDevices receives a non-null list. The same list objects are then
     * mutated by the click handlers and handed back to the adapter.
     */
    private List<PublicHost> publicHosts = null;
    private ImageButton editMyShareImgBtn;//编辑按钮
    private TextView backTxt, editMyShareTxt;// 返回、编辑按钮的字
    /**
     * Edit mode flag: true makes child and group taps toggle selection, false makes a child tap
     * open the modify dialog.
     */
    private boolean longClick = false;//是否长按点击

    private Button cannelShareBtn;// 取消共享按钮
    private TextView selectAllstatustv;// 设备选择全部or未选择按钮
    private RelativeLayout selectAllstatusRl;// 设备选择全部布局
    private RelativeLayout cannelRl;//	取消布局
    private TextView cannelTxt;//	取消按钮
    private RelativeLayout bottomRl;//	底部编辑布局

    public MfrmMinePublicManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Passing this as root attaches the inflated layout directly to this view.
        view = LayoutInflater.from(context).inflate(R.layout.activity_my_share_view, this);
    }

    @Override
    public void initData(Object... params) {
    }

    @Override
    protected void initViews() {
        backImg = (ImageView) findViewById(R.id.img_back);
        expandablelistview = (ExpandableListView) findViewById(R.id.expandablelistview);
        cannelShareBtn = (Button) findViewById(R.id.btn_cannel_share);
        selectAllstatusRl = (RelativeLayout) findViewById(R.id.rl_select_state);
        selectAllstatustv = (TextView) findViewById(R.id.txt_select_state);
        cannelRl = (RelativeLayout) findViewById(R.id.rl_cannel);
        cannelTxt = (TextView) findViewById(R.id.txt_cannel);
        bottomRl = (RelativeLayout) findViewById(R.id.rl_bottom);
        noDataTxt = (TextView) findViewById(R.id.txt_no_data);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
        editMyShareImgBtn = (ImageButton) findViewById(R.id.imgbtn_edit_myshare_select);
        backTxt = (TextView) findViewById(R.id.txt_back);
        editMyShareTxt = (TextView) findViewById(R.id.txt_edit_myshare_select);
    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        expandablelistview.setOnChildClickListener(this);
        expandablelistview.setOnGroupClickListener(this);
        expandablelistview.setOnGroupExpandListener(this);
        expandablelistview.setOnChildClickListener(this);
        cannelShareBtn.setOnClickListener(this);
        selectAllstatustv.setOnClickListener(this);
        selectAllstatusRl.setOnClickListener(this);
        cannelRl.setOnClickListener(this);
        cannelTxt.setOnClickListener(this);
        editMyShareImgBtn.setOnClickListener(this);
    }

    /**
     * Only ever made visible here, never hidden again by this class.
     */
    public void setNoDataText(String noDataShareText) {
        noDataTxt.setVisibility(View.VISIBLE);
        noDataTxt.setText(noDataShareText);
    }


    /**
     * 切换编辑状态下底部按钮的显示
     *
     * @param isEditShow 是否显示
     */
    public void isShowBtn(boolean isEditShow) {
        // Edit mode swaps the back and edit buttons for the cancel, select-all and bottom bars.
        if (isEditShow) {
            bottomRl.setVisibility(View.VISIBLE);
            cannelRl.setVisibility(View.VISIBLE);
            selectAllstatusRl.setVisibility(View.VISIBLE);
            backImg.setVisibility(View.GONE);//返回按钮隐藏
            editMyShareImgBtn.setVisibility(View.GONE);//编辑按钮隐藏
        } else {
            bottomRl.setVisibility(View.GONE);
            cannelRl.setVisibility(View.GONE);
            selectAllstatusRl.setVisibility(View.GONE);
            backImg.setVisibility(View.VISIBLE);//返回按钮显示
            editMyShareImgBtn.setVisibility(View.VISIBLE);//编辑按钮显示
        }
        // The text labels copy their icons' visibility so each label always matches its button.
        backTxt.setVisibility(backImg.getVisibility());
        editMyShareTxt.setVisibility(editMyShareImgBtn.getVisibility());
    }

    /**
     * 设置选择按钮的显示
     *
     * @param checkState true为全不选，false为全选
     */
    public void setText(boolean checkState) {
        if (checkState) {
            selectAllstatustv.setText(R.string.alert_channel_checknone);
        } else {
            selectAllstatustv.setText(R.string.alert_channel_checkall);
        }
    }

    /**
     * A null list is ignored and the previous data and mode stay. The adapter is built only on the
     * first call, and only then are groups expanded. Later calls push the new list and flag to the
     * existing adapter.
     */
    public void showPublicDevices(List<PublicHost> publicHosts, boolean longClick) {
        if (publicHosts != null) {
            this.publicHosts = publicHosts;
            this.longClick = longClick;
            if (adapter == null) {
                adapter = new PublicDevicesAdapter(context, this.publicHosts, longClick);
                expandablelistview.setAdapter(adapter);
                // Expands every group so all channels are visible without tapping.
                for (int i = 0; i < this.publicHosts.size(); i++) {
                    expandablelistview.expandGroup(i);
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onClickListener(View v) {
        // Each case calls the delegate only when it implements MfrmMyShareViewDelegate; otherwise
        // the tap does nothing.
        switch (v.getId()) {
            case R.id.img_back:
                if (delegate instanceof MfrmMyShareViewDelegate) {
                    ((MfrmMyShareViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.rl_cannel:
            case R.id.txt_cannel:
                if (delegate instanceof MfrmMyShareViewDelegate) {
                    ((MfrmMyShareViewDelegate) delegate).onClickSelectCannel();
                }
                break;

            case R.id.imgbtn_edit_myshare_select://选择编辑按钮
                if (delegate instanceof MfrmMyShareViewDelegate) {
                    ((MfrmMyShareViewDelegate) delegate).onItemEditClick();
                }
                break;
            case R.id.rl_select_state:
            case R.id.txt_select_state://选择按钮
                if (delegate instanceof MfrmMyShareViewDelegate) {
                    ((MfrmMyShareViewDelegate) delegate).onClickSelectAll();
                }
                break;
            case R.id.btn_cannel_share://	取消共享按钮
                if (delegate instanceof MfrmMyShareViewDelegate) {
                    ((MfrmMyShareViewDelegate) delegate).onClickCannelShare();
                }
                break;
            // Confirm button of the modify dialog, which registers this view as its listener. It
            // needs a non-blank trimmed name and a shareTypePosition inside data. For example, "
            // Gate  " is sent as "Gate" together with the selected type's oid and the channel
            // being edited.
            case R.id.dlg_text_share_sure:
                if (editText != null) {
                    if (editText.getText().toString().trim().length() < 1) {
                        T.showShort(context, R.string.input_share_name);
                    } else if (data == null || shareTypePosition < 0 || shareTypePosition >= data.size()) {
                        // The dialog stays open until a share type is selected.
                        T.showShort(context, R.string.select_type);
                    } else {
                        if (delegate instanceof MfrmMyShareViewDelegate) {
                            ((MfrmMyShareViewDelegate) delegate).onClickModifyName(editText.getText().toString().trim(), data.get(shareTypePosition).getOid(), publicChannel);
                            // The dialog closes only after the delegate call, so with no matching
                            // delegate it stays open.
                            alertDialog.dismiss();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands the adapter the current list and mode first, so a changed longClick reaches it before
     * redraw.
     */
    private void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.updataList(publicHosts, longClick);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 更新选择按钮
     *
     * @param selectChannelLength 当前选中的数量
     * @param intsize             列表数量
     */
    public void updateText(int selectChannelLength, int intsize) {
        // Example: 3 of 3 hosts selected gives setText(true), so the label offers "check none"; 2
        // of 3 gives setText(false), offering "check all".
        if (selectChannelLength == intsize) {
            setText(true);
        } else {
            setText(false);
        }
    }


    /**
     * Receiver of every user action from this view. The view itself never changes the share data
     * on the server side; it only reports choices.
     */
    public interface MfrmMyShareViewDelegate {
        void onClickCannelShare();//取消共享

        void onClickSelectCannel();//取消编辑

        void onClickSelectAll();//全选

        void onClickBack();

        void onClickModifyName(String nameCN, String oid, PublicChannel channel);

        void onItemEditClick();
    }


    /**
     * 返回选择组数量
     */
    public int getSelectGroupItemCount() {
        // Counts hosts whose isHostPublic flag is set, which the click handlers use to mean "every
        // channel of this host is selected".
        int index = 0;
        for (PublicHost publicHostTemp : publicHosts) {
            if (publicHostTemp.isHostPublic()) {
                index++;
            }
        }
        return index;
    }

    /**
     * 返回选择子数量
     */
    private int getSelectChildItemCount(List<PublicChannel> publicChannelList) {
        int index = 0;
        for (PublicChannel publicChannelTemp : publicChannelList) {
            if (publicChannelTemp.isChannelSelect()) {
                index++;
            }
        }
        return index;
    }

    /**
     * In edit mode, toggles one channel, then marks its host selected only if all its channels are
     * now selected. For example, with 2 of 3 selected, tapping the third gives 3 == 3 and the host
     * is marked. Returns true to consume the tap. Outside edit mode it opens the dialog and
     * returns false.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (longClick) {
            // Failed lookups return true, consuming the tap without changing anything.
            if (publicHosts == null || publicHosts.size() < groupPosition) {
                return true;
            }
            PublicHost publicHost = publicHosts.get(groupPosition);
            if (publicHost == null) {
                return true;
            }
            List<PublicChannel> publicChannels = publicHost.getPublicChannels();
            if (publicChannels == null || publicChannels.size() < childPosition) {
                return true;
            }
            PublicChannel publicChannel = publicChannels.get(childPosition);
            if (publicChannel == null) {
                return true;
            }
            if (publicChannel.isChannelSelect()) {
                publicChannel.setChannelSelect(false);
            } else {
                publicChannel.setChannelSelect(true);
            }
            int selectChannelLength = getSelectChildItemCount(publicChannels);
            if (selectChannelLength == publicChannels.size()) {
                publicHost.setHostPublic(true);
            } else {
                publicHost.setHostPublic(false);
            }
            // The variable is reused: the label compares selected hosts, not channels, against the
            // host count.
            selectChannelLength = getSelectGroupItemCount();
            int intsize = publicHosts.size();
            updateText(selectChannelLength, intsize);
            notifyDataSetChanged();
        } else {
            showModifyDialog(publicHosts.get(groupPosition).getPublicChannels().get(childPosition));
            return false;
        }
        return true;
    }

    /**
     * Modify-dialog state, written by showModifyDialog and OnItemTypeClick and read by the confirm
     * case. shareTypePosition is an index into data, or -1 when no type is chosen.
     */
    private DialogShareTypeGridViewAdapter modifyAdapter;
    private AlertDialog alertDialog;
    private GridView gridview;
    private ArrayList<ShareType> data;
    private int shareTypePosition;
    private EditText editText;
    private PublicChannel publicChannel;

    /**
     * Does nothing for a null channel. Otherwise it rebuilds the share-type list from stored JSON,
     * shows the dialog, pre-fills it from the channel and records which type starts selected.
     */
    private void showModifyDialog(final PublicChannel publicChannel) {
        if (null != publicChannel) {
            this.publicChannel = publicChannel;
            // Resets the index so a pick from an earlier dialog cannot carry over.
            this.shareTypePosition = -1;
            // Reads a JSON array; each element gives oid, nameCN and name via optString, and every
            // entry starts unselected.
            String shareData = ShareSaveUtil.getShareTypeDataForSharedPreferences(context, "ShareTypeData", "shareType");
            ArrayList<ShareType> data = new ArrayList<>();
            try {
                JSONArray jsArray = new JSONArray(shareData);
                for (int i = 0; i < jsArray.length(); i++) {
                    ShareType objectData = new ShareType();
                    objectData.setOid(jsArray.optJSONObject(i).optString("oid"));
                    objectData.setNameCN(jsArray.optJSONObject(i).optString("nameCN"));
                    objectData.setName(jsArray.optJSONObject(i).optString("name"));
                    objectData.setSelect(false);
                    data.add(objectData);
                }
                // The field is replaced with the local list even when parsing fails part way, so
                // the grid below and the confirm handler use the same entries.
                this.data = data;
            } catch (Exception e) {
                this.data = data;
                e.printStackTrace();
                T.showShort(context, this.getResources().getString(R.string.get_share_type_failed));
            }


            View v = LayoutInflater.from(context).inflate(R.layout.dlg_share2public, null);
            // The dialog is shown before its content is set. Clearing FLAG_ALT_FOCUSABLE_IM lets
            // the EditText inside the custom content bring up the soft keyboard.
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setContentView(v);
            // Fixed 286 dp width converted to pixels for the screen density, for example roughly
            // 572 px at density 2.
            int width = 286;
            int dialogWidth = DensityUtil.dip2px(context, width);
            dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
            alertDialog = dialog;

            gridview = (GridView) v.findViewById(R.id.public_type);

            // getCountry returns the region code, so a "CN" region gets three columns and any
            // other region gets two.
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getCountry();
            if (language.equals("CN")) {
                gridview.setNumColumns(3);
            } else {
                gridview.setNumColumns(2);

            }
            // The listener and the grid adapter receive the same list instance, so selections made
            // in the listener show up after the adapter is notified.
            OnItemTypeClick click = new OnItemTypeClick(data);
            gridview.setOnItemClickListener(click);
            setGridviewAdapter(data);

            TextView title = (TextView) v.findViewById(R.id.share_title);
            title.setText(R.string.modify_public);
            final EditText editText = (EditText) v.findViewById(R.id.dlg_shareName);
            // Pre-selects only the first type whose oid equals the channel's typeId. The current
            // address fills the name field only if it passes checkInputChannelName; otherwise the
            // field starts empty.
            for (int i = 0; i < data.size(); i++) {
                if (publicChannel.getTypeId().equals(data.get(i).getOid())) {
                    data.get(i).setSelect(true);
                    if (CheckInput.checkInputChannelName(publicChannel.getChannelAddress())) {
                        editText.setText(publicChannel.getChannelAddress());
                    }
                    break;
                }
            }
            // The cursor stays hidden until the user taps the field.
            editText.setCursorVisible(false);
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setCursorVisible(true);
                }
            });
            // Kept in the field so the confirm case reads this dialog's text.
            this.editText = editText;


            //自己创建类实现文本过滤器接口
            InputFilter inputFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Locale locale = getResources().getConfiguration().locale;
                    String language = locale.getCountry();
                    if (language.equals("CN")) {
                        if (!CheckInput.checkInputChannelName(source.toString())) {
                            return "";
                        }

                    }
                    if (CheckInput.LimitInputemojiFilter(source.toString())) {
                        return "";
                    } else {
                        return null;
                    }
                }
            };

            editText.setFilters(new InputFilter[]{inputFilter});
            // MaxLimitTextWatcher receives 30 as its limit for this field.
            editText.addTextChangedListener(new MaxLimitTextWatcher(editText, 30));

            ImageView clear = (ImageView) v.findViewById(R.id.dlg_share_clear);
            clear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
            TextView sure = (TextView) v.findViewById(R.id.dlg_text_share_sure);
            // Confirm goes to this view's onClickListener, which validates before calling the
            // delegate.
            sure.setOnClickListener(this);
            TextView cancel = (TextView) v.findViewById(R.id.dlg_text_share_cancel);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard before dismissing so it does not stay up over the list.
                    closeSoftKeyBoard(editText);
                    dialog.dismiss();
                }
            });
            // Outside touches do not close the dialog; only cancel or a valid confirm does.
            dialog.setCanceledOnTouchOutside(false);
            // shareTypePosition becomes the first selected entry. If none is selected, it stays
            // -1.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isSelect()) {
                    this.shareTypePosition = i;
                    break;
                }
            }
        }
    }

    /**
     * Drops any inserted text that contains a character from the two surrogate-pair ranges or from
     * U+2600 to U+27FF, and shows a toast. The pattern is compiled again on every call.
     */
    private class LimitInputemojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                T.showShort(context, R.string.share_name_not_support_emoticons);
                return "";
            }
            return null;

        }
    }

    /**
     * 关闭软键盘
     *
     * @param editText 输入框
     */
    public void closeSoftKeyBoard(EditText editText) {
        // Gets the input service through MainActivity's instance rather than this view's context.
        InputMethodManager imm = (InputMethodManager) MainActivity.getInstanceActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Builds a fresh grid adapter on each call, bound to the list passed in; a null list is only
     * logged and the grid is left unchanged.
     */
    public void setGridviewAdapter(ArrayList<ShareType> publics) {
        if (publics != null) {
            if (publics.size() < 0) {
                return;
            }
            modifyAdapter = new DialogShareTypeGridViewAdapter(context, publics);
            gridview.setAdapter(modifyAdapter);
            adapter.notifyDataSetChanged();
        } else {
            L.e("publics == null");
        }
    }

    /**
     * Single-choice selection over the dialog's share types: tapping one marks it, clears all
     * others, and stores its index in shareTypePosition for the confirm check.
     */
    private class OnItemTypeClick implements AdapterView.OnItemClickListener {

        private ArrayList<ShareType> list;

        public OnItemTypeClick(ArrayList<ShareType> list) {
            this.list = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // An empty list means there is nothing to select, so the tap is ignored.
            if (list.size() < 1) {
                return;
            }
            list.get(position).setSelect(true);
            shareTypePosition = position;
            for (int i = 0; i < list.size(); i++) {
                if (i != position) {
                    list.get(i).setSelect(false);
                }
            }
            modifyAdapter.notifyDataSetChanged();
        }

    }

    /**
     * In edit mode, toggles a whole host: deselecting clears every channel and selecting sets
     * every channel. The select-all label and the list are then refreshed.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (longClick && publicHosts != null && publicHosts.size() >= groupPosition) {
            PublicHost publicHost = publicHosts.get(groupPosition);
            if (publicHost != null) {
                List<PublicChannel> publicChannels = publicHost.getPublicChannels();
                if (publicHost.isHostPublic()) {
                    publicHost.setHostPublic(false);
                    // If a null channel is met while clearing, the method returns early, before
                    // the label and the list are refreshed, while the host flag is already false.
                    if (publicChannels != null && publicChannels.size() >= 0) {
                        for (PublicChannel publicChannel : publicChannels) {
                            if (publicChannel != null) {
                                publicChannel.setChannelSelect(false);
                            } else {
                                return true;
                            }
                        }
                    } else {
                        return true;
                    }
                } else {
                    publicHost.setHostPublic(true);
                    for (PublicChannel publicChannel : publicChannels) {
                        publicChannel.setChannelSelect(true);
                    }
                }
                int selectGroupItemCount = getSelectGroupItemCount();
                int intsize = publicHosts.size();
                updateText(selectGroupItemCount, intsize);
                notifyDataSetChanged();
            }
        }
        // Always returns true, so group taps never trigger the list's default expand or collapse.
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }
}
