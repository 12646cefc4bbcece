/*
 * Dialog with no title bar, built in two steps. First, setLayout inflates a layout looked up by
 * name and makes it the content. Then findView and setButtonListener find views inside that
 * layout. setLayout must come first: until it runs, contentView is null and both lookups fail.
 */
package com.valnonor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.valnonor.sdk.util.MResource;

/**
 * A dialog over a layout of the SDK's, whose buttons are wired by view id name.
 */
public class AlertDialog extends Dialog {
    private View contentView;

    public AlertDialog(Context context) {
        super(context);
        // requestWindowFeature must run before any content is set, so it is placed in the
        // constructor, ahead of setLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public AlertDialog setLayout(String layoutName) {
        contentView = LayoutInflater.from(getContext()).inflate(MResource.getLayoutId(getContext(), layoutName), null, false);
        setContentView(contentView);
        return this;
    }

    public AlertDialog setButtonListener(String idName, final ButtonClickListener listener) {
        findView(idName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(AlertDialog.this, v);
            }
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(String idName) {
        // The cast is unchecked, so asking for the wrong view type fails only where the result is
        // used, with a ClassCastException.
        return (T) contentView.findViewById(MResource.getViewId(getContext(), idName));
    }

    public interface ButtonClickListener {
        void onClick(AlertDialog dialog, View v);
    }
}
