/*
 * Builds BtClassicScanner objects for Dagger injection, passing each one a Context taken from the
 * provider held since construction.
 */
package io.vallelin.bluetoothscanning.classic;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtClassicScanner_Factory implements Factory<BtClassicScanner> {
  private final Provider<Context> contextProvider;

  public BtClassicScanner_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BtClassicScanner get() {
    return provideInstance(contextProvider);
  }

  public static BtClassicScanner provideInstance(Provider<Context> contextProvider) {
    // Each call asks the provider for a Context and returns a new scanner, so nothing is cached
    // here.
    return new BtClassicScanner(contextProvider.get());
  }

  public static BtClassicScanner_Factory create(Provider<Context> contextProvider) {
    return new BtClassicScanner_Factory(contextProvider);
  }

  /**
   * Takes a Context directly, bypassing any provider.
   */
  public static BtClassicScanner newBtClassicScanner(Context context) {
    return new BtClassicScanner(context);
  }
}
