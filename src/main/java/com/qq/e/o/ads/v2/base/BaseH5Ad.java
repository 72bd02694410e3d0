/*
 * Subclasses only choose the ad type, the overlay layout and what happens after loading. The
 * constructor checks the config, sends the request log and calls H5Manager.init. onLoadResult
 * moves the shared WebView into a hidden FrameLayout and calls the page's loadAd. A success answer
 * leads through onLoaded and onAdLoaded to the page's showAd, and that success makes the view
 * visible and reports the exposure. hasNoAd is a one-way latch: after a failure, timeout or
 * destroy, later load results are ignored.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.core.JsonUtil;
import com.qq.e.core.ads.v2.ads.ADListener;
import com.qq.e.h5.ActionCallback;
import com.qq.e.h5.H5Manager;
import com.qq.e.h5.InitResult;
import com.qq.e.h5.LoadAdParams;
import com.qq.e.o.ads.v2.api.AdHandler;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.core.data.model.AdInfo;
import com.qq.e.o.d.m.ZTAdConfig;
import com.qq.e.o.d.m.ZTAdPosition;
import com.qq.e.o.s.i.u.TerminalInfoProvider;
import com.qq.e.o.s.i.u.TerminalInfo;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.web.CallBackFunction;

/**
 * The H5 flow of banner, interstitial, native and floating ads, as H5SplashAd does it: the config's
 * first position must be of this ad type with a page URL (else onNoAD 200003), H5Manager init,
 * "loadAd" then "showAd" on the bridge page, a 5500 ms load timeout (code 5) and at most one onNoAD.
 * Without a container the ad is laid over the activity's content.
 */
