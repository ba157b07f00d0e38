/*
 * Shows a paged grid of shared channels for one type id, which it fetches from the web service and
 * opens in a live view when tapped. A pull-down refresh, the lazy first load and some resumes call
 * getPublicData from index 0 with PUBLIC_DATA, and the result replaces the list. Loading more
 * sends PUBLIC_DATA_PULLUPREFRESH from the current index, and the result is appended. Both kinds
 * of reply arrive through the OnResponseListener callbacks, which are told apart by their what
 * code, and index then moves to the loaded count. Requests from every instance carry one static
 * cancel sign, and a static map keyed by type id asks a tab to reload when it resumes.
 */
package com.mobile.device.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.NetWorkServer;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.AESUtil;
import com.mobile.common.util.BGANormalRefreshViewHolder;
import com.mobile.common.util.BGARefreshLayout;
import com.mobile.common.util.FileUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.main.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabFragment extends PublicBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, AdapterView.OnItemClickListener,OnResponseListener{
    private View view = null;
    private GridView gridview;
    private MfrmPublicManagerGridViewAdapter adapter;
    /**
     * Static and keyed by typeId, so it is shared by every tab; a true entry makes onResume reload
     * that tab from index 0, onDestroy sets it to null and onResume creates it again.
     */
    public static Map<String, Boolean> myShareChangeMap = new HashMap<>();
    private BGARefreshLayout mRefreshLayout;
    private TextView noDataTxt;
    public CircleProgressBarView circleProgressBarView;
    private boolean isPrepared;
    /**
     * Set in onFinish after any request ends, whether it succeeded or failed, so lazyLoad never
     * fetches a second time.
     */
    private boolean mHasLoadedOnce;
    /**
     * Offset sent as "index" and set to publics.size() after each successful reply; after two full
     * pages of 20 it is 40, so the next load-more asks for items from 40 on.
     */
    private int index = 0;
    private int limit = 20;
    private String typeId;
    private ArrayList<Public> publics = new ArrayList<>();
    /**
     * Static, so requests from all instances share one sign and a single cancelBySign call covers
     * them all.
     */
    private static Object cancelObject = new Object();
    /**
     * The progress bar in onStart shows only while this is false; onResume and pull-down refresh
     * set it true, so those reloads rely on the refresh header instead.
     */
    private boolean flag = false;
    /**
     * Grid position of the last tapped item, -1 before any tap; onResume redraws that cell after
     * returning from the live view.
     */
    private int position = -1;
    private static final int PUBLIC_DATA = 1;
    private static final int PUBLIC_DATA_PULLUPREFRESH = 2;

    /**
     * Keeps typeId in the fragment arguments so onCreateViewFunc can read it back from
     * getArguments.
     */
    public static TabFragment newInstance(String typeId) {
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        TabFragment fragment = new TabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_fragment, null);
        initView();
        addListener();
        // isPrepared and typeId must be set before lazyLoad, because lazyLoad checks isPrepared
        // and the request sends typeId.
        isPrepared = true;
        typeId = getArguments().getString("typeId");
        lazyLoad();
        flag = false;
        return view;
    }

    @Override
    protected void getBundleData() {

    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        // Loads only once the view exists, the base class reports the tab as visible, and no
        // earlier request has finished.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getPublicData();
    }

    @Override
    public void onResume() {
        super.onResume();
        flag = true;
        boolean isChange = false;
        if (myShareChangeMap == null){
            myShareChangeMap = new HashMap<>();
        }
        // The containsKey check keeps get from returning null, which would throw when it is
        // unboxed into the boolean.
        if (myShareChangeMap.containsKey(typeId)){
            isChange = myShareChangeMap.get(typeId);
        }
        // A reload restarts at index 0 so the reply replaces the list rather than extending it.
        if (AppMacro.FIRST_FLAG!=0 || isChange){
            index = 0;
            getPublicData();
        }
        if (null == gridview){
            return;
        }
        // getChildAt counts only the rows on screen, so the tapped position is made relative to
        // the first visible one; position 25 with row 20 first visible gives child 5. A negative
        // difference, which covers the initial -1, skips the redraw.
        int visiblePosition = gridview.getFirstVisiblePosition();
        if (position - visiblePosition >= 0 && publics != null && publics.size() > position){
            View view = gridview.getChildAt(position - visiblePosition);
            if (null != adapter){
                adapter.updateView(view, position);
            }
        }
    }

    private void initView() {
        circleProgressBarView = (CircleProgressBarView)view.findViewById(R.id.circleProgressBarView);
        gridview = (GridView)view.findViewById(R.id.public_manager);
        noDataTxt = (TextView)view.findViewById(R.id.txt_nodata);
        mRefreshLayout = (BGARefreshLayout)view.findViewById(R.id.rl_complaint_refresh);
        initFresh();
    }

    private void addListener() {
        gridview.setOnItemClickListener(this);
    }

    public void setGridviewAdapter(ArrayList<Public> publics) {
        if (publics == null || publics.size() < 0) {
            L.e("publics == null || publics.size() < 0");
            return;
        }
        setNoDataTxt(publics.size());
        if (adapter == null) {
            // Built only on the first call; later lists reach the same adapter through updateList.
            adapter = new MfrmPublicManagerGridViewAdapter(InitApplication.getInstance().getApplicationContext(), publics);
            gridview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.updateList(publics);
            adapter.notifyDataSetChanged();
        }
    }

    public void getPublicData() {
        // Same request as getPublicDataPullUpRefresh apart from the what code, which decides in
        // onSucceed whether the reply replaces or extends the list.
        String getPublicUrl = AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/getShareHostsLimit";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(getPublicUrl);
        request.setCancelSign(cancelObject);
        request.add("index", index);
        request.add("limit", limit);
        request.add("typeId", typeId);
        netWork.add(PUBLIC_DATA, request, this);
    }

    private void getPublicDataPullUpRefresh() {
        String getPublicUrl = AppMacro.WEB_SERVICE_URL + "/wsp2p/rest/public/getShareHostsLimit";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(getPublicUrl);
        request.setCancelSign(cancelObject);
        request.add("index", index);
        request.add("limit", limit);
        request.add("typeId", typeId);
        netWork.add(PUBLIC_DATA_PULLUPREFRESH, request, this);
    }

    public void setNoDataTxt(int size) {
        // Shows the empty-state text for zero items and hides it otherwise.
        if (size < 1) {
            noDataTxt.setVisibility(View.VISIBLE);
        } else {
            noDataTxt.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化刷新框架
     */
    private void initFresh() {
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder bgaNormalRefreshViewHolder = new BGANormalRefreshViewHolder(InitApplication.getInstance().getApplicationContext(), true);
        mRefreshLayout.setRefreshViewHolder(bgaNormalRefreshViewHolder);
    }

    /**
     * 停止刷新和加载更多
     */
    public void endRefreshLayout() {
        mRefreshLayout.endLoadingMore();
        mRefreshLayout.endRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restarting at index 0 makes onSucceed replace the whole list.
        flag = true;
        index = 0;
        getPublicData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Continues from the current index, which onSucceed keeps equal to the number of items
        // already loaded.
        getPublicDataPullUpRefresh();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(context, "android_share_preview_click", ViewMap.view(TabFragment.class));
        // Guards against a tap whose position lies past the current list, for example while a
        // reload is replacing it.
        if (publics == null || position >= publics.size()) {
            T.showShort(
                    InitApplication.getInstance().getApplicationContext(), R.string.share_channel_list_details_error);
            return;
        }
        //标记点击的哪个条目上的item
        this.position =  position;
        //获取点击的条目上面item的数据
        Public publicItem = publics.get(position);
        // Passes the tapped item's host, channel, user name, decrypted password and share name to
        // the live view.
        Intent intent = new Intent(MainActivity.getInstanceActivity(), MfrmPublicLiveController.class);
        intent.putExtra("fromType", 1);
        intent.putExtra("hostId", publicItem.getHostId());
        intent.putExtra("channelNum", publicItem.getChannelNum());
        intent.putExtra("username", publicItem.getUserName());
        intent.putExtra("password", publicItem.getPassword());
        intent.putExtra("shareName", publicItem.getShareName());
        startActivity(intent);
    }

    @Override
    public void onStart(int what) {
        switch (what) {
            case PUBLIC_DATA:
                // Only the replacing request shows the spinner, and only while flag is false.
                if (!flag) {
                    circleProgressBarView.showProgressBar();
                }
                break;
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        switch (what) {
            case PUBLIC_DATA:
                try {
                    if (200 == response.responseCode()) {
                        String result = (String) response.get();
                        // The old list is cleared and then replaced by the parsed one; if parsing
                        // returns null, publics stays null and later load-more replies return
                        // early until the next full load assigns a list.
                        if (publics != null) {
                            publics.clear();
                        }
                        publics = analyzePublicListData(result);
                        if (publics != null) {
                            setGridviewAdapter(publics);
                            index = publics.size();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showShort(getActivity(), R.string.get_public_data_failed);
                }
                break;
            case PUBLIC_DATA_PULLUPREFRESH:
                try {
                    if (200 == response.responseCode()) {
                        String result = (String) response.get();
                        ArrayList<Public> publicsList = analyzePublicListData(result);
                        // Appends only when both the current list and the new page exist; index
                        // then becomes the new total, e.g. 20 plus 15 gives 35.
                        if (publics != null && publicsList != null) {
                            publics.addAll(publicsList);
                            index = publics.size();
                        } else {
                            // Returning here skips the grid update, but onFinish still ends the
                            // refresh and loading-more states.
                            return;
                        }
                        setGridviewAdapter(publics);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showShort(getActivity(), R.string.get_public_data_failed);
                }
                break;
        }
    }

    /**
     * Returns null for an empty reply or missing content and an empty list when "ret" is missing
     * or not 0. When parsing throws, it returns the items read before the failure. Each failure
     * path also shows a toast.
     */
    private ArrayList<Public> analyzePublicListData(String result) {
        ArrayList<Public> publics = null;
        if (result == null || "".equals(result)) {
            L.e("result == null");
            T.showShort(getActivity(), R.string.get_public_data_failed);
            return null;
        }
        try {
            publics = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("ret")) {
                int ret = jsonObject.optInt("ret");
                // A ret of 0 marks a successful reply; only then are the channels read.
                if (ret == 0) {
                    JSONObject jsonContent = jsonObject.optJSONObject("content");
                    if (jsonContent != null && !"".equals(jsonContent)) {
                        JSONArray jsonPublics = jsonContent.optJSONArray("channels");
                        for (int i = 0; i < jsonPublics.length(); i++) {
                            Public publics1 = new Public();
                            JSONObject jsPublic = (JSONObject) jsonPublics.get(i);
                            publics1.setHostId(jsPublic.optString("hostId"));
                            publics1.setChannelNum(jsPublic.optInt("channelNum"));
                            publics1.setUserName(jsPublic.optString("username"));
                            // The password field passes through AESUtil.decrypt before it is
                            // stored on the item.
                            publics1.setPassword(AESUtil.decrypt(jsPublic.optString("password")));
                            publics1.setShareName(jsPublic.optString("shareName"));
                            publics1.setImageUrl(jsPublic.optString("imgUrl"));
                            // Cache path from host id and channel number: host "abc" with channel
                            // 2 gives SHARE_IMAGE_PATH + "abc-2.jpg".
                            String pic_path = AppMacro.SHARE_IMAGE_PATH + publics1.getHostId() + "-" + publics1.getChannelNum() + ".jpg";
                            //优先使用本地已缓存的图片
                            getPicUrl(publics1, pic_path);
                            publics.add(publics1);
                        }
                    } else {
                        T.showShort(getActivity(), R.string.get_public_data_failed);
                        publics = null;
                    }
                } else {
                    T.showShort(getActivity(), R.string.get_public_data_failed);
                }
            } else {
                T.showShort(getActivity(), R.string.get_public_data_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            T.showShort(getActivity(), R.string.get_public_data_failed);
        }
        return publics;
    }

    /**
     * 本地图片存在且非空时，用其替换图片地址
     *
     * @param publics1 Public对象
     * @param pic_path 本地图片的存放路径
     */
    private void getPicUrl(Public publics1, String pic_path) {
        // The local file replaces the server image URL only when it exists and has at least one
        // byte.
        if (!pic_path.isEmpty() && FileUtils.isFileExists(pic_path)) {
            if (FileUtils.getFileSize(pic_path) < 1) {
                return;
            } else {
                publics1.setImageUrl(pic_path);
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Network, timeout, unknown-host and connection errors each get their own message; any
        // other failure falls back to the generic message for the request type.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {//网络不好
            T.showShort(InitApplication.getInstance().getApplicationContext(), R.string.network_error);
        } else if (exception instanceof SocketTimeoutException || exception instanceof TimeoutError) {//请求超时
            T.showShort(InitApplication.getInstance().getApplicationContext(), R.string.network_socket_timeout_error);
        } else if (exception instanceof UnKnownHostError) {//找不到服务器
            T.showShort(InitApplication.getInstance().getApplicationContext(), R.string.network_unknown_host_error);
        } else if (exception instanceof ConnectException) {
            T.showShort(InitApplication.getInstance().getApplicationContext(), R.string.network_error);
        } else {
            switch (what) {
                case PUBLIC_DATA:
                    T.showShort(InitApplication.getInstance().getApplicationContext(), R.string.get_public_data_failed);
                    break;
                case PUBLIC_DATA_PULLUPREFRESH:
                    T.showShort(InitApplication.getInstance().getApplicationContext(), R.string.get_public_data_failed);
                    break;
            }
        }
    }

    @Override
    public void onFinish(int what) {
        // Runs after success and failure alike, so both refresh states end, the spinner hides, and
        // the first-load mark is set whatever the outcome.
        endRefreshLayout();
        circleProgressBarView.hideProgressBar();
        mHasLoadedOnce = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Passes the shared sign to cancelBySign, which is also passed for requests started by
        // other instances.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
        myShareChangeMap = null;
        super.onDestroy();
    }

    /**
     * Static, so other code can cancel the shared requests without holding a fragment instance.
     */
    public static void stopNohttp() {
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }
}
