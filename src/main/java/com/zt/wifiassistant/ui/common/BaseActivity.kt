/*
 * Common superclass through which the app's activities extend SupportActivity.
 */
package com.zt.wifiassistant.ui.common

import me.yokeyword.fragmentation.SupportActivity

abstract class BaseActivity : SupportActivity()
