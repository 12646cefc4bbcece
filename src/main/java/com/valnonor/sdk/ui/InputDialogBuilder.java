/*
 * Builds a dialog with a title, a hint and one text field on valnonor_dialog_input, through
 * AlertDialog. build wires the button "btn" to the caller's listener and "cancle" to dismiss. The
 * listener does not receive the field's text; it can read it from the dialog it is given, with
 * findView("et").
 */
package com.valnonor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A dialog with one text field "et"; confirm calls the listener, cancel dismisses.
 */
public class InputDialogBuilder {
    private final Context context;
    private String title;
    /**
     * Title and hint start as null; an unset title shows as empty text and an unset hint shows no
     * hint.
     */
    private String hint;

    public InputDialogBuilder(Context context) {
        this.context = context;
    }

    public InputDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public InputDialogBuilder setHint(String hint) {
        this.hint = hint;
        return this;
    }

    /**
     * Returns the dialog without showing it; the caller decides when to show it and, on confirm,
     * when to dismiss it.
     */
    public Dialog build(AlertDialog.ButtonClickListener listener) {
        AlertDialog dialog = new AlertDialog(context).setLayout("valnonor_dialog_input")
                .setButtonListener("btn", listener)
                .setButtonListener("cancle", new AlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
        ((TextView) dialog.findView("tv_title")).setText(title);
        ((EditText) dialog.findView("et")).setHint(hint);
        return dialog;
    }
}
