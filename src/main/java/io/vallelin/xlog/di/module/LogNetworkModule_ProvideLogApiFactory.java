/*
 * Builds the LogApi from an OkHttpClient and a Retrofit.Builder: get resolves both providers,
 * hands the resolved objects to the module's provideLogApi, and rejects a null result. The
 * providers are read afresh on every get, so the lifetime of the client and builder is set by
 * those providers, not by this factory.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.network.log.LogApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class LogNetworkModule_ProvideLogApiFactory implements Factory<LogApi> {
  private final LogNetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public LogNetworkModule_ProvideLogApiFactory(LogNetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {

    this.module = module;

    this.okHttpClientProvider = okHttpClientProvider;

    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  public static LogNetworkModule_ProvideLogApiFactory create(LogNetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {

    return new LogNetworkModule_ProvideLogApiFactory(module, okHttpClientProvider, retrofitBuilderProvider);

  }

  public static LogApi provideInstance(LogNetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    // Java evaluates arguments left to right, so the client provider is asked before the builder
    // provider.
    return proxyProvideLogApi(module, okHttpClientProvider.get(), retrofitBuilderProvider.get());
  }

  /**
   * Takes already-resolved dependencies, so a caller that already holds the objects can skip the
   * providers; a null return from provideLogApi becomes a NullPointerException.
   */
  public static LogApi proxyProvideLogApi(LogNetworkModule instance, OkHttpClient okHttpClient,
      Retrofit.Builder retrofitBuilder) {

    return Preconditions.checkNotNull(
        instance.provideLogApi(okHttpClient, retrofitBuilder),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LogApi get() {

    return provideInstance(module,
        okHttpClientProvider,
        retrofitBuilderProvider)

    ;
  }


}
