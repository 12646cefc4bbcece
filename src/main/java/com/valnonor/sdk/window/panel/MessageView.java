/*
 * A single-tab message list: the constructor hides the second tab and loads the first. Tapping a
 * row shows the message's title and description in an alert with only a confirm button, and at the
 * same time asks the server to mark the message read. When that succeeds, the list reloads from
 * page 1 and the OnDataChangeListener is told of the change.
 */
package com.valnonor.sdk.window.panel;

import android.app.Activity;
import android.view.View;

import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.VoucherListResult;
import com.valnonor.sdk.ui.AlertBuilder;
import com.valnonor.sdk.ui.AlertDialog;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;

/**
 * 消息: the system messages. Tapping one shows its text and marks it read.
 */
public class MessageView extends PageListView {
    private final OnDataChangeListener dataChangeListener;

    public MessageView(Activity activity, OnDataChangeListener dataChangeListener) {
        super(activity, "系统消息", "");
        this.dataChangeListener = dataChangeListener;
        // The second tab has an empty label here, so it is hidden rather than left tappable.
        findView("tv2").setVisibility(View.GONE);
        selectTab(true);
    }

    @Override
    protected void requestPage(int page, ApiCallback<VoucherListResult> callback) {
        ApiClient.getInstance().getMessageList(page, callback);
    }

    @Override
    protected void onRowClick(VoucherListResult.Data item) {
        new AlertBuilder(activity).setTitle(item.getTitle()).setMessage(item.getDesc()).hideCancel()
                .build(new AlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
        // Sent without waiting for the alert to close, so the read mark is requested even if the
        // user never confirms.
        ApiClient.getInstance().readMessage(item.getId(), new ApiCallback<AbResult>() {
            @Override
            public void onSuccess(AbResult result) {
                if (result.getA() == 1) {
                    // Reloading from page 1 shows the updated read state, and drops any later
                    // pages that were loaded.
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
