/*
 * The one call every ad handler supports: giving up its views and timers.
 */
package com.qq.e.core.ads.v2.handler;

public interface AdHandler {
    void destroy();
}
