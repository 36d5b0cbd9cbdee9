/*
 * Supplies a TimeHelper on each get call by asking the held LibraryModule's provideTimeHelper
 * method; no result is cached here, so repeated calls repeat the module call.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.utils.TimeHelper;

public final class LibraryModule_ProvideTimeHelperFactory implements Factory<TimeHelper> {
  private final LibraryModule module;

  public LibraryModule_ProvideTimeHelperFactory(LibraryModule module) {

    this.module = module;

  }

  public static LibraryModule_ProvideTimeHelperFactory create(LibraryModule module) {

    return new LibraryModule_ProvideTimeHelperFactory(module);

  }

  public static TimeHelper provideInstance(LibraryModule module) {
    return proxyProvideTimeHelper(module);
  }

  public static TimeHelper proxyProvideTimeHelper(LibraryModule instance) {

    // A null from the module raises a NullPointerException carrying this message rather than being
    // passed on.
    return Preconditions.checkNotNull(
        instance.provideTimeHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TimeHelper get() {

    return provideInstance(module)

    ;
  }


}
