/*
 * Shows the settings screen and opens FeedbackActivity when tvFeedback is tapped.
 */
package com.zt.wifiassistant.ui

import android.os.Bundle
import com.zt.wifiassistant.R
import com.zt.wifiassistant.ui.common.BaseActivity
import kotlinx.android.synthetic.main.activity_settings.*
import org.jetbrains.anko.startActivity

/** Settings, opened from Mine: holds the entry to feedback. */
class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Anko's startActivity builds the explicit intent from the type parameter.
        tvFeedback.setOnClickListener { startActivity<FeedbackActivity>() }
    }
}
