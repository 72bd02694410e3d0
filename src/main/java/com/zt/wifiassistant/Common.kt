/*
 * Small helpers: a network check, the user's points total and a once-a-day speed test flag, the
 * last two stored in appPrefs.
 */
package com.zt.wifiassistant

import android.content.Context
import android.net.ConnectivityManager
import android.support.v4.app.Fragment

/** True when the device has a connected network. */
fun isNetWorkAvailable(fragment: Fragment): Boolean =
    (fragment.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        .activeNetworkInfo?.isConnected == true

/** The user's points total. */
var integral: Int
    get() = appPrefs.getInt("integral", 0)
    set(value) = appPrefs.edit().putInt("integral", value).apply()

/**
 * True only when the stored day equals today(), so the flag resets itself when the local date
 * changes; false before the first test.
 */
fun isSpeedTested() = appPrefs.getString("speed_test_day", null) == today()

/**
 * Stores today's date rather than a boolean, which is what lets isSpeedTested expire the next day.
 */
fun setSpeedTested() = appPrefs.edit().putString("speed_test_day", today()).apply()
