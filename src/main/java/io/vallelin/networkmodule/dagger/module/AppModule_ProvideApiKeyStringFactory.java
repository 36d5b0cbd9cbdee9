/*
 * Supplies the String that AppModule.provideApiKeyString derives from a Context, and resolves that
 * Context from its provider each time get is called rather than once at construction.
 */
package io.vallelin.networkmodule.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideApiKeyStringFactory implements Factory<String> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideApiKeyStringFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static AppModule_ProvideApiKeyStringFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideApiKeyStringFactory(module, contextProvider);
  }

  public static String provideInstance(AppModule module, Provider<Context> contextProvider) {
    return proxyProvideApiKeyString(module, contextProvider.get());
  }

  public static String proxyProvideApiKeyString(AppModule instance, Context context) {
    // Preconditions.checkNotNull throws a NullPointerException carrying the quoted message if the
    // module method returns null, so callers of get never receive a null key.
    return Preconditions.checkNotNull(instance.provideApiKeyString(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return provideInstance(module, contextProvider);
  }
}
