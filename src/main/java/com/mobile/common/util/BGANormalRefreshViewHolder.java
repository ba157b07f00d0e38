/*
 * Builds the header and footer text views that BGARefreshLayout adds, and sets the header text for
 * each pull state. Each view is made on first request and reused after that. The three changeTo
 * methods need getRefreshHeaderView to have run first, or headerView is null. getRefreshHeight, 50
 * dp in pixels, serves both as the footer's minimum height and as the layout's release-to-refresh
 * threshold.
 */
package com.mobile.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mobile.EasyLive.R;

/**
 * 下拉刷新的头部和加载更多的底部: a line of text each.
 */
public class BGANormalRefreshViewHolder {
    /**
     * Used to create the views and to read the display density, for as long as the holder lives.
     */
    private Context context;
    private boolean loadingMoreEnabled;
    private TextView headerView;
    private TextView footerView;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        this.context = context;
        this.loadingMoreEnabled = isLoadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public View getRefreshHeaderView() {
        if (headerView == null) {
            headerView = createTextView();
            headerView.setText(R.string.util_refresh_pull_down);
        }
        return headerView;
    }

    public View getLoadMoreFooterView() {
        if (footerView == null) {
            footerView = createTextView();
            footerView.setText(R.string.util_refresh_loading_more);
            // Sizing the footer to the refresh height gives it the same fixed height as a fully
            // opened header.
            footerView.setMinHeight(getRefreshHeight());
        }
        return footerView;
    }

    /**
     * How far the header must be pulled open to refresh, in px.
     */
    public int getRefreshHeight() {
        // Example: at density 2.0, 50 * 2.0 + 0.5 = 100.5, which is truncated to 100 px.
        return DensityUtil.dip2px(context, 50);
    }

    public void changeToPullDown() {
        headerView.setText(R.string.util_refresh_pull_down);
    }

    public void changeToReleaseRefresh() {
        headerView.setText(R.string.util_refresh_release);
    }

    public void changeToRefreshing() {
        headerView.setText(R.string.util_refresh_refreshing);
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
