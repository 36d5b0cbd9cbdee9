/*
 * Builds a DataUsageApi by giving DataUsageModule.provideDataUsageApi a Retrofit.Builder and an
 * OkHttpClient, both resolved from their providers on each get. It follows the same shape as the
 * beacons API factory; only the module method and the result type differ.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.log.DataUsageApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DataUsageModule_ProvideDataUsageApiFactory implements Factory<DataUsageApi> {
  private final DataUsageModule module;

  /**
   * Typed only as Retrofit.Builder, so the injected provider decides which configured builder the
   * API is created from.
   */
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public DataUsageModule_ProvideDataUsageApiFactory(DataUsageModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static DataUsageModule_ProvideDataUsageApiFactory create(DataUsageModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new DataUsageModule_ProvideDataUsageApiFactory(module, retrofitBuilderProvider, okHttpClientProvider);
  }

  public static DataUsageApi provideInstance(DataUsageModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // The builder provider is invoked before the client provider; a failure in either ends the
    // call before the module runs.
    return proxyProvideDataUsageApi(module, retrofitBuilderProvider.get(), okHttpClientProvider.get());
  }

  public static DataUsageApi proxyProvideDataUsageApi(DataUsageModule instance,
      Retrofit.Builder retrofitBuilder, OkHttpClient okHttpClient) {
    // A null DataUsageApi is rejected with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideDataUsageApi(retrofitBuilder, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DataUsageApi get() {
    return provideInstance(module, retrofitBuilderProvider, okHttpClientProvider);
  }
}
