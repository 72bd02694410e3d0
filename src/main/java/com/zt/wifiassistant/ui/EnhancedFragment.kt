/*
 * Shows the result screen after enhancement with the score gain highlighted. Each time the
 * fragment becomes visible it loads an interstitial ad and shows it as soon as it is received. The
 * ad is closed and destroyed when the fragment turns invisible. Both the back button and the
 * system back key finish the whole activity.
 */
package com.zt.wifiassistant.ui

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qq.e.core.ads.v2.ads.interstitial.InterstitialAD
import com.qq.e.core.ads.v2.ads.interstitial.InterstitialADListener
import com.qq.e.o.ads.v2.error.AdError
import com.zt.wifiassistant.R
import com.zt.wifiassistant.beforeEnhanceScore
import kotlinx.android.synthetic.main.fragment_enhanced.*
import me.yokeyword.fragmentation.SupportFragment
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * 信号已增强
 *
 */
class EnhancedFragment : SupportFragment() {

    var iad: InterstitialAD? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enhanced, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnBack.setOnClickListener { requireActivity().finish() }

        //信号强度变化分数
        var gain = 100 - beforeEnhanceScore
        //避免分数变化为0
        if (gain == 0) {
            // A score of 80 gives +20, while a score of exactly 100 shows a fixed +5.
            gain = 5
        }

        // The prefix before the number is 11 characters, so the span from 11 to length minus 1
        // colours only the digits. For a gain of 20 the text is 14 long, and indices 11 to 13 hold
        // the green "20".
        val text = SpannableString("增强完成了！信号强度+$gain" + "分")
        //设置增强分数为绿色显示
        text.setSpan(ForegroundColorSpan(Color.rgb(0, 204, 25)), 11, text.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textFinish.text = text
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        //设置插屏广告的监听器
        val listener = object : InterstitialADListener {
            override fun onADClicked() {
            }

            override fun onNoAD(error: AdError?) {
            }

            override fun onADExposure() {
            }

            override fun onADClosed() {
            }

            override fun onADReceive() {
                //广告加载成功时即调用iad.showAD()展示广告
                iad?.showAD()
            }
        }

        // A fresh ad object is created on every visible event, replacing the previous reference,
        // and is released in onSupportInvisible.
        iad = InterstitialAD(context as Activity, "YOUR_AD_APP_ID", "YOUR_AD_POS_ID", listener)
        //拉取广告数据
        iad?.loadAD()
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    //按到了系统自带的返回键之后直接销毁EnhanceActivity
    override fun onBackPressedSupport(): Boolean {
        requireActivity().finish()
        // Returning true consumes the key, so the fragment stack does not pop back to
        // EnhanceFragment.
        return true
    }

    //不可见时关闭并销毁插屏广告
    override fun onSupportInvisible() {
        iad?.closeAD()
        iad?.destroy()

        super.onSupportInvisible()
    }
}
