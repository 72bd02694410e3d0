/*
 * Hosts the signal-enhancement screens, and the back icon finishes the activity. On creation it
 * loads EnhanceFragment into the container when enhancement is possible or has not happened yet,
 * and EnhancedFragment otherwise.
 */
package com.zt.wifiassistant.ui

import android.os.Bundle
import com.zt.wifiassistant.R
import com.zt.wifiassistant.isEnhanced
import com.zt.wifiassistant.ui.common.BaseActivity
import com.zt.wifiassistant.util.EnhanceUtil
import kotlinx.android.synthetic.main.activity_enhance.*
import me.yokeyword.fragmentation.SupportFragment

/**
 * 信号增强Activity
 *
 */
class EnhanceActivity : BaseActivity() {

    private val mFragments = arrayOfNulls<SupportFragment>(2)
    private var nowPosition = 0
    private var prePosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enhance)

        ivBack.setOnClickListener { finish() }

        //默认进入EnhanceFragment，如果满足直接进入EnhancedFragment的条件则直接进入EnhancedFragment
        if (EnhanceUtil.canBeEnhanced() || !isEnhanced()) {
            loadRootFragment(R.id.container, EnhanceFragment())
        } else {
            loadRootFragment(R.id.container, EnhancedFragment())
        }
    }

    /**
     * Shows the fragment in slot position and hides the one in the current slot, remembering the
     * old slot. A repeated position does nothing, and only 0 or 1 are in range for the two-slot
     * array.
     */
    fun showFragment(position: Int) {
        if (nowPosition != position) {
            prePosition = nowPosition
            nowPosition = position
            showHideFragment(mFragments[nowPosition], mFragments[prePosition])
        }
    }
}
