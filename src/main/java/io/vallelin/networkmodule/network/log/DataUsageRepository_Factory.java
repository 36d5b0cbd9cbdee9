/*
 * Assembles DataUsageRepository objects for Dagger from five providers: a DataUsageApi, shared
 * preferences, schedulers, a String identifier and a Gson instance. The providers are stored at
 * construction and resolved only when get() calls provideInstance, which builds a new repository
 * every time. newDataUsageRepository accepts values that are already resolved instead.
 */
package io.vallelin.networkmodule.network.log;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider;

import javax.inject.Provider;

public final class DataUsageRepository_Factory implements Factory<DataUsageRepository> {
  /**
   * The field is named logApiProvider, but it is passed where the repository constructor expects
   * its DataUsageApi.
   */
  private final Provider<DataUsageApi> logApiProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<BaseSchedulerProvider> schedulerProvider;

  /**
   * It is typed only as Provider<String>, so the compiler cannot tell it apart from any other
   * source of strings. The binding that feeds it decides which string the repository receives as
   * its gaid argument.
   */
  private final Provider<String> gaidProvider;

  private final Provider<Gson> gsonProvider;

  public DataUsageRepository_Factory(
      Provider<DataUsageApi> logApiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<String> gaidProvider,
      Provider<Gson> gsonProvider) {
    this.logApiProvider = logApiProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.schedulerProvider = schedulerProvider;
    this.gaidProvider = gaidProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public DataUsageRepository get() {
    return provideInstance(
        logApiProvider, sharedPreferencesProvider, schedulerProvider, gaidProvider, gsonProvider);
  }

  public static DataUsageRepository_Factory create(
      Provider<DataUsageApi> logApiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<String> gaidProvider,
      Provider<Gson> gsonProvider) {
    return new DataUsageRepository_Factory(
        logApiProvider, sharedPreferencesProvider, schedulerProvider, gaidProvider, gsonProvider);
  }

  public static DataUsageRepository newDataUsageRepository(
      DataUsageApi dataUsageApi,
      SharedPreferences sharedPreferences,
      BaseSchedulerProvider schedulerProvider,
      String gaid,
      Gson gson) {
    return new DataUsageRepository(
        dataUsageApi, sharedPreferences, schedulerProvider, gaid, gson);
  }

  public static DataUsageRepository provideInstance(
      Provider<DataUsageApi> logApiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<String> gaidProvider,
      Provider<Gson> gsonProvider) {
    // The providers are resolved left to right in this argument order. The fourth value must be
    // the gaid string, because that slot holds the constructor's String parameter. An exception
    // from any get() stops construction before the later providers run.
    return new DataUsageRepository(
        logApiProvider.get(),
        sharedPreferencesProvider.get(),
        schedulerProvider.get(),
        gaidProvider.get(),
        gsonProvider.get());
  }
}
