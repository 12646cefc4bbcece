/*
 * Base list adapter that keeps its rows in one list and inflates each row from the layout named by
 * getLayoutName(), reusing a recycled view when it gets one. The subclass's bind fills the row
 * from its item. Clicks on the row, and on the child views named through addChildClickViewIds, go
 * to two listeners along with the row position. Paging is a handshake: showing the last row calls
 * onLoadMore once and sets loading. The owner must then call loadMoreComplete, loadMoreFail or
 * loadMoreEnd before another page can be asked for.
 */
package com.valnonor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The base of the SDK's list adapters: rows inflated from getLayoutName(), row and child clicks,
 * and loading more when the list shows its last row.
 */
public abstract class AccountItem<T> extends BaseAdapter {
    private final List<T> items = new ArrayList<>();
    /**
     * Id names looked up in every row; the list is empty until addChildClickViewIds is called, so
     * by default no child listeners are set.
     */
    private List<String> childClickViewIds = Collections.emptyList();
    private OnItemClickListener itemClickListener;
    private OnAccountItemClickListener childClickListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * loading blocks repeat page requests while one is in flight; loadEnd stops them for good
     * until setData resets it.
     */
    private boolean loading;
    private boolean loadEnd;

    protected abstract String getLayoutName();

    protected abstract void bind(View row, T item);

    /**
     * Replaces the rows; null clears them. Loading more starts again.
     */
    public void setData(List<T> data) {
        items.clear();
        // loadEnd is reset here but loading is not, so if a page is in flight during a
        // replacement, its completion call is still awaited.
        loadEnd = false;
        // addData notifies the list even when data is null, so setData(null) still redraws an
        // empty list.
        addData(data);
    }

    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // A recycled convertView is reused as it is, so bind must set every view it touches, or
        // values from an earlier item stay on the row.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(MResource.getLayoutId(context, getLayoutName()), parent, false);
        bind(row, getItem(position));
        // The listener is set again on every bind because a recycled row may still carry a handler
        // for another position; null clears that old handler when no item listener is set.
        row.setOnClickListener(itemClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(AccountItem.this, v, position);
            }
        });
        // Each child listener captures this call's position, so a tap reports the position the row
        // was last bound to.
        for (String idName : childClickViewIds) {
            row.findViewById(MResource.getViewId(context, idName)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childClickListener.onItemClick(AccountItem.this, v, position);
                }
            });
        }
        // Example: with 20 rows, showing position 19 asks for the next page once. Scrolling back
        // and past 19 again asks nothing more until loadMoreComplete or loadMoreFail clears
        // loading.
        if (position == getCount() - 1 && loadMoreListener != null && !loading && !loadEnd) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
        return row;
    }

    /**
     * The named view must be a TextView in the row layout; a missing id or another view type
     * throws while the row is bound.
     */
    protected static void setText(View row, String idName, CharSequence text) {
        ((TextView) row.findViewById(MResource.getViewId(row.getContext(), idName))).setText(text);
    }

    /**
     * Asks the listener for the next page when the list shows its last row.
     */
    public void bindLoadMore(ListView listView, OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void loadMoreEnd() {
        loading = false;
        loadEnd = true;
    }

    public void loadMoreFail() {
        loading = false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void addChildClickViewIds(String... idNames) {
        // Replaces any earlier list instead of adding to it; each name must exist in the row
        // layout for the listener to be set on every row.
        childClickViewIds = Arrays.asList(idNames);
    }

    public void setOnItemChildClickListener(OnAccountItemClickListener listener) {
        childClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(AccountItem adapter, View v, int position);
    }

    public interface OnAccountItemClickListener {
        void onItemClick(AccountItem adapter, View v, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
