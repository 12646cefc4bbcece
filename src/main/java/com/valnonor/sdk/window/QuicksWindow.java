/*
 * Shows the valnonor_window_quicks layout in a BaseWindow, binding no views and adding no
 * behaviour.
 */
package com.valnonor.sdk.window;

import android.content.Context;

public class QuicksWindow extends BaseWindow {
    public QuicksWindow(Context context) {
        super(context, 600);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_quicks";
    }

    @Override
    public void initView() {

    }
}
