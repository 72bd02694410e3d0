/*
 * Gives MainActivity its own injector that includes FragmentBuildersModule, making it the parent
 * of the fragment injectors.
 */
package com.zt.wifiassistant.di;

import com.zt.wifiassistant.ui.MainActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class MainActivityModule {
    @ContributesAndroidInjector(modules = FragmentBuildersModule.class)
    abstract MainActivity contributeMainActivity();
}
