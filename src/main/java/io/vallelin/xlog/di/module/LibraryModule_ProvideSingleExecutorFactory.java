/*
 * Supplies an ExecutorService from LibraryModule.provideSingleExecutor. It calls the module again
 * on each get().
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

public final class LibraryModule_ProvideSingleExecutorFactory implements Factory<ExecutorService> {
  private final LibraryModule module;

  public LibraryModule_ProvideSingleExecutorFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    return provideInstance(module);
  }

  public static LibraryModule_ProvideSingleExecutorFactory create(LibraryModule module) {
    return new LibraryModule_ProvideSingleExecutorFactory(module);
  }

  public static ExecutorService provideInstance(LibraryModule module) {
    return proxyProvideSingleExecutor(module);
  }

  public static ExecutorService proxyProvideSingleExecutor(LibraryModule instance) {
    // Whether callers share one executor depends on provideSingleExecutor, since this class adds
    // no caching. A null result throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSingleExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
