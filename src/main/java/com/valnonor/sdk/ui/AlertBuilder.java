/*
 * Collects the texts and options of a question dialog, then builds it. build inflates
 * valnonor_dialog_alert through AlertDialog, wires btn_confirm to the given listener and
 * btn_cancel to dismiss, and copies the stored texts onto the views. Setters only store values, so
 * they can be called in any order before build or show. Calling them after build does not change a
 * dialog that is already built. show builds with the listener from setOnConfirmListener.
 */
package com.valnonor.sdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * A question with a confirm and a cancel button. Confirm calls the listener and leaves dismissing
 * to it; cancel dismisses.
 */
public class AlertBuilder {
    private final Context context;
    /**
     * An empty title hides tv_title in build; the message has no such check and is shown even when
     * empty.
     */
    private String title = "";
    private String message = "";
    private String positiveText = "确定";
    private String negativeText = "取消";
    private boolean showCancel = true;
    private AlertDialog.ButtonClickListener confirmListener;

    public AlertBuilder(Context context) {
        this.context = context;
    }

    public AlertBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertBuilder setPositiveText(String text) {
        positiveText = text;
        return this;
    }

    public AlertBuilder setNegativeText(String text) {
        negativeText = text;
        return this;
    }

    public AlertBuilder hideCancel() {
        showCancel = false;
        return this;
    }

    public AlertBuilder setOnConfirmListener(AlertDialog.ButtonClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * The listener passed here is used instead of the one from setOnConfirmListener, which only
     * show uses. It must be non-null, because the click handler calls it without a check.
     */
    public AlertDialog build(AlertDialog.ButtonClickListener listener) {
        AlertDialog dialog = new AlertDialog(context).setLayout("valnonor_dialog_alert")
                .setButtonListener("btn_confirm", listener)
                .setButtonListener("btn_cancel", new AlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
        TextView titleView = dialog.findView("tv_title");
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findView("tv_message")).setText(message);
        ((TextView) dialog.findView("btn_confirm")).setText(positiveText);
        ((TextView) dialog.findView("btn_cancel")).setText(negativeText);
        // With cancel GONE, confirm is the only button left; the dialog can still be closed with
        // the system back key.
        dialog.findView("btn_cancel").setVisibility(showCancel ? View.VISIBLE : View.GONE);
        return dialog;
    }

    public void show() {
        build(confirmListener).show();
    }
}
