/*
 * Produces OptantsRepository objects for Dagger from seven providers: a Context, schedulers, an
 * OptantsApi, shared preferences, an EncoderHelper, a Gson instance and the main config provider.
 * The constructor and create only store these providers. get() forwards them to provideInstance,
 * which resolves each one and calls the repository constructor with the results.
 * newOptantsRepository is the path for callers that already hold all seven dependencies and do not
 * go through the providers.
 */
package io.vallelin.networkmodule.network.optant;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider;
import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider;
import io.vallelin.networkmodule.utils.EncoderHelper;

import javax.inject.Provider;

public final class OptantsRepository_Factory implements Factory<OptantsRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<BaseSchedulerProvider> schedulerProvider;

  private final Provider<OptantsApi> optantsApiProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<EncoderHelper> encoderHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<MainConfigProvider> mainConfigProvider;

  /**
   * All seven providers are stored without resolving any of them, so building the factory does no
   * work and cannot fail because of a provider's get().
   */
  public OptantsRepository_Factory(
      Provider<Context> contextProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<OptantsApi> optantsApiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EncoderHelper> encoderHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<MainConfigProvider> mainConfigProvider) {
    this.contextProvider = contextProvider;
    this.schedulerProvider = schedulerProvider;
    this.optantsApiProvider = optantsApiProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.encoderHelperProvider = encoderHelperProvider;
    this.gsonProvider = gsonProvider;
    this.mainConfigProvider = mainConfigProvider;
  }

  @Override
  public OptantsRepository get() {
    // The factory holds no instance between calls, so every call resolves all seven providers and
    // constructs a separate OptantsRepository.
    return provideInstance(
        contextProvider,
        schedulerProvider,
        optantsApiProvider,
        sharedPreferencesProvider,
        encoderHelperProvider,
        gsonProvider,
        mainConfigProvider);
  }

  public static OptantsRepository_Factory create(
      Provider<Context> contextProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<OptantsApi> optantsApiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EncoderHelper> encoderHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<MainConfigProvider> mainConfigProvider) {
    return new OptantsRepository_Factory(
        contextProvider,
        schedulerProvider,
        optantsApiProvider,
        sharedPreferencesProvider,
        encoderHelperProvider,
        gsonProvider,
        mainConfigProvider);
  }

  /**
   * This method takes dependencies that are already resolved, and the repository then uses exactly
   * these objects with no provider involved. The parameter order must match the OptantsRepository
   * constructor.
   */
  public static OptantsRepository newOptantsRepository(
      Context context,
      BaseSchedulerProvider schedulers,
      OptantsApi optantsApi,
      SharedPreferences sharedPreferences,
      EncoderHelper encoderHelper,
      Gson gson,
      MainConfigProvider mainConfigProvider) {
    return new OptantsRepository(
        context,
        schedulers,
        optantsApi,
        sharedPreferences,
        encoderHelper,
        gson,
        mainConfigProvider);
  }

  public static OptantsRepository provideInstance(
      Provider<Context> contextProvider,
      Provider<BaseSchedulerProvider> schedulerProvider,
      Provider<OptantsApi> optantsApiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EncoderHelper> encoderHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<MainConfigProvider> mainConfigProvider) {
    // Arguments are evaluated left to right, so the Context is resolved first and the
    // MainConfigProvider last. If any provider throws, the remaining ones are never called and no
    // repository is created. A null provider argument makes this throw a NullPointerException at
    // that position.
    return new OptantsRepository(
        contextProvider.get(),
        schedulerProvider.get(),
        optantsApiProvider.get(),
        sharedPreferencesProvider.get(),
        encoderHelperProvider.get(),
        gsonProvider.get(),
        mainConfigProvider.get());
  }
}
