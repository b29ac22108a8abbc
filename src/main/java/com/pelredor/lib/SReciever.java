/*
 * Starts SService on every broadcast it receives. On connectivity changes it also refreshes
 * SUtility.gNetState and, once the native side has loaded, forwards the new state as a NetChange
 * script call on the UI thread.
 */
package com.pelredor.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public class SReciever extends BroadcastReceiver {

    public SReciever() {
    }

    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            Intent i = new Intent();
            i.setClass(context.getApplicationContext(), SService.class);
            try {
                context.getApplicationContext().startService(i);
            } catch (IllegalStateException e) {
                // A background app may not start a service; the network state still goes on.
                e.printStackTrace();
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                SUtility.gNetState = SUtility.impGetNetState();
                Log.d("DBM", String.format("NetStateChange: %d\n", SUtility.gNetState));
                // Before bNativeEntered is set, the new state is still stored in gNetState, but no
                // script call is made.
                if (SUtility.bNativeEntered) {
                    String cmdstr = String.format("OnCoreEvent.NetChange(%d)", SUtility.gNetState);
                    SUtility.excFromUIThread(cmdstr);
                    Log.d("SOG Service", cmdstr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
