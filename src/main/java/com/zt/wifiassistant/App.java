/*
 * The Application entry point. It keeps a static handle for code that has no Context and builds
 * the Dagger graph at start. That graph then injects activities through activityInjector.
 */
package com.zt.wifiassistant;

import android.app.Activity;
import android.app.Application;

import com.zt.wifiassistant.di.AppInjector;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

public class App extends Application implements HasActivityInjector {
    public static App instance;

    /**
     * Filled by AppComponent.inject inside AppInjector.init; null before onCreate runs.
     */
    @Inject
    DispatchingAndroidInjector<Activity> dispatchingAndroidInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before AppInjector.init, so anything created during injection can already use
        // instance, for example appPrefs.
        instance = this;
        AppInjector.init(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return dispatchingAndroidInjector;
    }
}
