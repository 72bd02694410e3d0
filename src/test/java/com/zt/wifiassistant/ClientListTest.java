/*
 * Drives the client tab of MainActivity with Robolectric's paused main looper. setUp writes an ARP
 * table to a temp file and points AppModule at it. It also connects the shadow Wi-Fi to "Home" and
 * clicks rbClient. Each test then moves virtual time forward to run the radar sweep and the scan.
 * Vendor lookups go to StubServer over HTTP on other threads, so scanned() pairs a clock jump with
 * waitUntil polling of the status text.
 */
package com.zt.wifiassistant;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zt.wifiassistant.di.AppModule;
import com.zt.wifiassistant.ui.ClientListFragment;
import com.zt.wifiassistant.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.zt.wifiassistant.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Client tab from MainActivity: radar sweep, then the neighbour table's devices with vendors from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ClientListTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * The wifi-off test later sets a new SSID on this same object after connection info was set.
     * It expects the new name to appear, so it relies on the app reading the connection info again
     * after reconnecting.
     */
    private final WifiInfo info = ShadowWifiInfo.newInstance();
    private ClientListFragment fragment;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Written in the /proc/net/arp layout, header line included. Only three neighbour rows are
        // expected below this device, so one of these four entries must not be listed. The third
        // entry stands apart with flags 0x0.
        File arp = File.createTempFile("arp", null);
        Files.write(arp.toPath(), ("IP address       HW type     Flags       HW address            Mask     Device\n"
                + "192.168.1.5      0x1         0x2         b8:27:eb:12:34:56     *        wlan0\n"
                + "192.168.1.9      0x1         0x2         f0:18:98:ab:cd:ef     *        wlan0\n"
                + "192.168.1.12     0x1         0x0         00:00:00:00:00:00     *        wlan0\n"
                + "192.168.1.30     0x1         0x2         02:11:22:33:44:55     *        wlan0\n").getBytes());
        arp.deleteOnExit();
        // Set before the activity is built, so the scan started by the rbClient click reads this
        // file.
        AppModule.arpTablePath = arp.getPath();
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sweep starts with this click, so every virtual-time offset in the tests counts from
        // here.
        activity.findViewById(R.id.rbClient).performClick();
        fragment = activity.findFragment(ClientListFragment.class);
    }

    @Test
    public void afterTheSweepListsThisDeviceThenNeighboursWithTheirVendors() {
        // At 4.9 s of virtual time the radar must still be showing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, view(R.id._view_radar).getVisibility());
        // Another 200 ms passes the 5 s mark. The sweep ends, and the scan result is awaited.
        scanned(200);
        assertEquals(View.INVISIBLE, view(R.id._view_radar).getVisibility());
        assertEquals("已连接4台设备", text(fragment.getView(), R.id.tvStatus));
        assertEquals("Home", text(fragment.getView(), R.id.tvSsid));
        assertEquals(View.GONE, view(R.id.btnOpenWifi).getVisibility());
        RecyclerView rv = (RecyclerView) view(R.id.rv);
        // Lets the RecyclerView lay out its rows. It only creates children for rows on screen, so
        // the class's h1000dp qualifier is what makes all four rows children.
        shadowOf(getMainLooper()).idle();
        assertEquals(4, rv.getChildCount());
        // Row 0 is this phone. Its vendor comes from Build.BRAND, not from a lookup.
        assertEquals(Build.BRAND, text(rv.getChildAt(0), R.id.tvVendor));
        assertEquals("Raspberry Pi Foundation", text(rv.getChildAt(1), R.id.tvVendor));
        // The address line is the IP, two spaces, then the MAC as read from the table.
        assertEquals("192.168.1.9  f0:18:98:ab:cd:ef", text(rv.getChildAt(2), R.id.tvAddress));
        assertEquals("Apple, Inc.", text(rv.getChildAt(2), R.id.tvVendor));
        // The last row gets the unknown-device text instead of a vendor name.
        assertEquals("未知设备", text(rv.getChildAt(3), R.id.tvVendor));
    }

    @Test
    public void aDeviceWhoseLookupFailsIsStillListed() throws Exception {
        // With the server down, every vendor lookup fails to connect.
        StubServer.stop();
        try {
            scanned(5200);
        } finally {
            // The server lives in system properties shared by the whole JVM. The finally block
            // restarts it even if the wait fails, so later tests still find it.
            StubServer.start();
        }
        assertEquals("已连接4台设备", text(fragment.getView(), R.id.tvStatus));
        // A failed lookup still keeps the row with its IP, and its vendor stays null.
        assertEquals("192.168.1.5", fragment.getDataList().get(1).getIp());
        assertNull(fragment.getDataList().get(1).getVendor());
    }

    @Test
    public void wifiOffClearsTheListAndOnceOpenedAndConnectedItIsScanned3sLater() {
        // Waits for the first scan, so the wifi-off step has a full list to clear.
        scanned(5200);
        wifi.setWifiEnabled(false);
        // The fragment learns of the change through this broadcast, and the idle below delivers
        // it.
        app.sendBroadcast(wifiState(WifiManager.WIFI_STATE_DISABLED));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) view(R.id.rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.btnOpenWifi).getVisibility());
        // The click turns Wi-Fi on at once and hides the button in the same call, before any
        // broadcast.
        view(R.id.btnOpenWifi).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(View.GONE, view(R.id.btnOpenWifi).getVisibility());
        app.sendBroadcast(wifiState(WifiManager.WIFI_STATE_ENABLING));
        // The new network's name has quotes of its own: only the surrounding ones go.
        shadowOf(info).setSSID("Cafe \"5G\"");
        // The CONNECTED network state starts the delayed scan.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        // At 2.9 s after connecting, the status still shows the enabling text and the list is
        // empty.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("正在开启WiFi...", text(fragment.getView(), R.id.tvStatus));
        assertEquals(0, fragment.getDataList().size());
        // At 3.1 s the scan has run, so the delay lies between 2.9 and 3.1 s.
        scanned(200);
        assertEquals(4, fragment.getDataList().size());
        assertEquals("Cafe \"5G\"", text(fragment.getView(), R.id.tvSsid));
    }

    @Test
    public void leftWithin5sTheSweepStopsAndANewViewIsScannedAgain() {
        // Leaves the tab before the 5 s sweep can finish.
        fragment.requireActivity().findViewById(R.id.rbWord).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // getIad() must be null once the tab was left and 6 s have passed.
        assertNull(fragment.getIad());
        fragment.requireActivity().findViewById(R.id.rbClient).performClick();
        // Coming back starts a whole new sweep, so the full 5.2 s is needed again.
        scanned(5200);
        // Detaching and attaching destroys and recreates the fragment's view. The new view must go
        // through its own sweep and scan.
        fragment.requireFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.requireFragmentManager().beginTransaction().attach(fragment).commitNow();
        scanned(5200);
    }

    /**
     * idleFor runs the timers due within ms of virtual time. Lookup results come back from other
     * threads, so waitUntil then polls until the status starts with "已连接".
     */
    private void scanned(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        waitUntil(() -> text(fragment.getView(), R.id.tvStatus).startsWith("已连接"));
    }

    private static Intent wifiState(int state) {
        return new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state);
    }

    /**
     * Looks ids up inside this fragment's view only, because other tabs reuse ids such as
     * tvStatus.
     */
    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
