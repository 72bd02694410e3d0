/*
 * Helper for tests whose results come from background threads and reach the UI through the paused
 * main looper.
 */
package com.zt.wifiassistant;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class TestUtil {
    private TestUtil() {
    }

    /** Runs the main looper's due tasks until cond holds, while background threads work; fails after 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        // The 10 s limit is wall-clock time. idle() runs only tasks already due and never moves
        // the virtual clock, so delayed work needs the caller's idleFor first.
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
