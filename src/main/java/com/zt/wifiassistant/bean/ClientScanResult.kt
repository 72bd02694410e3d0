package com.zt.wifiassistant.bean

/** A device on the Wi-Fi network: its address, MAC, interface (device) and vendor. */
data class ClientScanResult(val ip: String?, val hwAddr: String?, val device: String?, var vendor: String?)
