/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad;

public class Logger {
    public static void e(String msg) {
        android.util.Log.e("tnkad", msg);
    }
}
