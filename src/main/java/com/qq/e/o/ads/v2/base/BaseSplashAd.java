/*
 * Splash ads pass the activity and container up to BaseAdHandler and keep the listener here, so
 * subclasses can report failures through onConfigError.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.core.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.core.data.model.AdInfo;

public abstract class BaseSplashAd extends BaseAdHandler {
    protected SplashADListener adListener;

    protected BaseSplashAd(AdInfo adConfig, Activity activity, ViewGroup adContainer, SplashADListener adListener) {
        super(activity, adContainer);
        this.adListener = adListener;
    }

    /**
     * The config names no usable splash page.
     */
    protected void onConfigError() {
        // Without a listener the error is dropped silently. Code 200003 is the same one
        // BaseRewardActivity reports when an ad answer has no video.
        if (adListener != null) {
            adListener.onNoAD(new AdError(200003, "ad config error."));
        }
    }
}
