/*
 * Turns the API key String from apiKeyProvider into the header map built by
 * AppModule.provideHeaderMap, and reads the key anew on every get.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class AppModule_ProvideHeaderMapFactory implements Factory<Map<String,String>> {
  private final AppModule module;

  /**
   * Resolved by provideInstance before the module is called, so a failure while obtaining the key
   * surfaces from get before any map is built.
   */
  private final Provider<String> apiKeyProvider;

  public AppModule_ProvideHeaderMapFactory(AppModule module, Provider<String> apiKeyProvider) {
    this.module = module;
    this.apiKeyProvider = apiKeyProvider;
  }

  public static AppModule_ProvideHeaderMapFactory create(AppModule module, Provider<String> apiKeyProvider) {
    return new AppModule_ProvideHeaderMapFactory(module, apiKeyProvider);
  }

  public static Map<String,String> provideInstance(AppModule module, Provider<String> apiKeyProvider) {
    return proxyProvideHeaderMap(module, apiKeyProvider.get());
  }

  public static Map<String,String> proxyProvideHeaderMap(AppModule instance, String apiKey) {
    // A null map is refused with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideHeaderMap(apiKey), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Map<String,String> get() {
    return provideInstance(module, apiKeyProvider);
  }
}
