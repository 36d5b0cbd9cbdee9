/*
 * Obtains a LogDao by resolving the XLogDb provider and passing the database to the module's
 * provideLogDao. It mirrors the exception-log DAO factory and differs only in the module method
 * called and the type produced.
 */
package io.vallelin.xlog.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.vallelin.xlog.persistence.XLogDb;
import io.vallelin.xlog.persistence.log.LogDao;

import javax.inject.Provider;

public final class PersistenceModule_ProvideLogDaoFactory implements Factory<LogDao> {
  private final PersistenceModule module;

  private final Provider<XLogDb> dbProvider;

  public PersistenceModule_ProvideLogDaoFactory(PersistenceModule module,
      Provider<XLogDb> dbProvider) {

    this.module = module;

    this.dbProvider = dbProvider;
  }

  public static PersistenceModule_ProvideLogDaoFactory create(PersistenceModule module,
      Provider<XLogDb> dbProvider) {

    return new PersistenceModule_ProvideLogDaoFactory(module, dbProvider);

  }

  public static LogDao provideInstance(PersistenceModule module,
      Provider<XLogDb> dbProvider) {
    return proxyProvideLogDao(module, dbProvider.get());
  }

  public static LogDao proxyProvideLogDao(PersistenceModule instance, XLogDb db) {

    // Callers can rely on a non-null LogDao, because a null return throws a NullPointerException
    // with this message.
    return Preconditions.checkNotNull(
        instance.provideLogDao(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LogDao get() {

    return provideInstance(module,
        dbProvider)

    ;
  }


}
