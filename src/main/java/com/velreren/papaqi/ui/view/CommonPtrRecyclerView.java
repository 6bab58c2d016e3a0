/*
 * Builds its own RecyclerView as the pull-to-refresh content and passes adapter, layout manager,
 * decoration and scrolling calls on to it. A scroll listener set in the constructor calls
 * autoLoadMore on reaching the bottom. autoLoadMore asks the inherited refresh listener for the
 * next page only while hasMore is true and no load is running. hasMore starts false, so no page is
 * asked for until onLoadComplete(true) has been called once.
 */
package com.velreren.papaqi.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import org.velreren.basecore.widget.ptr.internal.OnPtrScrollListener;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;

/**
 * A RecyclerView in a pull-to-refresh layout that loads more at its end: when the list can't
 * scroll further down, or autoLoadMore is called, onLoadMore is asked once, until onLoadComplete
 * (with whether a further page exists) or onLoadError ends that load.
 */
public class CommonPtrRecyclerView extends PtrSimpleLayout<RecyclerView> {
    private boolean hasMore;
    private boolean loading;

    public CommonPtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new RecyclerView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the bottom edge is reached; an upward scroll at the end asks nothing.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    autoLoadMore();
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mContentView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mContentView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mContentView.addItemDecoration(decoration);
    }

    public void scrollToPosition(int position) {
        mContentView.scrollToPosition(position);
    }

    public int getFirstVisiblePosition() {
        // The adapter position of the top child, or 0 for a list with no children.
        return mContentView.getChildCount() == 0 ? 0 : mContentView.getChildAdapterPosition(mContentView.getChildAt(0));
    }

    public void addScrollListener(final OnPtrScrollListener<RecyclerView> listener) {
        mContentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int first = getFirstVisiblePosition();
                // Reports the first visible position, the visible count and the total; it reads
                // the adapter on each scroll, so an adapter must be set before the list can
                // scroll.
                listener.onScroll(recyclerView, first, recyclerView.getChildCount(), recyclerView.getAdapter().getItemCount());
            }
        });
    }

    public void autoLoadMore() {
        if (hasMore && !loading && mRefreshListener != null) {
            // Set before onLoadMore, so a load finished inside that call is still cleared, and
            // further bottom scrolls while it runs ask nothing.
            loading = true;
            mRefreshListener.onLoadMore();
        }
    }

    public void onLoadComplete(boolean hasMore) {
        // The page just loaded decides whether reaching the end asks again: false stops further
        // requests until a later call passes true.
        this.hasMore = hasMore;
        loading = false;
    }

    public void onLoadError() {
        // Keeps hasMore as it was, so the next scroll to the bottom asks again.
        loading = false;
    }
}
