/*
 * Stand-in for the QR scan plugin: there is no camera here, so every scan ends cancelled through
 * the GameListener.
 */
package com.lk.plugin.scan;

import android.app.Activity;
import android.util.Log;

import com.taltevel.helper.Listener;

public class Scan {
    private static final Scan instance = new Scan();

    public static Scan getInstance() {
        return instance;
    }

    public void startScanAndRequestServer(Activity activity, String customInfo, String needLogin,
                                          String userId, String token, Listener.GameListener listener) {
        Log.i("Scan", "no camera: scan " + customInfo + " cancelled");
        listener.gameCancel();
    }
}
