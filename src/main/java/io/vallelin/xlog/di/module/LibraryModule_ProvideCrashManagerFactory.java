/*
 * Supplies the CrashManager by calling LibraryModule.provideCrashManager with an
 * uncaught-exception handler, a RemoteConfig and a LogRepository. get() forwards the stored module
 * and providers to provideInstance, which resolves each provider and calls
 * proxyProvideCrashManager. There a null result from the module is rejected. Nothing is cached
 * here, so every get() leads to a new call to the module.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.CrashManager;
import io.vallelin.xlog.config.RemoteConfig;
import io.vallelin.xlog.data.LogRepository;

import javax.inject.Provider;

public final class LibraryModule_ProvideCrashManagerFactory implements Factory<CrashManager> {
  private final LibraryModule module;

  /**
   * Nothing in this class null-checks the handler. Whatever this provider returns, null included,
   * is passed straight to provideCrashManager.
   */
  private final Provider<Thread.UncaughtExceptionHandler> uncaughtExceptionHandlerProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<LogRepository> logRepositoryProvider;

  public LibraryModule_ProvideCrashManagerFactory(LibraryModule module,
      Provider<Thread.UncaughtExceptionHandler> uncaughtExceptionHandlerProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<LogRepository> logRepositoryProvider) {
    this.module = module;
    this.uncaughtExceptionHandlerProvider = uncaughtExceptionHandlerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.logRepositoryProvider = logRepositoryProvider;
  }

  @Override
  public CrashManager get() {
    return provideInstance(module, uncaughtExceptionHandlerProvider, remoteConfigProvider, logRepositoryProvider);
  }

  public static LibraryModule_ProvideCrashManagerFactory create(LibraryModule module,
      Provider<Thread.UncaughtExceptionHandler> uncaughtExceptionHandlerProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<LogRepository> logRepositoryProvider) {
    return new LibraryModule_ProvideCrashManagerFactory(module, uncaughtExceptionHandlerProvider, remoteConfigProvider, logRepositoryProvider);
  }

  public static CrashManager provideInstance(LibraryModule module,
      Provider<Thread.UncaughtExceptionHandler> uncaughtExceptionHandlerProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<LogRepository> logRepositoryProvider) {
    // Providers are resolved in order: handler, remote config, then log repository.
    return proxyProvideCrashManager(module, uncaughtExceptionHandlerProvider.get(), remoteConfigProvider.get(), logRepositoryProvider.get());
  }

  public static CrashManager proxyProvideCrashManager(LibraryModule instance,
      Thread.UncaughtExceptionHandler uncaughtExceptionHandler, RemoteConfig remoteConfig,
      LogRepository logRepository) {
    // Only the returned CrashManager is null-checked, not the arguments. A null result throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideCrashManager(uncaughtExceptionHandler, remoteConfig, logRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
