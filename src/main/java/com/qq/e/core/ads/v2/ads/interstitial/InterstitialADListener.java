/*
 * H5InterstitialAd maps the shared ad events onto these and adds onADReceive once the ad is
 * loaded.
 */
package com.qq.e.core.ads.v2.ads.interstitial;

import com.qq.e.o.ads.v2.error.AdError;

public interface InterstitialADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
