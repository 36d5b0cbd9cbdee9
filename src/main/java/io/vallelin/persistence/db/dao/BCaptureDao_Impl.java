package io.vallelin.persistence.db.dao;

import android.arch.persistence.room.RoomDatabase;

@SuppressWarnings("unchecked")
public class BCaptureDao_Impl implements BCaptureDao {
  private final RoomDatabase __db;

  public BCaptureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
