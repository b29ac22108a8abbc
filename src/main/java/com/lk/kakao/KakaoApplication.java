/*
 * Application subclass that holds process-wide state: a static handle to itself, the activity last
 * passed to setCurrentActivity, and one Volley ImageLoader. Both are set up in onCreate, so
 * getKakaoApplication and getImageLoader only work after it runs. onCreate also initializes
 * AssetsHelper with lk_kakao.cfg, which FriendsDialog later queries through getProperty.
 */
package com.lk.kakao;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.kakao.UserProfile;
import com.lk.kakao.friends.util.AssetsHelper;

public class KakaoApplication extends Application {
    /**
     * Volatile so that a value set on one thread is seen on others; it stays null until
     * setCurrentActivity is called.
     */
    private static volatile Activity currentActivity = null;

    private static volatile KakaoApplication instance = null;

    private static UserProfile currentUserProfile = null;

    private ImageLoader imageLoader;

    public static Activity getCurrentActivity() {
        Log.i("lk_kakao", "getCurrentActivity is " + currentActivity);
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        Log.i("lk_kakao", "setCurrentActivity is " + currentActivity);
        KakaoApplication.currentActivity = currentActivity;
    }

    public static void setCurrentUserProfile(UserProfile currentUserProfile) {
        KakaoApplication.currentUserProfile = currentUserProfile;
    }

    /**
     * The result comes from the SDK's current local player on each call; the cast throws
     * ClassCastException if that player's IdP profile is not a KGKakaoProfile.
     */
    public static KGKakaoProfile getCurrentUserProfile() {
        return (KGKakaoProfile) KGLocalPlayer.getCurrentPlayer().getIdpProfile();
    }

    /**
     * Throws instead of returning null when onCreate has not run yet or onTerminate has cleared
     * the instance.
     */
    public static KakaoApplication getKakaoApplication(){
        if(instance == null){
            throw new IllegalStateException("this application does not inherit com.lk.kakao.KakaoApplication");
        }
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first so that getKakaoApplication succeeds from here on.
        instance = this;
        super.onCreate();
        RequestQueue queue = Volley.newRequestQueue(this);
        ImageLoader.ImageCache cache = new ImageLoader.ImageCache(){
            // LruCache counts entries by default, so at most three bitmaps stay cached and a
            // fourth put evicts the least recently used one.
            final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(3);
            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                this.imageCache.put(key, bitmap);
            }

            @Override
            public Bitmap getBitmap(String key) {
                return this.imageCache.get(key);
            }
        };
        this.imageLoader = new ImageLoader(queue, cache);
        AssetsHelper.initAssetsHelper(this, "lk_kakao.cfg");
    }

    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
    }
}
