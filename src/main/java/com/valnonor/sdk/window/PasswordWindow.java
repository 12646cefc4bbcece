/*
 * Reuses BindPhoneWindow's form and click flow. It retitles the form, locks the phone field to the
 * number passed in, and shows a third, masked field for the new password. Its submit adds a check
 * on that field and sends phone, code and password to the server instead of binding.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;

/**
 * Changes the password with a code sent to the bound phone. Closes on success.
 */
public class PasswordWindow extends BindPhoneWindow {
    public PasswordWindow(Context context, String phone) {
        super(context, phone);
        // Runs after BindPhoneWindow's initView has set its own title, so this one replaces it.
        setText("tv_title", "修改密码");
        findView("et1").setEnabled(false);
        EditText password = findView("et3");
        password.setHint("请输入新密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setGone("et3", false);
    }

    @Override
    protected void submit(ApiCallback<AbResult> callback) {
        if (TextUtils.isEmpty(input("et3"))) {
            // The callback is never called on this path, so the window simply stays open.
            showToast("请输入新密码");
        } else {
            ApiClient.getInstance().changePassword(input("et1"), input("et2"), input("et3"), callback);
        }
    }
}
