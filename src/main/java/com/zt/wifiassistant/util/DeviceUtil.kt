/*
 * Reads this device's network identity from the java.net interfaces and its brand from Build. The
 * IP and MAC lookups both start from localInetAddress, so they always describe the same interface.
 */
package com.zt.wifiassistant.util

import android.os.Build
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException

/** This device's own IP address, MAC and brand. */
object DeviceUtil {

    /** The first IPv4 address of this device that isn't the loopback, or null. */
    private fun localInetAddress(): InetAddress? = try {
        // Interfaces are scanned in the order the system lists them, so when several have an IPv4
        // address, the first one listed wins.
        NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
    } catch (e: SocketException) {
        null
    }

    fun getIpAddressString(): String? = localInetAddress()?.hostAddress

    /** The MAC (aa:bb:cc:dd:ee:ff) of the interface that holds the local IP address, or null. */
    fun getLocalMacAddressFromIp(): String? = try {
        localInetAddress()?.let { NetworkInterface.getByInetAddress(it)?.hardwareAddress }
                ?.joinToString(":") { String.format("%02x", it) }
    } catch (e: SocketException) {
        null
    }

    fun getDeviceBrand(): String = Build.BRAND
}
