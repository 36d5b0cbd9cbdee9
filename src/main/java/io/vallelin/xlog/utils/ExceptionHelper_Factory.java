/*
 * Factory for ExceptionHelper, which takes no dependencies; create returns the one shared factory,
 * while get and both static builders construct a new ExceptionHelper on each call.
 */
package io.vallelin.xlog.utils;

import dagger.internal.Factory;

public final class ExceptionHelper_Factory implements Factory<ExceptionHelper> {
  private static final ExceptionHelper_Factory INSTANCE = new ExceptionHelper_Factory();

  @Override
  public ExceptionHelper get() {
    return provideInstance();
  }

  public static ExceptionHelper_Factory create() {
    return INSTANCE;
  }

  public static ExceptionHelper newExceptionHelper() {
    return new ExceptionHelper();
  }

  public static ExceptionHelper provideInstance() {
    return new ExceptionHelper();
  }
}
