/*
 * Static helpers for leaving the game's screen: starting the platform app, optionally at a given
 * page, opening a web window, storing a string in the SDK's preferences, and converting dp to
 * pixels. launchApp needs UConstants.APP_PACKAGE to be set first. When no app answers to that
 * package, it shows a toast and launches nothing.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valnonor.sdk.window.WebWindow;

public class Launcher {
    /**
     * Opens a page of the platform app.
     */
    public static void openPage(Context context, int page) {
        // The page number travels as a string extra, so openPage(ctx, 6) does the same as
        // launchApp(ctx, "6").
        launchApp(context, String.valueOf(page));
    }

    /**
     * Starts the platform app (UConstants.APP_PACKAGE) at the given page, or at its home when page
     * is null.
     */
    public static void launchApp(Context context, String page) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(UConstants.APP_PACKAGE);
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, which includes the case where APP_PACKAGE is still empty.
        if (intent == null) {
            Toast.makeText(context, "请先安装平台App", Toast.LENGTH_SHORT).show();
            return;
        }
        if (page != null) {
            intent.putExtra("page", page);
        }
        // Needed because the context may be an Application or Service rather than an Activity, and
        // starting an activity from those requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWeb(Context context, String title, String url) {
        // The window is not kept in any field here; the constructor call is the whole operation.
        new WebWindow(context, title, url);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the value.
        context.getSharedPreferences("valnonor_sdk", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: 33 dp at density
        // 1.5 is 49.5, plus 0.5 gives 50.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
