/*
 * Derives an ExceptionLogDao from an XLogDb: get resolves the database provider, and the module's
 * provideExceptionLogDao turns the database into the DAO. The factory holds no DAO itself, so each
 * call resolves the database again and asks the module anew.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.persistence.XLogDb;
import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao;

import javax.inject.Provider;

public final class PersistenceModule_ProvideExceptionLogDaoFactory implements Factory<ExceptionLogDao> {
  private final PersistenceModule module;

  private final Provider<XLogDb> dbProvider;

  public PersistenceModule_ProvideExceptionLogDaoFactory(PersistenceModule module,
      Provider<XLogDb> dbProvider) {

    this.module = module;

    this.dbProvider = dbProvider;
  }

  public static PersistenceModule_ProvideExceptionLogDaoFactory create(PersistenceModule module,
      Provider<XLogDb> dbProvider) {

    return new PersistenceModule_ProvideExceptionLogDaoFactory(module, dbProvider);

  }

  public static ExceptionLogDao provideInstance(PersistenceModule module,
      Provider<XLogDb> dbProvider) {
    // The database is fetched before the module is called, so a failure in the database provider
    // surfaces here before provideExceptionLogDao runs.
    return proxyProvideExceptionLogDao(module, dbProvider.get());
  }

  public static ExceptionLogDao proxyProvideExceptionLogDao(PersistenceModule instance,
      XLogDb db) {

    // A null from the module ends in a NullPointerException.
    return Preconditions.checkNotNull(
        instance.provideExceptionLogDao(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ExceptionLogDao get() {

    return provideInstance(module,
        dbProvider)

    ;
  }


}
