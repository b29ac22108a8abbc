/* Stand-in for the Unity player (a host engine): it holds the current activity and logs the messages sent to Unity. */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
