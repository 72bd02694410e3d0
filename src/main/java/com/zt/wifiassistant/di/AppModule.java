/*
 * Provides the app-wide singletons: the Retrofit ApiService and a WiFiAdmin that reads the device
 * list from arpTablePath.
 */
package com.zt.wifiassistant.di;

import android.app.Application;

import com.zt.wifiassistant.R;
import com.zt.wifiassistant.api.ApiService;
import com.zt.wifiassistant.util.WiFiAdmin;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class AppModule {
    /** The neighbour (ARP) table that WiFiAdmin reads the network's devices from. */
    public static String arpTablePath = "/proc/net/arp";

    @Singleton
    @Provides
    ApiService provideApiService(Application app) {
        // Gson parses the replies, and callbacks are posted to the main looper so enqueue callers
        // can update views directly. The base URL comes from the api_base_url string resource.
        return new Retrofit.Builder()
                .baseUrl(app.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }

    @Singleton
    @Provides
    WiFiAdmin provideWiFiAdmin(Application app) {
        // arpTablePath is read once, when the single WiFiAdmin is made, so any change to it must
        // happen before then.
        return new WiFiAdmin(app, arpTablePath);
    }
}
