/*
 * Keeps today's use time and the day the eight-minute task was finished in appPrefs, each tagged
 * with the day it belongs to.
 */
package com.zt.wifiassistant.util

import com.zt.wifiassistant.appPrefs
import com.zt.wifiassistant.today

/** Today's use time in seconds and the daily eight-minute task. */
object UseTimeUtil {
    var useTimeToday: Int
        get() = if (appPrefs.getString("use_day", null) == today()) appPrefs.getInt("use_time", 0) else 0
        set(value) = appPrefs.edit().putString("use_day", today()).putInt("use_time", value).apply()

    val isTodayEightMinFinished get() = appPrefs.getString("eight_min_day", null) == today()

    fun setTodayEightMinFinished() = appPrefs.edit().putString("eight_min_day", today()).apply()
}
