/*
 * Builds and connects the objects that a NetworkService needs, using Dagger's provider types: a
 * Builder gathers the modules, and the component turns each module's provide methods into Provider
 * fields. initialize() links those providers into chains that run from the shared Context, Gson,
 * scheduler and config objects, through per-feature header maps, interceptors, OkHttp clients,
 * Retrofit builders and API interfaces, up to six repositories. Nothing is created while the links
 * are made. Objects are built on demand when inject() asks each repository provider for its value.
 * Providers wrapped in DoubleCheck build their object once and hand back the same instance
 * afterwards, while bare factories call their module again on every request.
 */
package io.vallelin.networkmodule.dagger.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.NetworkService;
import io.vallelin.networkmodule.NetworkService_MembersInjector;
import io.vallelin.networkmodule.dagger.module.AppModule;
import io.vallelin.networkmodule.dagger.module.AppModule_ProvideApiKeyStringFactory;
import io.vallelin.networkmodule.dagger.module.AppModule_ProvideBaseScheduleProviderFactory;
import io.vallelin.networkmodule.dagger.module.AppModule_ProvideBodyInterceptorFactory;
import io.vallelin.networkmodule.dagger.module.AppModule_ProvideContextFactory;
import io.vallelin.networkmodule.dagger.module.AppModule_ProvideGaidFactory;
import io.vallelin.networkmodule.dagger.module.AppModule_ProvideGsonFactory;
import io.vallelin.networkmodule.dagger.module.AppModule_ProvideGzipInterceptorFactory;
import io.vallelin.networkmodule.dagger.module.AppModule_ProvideHeaderInterceptorFactory;
import io.vallelin.networkmodule.dagger.module.AppModule_ProvideHeaderMapFactory;
import io.vallelin.networkmodule.dagger.module.AppModule_ProvideRetrofitBuilderFactory;
import io.vallelin.networkmodule.dagger.module.AppModule_ProvideSettingHeadersFactory;
import io.vallelin.networkmodule.dagger.module.BeaconsModule;
import io.vallelin.networkmodule.dagger.module.BeaconsModule_ProvideBeaconsApiFactory;
import io.vallelin.networkmodule.dagger.module.BeaconsModule_ProvideBeaconsRetrofitBuilderFactory;
import io.vallelin.networkmodule.dagger.module.BeaconsModule_ProvideHeaderMapFactory;
import io.vallelin.networkmodule.dagger.module.BeaconsModule_ProvideOkHttpClientFactory;
import io.vallelin.networkmodule.dagger.module.DataUsageModule;
import io.vallelin.networkmodule.dagger.module.DataUsageModule_ProvideDataUsageApiFactory;
import io.vallelin.networkmodule.dagger.module.DataUsageModule_ProvideDataUsageRetrofitBuilderFactory;
import io.vallelin.networkmodule.dagger.module.DataUsageModule_ProvideHeaderMapFactory;
import io.vallelin.networkmodule.dagger.module.DataUsageModule_ProvideOkHttpClientFactory;
import io.vallelin.networkmodule.dagger.module.HelperModule;
import io.vallelin.networkmodule.dagger.module.HelperModule_ProvideEncoderHelperFactory;
import io.vallelin.networkmodule.dagger.module.HelperModule_ProvideMyInetAddressValidatorFactory;
import io.vallelin.networkmodule.dagger.module.Ipv4Module;
import io.vallelin.networkmodule.dagger.module.Ipv4Module_ProvideIpv4ApiFactory;
import io.vallelin.networkmodule.dagger.module.Ipv4Module_ProvideIpv4OkHttpClientFactory;
import io.vallelin.networkmodule.dagger.module.Ipv4Module_ProvideIpv4RetrofitBuilderFactory;
import io.vallelin.networkmodule.dagger.module.LocationModule;
import io.vallelin.networkmodule.dagger.module.LocationModule_ProvideLocationsApiFactory;
import io.vallelin.networkmodule.dagger.module.LocationModule_ProvideOkHttpClientFactory;
import io.vallelin.networkmodule.dagger.module.OptantModule;
import io.vallelin.networkmodule.dagger.module.OptantModule_ProvideOptantOkHttpClientFactory;
import io.vallelin.networkmodule.dagger.module.OptantModule_ProvideOptantsApiFactory;
import io.vallelin.networkmodule.dagger.module.PreferencesModule;
import io.vallelin.networkmodule.dagger.module.PreferencesModule_ProvideSharedPreferencesFactory;
import io.vallelin.networkmodule.dagger.module.SettingsModule;
import io.vallelin.networkmodule.dagger.module.SettingsModule_ProvideSettingsApiFactory;
import io.vallelin.networkmodule.dagger.module.SettingsModule_ProvideSettingsOkHttpClientFactory;
import io.vallelin.networkmodule.dagger.module.WirelessRegistryModule;
import io.vallelin.networkmodule.dagger.module.WirelessRegistryModule_ProvideWirelessOkHttpClientFactory;
import io.vallelin.networkmodule.dagger.module.WirelessRegistryModule_ProvideWirelessRegistryApiFactory;
import io.vallelin.networkmodule.dagger.module.WirelessRegistryModule_ProvideWirelessRegistryRetrofitBuilderFactory;
import io.vallelin.networkmodule.network.DataUsageInterceptor;
import io.vallelin.networkmodule.network.DataUsageInterceptor_Factory;
import io.vallelin.networkmodule.network.beacon.BeaconRepository;
import io.vallelin.networkmodule.network.beacon.BeaconRepository_Factory;
import io.vallelin.networkmodule.network.beacon.BeaconsApi;
import io.vallelin.networkmodule.network.ipv4.Ipv4Api;
import io.vallelin.networkmodule.network.ipv4.Ipv4Repository;
import io.vallelin.networkmodule.network.ipv4.Ipv4Repository_Factory;
import io.vallelin.networkmodule.network.location.LocationsApi;
import io.vallelin.networkmodule.network.location.LocationsRepository;
import io.vallelin.networkmodule.network.location.LocationsRepository_Factory;
import io.vallelin.networkmodule.network.log.DataUsageApi;
import io.vallelin.networkmodule.network.log.DataUsageRepository;
import io.vallelin.networkmodule.network.log.DataUsageRepository_Factory;
import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider_Factory;
import io.vallelin.networkmodule.network.optant.OptantsApi;
import io.vallelin.networkmodule.network.optant.OptantsRepository;
import io.vallelin.networkmodule.network.optant.OptantsRepository_Factory;
import io.vallelin.networkmodule.network.setting.SettingRepository;
import io.vallelin.networkmodule.network.setting.SettingRepository_Factory;
import io.vallelin.networkmodule.network.setting.SettingsApi;
import io.vallelin.networkmodule.network.wirelessregistry.WirelessRegistryApi;
import io.vallelin.networkmodule.network.wirelessregistry.WirelessRegistryRepository;
import io.vallelin.networkmodule.network.wirelessregistry.WirelessRegistryRepository_Factory;
import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider;
import io.vallelin.networkmodule.utils.EncoderHelper;
import io.vallelin.networkmodule.utils.GzipRequestInterceptor;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * One instance holds one object graph. Any two NetworkService objects injected through the same
 * component receive the same cached repositories, while a second component built from a new
 * Builder has its own separate set.
 */
