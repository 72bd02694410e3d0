// Stand-in for the adapter to Tencent's GDT ad SDK, which can't be had here: it reports no ad to its listener.
package com.qq.e.o.ads.v2.adhandler;

import android.app.Activity;

import com.qq.e.core.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.api.IInterstitialAd;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.core.data.model.AdInfo;

public class InterstitialAdHandler implements IInterstitialAd {
    public InterstitialAdHandler(AdInfo adConfig, Activity activity, InterstitialADListener listener) {
        if (listener != null) {
            listener.onNoAD(new AdError(200006, "no ad"));
        }
    }

    @Override
    public void show() {
    }

    @Override
    public void close() {
    }

    @Override
    public void destroy() {
    }
}
