/*
 * Loads key-value properties from an app asset file into one static Properties shared by the whole
 * process and answers lookups from it. initAssetsHelper must run before getProperty can return
 * anything but an empty string.
 */
package com.lk.kakao.friends.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AssetsHelper {
	private static Properties properties ;
	
	public static void initAssetsHelper(Context context,String path) {
		try (InputStream inputStream = context.getAssets().open(path)) {
			// Later calls load into the same object, so a second asset file adds its keys and
			// overwrites keys with equal names.
			if (properties == null)
				properties = new Properties();
			properties.load(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getProperty(String key) {
		String value = "";
		if (properties != null) {
			// Properties.getProperty gives null, not "", for a key absent from every loaded file.
			value = properties.getProperty(key);
		} else {
			Log.e("AssetsHelper", "please call getProperties before call initAssetsHelper !");
		}
		return value;
	}
}
