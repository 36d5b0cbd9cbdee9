/*
 * Supplies a WirelessRegistryApi by resolving a Retrofit.Builder and an OkHttpClient and passing
 * them to WirelessRegistryModule.provideWirelessRegistryApi. A call to get runs provideInstance,
 * which pulls one value from each provider, and then proxyProvideWirelessRegistryApi, which calls
 * the module and refuses null. No result is stored, so each get asks the module for a fresh value.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.wirelessregistry.WirelessRegistryApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class WirelessRegistryModule_ProvideWirelessRegistryApiFactory implements Factory<WirelessRegistryApi> {
  private final WirelessRegistryModule module;

  /**
   * Whichever builder provider is passed to create decides what builder the module receives; this
   * class does not pick one.
   */
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public WirelessRegistryModule_ProvideWirelessRegistryApiFactory(WirelessRegistryModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static WirelessRegistryModule_ProvideWirelessRegistryApiFactory create(WirelessRegistryModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new WirelessRegistryModule_ProvideWirelessRegistryApiFactory(module, retrofitBuilderProvider, okHttpClientProvider);
  }

  public static WirelessRegistryApi provideInstance(WirelessRegistryModule module, Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<OkHttpClient> okHttpClientProvider) {
    // The builder is fetched before the client on every call, matching the module method's
    // parameter order.
    return proxyProvideWirelessRegistryApi(module, retrofitBuilderProvider.get(), okHttpClientProvider.get());
  }

  public static WirelessRegistryApi proxyProvideWirelessRegistryApi(WirelessRegistryModule instance,
      Retrofit.Builder retrofitBuilder, OkHttpClient okHttpClient) {
    // checkNotNull turns a null from the module into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideWirelessRegistryApi(retrofitBuilder, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WirelessRegistryApi get() {
    return provideInstance(module, retrofitBuilderProvider, okHttpClientProvider);
  }
}
