/*
 * Builds SettingRepository objects for Dagger from three providers: a SettingsApi,
 * SharedPreferences and a Gson. The stored providers are read only inside get(), which hands them
 * to provideInstance. Each get() call asks each provider once and constructs a new repository.
 * newSettingRepository takes dependencies that are already resolved and skips the providers.
 */
package io.vallelin.networkmodule.network.setting;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingRepository_Factory implements Factory<SettingRepository> {
  /**
   * Stays unread until get() runs. The provider, not this class, decides whether the same
   * SettingsApi comes back each time.
   */
  private final Provider<SettingsApi> settingsApiProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Gson> gsonProvider;

  public SettingRepository_Factory(
      Provider<SettingsApi> settingsApiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    this.settingsApiProvider = settingsApiProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public SettingRepository get() {
    return provideInstance(settingsApiProvider, sharedPreferencesProvider, gsonProvider);
  }

  public static SettingRepository_Factory create(
      Provider<SettingsApi> settingsApiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    return new SettingRepository_Factory(settingsApiProvider, sharedPreferencesProvider, gsonProvider);
  }

  public static SettingRepository newSettingRepository(SettingsApi settingsApi,
      SharedPreferences sharedPreferences, Gson gson) {
    return new SettingRepository(settingsApi, sharedPreferences, gson);
  }

  public static SettingRepository provideInstance(
      Provider<SettingsApi> settingsApiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    // Providers are asked left to right: API, then preferences, then Gson. If one throws, the
    // later ones are not asked.
    return new SettingRepository(settingsApiProvider.get(), sharedPreferencesProvider.get(), gsonProvider.get());
  }
}
