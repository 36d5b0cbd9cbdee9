/*
 * Builds LogRemoteSource instances from an ExceptionApi and a LogApi. get() and provideInstance
 * resolve both providers on every call and construct a new instance each time. newLogRemoteSource
 * takes already-resolved dependencies, and create just wraps the two providers in a new factory.
 */
package io.vallelin.xlog.network;

import dagger.internal.Factory;

import io.vallelin.xlog.network.exception.ExceptionApi;
import io.vallelin.xlog.network.log.LogApi;

import javax.inject.Provider;

public final class LogRemoteSource_Factory implements Factory<LogRemoteSource> {
  private final Provider<ExceptionApi> exceptionApiProvider;

  private final Provider<LogApi> logApiProvider;

  public LogRemoteSource_Factory(Provider<ExceptionApi> exceptionApiProvider,
      Provider<LogApi> logApiProvider) {
    this.exceptionApiProvider = exceptionApiProvider;
    this.logApiProvider = logApiProvider;
  }

  @Override
  public LogRemoteSource get() {
    return provideInstance(exceptionApiProvider, logApiProvider);
  }

  public static LogRemoteSource_Factory create(Provider<ExceptionApi> exceptionApiProvider,
      Provider<LogApi> logApiProvider) {
    return new LogRemoteSource_Factory(exceptionApiProvider, logApiProvider);
  }

  public static LogRemoteSource newLogRemoteSource(ExceptionApi exceptionApi, LogApi logApi) {
    return new LogRemoteSource(exceptionApi, logApi);
  }

  public static LogRemoteSource provideInstance(Provider<ExceptionApi> exceptionApiProvider,
      Provider<LogApi> logApiProvider) {
    // Providers are resolved in constructor argument order, exception API first.
    return new LogRemoteSource(exceptionApiProvider.get(), logApiProvider.get());
  }
}
