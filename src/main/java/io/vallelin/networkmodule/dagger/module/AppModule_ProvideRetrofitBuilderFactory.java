/*
 * Supplies the Retrofit.Builder that AppModule.provideRetrofitBuilder configures from a
 * MainConfigProvider, which is pulled from mainConfigProvider at the moment get is called.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final AppModule module;

  /**
   * Not a MainConfigProvider itself but a javax.inject Provider wrapping one; provideInstance
   * unwraps it with get.
   */
  private final Provider<MainConfigProvider> mainConfigProvider;

  public AppModule_ProvideRetrofitBuilderFactory(AppModule module, Provider<MainConfigProvider> mainConfigProvider) {
    this.module = module;
    this.mainConfigProvider = mainConfigProvider;
  }

  public static AppModule_ProvideRetrofitBuilderFactory create(AppModule module, Provider<MainConfigProvider> mainConfigProvider) {
    return new AppModule_ProvideRetrofitBuilderFactory(module, mainConfigProvider);
  }

  public static Retrofit.Builder provideInstance(AppModule module, Provider<MainConfigProvider> mainConfigProvider) {
    return proxyProvideRetrofitBuilder(module, mainConfigProvider.get());
  }

  public static Retrofit.Builder proxyProvideRetrofitBuilder(AppModule instance,
      MainConfigProvider mainConfigProvider) {
    // A Retrofit.Builder is mutable, and this factory adds no copying, so whether callers share
    // one builder depends on how the module creates it; a null builder raises a
    // NullPointerException.
    return Preconditions.checkNotNull(instance.provideRetrofitBuilder(mainConfigProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit.Builder get() {
    return provideInstance(module, mainConfigProvider);
  }
}
