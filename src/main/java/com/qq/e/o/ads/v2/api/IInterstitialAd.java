/*
 * Interstitial API type: show, close and destroy come from the core interface.
 */
package com.qq.e.o.ads.v2.api;

public interface IInterstitialAd extends com.qq.e.core.ads.v2.handler.InterstitialAdHandler {
}
