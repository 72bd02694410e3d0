/*
 * Declares no methods and, unlike the other handlers, does not extend AdHandler.
 */
package com.qq.e.core.ads.v2.handler;

public interface SplashAdHandler {
}
