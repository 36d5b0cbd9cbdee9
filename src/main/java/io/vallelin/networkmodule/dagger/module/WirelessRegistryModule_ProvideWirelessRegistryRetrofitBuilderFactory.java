/*
 * Supplies the Retrofit.Builder for the wireless registry by resolving a Context and passing it to
 * WirelessRegistryModule.provideWirelessRegistryRetrofitBuilder. A call to get delegates to
 * provideInstance, which resolves the context, and then to
 * proxyProvideWirelessRegistryRetrofitBuilder, which calls the module and refuses null. Each get
 * asks the module for a new builder.
 */
package io.vallelin.networkmodule.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class WirelessRegistryModule_ProvideWirelessRegistryRetrofitBuilderFactory
    implements Factory<Retrofit.Builder> {
  private final WirelessRegistryModule module;

  private final Provider<Context> contextProvider;

  public WirelessRegistryModule_ProvideWirelessRegistryRetrofitBuilderFactory(
      WirelessRegistryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static WirelessRegistryModule_ProvideWirelessRegistryRetrofitBuilderFactory create(
      WirelessRegistryModule module, Provider<Context> contextProvider) {
    return new WirelessRegistryModule_ProvideWirelessRegistryRetrofitBuilderFactory(module, contextProvider);
  }

  public static Retrofit.Builder provideInstance(WirelessRegistryModule module,
      Provider<Context> contextProvider) {
    // The context is resolved on every call, so the module always sees whatever the provider
    // currently returns.
    return proxyProvideWirelessRegistryRetrofitBuilder(module, contextProvider.get());
  }

  public static Retrofit.Builder proxyProvideWirelessRegistryRetrofitBuilder(WirelessRegistryModule instance,
      Context context) {
    // A null builder makes checkNotNull throw a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideWirelessRegistryRetrofitBuilder(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit.Builder get() {
    return provideInstance(module, contextProvider);
  }
}
