/*
 * One-method callback that says the data changed, without passing any details.
 */
package com.valnonor.sdk.domain;

public interface OnDataChangeListener {
    void onChange();
}
