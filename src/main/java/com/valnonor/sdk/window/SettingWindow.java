/*
 * Settings panel that shows the auth and phone-binding status and routes each row tap to its
 * action. initView reads the auth and auto-login flags from UConstants, wires ten click targets
 * and fetches the user info. The phone number from that reply decides whether the password change
 * is allowed, and it seeds the bind-phone window. onClick matches the tapped view against findView
 * results. It then opens dialogs or windows, toggles settings, or exits the process. Child windows
 * report back through OnDoneListener to refresh the auth text or reload the user info.
 */
package com.valnonor.sdk.window;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.WindowResult;
import com.valnonor.sdk.ui.AlertBuilder;
import com.valnonor.sdk.ui.AlertDialog;
import com.valnonor.sdk.ui.InputDialogBuilder;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Launcher;
import com.valnonor.sdk.util.UConstants;

public class SettingWindow extends BaseWindow implements View.OnClickListener {

    /**
     * Empty until getWindowInfo returns. An empty value makes the password row show a bind-phone
     * prompt instead.
     */
    public String phone = "";

    public SettingWindow(Context context) {
        super(context, 600);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_setting";
    }

    @Override
    public void initView() {
        // 是否实名认证
        setText("tv_auth", "1".equals(UConstants.AUTH) ? "已认证" : "未认证");
        // 开启
        findView("tv_window").setSelected(true);
        // 是否自动登录
        findView("tv_auto").setSelected(UConstants.AUTO_LOGIN);

        setOnClickListeners(this, "tv_exit", "tv_auto", "tv_window",
                "tv_privacy", "tv_agreement", "ll_auth", "ll_phone",
                "tv_quick_pay", "tv_password", "tv_nickname");

        loadUserInfo();
    }

    private void loadUserInfo() {
        ApiClient.getInstance().getWindowInfo(new ApiCallback<WindowResult>() {
            @Override
            public void onSuccess(WindowResult result) {
                // Kept for the password and bind-phone handlers. TextUtils.isEmpty treats null
                // like empty, so both count as unbound.
                phone = result.getC().getUinfo().getMobile();

                setText("tv_phone", TextUtils.isEmpty(phone) ? "未绑定" : "已绑定");
            }

            @Override
            public void onError(Exception e) {
                SettingWindow.this.showError(e);
            }
        });
    }

    @Override
    public void onClick(final View view) {
        if (view == findView("tv_exit")) {
            new AlertBuilder(context)
                    .setTitle("退出游戏")
                    .setMessage("确定退出游戏吗？")
                    .build(new AlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog alertDialog, View view) {
                            alertDialog.dismiss();
                            // Ends the whole process after the dialog is dismissed.
                            System.exit(0);
                        }
                    })
                    .show();
        } else if (view == findView("tv_auto")) {
            // Flips the view first, then writes the new state to the in-memory flag and persists
            // it under "auto" as "1" or "0".
            view.setSelected(!view.isSelected());
            UConstants.AUTO_LOGIN = view.isSelected();
            Launcher.saveString(context, "auto", view.isSelected() ? "1" : "0");
        } else if (view == findView("tv_window")) {
            view.setSelected(!view.isSelected());
            // Unlike auto-login, this flag is only held in memory and is not saved with Launcher.
            UConstants.SHOW_WINDOW = view.isSelected();
        } else if (view == findView("tv_privacy")) {
            new WebWindow(context, "隐私政策", UConstants.URL_POLICY);
        } else if (view == findView("tv_agreement")) {
            new WebWindow(context, "用户协议", UConstants.URL_AGREEMENT);
        } else if (view == findView("ll_auth")) {
            // The auth window opens only when the user is not yet authenticated. onDone re-reads
            // UConstants.AUTH to update the label.
            if (!"1".equals(UConstants.AUTH)) {
                AuthWindow authWindow = new AuthWindow(context);
                authWindow.setOnDoneListener(new OnDoneListener() {
                    @Override
                    public void onDone() {
                        setText("tv_auth", "1".equals(UConstants.AUTH) ? "已认证" : "未认证");
                    }
                });
            }
        } else if (view == findView("ll_phone")) {
            // Passes the currently known phone. onDone reloads the user info, so both phone and
            // the status text refresh.
            BindPhoneWindow bindPhoneWindow = new BindPhoneWindow(context, phone);
            bindPhoneWindow.setOnDoneListener(new OnDoneListener() {
                @Override
                public void onDone() {
                    loadUserInfo();
                }
            });
        } else if (view == findView("tv_nickname")) {
            Dialog inputDialog = new InputDialogBuilder(context)
                    .setTitle("修改昵称")
                    .setHint("请输入昵称")
                    .build(new AlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog alertDialog, View view) {
                            // The dialog stays open until changeNickname sees a successful reply.
                            changeNickname(alertDialog);
                        }
                    });
            inputDialog.show();
        } else if (view == findView("tv_password")) {
            if (!TextUtils.isEmpty(phone)) {
                new PasswordWindow(context, phone);
            } else {
                new AlertBuilder(context)
                        .setTitle("温馨提示")
                        .setMessage("请先绑定手机号")
                        .build(new AlertDialog.ButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog alertDialog, View view) {
                                alertDialog.dismiss();
                                // Dismisses the prompt, then simulates a tap on the phone row so
                                // the same bind-phone flow runs.
                                findView("ll_phone").performClick();
                            }
                        })
                        .show();
            }
        } else if (view == findView("tv_quick_pay")) {
            // The listener does nothing, so no settings refresh follows a quick-pay change.
            new QuickPayWindow(context, new OnDataChangeListener() {
                @Override
                public void onChange() {

                }
            });
        }
    }

    private void changeNickname(final AlertDialog alertDialog) {
        final EditText et = alertDialog.findView("et");
        String nickname = et.getText().toString();

        if (TextUtils.isEmpty(nickname)) {
            // Empty input shows the field's hint as the toast and leaves the dialog open.
            showToast(et.getHint());
        } else {
            ApiClient.getInstance().updateNickname(nickname, new ApiCallback<AbResult>() {
                @Override
                public void onSuccess(AbResult result) {
                    showToast(result.getB());
                    // The toast shows for every reply. The dialog closes only when a == 1, so the
                    // user can retry otherwise.
                    if (result.getA() == 1) {
                        alertDialog.dismiss();
                    }
                }

                @Override
                public void onError(Exception e) {
                    SettingWindow.this.showError(e);
                }
            });
        }
    }

}
