/*
 * Controls a reward video: load it, show it, mark it as shown and read its expire timestamp.
 */
package com.qq.e.core.ads.v2.handler;

public interface RewardVideoAdHandler {
    void loadAD();

    void showAD();

    void hasShown();

    int getExpireTimestamp();
}
