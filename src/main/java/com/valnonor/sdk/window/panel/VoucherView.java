/*
 * Shows a paged voucher list filtered by one of two tabs, tv1 and tv2. Selecting a tab highlights
 * it, resets to page 1, clears the adapter and loads. The adapter's load-more hook fetches further
 * pages with the same filter. The filter sent to the server comes from which tab is selected, so
 * tab state and pageNumber together define each request.
 */
package com.valnonor.sdk.window.panel;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.AccountItem;
import com.valnonor.sdk.adapter.VoucherAdapter;
import com.valnonor.sdk.domain.VoucherListResult;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;

/**
 * 介绍：账户代金券
 */

public class VoucherView extends BaseView {
    private int pageNumber = 1;
    private VoucherAdapter voucherAdapter;
    private TextView tabAll;
    private TextView tabUsed;

    public VoucherView(Activity c) {
        super(c);
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabSelected(v);
            }
        };
        tabAll = findView("tv1");
        tabUsed = findView("tv2");

        setClickListeners(tabListener, "tv1", "tv2");

       ListView lv = findView("lv");
        lv.setAdapter(voucherAdapter = new VoucherAdapter());
        voucherAdapter.bindLoadMore(lv, new AccountItem.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadVouchers();
            }
        });

        // Starting on tv1 triggers the first load.
        onTabSelected(tabAll);
    }

    /**
     * Clearing the adapter before loading keeps the previous tab's entries from showing while page
     * 1 of the new tab is fetched.
     */
    private void onTabSelected(View tab) {
        tabAll.setSelected(false);
        tabUsed.setSelected(false);
        tab.setSelected(true);
        pageNumber = 1;

        voucherAdapter.setData(null);

        loadVouchers();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_view_voucher";
    }


    private void loadVouchers() {
        // The filter value is 1 when tv1 is selected and 0 otherwise, read from the selected state
        // that onTabSelected sets.
        int s = 0;
        if (findView("tv1").isSelected()) {
            s = 1;
        }

        ApiClient.getInstance().getVoucherList(pageNumber, s,new ApiCallback<VoucherListResult>() {
            @Override
            public void onSuccess(VoucherListResult result) {
                // Page 1 replaces the list and later pages append. pageNumber advances only here,
                // so a failure retries the same page. Load-more ends once current_page reaches
                // last_page, for example 2 of 2.
                if (pageNumber == 1) {
                    voucherAdapter.setData(result.getC().getData());
                } else {
                    voucherAdapter.addData(result.getC().getData());
                }
                pageNumber++;

                if (result.getC().getCurrent_page() >= result.getC().getLast_page()) { // 已经获取所有数据了
                    voucherAdapter.loadMoreEnd();
                } else {
                    voucherAdapter.loadMoreComplete();
                }
            }



            @Override
            public void onError(Exception e) {
                voucherAdapter.loadMoreFail();
                showError(e);
            }
        });
    }

}
