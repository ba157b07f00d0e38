/*
 * Runs the file management screen as a fragment: it inflates a layout holding MfrmFileManageView,
 * registers itself as that view's delegate, and answers its callbacks. When the activity is
 * created, it loads all hosts and record files from BusinessController on a Timer thread. It then
 * posts the results to the UI thread, where the view renames, binds and expands them. Text
 * searches and senior searches (a time range plus a set of hosts) query BusinessController
 * directly and push the result back through updateListData. Tapping a file starts
 * MfrmShowImageController for a result, and the view reloads its list when that returns.
 */
package com.mobile.mainframe.filemanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MfrmFileManageController extends BaseFragmentController implements
        MfrmFileManageView.MfrmFileManageViewDelegate {

    private MfrmFileManageView fileManageView;
    /**
     * Hosts from the last background load, handed to the view so the senior search popup can list
     * them.
     */
    private List<Host> listHost;
    private static final int INTENT_TO_SHOW_IMAGE = 1;
    /**
     * Files last loaded or searched; reset to null in onActivityCreated so the background load can
     * fill it, and replaced by each search.
     */
    private ArrayList<RecodeFile> recodeFiles;
    /**
     * One-shot timer for the initial load; cancelled before a new one is made and again in
     * onDestroy, so a pending load does not run after the fragment is destroyed.
     */
    private Timer timer;

    /**
     * 初始化fragment试图资源
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filemanage_controller, null);
        fileManageView = (MfrmFileManageView) view
                .findViewById(R.id.mainframe_filemanage_filemanageview);
        // Registering the delegate here routes the view's search and preview callbacks into this
        // controller.
        fileManageView.setDelegate(this);
        return view;
    }

    /**
     * 调用initData（）初始化资源
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        recodeFiles = null;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so both queries happen off the UI thread; only
                // the assignments and view calls below are posted back.
                final List<Host> hosts = BusinessController.getInstance().getAllHosts();
                final ArrayList<RecodeFile> files = BusinessController.getInstance().getAllRecordFiles();
                Activity activity = getActivity();
                // The fragment may already be detached when the task runs; then nothing is shown
                // and the case is only logged.
                if (activity == null) {
                    L.e("getActivity() == null");
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listHost = hosts;
                            // Only fills recodeFiles while it is still null, so a search result
                            // set before this runnable runs is kept and not replaced by the full
                            // list.
                            if (recodeFiles == null) {
                                recodeFiles = files;
                            }
                            // initData skips a null file list, but initHostData below still
                            // receives the hosts.
                            initData(recodeFiles);
                            fileManageView.initHostData(listHost);
                        }
                    });

                }
            }
        };
        // A delay of 0 starts the task at once on the timer thread.
        timer.schedule(task, 0);

    }

    /**
     * 初始化数据
     *
     * @param recodeFiles
     */
    private void initData(ArrayList<RecodeFile> recodeFiles) {
        // reloadData rewrites each file's display name before initAdapter binds and expands the
        // list, so the names shown are the rebuilt ones.
        if (recodeFiles != null && fileManageView != null) {
            fileManageView.reloadData(recodeFiles);
            fileManageView.initAdapter(recodeFiles);
        }
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    public void onSliding() {
        super.onSliding();
        // Guarded for the case where the view has not been inflated yet.
        if (fileManageView != null) {
            fileManageView.closeSoftKeyBoard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("文件管理");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("文件管理");
        MobclickAgent.onPause(context);
    }

    @Override
    public void MessageNotify(int fd, String buf, int len, int user) {

    }

    /**
     * 点击预览文件
     */
    @Override
    public void onClickShowPic(ArrayList<RecodeFile> childList, int childPositon) {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        // The preview screen gets the whole child list under "list", the tapped position under
        // "index" and the request code under "tag".
        bundle.putSerializable("list", childList);

        bundle.putInt("index", childPositon);
        bundle.putInt("tag", INTENT_TO_SHOW_IMAGE);
        intent.putExtras(bundle);
        intent.setClass(context, MfrmShowImageController.class);

        // The request code INTENT_TO_SHOW_IMAGE (1) is matched in onActivityResult to refresh the
        // list.
        startActivityForResult(intent, INTENT_TO_SHOW_IMAGE);
    }

    /**
     * 搜索框输入，提供搜索的数据
     *
     * @param key
     */
    @Override
    public void onChanageSearchFiles(String key) {
        MobclickAgent.onEvent(context, "android_search_btn_click",
                ViewMap.view(MfrmFileManageController.class));
        // An empty key, which the view sends once the search box is cleared, returns the full list
        // instead of a search.
        if ("".equals(key)) {
            recodeFiles = BusinessController.getInstance().getAllRecordFiles();
        } else {
            recodeFiles = BusinessController.getInstance().getOrdinarySearchRecordFiles(key);
        }

        // A null result is only logged and the displayed list stays as it was.
        if (recodeFiles == null) {
            L.e("recodeFiles == null");
        } else if (recodeFiles != null) {
            fileManageView.updateListData(recodeFiles);
        }
    }

    /**
     * 点击高级搜索返回的数据
     *
     * @param startTime
     * @param endTime
     * @param hosts
     */
    @Override
    public void onClickSeniorSearch(String startTime, String endTime, String[] hosts) {
        MobclickAgent.onEvent(context, "android_search_custom_click",
                ViewMap.view(MfrmFileManageController.class));
        fileManageView.closeSoftKeyBoard();
        // getCurrentTime returns true only when the start time is later than the end time; equal
        // times, or a time that fails to parse, give false and the search goes ahead.
        if (this.getCurrentTime(startTime, endTime)) {
            T.showShort(context, this.getResources().getString(R.string.filemanage_time_error));
        } else {
            if (hosts == null || hosts.length == 0) {
                T.showShort(context, this.getResources().getString(R.string.filemanage_select_device_please));
            } else {
                recodeFiles = BusinessController.getInstance().getSeniorSearch(startTime, endTime,
                        hosts);
                // The popup is dismissed and the show-all button shown only once a query runs; on
                // a time or host error the popup stays open for correction.
                fileManageView.dissPopUpWindow();
                fileManageView.setCannelUpSearch(true);
                if (recodeFiles == null) {
                    L.e("recodeFiles == null");
                } else {
                    // An empty result shows a no-data toast but still replaces the list, leaving
                    // it empty.
                    if (recodeFiles == null || recodeFiles.size() == 0) {
                        T.showShort(context, this.getResources().getString(R.string.device_file_manage_no_data));
                    }
                    if (recodeFiles != null) {
                        fileManageView.updateListData(recodeFiles);
                    }
                }
            }

        }
    }

    /**
     * 判断输入时间的合法性
     *
     * @param startTime
     * @param endTime
     * @return
     */
    private boolean getCurrentTime(String startTime, String endTime) {
        // Both strings must match "yyyy-MM-dd HH:mm:ss"; the comparison is on their millisecond
        // values.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar.getInstance();
        try {
            Date date1 = sdf.parse(startTime);
            Date date2 = sdf.parse(endTime);
            if (date1.getTime() > date2.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers the refresh; upDateList reruns the view's last active search.
        if (requestCode == INTENT_TO_SHOW_IMAGE) {
            if (fileManageView != null) {
                fileManageView.upDateList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the load timer so its task cannot fire once the fragment is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
