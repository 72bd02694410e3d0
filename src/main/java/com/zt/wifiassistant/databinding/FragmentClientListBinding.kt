/*
 * Finds the client list layout's views once and turns the two bindable values into view updates:
 * wifiStatus shows or hides the open-Wi-Fi button, and ssid sets the network name text.
 */
package com.zt.wifiassistant.databinding

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zt.wifiassistant.R
import com.zt.wifiassistant.ui.common.WifiStatus

/** The binding of fragment_client_list, as data binding would generate it: the open button shows only while Wi-Fi is off. */
class FragmentClientListBinding private constructor(val root: View) {
    /**
     * The !! makes a layout that lacks any of these ids fail while the binding is built, not
     * later.
     */
    val rv: RecyclerView = root.findViewById(R.id.rv)!!
    val btnOpenWifi: Button = root.findViewById(R.id.btnOpenWifi)!!
    val tvStatus: TextView = root.findViewById(R.id.tvStatus)!!
    val tvSsid: TextView = root.findViewById(R.id.tvSsid)!!

    var wifiStatus: WifiStatus? = null
        set(value) {
            field = value
            // Null or any other status hides the button, so only the disabled state shows it.
            btnOpenWifi.visibility = if (value == WifiStatus.WIFI_STATE_DISABLED) View.VISIBLE else View.GONE
        }

    var ssid: String? = null
        set(value) {
            field = value
            tvSsid.text = value
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentClientListBinding {
            // Inflated with attachToParent false so the parent's layout params still apply, then
            // added by hand when asked; with a null parent, true adds nothing.
            val root = inflater.inflate(R.layout.fragment_client_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return FragmentClientListBinding(root)
        }
    }
}
