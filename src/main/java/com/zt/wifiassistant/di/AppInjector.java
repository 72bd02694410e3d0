/*
 * Starts dependency injection and hooks into activity and fragment lifecycles. init builds the
 * component and injects the App. It then registers callbacks so each created activity goes through
 * handleActivity. That step injects activities with a fragment injector and adds a hook that
 * injects Injectable fragments as they are created. The same callbacks count started activities.
 */
package com.zt.wifiassistant.di;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zt.wifiassistant.App;

import dagger.android.AndroidInjection;
import dagger.android.support.AndroidSupportInjection;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Injects activities that implement HasSupportFragmentInjector and fragments that implement
 * Injectable, and counts the started activities: the app is in front while the count is above 0.
 */
public class AppInjector {
    /**
     * Started minus stopped activities: two started and one stopped gives 1. Only the lifecycle
     * callbacks change it, and they run on the main thread.
     */
    private static int appCount;

    private AppInjector() {
    }

    public static int getAppCount() {
        return appCount;
    }

    public static void init(App app) {
        // The App is injected before the callbacks are registered, because AndroidInjection.inject
        // asks the App for its activityInjector.
        DaggerAppComponent.builder().application(app).build().inject(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // onActivityCreated runs during the activity's super.onCreate, so injected fields
                // are set before the rest of its onCreate.
                handleActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void handleActivity(Activity activity) {
        // Activities without their own fragment injector are not injected, though their fragments
        // still get the hook below.
        if (activity instanceof HasSupportFragmentInjector) {
            AndroidInjection.inject(activity);
        }
        // The true flag makes the hook also cover fragments nested inside other fragments.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                    new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                            // Fragments not marked Injectable are skipped; marked ones need a
                            // binding in FragmentBuildersModule.
                            if (f instanceof Injectable) {
                                AndroidSupportInjection.inject(f);
                            }
                        }
                    }, true);
        }
    }
}
