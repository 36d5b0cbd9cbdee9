/*
 * Supplies the HttpLoggingInterceptor returned by AppModule.provideHeaderInterceptor; because it
 * shares its type with the body interceptor, only the wiring of providers decides which one a
 * consumer receives.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class AppModule_ProvideHeaderInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final AppModule module;

  public AppModule_ProvideHeaderInterceptorFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideHeaderInterceptorFactory create(AppModule module) {
    return new AppModule_ProvideHeaderInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor provideInstance(AppModule module) {
    return proxyProvideHeaderInterceptor(module);
  }

  public static HttpLoggingInterceptor proxyProvideHeaderInterceptor(AppModule instance) {
    // The module is asked afresh on each get, and a null answer raises a NullPointerException.
    return Preconditions.checkNotNull(instance.provideHeaderInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideInstance(module);
  }
}
