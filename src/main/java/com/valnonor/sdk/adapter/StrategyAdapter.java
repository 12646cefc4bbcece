/*
 * Lists strategy entries by title alone in the shared valnonor_item_text layout; the url is kept
 * on the item but not shown.
 */
package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.StrategyResult;

public class StrategyAdapter extends AccountItem<StrategyResult.Data> {
    @Override
    protected String getLayoutName() {
        return "valnonor_item_text";
    }

    @Override
    protected void bind(View row, StrategyResult.Data item) {
        setText(row, "tv_title", item.getTitle());
    }
}
