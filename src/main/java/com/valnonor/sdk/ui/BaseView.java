/*
 * Base of the SDK's panels: the constructor inflates the layout named by getLayoutName() with no
 * parent. The helpers then find views by id name, wire click listeners, show toasts and hide the
 * keyboard. Since getLayoutName is called during the base constructor, it must not depend on
 * fields that the subclass's own constructor sets.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

/**
 * A panel: its layout is inflated before the subclass's constructor body runs, and a window or
 * the game adds getContentView() where it wants it.
 */
public abstract class BaseView {
    protected Activity activity;
    private final View contentView;
    /**
     * Starting at minus one second makes the first isFastClick call return false, even just after
     * boot: at now = 300 ms the gap is 1300 ms, well over 500.
     */
    private long lastClickTime = -1000;

    public BaseView(Activity activity) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(MResource.getLayoutId(activity, getLayoutName()), null, false);
    }

    public abstract String getLayoutName();

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(String idName) {
        return (T) contentView.findViewById(MResource.getViewId(activity, idName));
    }

    public void setClickListeners(View.OnClickListener listener, String... idNames) {
        for (String idName : idNames) {
            findView(idName).setOnClickListener(listener);
        }
    }

    public void setText(String idName, String text) {
        ((TextView) findView(idName)).setText(text);
    }

    public void showMessage(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showError(Exception e) {
        Logger.msg(e.toString());
        showMessage(e.getLocalizedMessage());
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the panel's window token, which exists only while the content view is attached to a
        // window.
        manager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }

    /**
     * True for a second click within half a second of the last one.
     */
    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: clicks at 10 000 ms and 10 400 ms are 400 ms apart, under 500, so the second is
        // fast. Every call moves lastClickTime, fast or not, so steady taps 400 ms apart are all
        // fast after the first.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
