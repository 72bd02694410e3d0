/*
 * A banner handler needs only destroy, inherited from AdHandler.
 */
package com.qq.e.o.ads.v2.api;

public interface IBannerAd extends AdHandler {
}
