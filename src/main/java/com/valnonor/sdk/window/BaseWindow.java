/*
 * Base for the SDK's dialog windows. The constructor builds a title-less Dialog, inflates the
 * layout named by the subclass, sizes it, runs the subclass's initView, registers the window in
 * UConstants.WINDOWS and shows it, so creating an instance is all it takes to display one. Because
 * initView runs inside this constructor, subclass field initialisers and constructor bodies run
 * only afterwards. Every dismissal, whether by back, close() or removeAllWindows, goes through one
 * listener that unregisters the window and then notifies the OnDoneListener.
 */
package com.valnonor.sdk.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.Launcher;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

/**
 * A floating window over the game's Activity. The constructor inflates getLayoutName(), calls
 * initView() and shows the window; back or close() dismisses it, and the OnDoneListener is told
 * then.
 */
public abstract class BaseWindow {
    protected Context context;
    private final Dialog dialog;
    private final View contentView;
    private OnDoneListener onDoneListener;
    /**
     * Starts a full second in the past, so the first isFastClick always returns false:
     * elapsedRealtime is never negative, which makes the first gap at least 1000 ms.
     */
    private long lastClickTime = -1000;

    public BaseWindow(Context context) {
        this(context, 0);
    }

    /**
     * @param width the window's width in dp; 0 leaves it to the layout.
     */
    public BaseWindow(Context context, int width) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a null root, the layout root's own width and height parameters are dropped, so the
        // width set below or the dialog's default decides the size.
        contentView = LayoutInflater.from(context).inflate(MResource.getLayoutId(context, getLayoutName()), null, false);
        dialog.setContentView(contentView);
        if (width > 0) {
            // For example, 600 dp at density 2.0 becomes 1200 px wide; the height follows the
            // content.
            dialog.getWindow().setLayout(Launcher.dp2px(context, width), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on every kind of dismissal, so WINDOWS never keeps a closed window, and the
                // OnDoneListener always hears of the close after that removal.
                UConstants.WINDOWS.remove(BaseWindow.this);
                if (onDoneListener != null) {
                    onDoneListener.onDone();
                }
            }
        });
        // Called before the subclass constructor body runs, so initView must not depend on fields
        // set there. Any subclass field initialiser would also run later and overwrite what
        // initView assigned.
        initView();
        // Registered before show(), so removeAllWindows can reach the window from the moment it
        // appears.
        UConstants.WINDOWS.add(this);
        dialog.show();
    }

    public abstract String getLayoutName();

    public abstract void initView();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(String idName) {
        // Unchecked cast: the caller's target type decides the view class, and a mismatch throws
        // ClassCastException where the result is used.
        return (T) contentView.findViewById(MResource.getViewId(context, idName));
    }

    public void setText(String idName, CharSequence text) {
        ((TextView) findView(idName)).setText(text);
    }

    public void setGone(String idName, boolean gone) {
        findView(idName).setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setOnClickListeners(View.OnClickListener listener, String... idNames) {
        for (String idName : idNames) {
            findView(idName).setOnClickListener(listener);
        }
    }

    public void showToast(CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showError(Exception e) {
        Logger.msg(e.toString());
        showToast(e.getLocalizedMessage());
    }

    /**
     * True for a second click within half a second of the last one.
     */
    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Every call records its time, so in a run of clicks 300 ms apart, each one after the
        // first counts as fast.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /**
     * The context for a dialog shown over this window.
     */
    public Context getWindowContext() {
        // Returns the Dialog's own context, which may wrap the one passed in; use it for dialogs
        // that must appear above this window.
        return dialog.getContext();
    }

    public void setOnDoneListener(OnDoneListener listener) {
        onDoneListener = listener;
    }

    public void close() {
        // All programmatic closes end here, reaching the single dismiss listener set in the
        // constructor.
        dialog.dismiss();
    }

    public interface OnDoneListener {
        void onDone();
    }
}
