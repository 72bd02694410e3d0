/*
 * Shares one process-wide bridge WebView among all H5 ads, and one SdkCore for downloads. Callers
 * wait in pending until the page finishes or fails. All of them then get the same result and the
 * queue empties. Once the page has loaded, later init calls are answered through the main executor
 * without touching the WebView. Each init overwrites current, so the page's click and dismiss
 * events reach only the newest ad. Only getInstance is synchronized; the other fields are shared
 * without locks between init and the WebViewClient callbacks, which Android runs on the main
 * thread.
 */
package com.qq.e.h5;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.e.core.AppUtil;
import com.qq.e.core.ExecutorManager;
import com.qq.e.o.web.BridgeWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one WebView that shows H5 ads. init loads the bridge page ({ad_server}h5.html) once
 * and answers onLoadResult when it is ready; the page's events go to the latest init's callback.
 */
public final class H5Manager {
    private static H5Manager instance;
    private BridgeWebView webView;
    /**
     * Set when the page finishes; once true, init answers success straight away.
     */
    private boolean loaded;
    /**
     * Callbacks waiting for the page's first result; each is answered once and then removed.
     */
    private final List<ActionCallback> pending = new ArrayList<>();
    private ActionCallback current;
    private SdkCore sdkCore;

    public static synchronized H5Manager getInstance() {
        if (instance == null) {
            instance = new H5Manager();
        }
        return instance;
    }

    public void init(Context context, final ActionCallback callback) {
        current = callback;
        if (loaded) {
            // An immediate answer is still posted, not called directly, so it arrives after init
            // returns. BaseH5Ad relies on this: it starts its load timer after calling init.
            ExecutorManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onLoadResult(true, 0);
                }
            });
            return;
        }
        // Queued even while a load is running, so a second ad waiting on the same page gets the
        // same answer.
        pending.add(callback);
        // Only the caller that finds no view creates it and starts the load; other callers just
        // wait in pending.
        if (webView == null) {
            // The application context keeps the shared view from holding on to the first ad's
            // activity.
            webView = new BridgeWebView(context.getApplicationContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new PageEvents(), "ztNative");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Callbacks from a view already dropped after an error must not answer the
                    // callers of a newer load.
                    if (view == webView) {
                        loaded = true;
                        answer(true, 0);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    if (view == webView) {
                        // dropped, so that the next init loads the page again
                        webView = null;
                        // errorCode is one of WebViewClient's negative ERROR_ constants, and it
                        // becomes the failCode every pending ad receives.
                        answer(false, errorCode);
                    }
                }
            });
            webView.loadUrl(AppUtil.getConfigValue(context, "ad_server") + "h5.html");
        }
    }

    private void answer(boolean state, int failCode) {
        // The list is copied and cleared before calling out. A callback that calls init again is
        // then queued for the next load, not answered twice or added to the list mid-loop.
        List<ActionCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        for (ActionCallback callback : callbacks) {
            callback.onLoadResult(state, failCode);
        }
    }

    /**
     * This is null before the first init and after a load error. BaseH5Ad reads it only after a
     * successful onLoadResult.
     */
    public BridgeWebView getWebView() {
        return webView;
    }

    /**
     * Builds the SdkCore once, on the application context; getSdkCore returns null until this has
     * run.
     */
    public void prepareSdkCore(Context context) {
        if (sdkCore == null) {
            sdkCore = new SdkCore(context.getApplicationContext());
        }
    }

    public SdkCore getSdkCore() {
        return sdkCore;
    }

    /**
     * Called by the page (window.ztNative) on a JS thread; handed to the ad on the main thread.
     */
    public class PageEvents {
        @JavascriptInterface
        public void onAdClick() {
            post(new Runnable() {
                @Override
                public void run() {
                    // current is read when this task runs, not when the page fired. An init in
                    // between sends the event to the newer ad.
                    current.onAdClick();
                }
            });
        }

        @JavascriptInterface
        public void onAdDismiss() {
            post(new Runnable() {
                @Override
                public void run() {
                    current.onAdDismiss();
                }
            });
        }

        private void post(Runnable runnable) {
            ExecutorManager.getInstance().getMainExecutor().execute(runnable);
        }
    }
}
