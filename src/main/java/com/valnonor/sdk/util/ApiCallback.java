/*
 * Result callback for ApiClient; each request calls exactly one of the two methods.
 */
package com.valnonor.sdk.util;

/**
 * Answered on the main thread.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
