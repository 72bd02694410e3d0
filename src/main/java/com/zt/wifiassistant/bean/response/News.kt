/*
 * The news answer for one category alias: titles only, with a null list when it is missing.
 */
package com.zt.wifiassistant.bean.response

data class News(val data: Data?) {
    data class Data(val news: List<Item>?)

    data class Item(val title: String)
}
