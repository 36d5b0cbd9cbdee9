/*
 * Supplies RemoteConfig instances to Dagger, built from an Android Context and a ConfigSettings
 * taken from the two stored providers. get() routes through provideInstance, which reads the
 * context provider before the settings provider and constructs a new RemoteConfig on each call.
 * newRemoteConfig builds one from values already held.
 */
package io.vallelin.xlog.config;

import android.content.Context;

import dagger.internal.Factory;

import io.vallelin.xlog.data.ConfigSettings;

import javax.inject.Provider;

public final class RemoteConfig_Factory implements Factory<RemoteConfig> {
  /**
   * The provider's binding fixes which Context comes back; this class does not choose it.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ConfigSettings> configSettingsProvider;

  public RemoteConfig_Factory(
      Provider<Context> contextProvider,
      Provider<ConfigSettings> configSettingsProvider) {
    this.contextProvider = contextProvider;
    this.configSettingsProvider = configSettingsProvider;
  }

  @Override
  public RemoteConfig get() {
    return provideInstance(contextProvider, configSettingsProvider);
  }

  public static RemoteConfig_Factory create(
      Provider<Context> contextProvider,
      Provider<ConfigSettings> configSettingsProvider) {
    return new RemoteConfig_Factory(contextProvider, configSettingsProvider);
  }

  public static RemoteConfig newRemoteConfig(Context context, ConfigSettings configSettings) {
    return new RemoteConfig(context, configSettings);
  }

  public static RemoteConfig provideInstance(
      Provider<Context> contextProvider,
      Provider<ConfigSettings> configSettingsProvider) {
    return new RemoteConfig(contextProvider.get(), configSettingsProvider.get());
  }
}
