/*
 * Supplies a Retrofit.Builder by calling ExceptionNetworkModule.provideRetrofitBuilder with an
 * Android Context and a RemoteConfig. get() forwards to provideInstance, which resolves both
 * providers and passes the values to proxyProvideRetrofitBuilder, where the module's result is
 * checked for null. The builder type is the same one that
 * ExceptionNetworkModule_ProvideLogApiFactory takes a provider for. This class keeps no builder
 * between calls.
 */
package io.vallelin.xlog.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.config.RemoteConfig;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ExceptionNetworkModule_ProvideRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final ExceptionNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public ExceptionNetworkModule_ProvideRetrofitBuilderFactory(ExceptionNetworkModule module,
      Provider<Context> contextProvider, Provider<RemoteConfig> remoteConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return provideInstance(module, contextProvider, remoteConfigProvider);
  }

  public static ExceptionNetworkModule_ProvideRetrofitBuilderFactory create(
      ExceptionNetworkModule module, Provider<Context> contextProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    return new ExceptionNetworkModule_ProvideRetrofitBuilderFactory(module, contextProvider, remoteConfigProvider);
  }

  public static Retrofit.Builder provideInstance(ExceptionNetworkModule module,
      Provider<Context> contextProvider, Provider<RemoteConfig> remoteConfigProvider) {
    // The Context is resolved before the RemoteConfig.
    return proxyProvideRetrofitBuilder(module, contextProvider.get(), remoteConfigProvider.get());
  }

  public static Retrofit.Builder proxyProvideRetrofitBuilder(ExceptionNetworkModule instance,
      Context context, RemoteConfig remoteConfig) {
    // A null builder from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRetrofitBuilder(context, remoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
