/*
 * Lets the user choose a recharge amount and a payment method, then requests a payment link and
 * opens it in WebPayActivity. The amount is the text of the last selected view, either one of six
 * preset TextViews or the custom input, and selectAmount keeps only that preset highlighted. The
 * payment choice lives in useAlipay and is set by the two method rows. After a link opens, a
 * confirmation dialog lets the user report success, which calls the OnDataChangeListener passed
 * in.
 */
package com.valnonor.sdk.window.panel;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnonor.sdk.domain.AlipayBuyPtbResult;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.WxpayBuyPtbResult;
import com.valnonor.sdk.ui.AlertBuilder;
import com.valnonor.sdk.ui.AlertDialog;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.ui.WebPayActivity;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：充值金币
 */

public class PtbRechargeView extends BaseView implements View.OnClickListener {
    private List<TextView> amountViews;
    private EditText amountInput; //金额输入框
    private String amount; //选择的充值金额
    private boolean useAlipay = true; //是否使用支付宝支付
    private OnDataChangeListener dataChangeListener;

    public PtbRechargeView(Activity c, OnDataChangeListener dataChangeListener) {
        super(c);
        this.dataChangeListener = dataChangeListener;
        amountViews = new ArrayList<>();
        amountViews.add(findView("tv1"));
        amountViews.add(findView("tv2"));
        amountViews.add(findView("tv3"));
        amountViews.add(findView("tv4"));
        amountViews.add(findView("tv5"));
        amountViews.add(findView("tv6"));
        setClickListeners(this, "tv1", "tv2", "tv3", "tv4", "tv5", "tv6", "ll_alipay", "ll_wxpay", "btn");
        amountInput = findView("et");
        // Focusing or typing in the input makes its text the amount and deselects every preset,
        // since the input is not in amountViews.
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selectAmount(v);
                }
            }
        });
        amountInput
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        selectAmount(amountInput);
                    }
                });
        // Sets the defaults: the first preset is chosen, and performClick runs onClick for
        // ll_alipay. This works only because setClickListeners has already registered this view as
        // the listener.
        selectAmount(amountViews.get(0));
        findView("ll_alipay").performClick();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_view_ptb";
    }

    /**
     * Choosing a preset clears focus from the input, so the focus listener cannot later overwrite
     * the amount. For example, tapping tv3 sets amount to tv3's text and highlights only tv3,
     * while focusing an empty input sets amount to an empty string.
     */
    private void selectAmount(View view) {
        if (view != amountInput) {
            amountInput.clearFocus();
        }
        amount = ((TextView)view).getText().toString();
        Logger.msg(amount);
        for (int j = 0; j < amountViews.size(); j++) {
            amountViews.get(j).setSelected(view == amountViews.get(j));
        }
        Logger.msg("money: " + amount);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        // The two method rows act as a radio pair: selecting one deselects the other and sets
        // useAlipay to match.
        if (v == findView("ll_alipay")) { // 选择此支付方式
            useAlipay = true;
            v.setSelected(true);
            findView("ll_wxpay").setSelected(false);
        } else if (v == findView("ll_wxpay")) { // 选择此支付方式
            useAlipay = false;
            v.setSelected(true);
            findView("ll_alipay").setSelected(false);
        } else if (v == findView("btn")) {
            // Skips the request when isFastClick reports a rapid repeat tap, so one press sends
            // one payment request.
            if (!isFastClick()) {
                submitRecharge();
            }
        } else {
            // Any other registered view is one of tv1 to tv6, so its text becomes the amount.
            selectAmount(v);
        }

    }

    private void showRechargeSuccess() {
        // 询问是否充值成功
        new AlertBuilder(activity).setTitle("充值确认")
                .setMessage("是否充值成功？").setPositiveText("充值成功").setOnConfirmListener(new AlertDialog.ButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog, View v) {
                // Confirming notifies the owner through dataChangeListener before dismissing the
                // dialog.
                dataChangeListener.onChange();
                dialog.dismiss();
            }
        }).show();
    }

    // 提交充值金额
    private void submitRecharge() {

        // An empty amount, such as from a cleared input, or one that parses to 0 is rejected
        // before any request is made.
        if (TextUtils.isEmpty(amount) || Integer.parseInt(amount) == 0) {
            showMessage("请选择充值金额");
        } else {
            if (useAlipay) { // 支付宝
                ApiClient.getInstance().alipayBuyPtb(amount, new ApiCallback<AlipayBuyPtbResult>() {

                    @Override
                    public void onSuccess(AlipayBuyPtbResult result) {
                        // On result code "1", the returned URL goes to WebPayActivity tagged
                        // alipay, and the confirmation dialog is shown at once because payment
                        // completes outside this view. Any other code shows the server message
                        // from getB.
                        if ("1".equals(result.getA())) {
                            Intent intent = new Intent(activity, WebPayActivity.class);
                            intent.putExtra("url", result.getC().getAlipaydata());
                            intent.putExtra("type", "alipay");
                            activity.startActivity(intent);
                            showRechargeSuccess();
                        } else {
                            showMessage(result.getB());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showError(e);
                    }
                });
            } else { // 微信
                ApiClient.getInstance().wxpayBuyPtb(amount, new ApiCallback<WxpayBuyPtbResult>() {

                    @Override
                    public void onSuccess(WxpayBuyPtbResult result) {
                        // Same flow for WeChat Pay, except the URL comes from the nested paydata's
                        // mweb_url and the type is tagged wx.
                        if ("1".equals(result.getA())) {
                            Intent intent = new Intent(activity, WebPayActivity.class);
                            intent.putExtra("url", result.getC().getPaydata().getMweb_url());
                            intent.putExtra("type", "wx");
                            activity.startActivity(intent);
                            showRechargeSuccess();
                        } else {
                            showMessage(result.getB());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showError(e);
                    }
                });
            }
        }
    }
}