public final class DaggerNetworkComponent implements NetworkComponent {
  /**
   * Cached by DoubleCheck, so a single Gson is shared by the data usage, settings and optants
   * repositories, the encoder helper and the ipv4 Retrofit builder.
   */
  private Provider<Gson> provideGsonProvider;

  /**
   * Cached Context that roots most chains: main config, API key, GAID, shared preferences, the
   * optants repository and the data usage and beacons Retrofit builders. The wireless registry
   * Retrofit builder takes the Context alone, without the main config.
   */
  private Provider<Context> provideContextProvider;

  private Provider<BaseSchedulerProvider> provideBaseScheduleProvider;

  /**
   * Held as the bare factory rather than a cached provider, so each get() calls the module again.
   * Only the DataUsageApi built from it is cached, which keeps this builder to one use per
   * component.
   */
  private DataUsageModule_ProvideDataUsageRetrofitBuilderFactory
      provideDataUsageRetrofitBuilderProvider;

  private DataUsageModule_ProvideHeaderMapFactory provideDataUsageHeaderMapProvider;

  private DataUsageModule_ProvideOkHttpClientFactory provideDataUsageOkHttpClientProvider;

  private Provider<DataUsageApi> provideDataUsageApiProvider;

  private Provider<Ipv4Api> provideIpv4ApiProvider;

