/*
 * Shows the string form of any object as a short toast; obj must not be null.
 */
package com.taltevel.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, Object obj) {
        Toast.makeText(context, obj.toString(), Toast.LENGTH_SHORT).show();
    }
}
