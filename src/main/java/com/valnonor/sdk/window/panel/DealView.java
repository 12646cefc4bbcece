/*
 * A deal list panel: PageListView handles paging and tabs, and this class only picks the request,
 * passing 1 for the on-sale tab and 0 for the user's own.
 */
package com.valnonor.sdk.window.panel;

import android.app.Activity;

import com.valnonor.sdk.domain.VoucherListResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;

/**
 * 交易: the account deals on sale on the platform, and the user's own deals.
 */
public class DealView extends PageListView {
    /**
     * @param onSale open on the deals on sale, else on the user's own.
     */
    public DealView(Activity activity, boolean onSale) {
        super(activity, "在售", "我的");
        // Starts the first load; the chosen tab decides which list arrives first.
        selectTab(onSale);
    }

    @Override
    protected void requestPage(int page, ApiCallback<VoucherListResult> callback) {
        ApiClient.getInstance().getDealList(page, firstTab ? 1 : 0, callback);
    }
}
