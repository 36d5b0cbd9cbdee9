/*
 * Supplies a LogRemoteSource by calling LibraryModule.provideLogRemoteSource with a LogApi and an
 * ExceptionApi. get() hands the stored providers to provideInstance, which resolves the LogApi
 * first and the ExceptionApi second. It then calls proxyProvideLogRemoteSource, where a null
 * result from the module is rejected. This class keeps no source between calls.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.network.LogRemoteSource;
import io.vallelin.xlog.network.exception.ExceptionApi;
import io.vallelin.xlog.network.log.LogApi;

import javax.inject.Provider;

public final class LibraryModule_ProvideLogRemoteSourceFactory implements Factory<LogRemoteSource> {
  private final LibraryModule module;

  /**
   * LogApi and ExceptionApi are different types, so the two providers cannot be mixed up at a
   * create call the way same-typed providers could.
   */
  private final Provider<LogApi> logApiProvider;

  private final Provider<ExceptionApi> exceptionApiProvider;

  public LibraryModule_ProvideLogRemoteSourceFactory(LibraryModule module,
      Provider<LogApi> logApiProvider, Provider<ExceptionApi> exceptionApiProvider) {
    this.module = module;
    this.logApiProvider = logApiProvider;
    this.exceptionApiProvider = exceptionApiProvider;
  }

  @Override
  public LogRemoteSource get() {
    return provideInstance(module, logApiProvider, exceptionApiProvider);
  }

  public static LibraryModule_ProvideLogRemoteSourceFactory create(LibraryModule module,
      Provider<LogApi> logApiProvider, Provider<ExceptionApi> exceptionApiProvider) {
    return new LibraryModule_ProvideLogRemoteSourceFactory(module, logApiProvider, exceptionApiProvider);
  }

  public static LogRemoteSource provideInstance(LibraryModule module,
      Provider<LogApi> logApiProvider, Provider<ExceptionApi> exceptionApiProvider) {
    // Each call resolves both APIs again. Any reuse of an API instance must come from the
    // providers themselves.
    return proxyProvideLogRemoteSource(module, logApiProvider.get(), exceptionApiProvider.get());
  }

  public static LogRemoteSource proxyProvideLogRemoteSource(LibraryModule instance,
      LogApi logApi, ExceptionApi exceptionApi) {
    // A null LogRemoteSource throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideLogRemoteSource(logApi, exceptionApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
