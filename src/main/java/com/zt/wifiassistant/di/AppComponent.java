/*
 * The app's Dagger graph: the Android injection module, the app-wide providers and the
 * MainActivity subgraph. Application is bound at build time so modules can ask for it.
 */
package com.zt.wifiassistant.di;

import android.app.Application;

import com.zt.wifiassistant.App;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;

@Singleton
@Component(modules = {AndroidInjectionModule.class, AppModule.class, MainActivityModule.class})
public interface AppComponent {
    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        AppComponent build();
    }

    // Fills App's injected fields; called once from AppInjector.init.
    void inject(App app);
}
