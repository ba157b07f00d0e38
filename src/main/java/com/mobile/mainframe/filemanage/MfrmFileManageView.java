/*
 * Shows and edits the record file list: an expandable list fed through ListViewAdapter, a search
 * box, a senior search popup, and an edit mode for selecting and deleting files. Text typed in the
 * box and choices made in the popup are forwarded to the delegate, which queries the data and
 * calls back updateListData. The last search criteria are kept in fields so upDateList can rerun
 * the same query after a deletion or after the preview screen returns. Edit mode swaps the title
 * menu and search bar for a bottom bar and toggles the adapter's edit flag. Deletions run on a
 * Timer thread behind a progress bar and refresh the list on the UI thread.
 */
package com.mobile.mainframe.filemanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.util.L;
import com.mobile.common.util.ScreenUtils;
import com.mobile.common.util.T;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.remotesetting.smartcamera.CommomDialog;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.LogonController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MfrmFileManageView extends BaseView implements
        ListViewAdapter.ListViewAdapterDelegate, MdlgSeniorSearch.MdlgSeniorSearchDelegate {

    private RelativeLayout filemanageRL;
    /**
     * Holds the selection and edit state that the select, invert, delete and edit-toggle handlers
     * read and change.
     */
    private ListViewAdapter expandListViewAdapter;
    private EditText searchEdt;
    private ImageView selectAllImg, seletcInvertImg, clearAllImg, deleteSelectedImg;
    protected ImageView showAllFileImg;
    private LinearLayout bottomfileSelectAllLl;
    private ArrayList<ArrayList<RecodeFile[]>> expandData = new ArrayList<>();
    private ExpandableListView exPandListView;
    private MdlgSeniorSearch dlgSeniorSearch;
    private RelativeLayout relativeRL;
    //上接刷新时间、host参数
    private String searchStartTime, searchEndTime;
    /**
     * Together with searchStartTime and searchEndTime, records the last senior search so
     * upDateList can rerun it; cleared by show-all.
     */
    private String[] searchHosts;
    /**
     * Last trimmed text from the search box; upDateList uses it with searchStartTime to choose
     * which query to rerun.
     */
    private String searchStr;
    protected Button seniotSearchBtn;
    private ArrayList<ArrayList<RecodeFile>> mArrayList = new ArrayList<>();
    /**
     * The list currently bound to the adapter; the edit button refuses to enter edit mode when it
     * is null or empty.
     */
    private ArrayList<RecodeFile> recodeFiles;
    /**
     * Null until initHostData receives hosts; passed to the senior search popup when it opens.
     */
    private List<Host> listHost;
    public CircleProgressBarView circleProgressBarView;
    private RelativeLayout bottomEditRl;
    private ImageView bottomfileSelectAllImg;
    private ImageView bottomfileSelectDeleteImg;
    private RelativeLayout rlTitleMenu;
    private TextView showAllFileTxt, deleteSelectedTxt;

    public MfrmFileManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_filemanage, this);
    }

    /**
     * 实例化页面控件
     */
    @Override
    protected void initViews() {
        exPandListView = (ExpandableListView) findViewById(R.id.listView);
        // The adapter is created here but attached to the list only in initAdapter.
        expandListViewAdapter = new ListViewAdapter(context);
        expandListViewAdapter.setDelegate(this);
        filemanageRL = (RelativeLayout) findViewById(R.id.relative_filemanage_layout);
        searchEdt = (EditText) findViewById(R.id.edt_filemanage_search_input);
        selectAllImg = (ImageView) findViewById(R.id.img_filemanage_selected_all);
        seletcInvertImg = (ImageView) findViewById(R.id.img_filemanage_selected_invert);
        showAllFileImg = (ImageView) findViewById(R.id.img_filemanage_show_all);
        deleteSelectedImg = (ImageView) findViewById(R.id.img_filemanage_delete_file);
        seniotSearchBtn = (Button) findViewById(R.id.btn_filemanage_up_seach);
        relativeRL = (RelativeLayout) findViewById(R.id.rl_filemanage_search);
        clearAllImg = (ImageView) findViewById(R.id.img_filemanage_search_delete);
        // One popup instance is created here and reused for every senior search.
        dlgSeniorSearch = new MdlgSeniorSearch(context);
        dlgSeniorSearch.setDelegate(this);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
        bottomEditRl = (RelativeLayout) findViewById(R.id.rl_bottom_edit);

        bottomfileSelectAllImg = (ImageView) findViewById(R.id.img_file_select_all);
        bottomfileSelectAllLl = (LinearLayout) findViewById(R.id.ll_file_select_all);
        bottomfileSelectDeleteImg = (ImageView) findViewById(R.id.img_file_select_del);
        rlTitleMenu = (RelativeLayout) findViewById(R.id.rl_title_menu);
        showAllFileTxt = (TextView) findViewById(R.id.txt_filemanage_show_all);
        deleteSelectedTxt = (TextView) findViewById(R.id.txt_filemanage_delete_file);
        // Must come after searchEdt and clearAllImg are found, since the watcher uses both.
        checkInput();
        exPandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any change in scroll state hides the keyboard.
                closeSoftKeyBoard();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Gives each file the display name "hostCaption-channelCaption(endTime)", taken from the first
     * channel in LogonController's host list whose id equals the file's channel id. For example,
     * host "A", channel "C2" and end time T give "A-C2(T)". Files with no matching channel keep
     * their name, null entries are skipped, and a null list does nothing. The RecodeFile objects
     * are changed in place.
     */
    public void reloadData(ArrayList<RecodeFile> arraysPrama) {
        if (arraysPrama != null) {
            List<Host> hostList = LogonController.getInstance().getAllHostList();
            for (RecodeFile recodeFile : arraysPrama) {
                if (recodeFile == null) {
                    continue;
                }
                boolean blHasFound = false;
                for (Host host : hostList) {
                    if (host != null) {
                        for (Channel channel : host.getChannels()) {
                            if (channel != null) {
                                if (recodeFile.getStrChannelId().equals(channel.getStrId())) {
                                    recodeFile.setStrFileName(host.getStrCaption() + "-" + channel.getStrCaption() + "(" + recodeFile.getStrEndTime() + ")");
                                    blHasFound = true;
                                    // Leaves the channel loop at the first match, and the check
                                    // below leaves the host loop too, so a later host cannot
                                    // rename the file again.
                                    break;
                                }
                            }
                        }
                        if (blHasFound) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 绑定适配器
     *
     * @param expandData
     */
    public void initAdapter(ArrayList<RecodeFile> expandData) {
        // The list is stored so the edit button can check for emptiness; openGroup expands the
        // groups only after setAdapter has attached the adapter.
        this.recodeFiles = expandData;
        expandListViewAdapter.update(expandData);
        exPandListView.setAdapter(expandListViewAdapter);
        //展开ExpandableListView
        expandListViewAdapter.openGroup(exPandListView);
    }

    private void checkInput() {
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= 0) {
                    // Runs on every change, including setText("") from show-all and the clear
                    // icon; the icon turns to the delete image while trimmed text is present and
                    // back to the clean image when it is empty.
                    searchStr = searchEdt.getText().toString().trim();
                    if (searchStr != null && !searchStr.equals("")) {
                        clearAllImg.setImageResource(R.drawable.img_filemanage_searchdelete);
                    } else {
                        clearAllImg.setImageResource(R.drawable.img_filemanage_searchclean);
                    }
                    // Called for every change, so each keystroke runs a search through the
                    // controller.
                    OnChanageSearchFiles(searchStr);
                }
            }
        });
    }

    public void initHostData(List<Host> hosts1) {
        // A null host list is only logged and the previous list is kept.
        if (hosts1 == null) {
            L.e("hosts == null");
        } else {
            listHost = hosts1;
        }
    }


    private void OnChanageSearchFiles(String searchStr) {
        // Typing clears the senior time range, so upDateList then treats the text search as the
        // active one.
        searchStartTime = "";
        searchEndTime = "";
        // The condition holds for any text, so empty text is forwarded too, and the controller
        // shows all files for it.
        if (searchStr != null || !"".equals(searchStr)) {
            if (delegate != null) {
                if (delegate instanceof MfrmFileManageViewDelegate) {
                    MfrmFileManageViewDelegate del = (MfrmFileManageViewDelegate) delegate;
                    del.onChanageSearchFiles(searchStr);
                }
            }
        }
    }

    /**
     * 关闭软键盘
     */
    public void closeSoftKeyBoard() {
        InputMethodManager imany = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, so the keyboard is hidden whichever field opened it.
        imany.hideSoftInputFromWindow(this.searchEdt.getWindowToken(), 0);
    }


    @Override
    protected void addListener() {
        selectAllImg.setOnClickListener(this);
        seletcInvertImg.setOnClickListener(this);
        deleteSelectedImg.setOnClickListener(this);
        seniotSearchBtn.setOnClickListener(this);
        clearAllImg.setOnClickListener(this);
        filemanageRL.setOnClickListener(this);
        showAllFileImg.setOnClickListener(this);
        bottomfileSelectAllLl.setOnClickListener(this);
        bottomfileSelectDeleteImg.setOnClickListener(this);

    }


    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.relative_filemanage_layout:
                closeSoftKeyBoard();
                break;
            case R.id.img_filemanage_show_all:
                // Show-all resets every search criterion (text, time range and hosts), hides
                // itself, reloads all files with rebuilt names and expands the groups; the
                // setText("") also fires the watcher, which sends an empty search to the
                // controller.
                searchEdt.setText("");
                clearAllImg.setImageResource(R.drawable.img_filemanage_searchclean);
                searchStartTime = "";
                searchEndTime = "";
                searchHosts = null;
                setCannelUpSearch(false);
                recodeFiles = BusinessController.getInstance().getAllRecordFiles();
                reloadData(recodeFiles);
                expandListViewAdapter.update(recodeFiles);
                expandListViewAdapter.notifyDataSetChanged();
                expandListViewAdapter.openGroup(exPandListView);
                break;
            case R.id.img_filemanage_selected_invert:
                closeSoftKeyBoard();
                selectInvertView();
                break;
            case R.id.img_filemanage_delete_file:
                closeSoftKeyBoard();
                // The same button toggles edit mode: leaving it clears the selection and resets
                // both bottom icons, and entering it is refused with a toast when there are no
                // files.
                if (expandListViewAdapter.getEdit()) {
                    expandListViewAdapter.setSelectAll(false);
                    onClickChangeDeleteStatus(false);
                    onClickChangeSelectStatus(false);
                    closeEditStatus();
                } else {
                    if (recodeFiles == null || recodeFiles.size() == 0) {
                        T.showShort(context, R.string.file_manage_can_not_edit);
                    } else {
                        openEditStatus();
                    }
                }
                break;
            case R.id.btn_filemanage_up_seach:
                closeSoftKeyBoard();
                // The popup is filled with listHost, which is still null if initHostData has not
                // yet received hosts.
                dlgSeniorSearch.showPopWindow(
                        this,
                        ScreenUtils.getScreenWidth(context),
                        ScreenUtils.getScreenHeight(context), listHost);
                break;
            case R.id.img_filemanage_search_delete:
                // Clearing the text fires the TextWatcher, which reloads the full list through the
                // controller.
                searchEdt.setText("");
                break;
            case R.id.ll_file_select_all:
                closeSoftKeyBoard();
                // Toggles select-all from the adapter's own state, highlighting the delete icon
                // only when everything is selected.
                if (expandListViewAdapter.getIsAllSelect()) {
                    this.selectCancelAll();
                    onClickChangeDeleteStatus(false);
                } else {
                    this.selectAllView();
                    onClickChangeDeleteStatus(true);
                }
                break;
            case R.id.img_file_select_del:
                deleteFileManage();
                break;

        }
    }


    /**
     * 取消全选
     */
    private void selectCancelAll() {
        bottomfileSelectAllImg.setImageResource(R.drawable.device_select_choice_no);
        expandListViewAdapter.setSelectAll(false);
        expandListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 关闭编辑模式
     */
    private void closeEditStatus() {
        // Guarded by the adapter's edit flag, so a call outside edit mode does nothing;
        // notifyDataSetInvalidated rebuilds the rows so their edit controls go away.
        if (expandListViewAdapter.getEdit()) {
            bottomEditRl.setVisibility(GONE);
            rlTitleMenu.setVisibility(VISIBLE);
            relativeRL.setVisibility(View.VISIBLE);
            deleteSelectedImg.setImageResource(R.drawable.device_list_edit_delete);
            deleteSelectedTxt.setText(R.string.setting_favorite_edit);
            expandListViewAdapter.setIsEdit(false);
            expandListViewAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 删除文件管理的文件
     */
    private void deleteFileManage() {
        // Only with at least one selected file is a confirm dialog shown; the deletion itself runs
        // from the dialog's listener.
        if (expandListViewAdapter.getSelectList().size() > 0) {
            CommomDialog commomDialog = new CommomDialog(context, R.style.dialog);
            commomDialog.show();
            commomDialog.setTitle(getResources().getString(R.string.filemanage_delete_file_issure));
            commomDialog.setListener(new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog) {
                    deleteItems(expandListViewAdapter.getSelectList());
                    onClickChangeDeleteStatus(false);
                }
            });
        }
    }

    /**
     * 删除选中条目
     */
    protected void deleteItems(final List<RecodeFile> selectList) {
        MobclickAgent.onEvent(context, "android_delete_btn_click", ViewMap.view(MfrmFileManageController.class));
        // The progress bar is shown on the UI thread before the background work starts.
        circleProgressBarView.showProgressBar();
        // A fresh one-shot Timer is made for each delete; timer.cancel() at the end of its task
        // stops that timer's thread.
        final Timer timer =new Timer();
        // The context must be an Activity so the finishing step can be posted to the UI thread.
        final Activity mActivity =(Activity)context;
        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                for (int i = 0; i < selectList.size(); i++) {
                    // 删除数据库数据
                    int nRet = BusinessController.getInstance().deleteRecordFile(Integer.parseInt(selectList.get(i).getStrId()));
                    if (nRet != 0) {
                        L.e("delete" + selectList.get(i).getStrFileName() + "fail");
                    }
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        circleProgressBarView.hideProgressBar();
                        // Refreshing reruns the active search, so the deleted files leave the
                        // list.
                        upDateList();
                    }
                });
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 0);

    }


    /**
     * 删除后刷新列表数据
     */
    public void upDateList() {
        // Chooses the query from the saved criteria: a senior time range with no text reruns the
        // senior search, text with no range reruns the text search, and anything else loads all
        // files. For example, after a senior search searchStr is "" and searchStartTime is set, so
        // the first branch runs.
        if (searchStartTime != null && !"".equals(searchStartTime) && (searchStr == null || searchStr.equals(""))) {
            recodeFiles = BusinessController.getInstance().getSeniorSearch(searchStartTime, searchEndTime, searchHosts);
            // If the senior search now finds nothing, this falls back to the full list, leaves
            // edit mode and hides show-all, while searchStartTime stays set.
            if (recodeFiles == null || recodeFiles.size() == 0) {
                recodeFiles = BusinessController.getInstance().getAllRecordFiles();
                reloadData(recodeFiles);
                closeEditStatus();
                setCannelUpSearch(false);
            }
        } else if (searchStr != null && !searchStr.equals("") && (searchStartTime == null || searchStartTime.equals(""))) {
            recodeFiles = BusinessController.getInstance().getOrdinarySearchRecordFiles(searchStr);
        } else {
            recodeFiles = BusinessController.getInstance().getAllRecordFiles();
            reloadData(recodeFiles);
        }

        // An empty list cannot stay in edit mode.
        if (recodeFiles == null || recodeFiles.size() == 0) {
            closeEditStatus();
        }

        // openGroup after the update re-expands every group of the new data.
        expandListViewAdapter.update(recodeFiles);
        expandListViewAdapter.notifyDataSetChanged();
        expandListViewAdapter.openGroup(exPandListView);
    }


    /**
     * 全选文件
     */
    private void selectAllView() {
        bottomfileSelectAllImg.setImageResource(R.drawable.device_select_choice);
        // Marks every file selected and redraws the rows; the bottom icon shows the selected
        // image.
        expandListViewAdapter.setSelectAll(true);
        expandListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 文件反选
     */
    private void selectInvertView() {
        // The adapter flips each file's selection; redrawing shows the new marks.
        expandListViewAdapter.selectInvert();
        expandListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新列表数据
     */
    public void updateListData(ArrayList<RecodeFile> selects) {
        // Keeps the attached adapter and only notifies it; display names are not rebuilt here.
        recodeFiles = selects;
        expandListViewAdapter.update(recodeFiles);
        expandListViewAdapter.notifyDataSetChanged();
        expandListViewAdapter.openGroup(exPandListView);
    }

    /**
     * 是否显示上接查询
     *
     * @param selects
     */
    private void checkCannelUpSearch(ArrayList<RecodeFile> selects) {
        ArrayList<RecodeFile> recodeFilesAll = BusinessController.getInstance().getAllRecordFiles();
        if (recodeFilesAll.size() != selects.size()) {
            showAllFileImg.setVisibility(View.VISIBLE);
        } else {
            showAllFileImg.setVisibility(View.GONE);
        }


    }

    public void setCannelUpSearch(boolean visible) {
        if (visible) {
            showAllFileImg.setVisibility(View.VISIBLE);
        } else {
            showAllFileImg.setVisibility(View.GONE);
        }
        // The label always takes the same visibility as the show-all image.
        showAllFileTxt.setVisibility(showAllFileImg.getVisibility());

    }


    /**
     * 预览文件
     *
     * @param arraysPrama
     * @param childPositon
     */
    @Override
    public void onClickRecodeFileDetails(ArrayList<RecodeFile> arraysPrama,
                                         int childPositon) {
        // Forwards the tapped file list and position; nothing happens unless the delegate
        // implements MfrmFileManageViewDelegate.
        if (delegate != null && (delegate instanceof MfrmFileManageViewDelegate)) {
            MfrmFileManageViewDelegate del = (MfrmFileManageViewDelegate) this.delegate;
            del.onClickShowPic(arraysPrama, childPositon);
        }
    }

    /**
     * 长按删除文件
     */
    @Override
    public void onLongClickRecodeFile() {
        //删除效果
        if (!expandListViewAdapter.getEdit()) {
            // A long press enters edit mode only when not already in it, and it highlights the
            // delete icon.
            openEditStatus();
            onClickChangeDeleteStatus(true);
        }
    }


    /**
     * 更新全选按钮状态
     *
     * @param value
     */
    @Override
    public void onClickChangeSelectStatus(boolean value) {
        if (value) {
            bottomfileSelectAllImg.setImageResource(R.drawable.device_select_choice);
        } else {
            bottomfileSelectAllImg.setImageResource(R.drawable.device_select_choice_no);
        }
    }

    @Override
    public void onClickChangeDeleteStatus(boolean value) {
        if (value) {
            bottomfileSelectDeleteImg
                    .setImageResource(R.drawable.device_list_select_delete);
        } else {
            bottomfileSelectDeleteImg
                    .setImageResource(R.drawable.device_list_select_delete_normal);
        }
    }


    private void openEditStatus() {
        // The mirror of closeEditStatus: guarded by the same flag, it shows the bottom bar and
        // hides the title menu and search bar.
        if (!expandListViewAdapter.getEdit()) {
            bottomEditRl.setVisibility(VISIBLE);
            rlTitleMenu.setVisibility(GONE);
            relativeRL.setVisibility(View.GONE);
            deleteSelectedImg
                    .setImageResource(R.drawable.device_list_delete_select_cancel);
            deleteSelectedTxt.setText(R.string.devicemanage_cancel);
            expandListViewAdapter.setIsEdit(true);
            expandListViewAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onClickSeniorSearch(String startTime, String endTime, String[] hosts) {
        // Saves the criteria for upDateList and clears searchStr without touching the text box, so
        // upDateList takes the senior branch; the delegate checks the input and runs the query.
        searchStartTime = startTime;
        searchEndTime = endTime;
        searchHosts = hosts;
        searchStr = "";
        if (delegate != null) {
            if (delegate instanceof MfrmFileManageViewDelegate) {
                MfrmFileManageViewDelegate del = (MfrmFileManageViewDelegate) delegate;
                del.onClickSeniorSearch(startTime, endTime, hosts);
            }
        }
    }

    /**
     * 关闭弹出窗口
     */
    public void dissPopUpWindow() {
        // Called by the controller only after a senior search passes its time and host checks.
        dlgSeniorSearch.dissPopupWindow();
    }


    @Override
    public void initData(Object... params) {
    }


    /**
     * 预览文件的回调函数
     */
    public interface MfrmFileManageViewDelegate {


        /**
         * 预览图片
         *
         * @param arraysPrama
         * @param childPositon
         */
        public void onClickShowPic(ArrayList<RecodeFile> arraysPrama,
                                   int childPositon);

        /**
         * 搜索框输入，提供搜索的数据
         *
         * @param str
         */
        public void onChanageSearchFiles(String str);

        /**
         * 点击高级搜索返回的数据
         *
         * @param startTime
         * @param endTime
         * @param hosts
         */
        public void onClickSeniorSearch(String startTime, String endTime, String[] hosts);
    }
}
