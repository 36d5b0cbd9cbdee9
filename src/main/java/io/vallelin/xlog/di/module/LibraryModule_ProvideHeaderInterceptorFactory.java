/*
 * Supplies an HttpLoggingInterceptor from LibraryModule.provideHeaderInterceptor. It calls the
 * module on every get() and throws if the module returns null.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LibraryModule_ProvideHeaderInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final LibraryModule module;

  public LibraryModule_ProvideHeaderInterceptorFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideInstance(module);
  }

  public static LibraryModule_ProvideHeaderInterceptorFactory create(LibraryModule module) {
    return new LibraryModule_ProvideHeaderInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor provideInstance(LibraryModule module) {
    return proxyProvideHeaderInterceptor(module);
  }

  public static HttpLoggingInterceptor proxyProvideHeaderInterceptor(LibraryModule instance) {
    // The body interceptor factory returns the same type, so only the module method called here
    // makes this the header binding.
    return Preconditions.checkNotNull(instance.provideHeaderInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
