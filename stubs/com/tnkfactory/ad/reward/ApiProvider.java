/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.reward;

import android.content.Context;

public class ApiProvider {
    private static final ApiProvider instance = new ApiProvider();
    private final AdApi api = new AdApi();

    public static ApiProvider getInstance(Context context) {
        return instance;
    }

    public AdApi getApi() {
        return api;
    }
}