public abstract class BaseH5Ad extends BaseAdHandler implements ActionCallback, AdHandler {
    private final ADListener listener;
    private final int adType;
    private String appId;
    private String pageUrl;
    private BridgeWebView webView;
    private FrameLayout adView;
    /**
     * Set by onLoadFailed and destroy, and never cleared. It guards onLoadResult, onLoaded and
     * onLoadFailed.
     */
    private boolean hasNoAd;
    /**
     * Times only the span up to a successful loadAd answer; showAd's answer is not timed. onTick
     * has no work to do.
     */
    private CountDownTimer loadTimer = new CountDownTimer(5500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Code 5 is shared with a page answer of success false.
            onLoadFailed(5);
        }
    };

    protected BaseH5Ad(AdInfo adConfig, Activity activity, ViewGroup container, ADListener listener, int adType) {
        super(activity, container);
        // Assigned before the config check, because onLoadFailed below uses it during the
        // constructor.
        this.listener = listener;
        this.adType = adType;
        ZTAdConfig ztAdConfig = adConfig.getZTAdConfig();
        // Only the first position counts; a missing or empty list counts as no position.
        ZTAdPosition ztap = ztAdConfig == null || ztAdConfig.getZtapo() == null || ztAdConfig.getZtapo().isEmpty()
                ? null : ztAdConfig.getZtapo().get(0);
        // Example: a floating ad (type 6) whose first position has ztaps 1 fails here with 200003,
        // as does one with an empty page URL.
        if (ztap == null || ztap.getZtaps() != adType || TextUtils.isEmpty(ztap.getZtapsd())) {
            // Reported synchronously, so the app's onNoAD runs before the constructor returns. The
            // load timer is never started in that case.
            onLoadFailed(200003);
            return;
        }
        appId = ztAdConfig.getZta();
        pageUrl = ztap.getZtapsd();
        // Sdk type 1 is used for every H5 log here, matching the H5 value of AdInfo's sdt.
        reportRequest(activity.getApplicationContext(), 1, adType);
        H5Manager.getInstance().init(activity.getApplicationContext(), this);
        // Started after init returns. init delivers even an immediate answer later, so the timer
        // is already running when onLoadResult arrives.
        loadTimer.start();
    }

    @Override
    public void onLoadResult(boolean state, int failCode) {
        // a page that comes after a failure, timeout or destroy is left to the next ad
        if (!state || hasNoAd) {
            onLoadFailed(failCode);
            return;
        }
        webView = H5Manager.getInstance().getWebView();
        // The shared WebView may still sit inside an earlier ad's FrameLayout, and a view can have
        // only one parent, so it is detached first.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        adView = new FrameLayout(activity);
        adView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Hidden until showAd succeeds, so the page can load without being seen.
        adView.setVisibility(View.GONE);
        // With no container, the ad goes over android.R.id.content using overlayParams, which is
        // full size by default.
        if (adContainer != null) {
            adContainer.addView(adView);
        } else {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView, overlayParams());
        }
        TerminalInfo terminalInfo = TerminalInfoProvider.getTerminalInfo(activity.getApplicationContext());
        terminalInfo.setAppid(appId);
        // w and h are taken from the terminal info's sw and sh. The whole terminal info, with
        // appid set to the config's zta, is sent as well.
        String params = JsonUtil.toJson(new LoadAdParams(pageUrl, terminalInfo.getSw(), terminalInfo.getSh(), terminalInfo));
        webView.callHandler("loadAd", params, answer(new Runnable() {
            @Override
            public void run() {
                onLoaded();
            }
        }));
    }

    /**
     * Used only when there is no container; FloatingAdHandler narrows it to a corner square.
     */
    protected FrameLayout.LayoutParams overlayParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Runs onSuccess on {"success":true}, fails with 5 on false, drops empty or unparsable answers.
     */
    private CallBackFunction answer(final Runnable onSuccess) {
        return new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // An empty answer and JSON that Gson rejects both give null and are ignored. That
                // leaves the load timer, if it is still running, as the only failure report.
                InitResult result = TextUtils.isEmpty(data) ? null : JsonUtil.fromJson(data, InitResult.class);
                if (result != null && result.isSuccess()) {
                    onSuccess.run();
                } else if (result != null) {
                    // This runs for showAd's answer too, so a refused show becomes onNoAD unless
                    // one was already sent.
                    onLoadFailed(5);
                }
            }
        };
    }

    @Override
    public void onLoaded() {
        // A success that arrives after the timeout, a failure or destroy is dropped.
        if (hasNoAd) {
            return;
        }
        // Cancelled before onAdLoaded, so the timeout cannot fire while the ad is shown or waiting
        // for show().
        loadTimer.cancel();
        onAdLoaded();
    }

    /**
     * Shows the ad at once; an interstitial waits for show().
     */
    protected void onAdLoaded() {
        showH5Ad();
    }

    protected void showH5Ad() {
        // Needs the webView set by a successful onLoadResult; the page gets an empty string as its
        // argument.
        webView.callHandler("showAd", "", answer(new Runnable() {
            @Override
            public void run() {
                onAdShow();
            }
        }));
    }

    @Override
    public void onAdShow() {
        adView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onADPresent();
        }
        // The exposure log is sent after the app's callback, on each successful showAd.
        reportExposure(activity.getApplicationContext(), 1, adType);
    }

    @Override
    public void onCountdown(long countdown) {

    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            listener.onADClicked();
        }
        // The click log goes out after the app's callback, once per click event from the page.
        reportClick(activity.getApplicationContext(), 1, adType);
    }

    @Override
    public void onAdDismiss() {
        // The view is removed first, so the app's onADClose sees the ad already gone. The shared
        // WebView stays inside the removed FrameLayout until the next ad detaches it.
        removeAdView();
        if (listener != null) {
            listener.onADClose();
        }
    }

    @Override
    public void onLoadFailed(int failCode) {
        // This ensures a single onNoAD: the first failure sets the flag, and later timeouts,
        // refused answers or load errors return here.
        if (hasNoAd) {
            return;
        }
        loadTimer.cancel();
        hasNoAd = true;
        if (listener != null) {
            // The message is always empty, so only the code tells the causes apart: 5, 200003 or a
            // WebView error code.
            listener.onNoAD(new AdError(failCode, ""));
        }
    }

    @Override
    public void destroy() {
        // Sets hasNoAd without telling the listener, so a destroyed ad reports no onNoAD and
        // ignores later load results.
        loadTimer.cancel();
        hasNoAd = true;
        removeAdView();
    }

    private void removeAdView() {
        // Does nothing when the view was never built or has already been removed.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
