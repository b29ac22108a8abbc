/*
 * Callbacks for the unfinished-purchase check; each side gets a result code and a message.
 */
package com.taldatec.sdk.pay.google.listener;

public interface LKConsumeListener {
    void onSuccess(int code, String message);

    void onFailed(int code, String message);
}
