/* Stand-in for the TNK ad SDK's helpers (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

public class Utils {
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static int dip(int dp) {
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isTablet(Activity activity) {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The first colour normally, the second while pressed. */
    public static ColorStateList getColorList(int normal, int pressed) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal});
    }

    public static long getPackageFirstInstallTime(Context c, String pkg) {
        try {
            return c.getPackageManager().getPackageInfo(pkg, 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean isWifiConnected(Context c) {
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void showAlert(Context c, String msg) {
        new AlertDialog.Builder(c).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Opens the URI; null when an app took it, else why not. */
    private static String open(Context c, String uri) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (!(c instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(i);
            return null;
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
    }

    public static String goWebPage(Context c, String url, boolean popup) {
        return open(c, url);
    }

    public static String goCustomeUrl(Context c, String url, boolean popup) {
        return open(c, url);
    }

    public static String goAndroidMarket(Context c, String appId, boolean popup) {
        return open(c, "market://details?id=" + appId);
    }

    public static String goTStore(Context c, String appId, boolean popup) {
        return open(c, "tstore://PRODUCT_VIEW/" + appId);
    }

    public static String goOllehMarket(Context c, String appId, boolean popup) {
        return open(c, "ollehmarket://details?appId=" + appId);
    }

    public static String goOzStore(Context c, String appId, boolean popup) {
        return open(c, "ozstore://details?id=" + appId);
    }
}
