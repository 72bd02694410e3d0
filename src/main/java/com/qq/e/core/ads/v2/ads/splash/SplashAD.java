/*
 * Loads and shows a splash ad as soon as the object is constructed. After checking its arguments,
 * the constructor starts a 5 s timeout and calls fetchADParams with type 3. handleAdInfo has
 * AdFactory create the ad inside adContainer with this object as its listener and stops the timer.
 * handleAdReqError reports onNoAD and stops it; if neither comes in time, the timer reports 200004
 * "time out.". Events from the built ad pass through the SplashADListener methods to the caller's
 * listener. A skip sets a flag, so the time-over event that follows it is not forwarded.
 */
package com.qq.e.core.ads.v2.ads.splash;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.core.AppUtil;
import com.qq.e.core.ErrorLogger;
import com.qq.e.core.ads.v2.base.BaseAD;
import com.qq.e.core.ads.v2.handler.SplashAdHandler;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.factory.AdFactory;
import com.qq.e.core.data.model.AdInfo;

import java.util.Locale;

public class SplashAD extends BaseAD implements SplashADListener {

    private Activity activity;
    private ViewGroup adContainer;
    private SplashADListener adListener;
    private boolean requestFinished;
    private SplashAdHandler ad;
    /**
     * Set by onADSkip and read and reset by onADTimeOver; it suppresses exactly one time-over
     * after a skip.
     */
    private boolean skipped;
    private CountDownTimer timeoutTimer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Clearing the listener keeps a late request error from sending a second onNoAD.
            if (adListener != null && !requestFinished) {
                adListener.onNoAD(new AdError(200004, "time out."));
                adListener = null;
            }
        }
    };

    public SplashAD(Activity activity, ViewGroup adContainer, String posId, String appId, SplashADListener adListener) {
        this.skipped = false;
        // A rejected instance makes no request at all and gives the caller no callback, only this
        // log line.
        if (activity == null || adContainer == null || TextUtils.isEmpty(posId) || TextUtils.isEmpty(appId)) {
            Log.e("SplashAD",
                    String.format(Locale.getDefault(), "params error,activity=%s adContainer=%s chId=%s cpId=%s", activity,
                            adContainer, posId, appId));
            return;
        }
        ErrorLogger.info("com.qq.e.o.ads.v2.ads.splash.Splash  SplashAD");
        AppUtil.putString(activity.getApplicationContext(), "YV92X2No", posId);
        AppUtil.putString(activity.getApplicationContext(), "YV92X2Nw", appId);
        this.activity = activity;
        this.adContainer = adContainer;
        this.adListener = adListener;
        // The timer starts before the request, so a fast response can still cancel it.
        timeoutTimer.start();
        this.requestFinished = false;
        // Runs last, so every field is set before any callback can use it.
        fetchADParams(this.activity.getApplicationContext(), 3);
    }

    @Override
    public void handleAdInfo(AdInfo adInfo) {
        ErrorLogger.info("com.qq.e.o.ads.v2.splash.SplashAD handleAdInfo");
        // With this object as listener, skip and time-over events pass through the flag logic
        // below.
        this.ad = AdFactory.createSplashAd(adInfo, activity, adContainer, this);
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
    public void onADDismissed() {
        if (adListener != null) {
            adListener.onADDismissed();
        }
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
    public void onADSkip() {
        // skipped turns true only when a listener received the skip; with no listener the flag
        // stays false.
        cancelTimer();
        if (adListener != null) {
            adListener.onADSkip();
            skipped = true;
        }
    }

    @Override
    public void onADTimeOver() {
        // Example: a skip forwards onADSkip and sets skipped; the next onADTimeOver is suppressed
        // and resets the flag, so a second time-over would be forwarded.
        if (adListener != null && !skipped) {
            adListener.onADTimeOver();
        }
        skipped = false;
    }
}
