/*
 * Supplies DataUsageInterceptor instances to Dagger. It takes a DataUsageRepository from a stored
 * Provider and passes it to the interceptor's constructor. get() hands the provider to the static
 * provideInstance, while newDataUsageInterceptor builds an interceptor from a repository that is
 * already resolved.
 */
package io.vallelin.networkmodule.network;

import dagger.internal.Factory;

import io.vallelin.networkmodule.network.log.DataUsageRepository;

import javax.inject.Provider;

public final class DataUsageInterceptor_Factory implements Factory<DataUsageInterceptor> {
  private final Provider<DataUsageRepository> dataUsageRepositoryProvider;

  public DataUsageInterceptor_Factory(Provider<DataUsageRepository> dataUsageRepositoryProvider) {
    this.dataUsageRepositoryProvider = dataUsageRepositoryProvider;
  }

  @Override
  public DataUsageInterceptor get() {
    // Nothing is cached here, so each call resolves the repository again and constructs a fresh
    // interceptor.
    return provideInstance(dataUsageRepositoryProvider);
  }

  public static DataUsageInterceptor_Factory create(
      Provider<DataUsageRepository> dataUsageRepositoryProvider) {
    return new DataUsageInterceptor_Factory(dataUsageRepositoryProvider);
  }

  public static DataUsageInterceptor newDataUsageInterceptor(
      DataUsageRepository dataUsageRepository) {
    return new DataUsageInterceptor(dataUsageRepository);
  }

  public static DataUsageInterceptor provideInstance(
      Provider<DataUsageRepository> dataUsageRepositoryProvider) {
    return new DataUsageInterceptor(dataUsageRepositoryProvider.get());
  }
}
