package io.vallelin.persistence.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import io.vallelin.persistence.db.entity.LocXEntity;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class LocXDao_Impl implements LocXDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocXEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocXEntity;

  public LocXDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocXEntity = new EntityInsertionAdapter<LocXEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `locx`(`id`,`lat`,`lng`,`alt`,`horz_acc`,`vert_acc`,`hdng`,`speed`,`loc_at`,`capt_at`,`net`,`bat`,`bgrnd`,`ipv4`,`ipv6`,`provider`,`wifi_ssid`,`wifi_bssid`,`createdAt`,`day_month_year`,`nstat`,`fix`,`age`,`all_tech_signals_sent`,`tech_signals_gzipped`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocXEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.lat == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.lat);
        }
        if (value.lng == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.lng);
        }
        if (value.alt == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.alt);
        }
        if (value.horz_acc == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.horz_acc);
        }
        if (value.vert_acc == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.vert_acc);
        }
        if (value.hdng == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.hdng);
        }
        if (value.speed == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.speed);
        }
        if (value.loc_at == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.loc_at);
        }
        if (value.capt_at == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.capt_at);
        }
        if (value.net == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.net);
        }
        if (value.bat == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.bat);
        }
        final Integer _tmp;
        _tmp = value.bgrnd == null ? null : (value.bgrnd ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp);
        }
        if (value.ipv4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.ipv4);
        }
        if (value.ipv6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.ipv6);
        }
        if (value.provider == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.provider);
        }
        if (value.wifi_ssid == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.wifi_ssid);
        }
        if (value.wifi_bssid == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.wifi_bssid);
        }
        if (value.createdAt == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.createdAt);
        }
        if (value.dayMonthYear == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.dayMonthYear);
        }
        if (value.nstat == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.nstat);
        }
        if (value.fix == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.fix);
        }
        if (value.age == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.age);
        }
        final int _tmp_1;
        _tmp_1 = value.all_tech_signals_sent ? 1 : 0;
        stmt.bindLong(24, _tmp_1);
        if (value.tech_signals_gzipped == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.tech_signals_gzipped);
        }
      }
    };
    this.__deletionAdapterOfLocXEntity = new EntityDeletionOrUpdateAdapter<LocXEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `locx` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocXEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(LocXEntity locXEntity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocXEntity.insert(locXEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocXEntity> loadLocXEntities(int limit) {
    final String _sql = "SELECT * FROM locx ORDER BY loc_at ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfAlt = _cursor.getColumnIndexOrThrow("alt");
      final int _cursorIndexOfHorzAcc = _cursor.getColumnIndexOrThrow("horz_acc");
      final int _cursorIndexOfVertAcc = _cursor.getColumnIndexOrThrow("vert_acc");
      final int _cursorIndexOfHdng = _cursor.getColumnIndexOrThrow("hdng");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfLocAt = _cursor.getColumnIndexOrThrow("loc_at");
      final int _cursorIndexOfCaptAt = _cursor.getColumnIndexOrThrow("capt_at");
      final int _cursorIndexOfNet = _cursor.getColumnIndexOrThrow("net");
      final int _cursorIndexOfBat = _cursor.getColumnIndexOrThrow("bat");
      final int _cursorIndexOfBgrnd = _cursor.getColumnIndexOrThrow("bgrnd");
      final int _cursorIndexOfIpv4 = _cursor.getColumnIndexOrThrow("ipv4");
      final int _cursorIndexOfIpv6 = _cursor.getColumnIndexOrThrow("ipv6");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfWifiSsid = _cursor.getColumnIndexOrThrow("wifi_ssid");
      final int _cursorIndexOfWifiBssid = _cursor.getColumnIndexOrThrow("wifi_bssid");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfDayMonthYear = _cursor.getColumnIndexOrThrow("day_month_year");
      final int _cursorIndexOfNstat = _cursor.getColumnIndexOrThrow("nstat");
      final int _cursorIndexOfFix = _cursor.getColumnIndexOrThrow("fix");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfAllTechSignalsSent = _cursor.getColumnIndexOrThrow("all_tech_signals_sent");
      final int _cursorIndexOfTechSignalsGzipped = _cursor.getColumnIndexOrThrow("tech_signals_gzipped");
      final List<LocXEntity> _result = new ArrayList<LocXEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocXEntity _item;
        _item = new LocXEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Double _tmpLat;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmpLat = null;
        } else {
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        }
        _item.lat = _tmpLat;
        final Double _tmpLng;
        if (_cursor.isNull(_cursorIndexOfLng)) {
          _tmpLng = null;
        } else {
          _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        }
        _item.lng = _tmpLng;
        final Double _tmpAlt;
        if (_cursor.isNull(_cursorIndexOfAlt)) {
          _tmpAlt = null;
        } else {
          _tmpAlt = _cursor.getDouble(_cursorIndexOfAlt);
        }
        _item.alt = _tmpAlt;
        final Float _tmpHorzAcc;
        if (_cursor.isNull(_cursorIndexOfHorzAcc)) {
          _tmpHorzAcc = null;
        } else {
          _tmpHorzAcc = _cursor.getFloat(_cursorIndexOfHorzAcc);
        }
        _item.horz_acc = _tmpHorzAcc;
        final Float _tmpVertAcc;
        if (_cursor.isNull(_cursorIndexOfVertAcc)) {
          _tmpVertAcc = null;
        } else {
          _tmpVertAcc = _cursor.getFloat(_cursorIndexOfVertAcc);
        }
        _item.vert_acc = _tmpVertAcc;
        final Float _tmpHdng;
        if (_cursor.isNull(_cursorIndexOfHdng)) {
          _tmpHdng = null;
        } else {
          _tmpHdng = _cursor.getFloat(_cursorIndexOfHdng);
        }
        _item.hdng = _tmpHdng;
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.speed = _tmpSpeed;
        final Long _tmpLocAt;
        if (_cursor.isNull(_cursorIndexOfLocAt)) {
          _tmpLocAt = null;
        } else {
          _tmpLocAt = _cursor.getLong(_cursorIndexOfLocAt);
        }
        _item.loc_at = _tmpLocAt;
        final Long _tmpCaptAt;
        if (_cursor.isNull(_cursorIndexOfCaptAt)) {
          _tmpCaptAt = null;
        } else {
          _tmpCaptAt = _cursor.getLong(_cursorIndexOfCaptAt);
        }
        _item.capt_at = _tmpCaptAt;
        _item.net = _cursor.getString(_cursorIndexOfNet);
        final Integer _tmpBat;
        if (_cursor.isNull(_cursorIndexOfBat)) {
          _tmpBat = null;
        } else {
          _tmpBat = _cursor.getInt(_cursorIndexOfBat);
        }
        _item.bat = _tmpBat;
        final Boolean _tmpBgrnd;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfBgrnd)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfBgrnd);
        }
        _tmpBgrnd = _tmp == null ? null : _tmp != 0;
        _item.bgrnd = _tmpBgrnd;
        _item.ipv4 = _cursor.getString(_cursorIndexOfIpv4);
        _item.ipv6 = _cursor.getString(_cursorIndexOfIpv6);
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        _item.wifi_ssid = _cursor.getString(_cursorIndexOfWifiSsid);
        _item.wifi_bssid = _cursor.getString(_cursorIndexOfWifiBssid);
        final Long _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _item.createdAt = _tmpCreatedAt;
        _item.dayMonthYear = _cursor.getString(_cursorIndexOfDayMonthYear);
        final Integer _tmpNstat;
        if (_cursor.isNull(_cursorIndexOfNstat)) {
          _tmpNstat = null;
        } else {
          _tmpNstat = _cursor.getInt(_cursorIndexOfNstat);
        }
        _item.nstat = _tmpNstat;
        _item.fix = _cursor.getString(_cursorIndexOfFix);
        final Long _tmpAge;
        if (_cursor.isNull(_cursorIndexOfAge)) {
          _tmpAge = null;
        } else {
          _tmpAge = _cursor.getLong(_cursorIndexOfAge);
        }
        _item.age = _tmpAge;
        final boolean _tmpAllTechSignalsSent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllTechSignalsSent);
        _tmpAllTechSignalsSent = _tmp_1 != 0;
        _item.all_tech_signals_sent = _tmpAllTechSignalsSent;
        _item.tech_signals_gzipped = _cursor.getString(_cursorIndexOfTechSignalsGzipped);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll(List<? extends LocXEntity> locXEntities) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocXEntity.handleMultiple(locXEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
