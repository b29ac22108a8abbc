/*
 * Callback for HttpUtils.post: parsed JSON on success, or an error code and message.
 */
package com.taldatec.http;

import org.json.JSONObject;

public interface HttpListener {
    void onSuccess(JSONObject response);

    void onFailure(int errorCode, String errorMsg);
}
