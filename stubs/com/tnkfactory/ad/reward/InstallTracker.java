/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.content.SharedPreferences;

/** Install states kept in the app's preferences. */
public class InstallTracker {
    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("tnk_install", Context.MODE_PRIVATE);
    }

    public static long getInstallTime(Context c, long appId) {
        return prefs(c).getLong("time_" + appId, 0L);
    }

    public static void saveInstallState(Context c, String appId, int state, String prefix, String extra) {
        prefs(c).edit().putInt(prefix + appId, state).putLong("time_" + appId, System.currentTimeMillis()).apply();
    }
}
