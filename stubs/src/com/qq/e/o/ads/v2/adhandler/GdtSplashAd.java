// Stand-in for the adapter to Tencent's GDT ad SDK, which can't be had here: it reports no ad to its listener.
package com.qq.e.o.ads.v2.adhandler;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.core.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.api.ISplashAd;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.core.data.model.AdInfo;

public class GdtSplashAd implements ISplashAd {
    public GdtSplashAd(AdInfo adConfig, Activity activity, ViewGroup container, SplashADListener listener) {
        if (listener != null) {
            listener.onNoAD(new AdError(200006, "no ad"));
        }
    }
}
