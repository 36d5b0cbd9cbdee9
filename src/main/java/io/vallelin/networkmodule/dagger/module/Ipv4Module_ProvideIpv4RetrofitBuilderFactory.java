/*
 * Supplies the Retrofit.Builder defined by Ipv4Module, built from a MainConfigProvider and a Gson
 * instance taken from providers. get() calls provideInstance, which resolves the config first and
 * Gson second, then proxyProvideIpv4RetrofitBuilder passes both to the module and rejects a null
 * builder with a NullPointerException. Nothing is cached here, so each get() resolves both
 * providers and asks the module again.
 */
package io.vallelin.networkmodule.dagger.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * A {@link Factory Dagger Factory} class is generated for any {@link
 * Inject @Inject} constructor, {@link Module Module} {@link Provides provides}
 * or {@link Binds binds} method. The factory is used to construct and return an
 * object of the type.
 */
public final class Ipv4Module_ProvideIpv4RetrofitBuilderFactory implements Factory<Retrofit.Builder> {

    /**
     * Module whose provideIpv4RetrofitBuilder produces the builder.
     */
    private final Ipv4Module module;
    /**
     * Resolved first on every get(), before the Gson provider.
     */
    private final Provider<MainConfigProvider> mainConfigProvider;
    /**
     * Resolved second; its Gson value goes to the module unchanged.
     */
    private final Provider<Gson> gsonProvider;

    public Ipv4Module_ProvideIpv4RetrofitBuilderFactory(Ipv4Module module,
                                                        Provider<MainConfigProvider> mainConfigProvider,
                                                        Provider<Gson> gsonProvider){
        // Stored without null checks; a null provider fails only when get() resolves it.
        this.module = module;
        this.mainConfigProvider = mainConfigProvider;
        this.gsonProvider = gsonProvider;
    }

    public static Ipv4Module_ProvideIpv4RetrofitBuilderFactory create(Ipv4Module module,
                                                                      Provider<MainConfigProvider> mainConfigProvider,
                                                                      Provider<Gson> gsonProvider){
        // Static equivalent of the constructor, keeping the config-then-Gson argument order.
        return new Ipv4Module_ProvideIpv4RetrofitBuilderFactory(module,
                mainConfigProvider, gsonProvider);
    }

    public static Retrofit.Builder provideInstance(Ipv4Module module,
                                                   Provider<MainConfigProvider> mainConfigProvider,
                                                   Provider<Gson> gsonProvider){
        // Both providers are consulted on every call, left to right.
        return proxyProvideIpv4RetrofitBuilder(module, mainConfigProvider.get(), gsonProvider.get());
    }

    public static Retrofit.Builder proxyProvideIpv4RetrofitBuilder(Ipv4Module instance,
                                                       MainConfigProvider mainConfigProvider,
                                                       Gson gson){

        // A null builder from the module throws NullPointerException with this message instead of
        // being returned.
        return Preconditions.checkNotNull(instance.provideIpv4RetrofitBuilder(mainConfigProvider, gson),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Retrofit.Builder get() {
        // Delegates to the static path with the stored module and providers.
        return provideInstance(module, mainConfigProvider, gsonProvider);
    }
}
