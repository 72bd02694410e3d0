/*
 * Wraps a rewarded video ad and holds the activity only through a WeakReference. loadAD checks the
 * activity and calls fetchADParams with type 5. handleAdInfo then has AdFactory build the ad from
 * the stored ids with this object as listener and calls its loadAD at once. showAD, hasShown and
 * getExpireTimestamp delegate to that ad once it exists. Request errors, ad errors and a missing
 * activity all go through notifyError, which calls onNoAD or only logs when no listener is set.
 * Each forwarded event first checks that the activity is alive; if it is not, the caller gets
 * onNoAD with 200007 in place of the event.
 */
package com.qq.e.core.ads.v2.ads.video;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.core.AppUtil;
import com.qq.e.core.ErrorLogger;
import com.qq.e.core.ads.v2.base.BaseAD;
import com.qq.e.core.ads.v2.handler.RewardVideoAdHandler;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.core.data.model.AdInfo;
import com.qq.e.o.ads.v2.factory.AdFactory;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class RewardVideoAD extends BaseAD implements RewardVideoADListener, RewardVideoAdHandler {

    private WeakReference<Activity> activityRef;
    private RewardVideoADListener adListener;
    private RewardVideoAdHandler ad;
    private String posId;
    private String appId;

    public RewardVideoAD(Activity activity, String posId, String appId, RewardVideoADListener adListener) {
        // Stored before validation, so a rejected instance can still report 200007 when loadAD or
        // a callback runs checkActivity.
        this.adListener = adListener;
        if (activity == null || TextUtils.isEmpty(posId) || TextUtils.isEmpty(appId)) {
            Log.e("RewardVideoAD", String.format(
                    Locale.getDefault(), "params error,activity=%s chId=%s cpId=%s",
                    activity, posId, appId));
            return;
        }
        AppUtil.putString(activity.getApplicationContext(), "YV92X2No", posId);
        AppUtil.putString(activity.getApplicationContext(), "YV92X2Nw", appId);
        // Once the activity is collected, get() returns null and checkActivity fails.
        this.activityRef = new WeakReference<>(activity);
        this.posId = posId;
        this.appId = appId;
    }

    @Override
    public void handleAdInfo(AdInfo adInfo) {
        // Hands the ids on to AdFactory if the activity is still alive. If it is gone, the listener
        // gets onNoAD with 200007.
        if (checkActivity()) {
            // The ids come from the fields set in the constructor, not from adInfo.
            ad = AdFactory.createRewardVideoAd(activityRef.get(), appId, posId, this);
            // Loading starts right away; its results arrive through onADLoad, onVideoCached and
            // the other methods below.
            ad.loadAD();
        }
    }

    @Override
    public void handleAdReqError(int errorCode, String msg) {
        notifyError(errorCode, msg);
    }

    @Override
    public void loadAD() {
        if (!checkActivity()) {
            return;
        }
        // This request gets the activity itself, while the constructor stored the ids through the
        // application context.
        fetchADParams(activityRef.get(), 5);
    }

    @Override
    public void showAD() {
        // Does nothing until handleAdInfo has built the ad.
        if (ad != null) {
            ad.showAD();
        }
    }

    @Override
    public void hasShown() {
        if (ad != null) {
            ad.hasShown();
        }
    }

    @Override
    public int getExpireTimestamp() {
        if (ad != null) {
            return ad.getExpireTimestamp();
        }
        return 0;
    }

    private boolean checkActivity() {
        // The activity has been collected, or the parameters were refused. This reports 200007
        // through notifyError, so callers also see an onNoAD.
        if (activityRef == null || activityRef.get() == null) {
            notifyError(200007, "RewardVideoAD's activity null.");
            return false;
        }
        return true;
    }

    private void notifyError(int errorCode, String msg) {
        // With no listener the message is only logged, so the failure still leaves a trace.
        if (adListener != null) {
            adListener.onNoAD(new AdError(errorCode, msg));
        } else {
            ErrorLogger.log(msg);
        }
    }

    @Override
    public void onADLoad() {
        // When the activity is gone, the caller gets onNoAD 200007 from checkActivity and the
        // event name is logged. With no listener, the event is only logged.
        if (checkActivity() && adListener != null) {
            adListener.onADLoad();
        } else {
            ErrorLogger.log("onADLoad");
        }
    }

    @Override
    public void onVideoCached() {
        if (checkActivity() && adListener != null) {
            adListener.onVideoCached();
        } else {
            ErrorLogger.log("onVideoCached");
        }
    }

    @Override
    public void onADShow() {
        if (checkActivity() && adListener != null) {
            adListener.onADShow();
        } else {
            ErrorLogger.log("onADShow");
        }
    }

    @Override
    public void onADExpose() {
        if (checkActivity() && adListener != null) {
            adListener.onADExpose();
        } else {
            ErrorLogger.log("onADExpose");
        }
    }

    @Override
    public void onReward() {
        // Under the same rule, a reward that arrives after the activity is gone reaches the caller
        // as onNoAD 200007, not as onReward.
        if (checkActivity() && adListener != null) {
            adListener.onReward();
        } else {
            ErrorLogger.log("onReward");
        }
    }

    @Override
    public void onADClick() {
        if (checkActivity() && adListener != null) {
            adListener.onADClick();
        } else {
            ErrorLogger.log("onADClick");
        }
    }

    @Override
    public void onVideoComplete() {
        if (checkActivity() && adListener != null) {
            adListener.onVideoComplete();
        } else {
            ErrorLogger.log("onVideoComplete");
        }
    }

    @Override
    public void onADClose() {
        if (checkActivity() && adListener != null) {
            adListener.onADClose();
        } else {
            ErrorLogger.log("onADClose");
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // Errors from the built ad take the same path as request errors, split back into their
        // code and message.
        notifyError(error.getErrorCode(), error.getErrorMsg());
    }
}
