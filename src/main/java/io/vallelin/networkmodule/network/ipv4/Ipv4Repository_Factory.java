/*
 * Creates Ipv4Repository objects for Dagger from five injected providers: shared preferences,
 * schedulers, an Ipv4Api, an address validator and the main config provider. The constructor and
 * create only store the providers. get() passes them to provideInstance, which resolves each one
 * with get() and calls the repository constructor. newIpv4Repository takes the five values
 * directly, for callers that resolve them some other way.
 */
package io.vallelin.networkmodule.network.ipv4;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import io.vallelin.common.validation.MyInetAddressValidator;
import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider;
import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider;

import javax.inject.Provider;

public final class Ipv4Repository_Factory implements Factory<Ipv4Repository> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<BaseSchedulerProvider> schedulerProvider;

  private final Provider<Ipv4Api> ipv4ApiProvider;

  private final Provider<MyInetAddressValidator> myInetAddressValidatorProvider;

  /**
   * The name reads like a config value, but the field holds a Provider of MainConfigProvider, and
   * calling get() on it yields the MainConfigProvider itself.
   */
  private final Provider<MainConfigProvider> mainConfigProvider;

  public Ipv4Repository_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<Ipv4Api> ipv4ApiProvider,
      Provider<MyInetAddressValidator> myInetAddressValidatorProvider,
      Provider<MainConfigProvider> mainConfigProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.schedulerProvider = schedulerProvider;
    this.ipv4ApiProvider = ipv4ApiProvider;
    this.myInetAddressValidatorProvider = myInetAddressValidatorProvider;
    this.mainConfigProvider = mainConfigProvider;
  }

  @Override
  public Ipv4Repository get() {
    // No instance is kept between calls, so every get() resolves all five providers again and
    // returns a new Ipv4Repository.
    return provideInstance(
        sharedPreferencesProvider,
        schedulerProvider,
        ipv4ApiProvider,
        myInetAddressValidatorProvider,
        mainConfigProvider);
  }

  public static Ipv4Repository_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<Ipv4Api> ipv4ApiProvider,
      Provider<MyInetAddressValidator> myInetAddressValidatorProvider,
      Provider<MainConfigProvider> mainConfigProvider) {
    return new Ipv4Repository_Factory(
        sharedPreferencesProvider,
        schedulerProvider,
        ipv4ApiProvider,
        myInetAddressValidatorProvider,
        mainConfigProvider);
  }

  /**
   * This method bypasses the providers entirely, so the caller decides where each of the five
   * dependencies comes from and whether any of them is shared.
   */
  public static Ipv4Repository newIpv4Repository(
      SharedPreferences sharedPreferences,
      BaseSchedulerProvider schedulers,
      Ipv4Api ipv4Api,
      MyInetAddressValidator inetValidator,
      MainConfigProvider mainConfigProvider) {
    return new Ipv4Repository(
        sharedPreferences, schedulers, ipv4Api, inetValidator, mainConfigProvider);
  }

  public static Ipv4Repository provideInstance(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<Ipv4Api> ipv4ApiProvider,
      Provider<MyInetAddressValidator> myInetAddressValidatorProvider,
      Provider<MainConfigProvider> mainConfigProvider) {
    // The providers are resolved left to right, in the constructor's parameter order. If a
    // provider field is null, this fails here with a NullPointerException. An exception from any
    // get() stops construction before the later providers are touched.
    return new Ipv4Repository(
        sharedPreferencesProvider.get(),
        schedulerProvider.get(),
        ipv4ApiProvider.get(),
        myInetAddressValidatorProvider.get(),
        mainConfigProvider.get());
  }
}
