/*
 * Wraps a Gson instance into an ObjectEncoder: get resolves the Gson provider and passes the
 * result to the module's provideExceptionsEncoder, returning its output unchanged once it passes
 * the null check. Only the module and the Gson provider are stored, so each call repeats both
 * steps.
 */
package io.vallelin.xlog.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.network.exception.ObjectEncoder;

import javax.inject.Provider;

public final class PersistenceModule_ProvideExceptionsEncoderFactory implements Factory<ObjectEncoder> {
  private final PersistenceModule module;

  private final Provider<Gson> gsonProvider;

  public PersistenceModule_ProvideExceptionsEncoderFactory(PersistenceModule module,
      Provider<Gson> gsonProvider) {

    this.module = module;

    this.gsonProvider = gsonProvider;
  }

  public static PersistenceModule_ProvideExceptionsEncoderFactory create(PersistenceModule module,
      Provider<Gson> gsonProvider) {

    return new PersistenceModule_ProvideExceptionsEncoderFactory(module, gsonProvider);

  }

  public static ObjectEncoder provideInstance(PersistenceModule module,
      Provider<Gson> gsonProvider) {
    return proxyProvideExceptionsEncoder(module, gsonProvider.get());
  }

  /**
   * Use this when a Gson is already at hand; a null encoder from the module raises a
   * NullPointerException with the message below.
   */
  public static ObjectEncoder proxyProvideExceptionsEncoder(PersistenceModule instance,
      Gson gson) {

    return Preconditions.checkNotNull(
        instance.provideExceptionsEncoder(gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ObjectEncoder get() {

    return provideInstance(module,
        gsonProvider)

    ;
  }


}
