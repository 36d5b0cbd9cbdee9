/*
 * Supplies the OkHttpClient defined by LocationModule.provideOkHttpClient, which takes six inputs:
 * a header map, two logging interceptors, a config source, a data usage interceptor and a gzip
 * request interceptor. get() passes the six stored providers to provideInstance, which resolves
 * them in that order and hands the values to proxyProvideOkHttpClient, where a null client becomes
 * a NullPointerException. This is the widest constructor in the package, so argument order matters
 * most here. Several positions share a type, and the compiler would not catch them being swapped.
 * No result is cached.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.DataUsageInterceptor;
import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider;
import io.vallelin.networkmodule.utils.GzipRequestInterceptor;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * A {@link Factory Dagger Factory} class is generated for any {@link
 * Inject @Inject} constructor, {@link Module Module} {@link Provides provides}
 * or {@link Binds binds} method. The factory is used to construct and return an
 * object of the type.
 */
public final class LocationModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {

  /**
   * Module whose provideOkHttpClient builds the client on each get().
   */
  private final LocationModule module;
  /**
   * Supplies the header map, resolved first.
   */
  private final Provider<Map<String, String>> headerMapProvider;
  /**
   * This field and the next are both Provider<HttpLoggingInterceptor>; only position separates
   * header from body logging, so a swap would compile and silently exchange them.
   */
  private final Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider;
  private final Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider;
  /**
   * Config source, fourth in order here, ahead of the data usage interceptor, unlike the Ipv4 and
   * Optant client factories.
   */
  private final Provider<MainConfigProvider> mainConfigProvider;
  private final Provider<DataUsageInterceptor> dataUsageInterceptorProvider;
  /**
   * Filled from the constructor parameter named gzipRequestInterceptor, which despite that name is
   * a Provider, not an interceptor.
   */
  private final Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider;

  public LocationModule_ProvideOkHttpClientFactory(LocationModule module,
                                                Provider<Map<String, String>> headerMapProvider,
                                                Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
                                                Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
                                                Provider<MainConfigProvider> mainConfigProvider,
                                                Provider<DataUsageInterceptor> dataUsageInterceptorProvider,
                                                Provider<GzipRequestInterceptor> gzipRequestInterceptor){
    // Assigned as given with no null checks; a null provider only fails when get() resolves it.
    this.module = module;
    this.headerMapProvider = headerMapProvider;
    this.headerLoggingInterceptorProvider = headerLoggingInterceptorProvider;
    this.bodyLoggingInterceptorProvider = bodyLoggingInterceptorProvider;
    this.mainConfigProvider = mainConfigProvider;
    this.dataUsageInterceptorProvider = dataUsageInterceptorProvider;
    // The field name and the parameter name differ here, so a search for one name will not find
    // the other.
    this.gzipRequestInterceptorProvider = gzipRequestInterceptor;
  }

  /**
   * Static equivalent of the constructor; callers must supply all six providers in the same order.
   */
  public static LocationModule_ProvideOkHttpClientFactory create(LocationModule module,
                                                             Provider<Map<String, String>> headerMapProvider,
                                                             Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
                                                             Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
                                                             Provider<MainConfigProvider> mainConfigProvider,
                                                             Provider<DataUsageInterceptor> dataUsageInterceptorProvider,
                                                             Provider<GzipRequestInterceptor> gzipRequestInterceptor){
    return new LocationModule_ProvideOkHttpClientFactory(module,
                                                         headerMapProvider, headerLoggingInterceptorProvider,
                                                         bodyLoggingInterceptorProvider, mainConfigProvider,
                                                         dataUsageInterceptorProvider, gzipRequestInterceptor);
  }

  /**
   * Resolves each provider once per call, left to right, so an exception from an early provider
   * means the later ones are never consulted.
   */
  public static OkHttpClient provideInstance(LocationModule module,
                                          Provider<Map<String, String>> headerMapProvider,
                                          Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
                                          Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
                                          Provider<MainConfigProvider> mainConfigProvider,
                                          Provider<DataUsageInterceptor> dataUsageInterceptorProvider,
                                          Provider<GzipRequestInterceptor> gzipRequestInterceptor){
    // The last argument calls get() on the Provider parameter named gzipRequestInterceptor,
    // yielding the actual GzipRequestInterceptor.
    return proxyProvideOkHttpClient(module, headerMapProvider.get(),
                                    headerLoggingInterceptorProvider.get(), bodyLoggingInterceptorProvider.get(),
                                    mainConfigProvider.get(), dataUsageInterceptorProvider.get(),
                                    gzipRequestInterceptor.get());
  }

  /**
   * Takes already resolved values, letting a caller bypass all six providers while keeping the
   * null check on the result.
   */
  public static OkHttpClient proxyProvideOkHttpClient(LocationModule instance,
                                                   Map<String, String> headerMap,
                                                   HttpLoggingInterceptor headerLoggingInterceptor,
                                                   HttpLoggingInterceptor bodyLoggingInterceptor,
                                                   MainConfigProvider mainConfigProvider,
                                                   DataUsageInterceptor dataUsageInterceptor,
                                                   GzipRequestInterceptor gzipRequestInterceptor){
    // The module receives the arguments in the same order they arrive here; checkNotNull returns a
    // non-null client or throws NullPointerException with the message below.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(headerMap, headerLoggingInterceptor,
        bodyLoggingInterceptor, mainConfigProvider, dataUsageInterceptor, gzipRequestInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Delegates to the static path with the stored fields, so both paths build the client
   * identically.
   */
  @Override
  public OkHttpClient get() {
    // The stored gzipRequestInterceptorProvider fills the parameter named gzipRequestInterceptor.
    return provideInstance(module, headerMapProvider, headerLoggingInterceptorProvider,
        bodyLoggingInterceptorProvider, mainConfigProvider, dataUsageInterceptorProvider,
                           gzipRequestInterceptorProvider);
  }
}
