/*
 * Forwards item count, view types, view creation and binding to a wrapped adapter and relays its
 * change notifications, so the list shows the wrapped adapter's rows unchanged. Binding the last
 * position calls onLoad once and sets loading, which blocks further calls until finishLoading or
 * resetLoadMore clears it. The enabled flag, cleared by disableLoadMore, blocks them as well.
 */
package com.velreren.papaqi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Wraps an adapter and asks its OnLoadListener for more once the last row is shown, until
 * finishLoading; disableLoadMore stops asking until resetLoadMore.
 */
public class AutoLoadMoreAdapter extends RecyclerView.Adapter {
    private final RecyclerView.Adapter adapter;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private boolean enabled = true;

    public interface OnLoadListener {
        void onLoad();
    }

    public AutoLoadMoreAdapter(Context context, RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // The RecyclerView observes only this wrapper, so each change the wrapped adapter reports
        // is re-sent as the wrapper's own.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Clears both flags, so the next bind of the last row asks for more again, even after
     * disableLoadMore.
     */
    public void resetLoadMore() {
        enabled = true;
        loading = false;
    }

    public void finishLoading() {
        loading = false;
    }

    public void disableLoadMore() {
        enabled = false;
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        // E.g. with 20 items, binding position 19 calls onLoad; binding it again before
        // finishLoading does nothing, because loading is set before the call. An empty list binds
        // nothing, so it never asks.
        if (position == getItemCount() - 1 && enabled && !loading && onLoadListener != null) {
            loading = true;
            onLoadListener.onLoad();
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }
}
