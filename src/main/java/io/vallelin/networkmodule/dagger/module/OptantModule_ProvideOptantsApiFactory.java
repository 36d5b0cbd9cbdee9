/*
 * Supplies an OptantsApi by fetching a Retrofit.Builder and an OkHttpClient from their providers
 * and handing both to OptantModule.provideOptantsApi. A call to get runs provideInstance, which
 * resolves the two providers, then proxyProvideOptantsApi, which calls the module and refuses a
 * null result. Nothing is cached here, so every get call asks the module again.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.optant.OptantsApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class OptantModule_ProvideOptantsApiFactory implements Factory<OptantsApi> {
  private final OptantModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public OptantModule_ProvideOptantsApiFactory(OptantModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static OptantModule_ProvideOptantsApiFactory create(OptantModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new OptantModule_ProvideOptantsApiFactory(module, retrofitBuilderProvider, okHttpClientProvider);
  }

  public static OptantsApi provideInstance(OptantModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<OkHttpClient> okHttpClientProvider) {
    // The builder is resolved before the client, so any work those providers do happens in that
    // order on every call.
    return proxyProvideOptantsApi(module, retrofitBuilderProvider.get(), okHttpClientProvider.get());
  }

  public static OptantsApi proxyProvideOptantsApi(OptantModule instance, Retrofit.Builder retrofitBuilder, OkHttpClient okHttpClient) {
    // checkNotNull throws a NullPointerException with this message if the module returns null, so
    // callers never receive a null api.
    return Preconditions.checkNotNull(instance.provideOptantsApi(retrofitBuilder, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OptantsApi get() {
    return provideInstance(module, retrofitBuilderProvider, okHttpClientProvider);
  }
}
