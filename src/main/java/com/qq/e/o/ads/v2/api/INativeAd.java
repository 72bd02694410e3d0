/*
 * Native API type; it has only destroy, through the core interface.
 */
package com.qq.e.o.ads.v2.api;

public interface INativeAd extends com.qq.e.core.ads.v2.handler.NativeAdHandler {
}
