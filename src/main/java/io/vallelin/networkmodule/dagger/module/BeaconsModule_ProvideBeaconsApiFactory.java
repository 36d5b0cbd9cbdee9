/*
 * Builds a BeaconsApi by handing a Retrofit.Builder and an OkHttpClient, each resolved from its
 * provider on every get, to BeaconsModule.provideBeaconsApi. The two providers arrive together
 * through create or the constructor, and provideInstance unwraps them before
 * proxyProvideBeaconsApi calls the module and rejects a null result.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.beacon.BeaconsApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class BeaconsModule_ProvideBeaconsApiFactory implements Factory<BeaconsApi> {
  private final BeaconsModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public BeaconsModule_ProvideBeaconsApiFactory(BeaconsModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static BeaconsModule_ProvideBeaconsApiFactory create(BeaconsModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new BeaconsModule_ProvideBeaconsApiFactory(module, retrofitBuilderProvider, okHttpClientProvider);
  }

  public static BeaconsApi provideInstance(BeaconsModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // Java evaluates arguments left to right, so the builder is obtained before the client; if
    // either provider throws, the module method is never reached.
    return proxyProvideBeaconsApi(module, retrofitBuilderProvider.get(), okHttpClientProvider.get());
  }

  public static BeaconsApi proxyProvideBeaconsApi(BeaconsModule instance,
      Retrofit.Builder retrofitBuilder, OkHttpClient okHttpClient) {
    // A null BeaconsApi from the module surfaces as a NullPointerException with the quoted
    // message.
    return Preconditions.checkNotNull(instance.provideBeaconsApi(retrofitBuilder, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BeaconsApi get() {
    return provideInstance(module, retrofitBuilderProvider, okHttpClientProvider);
  }
}
