/*
 * Declares one callback, retry, which takes no arguments and returns nothing.
 */
package com.zt.wifiassistant.ui.common

/** Called when the user asks to load again after an error. */
interface RetryCallback {
    fun retry()
}
