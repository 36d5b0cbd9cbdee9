/*
 * Supplies the Retrofit.Builder used for beacons by passing a Context and a MainConfigProvider to
 * BeaconsModule.provideBeaconsRetrofitBuilder. It shares its output type with the AppModule and
 * DataUsageModule builder factories, so which builder a consumer gets is fixed by the providers it
 * was created with, not by type.
 */
package io.vallelin.networkmodule.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BeaconsModule_ProvideBeaconsRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final BeaconsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MainConfigProvider> mainConfigProvider;

  public BeaconsModule_ProvideBeaconsRetrofitBuilderFactory(BeaconsModule module,
      Provider<Context> contextProvider, Provider<MainConfigProvider> mainConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.mainConfigProvider = mainConfigProvider;
  }

  public static BeaconsModule_ProvideBeaconsRetrofitBuilderFactory create(BeaconsModule module,
      Provider<Context> contextProvider, Provider<MainConfigProvider> mainConfigProvider) {
    return new BeaconsModule_ProvideBeaconsRetrofitBuilderFactory(module, contextProvider, mainConfigProvider);
  }

  public static Retrofit.Builder provideInstance(BeaconsModule module,
      Provider<Context> contextProvider, Provider<MainConfigProvider> mainConfigProvider) {
    // The Context is resolved before the MainConfigProvider, following left-to-right argument
    // order, and both are fetched again on every get.
    return proxyProvideBeaconsRetrofitBuilder(module, contextProvider.get(), mainConfigProvider.get());
  }

  public static Retrofit.Builder proxyProvideBeaconsRetrofitBuilder(BeaconsModule instance,
      Context context, MainConfigProvider mainConfigProvider) {
    // Any null from the module becomes a NullPointerException, so a Retrofit.Builder returned by
    // get is never null.
    return Preconditions.checkNotNull(instance.provideBeaconsRetrofitBuilder(context, mainConfigProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit.Builder get() {
    return provideInstance(module, contextProvider, mainConfigProvider);
  }
}
