/*
 * Manages the user's sub-accounts: listing them, adding, renaming, setting or clearing the
 * default, and switching login to one. initView wires the buttons and a list adapter. Child taps
 * on an item route by view id to setDefault, to a rename dialog, or to a switch confirmation, and
 * then the list is loaded. Each successful change calls loadAccounts, which replaces the adapter
 * data from the server. A confirmed switch builds a LoginCallback from the chosen item, clears the
 * open windows and hands the callback to the SDK manager.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.adapter.AccountAdapter;
import com.valnonor.sdk.adapter.AccountItem;
import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.domain.LoginCallback;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.SupListResult;
import com.valnonor.sdk.ui.AlertBuilder;
import com.valnonor.sdk.ui.AlertDialog;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Launcher;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

/**
 * 小号管理
 */

public class TrumpetWindow extends BaseWindow implements View.OnClickListener {

    public OnDataChangeListener listener;

    /**
     * Assigned in initView. The positions passed to the item handlers index into its current data.
     */
    public AccountAdapter accountAdapter;

    public TrumpetWindow(Context context, OnDataChangeListener listener) {
        super(context, 600);
        this.listener = listener;
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_trumpet";
    }

    @Override
    public void initView() {
        findView("back").setOnClickListener(this);
        findView("btn_add").setOnClickListener(this);
        findView("tv_sell").setOnClickListener(this);
        findView("tv_re").setOnClickListener(this);
        ListView lv = findView("lv");
        // Assigned inline so the field is set before the child-click listener below reads it.
        lv.setAdapter(accountAdapter = new AccountAdapter(1));

        // Only these three child views raise onItemClick. The final else branch below handles
        // iv_swuser.
        accountAdapter.addChildClickViewIds("iv_swuser", "iv_select", "iv_swname");
        accountAdapter.setOnItemChildClickListener(new AccountItem.OnAccountItemClickListener() {
            @Override
            public void onItemClick(AccountItem item, View v, final int position) {
                // Views are compared by resource id, which is resolved by name at runtime.
                if (v.getId() == MResource.getViewId(context, "iv_select")) {
                    setDefault(position);
                } else if (v.getId() == MResource.getViewId(context, "iv_swname")) {
                    new AlertDialog(getWindowContext())
                            .setLayout("trumpet_name_dialog")
                            .setButtonListener("btn_cancel", new AlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog alertDialog, View view) {
                                    alertDialog.dismiss();
                                }
                            })
                            .setButtonListener("btn_in", new AlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog alertDialog, View view) {
                                    EditText et_nick = alertDialog.findView("et_nick");
                                    // An empty name is rejected with a toast, and the dialog stays
                                    // open.
                                    if (TextUtils.isEmpty(et_nick.getText().toString())) {
                                        Toast.makeText(context, "小号名不能为空", Toast.LENGTH_SHORT).show();
                                    } else {
                                        alertDialog.dismiss();
                                        renameAccount(accountAdapter.getItem(position).getId() + "", et_nick.getText().toString());
                                    }

                                }
                            })
                            .show();
                } else {
                    // Switching happens only after the user confirms here.
                    new AlertBuilder(context)
                            .setTitle("切换账号")
                            .setMessage("确定切换到账号" + accountAdapter.getItem(position).getName() + "登录吗?")
                            .build(new AlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog, View v) {
                                    // The switch request is sent first, then the dialog closes
                                    // whatever the outcome.
                                    switchAccount(position);
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
        loadAccounts();
    }

    //设置默认账户
    private void setDefault(int position) {
        // Toggles the default. If the item is already the default (isdefault == 1), an empty id
        // clears it; otherwise its id is sent. For example, id 42 with isdefault 0 sends "42", and
        // with isdefault 1 sends "".
        final String id = accountAdapter.getItem(position).getIsdefault() == 1 ? "" : accountAdapter.getItem(position).getId() + "";
        ApiClient.getInstance().setDefaultSubAccount(id, new ApiCallback<AbResult>() {
            @Override
            public void onSuccess(AbResult result) {
                // The list reloads only when code is "1". A failed request is shown.
                if (result.getCode().equals("1")) {
                    loadAccounts();
                    // The message is picked by the same empty-id test used to build the request.
                    Toast.makeText(context, id.equals("") ? "取消默认小号成功" : "默认小号设置成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                showError(e);
            }
        });

    }

    //添加小号
    public void showAddDialog() {
        // Input dialog: "btn" submits the name and "cancle" only dismisses.
        AlertDialog alertDialog = new AlertDialog(getWindowContext())
                .setLayout("valnonor_dialog_input")
                .setButtonListener("btn", new AlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        // The text is read before the dialog closes. The list reloads only when
                        // the reply code is 1.
                        String nickname = ((EditText) dialog.findView("et")).getText().toString();
                        dialog.dismiss();
                        ApiClient.getInstance().addSubAccount(nickname, new ApiCallback<SupListResult>() {
                            @Override
                            public void onSuccess(SupListResult result) {
                                if (result.getCode() == 1) {
                                    loadAccounts();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                showError(e);
                            }
                        });
                    }
                })
                .setButtonListener("cancle", new AlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });

        // Both views are looked up on the built dialog before it is shown, so the watcher is in
        // place from the first keystroke.
        final EditText input = alertDialog.findView("et");
        final TextView nameSize = alertDialog.findView("name_size");

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 4; for example, typing "abc" shows "3/4". This
                // watcher only displays the count and does not cut the input.
                nameSize.setText(input.getText().length() + "/" + 4);
            }

        });
        alertDialog.show();
    }

    //重命名账户
    public void renameAccount(final String id, final String name) {
        ApiClient.getInstance().renameSubAccount(id, name, new ApiCallback<AbResult>() {
            @Override
            public void onSuccess(AbResult result) {
                // On a == 1 the new name is stored in UConstants.SUB_NAME before the list reloads.
                // Any other reply shows b as a toast.
                if (result.getA() == 1) {
                    UConstants.SUB_NAME = name;
                    loadAccounts();
                } else {
                    Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                showError(e);
            }
        });
    }

    //切换账号
    private void switchAccount(final int position) {
        // Set before the request and reused as the login username. It goes back to the previous
        // one if the switch fails.
        final String previous = UConstants.SUB_USERNAME;
        UConstants.SUB_USERNAME = accountAdapter.getItem(position).getId() + "";
        ApiClient.getInstance().switchSubAccount(new ApiCallback<AbResult>() {
            @Override
            public void onSuccess(AbResult result) {
                if (result.getA() == 1) {
                    LoginCallback loginCallback = new LoginCallback();
                    // The username is the new id just written to SUB_USERNAME. The login time and
                    // sign come from the list item at that position.
                    loginCallback.username = UConstants.SUB_USERNAME;
                    loginCallback.loginTime = accountAdapter.getItem(position).getLoginTime();
                    loginCallback.sign = accountAdapter.getItem(position).getSign();
                    // Open windows are cleared before the SDK manager switches the user.
                    UConstants.removeAllWindows();
                    ValnonorSDKManager.getInstance().switchUser(loginCallback);
                } else {
                    UConstants.SUB_USERNAME = previous;
                    Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                UConstants.SUB_USERNAME = previous;
                showError(e);
            }
        });
    }

    /**
     * Replaces the adapter data and notifies it so the list redraws. It runs on open and after
     * each successful add, rename or default change.
     */
    private void loadAccounts() {
        ApiClient.getInstance().getSubAccounts(new ApiCallback<SupListResult>() {
            @Override
            public void onSuccess(SupListResult accounts) {
                accountAdapter.setData(accounts.getData());
                accountAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                showError(e);
            }

        });
    }

    @Override
    public void onClick(View view) {
        // Each tapped view is matched by comparing it with the view found by name.
        if (view == findView("back")) {
            close();
        } else if (view == findView("btn_add")) {
            showAddDialog();
        } else if (view == findView("tv_sell")) {
            Launcher.openPage(context, 11);
        } else if (view == findView("tv_re")) {
            Launcher.openPage(context, 10);
        }
    }
}
