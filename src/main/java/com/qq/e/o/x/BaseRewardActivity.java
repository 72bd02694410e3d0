/*
 * Loads a reward ad and reports what happens to it. loadAd counts a request and fetches the ad. A
 * usable ad goes to the subclass's loadRewardVideo; anything else sends an error broadcast and
 * closes the screen. Subclasses call the onVideo and onAd hooks as playback goes on.
 */
package com.qq.e.o.x;

import android.content.Context;
import android.content.Intent;

import com.qq.e.core.HttpUtil;
import com.qq.e.o.data.model.ZTRewardVideoAdInfo;

/**
 * Base of the reward video screen: fetches the reward ad ({ad_server}reward.json) and sends its
 * events as the action_* broadcasts that VideoActivityRewardAd's receiver listens for.
 */
public abstract class BaseRewardActivity extends BaseAdActivity {

    public abstract void loadRewardVideo(ZTRewardVideoAdInfo adInfo);

    protected void loadAd(Context context, int type) {
        // The request is counted before fetching, so it is recorded even when the fetch fails.
        adReq();
        HttpUtil.getAd(context, "reward.json", type, ZTRewardVideoAdInfo.class, new HttpUtil.Callback<ZTRewardVideoAdInfo>() {
            @Override
            public void onResult(ZTRewardVideoAdInfo adInfo) {
                // An answer without a video goes through this callback's own onError, so it ends
                // the same way as a network error: an error broadcast, then finish.
                if (adInfo.getVideo() == null) {
                    onError(200003, "get ad info error.");
                } else {
                    loadRewardVideo(adInfo);
                }
            }

            @Override
            public void onError(int code, String msg) {
                fail(code, msg);
            }
        });
    }

    protected void onVideoCached() {
        trackEvent("action_video_cached");
    }

    protected void onVideoCacheFailed() {
        fail(200009, "video cache failed.");
    }

    protected void onVideoUnsupported() {
        fail(200008, "video format unsupported.");
    }

    /**
     * An ad this screen can't play: the error goes to the caller and the screen closes.
     */
    private void fail(int code, String msg) {
        // The broadcast goes out before finish, so the receiver learns of the error while the
        // screen is closing.
        trackError("action_ad_error", code, msg);
        finish();
    }

    protected void trackEvent(String action) {
        // setPackage limits the broadcast to this app's own receivers.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }

    protected void trackError(String action, int code, String msg) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("error_code", code).putExtra("error_msg", msg));
    }

    protected void onAdShow() {
        adShow();
    }

    protected void onAdClick() {
        adClick();
    }
}
