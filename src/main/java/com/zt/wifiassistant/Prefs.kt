package com.zt.wifiassistant

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The app's own settings and task records, kept across restarts. */
val appPrefs: SharedPreferences
    get() = App.instance.getSharedPreferences("wifi_assistant", Context.MODE_PRIVATE)

/** Today's date as yyyy-MM-dd, the key of the daily records. */
fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
