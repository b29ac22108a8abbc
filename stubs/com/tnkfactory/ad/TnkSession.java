/* Stand-in for the TNK ad SDK's session (an ad service: no ads here). */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;

public class TnkSession {
    private static boolean logging;

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void applicationStarted(Context context) {
        if (logging) Log.i("TnkSession", "applicationStarted " + context.getPackageName());
    }
}