  /**
   * Cached, so the data usage, settings, optants and ipv4 repositories all read and write the same
   * SharedPreferences object.
   */
  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  /**
   * Bare factory, so each consumer that calls get() receives a new config provider built from the
   * shared Context. That includes the shared Retrofit builder, each OkHttp client and the optants
   * and ipv4 repositories.
   */
  private MainConfigProvider_Factory mainConfigProvider;

  /**
   * Not cached in this component. The value is produced from the Context whenever the factory is
   * asked, and it goes only to the data usage repository.
   */
  private AppModule_ProvideGaidFactory provideGaidProvider;

  private Provider<DataUsageRepository> dataUsageRepositoryProvider;

  /**
   * Cached, so the locations, settings, optants, beacons, wireless registry and ipv4 clients all
   * get the same interceptor object. The data usage client is the one client not given it. Wiring
   * it in would form a loop, because this interceptor needs the repository, the repository needs
   * DataUsageApi, and that API needs the data usage client.
   */
  private Provider<DataUsageInterceptor> dataUsageInterceptorProvider;

  private Provider<GzipRequestInterceptor> provideGzipInterceptorProvider;

  /**
   * Cached builder shared by the locations, settings and optants API factories. The data usage,
   * beacons, wireless registry and ipv4 APIs each use their own module's builder instead.
   */
  private Provider<Retrofit.Builder> provideRetrofitBuilderProvider;

  private LocationModule_ProvideOkHttpClientFactory provideLocationsOkHttpClientProvider;

  private Provider<LocationsApi> provideLocationsApiProvider;

  private Provider<LocationsRepository> locationsRepositoryProvider;

  /**
   * Bare factory reading the key from the Context. It feeds both the general header map and the
   * beacons header map.
   */
  private AppModule_ProvideApiKeyStringFactory provideApiKeyStringProvider;

  private AppModule_ProvideHeaderMapFactory provideHeaderMapProvider;

  private AppModule_ProvideSettingHeadersFactory provideSettingHeadersProvider;

  private SettingsModule_ProvideSettingsOkHttpClientFactory provideSettingsOkHttpClientProvider;

  private Provider<SettingsApi> provideSettingsApiProvider;

  private Provider<SettingRepository> settingRepositoryProvider;

  private OptantModule_ProvideOptantOkHttpClientFactory provideOptantOkHttpClientProvider;

  private Provider<OptantsApi> provideOptantsApiProvider;

  private Provider<EncoderHelper> provideEncoderHelperProvider;

  private Provider<OptantsRepository> optantsRepositoryProvider;

  private BeaconsModule_ProvideBeaconsRetrofitBuilderFactory provideBeaconsRetrofitBuilderProvider;

  private BeaconsModule_ProvideHeaderMapFactory provideBeaconsHeaderMapProvider;

  private AppModule_ProvideHeaderInterceptorFactory provideHeaderInterceptorProvider;

  private AppModule_ProvideBodyInterceptorFactory provideBodyInterceptorProvider;

  private BeaconsModule_ProvideOkHttpClientFactory provideBeaconsOkHttpClientProvider;

  private Provider<BeaconsApi> provideBeaconsApiProvider;

  private Provider<BeaconRepository> beaconRepositoryProvider;

  private WirelessRegistryModule_ProvideWirelessRegistryRetrofitBuilderFactory
      provideWirelessRegistryRetrofitBuilderProvider;

  private WirelessRegistryModule_ProvideWirelessOkHttpClientFactory
      provideWirelessOkHttpClientProvider;

  private Provider<WirelessRegistryApi> provideWirelessRegistryApiProvider;

  private Provider<WirelessRegistryRepository> wirelessRegistryRepositoryProvider;

  private Ipv4Module_ProvideIpv4RetrofitBuilderFactory provideIpv4RetrofitBuilderProvider;

  private Ipv4Module_ProvideIpv4OkHttpClientFactory provideIpv4OkHttpClientProvider;

  /**
   * Bare factory, so the validator is not cached here. The module is called again each time a new
   * instance is asked for.
   */
  private HelperModule_ProvideMyInetAddressValidatorFactory provideMyInetAddressValidatorProvider;

  private Provider<Ipv4Repository> ipv4RepositoryProvider;

