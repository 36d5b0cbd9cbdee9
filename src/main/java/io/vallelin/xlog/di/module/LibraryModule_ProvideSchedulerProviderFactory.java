/*
 * Supplies a BaseSchedulerProvider from LibraryModule.provideSchedulerProvider. It calls the
 * module on every get() and keeps no instance in this class.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.scheduler.BaseSchedulerProvider;

public final class LibraryModule_ProvideSchedulerProviderFactory implements Factory<BaseSchedulerProvider> {
  private final LibraryModule module;

  public LibraryModule_ProvideSchedulerProviderFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public BaseSchedulerProvider get() {
    return provideInstance(module);
  }

  public static LibraryModule_ProvideSchedulerProviderFactory create(LibraryModule module) {
    return new LibraryModule_ProvideSchedulerProviderFactory(module);
  }

  public static BaseSchedulerProvider provideInstance(LibraryModule module) {
    return proxyProvideSchedulerProvider(module);
  }

  public static BaseSchedulerProvider proxyProvideSchedulerProvider(LibraryModule instance) {
    // If provideSchedulerProvider returns null, checkNotNull throws a NullPointerException with
    // this message, so callers never see null.
    return Preconditions.checkNotNull(instance.provideSchedulerProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
