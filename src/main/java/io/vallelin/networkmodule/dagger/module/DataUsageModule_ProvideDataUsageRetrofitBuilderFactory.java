/*
 * Supplies a Retrofit.Builder for data usage by calling
 * DataUsageModule.provideDataUsageRetrofitBuilder with a Context and a MainConfigProvider, each
 * fetched from its provider whenever get runs. The static create builds the factory, and the
 * static provideInstance and proxy methods give the same result without an instance.
 */
package io.vallelin.networkmodule.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataUsageModule_ProvideDataUsageRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final DataUsageModule module;

  /**
   * Read before mainConfigProvider on every call, because Java evaluates the arguments in
   * provideInstance from left to right.
   */
  private final Provider<Context> contextProvider;

  private final Provider<MainConfigProvider> mainConfigProvider;

  public DataUsageModule_ProvideDataUsageRetrofitBuilderFactory(DataUsageModule module,
      Provider<Context> contextProvider, Provider<MainConfigProvider> mainConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.mainConfigProvider = mainConfigProvider;
  }

  public static DataUsageModule_ProvideDataUsageRetrofitBuilderFactory create(DataUsageModule module,
      Provider<Context> contextProvider, Provider<MainConfigProvider> mainConfigProvider) {
    return new DataUsageModule_ProvideDataUsageRetrofitBuilderFactory(module, contextProvider, mainConfigProvider);
  }

  public static Retrofit.Builder provideInstance(DataUsageModule module,
      Provider<Context> contextProvider, Provider<MainConfigProvider> mainConfigProvider) {
    return proxyProvideDataUsageRetrofitBuilder(module, contextProvider.get(), mainConfigProvider.get());
  }

  public static Retrofit.Builder proxyProvideDataUsageRetrofitBuilder(DataUsageModule instance,
      Context context, MainConfigProvider mainConfigProvider) {
    // The module's builder is returned unchanged; a null one triggers a NullPointerException with
    // the quoted message.
    return Preconditions.checkNotNull(instance.provideDataUsageRetrofitBuilder(context, mainConfigProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit.Builder get() {
    // No builder is kept between calls.
    return provideInstance(module, contextProvider, mainConfigProvider);
  }
}
