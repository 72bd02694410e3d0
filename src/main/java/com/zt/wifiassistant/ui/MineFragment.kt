/*
 * Shows the user's points and the status of the daily tasks, and handles the daily sign-in. The
 * sign-in button is wired once in onLazyInitView and adds 5 to the shared integral only on the
 * first sign-in each day. onSupportVisible runs each time the fragment becomes visible and
 * refreshes the timed-use and speed-test labels, the points text and the banner ad.
 */
package com.zt.wifiassistant.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qq.e.o.ads.v2.ads.banner.BannerAD
import com.zt.wifiassistant.R
import com.zt.wifiassistant.integral
import com.zt.wifiassistant.util.SignUtil
import com.zt.wifiassistant.util.UseTimeUtil
import kotlinx.android.synthetic.main.fragment_mine.*
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class MineFragment : SupportFragment() {
    /**
     * Banner from the latest onSupportVisible, destroyed before each replacement.
     */
    private var bv: BannerAD? = null

    companion object {
        fun newInstance(): SupportFragment {
            return MineFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // If today's sign-in is already recorded, the button and label start in their completed
        // state.
        if (SignUtil.isSignedToday) onSigClicked()
        btnSign.isEnabled = !SignUtil.isSignedToday
        btnSign.setOnClickListener {
            if (!SignUtil.isSignedToday) {
                SignUtil.signToday()
                integral += 5
                tvIntegral.text = "积分：$integral"
            }
            // Runs even when already signed in, so any click leaves the button disabled.
            onSigClicked()
        }
        llSetting.setOnClickListener { requireContext().startActivity<SettingsActivity>() }
    }

    /**
     * Disables the sign button and its label and sets both to completed texts; called on load when
     * already signed in and after each click.
     */
    private fun onSigClicked() {
        btnSign.isEnabled = false
        btnSign.text = "已签到"
        tvSign.isEnabled = false
        tvSign.text = "已完成"

    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (UseTimeUtil.isTodayEightMinFinished) {
            tvTime.isEnabled = false
            tvTime.text = "已完成"


        }
        if (com.zt.wifiassistant.isSpeedTested()) {
            tvSpeedTest.isEnabled = false
            tvSpeedTest.text = "已完成"
        }
        // Refreshed on every show, so points earned on other tabs, such as the timer's 30, appear
        // here.
        tvIntegral.text = "积分：$integral"

        // A new banner replaces the last one on each show. The cast assumes the fragment is attached
        // to an activity.
        bv?.destroy()
        bv = BannerAD(context as Activity, _bannerContainer_mine, "YOUR_APP_ID", "YOUR_POS_ID", null, false)
        bv!!.loadAD()
    }


}
