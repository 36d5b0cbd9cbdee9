/*
 * Builds an OkHttpClient for the wireless registry from two HttpLoggingInterceptor instances, a
 * DataUsageInterceptor and a GzipRequestInterceptor by passing them to
 * WirelessRegistryModule.provideWirelessOkHttpClient. Unlike the settings client, it takes no
 * header map or config provider. A call to get runs provideInstance, which resolves the four
 * providers, then proxyProvideWirelessOkHttpClient, which calls the module and rejects null. Every
 * get call builds through the module anew.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.DataUsageInterceptor;
import io.vallelin.networkmodule.utils.GzipRequestInterceptor;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class WirelessRegistryModule_ProvideWirelessOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final WirelessRegistryModule module;

  /**
   * Same type as bodyLoggingInterceptorProvider, so only argument position keeps the header and
   * body loggers apart through create, provideInstance and the module call.
   */
  private final Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider;

  private final Provider<DataUsageInterceptor> dataUsageInterceptorProvider;

  /**
   * Source of the gzip interceptor, the one input this client has that the settings client does
   * not.
   */
  private final Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider;

  public WirelessRegistryModule_ProvideWirelessOkHttpClientFactory(WirelessRegistryModule module,
      Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
      Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
      Provider<DataUsageInterceptor> dataUsageInterceptorProvider,
      Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider) {
    this.module = module;
    this.headerLoggingInterceptorProvider = headerLoggingInterceptorProvider;
    this.bodyLoggingInterceptorProvider = bodyLoggingInterceptorProvider;
    this.dataUsageInterceptorProvider = dataUsageInterceptorProvider;
    this.gzipRequestInterceptorProvider = gzipRequestInterceptorProvider;
  }

  public static WirelessRegistryModule_ProvideWirelessOkHttpClientFactory create(WirelessRegistryModule module, Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider, Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider, Provider<DataUsageInterceptor> dataUsageInterceptorProvider, Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider) {
    return new WirelessRegistryModule_ProvideWirelessOkHttpClientFactory(module, headerLoggingInterceptorProvider, bodyLoggingInterceptorProvider, dataUsageInterceptorProvider, gzipRequestInterceptorProvider);
  }

  public static OkHttpClient provideInstance(WirelessRegistryModule module, Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider, Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider, Provider<DataUsageInterceptor> dataUsageInterceptorProvider, Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider) {
    // Resolution order is header logger, body logger, data usage interceptor, gzip interceptor,
    // each once per call.
    return proxyProvideWirelessOkHttpClient(module, headerLoggingInterceptorProvider.get(), bodyLoggingInterceptorProvider.get(), dataUsageInterceptorProvider.get(), gzipRequestInterceptorProvider.get());
  }

  public static OkHttpClient proxyProvideWirelessOkHttpClient(WirelessRegistryModule instance,
      HttpLoggingInterceptor headerLoggingInterceptor,
      HttpLoggingInterceptor bodyLoggingInterceptor, DataUsageInterceptor dataUsageInterceptor,
      GzipRequestInterceptor gzipRequestInterceptor) {
    // A null return from the module raises a NullPointerException with this message, so get never
    // yields null.
    return Preconditions.checkNotNull(instance.provideWirelessOkHttpClient(headerLoggingInterceptor, bodyLoggingInterceptor, dataUsageInterceptor, gzipRequestInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, headerLoggingInterceptorProvider, bodyLoggingInterceptorProvider, dataUsageInterceptorProvider, gzipRequestInterceptorProvider);
  }
}
