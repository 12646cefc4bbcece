/*
 * Binds every VoucherListResult row the same way into valnonor_item_text, so one adapter serves
 * every list whose pages come in that form.
 */
package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.VoucherListResult;

/**
 * Rows of a title, a line below it and a note on the right: vouchers, recharge records, rebates,
 * messages and deals.
 */
public class VoucherAdapter extends AccountItem<VoucherListResult.Data> {
    @Override
    protected String getLayoutName() {
        return "valnonor_item_text";
    }

    @Override
    protected void bind(View row, VoucherListResult.Data item) {
        setText(row, "tv_title", item.getTitle());
        setText(row, "tv_desc", item.getDesc());
        // All three texts are set on every bind, so a recycled row never keeps an older item's
        // text; a null field leaves its TextView empty.
        setText(row, "tv_note", item.getNote());
    }
}
