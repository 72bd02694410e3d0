/*
 * Reports ad events without blocking the caller. sendLog turns an AdLogRequest into JSON, sends it
 * to the log endpoint under the ad server address and parses the reply. reportUrls requests
 * tracking URLs one after another. Both return at once and run their work as background tasks.
 * Network errors go to ErrorLogger and never reach the caller.
 */
package com.qq.e.o.d;

import com.qq.e.core.AppUtil;
import com.qq.e.core.ErrorLogger;
import com.qq.e.core.ExecutorManager;
import com.qq.e.core.HttpUtil;
import com.qq.e.core.JsonUtil;
import com.qq.e.o.d.a.AdLogRequest;

import java.io.IOException;
import java.util.List;

/**
 * Sends ad event logs to {ad_server}log and calls tracking URLs, in the background.
 */
public final class AdLogReporter {

    /**
     * POSTs the log as JSON; callback (may be null) gets the answer parsed as cls on the main thread.
     */
    public static <T> void sendLog(final AdLogRequest request, final Class<T> cls, final HttpUtil.Callback<T> callback) {
        // The URL is built on the calling thread, so the ad server address is read when sendLog is
        // called, not when the request runs.
        final String url = AppUtil.getAdServer() + "log";
        ExecutorManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final T response = JsonUtil.fromJson(HttpUtil.request(url, JsonUtil.toJson(request)), cls);
                    if (callback != null) {
                        // The parsed reply is handed over on the main executor so the callback can
                        // touch views; with a null callback it is parsed and then dropped.
                        ExecutorManager.getInstance().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(response);
                            }
                        });
                    }
                } catch (IOException e) {
                    // On IOException the callback is never called, so callers must not wait on it
                    // to learn of a failure.
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * GETs each URL; failures are only logged.
     */
    public static void reportUrls(final List<String> urls) {
        // A null list is ignored; an empty list still starts a background task that does nothing.
        if (urls == null) {
            return;
        }
        ExecutorManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // All URLs run in order on one task; a failing URL is logged and the loop moves
                // on, so one bad tracker doesn't stop the rest.
                for (String url : urls) {
                    try {
                        HttpUtil.request(url, null);
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        });
    }
}
