/*
 * Supplies an ExceptionHelper from LibraryModule.provideExceptionHelper. It calls the module again
 * on each get() and keeps no instance itself.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.utils.ExceptionHelper;

public final class LibraryModule_ProvideExceptionHelperFactory implements Factory<ExceptionHelper> {
  private final LibraryModule module;

  public LibraryModule_ProvideExceptionHelperFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public ExceptionHelper get() {
    return provideInstance(module);
  }

  public static LibraryModule_ProvideExceptionHelperFactory create(LibraryModule module) {
    return new LibraryModule_ProvideExceptionHelperFactory(module);
  }

  public static ExceptionHelper provideInstance(LibraryModule module) {
    return proxyProvideExceptionHelper(module);
  }

  public static ExceptionHelper proxyProvideExceptionHelper(LibraryModule instance) {
    // If provideExceptionHelper returns null, checkNotNull throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideExceptionHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
