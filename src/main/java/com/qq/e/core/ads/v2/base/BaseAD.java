/*
 * Subclasses call fetchADParams with their ad type. They then get exactly one of handleAdInfo or
 * handleAdReqError, on the main thread, because HttpUtil.getAd answers each request once. The
 * request goes to the server's config endpoint.
 */
package com.qq.e.core.ads.v2.base;

import android.content.Context;

import com.qq.e.core.HttpUtil;
import com.qq.e.core.data.model.AdInfo;

/**
 * Base of the ad front classes: asks the ad server for the config of an ad type and answers on the
 * main thread.
 */
public abstract class BaseAD {

    public abstract void handleAdInfo(AdInfo adInfo);

    public abstract void handleAdReqError(int code, String msg);

    protected void fetchADParams(Context context, int type) {
        HttpUtil.getAd(context, "config", type, AdInfo.class, new HttpUtil.Callback<AdInfo>() {
            @Override
            public void onResult(AdInfo adInfo) {
                handleAdInfo(adInfo);
            }

            @Override
            public void onError(int code, String msg) {
                handleAdReqError(code, msg);
            }
        });
    }
}
