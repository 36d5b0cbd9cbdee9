/*
 * Supplies LocationsRepository objects to Dagger from a scheduler provider and a LocationsApi
 * provider. Both providers are stored at construction and resolved only inside provideInstance,
 * which get() calls each time a repository is requested. newLocationsRepository builds one from
 * values the caller has already resolved.
 */
package io.vallelin.networkmodule.network.location;

import dagger.internal.Factory;

import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider;

import javax.inject.Provider;

public final class LocationsRepository_Factory implements Factory<LocationsRepository> {
  private final Provider<BaseSchedulerProvider> schedulerProvider;

  private final Provider<LocationsApi> locationsApiProvider;

  public LocationsRepository_Factory(
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<LocationsApi> locationsApiProvider) {
    this.schedulerProvider = schedulerProvider;
    this.locationsApiProvider = locationsApiProvider;
  }

  @Override
  public LocationsRepository get() {
    return provideInstance(schedulerProvider, locationsApiProvider);
  }

  public static LocationsRepository_Factory create(
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<LocationsApi> locationsApiProvider) {
    // create behaves exactly like the public constructor: both only store the two providers, and
    // nothing is resolved until get() is called.
    return new LocationsRepository_Factory(schedulerProvider, locationsApiProvider);
  }

  public static LocationsRepository newLocationsRepository(
      BaseSchedulerProvider schedulerProvider, LocationsApi locationsApi) {
    return new LocationsRepository(schedulerProvider, locationsApi);
  }

  public static LocationsRepository provideInstance(
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<LocationsApi> locationsApiProvider) {
    // Each call yields a new LocationsRepository, built from whatever the two providers return at
    // that moment, with the scheduler resolved first.
    return new LocationsRepository(schedulerProvider.get(), locationsApiProvider.get());
  }
}
