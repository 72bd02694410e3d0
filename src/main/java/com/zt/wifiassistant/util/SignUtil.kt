/*
 * Stores the sign-in day as sign_day in appPrefs. Being signed today means that stored value
 * equals today().
 */
package com.zt.wifiassistant.util

import com.zt.wifiassistant.appPrefs
import com.zt.wifiassistant.today

/** The daily sign-in. */
object SignUtil {
    val isSignedToday get() = appPrefs.getString("sign_day", null) == today()

    fun signToday() = appPrefs.edit().putString("sign_day", today()).apply()
}
