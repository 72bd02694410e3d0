package com.qq.e.h5;

/**
 * Events of an H5 ad: H5Manager's init result and the page's answers and events.
 */
public interface ActionCallback {
    void onLoadResult(boolean state, int failCode);

    void onLoaded();

    void onAdShow();

    void onCountdown(long countdown);

    void onAdClick();

    void onAdDismiss();

    void onLoadFailed(int failCode);
}
