/*
 * Produces a LocationsApi through LocationModule.provideLocationsApi from a Retrofit.Builder and
 * an OkHttpClient, each taken from a provider. get() calls provideInstance, which resolves the
 * builder then the client and passes them to proxyProvideLocationsApi; a null API becomes a
 * NullPointerException. No result is kept between calls.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.location.LocationsApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * A {@link Factory Dagger Factory} class is generated for any {@link
 * Inject @Inject} constructor, {@link Module Module} {@link Provides provides}
 * or {@link Binds binds} method. The factory is used to construct and return an
 * object of the type.
 */
public final class LocationModule_ProvideLocationsApiFactory implements Factory<LocationsApi> {

  /**
   * Module that builds the API from the builder and client.
   */
  private final LocationModule module;
  /**
   * Resolved first on each get().
   */
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;
  /**
   * Resolved second, after the builder, because arguments evaluate left to right.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public LocationModule_ProvideLocationsApiFactory(LocationModule module,
                                                   Provider<Retrofit.Builder> retrofitBuilderProvider,
                                                   Provider<OkHttpClient> okHttpClientProvider){
    // Plain assignments; a null provider is only noticed when get() resolves it.
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static LocationModule_ProvideLocationsApiFactory create(LocationModule module,
                                                                 Provider<Retrofit.Builder> retrofitBuilderProvider,
                                                                 Provider<OkHttpClient> okHttpClientProvider){
    // Static equivalent of the constructor, same argument order.
    return new LocationModule_ProvideLocationsApiFactory(module, retrofitBuilderProvider, okHttpClientProvider);
  }

  public static LocationsApi provideInstance(LocationModule module,
                                          Provider<Retrofit.Builder> retrofitBuilderProvider,
                                          Provider<OkHttpClient> okHttpClientProvider){
    // Both providers are queried on every call, so whether the same builder or client is reused
    // depends on what they return.
    return proxyProvideLocationsApi(module, retrofitBuilderProvider.get(), okHttpClientProvider.get());
  }

  public static LocationsApi proxyProvideLocationsApi(LocationModule instance,
                                                   Retrofit.Builder retrofitBuilder,
                                                   OkHttpClient okHttpClient){
    // checkNotNull passes a non-null API through and throws NullPointerException with the message
    // below otherwise.
    return Preconditions.checkNotNull(instance.provideLocationsApi(retrofitBuilder, okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocationsApi get() {
    // Runs the static path with the stored fields.
    return provideInstance(module, retrofitBuilderProvider, okHttpClientProvider);
  }
}
