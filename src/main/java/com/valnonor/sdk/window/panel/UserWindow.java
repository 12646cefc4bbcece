/*
 * Shows the account nickname and UID and routes clicks on the panel's controls to dialogs,
 * windows, launcher pages and tool panels. The constructor registers this class as the click
 * listener for the listed controls and then fetches window info. The pay control depends on the
 * stored result and does nothing until that fetch succeeds. Settings and quick-pay windows reload
 * the user info when they finish or report a change. Account switching and the manager window
 * instead notify the listener supplied by the caller.
 */
package com.valnonor.sdk.window.panel;

import android.app.Activity;
import android.view.View;

import com.ssy185.app.sdk.GMTBOX;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.WindowResult;
import com.valnonor.sdk.ui.AlertBuilder;
import com.valnonor.sdk.ui.AlertDialog;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Launcher;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.BaseWindow;
import com.valnonor.sdk.window.PurchaseWindow;
import com.valnonor.sdk.window.QuickPayWindow;
import com.valnonor.sdk.window.QuicksWindow;
import com.valnonor.sdk.window.SettingWindow;
import com.valnonor.sdk.window.TrumpetWindow;

public class UserWindow extends BaseView implements View.OnClickListener {
    public OnDataChangeListener dataChangeListener;
    /**
     * Last successful window-info response. It stays null until loadUserInfo succeeds and is
     * replaced only on later successes.
     */
    public WindowResult windowResult;

    public UserWindow(Activity activity, OnDataChangeListener dataChangeListener) {
        super(activity);
        this.dataChangeListener = dataChangeListener;

        // The same listener serves all of these ids, so onClick tells them apart by comparing the
        // clicked view with each lookup.
        setClickListeners(this, "tv_gz", "tv_mp", "tv_pip", "iv_yun", "fl_off", "fl_click", "fl_apeed", "tv_tr_manager", "tv_app", "tv_server", "tv_money", "tv_switch", "tv_setting", "tv_pay");


        loadUserInfo();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_user_view";
    }

    public final void loadUserInfo() {
        ApiClient.getInstance().getWindowInfo(new ApiCallback<WindowResult>() {
            @Override
            public void onSuccess(WindowResult data) {
                setText("tv_name", data.getC().getUinfo().getNicename());
                // The UID comes from a shared constant, not from the response.
                setText("tv_id", "UID: " + UConstants.UID);
                // The result is stored after the labels are set, so the pay branch sees it only
                // once the display has been updated.
                windowResult = data;
            }

            @Override
            public void onError(Exception e) {
                UserWindow.this.showError(e);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Identity comparisons are checked in order, and the first match handles the click; a
        // registered view with no branch does nothing.
        if (view == findView("tv_app")) {
            Launcher.launchApp(activity, null);
        } else if (view == findView("tv_switch")) {
            new AlertBuilder(activity).setTitle("切换账号").setMessage("确定切换账号吗").setOnConfirmListener(new AlertDialog.ButtonClickListener() {
                @Override
                public void onClick(AlertDialog dialog, View v) {
                    // On success the outer listener is notified, the dialog dismissed, and only
                    // then is the SDK logged out. On failure the error is shown and the dialog
                    // stays open.
                    ApiClient.getInstance().switchAccount("", new ApiCallback<AbResult>() {
                        @Override
                        public void onSuccess(AbResult data) {
                            // The caller is notified before the dialog closes and the SDK logs
                            // out, so the caller sees the change while this panel still exists.
                            dataChangeListener.onChange();
                            dialog.dismiss();
                            ValnonorSDKManager.getInstance().logout();
                        }

                        @Override
                        public void onError(Exception e) {
                            UserWindow.this.showError(e);
                        }
                    });
                }
            }).show();
        } else if (view == findView("tv_setting")) {
            // When settings finish, the info is reloaded so a changed nickname appears.
            new SettingWindow(activity).setOnDoneListener(new BaseWindow.OnDoneListener() {
                @Override
                public void onDone() {
                    loadUserInfo();
                }
            });
        } else if (view == findView("tv_pay")) {
            // A click before window info has loaded is ignored.
            if (windowResult == null) return;
            // A quick-pay flag of 1 opens one window; any other value opens the alternative, which
            // refreshes this panel through both its change and done callbacks.
            if (windowResult.getC().getQuickpayInfo().getIsQuickPay() == 1) {
                new QuicksWindow(activity);
            } else {
                new QuickPayWindow(activity, new OnDataChangeListener() {
                    @Override
                    public void onChange() {
                        loadUserInfo();
                    }
                }).setOnDoneListener(new BaseWindow.OnDoneListener() {
                    @Override
                    public void onDone() {
                        loadUserInfo();
                    }
                });
            }
        } else if (view == findView("tv_server")) {
            Launcher.openPage(activity, 9);
        } else if (view == findView("tv_money")) {
            new PurchaseWindow(activity);
        } else if (view == findView("tv_tr_manager")) {
            // A change here is passed straight to the caller's listener, not used to reload
            // locally.
            new TrumpetWindow(activity, new OnDataChangeListener() {
                @Override
                public void onChange() {
                    dataChangeListener.onChange();
                }
            });
        } else if (view == findView("fl_apeed")) {
            GMTBOX.openSpeedPanel();
        } else if (view == findView("fl_click")) {
            GMTBOX.openSimulateClickPanel();
        } else if (view == findView("iv_yun")) {
            Launcher.openPage(activity, 13);
        } else if (view == findView("tv_pip")) {
            GMTBOX.openPipPanel();
        } else if (view == findView("tv_mp")) {
            GMTBOX.openScreenRecordPanel();
        } else if (view == findView("tv_gz")) {
            GMTBOX.openCloudSimulateClickPlansPanel(activity);
        }
    }
}
