/*
 * Sends URL-encoded form posts, each on a new thread, and reports back on the main thread through
 * an HttpListener. A 200 answer is parsed as a JSON object and passed to onSuccess. Any other
 * status, a network error or a body that is not JSON goes to onFailure, with the status code, or
 * -1 when no status was read, and a message.
 */
package com.taldatec.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form posts that answer JSON. Each post runs on its own thread; the listener is called on the
 * main thread.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /** The posts name their full URLs, so the region only shows in the log. */
    public static void init(Context ctx, Config.Channel ch) {
        Log.d(TAG, "init " + ch);
    }

    public static void post(final String url, final Map<String, String> params, final HttpListener listener) {
        // The handler is bound to the main looper, so listener calls land on the UI thread
        // whichever thread calls post.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int code = -1;
            String message;
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Pairs are joined with '&' in the map's iteration order, and a null value is
                    // sent empty: {a=1, b=null} becomes "a=1&b=".
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toString().getBytes("UTF-8"));
                }
                code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream is = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    final JSONObject json = new JSONObject(out.toString("UTF-8"));
                    handler.post(() -> listener.onSuccess(json));
                    return;
                }
                // Only non-200 statuses reach this line; code still holds that status for
                // onFailure.
                message = "HTTP " + code;
            } catch (Exception e) {
                // code is still -1 if the failure came before a status was read. After a 200 whose
                // body is not JSON, onFailure gets 200 and the parser's message. A null message is
                // sent as the text "null".
                message = String.valueOf(e.getMessage());
            }
            Log.w(TAG, "post " + url + " failed: " + code + " " + message);
            final int errorCode = code;
            final String errorMsg = message;
            handler.post(() -> listener.onFailure(errorCode, errorMsg));
        }).start();
    }
}
