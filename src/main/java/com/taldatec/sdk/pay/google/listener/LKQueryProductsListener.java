/*
 * Product query outcome: result text on success, a message on failure.
 */
package com.taldatec.sdk.pay.google.listener;

public interface LKQueryProductsListener {
    void onQuerySuccess(String result);

    void onQueryFailed(String message);
}
