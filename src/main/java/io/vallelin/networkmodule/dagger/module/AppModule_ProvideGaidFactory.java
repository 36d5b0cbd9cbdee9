/*
 * Supplies the String produced by AppModule.provideGaid for a Context obtained from
 * contextProvider on every get call.
 */
package io.vallelin.networkmodule.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGaidFactory implements Factory<String> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideGaidFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static AppModule_ProvideGaidFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideGaidFactory(module, contextProvider);
  }

  public static String provideInstance(AppModule module, Provider<Context> contextProvider) {
    // The Context is fetched only now, inside the call, so if the provider yields a different
    // Context later, the next get uses it.
    return proxyProvideGaid(module, contextProvider.get());
  }

  public static String proxyProvideGaid(AppModule instance, Context context) {
    // A null from provideGaid becomes a NullPointerException with the quoted message rather than a
    // null String.
    return Preconditions.checkNotNull(instance.provideGaid(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return provideInstance(module, contextProvider);
  }
}
