/*
 * Supplies LogRepository instances to Dagger from eleven providers: ExceptionHelper,
 * ObjectEncoder, RemoteConfig, two DAOs, an ExecutorService, SharedPreferences, a LogDataSource,
 * TimeHelper, a BaseSchedulerProvider and a Device. The constructor and create store the providers
 * untouched. get() hands all of them to provideInstance, which reads each once and builds a new
 * LogRepository per call. newLogRepository builds one from dependencies already resolved. The
 * argument order in all four lists must match the LogRepository constructor.
 */
package io.vallelin.xlog.data;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import io.vallelin.xlog.config.RemoteConfig;
import io.vallelin.xlog.network.LogDataSource;
import io.vallelin.xlog.network.exception.ObjectEncoder;
import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao;
import io.vallelin.xlog.persistence.log.LogDao;
import io.vallelin.xlog.scheduler.BaseSchedulerProvider;
import io.vallelin.xlog.utils.ExceptionHelper;
import io.vallelin.xlog.utils.TimeHelper;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class LogRepository_Factory implements Factory<LogRepository> {
  private final Provider<ExceptionHelper> exceptionHelperProvider;

  private final Provider<ObjectEncoder> objectEncoderProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  /**
   * Supplies an ExceptionLogDao, which is a separate type from the LogDao below, even though the
   * field name leaves out the word Log.
   */
  private final Provider<ExceptionLogDao> exceptionDaoProvider;

  private final Provider<LogDao> logDaoProvider;

  private final Provider<ExecutorService> executorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Despite the field name, this provider yields a LogDataSource. Its value goes to the eighth
   * constructor argument.
   */
  private final Provider<LogDataSource> logRemoteSourceProvider;

  private final Provider<TimeHelper> timeHelperProvider;

  /**
   * The field holds a Provider of BaseSchedulerProvider, so reading it takes one get() call to
   * reach the BaseSchedulerProvider itself.
   */
  private final Provider<BaseSchedulerProvider> schedulerProvider;

  private final Provider<Device> deviceProvider;

  /**
   * The constructor only stores the providers and reads none of them, so a provider that would
   * fail is not noticed until get() runs.
   */
  public LogRepository_Factory(
      Provider<ExceptionHelper> exceptionHelperProvider,
      Provider<ObjectEncoder> objectEncoderProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<ExceptionLogDao> exceptionDaoProvider,
      Provider<LogDao> logDaoProvider,
      Provider<ExecutorService> executorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<LogDataSource> logRemoteSourceProvider,
      Provider<TimeHelper> timeHelperProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<Device> deviceProvider) {
    this.exceptionHelperProvider = exceptionHelperProvider;
    this.objectEncoderProvider = objectEncoderProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.exceptionDaoProvider = exceptionDaoProvider;
    this.logDaoProvider = logDaoProvider;
    this.executorProvider = executorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.logRemoteSourceProvider = logRemoteSourceProvider;
    this.timeHelperProvider = timeHelperProvider;
    this.schedulerProvider = schedulerProvider;
    this.deviceProvider = deviceProvider;
  }

  @Override
  public LogRepository get() {
    // Each call goes through provideInstance with the same eleven providers, so repeated calls
    // differ only in what the providers return.
    return provideInstance(exceptionHelperProvider, objectEncoderProvider, remoteConfigProvider, exceptionDaoProvider, logDaoProvider, executorProvider, sharedPreferencesProvider, logRemoteSourceProvider, timeHelperProvider, schedulerProvider, deviceProvider);
  }

  public static LogRepository_Factory create(
      Provider<ExceptionHelper> exceptionHelperProvider,
      Provider<ObjectEncoder> objectEncoderProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<ExceptionLogDao> exceptionDaoProvider,
      Provider<LogDao> logDaoProvider,
      Provider<ExecutorService> executorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<LogDataSource> logRemoteSourceProvider,
      Provider<TimeHelper> timeHelperProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<Device> deviceProvider) {
    return new LogRepository_Factory(exceptionHelperProvider, objectEncoderProvider, remoteConfigProvider, exceptionDaoProvider, logDaoProvider, executorProvider, sharedPreferencesProvider, logRemoteSourceProvider, timeHelperProvider, schedulerProvider, deviceProvider);
  }

  /**
   * Here schedulerProvider is the BaseSchedulerProvider itself, not a Provider like the field of
   * the same name. The parameter order matches provideInstance.
   */
  public static LogRepository newLogRepository(ExceptionHelper exceptionHelper,
      ObjectEncoder objectEncoder, RemoteConfig remoteConfig, ExceptionLogDao exceptionDao,
      LogDao logDao, ExecutorService executor, SharedPreferences sharedPreferences,
      LogDataSource logRemoteSource, TimeHelper timeHelper, BaseSchedulerProvider schedulerProvider,
      Device device) {
    return new LogRepository(exceptionHelper, objectEncoder, remoteConfig, exceptionDao, logDao, executor, sharedPreferences, logRemoteSource, timeHelper, schedulerProvider, device);
  }

  public static LogRepository provideInstance(
      Provider<ExceptionHelper> exceptionHelperProvider,
      Provider<ObjectEncoder> objectEncoderProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<ExceptionLogDao> exceptionDaoProvider,
      Provider<LogDao> logDaoProvider,
      Provider<ExecutorService> executorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<LogDataSource> logRemoteSourceProvider,
      Provider<TimeHelper> timeHelperProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<Device> deviceProvider) {
    // The eleven get() calls run left to right in parameter order, exceptionHelper first and
    // device last. If one throws, the later providers are not asked and no repository is made. The
    // listed types all differ, so a swapped pair of arguments fails to compile unless one type is
    // assignable to the other.
    return new LogRepository(exceptionHelperProvider.get(), objectEncoderProvider.get(), remoteConfigProvider.get(), exceptionDaoProvider.get(), logDaoProvider.get(), executorProvider.get(), sharedPreferencesProvider.get(), logRemoteSourceProvider.get(), timeHelperProvider.get(), schedulerProvider.get(), deviceProvider.get());
  }
}
