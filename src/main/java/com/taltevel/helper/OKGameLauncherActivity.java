/*
 * Launcher activity that hands control to the game's main activity. An intent that has extras and
 * exactly the NEW_TASK plus SINGLE_TOP flags is sent straight to the activity named in a string
 * resource, and this activity then finishes. Otherwise a splash view may show for two seconds,
 * after which either the game activity or an alternate entry activity opens, depending on whether
 * the cmcc entry resource exists. Activity class names come from string resources looked up by
 * name at runtime.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.taltevel.helper.utils.Define;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.SplashView;

public class OKGameLauncherActivity extends Activity {
    /**
     * Returns the intent's data URI as a string, or null for a null intent or one with no data;
     * switch2NextView passes it on as the uc_data extra.
     */
    private String getPullupInfo(Intent intent) {
        if (intent == null) {
            Logger.d("intent:" + intent); //$NON-NLS-1$
            return null;
        } else {
            String pullupInfo = intent.getDataString();
            Logger.d("intent:" + intent + "pullupInfo:" + pullupInfo); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            return pullupInfo;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent mIntent = getIntent();
        Logger.d("OKGameLauncherActivity intent=" + mIntent);
        Logger.d("intent.getFlags=" + mIntent.getFlags() + "   intent.getExtras=" + mIntent.getExtras());

        Bundle bundle = mIntent.getExtras();
        // The flags have to equal the sum exactly, so an intent carrying any further flag takes
        // the normal splash path.
        if (Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_SINGLE_TOP == mIntent.getFlags() && bundle != null) {
            // getResId returns 0 when no string resource has that name, which is why this is
            // checked before getString.
            if (getResId(Define.gameMainName) != 0) {
                String gameMainName = getString(getResId(Define.gameMainName));
                if (!TextUtils.isEmpty(gameMainName)) {
                    mIntent.setClassName(this, gameMainName);
                    // setFlags replaces the incoming flags; REORDER_TO_FRONT brings an existing
                    // game activity instance to the front instead of stacking a new one.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(mIntent);
                    Logger.d("startActivity: " + gameMainName);
                } else {
                    Logger.e("Please configured GameMainActivity tag in the config.xml !");
                }
            } else {
                Logger.e("Need GameMainActivity tag in the config.xml template !");
            }

            // The launcher finishes on this path whether or not the game activity was started.
            this.finish();

            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        SplashView splasView = new SplashView(this);
        int resID = Helper.loadSplasView(this, splasView);
        // A result of -1000 skips the splash and moves on at once; any other value is set as the
        // requested orientation before the splash is shown.
        if(resID == -1000){
            if (getResId(Define.cmccEnterName) == 0) {
                switch2NextView();
            }else{
                switchCMCCView();
            }
        }else{
            setRequestedOrientation(resID);
            setContentView(splasView);
            // The next screen opens after a 2000 ms delay, which keeps the splash on screen for
            // two seconds.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getResId(Define.cmccEnterName) == 0) {
                        switch2NextView();
                    }else{
                        switchCMCCView();
                    }
                }
            }, 2000);
        }
    }

    private void switch2NextView() {
        String gameMainName = getString(getResources().getIdentifier(new String(Define.gameClassName), "string", getPackageName()));
        Intent intent = this.getIntent();
        // A launcher MAIN intent is swapped for an empty one so the main action is not forwarded;
        // any other intent is reused along with its data and extras.
        if (intent.toString().contains("act=android.intent.action.MAIN")) {
            intent = new Intent();
        }

        intent.putExtra("uc_data", getPullupInfo(getIntent()));
        intent.setClassName(getPackageName(), gameMainName);
        this.startActivity(intent);
        this.finish();
    }

    private void switchCMCCView() {
        String cmccEnterName = getString(getResources().getIdentifier(new String(Define.cmccEnterName), "string", getPackageName()));
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), cmccEnterName);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("onNewIntent: " + intent);
    }

    /**
     * Turns the byte array into a resource name and looks up a string resource in this package; a
     * result of 0 means there is none.
     */
    private int getResId(byte[] id) {
        return getResources().getIdentifier(new String(id), "string", getPackageName());
    }

    /**
     * Parses only the first character of the release string, so "9" gives 9, and a non-digit first
     * character gives 0.
     */
    public static int getSDKVersionNumber() {
        int sdkVersion = 0;

        try {
            sdkVersion = Integer.valueOf(Build.VERSION.RELEASE.subSequence(0, 1).toString());
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }

        return sdkVersion;
    }
}
