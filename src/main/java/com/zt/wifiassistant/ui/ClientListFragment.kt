/*
 * Shows the devices on the current Wi-Fi network. Each visible event plays a radar sweep and loads
 * a native ad. Five seconds later it loads an interstitial ad and either builds the list once or
 * refreshes it. The first build registers the fragment as a Wi-Fi state listener and starts
 * getClients, which scans in the background and fills the list on the UI thread. Wi-Fi callbacks
 * update the status, clear the list when Wi-Fi turns off, and rescan after enabling followed by
 * connecting.
 */
package com.zt.wifiassistant.ui

import android.app.Activity
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Toast
import com.qq.e.core.ads.v2.ads.interstitial.InterstitialAD
import com.qq.e.core.ads.v2.ads.interstitial.InterstitialADListener
import com.qq.e.core.ads.v2.ads.nativ.NativeAD
import com.qq.e.o.ads.v2.error.AdError
import com.zt.wifiassistant.R
import com.zt.wifiassistant.api.ApiService
import com.zt.wifiassistant.bean.ClientScanResult
import com.zt.wifiassistant.databinding.FragmentClientListBinding
import com.zt.wifiassistant.di.Injectable
import com.zt.wifiassistant.ui.common.WifiStatus
import com.zt.wifiassistant.util.DeviceUtil
import com.zt.wifiassistant.util.WiFiAdmin
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_client_list.*
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ClientListFragment : SupportFragment(), Injectable, WiFiAdmin.WifiStateChangeListener {

    @Inject
    lateinit var wifiAdmin: WiFiAdmin
    /**
     * Shared with the adapter; getClients replaces its contents in one UI-thread step before
     * notifying.
     */
    val dataList = mutableListOf<ClientScanResult>()
    val adapter by lazy {
        ClientAdapter(R.layout.item_device, dataList)
    }
    @Inject
    lateinit var service: ApiService
    /**
     * True from onWifiEnabling until the next onWifiConnected, so only a connection that follows
     * enabling triggers a rescan.
     */
    private var isEnabling = false
    private lateinit var binding: FragmentClientListBinding
    /**
     * Set only in the delayed radar callback, so init() runs once per view. Later visible
     * events only refresh the adapter.
     */
    var initialized: Boolean = false
    var iad: InterstitialAD? = null
    /**
     * Delayed radar work is posted here so onSupportInvisible can cancel all of it with one call.
     */
    private val handler = Handler()

    companion object {
        fun newInstance(): SupportFragment {
            return ClientListFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentClientListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        radarAction()
        val nativeAd = NativeAD(context as Activity, _native_express_ad_show, "wannenwifilianwangmi", "C1058", null, false)
        nativeAd.loadAD()
    }

    override fun onSupportInvisible() {
        // Drops a pending radar callback so init or the interstitial cannot run after the fragment
        // is hidden.
        handler.removeCallbacksAndMessages(null)
        iad?.closeAD()
        iad?.destroy()
        super.onSupportInvisible()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
    }

    /**
     * Any state other than WIFI_STATE_ENABLED, including enabling, starts as DISABLED.
     */
    internal fun init() {
        wifiAdmin.addWifiStateChangeListener(this)
        binding.wifiStatus = if (wifiAdmin.wifiState == WifiManager.WIFI_STATE_ENABLED) WifiStatus.WIFI_STATE_ENABLED else WifiStatus.WIFI_STATE_DISABLED
        binding.rv.layoutManager = LinearLayoutManager(requireContext())
        binding.rv.adapter = adapter
        binding.btnOpenWifi.setOnClickListener {
            wifiAdmin.openWifi()
            binding.wifiStatus = WifiStatus.WIFI_STATE_ENABLING
            binding.tvStatus.text = "正在开启WiFi..."
            binding.ssid = "等待连接..."
        }
        getClients()
    }

    private fun radarAction() {
        _radar_forward.clearAnimation()
        _view_radar.setVisibility(View.VISIBLE)
        // Turns 0 to 350 degrees about the view centre every 2000 ms and repeats until the delayed
        // callback clears it.
        val rotateAnimation = RotateAnimation(0f, 350f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.duration = 2000
        rotateAnimation.interpolator = LinearInterpolator()
        _radar_forward.startAnimation(rotateAnimation)
        // After the radar sweep, load an interstitial ad and start (or refresh) the client list
        handler.postDelayed({
            _radar_forward.clearAnimation()
            _view_radar.setVisibility(View.INVISIBLE)
            iad = InterstitialAD(context as Activity, "wannenwifilianwangmi", "C1058", object : InterstitialADListener {
                override fun onNoAD(error: AdError?) {
                }

                override fun onADClosed() {
                }

                override fun onADExposure() {}
                override fun onADReceive() {
                    // The interstitial is shown as soon as it arrives.
                    iad?.showAD()
                }

                override fun onADClicked() {
                }
            })
            iad?.loadAD()
            if (!initialized) {
                initialized = true
                init()
            } else {
                adapter.notifyDataSetChanged()
            }
        }, 5000)
    }

    private fun getClients() {
        val connectInfo = wifiAdmin.connectInfo
        // Strips one pair of surrounding quotes, so "\"Home\"" becomes Home; unquoted names are
        // unchanged.
        binding.ssid = connectInfo.ssid.removeSurrounding("\"")
        binding.tvStatus.text = "正在扫描..."
        doAsync {
            val mac = DeviceUtil.getLocalMacAddressFromIp()
            val list = mutableListOf<ClientScanResult>()
            // If clientList is null, nothing is posted, so the scanning text and the old list
            // stay.
            wifiAdmin.clientList?.let {
                // This device goes first, so three other clients show a count of four.
                list.add(0, ClientScanResult(DeviceUtil.getIpAddressString(), mac, null, DeviceUtil.getDeviceBrand()))
                for (item in it) {
                    try {
                        // A blocking lookup, run off the UI thread; a null hardware address sends
                        // an empty string, and a missing body leaves vendor null.
                        item.vendor = service.mac2vendor(item.hwAddr?:"").execute().body()?.comment
                        list.add(item)
                    } catch (e: IOException) {
                        list.add(item)
                        if (e is SocketTimeoutException) {
                            uiThread { Toast.makeText(requireActivity(), "连接超时", Toast.LENGTH_SHORT).show() }
                        }
                    }
                }
                uiThread {
                    dataList.clear()
                    dataList.addAll(list)
                    binding.tvStatus.text = "已连接${dataList.size}台设备"
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onWifiEnabled() {
    }

    override fun onWifiEnabling() {
        binding.wifiStatus = WifiStatus.WIFI_STATE_ENABLING
        binding.tvStatus.text = "正在开启WiFi..."
        binding.ssid = "等待连接..."
        isEnabling = true
    }

    override fun onWifiConnecting() {

    }

    override fun onPasswordError() {

    }

    override fun onWifiGettingIP() {

    }

    override fun onWifiConnected() {
        if (isEnabling) {
            // Rescans after 3000 ms; the flag is cleared at once, so later connected events queue
            // no more scans.
            binding.tvSsid.postDelayed({
                getClients()
            }, 3000)
            isEnabling = false
        }
    }

    override fun onWifiDisabled() {
        binding.wifiStatus = WifiStatus.WIFI_STATE_DISABLED
        dataList.clear()
        adapter.notifyDataSetChanged()
    }

    override fun onWifiDisconnect() {

    }

    override fun onSignalStrengthChanged(rssi: Int) {

    }

    override fun onWifiIDChange() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting initialized makes the next radar callback run init again for the new view,
        // which re-adds the listener removed here.
        wifiAdmin.removeWifiStateChangeListener(this)
        initialized = false
    }
}
