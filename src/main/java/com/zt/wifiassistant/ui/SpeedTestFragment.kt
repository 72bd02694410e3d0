/*
 * Measures download speed by timing one speedTest request on a background thread, then shows the
 * result in tvSpeed. Only a successful measurement calls setSpeedTested. The fragment also hosts a
 * DiscoverFragment in flDiscover below the button.
 */
package com.zt.wifiassistant.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zt.wifiassistant.R
import com.zt.wifiassistant.api.ApiService
import com.zt.wifiassistant.di.Injectable
import com.zt.wifiassistant.setSpeedTested
import java.io.IOException
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_speed_test.*
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/** Measures the download speed from the API server and marks today's speed test; Discover sits below. */
class SpeedTestFragment : SupportFragment(), Injectable {

    @Inject
    lateinit var service: ApiService

    companion object {
        fun newInstance(): SupportFragment = SpeedTestFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_speed_test, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lookup stops a second DiscoverFragment from being added when the view is recreated
        // while the child fragment manager still holds the first.
        if (childFragmentManager.findFragmentById(R.id.flDiscover) == null)
            childFragmentManager.beginTransaction().add(R.id.flDiscover, DiscoverFragment.newInstance()).commit()
        btnSpeedTest.setOnClickListener {
            tvSpeed.text = "测速中..."
            doAsync {
                val start = System.currentTimeMillis()
                val size = try {
                    // A null body or an IOException yields -1, which the UI branch treats as
                    // failure. Other exceptions are not caught here.
                    service.speedTest().execute().body()?.bytes()?.size ?: -1
                } catch (e: IOException) {
                    -1
                }
                // The elapsed time is at least 1 ms, so the division below never divides by zero.
                val ms = maxOf(System.currentTimeMillis() - start, 1L)
                uiThread {
                    if (size < 0) tvSpeed.text = "测速失败"
                    else {
                        // The 1000L makes the arithmetic Long, and each step truncates. For
                        // example, 2,048,000 bytes in 1000 ms gives 2,048,000 × 1000 / 1024 / 1000
                        // = 2000 KB/s.
                        tvSpeed.text = "下载速度：${size * 1000L / 1024 / ms} KB/s"
                        setSpeedTested()
                    }
                }
            }
        }
    }
}
