/*
 * Lets these fragments be injected. Dagger generates an injector for each under MainActivity's
 * subcomponent, so they can be injected only while hosted there. A new Injectable fragment must be
 * added here for AppInjector to inject it.
 */
package com.zt.wifiassistant.di;

import com.zt.wifiassistant.ui.ClientListFragment;
import com.zt.wifiassistant.ui.DiscoverFragment;
import com.zt.wifiassistant.ui.PwdFragment;
import com.zt.wifiassistant.ui.SpeedTestFragment;
import com.zt.wifiassistant.ui.WifiFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class FragmentBuildersModule {
    @ContributesAndroidInjector
    abstract ClientListFragment contributeClientListFragment();

    @ContributesAndroidInjector
    abstract DiscoverFragment contributeDiscoverFragment();

    @ContributesAndroidInjector
    abstract PwdFragment contributePwdFragment();

    @ContributesAndroidInjector
    abstract WifiFragment contributeWifiFragment();

    @ContributesAndroidInjector
    abstract SpeedTestFragment contributeSpeedTestFragment();
}
