/*
 * Assembles the OkHttpClient for beacons from six dependencies: a header map, two
 * HttpLoggingInterceptor instances, a MainConfigProvider, a GzipRequestInterceptor and a
 * DataUsageInterceptor. The constructor and create store one Provider per dependency. get passes
 * them to provideInstance, which resolves every provider and hands the results in fixed order to
 * proxyProvideOkHttpClient, and that method calls BeaconsModule.provideOkHttpClient and refuses a
 * null client.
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

public final class BeaconsModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final BeaconsModule module;

  /**
   * Typed Map<String,String>, the same as the setting-header and header-map factories produce, so
   * only the wiring decides which map arrives here.
   */
  private final Provider<Map<String,String>> headerMapProvider;

  /**
   * The header and body logging interceptors share a type, so only their position tells them
   * apart; swapping the two providers in create still compiles but hands each interceptor to the
   * other's parameter.
   */
  private final Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider;

  private final Provider<MainConfigProvider> mainConfigProvider;

  private final Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider;

  private final Provider<DataUsageInterceptor> dataUsageInterceptorProvider;

  public BeaconsModule_ProvideOkHttpClientFactory(BeaconsModule module,
      Provider<Map<String,String>> headerMapProvider,
      Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
      Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
      Provider<MainConfigProvider> mainConfigProvider,
      Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider,
      Provider<DataUsageInterceptor> dataUsageInterceptorProvider) {
    this.module = module;
    this.headerMapProvider = headerMapProvider;
    this.headerLoggingInterceptorProvider = headerLoggingInterceptorProvider;
    this.bodyLoggingInterceptorProvider = bodyLoggingInterceptorProvider;
    this.mainConfigProvider = mainConfigProvider;
    this.gzipRequestInterceptorProvider = gzipRequestInterceptorProvider;
    this.dataUsageInterceptorProvider = dataUsageInterceptorProvider;
  }

  public static BeaconsModule_ProvideOkHttpClientFactory create(BeaconsModule module,
      Provider<Map<String,String>> headerMapProvider,
      Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
      Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
      Provider<MainConfigProvider> mainConfigProvider,
      Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider,
      Provider<DataUsageInterceptor> dataUsageInterceptorProvider) {
    return new BeaconsModule_ProvideOkHttpClientFactory(module, headerMapProvider, headerLoggingInterceptorProvider, bodyLoggingInterceptorProvider, mainConfigProvider, gzipRequestInterceptorProvider, dataUsageInterceptorProvider);
  }

  public static OkHttpClient provideInstance(BeaconsModule module,
      Provider<Map<String,String>> headerMapProvider,
      Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
      Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
      Provider<MainConfigProvider> mainConfigProvider,
      Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider,
      Provider<DataUsageInterceptor> dataUsageInterceptorProvider) {
    // Each provider is asked in left-to-right argument order on every call, so a fresh set of
    // dependencies may be resolved per get; an exception from any provider ends the call before
    // the module is reached.
    return proxyProvideOkHttpClient(module, headerMapProvider.get(), headerLoggingInterceptorProvider.get(), bodyLoggingInterceptorProvider.get(), mainConfigProvider.get(), gzipRequestInterceptorProvider.get(), dataUsageInterceptorProvider.get());
  }

  public static OkHttpClient proxyProvideOkHttpClient(BeaconsModule instance,
      Map<String,String> headerMap, HttpLoggingInterceptor headerLoggingInterceptor,
      HttpLoggingInterceptor bodyLoggingInterceptor, MainConfigProvider mainConfigProvider,
      GzipRequestInterceptor gzipRequestInterceptor, DataUsageInterceptor dataUsageInterceptor) {
    // The arguments reach the module in the same order as its parameter list; a null OkHttpClient
    // from it becomes a NullPointerException with the quoted message.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(headerMap, headerLoggingInterceptor, bodyLoggingInterceptor, mainConfigProvider, gzipRequestInterceptor, dataUsageInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {
    // This class keeps no client between calls, so each get goes back through provideInstance and
    // the module method.
    return provideInstance(module, headerMapProvider, headerLoggingInterceptorProvider, bodyLoggingInterceptorProvider, mainConfigProvider, gzipRequestInterceptorProvider, dataUsageInterceptorProvider);
  }
}
