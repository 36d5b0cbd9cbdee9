/*
 * Supplies the HttpLoggingInterceptor returned by AppModule.provideBodyInterceptor; the header
 * interceptor factory produces the same type, so the two are told apart only by which factory is
 * wired where they are consumed.
 */
package io.vallelin.networkmodule.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class AppModule_ProvideBodyInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final AppModule module;

  public AppModule_ProvideBodyInterceptorFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideBodyInterceptorFactory create(AppModule module) {
    return new AppModule_ProvideBodyInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor provideInstance(AppModule module) {
    return proxyProvideBodyInterceptor(module);
  }

  public static HttpLoggingInterceptor proxyProvideBodyInterceptor(AppModule instance) {
    // A null interceptor from the module is rejected here with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideBodyInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideInstance(module);
  }
}
