/*
 * Supplies the OkHttpClient for the exception network code by calling
 * ExceptionNetworkModule.provideOkhttpClient with two HttpLoggingInterceptor instances, a
 * RemoteConfig and a GzipRequestInterceptor. get() passes the stored providers to provideInstance,
 * which resolves each of them and calls proxyProvideOkhttpClient. There the module builds the
 * client, and a null result is turned into an exception. This class keeps nothing between calls,
 * so every get() reaches the module again.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.config.RemoteConfig;
import io.vallelin.xlog.network.GzipRequestInterceptor;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class ExceptionNetworkModule_ProvideOkhttpClientFactory implements Factory<OkHttpClient> {
  private final ExceptionNetworkModule module;

  /**
   * This field and the next have the same type, HttpLoggingInterceptor, so they are told apart
   * only by their position in the constructor and create arguments. If the header and body
   * arguments were swapped at a call site, the code would still compile, but the two interceptors
   * would silently trade roles when passed to provideOkhttpClient.
   */
  private final Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider;

  public ExceptionNetworkModule_ProvideOkhttpClientFactory(ExceptionNetworkModule module,
      Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
      Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider) {
    this.module = module;
    this.headerLoggingInterceptorProvider = headerLoggingInterceptorProvider;
    this.bodyLoggingInterceptorProvider = bodyLoggingInterceptorProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.gzipRequestInterceptorProvider = gzipRequestInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, headerLoggingInterceptorProvider, bodyLoggingInterceptorProvider, remoteConfigProvider, gzipRequestInterceptorProvider);
  }

  public static ExceptionNetworkModule_ProvideOkhttpClientFactory create(
      ExceptionNetworkModule module,
      Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
      Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider) {
    return new ExceptionNetworkModule_ProvideOkhttpClientFactory(module, headerLoggingInterceptorProvider, bodyLoggingInterceptorProvider, remoteConfigProvider, gzipRequestInterceptorProvider);
  }

  public static OkHttpClient provideInstance(ExceptionNetworkModule module,
      Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
      Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider) {
    // Providers are resolved in argument order: header interceptor, body interceptor, remote
    // config, then gzip interceptor. Each one is queried again on every call.
    return proxyProvideOkhttpClient(module, headerLoggingInterceptorProvider.get(), bodyLoggingInterceptorProvider.get(), remoteConfigProvider.get(), gzipRequestInterceptorProvider.get());
  }

  public static OkHttpClient proxyProvideOkhttpClient(ExceptionNetworkModule instance,
      HttpLoggingInterceptor headerLoggingInterceptor,
      HttpLoggingInterceptor bodyLoggingInterceptor, RemoteConfig remoteConfig,
      GzipRequestInterceptor gzipRequestInterceptor) {
    // A null client from the module throws a NullPointerException with this message and is never
    // returned.
    return Preconditions.checkNotNull(instance.provideOkhttpClient(headerLoggingInterceptor, bodyLoggingInterceptor, remoteConfig, gzipRequestInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
