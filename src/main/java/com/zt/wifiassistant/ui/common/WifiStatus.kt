/*
 * Three Wi-Fi states, named after the matching WifiManager WIFI_STATE constants.
 */
package com.zt.wifiassistant.ui.common

/** The Wi-Fi state the client list shows. */
enum class WifiStatus {
    WIFI_STATE_ENABLED, WIFI_STATE_DISABLED, WIFI_STATE_ENABLING
}
