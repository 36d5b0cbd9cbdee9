/*
 * Supplies a Thread.UncaughtExceptionHandler from
 * LibraryModule.provideDefaultUncaughtExceptionHandler. get(), provideInstance and the proxy are
 * all marked @Nullable, so callers must be ready to receive null.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;

import org.jetbrains.annotations.Nullable;

public final class LibraryModule_ProvideDefaultUncaughtExceptionHandlerFactory implements Factory<Thread.UncaughtExceptionHandler> {
  private final LibraryModule module;

  public LibraryModule_ProvideDefaultUncaughtExceptionHandlerFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  @Nullable

  public Thread.UncaughtExceptionHandler get() {
    return provideInstance(module);
  }

  public static LibraryModule_ProvideDefaultUncaughtExceptionHandlerFactory create(
      LibraryModule module) {
    return new LibraryModule_ProvideDefaultUncaughtExceptionHandlerFactory(module);
  }

  @Nullable
  public static Thread.UncaughtExceptionHandler provideInstance(LibraryModule module) {
    return proxyProvideDefaultUncaughtExceptionHandler(module);
  }

  @Nullable
  public static Thread.UncaughtExceptionHandler proxyProvideDefaultUncaughtExceptionHandler(
      LibraryModule instance) {
    // Unlike the other factories, this one returns the module's result without
    // Preconditions.checkNotNull, so a null handler passes through unchanged.
    return instance.provideDefaultUncaughtExceptionHandler();
  }
}
