/*
 * Callbacks follow a reward video from load and caching through show, exposure, reward and
 * completion to close, with onNoAD on failure.
 */
package com.qq.e.core.ads.v2.ads.video;

import com.qq.e.o.ads.v2.error.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onNoAD(AdError error);
}
