/*
 * Assembles the LogRepository from eleven dependencies held as providers: get resolves every
 * provider, passes the resolved objects in a fixed order to the module's provideLogRepository, and
 * rejects a null result. Several inputs have types produced by other factories in this package,
 * such as the encoder, both DAOs and the TimeHelper. The rest come from whatever providers the
 * caller of the constructor or create supplies. Nothing is cached, so each get resolves all eleven
 * providers again and calls the module once more.
 */
package io.vallelin.xlog.di.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.config.RemoteConfig;
import io.vallelin.xlog.data.Device;
import io.vallelin.xlog.data.LogRepository;
import io.vallelin.xlog.network.LogRemoteSource;
import io.vallelin.xlog.network.exception.ObjectEncoder;
import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao;
import io.vallelin.xlog.persistence.log.LogDao;
import io.vallelin.xlog.scheduler.BaseSchedulerProvider;
import io.vallelin.xlog.utils.ExceptionHelper;
import io.vallelin.xlog.utils.TimeHelper;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class PersistenceModule_ProvideLogRepositoryFactory implements Factory<LogRepository> {
  private final PersistenceModule module;

  /**
   * The twelve fields are the module plus one provider per argument of provideLogRepository, kept
   * in the same order as that method's parameters.
   */
  private final Provider<ExceptionHelper> exceptionHelperProvider;

  private final Provider<ObjectEncoder> exceptionsEncoderProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<ExceptionLogDao> exceptionLogDaoProvider;

  private final Provider<LogDao> logDaoProvider;

  private final Provider<ExecutorService> executorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<LogRemoteSource> logRemoteSourceProvider;

  private final Provider<TimeHelper> timeHelperProvider;

  private final Provider<BaseSchedulerProvider> schedulerProvider;

  private final Provider<Device> deviceProvider;

  /**
   * All eleven provider types differ from one another, so passing providers in the wrong order
   * fails to compile rather than mixing up dependencies, unlike the two interceptor providers of
   * the OkHttpClient factory.
   */
  public PersistenceModule_ProvideLogRepositoryFactory(PersistenceModule module,
      Provider<ExceptionHelper> exceptionHelperProvider,
      Provider<ObjectEncoder> exceptionsEncoderProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<ExceptionLogDao> exceptionLogDaoProvider, Provider<LogDao> logDaoProvider,
      Provider<ExecutorService> executorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<LogRemoteSource> logRemoteSourceProvider, Provider<TimeHelper> timeHelperProvider,
      Provider<BaseSchedulerProvider> schedulerProvider, Provider<Device> deviceProvider) {

    this.module = module;

    this.exceptionHelperProvider = exceptionHelperProvider;

    this.exceptionsEncoderProvider = exceptionsEncoderProvider;

    this.remoteConfigProvider = remoteConfigProvider;

    this.exceptionLogDaoProvider = exceptionLogDaoProvider;

    this.logDaoProvider = logDaoProvider;

    this.executorProvider = executorProvider;

    this.sharedPreferencesProvider = sharedPreferencesProvider;

    this.logRemoteSourceProvider = logRemoteSourceProvider;

    this.timeHelperProvider = timeHelperProvider;

    this.schedulerProvider = schedulerProvider;

    this.deviceProvider = deviceProvider;
  }

  /**
   * This static entry point is equivalent to calling the constructor and validates nothing, so a
   * null provider is only noticed when get later calls it.
   */
  public static PersistenceModule_ProvideLogRepositoryFactory create(PersistenceModule module,
      Provider<ExceptionHelper> exceptionHelperProvider,
      Provider<ObjectEncoder> exceptionsEncoderProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<ExceptionLogDao> exceptionLogDaoProvider, Provider<LogDao> logDaoProvider,
      Provider<ExecutorService> executorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<LogRemoteSource> logRemoteSourceProvider, Provider<TimeHelper> timeHelperProvider,
      Provider<BaseSchedulerProvider> schedulerProvider, Provider<Device> deviceProvider) {

    return new PersistenceModule_ProvideLogRepositoryFactory(module, exceptionHelperProvider, exceptionsEncoderProvider, remoteConfigProvider, exceptionLogDaoProvider, logDaoProvider, executorProvider, sharedPreferencesProvider, logRemoteSourceProvider, timeHelperProvider, schedulerProvider, deviceProvider);

  }

  public static LogRepository provideInstance(PersistenceModule module,
      Provider<ExceptionHelper> exceptionHelperProvider,
      Provider<ObjectEncoder> exceptionsEncoderProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<ExceptionLogDao> exceptionLogDaoProvider, Provider<LogDao> logDaoProvider,
      Provider<ExecutorService> executorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<LogRemoteSource> logRemoteSourceProvider, Provider<TimeHelper> timeHelperProvider,
      Provider<BaseSchedulerProvider> schedulerProvider, Provider<Device> deviceProvider) {
    // All eleven get calls happen here, left to right in argument order, before the module method
    // starts. If any provider throws, the later providers are not asked and provideLogRepository
    // never runs.
    return proxyProvideLogRepository(module, exceptionHelperProvider.get(), exceptionsEncoderProvider.get(), remoteConfigProvider.get(), exceptionLogDaoProvider.get(), logDaoProvider.get(), executorProvider.get(), sharedPreferencesProvider.get(), logRemoteSourceProvider.get(), timeHelperProvider.get(), schedulerProvider.get(), deviceProvider.get());
  }

  /**
   * Takes the resolved objects directly, so a caller that already has them can build the
   * repository without providers; the only thing it adds to the module call is the null check.
   */
  public static LogRepository proxyProvideLogRepository(PersistenceModule instance,
      ExceptionHelper exceptionHelper, ObjectEncoder exceptionsEncoder, RemoteConfig remoteConfig,
      ExceptionLogDao exceptionLogDao, LogDao logDao, ExecutorService executor,
      SharedPreferences sharedPreferences, LogRemoteSource logRemoteSource,
      TimeHelper timeHelper, BaseSchedulerProvider scheduler, Device device) {

    // The module receives the arguments in exactly the order of this method's parameters, from
    // exceptionHelper through device; a null repository results in a NullPointerException carrying
    // the message below.
    return Preconditions.checkNotNull(
        instance.provideLogRepository(exceptionHelper, exceptionsEncoder, remoteConfig, exceptionLogDao, logDao, executor, sharedPreferences, logRemoteSource, timeHelper, scheduler, device),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LogRepository get() {

    // Passes the stored providers rather than their values, so resolution is deferred to
    // provideInstance and happens anew on each call.
    return provideInstance(module,
        exceptionHelperProvider,
        exceptionsEncoderProvider,
        remoteConfigProvider,
        exceptionLogDaoProvider,
        logDaoProvider,
        executorProvider,
        sharedPreferencesProvider,
        logRemoteSourceProvider,
        timeHelperProvider,
        schedulerProvider,
        deviceProvider)

    ;
  }


}
