/*
 * Shows a purchase window with three tabs that share one FrameLayout for their panels and one
 * balance readout. initView collects the tab labels, builds the recharge panel up front, selects
 * tab 0 and wires the clicks. selectTab restyles every tab and swaps the container's content. The
 * voucher panel is created the first time tab 1 is picked, and index 2 adds no panel. It then
 * calls refreshBalance. refreshBalance hides the balance row on tab 1 and otherwise asks the
 * server for the "platform" or "welfare" balance.
 */
package com.valnonor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.BalanceResult;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.window.panel.PtbRechargeView;
import com.valnonor.sdk.window.panel.VoucherView;

import java.util.ArrayList;
import java.util.List;

public class PurchaseWindow extends BaseWindow {
    public List<TextView> tabs;
    public FrameLayout container;

    public PtbRechargeView rechargePanel;
    public VoucherView welfarePanel;

    public PurchaseWindow(Context context) {
        super(context, 600);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_purchase";
    }

    @Override
    public void initView() {
        tabs = new ArrayList<>();
        tabs.add(findView("tv1"));
        tabs.add(findView("tv2"));
        tabs.add(findView("tv3"));

        container = findView("body");
        // Built before selectTab(0) runs, because that call adds this panel's content view. When
        // the panel reports a change, the listener re-queries the tab 0 (platform) balance.
        rechargePanel = new PtbRechargeView((Activity) context, new OnDataChangeListener() {
            @Override
            public void onChange() {
                // 重新拉取余额
                refreshBalance(0);
            }
        });

        // Must come after container and rechargePanel are assigned, since selectTab uses both.
        selectTab(0);

        for (int i = 0; i < tabs.size(); i++) {
            // A final copy of i, so each click listener keeps its own tab index.
            final int finalI = i;
            tabs.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(finalI);
                }
            });
        }

        findView("tv_record").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is only constructed here, and no reference to it is kept.
                new RecordWindow(context);
            }
        });

    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            if (i == index) {
                tabs.get(i).setSelected(true);
                tabs.get(i).setTypeface(Typeface.DEFAULT_BOLD);
                tabs.get(i).setTextColor(Color.parseColor("#333333"));
            } else {
                tabs.get(i).setSelected(false);
                tabs.get(i).setTypeface(Typeface.DEFAULT);
                tabs.get(i).setTextColor(Color.parseColor("#666666"));
            }
        }

        // Clearing first lets the same panel view be added again when its tab is re-selected.
        // Android throws if a view that already has a parent is added.
        container.removeAllViews();
        if (index == 0) {
            container.addView(rechargePanel.getContentView());
        } else if (index == 1) {
            // Created lazily on the first visit to tab 1, then reused.
            if (welfarePanel == null) {
                welfarePanel = new VoucherView((Activity) context);
            }
            container.addView(welfarePanel.getContentView());
        }
        refreshBalance(index);
    }

    // 查询余额
    private void refreshBalance(int index) {
        // Cleared first so a previous tab's amount is not shown while the new request is pending.
        setText("tv_balance", "");
        if (index == 1) {
            setGone("ll_balance", true);
        } else {
            setGone("ll_balance", false);
            // Index 0 queries "platform" and index 2 queries "welfare". Index 1 never reaches
            // here.
            ApiClient.getInstance().getBalance(index == 2 ? "welfare" : "platform", new ApiCallback<BalanceResult>() {
                @Override
                public void onSuccess(BalanceResult balance) {
                    // A late reply for a tab that is no longer selected is not shown.
                    if (tabs.get(index).isSelected()) {
                        PurchaseWindow.this.setText("tv_balance", "￥" + balance.getC().getMoney());
                    }
                }

                @Override
                public void onError(Exception e) {
                    PurchaseWindow.this.showError(e);
                }
            });
        }
    }
}
