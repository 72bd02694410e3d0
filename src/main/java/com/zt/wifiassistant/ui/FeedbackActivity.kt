/*
 * Shows a feedback form whose submit button only checks that the text field is not blank:
 * non-blank input shows a success toast and closes the screen, while blank input keeps it open
 * with an error toast.
 */
package com.zt.wifiassistant.ui

import android.os.Bundle
import android.widget.Toast
import com.zt.wifiassistant.R
import com.zt.wifiassistant.ui.common.BaseActivity
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        btnSubmit.setOnClickListener {
            if (!etContent.text.isBlank()) {
                Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show()
                finish()
            } else Toast.makeText(this, "提交内容不能为空", Toast.LENGTH_SHORT).show()
        }
    }

}
