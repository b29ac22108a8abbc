/*
 * Reads settings from asset property files: single keys from lk_config.cfg, and the full
 * InitParams from property.cfg. Both methods read the file again on every call and cache nothing.
 */
package com.taltevel.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taltevel.bean.InitParams;
import com.taltevel.constant.Constant;

import java.io.IOException;
import java.util.Properties;

public class PropertyUtils {
    /**
     * Needs OKApplication.onCreate to have run, because the assets come from its static context.
     * Returns null when the key is absent or the file could not be opened, since the Properties
     * object then stays empty.
     */
    public static String getCfgByKey(String key) {
        String value = "";
        if (TextUtils.isEmpty(value)) {
            Properties properties = new Properties();
            try (java.io.InputStream in = OKApplication.getContext().getAssets().open("lk_config.cfg")) {
                properties.load(in);
            } catch (IOException e) {
                Log.i("LK", "not find lk_config.cfg");
                e.printStackTrace();
            }

            try {
                value = properties.getProperty(key);
            } catch (Exception e) {
                Log.i("LK", "Exception: not find " + key + " on lk_config.cfg file !");
            }

        }

        return value;
    }

    /**
     * Reads the init params from the property config in assets.
     */
    public static InitParams getInitParams(Context context) {
        InitParams initParams = null;

        String debugStr = "";

        try (java.io.InputStream in = context.getAssets().open(Constant.CONFIG_FILE)) {
            Properties properties = new Properties();
            properties.load(in);

            debugStr = properties.getProperty(Constant.DEBUG);

            // Without a debug value no InitParams is built at all, so callers get null.
            if (TextUtils.isEmpty(debugStr)) {
                return null;
            }

            // Only the exact string "true" turns debug on; "TRUE" or "yes" select the release
            // URLs.
            boolean debug = debugStr.equals("true");

            if (debug) {
                initParams = new InitParams(debug,
                        properties.getProperty(Constant.LOGIN_URL_DEBUG),
                        properties.getProperty(Constant.PAY_URL_DEBUG));
            } else {
                initParams = new InitParams(debug,
                        properties.getProperty(Constant.LOGIN_URL),
                        properties.getProperty(Constant.PAY_URL));
            }

            // The remaining fields are copied as they are, so any key missing from the file leaves
            // that field null.
            initParams.setGameId(properties.getProperty(Constant.GAME_ID));
            initParams.setChannelId(properties.getProperty(Constant.CHANNEL_ID));
            initParams.setChannelName(properties.getProperty(Constant.CHANNEL_NAME));
            initParams.setChannelVersion(properties.getProperty(Constant.CHANNEL_VERSION));
            initParams.setLanguage(properties.getProperty(Constant.LANGUAGE));
            initParams.setAdjustToken(properties.getProperty(Constant.ADJUST_TOKEN));
        } catch (Exception e) {
            Log.e("LK", "getInitParams by " + Constant.CONFIG_FILE + "|exception:" + e.getMessage());
        }

        return initParams;
    }
}
