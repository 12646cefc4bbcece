/*
 * A shared base for paged, two-tab list panels. The constructor wires the tab clicks, the
 * adapter's load-more hook and row taps; subclasses supply requestPage and, if needed, onRowClick.
 * selectTab resets to page 1, clears the rows and loads, and every later page comes from
 * load-more. The constructor loads nothing, so each subclass calls selectTab after setting its own
 * fields, which lets requestPage rely on firstTab and those fields.
 */
package com.valnonor.sdk.window.panel;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.valnonor.sdk.adapter.AccountItem;
import com.valnonor.sdk.adapter.VoucherAdapter;
import com.valnonor.sdk.domain.VoucherListResult;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.util.ApiCallback;

/**
 * A list panel in VoucherView's style, shared by the rebate, message and deal panels: two tabs
 * (tv1, tv2) over a list (lv) that loads page by page and restarts at page 1 on a tab change.
 */
abstract class PageListView extends BaseView {
    protected VoucherAdapter listAdapter;
    /**
     * Read by subclasses in requestPage and onRowClick to know which tab is showing.
     */
    protected boolean firstTab = true;
    /**
     * The next page to request; it advances only after a successful reply.
     */
    private int pageNumber = 1;

    PageListView(Activity activity, String firstTabText, String secondTabText) {
        super(activity);
        setText("tv1", firstTabText);
        setText("tv2", secondTabText);
        setClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click not on tv1 selects the second tab, and clicking the current tab again
                // reloads it from page 1.
                selectTab(v == findView("tv1"));
            }
        }, "tv1", "tv2");
        ListView lv = findView("lv");
        lv.setAdapter(listAdapter = new VoucherAdapter());
        listAdapter.bindLoadMore(lv, new AccountItem.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        listAdapter.setOnItemClickListener(new AccountItem.OnItemClickListener() {
            @Override
            public void onItemClick(AccountItem adapter, View v, int position) {
                onRowClick(listAdapter.getItem(position));
            }
        });
    }

    protected abstract void requestPage(int page, ApiCallback<VoucherListResult> callback);

    protected void onRowClick(VoucherListResult.Data item) {
    }

    protected void selectTab(boolean first) {
        firstTab = first;
        findView("tv1").setSelected(first);
        findView("tv2").setSelected(!first);
        pageNumber = 1;
        // Clearing first makes the old tab's rows disappear at once, instead of staying until the
        // new reply arrives.
        listAdapter.setData(null);
        loadPage();
    }

    private void loadPage() {
        requestPage(pageNumber, new ApiCallback<VoucherListResult>() {
            @Override
            public void onSuccess(VoucherListResult result) {
                // While pageNumber is 1 the rows are replaced, and after that they are appended. A
                // reply with current_page 3 of last_page 3 ends load-more; 2 of 3 leaves it on,
                // ready for page 3.
                if (pageNumber == 1) {
                    listAdapter.setData(result.getC().getData());
                } else {
                    listAdapter.addData(result.getC().getData());
                }
                pageNumber++;
                if (result.getC().getCurrent_page() >= result.getC().getLast_page()) {
                    listAdapter.loadMoreEnd();
                } else {
                    listAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Exception e) {
                // pageNumber stays put, so a retried load-more asks for the same page again.
                listAdapter.loadMoreFail();
                showError(e);
            }
        });
    }

    @Override
    public String getLayoutName() {
        return "valnonor_view_voucher";
    }
}
