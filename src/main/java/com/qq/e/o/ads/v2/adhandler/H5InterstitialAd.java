/*
 * Adapts BaseH5Ad to InterstitialADListener. An inner ADListener renames the shared events:
 * present becomes exposure, close becomes closed. onAdLoaded is overridden so that loading only
 * reports onADReceive and the app chooses when to call show. With no container, BaseH5Ad lays the
 * page over the whole activity content.
 */
package com.qq.e.o.ads.v2.adhandler;

import android.app.Activity;

import com.qq.e.core.ads.v2.ads.ADListener;
import com.qq.e.core.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.api.IInterstitialAd;
import com.qq.e.o.ads.v2.base.BaseH5Ad;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.core.data.model.AdInfo;

/**
 * H5 interstitial (ad type 2) over the activity: loaded first (onADReceive), shown by show().
 */
public class H5InterstitialAd extends BaseH5Ad implements IInterstitialAd {
    private final InterstitialADListener adListener;

    public H5InterstitialAd(AdInfo adConfig, Activity activity, final InterstitialADListener listener) {
        // With no app listener, no adapter is made, and BaseH5Ad's null checks then skip every
        // callback.
        super(adConfig, activity, null, listener == null ? null : new ADListener() {
            @Override
            public void onNoAD(AdError error) {
                listener.onNoAD(error);
            }

            @Override
            public void onADPresent() {
                listener.onADExposure();
            }

            @Override
            public void onADClicked() {
                listener.onADClicked();
            }

            @Override
            public void onADClose() {
                listener.onADClosed();
            }
        }, 2);
        // Assigned after super returns. This causes no problem because the load result is always
        // delivered later, and a config failure inside super reports through the adapter, not
        // through this field.
        adListener = listener;
    }

    @Override
    protected void onAdLoaded() {
        if (adListener != null) {
            // Reported instead of showing; the ad stays hidden until show() runs showAd on the
            // page.
            adListener.onADReceive();
        }
    }

    @Override
    public void show() {
        showH5Ad();
    }

    @Override
    public void close() {
        // Takes the same path as a dismiss from the page: the view is removed first, then
        // onADClosed follows.
        onAdDismiss();
    }
}
