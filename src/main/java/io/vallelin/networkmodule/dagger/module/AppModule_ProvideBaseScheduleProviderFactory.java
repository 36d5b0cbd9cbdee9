/*
 * Supplies a BaseSchedulerProvider by calling AppModule.provideBaseScheduleProvider, which takes
 * no arguments, so this factory holds only the module instance.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider;

public final class AppModule_ProvideBaseScheduleProviderFactory implements Factory<BaseSchedulerProvider> {
  private final AppModule module;

  public AppModule_ProvideBaseScheduleProviderFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideBaseScheduleProviderFactory create(AppModule module) {
    return new AppModule_ProvideBaseScheduleProviderFactory(module);
  }

  public static BaseSchedulerProvider provideInstance(AppModule module) {
    return proxyProvideBaseScheduleProvider(module);
  }

  public static BaseSchedulerProvider proxyProvideBaseScheduleProvider(AppModule instance) {
    // Each call reaches the module method again and this class keeps no copy, so whether get hands
    // back one shared scheduler provider or a new one is decided by the module; a null result
    // fails with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideBaseScheduleProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BaseSchedulerProvider get() {
    return provideInstance(module);
  }
}
