/*
 * Supplies CrashManager instances to Dagger from three providers: a LogRepository, a RemoteConfig
 * and a Thread.UncaughtExceptionHandler. get() passes the stored providers to provideInstance,
 * which reads each one once and constructs a new CrashManager, so every call yields a fresh
 * object. create mirrors the constructor, and newCrashManager takes the three dependencies
 * directly.
 */
package io.vallelin.xlog;

import dagger.internal.Factory;

import io.vallelin.xlog.config.RemoteConfig;
import io.vallelin.xlog.data.LogRepository;

import javax.inject.Provider;

public final class CrashManager_Factory implements Factory<CrashManager> {
  private final Provider<LogRepository> logRepositoryProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  /**
   * The binding that feeds this provider decides which handler is supplied. This class only passes
   * it on as the third constructor argument.
   */
  private final Provider<Thread.UncaughtExceptionHandler> currentExceptionHandlerProvider;

  public CrashManager_Factory(
      Provider<LogRepository> logRepositoryProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<Thread.UncaughtExceptionHandler> currentExceptionHandlerProvider) {
    this.logRepositoryProvider = logRepositoryProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.currentExceptionHandlerProvider = currentExceptionHandlerProvider;
  }

  @Override
  public CrashManager get() {
    return provideInstance(logRepositoryProvider, remoteConfigProvider, currentExceptionHandlerProvider);
  }

  public static CrashManager_Factory create(
      Provider<LogRepository> logRepositoryProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<Thread.UncaughtExceptionHandler> currentExceptionHandlerProvider) {
    return new CrashManager_Factory(logRepositoryProvider, remoteConfigProvider, currentExceptionHandlerProvider);
  }

  public static CrashManager newCrashManager(LogRepository logRepository,
      RemoteConfig remoteConfig, Thread.UncaughtExceptionHandler currentExceptionHandler) {
    return new CrashManager(logRepository, remoteConfig, currentExceptionHandler);
  }

  public static CrashManager provideInstance(
      Provider<LogRepository> logRepositoryProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<Thread.UncaughtExceptionHandler> currentExceptionHandlerProvider) {
    // Providers are asked left to right: log repository, then remote config, then handler.
    return new CrashManager(logRepositoryProvider.get(), remoteConfigProvider.get(), currentExceptionHandlerProvider.get());
  }
}
