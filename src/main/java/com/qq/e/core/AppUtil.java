/*
 * Reads and writes one private preferences file and the app's manifest meta-data, and opens click
 * URLs. putString and getConfigValue both remember the application context in appContext so that
 * getAdServer can work without a context. getAdServer therefore only works after one of those two
 * has run at least once. Until then appContext is null.
 */
package com.qq.e.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.qq.e.h5.OpenUrlInfo;

public final class AppUtil {
    /**
     * Name of the preference file; mode 0 passed below is Context.MODE_PRIVATE.
     */
    private static final String PREFS = "YV92X2dkdF9jb25maWc=";
    private static Context appContext;

    public static void putString(Context context, String key, String value) {
        appContext = context.getApplicationContext();
        context.getSharedPreferences(PREFS, 0).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A key that was never written reads as "", not null.
        return context.getSharedPreferences(PREFS, 0).getString(key, "");
    }

    /**
     * The application's meta-data value for key, "" when missing.
     */
    public static String getConfigValue(Context context, String key) {
        appContext = context.getApplicationContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest without any meta-data gives a null Bundle, which is treated the same as a
            // missing key.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The ad server's base URL (meta-data "ad_server") of the app the SDK last saw.
     */
    public static String getAdServer() {
        return getConfigValue(appContext, "ad_server");
    }

    public static void openUrl(Context context, String info) {
        // info is JSON carrying a curl field. The URL goes to whichever activity handles
        // ACTION_VIEW. If no activity can take it, the error is only logged.
        OpenUrlInfo openUrlInfo = JsonUtil.fromJson(info, OpenUrlInfo.class);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrlInfo.getCurl())));
        } catch (ActivityNotFoundException e) {
            ErrorLogger.log(e);
        }
    }
}
