/*
 * Shared fixture for the ad tests. The constructor starts and empties the StubServer and clears
 * H5Manager's static instance, so each test starts without the requests or manager of an earlier
 * test. listener records callbacks into calls, pageLoaded and answer play the page's side of the
 * WebView bridge, and got searches the requests the StubServer received.
 */
package com.qq.e;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.qq.e.h5.H5Manager;
import com.qq.e.o.ads.v2.error.AdError;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static com.zt.wifiassistant.TestUtil.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: listeners that record their calls, and the H5 page's part. */
final class Ads {
    final List<String> calls = new ArrayList<>();
    private ValueCallback<String> answered;

    Ads() throws Exception {
        stubserver.StubServer.start();
        stubserver.StubServer.clear();
        // Nulling the private static instance field by reflection drops the H5Manager left by an
        // earlier test.
        ReflectionHelpers.setStaticField(H5Manager.class, "instance", null);
    }

    /** A listener of type c that records "method" or "onNoAD<code>". */
    <T> T listener(Class<T> c) {
        return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (p, m, a) -> {
            // No-argument methods record just their name, such as onADPresent. Any other method's
            // first argument is cast to AdError and its code appended, such as onNoAD200003.
            calls.add(m.getName() + (a == null ? "" : ((AdError) a[0]).getErrorCode()));
            return null;
        }));
    }

    private static WebView web() {
        return H5Manager.getInstance().getWebView();
    }

    /** Waits for the bridge page's load and finishes it as the WebView would. */
    static void pageLoaded() {
        waitUntil(() -> web() != null);
        // onPageFinished is called by hand with the last loaded URL, because Robolectric's WebView
        // loads nothing and fires no client callbacks of its own.
        shadowOf(web()).getWebViewClient().onPageFinished(web(), shadowOf(web()).getLastLoadedUrl());
    }

    /** Waits for the page's next bridge call and answers it with json, as the stand-in page does. */
    void answer(String json) {
        // The wait ends only when a callback other than the one last answered appears, so each
        // call answers a new bridge request, never the same one twice.
        waitUntil(() -> web() != null && shadowOf(web()).getLastEvaluatedJavascriptCallback() != answered);
        answered = shadowOf(web()).getLastEvaluatedJavascriptCallback();
        answered.onReceiveValue(json);
        // Idling the main looper runs whatever the answer posted before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean got(String request) {
        // String.matches must match the whole request line, so patterns need .* at either end to
        // match part of it.
        for (String r : stubserver.StubServer.received()) {
            if (r.matches(request)) {
                return true;
            }
        }
        return false;
    }
}
