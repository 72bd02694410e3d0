/*
 * Builds the ad request URL from meta-data and stored ids, runs it on the background pool and
 * hands the result back through the main executor. request is the blocking primitive underneath,
 * and getAd wraps it. Every getAd call ends in exactly one onResult or onError on the main thread.
 */
package com.qq.e.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The SDK's HTTP calls to the ad server.
 */
public final class HttpUtil {

    /**
     * Both methods are invoked only on the main thread, and exactly one of them is called per
     * getAd.
     */
    public interface Callback<T> {
        void onResult(T result);

        void onError(int code, String msg);
    }

    /**
     * GETs {ad_server}name?type=N with the stored ids in the background and answers on the main
     * thread: the parsed JSON, or 200001 (request failed) / 200002 (not parsable).
     */
    public static <T> void getAd(Context context, String name, int type, final Class<T> cls, final Callback<T> callback) {
        final String url;
        try {
            // Example: with ad_server S/, name config and type 1, the URL becomes
            // S/config?type=1&ch=<posId>&cp=<appId>. The two ids are the values BannerAD stored,
            // URL-encoded.
            url = AppUtil.getConfigValue(context, "ad_server") + name + "?type=" + type
                    + "&ch=" + URLEncoder.encode(AppUtil.getString(context, "YV92X2No"), "UTF-8")
                    + "&cp=" + URLEncoder.encode(AppUtil.getString(context, "YV92X2Nw"), "UTF-8");
        } catch (IOException e) {
            // UTF-8 always exists, so the UnsupportedEncodingException (an IOException) cannot
            // really occur.
            throw new IllegalStateException(e);
        }
        ExecutorManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // 200001 stays in place only when request throws.
                int code = 200001;
                String msg;
                T result = null;
                try {
                    result = JsonUtil.fromJson(request(url, null), cls);
                    // The code and message are set whenever parsing returns, but they are only
                    // used if the result is null. That happens with invalid JSON or an empty body,
                    // which Gson maps to null, and gives 200002.
                    code = 200002;
                    msg = "ad info parse error.";
                } catch (IOException e) {
                    msg = "ad request error: " + e.getMessage();
                }
                // These are final copies so that the main-thread task can capture them.
                final T r = result;
                final int c = code;
                final String m = msg;
                ExecutorManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (r != null) {
                            // A non-null result always wins, and the code and message are then
                            // ignored.
                            callback.onResult(r);
                        } else {
                            callback.onError(c, m);
                        }
                    }
                });
            }
        });
    }

    /**
     * GET (body null) or POST of JSON; the answer's text, or IOException unless HTTP 200.
     */
    public static String request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // There are separate 5 s limits for connecting and for each read, not one limit for the
        // whole call.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            if (body != null) {
                // Turning on output makes HttpURLConnection send a POST instead of a GET.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // Any status other than 200, even 201 or 204, becomes an IOException whose message
            // carries the status.
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every path, including after a thrown IOException, so the connection is
            // always released.
            conn.disconnect();
        }
    }
}
