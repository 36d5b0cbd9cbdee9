/*
 * Supplies a GzipRequestInterceptor by calling AppModule.provideGzipInterceptor, with no further
 * dependencies.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.networkmodule.utils.GzipRequestInterceptor;

public final class AppModule_ProvideGzipInterceptorFactory implements Factory<GzipRequestInterceptor> {
  private final AppModule module;

  public AppModule_ProvideGzipInterceptorFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideGzipInterceptorFactory create(AppModule module) {
    return new AppModule_ProvideGzipInterceptorFactory(module);
  }

  /**
   * get, provideInstance and proxyProvideGzipInterceptor form one chain; the static pair lets
   * other code obtain the interceptor from a bare module without creating this factory.
   */
  public static GzipRequestInterceptor provideInstance(AppModule module) {
    return proxyProvideGzipInterceptor(module);
  }

  public static GzipRequestInterceptor proxyProvideGzipInterceptor(AppModule instance) {
    // A null result is turned into a NullPointerException.
    return Preconditions.checkNotNull(instance.provideGzipInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public GzipRequestInterceptor get() {
    return provideInstance(module);
  }
}
