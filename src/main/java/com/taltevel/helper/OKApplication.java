/*
 * Application class that starts the TnkSession, sets up HttpUtils for the Korea channel and loads
 * the init params from property.cfg once per process. It keeps itself in a static field, so code
 * without a Context, such as PropertyUtils.getCfgByKey, can reach the assets.
 */
package com.taltevel.helper;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.taldatec.http.Config;
import com.taldatec.http.HttpUtils;
import com.lk.kakao.KakaoApplication;
import com.taltevel.bean.InitParams;
import com.tnkfactory.ad.TnkSession;

public class OKApplication extends KakaoApplication {
    private InitParams initParams;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        TnkSession.enableLogging(true);
        TnkSession.applicationStarted(this);

        // Set before the init params are read; getContext returns null until onCreate reaches this
        // line.
        mContext = this;

        /* Init HttpUtils */
        HttpUtils.init(this, Config.Channel.KOREA);

        // Can be null if property.cfg is missing or has no debug value.
        initParams = PropertyUtils.getInitParams(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public InitParams getInitParams() {
        return initParams;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // load.
        MultiDex.install(base);
    }
}
