/*
 * Robolectric tests of the reward-video ad: loading, caching, playback in VideoActivity, the
 * broadcast receiver that maps actions to listener calls, cache reuse, and argument checks. loadAD
 * makes the caller start VideoActivity, and the test builds that activity from the captured
 * intent. play waits for onVideoCached, gives ShadowMediaPlayer the cached file's 5 s length,
 * fires surfaceCreated by hand, and idles 6 s so the video runs to its end. Server traffic is
 * checked through Ads.got.
 */
package com.qq.e;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.qq.e.core.JsonUtil;
import com.qq.e.core.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.core.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.factory.AdFactory;
import com.qq.e.o.data.model.ZTRewardVideoAdInfo;
import com.qq.e.o.x.VideoActivity;
import com.zt.wifiassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;

import static com.zt.wifiassistant.TestUtil.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private final Ads ads = new Ads();
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * This field is initialized after ads, so its listener records into the same ads.calls.
     */
    private final RewardVideoAD ad = new RewardVideoAD(caller, "pos1", "app1", ads.listener(RewardVideoADListener.class));

    public RewardVideoTest() throws Exception {
    }

    private ActivityController<VideoActivity> open() {
        ad.loadAD();
        // The started intent appears asynchronously, so the test waits for it and then builds
        // VideoActivity from that exact intent.
        waitUntil(() -> shadowOf(caller).peekNextStartedActivity() != null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    /** Loads the ad, lets the video cache and the surface come up, then plays it for 6 s. */
    private ActivityController<VideoActivity> play() {
        ActivityController<VideoActivity> video = open();
        waitUntil(() -> ads.calls.contains("onVideoCached"));
        // The first file in the external files directory is taken as the cached video, so that
        // directory must hold only that file.
        File cached = caller.getExternalFilesDir(null).listFiles()[0];
        // ShadowMediaPlayer plays only sources it has media info for. A 5000 ms duration with no
        // preparation delay lets the 6 s idle outlast the video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.get().findViewById(R.id.video_surface_view)).getFakeSurfaceHolder();
        // The fake surface holder never calls its callbacks itself, so each one is told
        // surfaceCreated by hand.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        ad.showAD();
        idle(6);
        return video;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void rewardVideoPlaysAndReportsEveryEvent() {
        ActivityController<VideoActivity> video = play();
        // The close button lives in a PopupWindow, found as the latest one the application's
        // shadow saw. Clicking it must finish VideoActivity.
        shadowOf(caller.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_close).performClick();
        assertTrue(video.get().isFinishing());
        video.pause().stop().destroy();
        // Idling after destroy delivers any pending close event before the full sequence is
        // checked.
        idle(0);
        assertEquals("[onVideoCached, onADShow, onADExpose, onReward, onVideoComplete, onADClose]", ads.calls.toString());
    }

    @Test
    public void adEventLogsReachTheServer() {
        ActivityController<VideoActivity> video = play();
        // Clicking app_info triggers the click tracking request that is among those awaited below.
        video.get().findViewById(R.id.app_info).performClick();
        video.pause().stop().destroy();
        // Each pattern is awaited in turn, because the logs and tracking requests arrive from
        // background requests.
        for (String log : new String[]{"GET /ad/config\\?type=5&ch=pos1&cp=app1", "GET /ad/reward.json\\?type=5&ch=pos1&cp=app1",
                "POST /ad/log .*\"act\":1.*", "POST /ad/log .*\"act\":2.*", "POST /ad/log .*\"act\":3.*", "GET /ad/track/show",
                "GET /ad/track/start", "GET /ad/track/end", "GET /ad/track/click", "GET /ad/track/close"}) {
            waitUntil(() -> Ads.got(log));
        }
    }

    @Test
    public void receiverMapsActionsAndErrorExtras() {
        // The factory-built ad has its own listener, which records into the same calls list.
        AdFactory.createRewardVideoAd(caller, "cp", "ch", ads.listener(RewardVideoADListener.class));
        for (String action : new String[]{"video_cached", "ad_show", "ad_expose", "reward", "ad_click", "ad_complete", "ad_error", "other"}) {
            // Broadcasts are limited to the app's package. action_other must map to no call, and
            // ad_error with no extras must report code -1.
            caller.sendBroadcast(new Intent("action_" + action).setPackage(caller.getPackageName()));
        }
        // An ad_error carrying error_code 7 must report onNoAD7.
        caller.sendBroadcast(new Intent("action_ad_error").setPackage(caller.getPackageName()).putExtra("error_code", 7).putExtra("error_msg", "m"));
        // after the close the receiver is gone
        for (String action : new String[]{"action_ad_close", "action_reward"}) {
            caller.sendBroadcast(new Intent(action).setPackage(caller.getPackageName()));
            // Idling after each broadcast delivers the close before the reward is sent, so the
            // reward finds the receiver gone and adds nothing.
            idle(0);
        }
        assertEquals("[onVideoCached, onADShow, onADExpose, onReward, onADClick, onVideoComplete, onNoAD-1, onNoAD7, onADClose]", ads.calls.toString());
    }

    @Test
    public void cachedVideoIsReusedBadOnesEndTheScreen() {
        VideoActivity video = open().get();
        waitUntil(() -> ads.calls.contains("onVideoCached"));
        // Three loads on the same screen: none.mp4 must give 200009, v.avi 200008, and video.mp4,
        // fetched once already, onVideoCached.
        for (String name : new String[]{"none.mp4", "v.avi", "video.mp4"}) {
            int n = ads.calls.size();
            video.loadRewardVideo(JsonUtil.fromJson("{video:{video_url:'http://127.0.0.1:8099/ad/" + name + "'}}", ZTRewardVideoAdInfo.class));
            // The wait ends at the first new call that a load adds.
            waitUntil(() -> ads.calls.size() > n);
        }
        assertEquals("[onVideoCached, onNoAD200009, onNoAD200008, onVideoCached]", ads.calls.toString());
        // Only one GET for video.mp4 reaches the server, so the repeated load is served from the
        // cache.
        assertEquals(1, stubserver.StubServer.received().stream().filter(r -> r.startsWith("GET /ad/video.mp4")).count());
        assertTrue(video.isFinishing());
    }

    @Test
    public void goneActivityOrBadParamsGive200007() {
        // An empty first id must fail with 200007.
        new RewardVideoAD(caller, "", "app1", ads.listener(RewardVideoADListener.class)).loadAD();
        // An empty WeakReference makes the ad's activity look collected, so both loadAD and
        // onReward must then report 200007.
        ReflectionHelpers.setField(ad, "activityRef", new WeakReference<Activity>(null));
        ad.loadAD();
        ad.onReward();
        assertEquals("[onNoAD200007, onNoAD200007, onNoAD200007]", ads.calls.toString());
    }
}
