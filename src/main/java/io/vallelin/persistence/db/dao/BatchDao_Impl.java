package io.vallelin.persistence.db.dao;

import android.arch.persistence.room.RoomDatabase;

@SuppressWarnings("unchecked")
public class BatchDao_Impl implements BatchDao {
  private final RoomDatabase __db;

  public BatchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
