/*
 * Supplies the ExceptionApi binding by calling ExceptionNetworkModule.provideLogApi whenever get()
 * is called. get() passes the stored module and providers to provideInstance. provideInstance
 * resolves an OkHttpClient and a Retrofit.Builder from those providers and hands both to
 * proxyProvideLogApi, which calls the module and rejects a null result. This class keeps no
 * instance between calls, so each get() reaches the module again.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.network.exception.ExceptionApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ExceptionNetworkModule_ProvideLogApiFactory implements Factory<ExceptionApi> {
  private final ExceptionNetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public ExceptionNetworkModule_ProvideLogApiFactory(ExceptionNetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ExceptionApi get() {
    return provideInstance(module, okHttpClientProvider, retrofitBuilderProvider);
  }

  public static ExceptionNetworkModule_ProvideLogApiFactory create(ExceptionNetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new ExceptionNetworkModule_ProvideLogApiFactory(module, okHttpClientProvider, retrofitBuilderProvider);
  }

  public static ExceptionApi provideInstance(ExceptionNetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    // The OkHttpClient provider is asked before the Retrofit.Builder provider, and both are asked
    // again on every call.
    return proxyProvideLogApi(module, okHttpClientProvider.get(), retrofitBuilderProvider.get());
  }

  public static ExceptionApi proxyProvideLogApi(ExceptionNetworkModule instance,
      OkHttpClient okHttpClient, Retrofit.Builder retrofitBuilder) {
    // If provideLogApi returns null, checkNotNull throws a NullPointerException with this message,
    // so callers never receive null.
    return Preconditions.checkNotNull(instance.provideLogApi(okHttpClient, retrofitBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
