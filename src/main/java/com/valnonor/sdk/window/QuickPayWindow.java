/*
 * Lets the user turn quick payment on or off and choose its amount limit, kept in sync with the
 * server. initView binds four amount labels and colours the agreement link, then loads the config.
 * loadQuickPayConfig sets the switch state, the current and saved amounts, the policy text, the
 * labels and the per-amount click handlers. switchQuickPay sends the on/off state with the amount,
 * and reloads the config after any successful reply. On error it rolls the amount back to the last
 * loaded value.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.QuickPayResult;
import com.valnonor.sdk.ui.AlertBuilder;
import com.valnonor.sdk.ui.AlertDialog;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class QuickPayWindow extends BaseWindow implements View.OnClickListener {
    public OnDataChangeListener listener;
    public List<TextView> amountViews;
    public ImageView switchView;

    public String quickPayMoney;
    public String savedQuickPayMoney; // the amount the server holds
    public String policyDesc;

    public QuickPayWindow(Context context, OnDataChangeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_quick_pay";
    }

    @Override
    public void initView() {
        amountViews = new ArrayList<>();
        amountViews.add(findView("tv1"));
        amountViews.add(findView("tv2"));
        amountViews.add(findView("tv3"));
        amountViews.add(findView("tv4"));

        switchView = findView("iv_switch");

        setOnClickListeners(this, "iv_switch", "tv_policy");
        SpannableString spannableString = new SpannableString("开启即同意《快捷支付服务协议》");
        // Index 5 falls just past the five-character lead-in, so only the bracketed agreement
        // title takes the primary colour.
        spannableString.setSpan(new ForegroundColorSpan(MResource.getColor(context, "valnonorPrimary")), 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText("tv_policy", spannableString);

        loadQuickPayConfig();
    }

    private void loadQuickPayConfig() {
        ApiClient.getInstance().getQuickPayConfig(new ApiCallback<QuickPayResult>() {
            @Override
            public void onSuccess(final QuickPayResult result) {
                switchView.setSelected(result.getC().getIsQuickPay() == 1);
                // Stored as a String. savedQuickPayMoney keeps this server value so a failed
                // update can restore it.
                quickPayMoney = result.getC().getQuickPayMoney() + "";
                savedQuickPayMoney = quickPayMoney;
                policyDesc = result.getC().getDesc();

                // One label is filled per config entry, in config order.
                for (int i = 0; i < result.getC().getConfig().size(); i++) {
                    amountViews.get(i).setText("≤￥" + result.getC().getConfig().get(i));
                    // A label is selected only when quick pay is on and its entry equals the
                    // server amount as text. For example, an entry "100" is selected when the
                    // amount prints as "100".
                    amountViews.get(i).setSelected(result.getC().getIsQuickPay() != 0 && result.getC().getConfig().get(i).equals(result.getC().getQuickPayMoney() + ""));

                    final int finalI = i;
                    // Each reload replaces the click handler on every filled label, so the
                    // handlers always close over the latest result.
                    amountViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap does nothing in three cases: it is on the amount already in
                            // effect, it is too fast, or the switch is off. Otherwise it stores
                            // the new amount and sends it with the switch state kept on.
                            if (!quickPayMoney.equals(result.getC().getConfig().get(finalI)) && !isFastClick()) {
                                if (switchView.isSelected()) {
                                    quickPayMoney = result.getC().getConfig().get(finalI);
                                    switchQuickPay(view);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                QuickPayWindow.this.showError(e);
            }
        });
    }

    private void switchQuickPay(final View v) {
        // A tap on the switch flips the state. A tap on an amount label keeps the current state,
        // which is on whenever this is reached from a label.
        boolean open = v == switchView ? !switchView.isSelected() : switchView.isSelected();

        // Amounts below 10 are sent as "5". For example, "8" becomes "5", while "10" is sent
        // unchanged.
        if (Double.parseDouble(quickPayMoney) < 10) {
            quickPayMoney = "5";
        }

        ApiClient.getInstance().setQuickPay(open ? 1 : 0, quickPayMoney, new ApiCallback<AbResult>() {
            @Override
            public void onSuccess(AbResult result) {
                // Reloads on every reply, so the switch and labels show the server's state. Only a
                // switch tap with a == 1 gets the toast.
                loadQuickPayConfig();
                if (result.getA() == 1) {
                    if (v == switchView) {
                        showToast(result.getB());
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Undoes the amount set by the label tap. The switch view itself was never changed
                // locally.
                quickPayMoney = savedQuickPayMoney;
                QuickPayWindow.this.showError(e);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // quickPayMoney stays null until the config loads, so both the switch and the policy link
        // ignore taps until then. TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(quickPayMoney)) {
            return;
        }

        if (view == switchView) {
            switchQuickPay(view);
        } else if (view == findView("tv_policy")) {
            new AlertBuilder(context)
                    .setTitle("快捷支付服务协议")
                    .setMessage(policyDesc)
                    .setPositiveText("我知道了")
                    .hideCancel()
                    .build(new AlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog alertDialog, View view) {
                            alertDialog.dismiss();
                        }
                    }).show();
        }
    }

}
