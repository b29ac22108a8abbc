/*
 * Stand-in for the Kakao game SDK's session (sign-in). Login answers the data file's "loginCode"
 * (see KGData): none or 200 signs in the data file's player; another code is a failure, and
 * KGResult.USER_CANCELED a cancel.
 */
package com.kakaogame;

import android.app.Activity;

import java.util.UUID;

public class KGSession {
    private static String accessToken;

    public static void login(Activity activity, KGResultCallback<Void> callback) {
        int code = KGData.load().optInt("loginCode", KGResult.SUCCESS);
        if (code == KGResult.SUCCESS) {
            accessToken = UUID.randomUUID().toString();
            callback.onResult(KGResult.<Void>success(null));
        } else {
            callback.onResult(KGResult.<Void>failure(code));
        }
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void logout(KGResultCallback<Void> callback) {
        accessToken = null;
        callback.onResult(KGResult.<Void>success(null));
    }
}
