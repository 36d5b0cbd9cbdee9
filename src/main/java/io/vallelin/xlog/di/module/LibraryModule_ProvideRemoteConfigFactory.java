/*
 * Supplies the RemoteConfig by calling LibraryModule.provideRemoteConfig with an Android Context
 * and a ConfigSettings. get() forwards to provideInstance, which resolves the Context and then the
 * ConfigSettings and passes both to proxyProvideRemoteConfig, where the module's result is
 * null-checked. Nothing is cached here, so every get() reaches the module again.
 */
package io.vallelin.xlog.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.config.RemoteConfig;
import io.vallelin.xlog.data.ConfigSettings;

import javax.inject.Provider;

public final class LibraryModule_ProvideRemoteConfigFactory implements Factory<RemoteConfig> {
  private final LibraryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ConfigSettings> configSettingsProvider;

  public LibraryModule_ProvideRemoteConfigFactory(LibraryModule module,
      Provider<Context> contextProvider, Provider<ConfigSettings> configSettingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configSettingsProvider = configSettingsProvider;
  }

  @Override
  public RemoteConfig get() {
    return provideInstance(module, contextProvider, configSettingsProvider);
  }

  public static LibraryModule_ProvideRemoteConfigFactory create(LibraryModule module,
      Provider<Context> contextProvider, Provider<ConfigSettings> configSettingsProvider) {
    return new LibraryModule_ProvideRemoteConfigFactory(module, contextProvider, configSettingsProvider);
  }

  public static RemoteConfig provideInstance(LibraryModule module,
      Provider<Context> contextProvider, Provider<ConfigSettings> configSettingsProvider) {
    // Both providers are queried on every call. The Context is queried first, then the
    // ConfigSettings.
    return proxyProvideRemoteConfig(module, contextProvider.get(), configSettingsProvider.get());
  }

  public static RemoteConfig proxyProvideRemoteConfig(LibraryModule instance, Context context,
      ConfigSettings configSettings) {
    // A null RemoteConfig throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRemoteConfig(context, configSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
