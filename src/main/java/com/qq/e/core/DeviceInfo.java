/*
 * Reads device identifiers, the active network type and the app's version code. A missing value, a
 * denied permission or a failed lookup becomes "" or 0 instead of null or an exception. The lint
 * suppressions cover the permission and hardware-id calls, which are guarded here by catching
 * SecurityException.
 */
package com.qq.e.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

@SuppressLint({"MissingPermission", "HardwareIds"})
public final class DeviceInfo {
    /**
     * "" where the system no longer hands the id to apps.
     */
    public static String getImei(Context context) {
        try {
            // getDeviceId can return null, and orEmpty turns that into "".
            return orEmpty(telephony(context).getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return orEmpty(telephony(context).getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the result is ""; otherwise it is the type name, such as WIFI or
        // MOBILE.
        return info == null ? "" : info.getTypeName();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A 0 here means the lookup of the app's own package failed.
            return 0;
        }
    }

    private static String orEmpty(String id) {
        return id == null ? "" : id;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
