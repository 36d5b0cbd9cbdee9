/*
 * Supplies the OkHttpClient defined by Ipv4Module.provideIpv4OkHttpClient. get() passes the four
 * stored providers to provideInstance, which resolves them in the order header logger, body
 * logger, data usage interceptor, config, and hands the values to proxyProvideIpv4OkHttpClient. A
 * null client from the module turns into a NullPointerException. Unlike the other client factories
 * in this package, no header map is requested, and no result is cached.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.DataUsageInterceptor;
import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * A {@link Factory Dagger Factory} class is generated for any {@link
 * Inject @Inject} constructor, {@link Module Module} {@link Provides provides}
 * or {@link Binds binds} method. The factory is used to construct and return an
 * object of the type.
 */
public final class Ipv4Module_ProvideIpv4OkHttpClientFactory implements Factory<OkHttpClient> {

    /**
     * Module whose provideIpv4OkHttpClient builds the client on each get().
     */
    private final Ipv4Module module;
    /**
     * This field and the next both hold Provider<HttpLoggingInterceptor>; only their position
     * keeps header and body logging apart, so an argument swap would compile unnoticed.
     */
    private final Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider;
    private final Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider;
    /**
     * Supplies the interceptor passed third to the module method.
     */
    private final Provider<DataUsageInterceptor> dataUsageInterceptorProvider;
    /**
     * Config source, passed last; here it follows the data usage interceptor, whereas other
     * factories in this package order these two differently.
     */
    private final Provider<MainConfigProvider> mainConfigProvider;

    public Ipv4Module_ProvideIpv4OkHttpClientFactory(Ipv4Module module,
                                                 Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
                                                 Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
                                                 Provider<DataUsageInterceptor> dataUsageInterceptorProvider,
                                                 Provider<MainConfigProvider> mainConfigProvider){
        // Fields are assigned as given with no null checks; a null provider only fails once get()
        // resolves it.
        this.module = module;
        this.headerLoggingInterceptorProvider = headerLoggingInterceptorProvider;
        this.bodyLoggingInterceptorProvider = bodyLoggingInterceptorProvider;
        this.dataUsageInterceptorProvider = dataUsageInterceptorProvider;
        this.mainConfigProvider = mainConfigProvider;
    }

    /**
     * Static factory mirroring the constructor, same parameter order.
     */
    public static Ipv4Module_ProvideIpv4OkHttpClientFactory create(Ipv4Module module,
                                                                Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
                                                                Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
                                                                Provider<DataUsageInterceptor> dataUsageInterceptorProvider,
                                                                Provider<MainConfigProvider> mainConfigProvider){
        return new Ipv4Module_ProvideIpv4OkHttpClientFactory(module,
                headerLoggingInterceptorProvider, bodyLoggingInterceptorProvider,
                dataUsageInterceptorProvider, mainConfigProvider);
    }

    /**
     * Each provider is resolved once per call, left to right, so a throwing provider prevents the
     * ones after it from being consulted.
     */
    public static OkHttpClient provideInstance(Ipv4Module module,
                                               Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
                                               Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
                                               Provider<DataUsageInterceptor> dataUsageInterceptorProvider,
                                               Provider<MainConfigProvider> mainConfigProvider){
        return proxyProvideIpv4OkHttpClient(module, headerLoggingInterceptorProvider.get(),
                bodyLoggingInterceptorProvider.get(), dataUsageInterceptorProvider.get(),
                mainConfigProvider.get());
    }

    /**
     * Accepts resolved values directly, letting a caller skip the providers while keeping the null
     * check.
     */
    public static OkHttpClient proxyProvideIpv4OkHttpClient(Ipv4Module instance,
                                                        HttpLoggingInterceptor headerLoggingInterceptor,
                                                        HttpLoggingInterceptor bodyLoggingInterceptor,
                                                        DataUsageInterceptor dataUsageInterceptor,
                                                        MainConfigProvider mainConfigProvider){
        // checkNotNull returns the non-null client unchanged or throws NullPointerException with
        // the message below.
        return Preconditions.checkNotNull(instance.provideIpv4OkHttpClient(headerLoggingInterceptor, bodyLoggingInterceptor,
                dataUsageInterceptor, mainConfigProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Same logic as the static path, applied to the stored fields.
     */
    @Override
    public OkHttpClient get() {
        // No instance is kept, so two get() calls yield whatever the module returns twice.
        return provideInstance(module, headerLoggingInterceptorProvider, bodyLoggingInterceptorProvider,
                dataUsageInterceptorProvider, mainConfigProvider);
    }
}
