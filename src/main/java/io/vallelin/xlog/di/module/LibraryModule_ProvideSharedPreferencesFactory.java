/*
 * Supplies SharedPreferences by calling LibraryModule.provideSharedPreferences with an Android
 * Context. get() forwards to provideInstance, which resolves the Context and passes it to
 * proxyProvideSharedPreferences, where a null result from the module is rejected. Nothing is
 * stored here between calls.
 */
package io.vallelin.xlog.di.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final LibraryModule module;

  private final Provider<Context> contextProvider;

  public LibraryModule_ProvideSharedPreferencesFactory(LibraryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module, contextProvider);
  }

  public static LibraryModule_ProvideSharedPreferencesFactory create(LibraryModule module,
      Provider<Context> contextProvider) {
    return new LibraryModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences provideInstance(LibraryModule module,
      Provider<Context> contextProvider) {
    // The Context provider is asked again on each call.
    return proxyProvideSharedPreferences(module, contextProvider.get());
  }

  public static SharedPreferences proxyProvideSharedPreferences(LibraryModule instance,
      Context context) {
    // A null SharedPreferences throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