  /**
   * Private, so instances come only from Builder.build(). By then every module field except a
   * missing appModule has been defaulted, so initialize() can pass the modules straight to the
   * factories.
   */
  private DaggerNetworkComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point: set appModule, optionally override other modules, then call build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each create() call stores the field values current at that moment. Every provider must
   * therefore be assigned before any later line passes it on, or that factory would hold null and
   * fail on first get(). For example, mainConfigProvider is assigned only after
   * provideContextProvider, and the settings client comes only after the setting headers,
   * interceptors and data usage interceptor are set.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Cached scheduler source, shared by the data usage, locations, optants, beacons and ipv4
    // repositories.
    this.provideBaseScheduleProvider = DoubleCheck.provider(AppModule_ProvideBaseScheduleProviderFactory.create(builder.appModule));

    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));

    // Needs provideContextProvider, assigned just above. Many later factories take this same
    // field, so it must come before all of them.
    this.mainConfigProvider = MainConfigProvider_Factory.create(provideContextProvider);

    // Depends on the main config, so the shared builder is configured from it on its first and
    // only build.
    this.provideRetrofitBuilderProvider =
        DoubleCheck.provider(AppModule_ProvideRetrofitBuilderFactory.create(builder.appModule, mainConfigProvider));

    this.provideApiKeyStringProvider =
        AppModule_ProvideApiKeyStringFactory.create(builder.appModule, provideContextProvider);

    // The general header map is built from the API key. The setting headers and the locations and
    // optants clients reuse it.
    this.provideHeaderMapProvider =
        AppModule_ProvideHeaderMapFactory.create(builder.appModule, provideApiKeyStringProvider);

    // Neither interceptor is cached here. Each client factory that asks for one gets the module's
    // return value from a fresh call.
    this.provideHeaderInterceptorProvider =
        AppModule_ProvideHeaderInterceptorFactory.create(builder.appModule);

    this.provideBodyInterceptorProvider =
        AppModule_ProvideBodyInterceptorFactory.create(builder.appModule);

    // The data usage chain gets its own Retrofit builder, made from the Context and main config,
    // instead of the shared one.
    this.provideDataUsageRetrofitBuilderProvider =
        DataUsageModule_ProvideDataUsageRetrofitBuilderFactory.create(builder.dataUsageModule, provideContextProvider, mainConfigProvider);

    this.provideDataUsageHeaderMapProvider =
        DataUsageModule_ProvideHeaderMapFactory.create(builder.dataUsageModule);

    // The data usage client takes a header map with no API key input, plus the header and body
    // interceptors and the config, but no gzip or data usage interceptor.
    this.provideDataUsageOkHttpClientProvider =
        DataUsageModule_ProvideOkHttpClientFactory.create(
          builder.dataUsageModule,
          provideDataUsageHeaderMapProvider,
          provideHeaderInterceptorProvider,
          provideBodyInterceptorProvider,
          mainConfigProvider);

    // Caching here means the data usage builder and client factories above are invoked once, when
    // this API is first needed.
    this.provideDataUsageApiProvider =
        DoubleCheck.provider(
          DataUsageModule_ProvideDataUsageApiFactory.create(
            builder.dataUsageModule,
            provideDataUsageRetrofitBuilderProvider,
            provideDataUsageOkHttpClientProvider));

    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(PreferencesModule_ProvideSharedPreferencesFactory.create(builder.preferencesModule, provideContextProvider));

    this.provideGaidProvider = AppModule_ProvideGaidFactory.create(builder.appModule, provideContextProvider);

    this.provideGsonProvider = DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));

    // Cached so the data usage interceptor and anything else asking for it share one repository.
    // First use pulls in the API, preferences, scheduler, GAID and Gson.
    this.dataUsageRepositoryProvider =
        DoubleCheck.provider(
          DataUsageRepository_Factory.create(
            provideDataUsageApiProvider,
            provideSharedPreferencesProvider,
            provideBaseScheduleProvider,
            provideGaidProvider,
            provideGsonProvider));

    // Built from the cached repository. Its first get() therefore triggers the whole data usage
    // chain above.
    this.dataUsageInterceptorProvider =
        DoubleCheck.provider(DataUsageInterceptor_Factory.create(dataUsageRepositoryProvider));

    // Cached gzip interceptor, given only to the locations, beacons and wireless registry clients.
    // The settings, optants, ipv4 and data usage clients do not take it.
    this.provideGzipInterceptorProvider =
        DoubleCheck.provider(AppModule_ProvideGzipInterceptorFactory.create(builder.appModule));

    // The locations client combines the general header map, both shared interceptors, the config,
    // data usage counting and gzip.
    this.provideLocationsOkHttpClientProvider =
        LocationModule_ProvideOkHttpClientFactory.create(
          builder.locationModule,
          provideHeaderMapProvider,
          provideHeaderInterceptorProvider,
          provideBodyInterceptorProvider,
          mainConfigProvider,
          dataUsageInterceptorProvider,
          provideGzipInterceptorProvider);

    // Uses the shared Retrofit builder with the locations client.
    this.provideLocationsApiProvider = DoubleCheck.provider(LocationModule_ProvideLocationsApiFactory.create(builder.locationModule, provideRetrofitBuilderProvider, provideLocationsOkHttpClientProvider));

    this.locationsRepositoryProvider =
        DoubleCheck.provider(
          LocationsRepository_Factory.create(
              provideBaseScheduleProvider,
              provideLocationsApiProvider));

    // Setting headers are derived from the general header map, so they carry whatever the API key
    // step put there.
    this.provideSettingHeadersProvider =
        AppModule_ProvideSettingHeadersFactory.create(builder.appModule, provideHeaderMapProvider);

    // The settings client takes the setting headers in place of the general map, and no gzip
    // interceptor.
    this.provideSettingsOkHttpClientProvider =
        SettingsModule_ProvideSettingsOkHttpClientFactory.create(
          builder.settingsModule,
          provideSettingHeadersProvider,
          provideHeaderInterceptorProvider,
          provideBodyInterceptorProvider,
          dataUsageInterceptorProvider,
          mainConfigProvider);

    this.provideSettingsApiProvider =
        DoubleCheck.provider(SettingsModule_ProvideSettingsApiFactory.create(builder.settingsModule, provideRetrofitBuilderProvider, provideSettingsOkHttpClientProvider));

    // Besides the API, the settings repository shares the cached preferences and Gson.
    this.settingRepositoryProvider =
        DoubleCheck.provider(SettingRepository_Factory.create(provideSettingsApiProvider, provideSharedPreferencesProvider, provideGsonProvider));

    // The optants client has the same inputs as the settings client, except that it takes the
    // general header map.
    this.provideOptantOkHttpClientProvider =
        OptantModule_ProvideOptantOkHttpClientFactory.create(
          builder.optantModule,
          provideHeaderMapProvider,
          provideHeaderInterceptorProvider,
          provideBodyInterceptorProvider,
          dataUsageInterceptorProvider,
          mainConfigProvider);

    this.provideOptantsApiProvider = DoubleCheck.provider(OptantModule_ProvideOptantsApiFactory.create(builder.optantModule, provideRetrofitBuilderProvider, provideOptantOkHttpClientProvider));

    // Cached encoder helper built on the shared Gson. Only the optants repository uses it.
    this.provideEncoderHelperProvider = DoubleCheck.provider(HelperModule_ProvideEncoderHelperFactory.create(builder.helperModule, provideGsonProvider));

    // The optants repository has the widest set of inputs in this component: Context, scheduler,
    // API, preferences, encoder, Gson and a main config instance.
    this.optantsRepositoryProvider =
        DoubleCheck.provider(
          OptantsRepository_Factory.create(
              provideContextProvider,
              provideBaseScheduleProvider,
              provideOptantsApiProvider,
              provideSharedPreferencesProvider,
              provideEncoderHelperProvider,
              provideGsonProvider,
              mainConfigProvider));

    // The beacons chain has its own Retrofit builder, like data usage, made from the Context and
    // main config.
    this.provideBeaconsRetrofitBuilderProvider =
        BeaconsModule_ProvideBeaconsRetrofitBuilderFactory.create(builder.beaconsModule, provideContextProvider, mainConfigProvider);

    // Beacons use their own header map, also built from the API key.
    this.provideBeaconsHeaderMapProvider =
        BeaconsModule_ProvideHeaderMapFactory.create(builder.beaconsModule, provideApiKeyStringProvider);

    // The beacons client gets both gzip and data usage interceptors, with its own header map.
    this.provideBeaconsOkHttpClientProvider =
        BeaconsModule_ProvideOkHttpClientFactory.create(
          builder.beaconsModule,
          provideBeaconsHeaderMapProvider,
          provideHeaderInterceptorProvider,
          provideBodyInterceptorProvider,
          mainConfigProvider,
          provideGzipInterceptorProvider,
          dataUsageInterceptorProvider);

    this.provideBeaconsApiProvider =
        DoubleCheck.provider(
          BeaconsModule_ProvideBeaconsApiFactory.create(
            builder.beaconsModule,
            provideBeaconsRetrofitBuilderProvider,
            provideBeaconsOkHttpClientProvider));

    this.beaconRepositoryProvider =
        DoubleCheck.provider(
          BeaconRepository_Factory.create(
            provideBaseScheduleProvider,
            provideBeaconsApiProvider));

    // The wireless registry builder takes only the Context. Unlike every other builder here, it
    // has no main config input.
    this.provideWirelessRegistryRetrofitBuilderProvider =
        WirelessRegistryModule_ProvideWirelessRegistryRetrofitBuilderFactory.create(
          builder.wirelessRegistryModule,
          provideContextProvider);

    // The wireless registry client has no header map and no main config. It takes the four shared
    // interceptors only.
    this.provideWirelessOkHttpClientProvider =
        WirelessRegistryModule_ProvideWirelessOkHttpClientFactory.create(
          builder.wirelessRegistryModule,
          provideHeaderInterceptorProvider,
          provideBodyInterceptorProvider,
          dataUsageInterceptorProvider,
          provideGzipInterceptorProvider);

    this.provideWirelessRegistryApiProvider =
        DoubleCheck.provider(
          WirelessRegistryModule_ProvideWirelessRegistryApiFactory.create(
            builder.wirelessRegistryModule,
            provideWirelessRegistryRetrofitBuilderProvider,
            provideWirelessOkHttpClientProvider));

    // The wireless registry repository depends on nothing but its API.
    this.wirelessRegistryRepositoryProvider =
        DoubleCheck.provider(WirelessRegistryRepository_Factory.create(provideWirelessRegistryApiProvider));

    // The ipv4 builder takes the main config and shared Gson, but no Context.
    this.provideIpv4RetrofitBuilderProvider =
        Ipv4Module_ProvideIpv4RetrofitBuilderFactory.create(builder.ipv4Module, mainConfigProvider, provideGsonProvider);

    // Same inputs as the optants and settings clients minus any header map, and no gzip.
    this.provideIpv4OkHttpClientProvider =
        Ipv4Module_ProvideIpv4OkHttpClientFactory.create(
          builder.ipv4Module,
          provideHeaderInterceptorProvider,
          provideBodyInterceptorProvider,
          dataUsageInterceptorProvider,
          mainConfigProvider);

    this.provideIpv4ApiProvider =
        DoubleCheck.provider(Ipv4Module_ProvideIpv4ApiFactory.create(builder.ipv4Module, provideIpv4RetrofitBuilderProvider, provideIpv4OkHttpClientProvider));

    this.provideMyInetAddressValidatorProvider = HelperModule_ProvideMyInetAddressValidatorFactory.create(builder.helperModule);

    // First get() builds the ipv4 API, which in turn builds its client and, through the data usage
    // interceptor, the data usage repository if it is not built yet.
    this.ipv4RepositoryProvider =
        DoubleCheck.provider(
          Ipv4Repository_Factory.create(
            provideSharedPreferencesProvider,
            provideBaseScheduleProvider,
            provideIpv4ApiProvider,
            provideMyInetAddressValidatorProvider,
            mainConfigProvider));
  }

  /**
   * Each get() on a cached repository provider builds that repository and its missing dependencies
   * on first call. The locations call therefore builds the data usage chain, and later calls reuse
   * it. Repeated injections pass the same six repository objects.
   */
  private NetworkService injectNetworkService(NetworkService instance) {
    NetworkService_MembersInjector.injectLocationsRepository(instance, locationsRepositoryProvider.get());
    NetworkService_MembersInjector.injectSettingRepository(instance, settingRepositoryProvider.get());
    NetworkService_MembersInjector.injectOptantsRepository(instance, optantsRepositoryProvider.get());
    NetworkService_MembersInjector.injectBeaconRepository(instance, beaconRepositoryProvider.get());
    NetworkService_MembersInjector.injectWirelessRegistryRepository(instance, wirelessRegistryRepositoryProvider.get());
    NetworkService_MembersInjector.injectIpv4Repository(instance, ipv4RepositoryProvider.get());
    return instance;
  }

  /**
   * Public injection point declared by NetworkComponent. It only delegates, so callers must build
   * the component first.
   */
  @Override
  public void inject(NetworkService networkService) {
    injectNetworkService(networkService);
  }

  /**
   * Holds the modules until build(). The setters can be called in any order, and a later call to
   * the same setter replaces the earlier module.
   */
  public static final class Builder {
    /**
     * Required; build() throws if it was never set, since no default is made for it.
     */
    private AppModule appModule;

    private DataUsageModule dataUsageModule;

    private PreferencesModule preferencesModule;

    private LocationModule locationModule;

    private SettingsModule settingsModule;

    private OptantModule optantModule;

    private HelperModule helperModule;

    private BeaconsModule beaconsModule;

    private WirelessRegistryModule wirelessRegistryModule;

    private Ipv4Module ipv4Module;

    private Builder() {
    }

    /**
     * Fails fast on a missing appModule. Every other module left unset gets a default from its
     * no-argument constructor, so a Builder with only appModule set still yields a full component.
     */
    public NetworkComponent build() {
      // Any other module may be left unset, but without appModule the Context, config and
      // interceptor chains would have no source. The error message names its canonical class.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (dataUsageModule == null) {
        this.dataUsageModule = new DataUsageModule();
      }
      if (preferencesModule == null) {
        this.preferencesModule = new PreferencesModule();
      }
      if (locationModule == null) {
        this.locationModule = new LocationModule();
      }
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      if (optantModule == null) {
        this.optantModule = new OptantModule();
      }
      if (helperModule == null) {
        this.helperModule = new HelperModule();
      }
      if (beaconsModule == null) {
        this.beaconsModule = new BeaconsModule();
      }
      if (wirelessRegistryModule == null) {
        this.wirelessRegistryModule = new WirelessRegistryModule();
      }
      if (ipv4Module == null) {
        this.ipv4Module = new Ipv4Module();
      }
      // The Builder itself is handed over, and initialize() reads its module fields once. Changing
      // the Builder afterwards does not affect the component already returned.
      return new DaggerNetworkComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException right here on null, so a null module
     * never reaches build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Optional override of the default DataUsageModule; null is rejected the same way as for
     * appModule.
     */
    public Builder dataUsageModule(DataUsageModule dataUsageModule) {
      this.dataUsageModule = Preconditions.checkNotNull(dataUsageModule);
      return this;
    }

    /**
     * Optional, like every setter below. A module supplied here replaces the no-argument default
     * build() would otherwise create.
     */
    public Builder preferencesModule(PreferencesModule preferencesModule) {
      this.preferencesModule = Preconditions.checkNotNull(preferencesModule);
      return this;
    }

    public Builder locationModule(LocationModule locationModule) {
      this.locationModule = Preconditions.checkNotNull(locationModule);
      return this;
    }

    public Builder settingsModule(SettingsModule settingsModule) {
      this.settingsModule = Preconditions.checkNotNull(settingsModule);
      return this;
    }

    public Builder optantModule(OptantModule optantModule) {
      this.optantModule = Preconditions.checkNotNull(optantModule);
      return this;
    }

    public Builder helperModule(HelperModule helperModule) {
      this.helperModule = Preconditions.checkNotNull(helperModule);
      return this;
    }

    public Builder beaconsModule(BeaconsModule beaconsModule) {
      this.beaconsModule = Preconditions.checkNotNull(beaconsModule);
      return this;
    }

    public Builder wirelessRegistryModule(WirelessRegistryModule wirelessRegistryModule) {
      this.wirelessRegistryModule = Preconditions.checkNotNull(wirelessRegistryModule);
      return this;
    }

    /**
     * Last optional override. Passing a custom Ipv4Module changes the ipv4 builder, client and API
     * wiring.
     */
    public Builder ipv4Module(Ipv4Module ipv4Module) {
      this.ipv4Module = Preconditions.checkNotNull(ipv4Module);
      return this;
    }
  }
}
