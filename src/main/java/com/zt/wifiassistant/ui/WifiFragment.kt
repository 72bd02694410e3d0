/*
 * Shows the connected network's SSID and the stored beforeEnhanceScore, and opens EnhanceActivity
 * from btnEnhance. Both texts are refreshed in onSupportVisible, so they update each time the
 * fragment becomes visible, not only when its view is created.
 */
package com.zt.wifiassistant.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zt.wifiassistant.R
import com.zt.wifiassistant.beforeEnhanceScore
import com.zt.wifiassistant.di.Injectable
import com.zt.wifiassistant.util.WiFiAdmin
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_wifi.*
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.startActivity

/** The current network's SSID and signal score, and the entry to signal enhancement. */
class WifiFragment : SupportFragment(), Injectable {

    @Inject
    lateinit var wifiAdmin: WiFiAdmin

    companion object {
        fun newInstance(): SupportFragment = WifiFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnEnhance.setOnClickListener { requireContext().startActivity<EnhanceActivity>() }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // WifiInfo reports a UTF-8 SSID wrapped in double quotes. removeSurrounding strips them
        // only when both ends have one, so any other SSID is left as is.
        tvSsid.text = wifiAdmin.connectInfo.ssid.removeSurrounding("\"")
        tvScore.text = "信号强度：$beforeEnhanceScore" + "分"
    }
}
