/*
 * Runs a rewarded video in a separate VideoActivity and passes its progress, which arrives as app
 * broadcasts, on to the RewardVideoADListener. The constructor registers the receiver first, so
 * events sent after loadAD launches the activity are not missed. showAD then signals the activity
 * through its static handler. Each action maps to one listener call, and action_ad_close also
 * unregisters the receiver, which ends event delivery for this instance.
 */
package com.qq.e.o.ads.v2.adhandler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.qq.e.core.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.api.IRewardVideoAd;
import com.qq.e.o.ads.v2.base.BaseRewardVideoAd;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.x.VideoActivity;

/**
 * 激励视频
 */
public class VideoActivityRewardAd extends BaseRewardVideoAd implements IRewardVideoAd {

    public VideoActivityRewardAd(Activity activity, String cpId, String chId, RewardVideoADListener listener) {
        super(activity, cpId, chId, listener);
        registerAdReceiver(activity);
    }

    /**
     * It is registered on the application context, so it is not tied to this activity's lifecycle,
     * until the close. Only these eight actions are handled.
     */
    private void registerAdReceiver(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_video_cached");
        intentFilter.addAction("action_ad_show");
        intentFilter.addAction("action_ad_expose");
        intentFilter.addAction("action_reward");
        intentFilter.addAction("action_ad_click");
        intentFilter.addAction("action_ad_complete");
        intentFilter.addAction("action_ad_close");
        intentFilter.addAction("action_ad_error");
        Context appContext = activity.getApplicationContext();
        // RECEIVER_NOT_EXPORTED, or before API 33 the app's own signature permission, stops other
        // apps from sending these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(adReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Passing a null Handler, like the registration in the other branch, makes onReceive
            // run on the main thread.
            appContext.registerReceiver(adReceiver, intentFilter, appContext.getPackageName() + ".AD_EVENTS", null);
        }
    }

    /**
     * This field initialiser runs before the constructor body, so the receiver already exists when
     * registerAdReceiver uses it.
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action are ignored, and so are actions not listed in the switch.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "action_video_cached":
                    // Every case checks listener for null, so with no listener the events are
                    // simply dropped, though close still unregisters.
                    if (listener != null) {
                        listener.onVideoCached();
                    }
                    break;
                case "action_ad_show":
                    if (listener != null) {
                        listener.onADShow();
                    }
                    break;
                case "action_ad_expose":
                    if (listener != null) {
                        listener.onADExpose();
                    }
                    break;
                case "action_reward":
                    if (listener != null) {
                        listener.onReward();
                    }
                    break;
                case "action_ad_click":
                    if (listener != null) {
                        listener.onADClick();
                    }
                    break;
                case "action_ad_complete":
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    break;
                case "action_ad_close":
                    if (listener != null) {
                        listener.onADClose();
                    }
                    // Unregisters through the application context, the same one used for
                    // registration. Later broadcasts, including a late error, no longer reach this
                    // listener.
                    context.getApplicationContext().unregisterReceiver(this);
                    break;
                case "action_ad_error":
                    if (listener != null) {
                        // A missing error_code extra gives -1 and a missing error_msg gives null.
                        // The extras are read only when a listener exists.
                        int errorCode = intent.getIntExtra("error_code", -1);
                        String errMsg = intent.getStringExtra("error_msg");
                        listener.onNoAD(new AdError(errorCode, errMsg));
                    }
                    break;
            }
        }
    };

    @Override
    public void loadAD() {
        startVideoActivity();
    }

    private void startVideoActivity() {
        // The component is built from the application context, but the activity starts it, so no
        // new-task flag is needed. cpId and chId travel as the video_cp_id and video_ch_id extras.
        Intent i = new Intent(activity.getApplicationContext(), VideoActivity.class);
        i.putExtra("video_cp_id", cpId);
        i.putExtra("video_ch_id", chId);
        activity.startActivity(i);
    }

    @Override
    public void showAD() {
        // mainHandler is a static on VideoActivity. When it is null, showAD does nothing and the
        // listener is not called.
        if (VideoActivity.mainHandler != null) {
            VideoActivity.mainHandler.sendEmptyMessage(VideoActivity.VIDEO_READY_FOR_PLAY);
        }
    }

    @Override
    public void hasShown() {

    }

    @Override
    public int getExpireTimestamp() {
        return 0;
    }
}
