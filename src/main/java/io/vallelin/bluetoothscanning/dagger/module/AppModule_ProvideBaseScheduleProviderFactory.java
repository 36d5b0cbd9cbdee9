/*
 * Supplies a BaseSchedulerProvider from an AppModule: get, provideInstance and the proxy all end
 * in module.provideBaseScheduleProvider(), with no caching, so every get call asks the module
 * again.
 */
package io.vallelin.bluetoothscanning.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.wireless.scheduler.BaseSchedulerProvider;

public final class AppModule_ProvideBaseScheduleProviderFactory
        implements Factory<BaseSchedulerProvider> {
    private final AppModule module;

    public AppModule_ProvideBaseScheduleProviderFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public BaseSchedulerProvider get() {
        return provideInstance(module);
    }

    public static BaseSchedulerProvider provideInstance(AppModule module) {
        return proxyProvideBaseScheduleProvider(module);
    }

    public static AppModule_ProvideBaseScheduleProviderFactory create(AppModule module) {
        return new AppModule_ProvideBaseScheduleProviderFactory(module);
    }

    /**
     * A null result from the module becomes a NullPointerException carrying the message below,
     * instead of a null being handed on to whatever depends on it.
     */
    public static BaseSchedulerProvider proxyProvideBaseScheduleProvider(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideBaseScheduleProvider(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
