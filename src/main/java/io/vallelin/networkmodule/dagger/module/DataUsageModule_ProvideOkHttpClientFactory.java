/*
 * Supplies the OkHttpClient that DataUsageModule defines. A call to get() passes the four stored
 * providers to provideInstance, which resolves each one and hands the values to
 * proxyProvideOkHttpClient, which in turn calls module.provideOkHttpClient. A null result there
 * becomes a NullPointerException carrying the message shown below. Nothing is cached in this
 * class, so every get() resolves all four providers again and asks the module for a client again.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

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
public final class DataUsageModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {

    /**
     * Module instance whose provideOkHttpClient does the real construction; it is fixed when the
     * factory is built and reused by every get().
     */
    private final DataUsageModule module;
    /**
     * The providers are resolved only inside get(), not at construction, so the objects they
     * supply need not exist yet when this factory is created.
     */
    private final Provider<Map<String, String>> headerMapProvider;
    /**
     * This provider and the next share the type Provider<HttpLoggingInterceptor> and are told
     * apart only by position, so swapping them in a create call would compile and silently
     * exchange header and body logging.
     */
    private final Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider;
    private final Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider;
    /**
     * The client's configuration source, passed through unchanged as the last argument to the
     * module method.
     */
    private final Provider<MainConfigProvider> mainConfigProvider;

    public DataUsageModule_ProvideOkHttpClientFactory(DataUsageModule module,
                                                      Provider<Map<String, String>> headerMapProvider,
                                                      Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
                                                      Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
                                                      Provider<MainConfigProvider> mainConfigProvider){
        // Plain assignments with no null checks, so a null provider shows up only later, as a
        // NullPointerException when get() resolves it.
        this.module = module;
        this.headerMapProvider = headerMapProvider;
        this.headerLoggingInterceptorProvider = headerLoggingInterceptorProvider;
        this.bodyLoggingInterceptorProvider = bodyLoggingInterceptorProvider;
        this.mainConfigProvider = mainConfigProvider;
    }

    /**
     * Static entry point equivalent to the constructor; the arguments must keep the same order,
     * header map, header logger, body logger, config.
     */
    public static DataUsageModule_ProvideOkHttpClientFactory create(DataUsageModule module,
                                                                    Provider<Map<String, String>> headerMapProvider,
                                                                    Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
                                                                    Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
                                                                    Provider<MainConfigProvider> mainConfigProvider){
        return new DataUsageModule_ProvideOkHttpClientFactory(module,
                headerMapProvider, headerLoggingInterceptorProvider,
                bodyLoggingInterceptorProvider, mainConfigProvider);
    }

    /**
     * Java evaluates arguments left to right, so the providers are resolved in declaration order;
     * any side effects inside them run in that order, and a failure in one stops the later ones
     * from running.
     */
    public static OkHttpClient provideInstance(DataUsageModule module,
                                               Provider<Map<String, String>> headerMapProvider,
                                               Provider<HttpLoggingInterceptor> headerLoggingInterceptorProvider,
                                               Provider<HttpLoggingInterceptor> bodyLoggingInterceptorProvider,
                                               Provider<MainConfigProvider> mainConfigProvider){
        return proxyProvideOkHttpClient(module, headerMapProvider.get(),
                headerLoggingInterceptorProvider.get(), bodyLoggingInterceptorProvider.get(),
                mainConfigProvider.get());
    }

    /**
     * Takes already resolved values, so a caller holding them can bypass the providers while
     * keeping the same null check on the result.
     */
    public static OkHttpClient proxyProvideOkHttpClient(DataUsageModule instance,
                                                        Map<String, String> headerMap,
                                                        HttpLoggingInterceptor headerLoggingInterceptor,
                                                        HttpLoggingInterceptor bodyLoggingInterceptor,
                                                        MainConfigProvider mainConfigProvider){
        // Preconditions.checkNotNull returns the client unchanged when it is non-null and
        // otherwise throws NullPointerException with the given text.
        return Preconditions.checkNotNull(instance.provideOkHttpClient(headerMap, headerLoggingInterceptor,
                bodyLoggingInterceptor, mainConfigProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Delegates to the static path with the stored fields, so instance and static callers run
     * identical logic.
     */
    @Override
    public OkHttpClient get() {
        return provideInstance(module, headerMapProvider, headerLoggingInterceptorProvider,
                bodyLoggingInterceptorProvider, mainConfigProvider);
    }
}
