/*
 * Fills sub-account rows from the valnonor_item_account layout when AccountItem's getView asks for
 * them.
 */
package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.SupListResult;
import com.valnonor.sdk.util.MResource;

/**
 * Sub-account rows: the name, and the switch, default and rename controls.
 */
public class AccountAdapter extends AccountItem<SupListResult.Data> {
    public AccountAdapter(int type) {
    }

    @Override
    protected String getLayoutName() {
        return "valnonor_item_account";
    }

    @Override
    protected void bind(View row, SupListResult.Data item) {
        setText(row, "tv_name", item.getName());
        // iv_select is selected only when isdefault is exactly 1; any other value, including 0 for
        // a field the reply leaves out, leaves it unselected.
        row.findViewById(MResource.getViewId(row.getContext(), "iv_select")).setSelected(item.getIsdefault() == 1);
    }
}
