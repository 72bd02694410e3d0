/*
 * The banner keeps BaseH5Ad's onAdLoaded. It therefore shows as soon as the page accepts loadAd,
 * inside the given container.
 */
package com.qq.e.o.ads.v2.adhandler;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.api.IBannerAd;
import com.qq.e.o.ads.v2.base.BaseH5Ad;
import com.qq.e.core.data.model.AdInfo;

/**
 * H5 banner (ad type 1) in its container.
 */
public class H5BannerAd extends BaseH5Ad implements IBannerAd {
    public H5BannerAd(AdInfo adConfig, Activity activity, ViewGroup container, BannerADListener listener, boolean showClose) {
        super(adConfig, activity, container, listener, 1);
    }
}
