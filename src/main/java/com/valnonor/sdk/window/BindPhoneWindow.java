/*
 * A two-step phone form on the shared form layout: the code button asks the server to send a code
 * to the entered number, and the submit button sends the number and code to bind it. Both buttons
 * go to one onClick that checks the fields in a fixed order. The final request sits in the
 * overridable submit, so PasswordWindow can reuse the whole flow with a different request. Replies
 * are toasted, and only a getA() of 1 closes the window.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;

/**
 * Binds a phone: the server sends a code to it, and the code binds it. Closes on success.
 */
public class BindPhoneWindow extends BaseWindow implements View.OnClickListener {
    public BindPhoneWindow(Context context, String phone) {
        super(context, 600);
        ((EditText) findView("et1")).setText(phone);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_form";
    }

    @Override
    public void initView() {
        setText("tv_title", "绑定手机");
        ((EditText) findView("et1")).setHint("请输入手机号");
        ((EditText) findView("et2")).setHint("请输入验证码");
        setGone("et3", true);
        // This window handles both buttons itself and tells them apart in onClick.
        setOnClickListeners(this, "btn_code", "btn");
    }

    protected String input(String idName) {
        return ((EditText) findView(idName)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // The phone check comes first and covers both buttons, so neither a code request nor a
        // submit goes out without a number; the code check below applies only to submit.
        if (TextUtils.isEmpty(input("et1"))) {
            showToast("请输入手机号");
        } else if (v == findView("btn_code")) {
            ApiClient.getInstance().sendCode(input("et1"), new ApiCallback<AbResult>() {
                @Override
                public void onSuccess(AbResult result) {
                    // A successful code request only reports its text; it never closes the window.
                    showToast(result.getB());
                }

                @Override
                public void onError(Exception e) {
                    showError(e);
                }
            });
        } else if (TextUtils.isEmpty(input("et2"))) {
            showToast("请输入验证码");
        } else {
            submit(new ApiCallback<AbResult>() {
                @Override
                public void onSuccess(AbResult result) {
                    showToast(result.getB());
                    if (result.getA() == 1) {
                        close();
                    }
                }

                @Override
                public void onError(Exception e) {
                    showError(e);
                }
            });
        }
    }

    protected void submit(ApiCallback<AbResult> callback) {
        // The default binds the phone; PasswordWindow overrides this to change the password
        // instead, keeping the same checks in onClick.
        ApiClient.getInstance().bindPhone(input("et1"), input("et2"), callback);
    }
}
