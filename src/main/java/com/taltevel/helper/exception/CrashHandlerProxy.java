/*
 * Empty, title-less Activity that runs native crash reporting away from the main thread. onCreate
 * posts a task that starts a worker thread; the worker calls CrashHandler.submitException with the
 * application context and then finishes the activity.
 */
package com.taltevel.helper.exception;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class CrashHandlerProxy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// must before
                                                           // setContentView
        Handler mHandler = new Handler();
        // The post defers the work until onCreate returns; the extra thread keeps the blocking
        // upload off the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().submitException(
                                getApplicationContext());
                        finish();
                    }
                }).start();
            }
        });
    }
    
    @Override
    public void onConfigurationChanged(Configuration _Configuration) {
        super.onConfigurationChanged(_Configuration);
    }
}
