/*
 * Robolectric tests of where MainActivity shows each ad. The constructor sets up MainActivity,
 * finishes the bridge page and answers the floating ad's two bridge calls, so every test starts
 * with the floating ad showing in android.R.id.content. Each test then triggers one more ad: back
 * for the interstitial, the client tab for the native ad, or the Mine tab for the banner.
 */
package com.qq.e;

import android.view.KeyEvent;
import android.view.View;

import com.qq.e.h5.H5Manager;
import com.zt.wifiassistant.R;
import com.zt.wifiassistant.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.zt.wifiassistant.TestUtil.waitUntil;
import static org.junit.Assert.*;

/** The app's ads, each after the floating ad that MainActivity shows on resume. */
@RunWith(RobolectricTestRunner.class)
public class AppAdsTest {
    private final Ads ads = new Ads();
    private final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

    public AppAdsTest() throws Exception {
        Ads.pageLoaded();
        shownIn(android.R.id.content);
    }

    /** Answers the page's loadAd and showAd; the ad's view must then be in the container. */
    private View shownIn(int containerId) {
        ads.answer("{\"success\":true}");
        ads.answer("{\"success\":true}");
        // The ad view is the parent of H5Manager's WebView. It must be visible and sit directly in
        // the given container.
        View ad = (View) H5Manager.getInstance().getWebView().getParent();
        assertTrue(ad.isShown());
        assertSame(main.get().findViewById(containerId), ad.getParent());
        return ad;
    }

    @Test
    public void floatingAdOnResume() {
        // The floating ad's act 2 log with ads 6 arrives asynchronously, and its config request
        // must carry type 6 and exactly these ch and cp strings.
        waitUntil(() -> Ads.got("POST /ad/log .*\"act\":2.*\"ads\":6.*"));
        assertTrue(Ads.got("GET /ad/config\\?type=6&ch=YOUR_APP_ID&cp=YOUR_POS_ID"));
    }

    @Test
    public void interstitialOnBackClosesWithTheScreen() {
        // Back is sent straight to onKeyDown, and the interstitial it opens must appear in the
        // content view.
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View ad = shownIn(android.R.id.content);
        // Destroying the activity must detach the interstitial's view from its container.
        main.pause().stop().destroy();
        assertNull(ad.getParent());
    }

    @Test
    public void nativeAdOnClientTab() {
        // Clicking the radio button switches tabs, and the native ad must then land in
        // _native_express_ad_show.
        main.get().findViewById(R.id.rbClient).performClick();
        shownIn(R.id._native_express_ad_show);
    }

    @Test
    public void bannerAdOnMineTab() {
        main.get().findViewById(R.id.rbMe).performClick();
        shownIn(R.id._bannerContainer_mine);
    }
}
