/*
 * Supplies an HttpLoggingInterceptor from LibraryModule.provideBodyInterceptor. It calls the
 * module on every get() and throws a NullPointerException if the module returns null.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LibraryModule_ProvideBodyInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final LibraryModule module;

  public LibraryModule_ProvideBodyInterceptorFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideInstance(module);
  }

  public static LibraryModule_ProvideBodyInterceptorFactory create(LibraryModule module) {
    return new LibraryModule_ProvideBodyInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor provideInstance(LibraryModule module) {
    return proxyProvideBodyInterceptor(module);
  }

  public static HttpLoggingInterceptor proxyProvideBodyInterceptor(LibraryModule instance) {
    // The header interceptor factory returns the same type, so the only difference between the two
    // bindings is which module method is called here.
    return Preconditions.checkNotNull(instance.provideBodyInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
