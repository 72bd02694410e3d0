/*
 * Reads the ad type, SDK type, app ID and position ID passed to an ad activity, and sends request,
 * show and click log events built from device, network, channel and package details. Subclasses
 * call adReq, adShow and adClick only after onCreate has read the extras, because buildAdLogReq
 * copies mADType and mSDKType into every request. Each call builds a fresh request, and the three
 * calls differ only in the act code: 1, 2 or 3.
 */
package com.qq.e.o.x;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.e.core.AppUtil;
import com.qq.e.core.DeviceInfo;
import com.qq.e.o.d.AdLogReporter;
import com.qq.e.o.d.a.AdLogRequest;
import com.qq.e.o.d.a.AdLogResponse;

public abstract class BaseAdActivity extends Activity {
    /**
     * Filled from the intent's extras in onCreate. A missing extra leaves -1 in the int fields,
     * while a missing intent leaves 0 in them and null in the strings.
     */
    int mSDKType;
    int mADType;
    String mAppID;
    String mPosID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mSDKType = intent.getIntExtra("sdk_type", -1);
            mADType = intent.getIntExtra("ad_type", -1);
            mAppID = intent.getStringExtra("app_id");
            mPosID = intent.getStringExtra("pos_id");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs act 1. The null third argument means no callback is passed, so the caller never learns
     * the outcome.
     */
    protected void adReq() {
        AdLogRequest adlog = buildAdLogReq();
        adlog.setAct(1);
        AdLogReporter.sendLog(adlog, AdLogResponse.class, null);
    }

    protected void adShow() {
        AdLogRequest adlog = buildAdLogReq();
        adlog.setAct(2);
        AdLogReporter.sendLog(adlog, AdLogResponse.class, null);
    }

    protected void adClick() {
        AdLogRequest adlog = buildAdLogReq();
        adlog.setAct(3);
        AdLogReporter.sendLog(adlog, AdLogResponse.class, null);
    }

    /**
     * Builds a new request on each call from build constants, stored preferences, DeviceInfo
     * lookups and the two type fields; nothing is cached between events.
     */
    private AdLogRequest buildAdLogReq() {
        AdLogRequest request = new AdLogRequest();
        // If reading the build constants throws, empty model fields and a bare "android" OS string
        // are sent instead.
        try {
            request.setHm(Build.PRODUCT);
            request.setHt(Build.MODEL);
            request.setOv("android_" + Build.VERSION.RELEASE);
        } catch (Exception e) {
            request.setHm("");
            request.setHt("");
            request.setOv("android");
        }
        // The channel comes from a private preferences file (mode 0) under an opaque key, and
        // falls back to an empty string when nothing is stored.
        request.setCh(
                getApplicationContext().getSharedPreferences("YV92X2dkdF9jb25maWc=", 0).getString("YV92X2No", ""));
        request.setEi(DeviceInfo.getImei(getApplicationContext()));
        request.setSi(DeviceInfo.getImsi(getApplicationContext()));
        request.setNt(DeviceInfo.getNetworkType(getApplicationContext()));
        String pkg = AppUtil.getConfigValue(getApplicationContext(), "5Y+k6K+X6K+N");
        // A package name set in the app config takes precedence; the context's own package is used
        // only when that value is empty or null.
        request.setPkg(TextUtils.isEmpty(pkg) ? getApplicationContext().getPackageName() : pkg);
        // The version code is sent as a decimal string, for example 42 becomes "42".
        request.setApv(DeviceInfo.getVersionCode(getApplicationContext()) + "");
        request.setSvm("7.0.1.s");
        request.setAds(mADType);
        request.setSdt(mSDKType);
        return request;
    }
}
