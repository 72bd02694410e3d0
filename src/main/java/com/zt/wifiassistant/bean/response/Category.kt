/*
 * The category list answer; Data and its list are null when the reply omits them.
 */
package com.zt.wifiassistant.bean.response

data class Category(val data: Data?) {
    data class Data(val categories: List<Item>?)

    /** alias asks the news of this category; name is its tab's title. */
    data class Item(val alias: String, val name: String)
}
