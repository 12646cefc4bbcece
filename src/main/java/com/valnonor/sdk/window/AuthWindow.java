/*
 * A real-name form built on the shared form layout. initView runs from BaseWindow's constructor:
 * it retitles the form, sets the two field hints and hides the code button and third field. The
 * submit button checks both fields locally, then sends them to the server. The reply's getB() text
 * is always toasted, and only a getA() of 1 marks the session authenticated and closes the window.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.UConstants;

/**
 * Real-name check: name and ID number. On success UConstants.AUTH becomes "1" and the window
 * closes.
 */
public class AuthWindow extends BaseWindow {
    public AuthWindow(Context context) {
        super(context, 600);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_form";
    }

    @Override
    public void initView() {
        setText("tv_title", "实名认证");
        ((EditText) findView("et1")).setHint("请输入真实姓名");
        ((EditText) findView("et2")).setHint("请输入身份证号");
        // The form layout is shared with the phone and password windows, so the parts this check
        // does not use are hidden.
        setGone("btn_code", true);
        setGone("et3", true);
        findView("btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimmed, so a field holding only spaces counts as empty.
        String name = ((EditText) findView("et1")).getText().toString().trim();
        String idCard = ((EditText) findView("et2")).getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            showToast("请输入姓名和身份证号");
            return;
        }
        ApiClient.getInstance().submitAuth(name, idCard, new ApiCallback<AbResult>() {
            @Override
            public void onSuccess(AbResult result) {
                showToast(result.getB());
                if (result.getA() == 1) {
                    // Set before close(), so anything run from the dismissal, such as an
                    // OnDoneListener, already sees AUTH as "1".
                    UConstants.AUTH = "1";
                    close();
                }
            }

            @Override
            public void onError(Exception e) {
                // On a failed request the window stays open with the entered values, so the user
                // can submit again.
                showError(e);
            }
        });
    }
}
