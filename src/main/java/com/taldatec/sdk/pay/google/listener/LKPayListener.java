/*
 * Purchase outcome. PlatformState sends onCancel, and onFailed with code -1022, both to
 * onPayCancel.
 */
package com.taldatec.sdk.pay.google.listener;

public interface LKPayListener {
    void onSuccess(int code, String message);

    void onFailed(int code, String message);

    void onCancel(int code, String message);
}
