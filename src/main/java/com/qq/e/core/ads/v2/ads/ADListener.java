/*
 * Implemented by the app, and also by BannerAD, which passes these calls from the H5 ad on to the
 * app.
 */
package com.qq.e.core.ads.v2.ads;

import com.qq.e.o.ads.v2.error.AdError;

/**
 * The events that native, banner and floating ads share.
 */
public interface ADListener {
    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADClose();
}
