package com.zt.wifiassistant.bean.response

/** The mac2vendor answer: comment is the vendor's name. */
data class Vendor(val comment: String?)
