/*
 * Supplies EncoderHelper instances to Dagger, each built around a Gson taken from the stored
 * provider when get() runs. newEncoderHelper builds one from a Gson passed in directly.
 */
package io.vallelin.networkmodule.utils;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EncoderHelper_Factory implements Factory<EncoderHelper> {
  private final Provider<Gson> gsonProvider;

  public EncoderHelper_Factory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public EncoderHelper get() {
    return provideInstance(gsonProvider);
  }

  public static EncoderHelper_Factory create(Provider<Gson> gsonProvider) {
    return new EncoderHelper_Factory(gsonProvider);
  }

  public static EncoderHelper newEncoderHelper(Gson gson) {
    return new EncoderHelper(gson);
  }

  public static EncoderHelper provideInstance(Provider<Gson> gsonProvider) {
    // Nothing is cached here, so two get() calls give two EncoderHelper objects.
    return new EncoderHelper(gsonProvider.get());
  }
}
