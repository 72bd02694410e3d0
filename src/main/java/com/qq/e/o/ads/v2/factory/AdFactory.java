/*
 * Picks the ad handler class for each ad format from AdInfo.getSdt(). A value of 0 selects the
 * Gdt-prefixed or generic handlers and 1 selects the H5 ones; any other value sends onNoAD(200005,
 * "un_support_ad_type") to the listener and returns null. Floating ads accept only sdt 1, and
 * reward video ignores AdInfo and always builds a VideoActivityRewardAd. Callers must check for
 * null, since in that case the listener has already been told before null is returned.
 */
package com.qq.e.o.ads.v2.factory;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.core.ErrorLogger;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.core.ads.v2.ads.floating.FloatingADListener;
import com.qq.e.core.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.core.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.core.ads.v2.ads.splash.SplashADListener;
import com.qq.e.core.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.adhandler.BannerAdHandler;
import com.qq.e.o.ads.v2.adhandler.FloatingAdHandler;
import com.qq.e.o.ads.v2.adhandler.GdtNativeAd;
import com.qq.e.o.ads.v2.adhandler.GdtSplashAd;
import com.qq.e.o.ads.v2.adhandler.H5BannerAd;
import com.qq.e.o.ads.v2.adhandler.H5InterstitialAd;
import com.qq.e.o.ads.v2.adhandler.H5NativeAd;
import com.qq.e.o.ads.v2.adhandler.H5SplashAd;
import com.qq.e.o.ads.v2.adhandler.InterstitialAdHandler;
import com.qq.e.o.ads.v2.adhandler.VideoActivityRewardAd;
import com.qq.e.o.ads.v2.api.AdHandler;
import com.qq.e.o.ads.v2.api.IBannerAd;
import com.qq.e.o.ads.v2.api.IInterstitialAd;
import com.qq.e.o.ads.v2.api.INativeAd;
import com.qq.e.o.ads.v2.api.IRewardVideoAd;
import com.qq.e.o.ads.v2.api.ISplashAd;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.core.data.model.AdInfo;

/**
 * 广告工厂 用来生产不同平台的广告管理器
 */
public final class AdFactory {
    /**
     * 创建开屏广告实例
     */
    public static ISplashAd createSplashAd(AdInfo adConfig, Activity activity, ViewGroup container, SplashADListener listener) {
        // adConfig is dereferenced straight away, so a null config throws NullPointerException
        // instead of reaching the listener.
        ISplashAd ad;
        switch (adConfig.getSdt()) {
            case 0:
                ErrorLogger.info("to GDT");
                ad = new GdtSplashAd(adConfig, activity, container, listener);
                break;
            case 1:
                ErrorLogger.info("to H5");
                // H5SplashAd's constructor starts validation and loading itself, so the ad may
                // already be loading when this returns.
                ad = new H5SplashAd(adConfig, activity, container, listener);
                break;
            default:
                ErrorLogger.info("error to default");
                // The listener is told synchronously, before null is returned; with a null
                // listener the failure shows only in the log.
                if (listener != null)
                    listener.onNoAD(new AdError(200005, "un_support_ad_type"));
                ad = null;
                break;
        }
        return ad;
    }

    /**
     * 创建插屏广告实例
     */
    public static IInterstitialAd createInterstitialAd(AdInfo adConfig, Activity activity, InterstitialADListener listener) {
        IInterstitialAd ad;
        switch (adConfig.getSdt()) {
            case 0:
                // Unlike splash and banner, this method logs nothing.
                ad = new InterstitialAdHandler(adConfig, activity, listener);
                break;
            case 1:
                ad = new H5InterstitialAd(adConfig, activity, listener);
                break;
            default:
                ad = null;
                if (listener != null)
                    listener.onNoAD(new AdError(200005, "un_support_ad_type"));
                break;
        }
        return ad;
    }

    /**
     * 创建banner广告实例
     */
    public static IBannerAd createBannerAd(AdInfo adConfig, Activity activity, ViewGroup container, BannerADListener listener, boolean showClose) {
        IBannerAd ad;
        // The whole AdInfo is logged through its toString before dispatch.
        ErrorLogger.info("adInfo : " + adConfig);
        switch (adConfig.getSdt()) {
            case 0:
                ErrorLogger.info("to GDT");
                // showClose is passed to both banner handlers.
                ad = new BannerAdHandler(adConfig, activity, container, listener, showClose);
                break;
            case 1:
                ErrorLogger.info("to H5");
                ad = new H5BannerAd(adConfig, activity, container, listener, showClose);
                break;
            default:
                ErrorLogger.info("error to default");
                ad = null;
                if (listener != null)
                    listener.onNoAD(new AdError(200005, "un_support_ad_type"));
                break;
        }
        return ad;
    }

    public static INativeAd createNativeAd(AdInfo adConfig, Activity activity, ViewGroup container, NativeADListener listener, boolean showClose) {
        INativeAd nativeAd;
        switch (adConfig.getSdt()) {
            case 0:
                ErrorLogger.info("to GDT native");
                // For sdt 0, showClose is not passed on; only H5NativeAd receives it.
                nativeAd = new GdtNativeAd(adConfig, activity, container, listener);
                break;
            case 1:
                ErrorLogger.info("to H5 native");
                nativeAd = new H5NativeAd(adConfig, activity, container, listener, showClose);
                break;
            default:
                ErrorLogger.info("error to default");
                nativeAd = null;
                if (listener != null)
                    listener.onNoAD(new AdError(200005, "un_support_ad_type"));
                break;
        }
        return nativeAd;
    }

    public static AdHandler createFloatingAd(Activity activity, AdInfo adConfig, FloatingADListener listener) {
        // Only sdt 1 is supported here. Sdt 0 gets the same unsupported-type error as unknown
        // values, with no log line.
        if (adConfig.getSdt() == 1) {
            return new FloatingAdHandler(activity, adConfig, listener);
        }

        if (listener != null) {
            listener.onNoAD(new AdError(200005, "un_support_ad_type"));
        }

        return null;
    }

    public static IRewardVideoAd createRewardVideoAd(Activity activity, String cpId, String chId, RewardVideoADListener listener) {
        // There is no sdt check and the result is never null. The constructor registers its
        // broadcast receiver right away, and it stays registered until an action_ad_close
        // broadcast arrives.
        return new VideoActivityRewardAd(activity, cpId, chId, listener);
    }
}
