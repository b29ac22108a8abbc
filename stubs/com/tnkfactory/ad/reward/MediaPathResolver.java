/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.ad.reward;

import android.content.Context;

/** Videos play from their URL: nothing is cached here. */
public class MediaPathResolver {
    public static String resolve(Context c, String url) {
        return url;
    }
}
