// Stand-in for the adapter to Tencent's GDT ad SDK, which can't be had here: it reports no ad to its listener.
package com.qq.e.o.ads.v2.adhandler;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.api.IBannerAd;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.core.data.model.AdInfo;

public class BannerAdHandler implements IBannerAd {
    public BannerAdHandler(AdInfo adConfig, Activity activity, ViewGroup container, BannerADListener listener, boolean showClose) {
        if (listener != null) {
            listener.onNoAD(new AdError(200006, "no ad"));
        }
    }

    @Override
    public void destroy() {
    }
}
