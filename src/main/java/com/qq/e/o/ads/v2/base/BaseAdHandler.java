/*
 * Holds the activity and the optional container an ad draws into, and sends its tracking logs. Act
 * 1 is a request, 2 an exposure and 3 a click. Each log also carries the backend type, the ad
 * type, the stored channel id, the package name and the Android release, and goes through
 * AdLogReporter with no callback.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import com.qq.e.core.AppUtil;
import com.qq.e.o.d.AdLogReporter;
import com.qq.e.o.d.a.AdLogRequest;
import com.qq.e.o.d.a.AdLogResponse;

/**
 * Base of the ad handlers that show in an activity: request, exposure and click logs.
 */
public abstract class BaseAdHandler {
    protected Activity activity;
    protected ViewGroup adContainer;

    protected BaseAdHandler(Activity activity, ViewGroup adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    protected void reportRequest(Context context, int sdkType, int adType) {
        report(context, 1, sdkType, adType);
    }

    protected void reportExposure(Context context, int sdkType, int adType) {
        report(context, 2, sdkType, adType);
    }

    protected void reportClick(Context context, int sdkType, int adType) {
        report(context, 3, sdkType, adType);
    }

    private void report(Context context, int act, int sdkType, int adType) {
        AdLogRequest request = new AdLogRequest();
        request.setAct(act);
        request.setSdt(sdkType);
        request.setAds(adType);
        // This is the posId BannerAD stored; it is "" if none was stored.
        request.setCh(AppUtil.getString(context, "YV92X2No"));
        request.setPkg(context.getPackageName());
        // For example, release 11 gives "android_11".
        request.setOv("android_" + Build.VERSION.RELEASE);
        AdLogReporter.sendLog(request, AdLogResponse.class, null);
    }
}
