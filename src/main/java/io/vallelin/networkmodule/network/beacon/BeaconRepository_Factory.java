/*
 * Builds BeaconRepository objects for Dagger from two providers, one for schedulers and one for a
 * BeaconsApi. The factory keeps both providers and resolves them only when get() runs. get() then
 * goes through provideInstance, which calls the repository constructor. newBeaconRepository skips
 * the providers for callers that already hold both values.
 */
package io.vallelin.networkmodule.network.beacon;

import dagger.internal.Factory;

import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider;

import javax.inject.Provider;

public final class BeaconRepository_Factory implements Factory<BeaconRepository> {
  private final Provider<BaseSchedulerProvider> schedulerProvider;

  private final Provider<BeaconsApi> beaconsApiProvider;

  public BeaconRepository_Factory(
      Provider<BaseSchedulerProvider> schedulerProvider, Provider<BeaconsApi> beaconsApiProvider) {
    this.schedulerProvider = schedulerProvider;
    this.beaconsApiProvider = beaconsApiProvider;
  }

  @Override
  public BeaconRepository get() {
    return provideInstance(schedulerProvider, beaconsApiProvider);
  }

  public static BeaconRepository_Factory create(
      Provider<BaseSchedulerProvider> schedulerProvider, Provider<BeaconsApi> beaconsApiProvider) {
    return new BeaconRepository_Factory(schedulerProvider, beaconsApiProvider);
  }

  public static BeaconRepository newBeaconRepository(
      BaseSchedulerProvider schedulerProvider, BeaconsApi beaconsApi) {
    return new BeaconRepository(schedulerProvider, beaconsApi);
  }

  public static BeaconRepository provideInstance(
      Provider<BaseSchedulerProvider> schedulerProvider, Provider<BeaconsApi> beaconsApiProvider) {
    // Java evaluates arguments left to right, so the scheduler provider is resolved before the API
    // provider. If either get() throws, no repository is created and the second provider may never
    // be called.
    return new BeaconRepository(schedulerProvider.get(), beaconsApiProvider.get());
  }
}
