/*
 * Lets the user type an SSID and password, asks WiFiAdmin to join that network, and shows the
 * progress in tvStatus. The fragment is a WiFiAdmin listener for exactly the life of its view. The
 * connecting, obtaining-IP, connected and wrong-password broadcasts rewrite the status text, and
 * the other callbacks do nothing. wifiAdmin is injected and must be set before onViewCreated runs.
 */
package com.zt.wifiassistant.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zt.wifiassistant.R
import com.zt.wifiassistant.di.Injectable
import com.zt.wifiassistant.util.WiFiAdmin
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_pwd.*
import me.yokeyword.fragmentation.SupportFragment

/** Connects to a network by SSID and password and shows how the connection goes. */
class PwdFragment : SupportFragment(), Injectable, WiFiAdmin.WifiStateChangeListener {

    @Inject
    lateinit var wifiAdmin: WiFiAdmin

    companion object {
        fun newInstance(): SupportFragment = PwdFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pwd, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wifiAdmin.addWifiStateChangeListener(this)
        // Both fields are read at click time, and empty text is passed on unchanged.
        btnConnect.setOnClickListener { wifiAdmin.connect(etSsid.text.toString(), etPwd.text.toString()) }
    }

    override fun onWifiConnecting() {
        tvStatus.text = "正在连接..."
    }

    override fun onWifiGettingIP() {
        tvStatus.text = "正在获取IP..."
    }

    override fun onWifiConnected() {
        tvStatus.text = "已连接"
    }

    override fun onPasswordError() {
        tvStatus.text = "密码错误"
    }

    /**
     * Enable, disable, disconnect, RSSI and network-id changes leave tvStatus alone, so after a
     * disconnect the last status stays on screen.
     */
    override fun onWifiEnabled() {}

    override fun onWifiEnabling() {}

    override fun onWifiDisabled() {}

    override fun onWifiDisconnect() {}

    override fun onSignalStrengthChanged(rssi: Int) {}

    override fun onWifiIDChange() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addWifiStateChangeListener() in onViewCreated().
        wifiAdmin.removeWifiStateChangeListener(this)
    }
}
