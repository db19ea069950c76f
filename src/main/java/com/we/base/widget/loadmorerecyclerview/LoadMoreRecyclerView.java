package com.we.base.widget.loadmorerecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks its listener for more items when scrolled to its last item.
 *
 * Once asked, it asks no more until notifyMoreFinish: notifyMoreFinish(true) says more pages may
 * follow, notifyMoreFinish(false) says the list is complete, which stops further requests until a
 * later notifyMoreFinish(true).
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadingMore;
    private boolean mHasMore = true;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll reaching the end asks for more.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    /**
     * A null listener turns load-more off.
     */
    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Ends the running load-more. hasMore tells whether the end of the list may load another page.
     */
    public void notifyMoreFinish(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        if (mLoadMoreListener == null || mLoadingMore || !mHasMore || adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        if (itemCount > 0 && findLastVisiblePosition() >= itemCount - 1) {
            mLoadingMore = true;
            mLoadMoreListener.onLoadMore();
        }
    }

    private int findLastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager.
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return NO_POSITION;
    }
}
