/*
 * Produces an OkHttpClient by resolving two HttpLoggingInterceptor providers and a RemoteConfig
 * provider and passing them to the module's provideOkhttpClient, which must not return null. Both
 * interceptor providers share one type, so only their position tells them apart: the first
 * constructor argument feeds the header slot and the second feeds the body slot.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.config.RemoteConfig;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class LogNetworkModule_ProvideOkhttpClientFactory implements Factory<OkHttpClient> {
  private final LogNetworkModule module;

  /**
   * This has the same type as the body interceptor provider below, so swapping the two arguments
   * at construction would compile and silently swap their roles.
   */
  private final Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public LogNetworkModule_ProvideOkhttpClientFactory(LogNetworkModule module,
      Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
      Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
      Provider<RemoteConfig> remoteConfigProvider) {

    this.module = module;

    this.headerLoggingInterceptorProvider = headerLoggingInterceptorProvider;

    this.bodyLoggingInterceptorProvider = bodyLoggingInterceptorProvider;

    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static LogNetworkModule_ProvideOkhttpClientFactory create(LogNetworkModule module,
      Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
      Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
      Provider<RemoteConfig> remoteConfigProvider) {

    return new LogNetworkModule_ProvideOkhttpClientFactory(module, headerLoggingInterceptorProvider, bodyLoggingInterceptorProvider, remoteConfigProvider);

  }

  public static OkHttpClient provideInstance(LogNetworkModule module,
      Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
      Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    // Resolution runs in argument order, header interceptor, then body interceptor, then remote
    // config, and it repeats on every call because nothing is cached.
    return proxyProvideOkhttpClient(module, headerLoggingInterceptorProvider.get(), bodyLoggingInterceptorProvider.get(), remoteConfigProvider.get());
  }

  public static OkHttpClient proxyProvideOkhttpClient(LogNetworkModule instance,
      HttpLoggingInterceptor headerLoggingInterceptor,
      HttpLoggingInterceptor bodyLoggingInterceptor, RemoteConfig remoteConfig) {

    // Returns the module's client unchanged; a null becomes a NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        instance.provideOkhttpClient(headerLoggingInterceptor, bodyLoggingInterceptor, remoteConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {

    return provideInstance(module,
        headerLoggingInterceptorProvider,
        bodyLoggingInterceptorProvider,
        remoteConfigProvider)

    ;
  }


}
