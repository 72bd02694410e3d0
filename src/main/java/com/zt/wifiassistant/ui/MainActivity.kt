/*
 * Hosts five fragments in one container and switches the visible one from a radio group, while a
 * repeating timer adds up today's use time. onCreate builds the fragments on a fresh start or
 * looks them up after recreation, then shows index 0. changeFragment tracks the current and
 * previous indexes so showHideFragment swaps just those two. The timer posts intervalRunnable
 * every 20 seconds until the shared UseTimeUtil.useTimeToday counter reaches 480, then records the
 * task and adds to the shared integral. Back presses load an interstitial ad and ask to exit, each
 * resume replaces the floating ad, and onDestroy releases both ads and stops the timer.
 */
package com.zt.wifiassistant.ui

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.util.Log
import android.view.KeyEvent
import com.qq.e.core.ads.v2.ads.floating.FloatingAD
import com.qq.e.core.ads.v2.ads.floating.FloatingADListener
import com.qq.e.core.ads.v2.ads.interstitial.InterstitialAD
import com.qq.e.core.ads.v2.ads.interstitial.InterstitialADListener
import com.qq.e.o.ads.v2.error.AdError
import com.zt.wifiassistant.R
import com.zt.wifiassistant.di.AppInjector
import com.zt.wifiassistant.integral
import com.zt.wifiassistant.ui.common.BaseActivity
import com.zt.wifiassistant.util.UseTimeUtil
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import kotlinx.android.synthetic.main.activity_main.*
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.alert
import javax.inject.Inject
import kotlin.system.exitProcess

/**
 * Implements HasSupportFragmentInjector so Dagger can inject child fragments through
 * dispatchingAndroidInjector.
 */
class MainActivity : BaseActivity(), HasSupportFragmentInjector {
    /**
     * Interstitial from the latest back press; each press destroys and replaces it, and onDestroy
     * releases it.
     */
    var iad: InterstitialAD? = null

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        return dispatchingAndroidInjector
    }

    /**
     * Slot order matches the radio-button mapping below: 0 WifiFragment, 1 SpeedTestFragment, 2
     * MineFragment, 3 ClientListFragment, 4 PwdFragment.
     */
    private val mFragments = arrayOfNulls<SupportFragment>(5)
    /**
     * Starts at 0, matching the fragment that loadMultipleRootFragment shows first.
     */
    private var nowPosition: Int = 0
    private var prePosition: Int = 0

    var mFloatingAD: FloatingAD? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // timeHandler is lateinit, so it must be assigned before startWifiUsedTimer posts on it.
        timeHandler = Handler()
        startWifiUsedTimer()
        if (savedInstanceState == null) {
            mFragments[0] = WifiFragment.newInstance()
            mFragments[1] = SpeedTestFragment.newInstance()
            mFragments[2] = MineFragment.newInstance()
            mFragments[3] = ClientListFragment.newInstance()
            mFragments[4] = PwdFragment.newInstance()
            loadMultipleRootFragment(R.id.main_container, 0, *mFragments)
        } else {
            // After recreation the fragments already live in the fragment manager, so they are
            // looked up instead of built again.
            mFragments[0] = findFragment(WifiFragment::class.java)
            mFragments[1] = findFragment(SpeedTestFragment::class.java)
            mFragments[2] = findFragment(MineFragment::class.java)
            mFragments[3] = findFragment(ClientListFragment::class.java)
            mFragments[4] = findFragment(PwdFragment::class.java)
        }
        rg.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.rbWord -> changeFragment(0)
                R.id.rbDiscover -> changeFragment(1)
                R.id.rbMe -> changeFragment(2)
                R.id.rbClient -> changeFragment(3)
                R.id.rbPwd -> changeFragment(4)

            }
        }
    }

    /**
     * A tap on the current tab does nothing; going from 0 to 3 sets prePosition to 0 and
     * nowPosition to 3, then shows fragment 3 and hides fragment 0.
     */
    private fun changeFragment(position: Int) {
        if (nowPosition != position) {
            prePosition = nowPosition
            nowPosition = position
            showHideFragment(mFragments[nowPosition], mFragments[prePosition])
        }
    }

    private lateinit var timeHandler: Handler
    private val INTERVAL = 20000L
    // Adds 20 seconds of use time per tick; at 480 seconds the daily task is marked done and 30 points are granted
    private val intervalRunnable = object : Runnable {
        override fun run() {
            // Time is only added while AppInjector.getAppCount() is above zero, but the runnable
            // reschedules itself either way; from 0, 24 counted ticks reach 480.
            if (AppInjector.getAppCount() > 0) UseTimeUtil.useTimeToday += 20
            if (UseTimeUtil.useTimeToday < 480) timeHandler.postDelayed(this, INTERVAL)
            else if (UseTimeUtil.useTimeToday == 480) {
                UseTimeUtil.setTodayEightMinFinished()
                integral += 30
            }
        }
    }

    /**
     * The first tick runs 20 seconds after onCreate, not immediately.
     */
    private fun startWifiUsedTimer() {
        timeHandler.postDelayed(intervalRunnable, INTERVAL)
    }

    private fun stopWifiUsedTimer() {
        timeHandler.removeCallbacks(intervalRunnable)
    }

    /**
     * Returns false for every key without calling super.onKeyDown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            iad?.destroy()
            iad = InterstitialAD(this, "YOUR_APP_ID", "YOUR_POS_ID", object : InterstitialADListener {
                override fun onADExposure() {

                }

                override fun onADClicked() {}

                override fun onADReceive() {
                    // Shows the ad as soon as it arrives, possibly while the exit dialog is open.
                    iad?.showAD()
                }

                override fun onNoAD(error: AdError?) {}

                override fun onADClosed() {}
            })
            iad?.loadAD()
            alert("确认退出") {
                // Confirming ends the whole process with status 1 instead of finishing the
                // activity, so onDestroy does not run.
                positiveButton(android.R.string.yes) { exitProcess(1) }
                negativeButton(android.R.string.no) { }
            }.show()

        }
        return false
    }


    override fun onResume() {
        super.onResume()
        // A new floating ad is created and shown on every resume, in place of the last one.
        mFloatingAD?.destroy()
        mFloatingAD = FloatingAD(this, "YOUR_APP_ID", "YOUR_POS_ID")
        mFloatingAD!!.setADListener(object : FloatingADListener {
            override fun onADPresent() {

            }

            override fun onNoAD(adError: AdError) {
                Log.i("no float ad : ", "${adError.errorMsg}||||${adError.errorCode}")
            }

            override fun onADClose() {}

            override fun onADClicked() {}

        })
        mFloatingAD!!.show()
    }

    /**
     * Pending timer ticks are removed here, so intervalRunnable is not called after the activity
     * is gone.
     */
    override fun onDestroy() {
        mFloatingAD?.destroy()
        iad?.closeAD()
        iad?.destroy()
        stopWifiUsedTimer()
        super.onDestroy()
    }


}
