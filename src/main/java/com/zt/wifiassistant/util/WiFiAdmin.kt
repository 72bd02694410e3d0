/*
 * Wraps WifiManager for the app. It reads the Wi-Fi state and connection, parses the neighbour
 * table file into ClientScanResult entries, joins WPA networks, and relays the system's Wi-Fi
 * broadcasts to listeners. The constructor registers one BroadcastReceiver on the given context,
 * and onReceive maps each action and extra to a single listener callback through fire. Listeners
 * sit in a plain list, and their owners must remove them, as PwdFragment does when its view is
 * destroyed.
 */
package com.zt.wifiassistant.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.zt.wifiassistant.bean.ClientScanResult
import java.io.File
import java.io.IOException

/**
 * The Wi-Fi of this device (one instance, from the DI module): its state and connection, the
 * devices in the network's neighbour (ARP) table at arpTablePath, connecting to a network, and
 * listeners told of the system's Wi-Fi broadcasts.
 */
class WiFiAdmin(context: Context, private val arpTablePath: String) {
    private val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * Changed only through the add and remove methods. fire iterates over a copy.
     */
    private val listeners = mutableListOf<WifiStateChangeListener>()

    val wifiState: Int
        get() = wifiManager.wifiState

    val connectInfo: WifiInfo
        get() = wifiManager.connectionInfo

    /**
     * The complete entries of the neighbour table (a header line, then "IP HW-type Flags
     * HW-address Mask Device"), without vendors; null when the table can't be read.
     */
    val clientList: List<ClientScanResult>?
        get() = try {
            // The header line is dropped, and each remaining line is split on runs of whitespace.
            // Field 0 becomes the IP, field 3 the MAC and field 5 the device.
            File(arpTablePath).readLines().drop(1).map { it.trim().split(Regex("\\s+")) }
                    .filter { it.size >= 6 && it[3] != "00:00:00:00:00:00" }
                    .map { ClientScanResult(it[0], it[3], it[5], null) }
        } catch (e: IOException) {
            // Only IOException becomes null. A missing file throws FileNotFoundException, which is
            // an IOException.
            null
        }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // A missing state extra defaults to -1 and matches no branch. DISABLING and
                // UNKNOWN are ignored in the same way.
                WifiManager.WIFI_STATE_CHANGED_ACTION -> when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)) {
                    WifiManager.WIFI_STATE_ENABLED -> fire { it.onWifiEnabled() }
                    WifiManager.WIFI_STATE_ENABLING -> fire { it.onWifiEnabling() }
                    WifiManager.WIFI_STATE_DISABLED -> fire { it.onWifiDisabled() }
                }
                // A missing NetworkInfo extra gives null, which falls to the else branch along
                // with every other detailed state.
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> when (intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)?.detailedState) {
                    NetworkInfo.DetailedState.CONNECTING -> fire { it.onWifiConnecting() }
                    NetworkInfo.DetailedState.OBTAINING_IPADDR -> fire { it.onWifiGettingIP() }
                    NetworkInfo.DetailedState.CONNECTED -> fire { it.onWifiConnected() }
                    NetworkInfo.DetailedState.DISCONNECTED -> fire { it.onWifiDisconnect() }
                    else -> {}
                }
                // Only authentication errors reach listeners, and all other supplicant changes are
                // dropped.
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION ->
                    if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) fire { it.onPasswordError() }
                // A missing RSSI extra is reported as 0.
                WifiManager.RSSI_CHANGED_ACTION -> fire { it.onSignalStrengthChanged(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0)) }
                WifiManager.NETWORK_IDS_CHANGED_ACTION -> fire { it.onWifiIDChange() }
            }
        }
    }

    init {
        val filter = IntentFilter()
        // The filter lists exactly the actions that onReceive handles.
        for (action in arrayOf(WifiManager.WIFI_STATE_CHANGED_ACTION, WifiManager.NETWORK_STATE_CHANGED_ACTION,
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION, WifiManager.RSSI_CHANGED_ACTION, WifiManager.NETWORK_IDS_CHANGED_ACTION)) {
            filter.addAction(action)
        }
        // A receiver registered without a Handler runs on the main thread, so listener callbacks
        // may update views directly.
        context.registerReceiver(receiver, filter)
    }

    /**
     * Iterating over a copy lets a listener add or remove listeners inside its own callback
     * without a ConcurrentModificationException.
     */
    private fun fire(callback: (WifiStateChangeListener) -> Unit) = listeners.toList().forEach(callback)

    fun openWifi() {
        wifiManager.isWifiEnabled = true
    }

    /** Adds the WPA/WPA2 network ssid with its password and connects to it; the listeners hear how it goes. */
    fun connect(ssid: String, password: String) {
        val config = WifiConfiguration()
        // The quotes mark the SSID and key as plain text. Without them, WifiConfiguration reads
        // the SSID as hex and expects the key as 64 hex digits.
        config.SSID = "\"$ssid\""
        config.preSharedKey = "\"$password\""
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        // addNetwork returns the new network id, or -1 on failure. Passing true lets enableNetwork
        // disable the other configured networks so the device joins this one.
        wifiManager.enableNetwork(wifiManager.addNetwork(config), true)
    }

    /**
     * Adding the same listener twice makes it hear every broadcast twice. remove drops only the
     * first occurrence.
     */
    fun addWifiStateChangeListener(listener: WifiStateChangeListener) {
        listeners.add(listener)
    }

    fun removeWifiStateChangeListener(listener: WifiStateChangeListener) {
        listeners.remove(listener)
    }

    /** Told of the system's Wi-Fi broadcasts on the main thread; onSignalStrengthChanged gets the new RSSI (dBm). */
    interface WifiStateChangeListener {
        fun onWifiEnabled()
        fun onWifiEnabling()
        fun onWifiConnecting()
        fun onPasswordError()
        fun onWifiGettingIP()
        fun onWifiConnected()
        fun onWifiDisabled()
        fun onWifiDisconnect()
        fun onSignalStrengthChanged(rssi: Int)
        fun onWifiIDChange()
    }
}
