/*
 * Native ads run BaseH5Ad's flow unchanged: the ad sits in the given container and shows as soon
 * as the page accepts loadAd.
 */
package com.qq.e.o.ads.v2.adhandler;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.core.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.api.INativeAd;
import com.qq.e.o.ads.v2.base.BaseH5Ad;
import com.qq.e.core.data.model.AdInfo;

/**
 * H5 native ad (ad type 4) in its container.
 */
public class H5NativeAd extends BaseH5Ad implements INativeAd {
    public H5NativeAd(AdInfo adConfig, Activity activity, ViewGroup container, NativeADListener listener, boolean showClose) {
        super(adConfig, activity, container, listener, 4);
    }
}
