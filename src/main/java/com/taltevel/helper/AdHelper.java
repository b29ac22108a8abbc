/*
 * Reads the ADID value from the ok_adid.cfg asset as Java properties.
 */
package com.taltevel.helper;

import android.app.Activity;

import com.taltevel.helper.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AdHelper {

    public final static String FILE_NAME = "ok_adid.cfg";

    public String getAdId(Activity activity){
        // A null activity returns an empty string without touching the assets.
        if (activity == null) {
            Logger.d("Please pass in Context is available !");
            return "";
        }
        String adId = "";
        try (InputStream is = activity.getAssets().open(FILE_NAME)) {
            Properties property = new Properties();
            property.load(is);
            // getProperty gives null when the file exists but has no ADID key, while a missing
            // file leaves the empty string in place.
            adId = property.getProperty("ADID");
        } catch (IOException e) {
            Logger.e(FILE_NAME + " is not exist !");
        }

        return adId;
    }
}
