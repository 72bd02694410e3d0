/*
 * Robolectric tests of the ad library's rules. They cover the splash ad's lifecycle and logs,
 * which handler AdFactory builds for each sdt value, how timeouts and errors turn into exactly one
 * onNoAD with a code, bad splash configs, and when the native ad's timeout starts. Each test gets
 * a fresh Ads helper, which starts and clears the StubServer and resets the H5Manager singleton.
 * The test then drives the H5 page through Ads.pageLoaded and Ads.answer, and idles the main
 * looper to move the ads' timers.
 */
package com.qq.e;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.core.JsonUtil;
import com.qq.e.core.ads.v2.ads.floating.FloatingADListener;
import com.qq.e.core.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.core.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.core.ads.v2.ads.nativ.NativeAD;
import com.qq.e.core.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.core.ads.v2.ads.splash.SplashAD;
import com.qq.e.core.ads.v2.ads.splash.SplashADListener;
import com.qq.e.core.data.model.AdInfo;
import com.qq.e.h5.H5Manager;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.factory.AdFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;

import static com.zt.wifiassistant.TestUtil.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private static final String OK = "{\"success\":true}";
    private final Ads ads = new Ads();
    /**
     * The activity is built and set up in a field initializer, and the constructor then makes box
     * its content view, so views added to box are attached to a window.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout box = new FrameLayout(a);

    public AdRulesTest() throws Exception {
        a.setContentView(box);
    }

    private static AdInfo config(String json) {
        return JsonUtil.fromJson(json, AdInfo.class);
    }

    /**
     * Advances the main looper's clock, running every task that falls due within that many
     * seconds.
     */
    private void idle(int seconds) {
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void splashShowsCountsDownSkipsAndLogs() {
        // SplashAD begins loading from its constructor, since the test calls no load method before
        // finishing the page.
        new SplashAD(a, box, "pos", "app", ads.listener(SplashADListener.class));
        Ads.pageLoaded();
        // Each answer resolves the page's next bridge call, and two are answered before the page
        // reports a click.
        ads.answer(OK);
        ads.answer(OK);
        // The JavaScript interface named ztNative is taken from the shadow WebView, so the test
        // can fire the page's click and dismiss events.
        H5Manager.PageEvents page = (H5Manager.PageEvents) shadowOf(H5Manager.getInstance().getWebView()).getJavascriptInterface("ztNative");
        page.onAdClick();
        // The skip label is the second child of the ad view, and the ad view is the first child of
        // box.
        TextView skip = (TextView) ((ViewGroup) box.getChildAt(0)).getChildAt(1);
        // Six seconds of fake time must run the countdown to 0 and show it in the label.
        idle(6);
        assertEquals("点击跳过 0", skip.getText().toString());
        skip.performClick();
        page.onAdDismiss();
        idle(0);
        // Each callback must arrive exactly once and in exactly this order.
        assertEquals("[onADPresent, onADClicked, onADTimeOver, onADSkip, onADDismissed]", ads.calls.toString());
        // The act 3 log arrives through a background request, so the test waits for it and only
        // then checks the config and act 1 requests synchronously.
        waitUntil(() -> Ads.got("POST /ad/log .*\"act\":3.*\"ads\":3.*"));
        assertTrue(Ads.got("GET /ad/config\\?type=3&ch=pos&cp=app") && Ads.got("POST /ad/log .*\"act\":1.*"));
    }

    @Test
    public void factoryBuildsTheHandlerThatSdtNames() {
        StringBuilder made = new StringBuilder();
        for (String sdt : new String[]{"{sdt:0}", "{sdt:1}", "{sdt:2}"}) {
            AdInfo c = config(sdt);
            for (Object ad : new Object[]{AdFactory.createSplashAd(c, a, box, ads.listener(SplashADListener.class)),
                    AdFactory.createInterstitialAd(c, a, ads.listener(InterstitialADListener.class)),
                    AdFactory.createBannerAd(c, a, box, ads.listener(BannerADListener.class), false),
                    AdFactory.createNativeAd(c, a, box, ads.listener(NativeADListener.class), false),
                    AdFactory.createFloatingAd(a, c, ads.listener(FloatingADListener.class))}) {
                made.append(ad == null ? "-" : ad.getClass().getSimpleName()).append(' ');
            }
        }
        // Five entries per sdt value, in call order splash, interstitial, banner, native,
        // floating, where '-' is null. sdt 0 builds four handlers and no floating ad, sdt 1 builds
        // all five, and sdt 2 builds none.
        assertEquals("GdtSplashAd InterstitialAdHandler BannerAdHandler GdtNativeAd - "
                + "H5SplashAd H5InterstitialAd H5BannerAd H5NativeAd FloatingAdHandler - - - - - ", made.toString());
        // Fifteen entries for fifteen factory calls, in the same order, so each build reports
        // exactly one onNoAD.
        assertEquals("[onNoAD200006, onNoAD200006, onNoAD200006, onNoAD200006, onNoAD200005, onNoAD200003, onNoAD200003, onNoAD200003, "
                + "onNoAD200003, onNoAD200003, onNoAD200005, onNoAD200005, onNoAD200005, onNoAD200005, onNoAD200005]", ads.calls.toString());
    }

    @Test
    public void timeoutsAndErrorsGiveOneOnNoAD() throws Exception {
        InterstitialADListener listener = ads.listener(InterstitialADListener.class);
        // The ad server's base URL comes from the manifest meta-data. The test rewrites it through
        // the package manager's shadow and restores it before the splash part.
        ApplicationInfo app = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo;
        String server = app.metaData.getString("ad_server");
        // A ServerSocket on a free port accepts connections but never replies. The interstitial's
        // request therefore hangs through 6 s of idling and must give the first entry, code
        // 200004.
        try (ServerSocket silent = new ServerSocket(0)) {
            app.metaData.putString("ad_server", "http://127.0.0.1:" + silent.getLocalPort() + "/ad/");
            new InterstitialAD(a, "pos", "app", listener).loadAD();
            idle(6);
        }
        // The socket is closed by now, so this request reaches nothing on that port and must give
        // the second entry, code 200001.
        new InterstitialAD(a, "pos", "app", listener).loadAD();
        waitUntil(() -> ads.calls.size() == 2);
        idle(6);
        app.metaData.putString("ad_server", server);
        // Six seconds pass before the splash page finishes loading. The later page load and answer
        // must not add a second call, so the splash reports only onNoAD5.
        new SplashAD(a, box, "pos", "app", ads.listener(SplashADListener.class));
        waitUntil(() -> H5Manager.getInstance().getWebView() != null);
        idle(6);
        Ads.pageLoaded();
        ads.answer(OK);
        assertEquals("[onNoAD200004, onNoAD200001, onNoAD5]", ads.calls.toString());
    }

    @Test
    public void nativeTimeoutCountsFromLoadAD() {
        // Six seconds pass between building the ad and calling loadAD, yet the ad must still be
        // presented, so its timeout counts from loadAD.
        NativeAD ad = new NativeAD(a, box, "pos", "app", ads.listener(NativeADListener.class), false);
        idle(6);
        ad.loadAD();
        Ads.pageLoaded();
        ads.answer(OK);
        ads.answer(OK);
        assertEquals("[onADPresent]", ads.calls.toString());
    }

    @Test
    public void splashConfigErrors() {
        // Three bad configs under sdt 1: a ztapo entry with ztaps 2 and ztapsd u, a ztapo entry
        // with ztaps 3, and an empty ztapo list. Each must fail with 200003 before any WebView
        // exists.
        for (String c : new String[]{"{sdt:1,zc:{ztapo:[{ztaps:2,ztapsd:u}]}}", "{sdt:1,zc:{ztapo:[{ztaps:3}]}}", "{sdt:1,zc:{ztapo:[]}}"}) {
            AdFactory.createSplashAd(config(c), a, box, ads.listener(SplashADListener.class));
        }
        assertEquals("[onNoAD200003, onNoAD200003, onNoAD200003]", ads.calls.toString());
        assertNull(H5Manager.getInstance().getWebView());
    }
}
