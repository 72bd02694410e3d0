/*
 * Wraps a floating ad placement. The constructor stores the two ids under fixed keys through
 * AppUtil, and show() starts a request through the inherited fetchADParams with type 6. The result
 * comes back through handleAdInfo or handleAdReqError. On success AdFactory builds the concrete ad
 * with this object as its listener, so each event from that ad passes through the
 * FloatingADListener methods here. Each event is logged and then forwarded to the listener set
 * with setADListener.
 */
package com.qq.e.core.ads.v2.ads.floating;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.core.AppUtil;
import com.qq.e.core.ErrorLogger;
import com.qq.e.core.ads.v2.base.BaseAD;
import com.qq.e.core.ads.v2.handler.AdHandler;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.factory.AdFactory;
import com.qq.e.core.data.model.AdInfo;

import java.util.Locale;

public class FloatingAD extends BaseAD implements FloatingADListener, AdHandler {

    private Activity activity;
    private AdHandler ad;
    private FloatingADListener adListener;

    /**
     * Bad arguments are only logged and activity stays null, so show() needs an instance built
     * with a valid activity.
     */
    public FloatingAD(Activity activity, String posId, String appId) {
        if (activity != null && !TextUtils.isEmpty(posId) && !TextUtils.isEmpty(appId)) {
            AppUtil.putString(activity.getApplicationContext(), "YV92X2No", posId);
            AppUtil.putString(activity.getApplicationContext(), "YV92X2Nw", appId);
            this.activity = activity;
        } else {
            Log.e("FloatingAD", String.format(Locale.getDefault(), "params error,activity=%s chId=%s cpId=%s", activity,
                    posId, appId));
        }
    }

    @Override
    public void handleAdInfo(AdInfo adInfo) {
        // The returned handler is kept only so destroy() can release it; its events return through
        // the listener methods below because this object is passed as the listener.
        ad = AdFactory.createFloatingAd(activity, adInfo, this);
    }

    @Override
    public void handleAdReqError(int code, String msg) {
        // A request failure reaches the caller as onNoAD with the same code and message; with no
        // listener set it is dropped.
        if (adListener != null) {
            adListener.onNoAD(new AdError(code, msg));
        }
    }

    public void show() {
        fetchADParams(activity.getApplicationContext(), 6);
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    /**
     * Each callback reads this field when its event arrives, so a listener set after show() still
     * gets the later events.
     */
    public void setADListener(FloatingADListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void onNoAD(AdError error) {
        ErrorLogger.log("FloatingAD", "onNoAD");
        if (adListener != null) {
            adListener.onNoAD(error);
        }
    }

    @Override
    public void onADPresent() {
        ErrorLogger.log("FloatingAD", "onADPresent");
        if (adListener != null) {
            adListener.onADPresent();
        }
    }

    @Override
    public void onADClicked() {
        ErrorLogger.log("FloatingAD", "onADClicked");
        if (adListener != null) {
            adListener.onADClicked();
        }
    }

    @Override
    public void onADClose() {
        ErrorLogger.log("FloatingAD", "onADClose");
        if (adListener != null) {
            adListener.onADClose();
        }
    }
}
