/*
 * Supplies the XLogDb by resolving a Context and passing it to the module's provideDatabase.
 * Nothing is cached, so each get call reaches the module again. The returned database has the same
 * type that the DAO factories in this package read through their Provider<XLogDb>.
 */
package io.vallelin.xlog.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.persistence.XLogDb;

import javax.inject.Provider;

public final class PersistenceModule_ProvideDatabaseFactory implements Factory<XLogDb> {
  private final PersistenceModule module;

  private final Provider<Context> contextProvider;

  public PersistenceModule_ProvideDatabaseFactory(PersistenceModule module,
      Provider<Context> contextProvider) {

    this.module = module;

    this.contextProvider = contextProvider;
  }

  public static PersistenceModule_ProvideDatabaseFactory create(PersistenceModule module,
      Provider<Context> contextProvider) {

    return new PersistenceModule_ProvideDatabaseFactory(module, contextProvider);

  }

  public static XLogDb provideInstance(PersistenceModule module,
      Provider<Context> contextProvider) {
    return proxyProvideDatabase(module, contextProvider.get());
  }

  public static XLogDb proxyProvideDatabase(PersistenceModule instance, Context context) {

    // If provideDatabase returns null, checkNotNull throws a NullPointerException with this
    // message, so this factory never hands out a null database.
    return Preconditions.checkNotNull(
        instance.provideDatabase(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public XLogDb get() {

    return provideInstance(module,
        contextProvider)

    ;
  }


}
