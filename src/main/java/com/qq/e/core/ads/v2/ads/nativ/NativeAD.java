/*
 * Requests a native ad into a caller-supplied container and relays its events. loadAD starts a 5 s
 * timeout and calls fetchADParams with type 4. handleAdInfo has AdFactory build the ad into
 * adContainer, with this object as listener and autoPlay passed on, and cancels the timer.
 * handleAdReqError reports onNoAD and cancels it. If neither callback comes in time, the timer
 * reports 200004 "time out.". Events from the built ad pass through the NativeADListener methods
 * to the caller's listener. An onNoAD from the request-error or timeout path clears that listener,
 * so later events are not forwarded.
 */
package com.qq.e.core.ads.v2.ads.nativ;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.core.AppUtil;
import com.qq.e.core.ErrorLogger;
import com.qq.e.core.ads.v2.base.BaseAD;
import com.qq.e.core.ads.v2.handler.NativeAdHandler;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.factory.AdFactory;
import com.qq.e.core.data.model.AdInfo;

import java.util.Locale;

public class NativeAD extends BaseAD implements NativeADListener, NativeAdHandler {

    private Activity activity;
    private ViewGroup adContainer;
    private NativeADListener adListener;
    /**
     * Set only by handleAdReqError; a successful result stops the timeout by cancelling the timer
     * instead.
     */
    private boolean requestFinished;
    private NativeAdHandler ad;
    private boolean autoPlay;
    private CountDownTimer timeoutTimer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Clearing the listener keeps a request error that arrives after the timeout from
            // producing a second onNoAD.
            if (adListener != null && !requestFinished) {
                adListener.onNoAD(new AdError(200004, "time out."));
                adListener = null;
            }
        }
    };

    public NativeAD(Activity activity, ViewGroup adContainer, String posId, String appId,
                    NativeADListener adListener, boolean autoPlay) {
        // On bad arguments nothing is stored and no request is made; loadAD still needs the
        // activity from a valid construction.
        if (activity == null || adContainer == null || TextUtils.isEmpty(posId) || TextUtils.isEmpty(appId)) {
            Log.e("NativeAD",
                    String.format(Locale.getDefault(), "params error,activity=%s adContainer=%s chId=%s cpId=%s",
                            activity, adContainer, posId, appId));
            return;
        }
        ErrorLogger.info("com.qq.e.o.ads.v2.ads.splash.Native  SplashAD");
        AppUtil.putString(activity.getApplicationContext(), "YV92X2No", posId);
        AppUtil.putString(activity.getApplicationContext(), "YV92X2Nw", appId);
        this.activity = activity;
        this.adContainer = adContainer;
        this.adListener = adListener;
        this.requestFinished = false;
        this.autoPlay = autoPlay;
    }

    @Override
    public void handleAdInfo(AdInfo adInfo) {
        ErrorLogger.info("com.qq.e.o.ads.v2.splash.Native handleAdInfo");
        // Passing this as the listener routes the ad's events through the methods below before
        // they reach the caller.
        this.ad = AdFactory.createNativeAd(adInfo, activity, adContainer, this, autoPlay);
        cancelTimer();
    }

    @Override
    public void handleAdReqError(int code, String msg) {
        requestFinished = true;
        cancelTimer();
        if (adListener != null) {
            adListener.onNoAD(new AdError(code, msg));
            adListener = null;
        }
    }

    private void cancelTimer() {
        timeoutTimer.cancel();
    }

    @Override
    public void onNoAD(AdError error) {
        if (adListener != null) {
            adListener.onNoAD(error);
        }
    }

    @Override
    public void onADPresent() {
        if (adListener != null) {
            adListener.onADPresent();
        }
    }

    @Override
    public void onADClicked() {
        if (adListener != null) {
            adListener.onADClicked();
        }
    }

    @Override
    public void onADClose() {
        // Cancelling here as well stops a timeout from following a close that comes while the
        // timer still runs.
        cancelTimer();
        if (adListener != null) {
            adListener.onADClose();
        }
    }

    public void loadAD() {
        // The 5 s count from here. Type 4 selects the native request.
        timeoutTimer.start();
        fetchADParams(activity.getApplicationContext(), 4);
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }
}
