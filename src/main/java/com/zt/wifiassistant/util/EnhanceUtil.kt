/*
 * Allows the enhancement once per calendar day, by comparing the stored enhancedDay with today().
 */
package com.zt.wifiassistant.util

import com.zt.wifiassistant.enhancedDay
import com.zt.wifiassistant.today

/** The signal enhancement may run once a day. */
object EnhanceUtil {
    fun canBeEnhanced() = enhancedDay != today()

    fun setTodayEnhanced() {
        enhancedDay = today()
    }
}
