/*
 * Unlike ADListener, this reports a dismissal, a skip and a time-over as separate ways a splash
 * can end.
 */
package com.qq.e.core.ads.v2.ads.splash;

import com.qq.e.o.ads.v2.error.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADSkip();

    void onADTimeOver();
}
