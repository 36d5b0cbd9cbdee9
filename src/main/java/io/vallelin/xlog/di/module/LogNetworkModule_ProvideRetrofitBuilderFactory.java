/*
 * Creates the Retrofit.Builder by resolving an Android Context and a RemoteConfig and handing both
 * to the module's provideRetrofitBuilder. Its result has the Retrofit.Builder type that the LogApi
 * factory takes through a Provider. Each get calls the module again, since this class stores only
 * the module and the two providers.
 */
package io.vallelin.xlog.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.config.RemoteConfig;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LogNetworkModule_ProvideRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final LogNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public LogNetworkModule_ProvideRetrofitBuilderFactory(LogNetworkModule module,
      Provider<Context> contextProvider, Provider<RemoteConfig> remoteConfigProvider) {

    this.module = module;

    this.contextProvider = contextProvider;

    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static LogNetworkModule_ProvideRetrofitBuilderFactory create(LogNetworkModule module,
      Provider<Context> contextProvider, Provider<RemoteConfig> remoteConfigProvider) {

    return new LogNetworkModule_ProvideRetrofitBuilderFactory(module, contextProvider, remoteConfigProvider);

  }

  public static Retrofit.Builder provideInstance(LogNetworkModule module,
      Provider<Context> contextProvider, Provider<RemoteConfig> remoteConfigProvider) {
    // The context is resolved before the remote config because Java evaluates arguments left to
    // right.
    return proxyProvideRetrofitBuilder(module, contextProvider.get(), remoteConfigProvider.get());
  }

  public static Retrofit.Builder proxyProvideRetrofitBuilder(LogNetworkModule instance,
      Context context, RemoteConfig remoteConfig) {

    // A null builder from the module is turned into a NullPointerException here instead of
    // reaching consumers.
    return Preconditions.checkNotNull(
        instance.provideRetrofitBuilder(context, remoteConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit.Builder get() {

    return provideInstance(module,
        contextProvider,
        remoteConfigProvider)

    ;
  }


}
