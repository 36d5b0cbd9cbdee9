/*
 * Produces an Ipv4Api through Ipv4Module.provideIpv4Api, feeding it a Retrofit.Builder and an
 * OkHttpClient taken from two providers. get() calls provideInstance, which resolves both
 * providers and passes the values to proxyProvideIpv4Api, where a null API is turned into a
 * NullPointerException. No result is kept, so each get() asks the providers and the module anew.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.ipv4.Ipv4Api;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * A {@link Factory Dagger Factory} class is generated for any {@link
 * Inject @Inject} constructor, {@link Module Module} {@link Provides provides}
 * or {@link Binds binds} method. The factory is used to construct and return an
 * object of the type.
 */
public final class Ipv4Module_ProvideIpv4ApiFactory implements Factory<Ipv4Api> {

    /**
     * Module that turns the builder and client into the API object.
     */
    private final Ipv4Module module;
    /**
     * Resolved first on every get(); the builder it returns goes straight to the module.
     */
    private final Provider<Retrofit.Builder> retrofitBuilderProvider;
    /**
     * Resolved second, after the builder, since arguments evaluate left to right.
     */
    private final Provider<OkHttpClient> okHttpClientProvider;

    public Ipv4Module_ProvideIpv4ApiFactory(Ipv4Module module,
                                            Provider<Retrofit.Builder> retrofitBuilderProvider,
                                            Provider<OkHttpClient> okHttpClientProvider){
        // Stored as given, without null checks; a null provider fails only when get() runs.
        this.module = module;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    public static Ipv4Module_ProvideIpv4ApiFactory create(Ipv4Module module,
                                                          Provider<Retrofit.Builder> retrofitBuilderProvider,
                                                          Provider<OkHttpClient> okHttpClientProvider){
        // Static equivalent of the constructor with the same argument order.
        return new Ipv4Module_ProvideIpv4ApiFactory(module, retrofitBuilderProvider, okHttpClientProvider);
    }

    public static Ipv4Api provideInstance(Ipv4Module module,
                                          Provider<Retrofit.Builder> retrofitBuilderProvider,
                                          Provider<OkHttpClient> okHttpClientProvider){
        // Both providers are asked on each call, so whatever reuse of the builder or client
        // happens depends on what those providers return.
        return proxyProvideIpv4Api(module, retrofitBuilderProvider.get(), okHttpClientProvider.get());
    }

    public static Ipv4Api proxyProvideIpv4Api(Ipv4Module instance,
                                              Retrofit.Builder retrofitBuilder,
                                              OkHttpClient okHttpClient){
        // A null API from the module throws NullPointerException with this message rather than
        // being returned.
        return Preconditions.checkNotNull(instance.provideIpv4Api(retrofitBuilder, okHttpClient),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Ipv4Api get() {
        // Routes through the static path with the stored module and providers.
        return provideInstance(module, retrofitBuilderProvider, okHttpClientProvider);
    }
}
