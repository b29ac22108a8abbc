/*
 * Sends a blocking HTTP POST with a UTF-8 body and returns the response text. Every failure,
 * whether a non-200 status or an exception, becomes the same fixed JSON answer, so callers only
 * ever parse one shape.
 */
package com.lk.kakao.friends.util;

import com.taltevel.helper.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /** What requestPost answers when the server can't be reached. */
    public static final String NETWORK_FAILURE = "{\"code\":-404}";

    /**
     * Posts data as the request body and returns the response text; NETWORK_FAILURE when the
     * request fails. Runs on the calling thread.
     */
    public static String requestPost(String url, String data) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect gives up after 10 s and each read after 15 s; a timeout throws and ends in
            // the catch as NETWORK_FAILURE.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(data.getBytes("UTF-8"));
            }
            // Any status other than 200, 204 included, is logged and treated like no network.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.w("requestPost " + url + " answered " + conn.getResponseCode());
                return NETWORK_FAILURE;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at end of stream, so the loop stops on any count not above 0.
                for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.w("requestPost " + url + " failed: " + e);
            return NETWORK_FAILURE;
        }
    }
}
