package com.taltevel.helper.utils;

import android.app.Activity;
import android.view.View;

/**
 * Full-screen splash; Helper.loadSplasView sets the picture as its background.
 */
public class SplashView extends View {
    public SplashView(Activity activity) {
        super(activity);
    }
}
