/*
 * Interstitials are shown on demand and can also be closed by code.
 */
package com.qq.e.core.ads.v2.handler;

public interface InterstitialAdHandler extends AdHandler {
    void show();

    void close();
}
