/*
 * Supplies the OkHttpClient defined by OptantModule.provideOptantOkHttpClient from five inputs: a
 * header map, header and body logging interceptors, a data usage interceptor and a config source.
 * get() passes the stored providers to provideInstance, which resolves them in that order and
 * calls proxyProvideOptantOkHttpClient, where a null client becomes a NullPointerException. The
 * input order matches the Ipv4 client factory, with a header map added in front. It differs from
 * the Location client factory, where the config source comes before the data usage interceptor.
 * Nothing is cached, so each get() resolves every provider and builds again.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.network.DataUsageInterceptor;
import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * A {@link Factory Dagger Factory} class is generated for any {@link
 * Inject @Inject} constructor, {@link Module Module} {@link Provides provides}
 * or {@link Binds binds} method. The factory is used to construct and return an
 * object of the type.
 */
public final class OptantModule_ProvideOptantOkHttpClientFactory implements Factory<OkHttpClient> {

    /**
     * Module whose provideOptantOkHttpClient performs the construction.
     */
    private final OptantModule module;
    /**
     * Supplies the header map, resolved first on every get().
     */
    private final Provider<Map<String, String>> headerMapProvider;
    /**
     * This field and the next share Provider<HttpLoggingInterceptor>; only argument position tells
     * header from body logging, so a swapped call would compile and misroute them.
     */
    private final Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider;
    private final Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider;
    /**
     * Resolved fourth, ahead of the config provider.
     */
    private final Provider<DataUsageInterceptor> dataUsageInterceptorProvider;
    /**
     * Config source, the last value handed to the module.
     */
    private final Provider<MainConfigProvider> mainConfigProvider;

    public OptantModule_ProvideOptantOkHttpClientFactory(OptantModule module,
                                                         Provider<Map<String, String>> headerMapProvider,
                                                         Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
                                                         Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
                                                         Provider<DataUsageInterceptor> dataUsageInterceptorProvider,
                                                         Provider<MainConfigProvider> mainConfigProvider){
        // Stored as passed with no null checks, so a null provider surfaces as a
        // NullPointerException inside get().
        this.module = module;
        this.headerMapProvider = headerMapProvider;
        this.headerLoggingInterceptorProvider = headerLoggingInterceptorProvider;
        this.bodyLoggingInterceptorProvider = bodyLoggingInterceptorProvider;
        this.dataUsageInterceptorProvider = dataUsageInterceptorProvider;
        this.mainConfigProvider = mainConfigProvider;
    }

    /**
     * Static equivalent of the constructor; the five providers must follow the same order.
     */
    public static OptantModule_ProvideOptantOkHttpClientFactory create(OptantModule module,
                                                                       Provider<Map<String, String>> headerMapProvider,
                                                                       Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
                                                                       Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
                                                                       Provider<DataUsageInterceptor> dataUsageInterceptorProvider,
                                                                       Provider<MainConfigProvider> mainConfigProvider){
        return new OptantModule_ProvideOptantOkHttpClientFactory(module,
                headerMapProvider, headerLoggingInterceptorProvider,
                bodyLoggingInterceptorProvider, dataUsageInterceptorProvider,
                mainConfigProvider);
    }

    /**
     * Java evaluates the arguments left to right, so the providers run in field order and a
     * throwing provider stops the ones after it.
     */
    public static OkHttpClient provideInstance(OptantModule module,
                                               Provider<Map<String, String>> headerMapProvider,
                                               Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
                                               Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
                                               Provider<DataUsageInterceptor> dataUsageInterceptorProvider,
                                               Provider<MainConfigProvider> mainConfigProvider){
        return proxyProvideOptantOkHttpClient(module, headerMapProvider.get(),
                headerLoggingInterceptorProvider.get(), bodyLoggingInterceptorProvider.get(),
                dataUsageInterceptorProvider.get(), mainConfigProvider.get());
    }

    /**
     * Accepts resolved values so a caller can skip the providers yet keep the same null check.
     */
    public static OkHttpClient proxyProvideOptantOkHttpClient(OptantModule instance,
                                                              Map<String, String> headerMap,
                                                              HttpLoggingInterceptor headerLoggingInterceptor,
                                                              HttpLoggingInterceptor bodyLoggingInterceptor,
                                                              DataUsageInterceptor dataUsageInterceptor,
                                                              MainConfigProvider mainConfigProvider){
        // checkNotNull returns the client when non-null and otherwise throws NullPointerException
        // with this message.
        return Preconditions.checkNotNull(instance.provideOptantOkHttpClient(headerMap, headerLoggingInterceptor,
                bodyLoggingInterceptor, dataUsageInterceptor, mainConfigProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Runs the static path with the stored fields.
     */
    @Override
    public OkHttpClient get() {
        // A new resolution happens on each call, so any sharing of one client instance depends on
        // the caller.
        return provideInstance(module, headerMapProvider, headerLoggingInterceptorProvider,
                bodyLoggingInterceptorProvider, dataUsageInterceptorProvider, mainConfigProvider);
    }
}
