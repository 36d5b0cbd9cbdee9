/*
 * Gives BeaconsModule.provideHeaderMap the API key String read from apiKeyProvider and returns the
 * resulting map; it mirrors the AppModule header-map factory but calls the BeaconsModule method.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class BeaconsModule_ProvideHeaderMapFactory implements Factory<Map<String,String>> {
  private final BeaconsModule module;

  private final Provider<String> apiKeyProvider;

  public BeaconsModule_ProvideHeaderMapFactory(BeaconsModule module, Provider<String> apiKeyProvider) {
    this.module = module;
    this.apiKeyProvider = apiKeyProvider;
  }

  public static BeaconsModule_ProvideHeaderMapFactory create(BeaconsModule module,
      Provider<String> apiKeyProvider) {
    return new BeaconsModule_ProvideHeaderMapFactory(module, apiKeyProvider);
  }

  public static Map<String,String> provideInstance(BeaconsModule module,
      Provider<String> apiKeyProvider) {
    // The key is read at call time, so each get sees whatever apiKeyProvider currently yields, and
    // an exception from that provider stops get before the module runs.
    return proxyProvideHeaderMap(module, apiKeyProvider.get());
  }

  public static Map<String,String> proxyProvideHeaderMap(BeaconsModule instance, String apiKey) {
    // A null map triggers a NullPointerException with the quoted message.
    return Preconditions.checkNotNull(instance.provideHeaderMap(apiKey), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Map<String,String> get() {
    return provideInstance(module, apiKeyProvider);
  }
}
