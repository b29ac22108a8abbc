/* Stand-in for Kakao SDK v2's user API (sign-in service): unlink succeeds and answers through its callback. */
package com.kakao.sdk.user;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UserApiClient {
    private static final UserApiClient instance = new UserApiClient();

    public static UserApiClient getInstance() {
        return instance;
    }

    public void unlink(Function1<? super Throwable, Unit> callback) {
        callback.invoke(null);
    }
}
