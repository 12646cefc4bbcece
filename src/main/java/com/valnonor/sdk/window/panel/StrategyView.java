/*
 * Shows a paged list of strategy entries and opens a tapped entry's URL in a web window.
 * loadStrategies fetches the page held in pageNumber, and the adapter's load-more hook calls it
 * again for each further page.
 */
package com.valnonor.sdk.window.panel;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.valnonor.sdk.adapter.AccountItem;
import com.valnonor.sdk.adapter.StrategyAdapter;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Launcher;

/**
 * 介绍：攻略
 */

public class StrategyView extends BaseView {
    private StrategyAdapter strategyAdapter;
    /**
     * Next page to request. It advances only after a successful load, so a failed load-more
     * retries the same page.
     */
    private int pageNumber = 1;

    public StrategyView(final Activity c) {
        super(c);
        ListView lv = findView("lv");
        lv.setAdapter(strategyAdapter = new StrategyAdapter());
        strategyAdapter.bindLoadMore(lv, new AccountItem.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadStrategies();
            }
        });
        strategyAdapter.setOnItemClickListener(new AccountItem.OnItemClickListener() {
            @Override
            public void onItemClick(AccountItem adapter, View v, int position) {
                // Opens the entry's title and URL, with &sdkos=ios appended to the URL exactly as
                // it is.
                Launcher.openWeb(c, strategyAdapter.getItem(position).getTitle(), strategyAdapter.getItem(position).getUrl() + "&sdkos=ios");
            }

        });

        loadStrategies();
    }

    private void loadStrategies() {
        ApiClient.getInstance().getStrategyList(pageNumber, new ApiCallback<StrategyResult>() {
            @Override
            public void onSuccess(StrategyResult result) {
                // Page 1 replaces the list and later pages append. Once current reaches pageCount
                // (for example, 3 of 3), load-more is ended; otherwise it is re-armed for the next
                // page.
                if (pageNumber == 1) {
                    strategyAdapter.setData(result.getList());
                } else {
                    strategyAdapter.addData(result.getList());
                }
                pageNumber++;

                if (result.getCurrent() >= result.getPageCount()) { // 已经获取所有数据了
                    strategyAdapter.loadMoreEnd();
                } else {
                    strategyAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Exception e) {
                // The failure state lets the adapter offer load-more again, and pageNumber is
                // unchanged for the retry.
                strategyAdapter.loadMoreFail();
                showError(e);
            }
        });
    }

    @Override
    public String getLayoutName() {
        return "valnonor_winview_activity";
    }
}
