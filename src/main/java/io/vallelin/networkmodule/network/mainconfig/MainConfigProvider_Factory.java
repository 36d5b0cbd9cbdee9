/*
 * Builds MainConfigProvider objects for Dagger from an injected Context. The Context is resolved
 * only when get() runs and is then passed to the constructor. newMainConfigProvider takes a
 * Context directly.
 */
package io.vallelin.networkmodule.network.mainconfig;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainConfigProvider_Factory implements Factory<MainConfigProvider> {
  private final Provider<Context> contextProvider;

  public MainConfigProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MainConfigProvider get() {
    return provideInstance(contextProvider);
  }

  public static MainConfigProvider_Factory create(Provider<Context> contextProvider) {
    return new MainConfigProvider_Factory(contextProvider);
  }

  public static MainConfigProvider newMainConfigProvider(Context context) {
    return new MainConfigProvider(context);
  }

  public static MainConfigProvider provideInstance(Provider<Context> contextProvider) {
    // This creates a new MainConfigProvider on every call, so sharing a single instance must be
    // arranged outside this factory.
    return new MainConfigProvider(contextProvider.get());
  }
}
