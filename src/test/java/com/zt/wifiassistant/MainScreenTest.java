/*
 * Exercises MainActivity's five tab fragments, its exit dialog and its ad requests. It also covers
 * the Wi-Fi tab's signal enhancement in EnhanceActivity and the password tab's connect flow. setUp
 * starts StubServer, empties its request log and puts the shadow Wi-Fi on "Home" at 66 % signal,
 * so every test starts from a score of 66. Ad requests are checked through StubServer's log, and
 * asynchronous results are awaited with waitUntil.
 */
package com.zt.wifiassistant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zt.wifiassistant.ui.EnhanceActivity;
import com.zt.wifiassistant.ui.EnhanceAdapter;
import com.zt.wifiassistant.ui.EnhanceFragment;
import com.zt.wifiassistant.ui.EnhancedFragment;
import com.zt.wifiassistant.ui.MainActivity;
import com.zt.wifiassistant.ui.PwdFragment;
import com.zt.wifiassistant.ui.WifiFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.List;

import stubserver.StubServer;

import static com.zt.wifiassistant.TestUtil.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** From MainActivity: tabs, exit, floating ad, Wi-Fi tab and enhancement, password tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * TABS[i] is the button whose fragment sits at index i of the fragment manager's list, and
     * assertShown and tab() rely on that order.
     */
    private static final int[] TABS = {R.id.rbWord, R.id.rbDiscover, R.id.rbMe, R.id.rbClient, R.id.rbPwd};

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.clear();
        // 0.66 gives the "66分" score and the +34 gain asserted below (66 + 34 = 100).
        wifi(0.66f);
    }

    /** Connected to "Home" with the signal at this level (Robolectric's calculateSignalLevel). */
    private static void wifi(float level) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) App.instance.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // This setter is static, so it affects every signal-level calculation in the sandbox, and
        // the last call wins.
        ShadowWifiManager.setSignalLevelInPercent(level);
    }

    private static boolean adAsked(int type) {
        // A substring match on the logged "GET /ad/config?type=N" line, where the query is logged
        // raw.
        return StubServer.received().stream().anyMatch(s -> s.contains("/ad/config?type=" + type));
    }

    private static void assertShown(MainActivity a, int tab) {
        List<Fragment> fs = a.getSupportFragmentManager().getFragments();
        // All five fragments exist at once and are only hidden or shown, so switching tabs never
        // adds or removes one.
        assertEquals(5, fs.size());
        assertTrue(fs.get(0) instanceof WifiFragment && fs.get(4) instanceof PwdFragment);
        // Exactly the fragment at index tab is visible, and the message names the index that
        // failed.
        for (int i = 0; i < 5; i++) assertEquals("tab " + i, i != tab, fs.get(i).isHidden());
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The view of tab i (ids such as tvStatus recur in other tabs). */
    private static View tab(MainActivity a, int i) {
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    @Test
    public void tabsSwitchAndAreFoundAgainAfterRecreation() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertShown(c.get(), 0);
        // The sequence clicks tab 1 twice in a row, and a click on the tab already shown must
        // leave it shown.
        for (int tab : new int[]{4, 3, 2, 1, 1, 0, 4}) {
            c.get().findViewById(TABS[tab]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(c.get(), tab);
        }
        c.recreate();
        // After recreation the last selected tab (4) shows again and there are still five
        // fragments, so the restored fragments are reused rather than added a second time.
        assertShown(c.get(), 4);
        c.get().findViewById(TABS[2]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(c.get(), 2);
    }

    @Test
    public void backAsksToExitAndAdsAreRequested() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Type 6 is requested when the activity first resumes.
        waitUntil(() -> adAsked(6));
        StubServer.clear();
        // After the clear, a pause and resume requests it again, so it is asked on every resume.
        c.pause().resume();
        waitUntil(() -> adAsked(6));
        // Back opens a confirm dialog instead of finishing.
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertFalse(c.get().isFinishing());
        // A type 2 request is expected some time after the clear.
        waitUntil(() -> adAsked(2));
    }

    /** Opens EnhanceActivity, checks whether the enhancement runs, and waits for the result screen. */
    private static EnhanceActivity enhance(Intent i, boolean runs) {
        EnhanceActivity e = Robolectric.buildActivity(EnhanceActivity.class, i).setup().get();
        // runs=true expects EnhanceFragment right after setup. runs=false expects the enhancement
        // to be skipped, with only the result screen awaited.
        assertEquals(runs, e.findFragment(EnhanceFragment.class) != null);
        waitUntil(() -> e.findFragment(EnhancedFragment.class) != null);
        return e;
    }

    @Test
    public void wifiTabEnhancesAndShowsResultAgain() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Home", text(tab(a, 0), R.id.tvSsid));
        assertTrue(text(tab(a, 0), R.id.tvScore).contains("66分"));
        a.findViewById(R.id.btnEnhance).performClick();
        // Robolectric records the started activity instead of launching it, so the intent is built
        // into an activity by hand.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(EnhanceActivity.class.getName(), i.getComponent().getClassName());
        EnhanceActivity e = enhance(i, true);
        assertEquals("66分", text(e, R.id.tvSignal));
        EnhanceAdapter ad = (EnhanceAdapter) ((RecyclerView) e.findViewById(R.id.rv)).getAdapter();
        // Eight steps, and the last one is marked enhanced once the result shows.
        assertEquals(8, ad.getData().size());
        assertEquals(Boolean.TRUE, ad.getData().get(7).getEnhanced());
        Spanned s = (Spanned) ((TextView) e.findViewById(R.id.textFinish)).getText();
        assertEquals("增强完成了！信号强度+34分", s.toString());
        // 34 = 100 - 66, and only that number carries the colour span.
        ForegroundColorSpan g = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        assertEquals("34", s.subSequence(s.getSpanStart(g), s.getSpanEnd(g)).toString());
        e.findViewById(R.id.btnBack).performClick();
        assertTrue(e.isFinishing());

        // The same intent on the same day finds the enhancement already done, so it goes straight
        // to the same result text.
        EnhanceActivity again = enhance(i, false);
        assertEquals("增强完成了！信号强度+34分", text(again, R.id.textFinish));
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    /** Leaving with 返回 or Home while the enhancement runs; back from Home shows the result. */
    @Test
    public void leavingWhileEnhancingDoesNotCrash() {
        Intent i = new Intent(App.instance, EnhanceActivity.class);
        // Both activities start enhancing on the same intent.
        ActivityController<EnhanceActivity> back = Robolectric.buildActivity(EnhanceActivity.class, i).setup();
        ActivityController<EnhanceActivity> home = Robolectric.buildActivity(EnhanceActivity.class, i).setup();
        // Leaves with ivBack and then destroys the activity while the enhancement is still
        // running.
        back.get().findViewById(R.id.ivBack).performClick();
        back.pause().stop().destroy();
        // State is saved before stop, so the result screen arrives after onSaveInstanceState. The
        // test passes only if that switch does not throw.
        home.pause().saveInstanceState(new Bundle()).stop();
        waitUntil(() -> home.get().findFragment(EnhancedFragment.class) != null);
        // Coming back from Home shows the result that arrived while the activity was stopped.
        home.restart().start().resume();
        assertEquals("增强完成了！信号强度+34分", text(home.get(), R.id.textFinish));
    }

    @Test
    public void enhancesAgainOnALaterDayAndFullSignalGivesFive() {
        // An earlier enhanced day makes today count as not enhanced, so the enhancement runs
        // again.
        EnhanceKt.setEnhancedDay("2000-01-01");
        wifi(1f);
        EnhanceActivity e = enhance(new Intent(App.instance, EnhanceActivity.class), true);
        // At full signal the gain is 5, not 100 - 100 = 0.
        assertEquals("增强完成了！信号强度+5分", text(e, R.id.textFinish));
    }

    @Test
    public void pwdTabReportsWrongPasswordAndConnection() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.rbPwd).performClick();
        View p = tab(a, 4);
        ((EditText) p.findViewById(R.id.etSsid)).setText("Home");
        ((EditText) p.findViewById(R.id.etPwd)).setText("secret");
        p.findViewById(R.id.btnConnect).performClick();
        // Connecting adds a configured network whose SSID is wrapped in double quotes.
        assertEquals("\"Home\"", ((WifiManager) App.instance.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().get(0).SSID);
        // A DISCONNECTED supplicant state carrying ERROR_AUTHENTICATING is reported as a wrong
        // password.
        a.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码错误", text(p, R.id.tvStatus));
        // 1 is the value of ConnectivityManager.TYPE_WIFI.
        a.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已连接", text(p, R.id.tvStatus));
    }
}
