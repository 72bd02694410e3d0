/*
 * Retrofit endpoints of the app's API, relative to the base URL set in AppModule, where callbacks
 * are also sent to the main thread.
 */
package com.zt.wifiassistant.api

import com.zt.wifiassistant.bean.response.Category
import com.zt.wifiassistant.bean.response.News
import com.zt.wifiassistant.bean.response.Vendor
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming

interface ApiService {
    @GET("mac2vendor")
    fun mac2vendor(@Query("mac") mac: String): Call<Vendor>

    @GET("category")
    fun getCategory(): Call<Category>

    @GET("news")
    fun getNews(@Query("alias") alias: String): Call<News>

    /**
     * Streaming leaves the body unbuffered, so the caller reads it as it arrives.
     */
    @Streaming
    @GET("speedtest")
    fun speedTest(): Call<ResponseBody>
}
