/*
 * Records whether signal enhancement has been done and computes the score shown before enhancing.
 */
package com.zt.wifiassistant

import android.content.Context
import android.net.wifi.WifiManager

/** The day (yyyy-MM-dd) the last signal enhancement finished, null before the first one. */
var enhancedDay: String?
    get() = appPrefs.getString("enhanced_day", null)
    set(value) = appPrefs.edit().putString("enhanced_day", value).apply()

/**
 * Any stored day counts, so once enhanced this stays true on later days, unlike isSpeedTested.
 */
fun isEnhanced() = enhancedDay != null

/** The signal score before enhancing: the current connection's RSSI as a level of 0..100. */
val beforeEnhanceScore: Int
    get() = WifiManager.calculateSignalLevel(
        (App.instance.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo.rssi, 101)
