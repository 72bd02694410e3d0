/*
 * Enqueues the download with the system DownloadManager, titled with the app name, and returns the
 * download id. The notification stays visible after the download completes.
 * H5Manager.prepareSdkCore creates the single instance on the application context.
 */
package com.qq.e.h5;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.qq.e.core.JsonUtil;
import com.qq.e.o.d.AdLogReporter;

/**
 * Downloads the app of a download ad through the system's DownloadManager.
 */
public class SdkCore {
    private final Context context;

    SdkCore(Context context) {
        this.context = context;
    }

    /**
     * info is the ad's AdConfig as JSON; its download-start URLs are reported.
     */
    public long startDownload(String url, String appName, String appPkg, int flags, String extra, long size, String info) {
        AdConfig adConfig = JsonUtil.fromJson(info, AdConfig.class);
        // If info is not valid AdConfig JSON, the tracking report is skipped but the download
        // still starts.
        if (adConfig != null) {
            AdLogReporter.reportUrls(adConfig.getStdtList());
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)).setTitle(appName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
