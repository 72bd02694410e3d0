/*
 * Loads an interstitial ad and holds it until the caller shows it. loadAD starts a 5 s timer and
 * requests type 2. handleAdInfo stores the handler that AdFactory builds and stops the timer;
 * handleAdReqError reports onNoAD and stops it. If neither arrives within 5 s, the timer reports
 * code 200004 "time out.". The request-error and timeout paths clear adListener after reporting,
 * so the caller hears at most one such failure. adLoaded is shared by the callbacks and the timer.
 */
package com.qq.e.core.ads.v2.ads.interstitial;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.core.AppUtil;
import com.qq.e.core.ads.v2.base.BaseAD;
import com.qq.e.core.ads.v2.handler.InterstitialAdHandler;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.factory.AdFactory;
import com.qq.e.core.data.model.AdInfo;

import java.util.Locale;

public class InterstitialAD extends BaseAD {

    private Activity activity;
    private InterstitialAdHandler ad;
    private InterstitialADListener adListener;
    /**
     * True once a result has come back; the timer checks it so a late expiry does not report a
     * timeout over a delivered result.
     */
    private boolean adLoaded;
    //插屏请求广告后先缓存，条件时再展示，需要有超时机制
    private CountDownTimer timeoutTimer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The 1 s ticks are ignored and only the final expiry acts. Clearing adListener stops
            // a later request error from sending a second onNoAD.
            if (adListener != null && !adLoaded) {
                adListener.onNoAD(new AdError(200004, "time out."));
                adListener = null;
            }
        }
    };

    public InterstitialAD(Activity activity, String posId, String appId, InterstitialADListener adListener) {
        // Reset before validation, so a rejected instance also starts with no loaded ad.
        adLoaded = false;
        if (activity == null || TextUtils.isEmpty(posId) || TextUtils.isEmpty(appId)) {
            Log.e("InterstitialAD",
                    String.format(Locale.getDefault(), "params error,activity=%s chId=%s cpId=%s",
                            activity, posId, appId));
            return;
        }
        AppUtil.putString(activity.getApplicationContext(), "YV92X2No", posId);
        AppUtil.putString(activity.getApplicationContext(), "YV92X2Nw", appId);
        this.activity = activity;
        this.adListener = adListener;
    }

    /**
     * Needs the activity set by the constructor. The timer starts before the request, so a
     * response that arrives early can still cancel it.
     */
    public void loadAD() {
        timeoutTimer.start();
        adLoaded = false;
        fetchADParams(activity.getApplicationContext(), 2);
    }

    /**
     * Does nothing until handleAdInfo has stored a handler.
     */
    public void showAD() {
        if (ad != null) {
            ad.show();
        }
    }

    public void closeAD() {
        if (ad != null) {
            ad.close();
        }
    }

    public void destroy() {
        if (this.ad != null) {
            this.ad.destroy();
        }
    }

    @Override
    public void handleAdInfo(AdInfo adInfo) {
        // The caller's own listener goes to the factory, so the built ad reports its events
        // directly and not through this class. If the factory returns null, adLoaded stays false,
        // but the timer is still cancelled and no timeout follows.
        this.ad = AdFactory.createInterstitialAd(adInfo, activity, adListener);
        if (ad != null) {
            adLoaded = true;
        }
        cancelTimer();
    }

    @Override
    public void handleAdReqError(int code, String msg) {
        // Set here too, so the timer cannot add a second error after this one.
        adLoaded = true;
        cancelTimer();
        if (adListener != null) {
            adListener.onNoAD(new AdError(code, msg));
            adListener = null;
        }
    }

    private void cancelTimer() {
        timeoutTimer.cancel();
    }
}
