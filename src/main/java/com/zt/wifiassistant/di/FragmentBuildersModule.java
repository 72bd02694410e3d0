package com.zt.wifiassistant.di;

import com.zt.wifiassistant.ui.ClientListFragment;
import com.zt.wifiassistant.ui.DiscoverFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class FragmentBuildersModule {
    @ContributesAndroidInjector
    abstract ClientListFragment contributeClientListFragment();

    @ContributesAndroidInjector
    abstract DiscoverFragment contributeDiscoverFragment();
}
