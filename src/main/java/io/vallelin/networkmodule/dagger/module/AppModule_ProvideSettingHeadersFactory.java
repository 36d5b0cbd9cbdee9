/*
 * Passes the map obtained from keyMapProvider to AppModule.provideSettingHeaders and returns the
 * map that method builds, after checking it is not null.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class AppModule_ProvideSettingHeadersFactory implements Factory<Map<String,String>> {
  private final AppModule module;

  /**
   * Typed Map<String,String>, the same type this factory produces, so the wiring must point it at
   * a different binding; if it pointed back at this factory, get would call itself until the stack
   * overflows.
   */
  private final Provider<Map<String,String>> keyMapProvider;

  public AppModule_ProvideSettingHeadersFactory(AppModule module,
      Provider<Map<String,String>> keyMapProvider) {
    this.module = module;
    this.keyMapProvider = keyMapProvider;
  }

  public static AppModule_ProvideSettingHeadersFactory create(AppModule module,
      Provider<Map<String,String>> keyMapProvider) {
    return new AppModule_ProvideSettingHeadersFactory(module, keyMapProvider);
  }

  public static Map<String,String> provideInstance(AppModule module,
      Provider<Map<String,String>> keyMapProvider) {
    // The input map is fetched again on every get.
    return proxyProvideSettingHeaders(module, keyMapProvider.get());
  }

  public static Map<String,String> proxyProvideSettingHeaders(AppModule instance,
      Map<String,String> keyMap) {
    return Preconditions.checkNotNull(instance.provideSettingHeaders(keyMap), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Map<String,String> get() {
    return provideInstance(module, keyMapProvider);
  }
}
