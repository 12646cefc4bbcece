/*
 * A rebate list panel whose first tab holds the rebates open for application and whose second
 * holds the applications made; the tabs map to 1 and 0 in the request. Tapping a row on the first
 * tab applies for that rebate and shows the reply's text. On success, the first tab reloads and
 * the OnDataChangeListener is told.
 */
package com.valnonor.sdk.window.panel;

import android.app.Activity;

import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.VoucherListResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;

/**
 * 返利: rebates that can be applied for, and the applications made. Tapping one of the first
 * applies for it.
 */
public class RebateView extends PageListView {
    private final OnDataChangeListener dataChangeListener;

    public RebateView(Activity activity, OnDataChangeListener dataChangeListener) {
        // Opens on the first tab, the rebates that can be applied for.
        this(activity, dataChangeListener, false);
    }

    /**
     * @param applied open on the applications made.
     */
    public RebateView(Activity activity, OnDataChangeListener dataChangeListener, boolean applied) {
        super(activity, "可申请", "已申请");
        this.dataChangeListener = dataChangeListener;
        selectTab(!applied);
    }

    @Override
    protected void requestPage(int page, ApiCallback<VoucherListResult> callback) {
        ApiClient.getInstance().getRebateList(page, firstTab ? 1 : 0, callback);
    }

    @Override
    protected void onRowClick(VoucherListResult.Data item) {
        // Taps on the applied tab do nothing, and a second tap in quick succession is dropped, so
        // one tap sends at most one application.
        if (!firstTab || isFastClick()) {
            return;
        }
        ApiClient.getInstance().applyRebate(item.getId(), new ApiCallback<AbResult>() {
            @Override
            public void onSuccess(AbResult result) {
                showMessage(result.getB());
                if (result.getA() == 1) {
                    selectTab(true);
                    dataChangeListener.onChange();
                }
            }

            @Override
            public void onError(Exception e) {
                showError(e);
            }
        });
    }
}
