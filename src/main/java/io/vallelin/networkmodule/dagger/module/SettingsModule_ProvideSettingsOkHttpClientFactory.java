/*
 * Builds the OkHttpClient for the settings api from five inputs: a header map, two
 * HttpLoggingInterceptor instances, a DataUsageInterceptor and a MainConfigProvider. All five go
 * to SettingsModule.provideSettingsOkHttpClient. Both logging inputs have the same type, so only
 * their position in the constructor and in each call tells them apart. A call to get runs
 * provideInstance, which resolves each provider once, then proxyProvideSettingsOkHttpClient, which
 * calls the module and refuses a null client.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.DataUsageInterceptor;
import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class SettingsModule_ProvideSettingsOkHttpClientFactory implements Factory<OkHttpClient> {
  private final SettingsModule module;

  private final Provider<Map<String, String>> headerMapProvider;

  /**
   * Distinguished from bodyLoggingInterceptorProvider only by position, so swapping these two
   * constructor arguments would still compile but hand each interceptor to the wrong module
   * parameter.
   */
  private final Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider;

  private final Provider<DataUsageInterceptor> dataUsageInterceptorProvider;

  private final Provider<MainConfigProvider> mainConfigProvider;

  /**
   * Providers are stored as given and none is resolved here, so building this factory triggers no
   * work in them.
   */
  public SettingsModule_ProvideSettingsOkHttpClientFactory(SettingsModule module,
      Provider<Map<String, String>> headerMapProvider,
      Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
      Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
      Provider<DataUsageInterceptor> dataUsageInterceptorProvider,
      Provider<MainConfigProvider> mainConfigProvider) {
    this.module = module;
    this.headerMapProvider = headerMapProvider;
    this.headerLoggingInterceptorProvider = headerLoggingInterceptorProvider;
    this.bodyLoggingInterceptorProvider = bodyLoggingInterceptorProvider;
    this.dataUsageInterceptorProvider = dataUsageInterceptorProvider;
    this.mainConfigProvider = mainConfigProvider;
  }

  public static SettingsModule_ProvideSettingsOkHttpClientFactory create(SettingsModule module, Provider<Map<String, String>> headerMapProvider, Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider, Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider, Provider<DataUsageInterceptor> dataUsageInterceptorProvider, Provider<MainConfigProvider> mainConfigProvider) {
    return new SettingsModule_ProvideSettingsOkHttpClientFactory(module, headerMapProvider, headerLoggingInterceptorProvider, bodyLoggingInterceptorProvider, dataUsageInterceptorProvider, mainConfigProvider);
  }

  public static OkHttpClient provideInstance(SettingsModule module, Provider<Map<String, String>> headerMapProvider, Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider, Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider, Provider<DataUsageInterceptor> dataUsageInterceptorProvider, Provider<MainConfigProvider> mainConfigProvider) {
    // Providers are resolved left to right: header map, header logger, body logger, data usage
    // interceptor, main config. Each call asks every provider again.
    return proxyProvideSettingsOkHttpClient(module, headerMapProvider.get(), headerLoggingInterceptorProvider.get(), bodyLoggingInterceptorProvider.get(), dataUsageInterceptorProvider.get(), mainConfigProvider.get());
  }

  public static OkHttpClient proxyProvideSettingsOkHttpClient(SettingsModule instance,
      Map<String, String> headerMap, HttpLoggingInterceptor headerLoggingInterceptor,
      HttpLoggingInterceptor bodyLoggingInterceptor, DataUsageInterceptor dataUsageInterceptor,
      MainConfigProvider mainConfigProvider) {
    // The five values keep the same order as the module method's parameters. A null client makes
    // checkNotNull throw a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSettingsOkHttpClient(headerMap, headerLoggingInterceptor, bodyLoggingInterceptor, dataUsageInterceptor, mainConfigProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, headerMapProvider, headerLoggingInterceptorProvider, bodyLoggingInterceptorProvider, dataUsageInterceptorProvider, mainConfigProvider);
  }
}
