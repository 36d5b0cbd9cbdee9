/*
 * Supplies a GzipRequestInterceptor from LibraryModule.provideGzipInterceptor. This is the
 * interceptor type that the OkHttpClient factory takes a provider for.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.network.GzipRequestInterceptor;

public final class LibraryModule_ProvideGzipInterceptorFactory implements Factory<GzipRequestInterceptor> {
  private final LibraryModule module;

  public LibraryModule_ProvideGzipInterceptorFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public GzipRequestInterceptor get() {
    return provideInstance(module);
  }

  public static LibraryModule_ProvideGzipInterceptorFactory create(LibraryModule module) {
    return new LibraryModule_ProvideGzipInterceptorFactory(module);
  }

  public static GzipRequestInterceptor provideInstance(LibraryModule module) {
    return proxyProvideGzipInterceptor(module);
  }

  public static GzipRequestInterceptor proxyProvideGzipInterceptor(LibraryModule instance) {
    // A null interceptor throws a NullPointerException with this message. The module is called on
    // every get(), and no instance is kept here.
    return Preconditions.checkNotNull(instance.provideGzipInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
