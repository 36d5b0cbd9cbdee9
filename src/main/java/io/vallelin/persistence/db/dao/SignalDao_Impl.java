package io.vallelin.persistence.db.dao;

import android.arch.persistence.room.RoomDatabase;

@SuppressWarnings("unchecked")
public class SignalDao_Impl implements SignalDao {
  private final RoomDatabase __db;

  public SignalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
