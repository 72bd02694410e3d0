/*
 * Holds what every reward video ad subclass needs: the host activity, the two ids and the
 * listener. The constructor stores them as given, without checks.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;

import com.qq.e.core.ads.v2.ads.video.RewardVideoADListener;

public abstract class BaseRewardVideoAd {
    protected Activity activity;
    protected String cpId;
    protected String chId;
    protected RewardVideoADListener listener;

    protected BaseRewardVideoAd(Activity activity, String cpId, String chId, RewardVideoADListener listener) {
        this.activity = activity;
        this.cpId = cpId;
        this.chId = chId;
        this.listener = listener;
    }
}
