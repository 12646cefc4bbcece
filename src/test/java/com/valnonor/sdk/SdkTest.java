/*
 * Base class for the Robolectric tests of the SDK windows. Before each test it starts a local
 * ApiServer, points the static UConstants settings at it and builds a resumed Activity; after the
 * test it stops the server. The helpers drive the main looper by hand, because server replies
 * reach the UI only as tasks posted to it. So await and settle poll while idling the looper, and
 * click, window and toast idle it before they read anything.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.ui.AlertDialog;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.BaseWindow;
import com.valnonor.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a fresh stand-in API server and a game Activity logged in as its user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected ApiServer server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so the URL is known only from baseUrl() after
        // the server has started.
        server = new ApiServer(0);
        UConstants.setBaseUrl(server.baseUrl());
        // UConstants fields are static and outlive a test, so these are reset here, and clearing
        // WINDOWS keeps windows left by an earlier test out of window() lookups. The server
        // answers 403 to any call whose uid differs from its seeded uid.
        UConstants.UID = "10086";
        UConstants.AUTH = "0";
        UConstants.APP_PACKAGE = "com.valnonor.app";
        UConstants.WINDOWS.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each pass first runs the tasks posted to the main looper and then checks the condition. The
     * 10 ms sleep gives background threads time to work, and the test fails with "timed out" once
     * 5 seconds have passed.
     */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets every call in flight come back. */
    protected void settle() {
        // Ends only after a 100 ms wait in which the server saw no new call. Counts of 3 then 5
        // loop again, and 5 then 5 return, so replies that start further calls are waited out too.
        int calls;
        do {
            calls = server.calls.size();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls != server.calls.size());
    }

    /** Lets a second passes, so the next click is not a fast repeat. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static <T extends BaseWindow> T window(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        // Walks WINDOWS from the end, so the most recently added window of that type wins; the
        // result is null when none is open.
        for (int i = UConstants.WINDOWS.size() - 1; i >= 0; i--) {
            if (type.isInstance(UConstants.WINDOWS.get(i))) {
                return type.cast(UConstants.WINDOWS.get(i));
            }
        }
        return null;
    }

    protected static AlertDialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof AlertDialog ? (AlertDialog) latest : null;
    }

    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Installs the platform app, so its pages can be started. */
    protected void installPlatformApp() {
        // Registers a launcher activity for APP_PACKAGE in the shadow package manager, so a lookup
        // of that package's launch Intent succeeds. It reads APP_PACKAGE, so it must run after
        // startServer.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = UConstants.APP_PACKAGE;
        info.activityInfo.name = UConstants.APP_PACKAGE + ".MainActivity";
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(UConstants.APP_PACKAGE);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, info);
    }

    /** The platform page that the last started Intent asks for. */
    protected String startedPage() {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the Intent it returns, so each started page is read once.
        // An Intent without a "page" extra gives the text "null", unlike no Intent at all, which
        // gives null.
        return intent == null ? null : String.valueOf(intent.getStringExtra("page"));
    }
}
