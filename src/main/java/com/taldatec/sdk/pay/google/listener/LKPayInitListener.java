/*
 * Reports the outcome of GooglePay init; PlatformState sets payInited only in onSuccess.
 */
package com.taldatec.sdk.pay.google.listener;

public interface LKPayInitListener {
    void onSuccess(int code, String message);

    void onFailed(int code, String message);
}
