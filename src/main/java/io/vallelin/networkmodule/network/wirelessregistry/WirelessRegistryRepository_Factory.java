/*
 * Supplies WirelessRegistryRepository instances to Dagger, each wrapped around one
 * WirelessRegistryApi. get() forwards the stored provider to provideInstance, which reads it and
 * builds a new repository on every call. create does the same as the constructor, and
 * newWirelessRegistryRepository builds from an API already in hand.
 */
package io.vallelin.networkmodule.network.wirelessregistry;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WirelessRegistryRepository_Factory implements Factory<WirelessRegistryRepository> {
  private final Provider<WirelessRegistryApi> wirelessRegistryApiProvider;

  public WirelessRegistryRepository_Factory(
      Provider<WirelessRegistryApi> wirelessRegistryApiProvider) {
    this.wirelessRegistryApiProvider = wirelessRegistryApiProvider;
  }

  @Override
  public WirelessRegistryRepository get() {
    return provideInstance(wirelessRegistryApiProvider);
  }

  public static WirelessRegistryRepository_Factory create(
      Provider<WirelessRegistryApi> wirelessRegistryApiProvider) {
    return new WirelessRegistryRepository_Factory(wirelessRegistryApiProvider);
  }

  public static WirelessRegistryRepository newWirelessRegistryRepository(
      WirelessRegistryApi wirelessRegistryApi) {
    return new WirelessRegistryRepository(wirelessRegistryApi);
  }

  public static WirelessRegistryRepository provideInstance(
      Provider<WirelessRegistryApi> wirelessRegistryApiProvider) {
    // A new repository is built on every call, even when the provider returns the same API object.
    return new WirelessRegistryRepository(wirelessRegistryApiProvider.get());
  }
}
