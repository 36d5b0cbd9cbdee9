/*
 * Builds and holds the object graph behind XLogger and uses it to fill an XLogger's fields. A
 * caller gets a Builder from builder(), binds a ConfigSettings and an Android Context, and calls
 * build(). build() creates the four modules and passes itself to the private constructor. The
 * constructor runs initialize once, which chains Dagger providers so each dependency's provider
 * exists before any provider that needs it. inject then pulls a CrashManager and a LogRepository
 * from those providers. Most shared objects are wrapped in DoubleCheck, so each is made on its
 * first get() and reused by every later request from this component.
 */
package io.vallelin.xlog.di.component;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.CrashManager;
import io.vallelin.xlog.XLogger;
import io.vallelin.xlog.XLogger_MembersInjector;
import io.vallelin.xlog.config.RemoteConfig;
import io.vallelin.xlog.data.ConfigSettings;
import io.vallelin.xlog.data.Device;
import io.vallelin.xlog.data.LogRepository;
import io.vallelin.xlog.di.module.ExceptionNetworkModule;
import io.vallelin.xlog.di.module.ExceptionNetworkModule_ProvideLogApiFactory;
import io.vallelin.xlog.di.module.ExceptionNetworkModule_ProvideOkhttpClientFactory;
import io.vallelin.xlog.di.module.ExceptionNetworkModule_ProvideRetrofitBuilderFactory;
import io.vallelin.xlog.di.module.LibraryModule;
import io.vallelin.xlog.di.module.LibraryModule_ProvideBodyInterceptorFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideCrashManagerFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideDefaultUncaughtExceptionHandlerFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideDeviceFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideExceptionHelperFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideGsonFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideGzipInterceptorFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideHeaderInterceptorFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideLogRemoteSourceFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideRemoteConfigFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideSchedulerProviderFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideSharedPreferencesFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideSingleExecutorFactory;
import io.vallelin.xlog.di.module.LibraryModule_ProvideTimeHelperFactory;
import io.vallelin.xlog.di.module.LogNetworkModule;
import io.vallelin.xlog.di.module.LogNetworkModule_ProvideLogApiFactory;
import io.vallelin.xlog.di.module.LogNetworkModule_ProvideOkhttpClientFactory;
import io.vallelin.xlog.di.module.LogNetworkModule_ProvideRetrofitBuilderFactory;
import io.vallelin.xlog.di.module.PersistenceModule;
import io.vallelin.xlog.di.module.PersistenceModule_ProvideDatabaseFactory;
import io.vallelin.xlog.di.module.PersistenceModule_ProvideExceptionLogDaoFactory;
import io.vallelin.xlog.di.module.PersistenceModule_ProvideExceptionsEncoderFactory;
import io.vallelin.xlog.di.module.PersistenceModule_ProvideLogDaoFactory;
import io.vallelin.xlog.di.module.PersistenceModule_ProvideLogRepositoryFactory;
import io.vallelin.xlog.network.GzipRequestInterceptor;
import io.vallelin.xlog.network.LogRemoteSource;
import io.vallelin.xlog.network.exception.ExceptionApi;
import io.vallelin.xlog.network.exception.ObjectEncoder;
import io.vallelin.xlog.network.log.LogApi;
import io.vallelin.xlog.persistence.XLogDb;
import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao;
import io.vallelin.xlog.persistence.log.LogDao;
import io.vallelin.xlog.scheduler.BaseSchedulerProvider;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class DaggerLibraryComponent implements LibraryComponent {

  private Provider<ConfigSettings> bindConfigSettingsProvider;

  private Provider<Context> bindContextProvider;

  private Provider<ExecutorService> provideSingleExecutorProvider;

  private Provider<RemoteConfig> provideRemoteConfigProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<BaseSchedulerProvider> provideSchedulerProvider;

  private Provider<Device> provideDeviceProvider;

  private Provider<ObjectEncoder> provideExceptionsEncoderProvider;

  /**
   * Held as the concrete factory type and not wrapped in DoubleCheck, so this component does not
   * cache the exception helper it yields; the same holds for the other factory-typed fields below.
   */
  private LibraryModule_ProvideExceptionHelperFactory provideExceptionHelperProvider;

  private Provider<CrashManager> provideCrashManagerProvider;

  private Provider<LogApi> provideLogApiProvider;

  private Provider<ExceptionApi> provideExceptionLogApiProvider;

  private Provider<LogRemoteSource> provideLogRemoteSourceProvider;

  private LibraryModule_ProvideGsonFactory provideGsonProvider;

  private Provider<LogRepository> provideLogRepositoryProvider;

  private Provider<XLogDb> provideDatabaseProvider;

  private Provider<ExceptionLogDao> provideExceptionLogDaoProvider;

  private Provider<LogDao> provideLogDaoProvider;

  private Provider<Thread.UncaughtExceptionHandler> provideDefaultUncaughtExceptionHandlerProvider;

  private LibraryModule_ProvideBodyInterceptorFactory provideBodyInterceptorProvider;

  private LibraryModule_ProvideHeaderInterceptorFactory provideHeaderInterceptorProvider;

  private LibraryModule_ProvideTimeHelperFactory provideTimeHelperProvider;

  private ExceptionNetworkModule_ProvideRetrofitBuilderFactory provideExceptionRetrofitBuilderProvider;

  private ExceptionNetworkModule_ProvideOkhttpClientFactory provideExceptionOkhttpClientProvider;

  private LogNetworkModule_ProvideRetrofitBuilderFactory provideLogRetrofitBuilderProvider;

  private LogNetworkModule_ProvideOkhttpClientFactory provideLogOkhttpClientProvider;

  private Provider<GzipRequestInterceptor> provideGzipInterceptorProvider;

  /**
   * Private, so the only way in is Builder.build(), which has already checked that both bound
   * values are non-null.
   */
  private DaggerLibraryComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a fresh Builder typed as the interface, so callers can reach only the bind methods and
   * build().
   */
  public static LibraryComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters here. Each factory captures the provider fields it receives at the
   * moment of its create call, so a provider used as an argument must already be assigned above.
   * Moving a line below one of its dependents would hand that dependent a null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Wrapped in DoubleCheck, so the module is asked for the default handler only once, and
    // CrashManager sees that one handler for the component's lifetime.
    this.provideDefaultUncaughtExceptionHandlerProvider =
        DoubleCheck.provider(
            LibraryModule_ProvideDefaultUncaughtExceptionHandlerFactory.create(
                builder.libraryModule));

    // InstanceFactory hands back the exact objects given to the builder, so every dependent shares
    // the caller's Context and settings.
    this.bindContextProvider = InstanceFactory.create(builder.bindContext);
    this.bindConfigSettingsProvider = InstanceFactory.create(builder.bindConfigSettings);
    // Remote config depends on both bound values and feeds the HTTP clients, Retrofit builders,
    // repository and crash manager. It is therefore assigned right after the bound values and
    // cached once for all of them.
    this.provideRemoteConfigProvider =
        DoubleCheck.provider(
            LibraryModule_ProvideRemoteConfigFactory.create(
                builder.libraryModule, bindContextProvider, bindConfigSettingsProvider));
    this.provideExceptionHelperProvider =
        LibraryModule_ProvideExceptionHelperFactory.create(builder.libraryModule);

    this.provideGsonProvider = LibraryModule_ProvideGsonFactory.create(builder.libraryModule);
    // The exceptions encoder is cached, while the Gson factory it receives is not.
    this.provideExceptionsEncoderProvider =
        DoubleCheck.provider(
            PersistenceModule_ProvideExceptionsEncoderFactory.create(
                builder.persistenceModule, provideGsonProvider));
    // Both DAO providers below receive this same cached provider, so they draw on one database
    // instance.
    this.provideDatabaseProvider =
        DoubleCheck.provider(
            PersistenceModule_ProvideDatabaseFactory.create(
                builder.persistenceModule, bindContextProvider));
    this.provideExceptionLogDaoProvider =
        DoubleCheck.provider(
            PersistenceModule_ProvideExceptionLogDaoFactory.create(
                builder.persistenceModule, provideDatabaseProvider));
    this.provideLogDaoProvider =
        DoubleCheck.provider(
            PersistenceModule_ProvideLogDaoFactory.create(
                builder.persistenceModule, provideDatabaseProvider));
    // A single cached executor is made here and later handed to the repository.
    this.provideSingleExecutorProvider =
        DoubleCheck.provider(LibraryModule_ProvideSingleExecutorFactory.create(builder.libraryModule));
    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(
            LibraryModule_ProvideSharedPreferencesFactory.create(
                builder.libraryModule, bindContextProvider));
    // The header and body interceptor factories are shared by the log and exception HTTP clients,
    // and neither is cached here.
    this.provideHeaderInterceptorProvider =
        LibraryModule_ProvideHeaderInterceptorFactory.create(builder.libraryModule);

    this.provideBodyInterceptorProvider =
        LibraryModule_ProvideBodyInterceptorFactory.create(builder.libraryModule);

    // The log client gets the two interceptors and remote config. The exception client below gets
    // the same three plus the gzip interceptor, which is the only difference between their
    // argument lists.
    this.provideLogOkhttpClientProvider =
        LogNetworkModule_ProvideOkhttpClientFactory.create(
            builder.logNetworkModule,
            provideHeaderInterceptorProvider,
            provideBodyInterceptorProvider,
            provideRemoteConfigProvider);

    this.provideLogRetrofitBuilderProvider =
        LogNetworkModule_ProvideRetrofitBuilderFactory.create(
            builder.logNetworkModule, bindContextProvider, provideRemoteConfigProvider);

    // Wrapped in DoubleCheck, so every consumer of LogApi shares one instance; in this component,
    // the remote source is its only consumer.
    this.provideLogApiProvider =
        DoubleCheck.provider(
            LogNetworkModule_ProvideLogApiFactory.create(
                builder.logNetworkModule,
                provideLogOkhttpClientProvider,
                provideLogRetrofitBuilderProvider));

    // The gzip interceptor is cached and goes only into the exception client.
    this.provideGzipInterceptorProvider =
        DoubleCheck.provider(LibraryModule_ProvideGzipInterceptorFactory.create(builder.libraryModule));

    this.provideExceptionOkhttpClientProvider =
        ExceptionNetworkModule_ProvideOkhttpClientFactory.create(
            builder.exceptionNetworkModule,
            provideHeaderInterceptorProvider,
            provideBodyInterceptorProvider,
            provideRemoteConfigProvider,
            provideGzipInterceptorProvider);

    this.provideExceptionRetrofitBuilderProvider =
        ExceptionNetworkModule_ProvideRetrofitBuilderFactory.create(
            builder.exceptionNetworkModule,
            bindContextProvider,
            provideRemoteConfigProvider);

    // Like the log API, the exception API is cached, and the remote source is its only consumer.
    this.provideExceptionLogApiProvider =
        DoubleCheck.provider(
            ExceptionNetworkModule_ProvideLogApiFactory.create(
                builder.exceptionNetworkModule,
                provideExceptionOkhttpClientProvider,
                provideExceptionRetrofitBuilderProvider));

    // Joins the two cached APIs. This is the only network-side dependency passed to the
    // repository.
    this.provideLogRemoteSourceProvider =
        DoubleCheck.provider(
            LibraryModule_ProvideLogRemoteSourceFactory.create(
                builder.libraryModule, provideLogApiProvider, provideExceptionLogApiProvider));

    // The time helper stays uncached, while the scheduler provider and the device are each made
    // once.
    this.provideTimeHelperProvider = LibraryModule_ProvideTimeHelperFactory.create(builder.libraryModule);
    this.provideSchedulerProvider =
        DoubleCheck.provider(LibraryModule_ProvideSchedulerProviderFactory.create(builder.libraryModule));
    this.provideDeviceProvider = DoubleCheck.provider(LibraryModule_ProvideDeviceFactory.create(builder.libraryModule));
    // The repository takes eleven providers besides the module, and the argument order must match
    // the factory's create signature. All of them are assigned above, so this assignment has to
    // stay near the end.
    this.provideLogRepositoryProvider =
        DoubleCheck.provider(
            PersistenceModule_ProvideLogRepositoryFactory.create(
                builder.persistenceModule,
                provideExceptionHelperProvider,
                provideExceptionsEncoderProvider,
                provideRemoteConfigProvider,
                provideExceptionLogDaoProvider,
                provideLogDaoProvider,
                provideSingleExecutorProvider,
                provideSharedPreferencesProvider,
                provideLogRemoteSourceProvider,
                provideTimeHelperProvider,
                provideSchedulerProvider,
                provideDeviceProvider));
    // Last in the chain because it needs the repository. The crash manager receives the default
    // handler, the remote config, and the same cached repository that inject hands to XLogger.
    this.provideCrashManagerProvider =
        DoubleCheck.provider(
            LibraryModule_ProvideCrashManagerFactory.create(
                builder.libraryModule,
                provideDefaultUncaughtExceptionHandlerProvider,
                provideRemoteConfigProvider,
                provideLogRepositoryProvider));
  }

  /**
   * Fills the XLogger passed in. Calling it again on another XLogger gives that one the same crash
   * manager and repository, since both providers are DoubleCheck-wrapped.
   */
  @Override
  public void inject(XLogger xLogger) {
    injectXLogger(xLogger);
  }

  private XLogger injectXLogger(XLogger instance) {
    // The first call here may build the whole chain behind the crash manager, including the
    // repository. The next line then reuses that cached repository rather than making a second
    // one.
    XLogger_MembersInjector.injectCrashManager(instance, provideCrashManagerProvider.get());
    XLogger_MembersInjector.injectLogRepository(instance, provideLogRepositoryProvider.get());
    return instance;
  }

  /**
   * Collects the two required bindings. No setter here assigns the module fields, so build always
   * creates default modules.
   */
  private static final class Builder implements LibraryComponent.Builder {

    private LibraryModule libraryModule;

    private PersistenceModule persistenceModule;

    private LogNetworkModule logNetworkModule;

    private ExceptionNetworkModule exceptionNetworkModule;

    private ConfigSettings bindConfigSettings;

    private Context bindContext;

    /**
     * Rejects null at once through Preconditions.checkNotNull, which throws NullPointerException.
     * Calling it twice keeps the last value.
     */
    @Override
    public Builder bindConfigSettings(ConfigSettings configSettings) {
      this.bindConfigSettings = Preconditions.checkNotNull(configSettings);
      return this;
    }

    @Override
    public Builder bindContext(Context context) {
      this.bindContext = Preconditions.checkNotNull(context);
      return this;
    }

    /**
     * Missing modules are filled in first, then both bound values are checked. Leaving out either
     * bind call makes build throw IllegalStateException naming the missing type's canonical name,
     * such as "android.content.Context must be set".
     */
    @Override
    public LibraryComponent build() {
      if (libraryModule == null) {
        this.libraryModule = new LibraryModule();
      }
      if (persistenceModule == null) {
        this.persistenceModule = new PersistenceModule();
      }
      if (logNetworkModule == null) {
        this.logNetworkModule = new LogNetworkModule();
      }
      if (exceptionNetworkModule == null) {
        this.exceptionNetworkModule = new ExceptionNetworkModule();
      }
      if (bindConfigSettings == null) {
        throw new IllegalStateException(
            ConfigSettings.class.getCanonicalName() + " must be set");
      }
      if (bindContext == null) {
        throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
      }
      // Passes this builder to the constructor, which reads its fields once in initialize; the
      // component keeps no reference to the builder afterwards.
      return new DaggerLibraryComponent(this);
    }
  }
}
