package com.mobile.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新, 上拉加载更多 around one content view (the first child in the layout). Pulling down while
 * the content is at its top opens the header; let go past the refresh height and the delegate's
 * onBGARefreshLayoutBeginRefreshing runs until endRefreshing. Dragging up while the content is
 * at its end asks the delegate to load more; when it answers true the footer shows until
 * endLoadingMore.
 */
public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * @return true if more is being loaded
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate delegate;
    private BGANormalRefreshViewHolder viewHolder;
    private View headerView;
    private View footerView;
    private View contentView;
    private int touchSlop;
    private float downY;
    private boolean refreshing;
    private boolean loadingMore;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the content takes the room the header and footer leave
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
            contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(BGANormalRefreshViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        headerView = viewHolder.getRefreshHeaderView();
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        if (viewHolder.isLoadingMoreEnabled()) {
            footerView = viewHolder.getLoadMoreFooterView();
            footerView.setVisibility(GONE);
            addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Opens the header and asks the delegate to refresh.
     */
    public void beginRefreshing() {
        refreshing = true;
        setHeaderHeight(viewHolder.getRefreshHeight());
        viewHolder.changeToRefreshing();
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        refreshing = false;
        if (headerView != null) {
            setHeaderHeight(0);
            viewHolder.changeToPullDown();
        }
    }

    private void beginLoadingMore() {
        if (delegate != null && delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            loadingMore = true;
            footerView.setVisibility(VISIBLE);
        }
    }

    public void endLoadingMore() {
        loadingMore = false;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    /**
     * Without a content view there is nothing to scroll.
     */
    private boolean canContentScroll(int direction) {
        return contentView != null && contentView.canScrollVertically(direction);
    }

    private void setHeaderHeight(int height) {
        headerView.getLayoutParams().height = height;
        headerView.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (headerView == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !canContentScroll(-1)) {
                    return true;
                }
                if (dy < -touchSlop && footerView != null && !canContentScroll(1)) {
                    beginLoadingMore();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (headerView == null || refreshing || loadingMore) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - downY;
        // the header opens half as far as the finger moves
        int height = (int) Math.max(0, dy / 2);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dy < -touchSlop && footerView != null && !canContentScroll(1)) {
                    beginLoadingMore();
                    return true;
                }
                setHeaderHeight(height);
                if (height >= viewHolder.getRefreshHeight()) {
                    viewHolder.changeToReleaseRefresh();
                } else {
                    viewHolder.changeToPullDown();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getAction() == MotionEvent.ACTION_UP && height >= viewHolder.getRefreshHeight()) {
                    beginRefreshing();
                } else {
                    endRefreshing();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
