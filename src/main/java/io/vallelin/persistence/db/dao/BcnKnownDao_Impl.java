package io.vallelin.persistence.db.dao;

import android.arch.persistence.room.RoomDatabase;

@SuppressWarnings("unchecked")
public class BcnKnownDao_Impl implements BcnKnownDao {
  private final RoomDatabase __db;

  public BcnKnownDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
