/*
 * Supplies a SettingsApi by resolving a Retrofit.Builder and an OkHttpClient from their providers
 * and passing both to SettingsModule.provideSettingsApi. A call to get goes through
 * provideInstance, which does the resolving, and then through proxyProvideSettingsApi, which calls
 * the module and refuses a null result. No instance is kept here, so every get builds through the
 * module again.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.setting.SettingsApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SettingsModule_ProvideSettingsApiFactory implements Factory<SettingsApi> {
  private final SettingsModule module;

  /**
   * This provider is consulted on every get, not once at construction.
   */
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public SettingsModule_ProvideSettingsApiFactory(SettingsModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static SettingsModule_ProvideSettingsApiFactory create(SettingsModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new SettingsModule_ProvideSettingsApiFactory(module, retrofitBuilderProvider, okHttpClientProvider);
  }

  public static SettingsApi provideInstance(SettingsModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<OkHttpClient> okHttpClientProvider) {
    // The builder is resolved first and the client second, matching the parameter order of the
    // module method.
    return proxyProvideSettingsApi(module, retrofitBuilderProvider.get(), okHttpClientProvider.get());
  }

  public static SettingsApi proxyProvideSettingsApi(SettingsModule instance, Retrofit.Builder retrofitBuilder,
      OkHttpClient okHttpClient) {
    // If the module returns null, checkNotNull throws a NullPointerException carrying this message
    // rather than passing null on.
    return Preconditions.checkNotNull(instance.provideSettingsApi(retrofitBuilder, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SettingsApi get() {
    return provideInstance(module, retrofitBuilderProvider, okHttpClientProvider);
  }
}
