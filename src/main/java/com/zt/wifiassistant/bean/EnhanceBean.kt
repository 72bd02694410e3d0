package com.zt.wifiassistant.bean

/** A row of the enhancement list: a header has a count ("3项"), an item an enhanced flag. */
class EnhanceBean(val name: String, val count: String?, var enhanced: Boolean?)
