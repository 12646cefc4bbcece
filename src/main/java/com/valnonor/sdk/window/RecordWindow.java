/*
 * Shows the recharge records in a paged list. initView attaches a VoucherAdapter whose load-more
 * hook requests the next page, then loads page 1. Each reply either replaces or extends the rows
 * depending on the page, advances pageNumber, and tells the adapter whether more pages remain.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.widget.ListView;

import com.valnonor.sdk.adapter.AccountItem;
import com.valnonor.sdk.adapter.VoucherAdapter;
import com.valnonor.sdk.domain.VoucherListResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;

/**
 * The user's recharge records, page by page.
 */
public class RecordWindow extends BaseWindow {
    /**
     * The next page to request. These fields have no initialisers because initView, which runs
     * inside BaseWindow's constructor, sets them, and an initialiser would run afterwards and
     * overwrite them.
     */
    private int pageNumber;
    private VoucherAdapter recordAdapter;

    public RecordWindow(Context context) {
        super(context, 600);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_winview_activity";
    }

    @Override
    public void initView() {
        ListView lv = findView("lv");
        lv.setAdapter(recordAdapter = new VoucherAdapter());
        recordAdapter.bindLoadMore(lv, new AccountItem.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords();
            }
        });
        pageNumber = 1;
        loadRecords();
    }

    private void loadRecords() {
        ApiClient.getInstance().getRecordList(pageNumber, new ApiCallback<VoucherListResult>() {
            @Override
            public void onSuccess(VoucherListResult result) {
                // Page 1 replaces the rows; later pages append to them.
                if (pageNumber == 1) {
                    recordAdapter.setData(result.getC().getData());
                } else {
                    recordAdapter.addData(result.getC().getData());
                }
                pageNumber++;
                // With current_page 2 and last_page 2 the list is marked ended and stops asking;
                // with 1 of 3 it stays open and next asks for page 2.
                if (result.getC().getCurrent_page() >= result.getC().getLast_page()) {
                    recordAdapter.loadMoreEnd();
                } else {
                    recordAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Exception e) {
                // pageNumber is not advanced on failure, so the next load-more retries the same
                // page.
                recordAdapter.loadMoreFail();
                showError(e);
            }
        });
    }
}
