/*
 * Checks the Discover part nested in the speed-test tab. DiscoverFragment loads its categories
 * from StubServer's /api/category and turns each one into a TabLayout tab backed by a ViewPager
 * page. Each page then loads its own news list. The tests cover a successful load, a failed load
 * followed by retry, and having no network. Loads run off the main thread, so results are awaited
 * with waitUntil.
 */
package com.zt.wifiassistant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.wifiassistant.ui.MainActivity;
import com.zt.wifiassistant.ui.SpeedTestFragment;
import com.zt.wifiassistant.ui.view.NewsFragmentPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Discover below the speed test (tab rbDiscover), its categories as tabs, error, retry, no network. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Before
    public void setUp() throws IOException {
        StubServer.start();
        // The request log is kept in system properties and survives from test to test in the JVM.
        // Clearing it means the no-request check only sees this test's requests.
        StubServer.clear();
    }

    /** Starts the app, selects rbDiscover and returns DiscoverFragment's view. */
    private static View openDiscover() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbDiscover).performClick();
        // Commits the tab switch, so the nested fragment's view exists.
        shadowOf(getMainLooper()).idle();
        // DiscoverFragment is a child of SpeedTestFragment and is found through its container,
        // flDiscover.
        return main.findFragment(SpeedTestFragment.class).getChildFragmentManager()
                .findFragmentById(R.id.flDiscover).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesBecomeTabsShowingTheirNews() {
        View v = openDiscover();
        TabLayout tabs = v.findViewById(R.id.tabLayout);
        // One tab per category served, so three are expected once the category load finishes.
        TestUtil.waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("科技", tabs.getTabAt(0).getText());
        assertEquals("生活", tabs.getTabAt(2).getText());
        assertEquals(View.GONE, v.findViewById(R.id.progressBar).getVisibility());
        NewsFragmentPagerAdapter adapter = (NewsFragmentPagerAdapter) ((ViewPager) v.findViewById(R.id.vp)).getAdapter();
        // getItem(1) is the second page's fragment, and its news list loads on its own.
        ListView sports = adapter.getItem(1).getView().findViewById(R.id.lvNews);
        // The list adapter is only set once that page's news has arrived.
        TestUtil.waitUntil(() -> sports.getAdapter() != null);
        assertEquals(2, sports.getAdapter().getCount());
        assertEquals("篮球联赛季后赛今晚开打", sports.getAdapter().getItem(1));
    }

    @Test
    public void failedLoadShowsErrorAndRetryLoadsOnceServerIsUp() throws IOException {
        // Stopped before the activity starts, so the very first load fails.
        StubServer.stop();
        View v = openDiscover();
        View retry = v.findViewById(R.id.btnRetry);
        TestUtil.waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，请稍候再试", text(v, R.id.tvError));
        StubServer.start();
        // Retry shows the progress bar and hides itself synchronously, before anything has loaded.
        retry.performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        TabLayout tabs = v.findViewById(R.id.tabLayout);
        TestUtil.waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals(View.GONE, v.findViewById(R.id.tvError).getVisibility());
    }

    @Test
    public void withoutNetworkNoRequestIsMadeAndTheNetworkMessageShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a disconnected active network the fragment shows the network error instead of
        // sending a request.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        View v = openDiscover();
        // No waiting is needed here, because the message is set during the open itself.
        assertEquals("网络异常，请检查网络连接", text(v, R.id.tvError));
        assertEquals(View.VISIBLE, v.findViewById(R.id.btnRetry).getVisibility());
        // Only category requests are ruled out. Other requests, such as ad config, may still
        // appear in the log.
        assertFalse(StubServer.received().stream().anyMatch(r -> r.startsWith("GET /api/category")));
    }
}
