/*
 * Runs a timed, scripted enhancement sequence: a background task adds the rows of dataList one by
 * one to EnhanceAdapter while an animated signal icon plays. It then records today's enhancement
 * and starts EnhancedFragment. The sequence starts only when the view is created and enhancement
 * is allowed or not yet done. A banner ad loads each time the fragment becomes visible.
 */
package com.zt.wifiassistant.ui

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qq.e.o.ads.v2.ads.banner.BannerAD
import com.zt.wifiassistant.R
import com.zt.wifiassistant.beforeEnhanceScore
import com.zt.wifiassistant.bean.EnhanceBean
import com.zt.wifiassistant.isEnhanced
import com.zt.wifiassistant.util.EnhanceUtil
import kotlinx.android.synthetic.main.fragment_enhance.*
import me.yokeyword.fragmentation.SupportFragment
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 信号增强
 */
class EnhanceFragment : SupportFragment() {

    internal val adapter by lazy(LazyThreadSafetyMode.NONE) { EnhanceAdapter() }
    private lateinit var anim: AnimationDrawable
    /**
     * Two groups of three steps each. Header rows carry a count label and a null flag, while step
     * rows carry a null label and false as not yet enhanced.
     */
    internal val dataList = listOf(
        EnhanceBean("WiFi检测", "3项", null),
        EnhanceBean("优化WiFi连接引擎", null, false),
        EnhanceBean("优化无线网络多线程", null, false),
        EnhanceBean("优化WiFi内存，减少网络丢包", null, false),
        EnhanceBean("网络优化", "3项", null),
        EnhanceBean("优化WiFi网络选择", null, false),
        EnhanceBean("智能调整WAN模式", null, false),
        EnhanceBean("优化Host/DNS域服务器", null, false)
    )
    /**
     * Pause in milliseconds between steps; addData makes six pauses, so a full run takes about six
     * seconds.
     */
    internal val delay = 1000L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_enhance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter

        //可以被增强或者为没有被增强过的才会走增强流程
        if (EnhanceUtil.canBeEnhanced() || !isEnhanced()) {
            addData() //添加数据开始动画
            tvSignal.text = "$beforeEnhanceScore" + "分"
            ivSignal.setImageResource(R.drawable.anim_enhance) //设置动画
            // anim is assigned after addData has started, which works because it is read only in
            // the final block, after all six pauses.
            anim = ivSignal.drawable as AnimationDrawable
            anim.start()
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        BannerAD(context as Activity, _bannerContainer, "YOUR_AD_APP_ID", "YOUR_AD_POS_ID", null, false).loadAD()
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    private fun addData() {
        doAsync {

            // Each header row is posted together with the first step of its group, with no pause
            // between them.
            uiThread { adapter.addData(dataList[0]) }
            uiThread { adapter.addData(dataList[1]) }
            Thread.sleep(delay)

            uiThread { adapter.addData(dataList[2]) }
            Thread.sleep(delay)

            uiThread { adapter.addData(dataList[3]) }
            Thread.sleep(delay)

            uiThread { adapter.addData(dataList[4]) }
            uiThread { adapter.addData(dataList[5]) }
            Thread.sleep(delay)

            uiThread { adapter.addData(dataList[6]) }
            Thread.sleep(delay)

            uiThread { adapter.addData(dataList[7]) }
            Thread.sleep(delay)

            uiThread {
                // Only the last step is flagged here; notifyDataSetChanged then redraws the whole
                // list before the screen switches.
                adapter.data[7].enhanced = true
                adapter.notifyDataSetChanged()
                anim.stop()
                EnhanceUtil.setTodayEnhanced()
                start(EnhancedFragment())
            }
        }
    }
}
