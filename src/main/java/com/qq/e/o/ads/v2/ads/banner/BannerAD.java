/*
 * The front class the app creates. It stores posId and appId in preferences, where HttpUtil sends
 * them as ch and cp and BaseAdHandler reports ch. loadAD fetches the config for type 1, and
 * AdFactory builds the real banner with this object as its listener, so the banner's events pass
 * through here to the app. Dropping adListener after a request error or a timeout stops all later
 * events. loadAD needs a successful construction, since it uses the stored activity.
 */
package com.qq.e.o.ads.v2.ads.banner;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.core.AppUtil;
import com.qq.e.core.ads.v2.base.BaseAD;
import com.qq.e.core.ads.v2.handler.AdHandler;
import com.qq.e.core.data.model.AdInfo;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.factory.AdFactory;

import java.util.Locale;

/**
 * Banner ad rendered into adContainer (type 1): a 5 s timeout from construction and at most one
 * onNoAD.
 */
public class BannerAD extends BaseAD implements BannerADListener, AdHandler {

    private Activity activity;
    private ViewGroup adContainer;
    private BannerADListener adListener;
    /**
     * Set only when the request fails; a successful answer cancels the timer instead.
     */
    private boolean requestFinished;
    private AdHandler ad;
    private boolean showClose;
    /**
     * The 5 s run from construction, not from loadAD, so calling loadAD late leaves the request
     * less time.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (adListener != null && !requestFinished) {
                // Code 200004 is reported once, and the listener is then dropped so a late answer
                // cannot reach the app.
                adListener.onNoAD(new AdError(200004, "time out."));
                adListener = null;
            }
        }
    };

    public BannerAD(Activity activity, ViewGroup adContainer, String posId, String appId,
                    BannerADListener adListener, boolean showClose) {
        if (activity == null || adContainer == null || TextUtils.isEmpty(posId) || TextUtils.isEmpty(appId)) {
            Log.e("BannerAD",
                    String.format(Locale.getDefault(), "params error,activity=%s adContainer=%s chId=%s cpId=%s",
                            activity, adContainer, posId, appId));
            return;
        }
        // The keys under which HttpUtil and BaseAdHandler read posId and appId back.
        AppUtil.putString(activity.getApplicationContext(), "YV92X2No", posId);
        AppUtil.putString(activity.getApplicationContext(), "YV92X2Nw", appId);
        this.activity = activity;
        this.adContainer = adContainer;
        this.adListener = adListener;
        timeoutTimer.start();
        this.requestFinished = false;
        this.showClose = showClose;
    }

    public void loadAD() {
        fetchADParams(activity.getApplicationContext(), 1);
    }

    @Override
    public void handleAdInfo(AdInfo adInfo) {
        // this is passed as the listener, so the H5 banner's callbacks come back through the
        // overrides below. After the server has answered, only the H5 ad's own 5500 ms timeout can
        // report a missing ad.
        this.ad = AdFactory.createBannerAd(adInfo, activity, adContainer, this, showClose);
        timeoutTimer.cancel();
    }

    @Override
    public void handleAdReqError(int code, String msg) {
        requestFinished = true;
        timeoutTimer.cancel();
        if (adListener != null) {
            // The listener is dropped after this one report, so later calls from this object do
            // nothing.
            adListener.onNoAD(new AdError(code, msg));
            adListener = null;
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // Unlike the error paths above, the listener is kept here, because BaseH5Ad itself reports
        // onNoAD at most once.
        if (adListener != null) {
            adListener.onNoAD(error);
        }
    }

    @Override
    public void onADPresent() {
        if (adListener != null) {
            adListener.onADPresent();
        }
    }

    @Override
    public void onADClicked() {
        if (adListener != null) {
            adListener.onADClicked();
        }
    }

    @Override
    public void onADClose() {
        // Cancelling here means a close cannot be followed by a timeout report.
        timeoutTimer.cancel();
        if (adListener != null) {
            adListener.onADClose();
        }
    }

    @Override
    public void destroy() {
        // ad is only set once the server has answered, so an earlier destroy does nothing here.
        if (ad != null) {
            ad.destroy();
        }
    }
}
