package io.vallelin.persistence;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.SupportSQLiteOpenHelper.Callback;
import android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.RoomOpenHelper.Delegate;
import android.arch.persistence.room.util.TableInfo;
import android.arch.persistence.room.util.TableInfo.Column;
import android.arch.persistence.room.util.TableInfo.ForeignKey;
import android.arch.persistence.room.util.TableInfo.Index;
import io.vallelin.persistence.db.dao.ActivityRecognitionDao;
import io.vallelin.persistence.db.dao.ActivityRecognitionDao_Impl;
import io.vallelin.persistence.db.dao.ActivityTransitionDao;
import io.vallelin.persistence.db.dao.ActivityTransitionDao_Impl;
import io.vallelin.persistence.db.dao.ApiCallDao;
import io.vallelin.persistence.db.dao.ApiCallDao_Impl;
import io.vallelin.persistence.db.dao.BCaptureDao;
import io.vallelin.persistence.db.dao.BCaptureDao_Impl;
import io.vallelin.persistence.db.dao.BatchDao;
import io.vallelin.persistence.db.dao.BatchDao_Impl;
import io.vallelin.persistence.db.dao.BcnKnownDao;
import io.vallelin.persistence.db.dao.BcnKnownDao_Impl;
import io.vallelin.persistence.db.dao.GeofenceDao;
import io.vallelin.persistence.db.dao.GeofenceDao_Impl;
import io.vallelin.persistence.db.dao.LocXDao;
import io.vallelin.persistence.db.dao.LocXDao_Impl;
import io.vallelin.persistence.db.dao.SignalDao;
import io.vallelin.persistence.db.dao.SignalDao_Impl;
import io.vallelin.persistence.db.dao.VisualLocXDao;
import io.vallelin.persistence.db.dao.VisualLocXDao_Impl;
import io.vallelin.persistence.db.dao.WorkReportDao;
import io.vallelin.persistence.db.dao.WorkReportDao_Impl;
import io.vallelin.persistence.db.dao.XTechSignalDao;
import io.vallelin.persistence.db.dao.XTechSignalDao_Impl;
import java.lang.IllegalStateException;
import java.lang.Override;
import java.lang.String;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * AppDatabase as Room 1.1.1's processor generates it: creates and checks the tables of the twelve entities
 * and hands out one _Impl of each DAO.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  private volatile ActivityRecognitionDao _activityRecognitionDao;

  private volatile ActivityTransitionDao _activityTransitionDao;

  private volatile ApiCallDao _apiCallDao;

  private volatile BCaptureDao _bCaptureDao;

  private volatile BatchDao _batchDao;

  private volatile BcnKnownDao _bcnKnownDao;

  private volatile GeofenceDao _geofenceDao;

  private volatile LocXDao _locXDao;

  private volatile SignalDao _signalDao;

  private volatile VisualLocXDao _visualLocXDao;

  private volatile WorkReportDao _workReportDao;

  private volatile XTechSignalDao _xTechSignalDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(18415) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apicall` (`endpoint` TEXT NOT NULL, `time` INTEGER NOT NULL, `metered_bytes` INTEGER NOT NULL, `unmetered_bytes` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `day_month_year` TEXT NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_apicall_endpoint` ON `apicall` (`endpoint`)");
        _db.execSQL("CREATE  INDEX `index_apicall_time` ON `apicall` (`time`)");
        _db.execSQL("CREATE  INDEX `index_apicall_day_month_year` ON `apicall` (`day_month_year`)");
        _db.execSQL("CREATE  INDEX `index_apicall_metered_bytes` ON `apicall` (`metered_bytes`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `visual_locx` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` REAL, `lng` REAL, `alt` REAL, `horz_acc` REAL, `vert_acc` REAL, `hdng` REAL, `speed` REAL, `loc_at` INTEGER, `capt_at` INTEGER, `net` TEXT, `bat` INTEGER, `bgrnd` INTEGER, `ipv4` TEXT, `ipv6` TEXT, `provider` TEXT, `wifi_ssid` TEXT, `wifi_bssid` TEXT, `createdAt` INTEGER, `nstat` INTEGER, `fix` TEXT, `age` INTEGER)");
        _db.execSQL("CREATE  INDEX `index_visual_locx_capt_at` ON `visual_locx` (`capt_at`)");
        _db.execSQL("CREATE  INDEX `index_visual_locx_loc_at` ON `visual_locx` (`loc_at`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `locx` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` REAL, `lng` REAL, `alt` REAL, `horz_acc` REAL, `vert_acc` REAL, `hdng` REAL, `speed` REAL, `loc_at` INTEGER, `capt_at` INTEGER, `net` TEXT, `bat` INTEGER, `bgrnd` INTEGER, `ipv4` TEXT, `ipv6` TEXT, `provider` TEXT, `wifi_ssid` TEXT, `wifi_bssid` TEXT, `createdAt` INTEGER, `day_month_year` TEXT, `nstat` INTEGER, `fix` TEXT, `age` INTEGER, `all_tech_signals_sent` INTEGER NOT NULL, `tech_signals_gzipped` TEXT)");
        _db.execSQL("CREATE  INDEX `index_locx_capt_at` ON `locx` (`capt_at`)");
        _db.execSQL("CREATE  INDEX `index_locx_loc_at` ON `locx` (`loc_at`)");
        _db.execSQL("CREATE UNIQUE INDEX `index_locx_lat_lng_loc_at` ON `locx` (`lat`, `lng`, `loc_at`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `batch` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `provider` TEXT, `time` INTEGER NOT NULL, `elapsed_realtime_nanos` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `speed` REAL NOT NULL, `bearing` REAL NOT NULL, `accuracy` REAL NOT NULL, `can_transmit` INTEGER NOT NULL, `model` TEXT, `sdk_version` TEXT, `ad_id` TEXT, `vert_acc` REAL NOT NULL, `platform` TEXT, `os_version` TEXT)");
        _db.execSQL("CREATE  INDEX `index_batch_time` ON `batch` (`time`)");
        _db.execSQL("CREATE  INDEX `index_batch_time_longitude_latitude` ON `batch` (`time`, `longitude`, `latitude`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bcapture` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bcn_known` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tech_signal` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mac` TEXT, `name` TEXT, `time` INTEGER, `tech` TEXT, `rssi` INTEGER, `loc_at` INTEGER, `scan_record` TEXT, `state` INTEGER NOT NULL, `major_device_class` INTEGER NOT NULL, `device_class` INTEGER NOT NULL, `connected_profiles` TEXT, `isCharging` INTEGER, `activity` INTEGER, `activityConfidence` INTEGER, `transitionActivity` INTEGER, `transitionType` INTEGER)");
        _db.execSQL("CREATE  INDEX `index_tech_signal_loc_at` ON `tech_signal` (`loc_at`)");
        _db.execSQL("CREATE  INDEX `index_tech_signal_time` ON `tech_signal` (`time`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `signal` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mac` TEXT, `name` TEXT, `tech` TEXT, `rssi` INTEGER, `loc_at` INTEGER, `lat` REAL, `lng` REAL, `start_run_time` INTEGER)");
        _db.execSQL("CREATE  INDEX `index_signal_loc_at` ON `signal` (`loc_at`)");
        _db.execSQL("CREATE UNIQUE INDEX `index_signal_mac_name_tech_start_run_time` ON `signal` (`mac`, `name`, `tech`, `start_run_time`)");
        _db.execSQL("CREATE  INDEX `index_signal_start_run_time` ON `signal` (`start_run_time`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `work_report` (`time` INTEGER NOT NULL, `tag` TEXT NOT NULL, `duration_millis` INTEGER, `total_sent` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `day_month_year` TEXT NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_work_report_time` ON `work_report` (`time`)");
        _db.execSQL("CREATE  INDEX `index_work_report_time_tag` ON `work_report` (`time`, `tag`)");
        _db.execSQL("CREATE  INDEX `index_work_report_duration_millis` ON `work_report` (`duration_millis`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geofence` (`requestId` TEXT NOT NULL, `transitions` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `radius` REAL NOT NULL, `notificationResponsiveness` INTEGER NOT NULL, `expirationDuration` INTEGER NOT NULL, `loiteringDelay` INTEGER NOT NULL, PRIMARY KEY(`requestId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `activity_recog` (`elapsed_time` INTEGER NOT NULL, `most_probable` TEXT NOT NULL, `probable_activities` TEXT NOT NULL, `detection_time` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created_at` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_activity_recog_created_at` ON `activity_recog` (`created_at`)");
        _db.execSQL("CREATE  INDEX `index_activity_recog_most_probable` ON `activity_recog` (`most_probable`)");
        _db.execSQL("CREATE  INDEX `index_activity_recog_probable_activities` ON `activity_recog` (`probable_activities`)");
        _db.execSQL("CREATE  INDEX `index_activity_recog_detection_time` ON `activity_recog` (`detection_time`)");
        _db.execSQL("CREATE  INDEX `index_activity_recog_elapsed_time` ON `activity_recog` (`elapsed_time`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `activity_transition` (`transition_EVENTS` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created_at` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_activity_transition_created_at` ON `activity_transition` (`created_at`)");
        _db.execSQL("CREATE  INDEX `index_activity_transition_transition_EVENTS` ON `activity_transition` (`transition_EVENTS`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7b7deff3c62e316e6102b5c61332e64d\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `apicall`");
        _db.execSQL("DROP TABLE IF EXISTS `visual_locx`");
        _db.execSQL("DROP TABLE IF EXISTS `locx`");
        _db.execSQL("DROP TABLE IF EXISTS `batch`");
        _db.execSQL("DROP TABLE IF EXISTS `bcapture`");
        _db.execSQL("DROP TABLE IF EXISTS `bcn_known`");
        _db.execSQL("DROP TABLE IF EXISTS `tech_signal`");
        _db.execSQL("DROP TABLE IF EXISTS `signal`");
        _db.execSQL("DROP TABLE IF EXISTS `work_report`");
        _db.execSQL("DROP TABLE IF EXISTS `geofence`");
        _db.execSQL("DROP TABLE IF EXISTS `activity_recog`");
        _db.execSQL("DROP TABLE IF EXISTS `activity_transition`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsApicall = new HashMap<String, TableInfo.Column>(6);
        _columnsApicall.put("endpoint", new TableInfo.Column("endpoint", "TEXT", true, 0));
        _columnsApicall.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsApicall.put("metered_bytes", new TableInfo.Column("metered_bytes", "INTEGER", true, 0));
        _columnsApicall.put("unmetered_bytes", new TableInfo.Column("unmetered_bytes", "INTEGER", true, 0));
        _columnsApicall.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsApicall.put("day_month_year", new TableInfo.Column("day_month_year", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApicall = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApicall = new HashSet<TableInfo.Index>(4);
        _indicesApicall.add(new TableInfo.Index("index_apicall_endpoint", false, Arrays.asList("endpoint")));
        _indicesApicall.add(new TableInfo.Index("index_apicall_time", false, Arrays.asList("time")));
        _indicesApicall.add(new TableInfo.Index("index_apicall_day_month_year", false, Arrays.asList("day_month_year")));
        _indicesApicall.add(new TableInfo.Index("index_apicall_metered_bytes", false, Arrays.asList("metered_bytes")));
        final TableInfo _infoApicall = new TableInfo("apicall", _columnsApicall, _foreignKeysApicall, _indicesApicall);
        final TableInfo _existingApicall = TableInfo.read(_db, "apicall");
        if (! _infoApicall.equals(_existingApicall)) {
          throw new IllegalStateException("Migration didn't properly handle apicall(io.vallelin.persistence.db.entity.ApiCallEntity).\n"
                  + " Expected:\n" + _infoApicall + "\n"
                  + " Found:\n" + _existingApicall);
        }
        final HashMap<String, TableInfo.Column> _columnsVisualLocx = new HashMap<String, TableInfo.Column>(22);
        _columnsVisualLocx.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVisualLocx.put("lat", new TableInfo.Column("lat", "REAL", false, 0));
        _columnsVisualLocx.put("lng", new TableInfo.Column("lng", "REAL", false, 0));
        _columnsVisualLocx.put("alt", new TableInfo.Column("alt", "REAL", false, 0));
        _columnsVisualLocx.put("horz_acc", new TableInfo.Column("horz_acc", "REAL", false, 0));
        _columnsVisualLocx.put("vert_acc", new TableInfo.Column("vert_acc", "REAL", false, 0));
        _columnsVisualLocx.put("hdng", new TableInfo.Column("hdng", "REAL", false, 0));
        _columnsVisualLocx.put("speed", new TableInfo.Column("speed", "REAL", false, 0));
        _columnsVisualLocx.put("loc_at", new TableInfo.Column("loc_at", "INTEGER", false, 0));
        _columnsVisualLocx.put("capt_at", new TableInfo.Column("capt_at", "INTEGER", false, 0));
        _columnsVisualLocx.put("net", new TableInfo.Column("net", "TEXT", false, 0));
        _columnsVisualLocx.put("bat", new TableInfo.Column("bat", "INTEGER", false, 0));
        _columnsVisualLocx.put("bgrnd", new TableInfo.Column("bgrnd", "INTEGER", false, 0));
        _columnsVisualLocx.put("ipv4", new TableInfo.Column("ipv4", "TEXT", false, 0));
        _columnsVisualLocx.put("ipv6", new TableInfo.Column("ipv6", "TEXT", false, 0));
        _columnsVisualLocx.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsVisualLocx.put("wifi_ssid", new TableInfo.Column("wifi_ssid", "TEXT", false, 0));
        _columnsVisualLocx.put("wifi_bssid", new TableInfo.Column("wifi_bssid", "TEXT", false, 0));
        _columnsVisualLocx.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsVisualLocx.put("nstat", new TableInfo.Column("nstat", "INTEGER", false, 0));
        _columnsVisualLocx.put("fix", new TableInfo.Column("fix", "TEXT", false, 0));
        _columnsVisualLocx.put("age", new TableInfo.Column("age", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVisualLocx = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVisualLocx = new HashSet<TableInfo.Index>(2);
        _indicesVisualLocx.add(new TableInfo.Index("index_visual_locx_capt_at", false, Arrays.asList("capt_at")));
        _indicesVisualLocx.add(new TableInfo.Index("index_visual_locx_loc_at", false, Arrays.asList("loc_at")));
        final TableInfo _infoVisualLocx = new TableInfo("visual_locx", _columnsVisualLocx, _foreignKeysVisualLocx, _indicesVisualLocx);
        final TableInfo _existingVisualLocx = TableInfo.read(_db, "visual_locx");
        if (! _infoVisualLocx.equals(_existingVisualLocx)) {
          throw new IllegalStateException("Migration didn't properly handle visual_locx(io.vallelin.persistence.db.entity.VisualLocXEntity).\n"
                  + " Expected:\n" + _infoVisualLocx + "\n"
                  + " Found:\n" + _existingVisualLocx);
        }
        final HashMap<String, TableInfo.Column> _columnsLocx = new HashMap<String, TableInfo.Column>(25);
        _columnsLocx.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocx.put("lat", new TableInfo.Column("lat", "REAL", false, 0));
        _columnsLocx.put("lng", new TableInfo.Column("lng", "REAL", false, 0));
        _columnsLocx.put("alt", new TableInfo.Column("alt", "REAL", false, 0));
        _columnsLocx.put("horz_acc", new TableInfo.Column("horz_acc", "REAL", false, 0));
        _columnsLocx.put("vert_acc", new TableInfo.Column("vert_acc", "REAL", false, 0));
        _columnsLocx.put("hdng", new TableInfo.Column("hdng", "REAL", false, 0));
        _columnsLocx.put("speed", new TableInfo.Column("speed", "REAL", false, 0));
        _columnsLocx.put("loc_at", new TableInfo.Column("loc_at", "INTEGER", false, 0));
        _columnsLocx.put("capt_at", new TableInfo.Column("capt_at", "INTEGER", false, 0));
        _columnsLocx.put("net", new TableInfo.Column("net", "TEXT", false, 0));
        _columnsLocx.put("bat", new TableInfo.Column("bat", "INTEGER", false, 0));
        _columnsLocx.put("bgrnd", new TableInfo.Column("bgrnd", "INTEGER", false, 0));
        _columnsLocx.put("ipv4", new TableInfo.Column("ipv4", "TEXT", false, 0));
        _columnsLocx.put("ipv6", new TableInfo.Column("ipv6", "TEXT", false, 0));
        _columnsLocx.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsLocx.put("wifi_ssid", new TableInfo.Column("wifi_ssid", "TEXT", false, 0));
        _columnsLocx.put("wifi_bssid", new TableInfo.Column("wifi_bssid", "TEXT", false, 0));
        _columnsLocx.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsLocx.put("day_month_year", new TableInfo.Column("day_month_year", "TEXT", false, 0));
        _columnsLocx.put("nstat", new TableInfo.Column("nstat", "INTEGER", false, 0));
        _columnsLocx.put("fix", new TableInfo.Column("fix", "TEXT", false, 0));
        _columnsLocx.put("age", new TableInfo.Column("age", "INTEGER", false, 0));
        _columnsLocx.put("all_tech_signals_sent", new TableInfo.Column("all_tech_signals_sent", "INTEGER", true, 0));
        _columnsLocx.put("tech_signals_gzipped", new TableInfo.Column("tech_signals_gzipped", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocx = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocx = new HashSet<TableInfo.Index>(3);
        _indicesLocx.add(new TableInfo.Index("index_locx_capt_at", false, Arrays.asList("capt_at")));
        _indicesLocx.add(new TableInfo.Index("index_locx_loc_at", false, Arrays.asList("loc_at")));
        _indicesLocx.add(new TableInfo.Index("index_locx_lat_lng_loc_at", true, Arrays.asList("lat","lng","loc_at")));
        final TableInfo _infoLocx = new TableInfo("locx", _columnsLocx, _foreignKeysLocx, _indicesLocx);
        final TableInfo _existingLocx = TableInfo.read(_db, "locx");
        if (! _infoLocx.equals(_existingLocx)) {
          throw new IllegalStateException("Migration didn't properly handle locx(io.vallelin.persistence.db.entity.LocXEntity).\n"
                  + " Expected:\n" + _infoLocx + "\n"
                  + " Found:\n" + _existingLocx);
        }
        final HashMap<String, TableInfo.Column> _columnsBatch = new HashMap<String, TableInfo.Column>(17);
        _columnsBatch.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBatch.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsBatch.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsBatch.put("elapsed_realtime_nanos", new TableInfo.Column("elapsed_realtime_nanos", "INTEGER", true, 0));
        _columnsBatch.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsBatch.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsBatch.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0));
        _columnsBatch.put("speed", new TableInfo.Column("speed", "REAL", true, 0));
        _columnsBatch.put("bearing", new TableInfo.Column("bearing", "REAL", true, 0));
        _columnsBatch.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0));
        _columnsBatch.put("can_transmit", new TableInfo.Column("can_transmit", "INTEGER", true, 0));
        _columnsBatch.put("model", new TableInfo.Column("model", "TEXT", false, 0));
        _columnsBatch.put("sdk_version", new TableInfo.Column("sdk_version", "TEXT", false, 0));
        _columnsBatch.put("ad_id", new TableInfo.Column("ad_id", "TEXT", false, 0));
        _columnsBatch.put("vert_acc", new TableInfo.Column("vert_acc", "REAL", true, 0));
        _columnsBatch.put("platform", new TableInfo.Column("platform", "TEXT", false, 0));
        _columnsBatch.put("os_version", new TableInfo.Column("os_version", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBatch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBatch = new HashSet<TableInfo.Index>(2);
        _indicesBatch.add(new TableInfo.Index("index_batch_time", false, Arrays.asList("time")));
        _indicesBatch.add(new TableInfo.Index("index_batch_time_longitude_latitude", false, Arrays.asList("time","longitude","latitude")));
        final TableInfo _infoBatch = new TableInfo("batch", _columnsBatch, _foreignKeysBatch, _indicesBatch);
        final TableInfo _existingBatch = TableInfo.read(_db, "batch");
        if (! _infoBatch.equals(_existingBatch)) {
          throw new IllegalStateException("Migration didn't properly handle batch(io.vallelin.persistence.db.entity.BatchEntity).\n"
                  + " Expected:\n" + _infoBatch + "\n"
                  + " Found:\n" + _existingBatch);
        }
        final HashMap<String, TableInfo.Column> _columnsBcapture = new HashMap<String, TableInfo.Column>(1);
        _columnsBcapture.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBcapture = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBcapture = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBcapture = new TableInfo("bcapture", _columnsBcapture, _foreignKeysBcapture, _indicesBcapture);
        final TableInfo _existingBcapture = TableInfo.read(_db, "bcapture");
        if (! _infoBcapture.equals(_existingBcapture)) {
          throw new IllegalStateException("Migration didn't properly handle bcapture(io.vallelin.persistence.db.entity.BCaptureEntity).\n"
                  + " Expected:\n" + _infoBcapture + "\n"
                  + " Found:\n" + _existingBcapture);
        }
        final HashMap<String, TableInfo.Column> _columnsBcnKnown = new HashMap<String, TableInfo.Column>(1);
        _columnsBcnKnown.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBcnKnown = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBcnKnown = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBcnKnown = new TableInfo("bcn_known", _columnsBcnKnown, _foreignKeysBcnKnown, _indicesBcnKnown);
        final TableInfo _existingBcnKnown = TableInfo.read(_db, "bcn_known");
        if (! _infoBcnKnown.equals(_existingBcnKnown)) {
          throw new IllegalStateException("Migration didn't properly handle bcn_known(io.vallelin.persistence.db.entity.BcnKnownEntity).\n"
                  + " Expected:\n" + _infoBcnKnown + "\n"
                  + " Found:\n" + _existingBcnKnown);
        }
        final HashMap<String, TableInfo.Column> _columnsTechSignal = new HashMap<String, TableInfo.Column>(17);
        _columnsTechSignal.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTechSignal.put("mac", new TableInfo.Column("mac", "TEXT", false, 0));
        _columnsTechSignal.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTechSignal.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        _columnsTechSignal.put("tech", new TableInfo.Column("tech", "TEXT", false, 0));
        _columnsTechSignal.put("rssi", new TableInfo.Column("rssi", "INTEGER", false, 0));
        _columnsTechSignal.put("loc_at", new TableInfo.Column("loc_at", "INTEGER", false, 0));
        _columnsTechSignal.put("scan_record", new TableInfo.Column("scan_record", "TEXT", false, 0));
        _columnsTechSignal.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsTechSignal.put("major_device_class", new TableInfo.Column("major_device_class", "INTEGER", true, 0));
        _columnsTechSignal.put("device_class", new TableInfo.Column("device_class", "INTEGER", true, 0));
        _columnsTechSignal.put("connected_profiles", new TableInfo.Column("connected_profiles", "TEXT", false, 0));
        _columnsTechSignal.put("isCharging", new TableInfo.Column("isCharging", "INTEGER", false, 0));
        _columnsTechSignal.put("activity", new TableInfo.Column("activity", "INTEGER", false, 0));
        _columnsTechSignal.put("activityConfidence", new TableInfo.Column("activityConfidence", "INTEGER", false, 0));
        _columnsTechSignal.put("transitionActivity", new TableInfo.Column("transitionActivity", "INTEGER", false, 0));
        _columnsTechSignal.put("transitionType", new TableInfo.Column("transitionType", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTechSignal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTechSignal = new HashSet<TableInfo.Index>(2);
        _indicesTechSignal.add(new TableInfo.Index("index_tech_signal_loc_at", false, Arrays.asList("loc_at")));
        _indicesTechSignal.add(new TableInfo.Index("index_tech_signal_time", false, Arrays.asList("time")));
        final TableInfo _infoTechSignal = new TableInfo("tech_signal", _columnsTechSignal, _foreignKeysTechSignal, _indicesTechSignal);
        final TableInfo _existingTechSignal = TableInfo.read(_db, "tech_signal");
        if (! _infoTechSignal.equals(_existingTechSignal)) {
          throw new IllegalStateException("Migration didn't properly handle tech_signal(io.vallelin.persistence.db.entity.XTechSignalEntity).\n"
                  + " Expected:\n" + _infoTechSignal + "\n"
                  + " Found:\n" + _existingTechSignal);
        }
        final HashMap<String, TableInfo.Column> _columnsSignal = new HashMap<String, TableInfo.Column>(9);
        _columnsSignal.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSignal.put("mac", new TableInfo.Column("mac", "TEXT", false, 0));
        _columnsSignal.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSignal.put("tech", new TableInfo.Column("tech", "TEXT", false, 0));
        _columnsSignal.put("rssi", new TableInfo.Column("rssi", "INTEGER", false, 0));
        _columnsSignal.put("loc_at", new TableInfo.Column("loc_at", "INTEGER", false, 0));
        _columnsSignal.put("lat", new TableInfo.Column("lat", "REAL", false, 0));
        _columnsSignal.put("lng", new TableInfo.Column("lng", "REAL", false, 0));
        _columnsSignal.put("start_run_time", new TableInfo.Column("start_run_time", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSignal = new HashSet<TableInfo.Index>(3);
        _indicesSignal.add(new TableInfo.Index("index_signal_loc_at", false, Arrays.asList("loc_at")));
        _indicesSignal.add(new TableInfo.Index("index_signal_mac_name_tech_start_run_time", true, Arrays.asList("mac","name","tech","start_run_time")));
        _indicesSignal.add(new TableInfo.Index("index_signal_start_run_time", false, Arrays.asList("start_run_time")));
        final TableInfo _infoSignal = new TableInfo("signal", _columnsSignal, _foreignKeysSignal, _indicesSignal);
        final TableInfo _existingSignal = TableInfo.read(_db, "signal");
        if (! _infoSignal.equals(_existingSignal)) {
          throw new IllegalStateException("Migration didn't properly handle signal(io.vallelin.persistence.db.entity.SignalEntity).\n"
                  + " Expected:\n" + _infoSignal + "\n"
                  + " Found:\n" + _existingSignal);
        }
        final HashMap<String, TableInfo.Column> _columnsWorkReport = new HashMap<String, TableInfo.Column>(6);
        _columnsWorkReport.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsWorkReport.put("tag", new TableInfo.Column("tag", "TEXT", true, 0));
        _columnsWorkReport.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", false, 0));
        _columnsWorkReport.put("total_sent", new TableInfo.Column("total_sent", "INTEGER", false, 0));
        _columnsWorkReport.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWorkReport.put("day_month_year", new TableInfo.Column("day_month_year", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkReport = new HashSet<TableInfo.Index>(3);
        _indicesWorkReport.add(new TableInfo.Index("index_work_report_time", false, Arrays.asList("time")));
        _indicesWorkReport.add(new TableInfo.Index("index_work_report_time_tag", false, Arrays.asList("time","tag")));
        _indicesWorkReport.add(new TableInfo.Index("index_work_report_duration_millis", false, Arrays.asList("duration_millis")));
        final TableInfo _infoWorkReport = new TableInfo("work_report", _columnsWorkReport, _foreignKeysWorkReport, _indicesWorkReport);
        final TableInfo _existingWorkReport = TableInfo.read(_db, "work_report");
        if (! _infoWorkReport.equals(_existingWorkReport)) {
          throw new IllegalStateException("Migration didn't properly handle work_report(io.vallelin.persistence.db.entity.WorkReportEntity).\n"
                  + " Expected:\n" + _infoWorkReport + "\n"
                  + " Found:\n" + _existingWorkReport);
        }
        final HashMap<String, TableInfo.Column> _columnsGeofence = new HashMap<String, TableInfo.Column>(8);
        _columnsGeofence.put("requestId", new TableInfo.Column("requestId", "TEXT", true, 1));
        _columnsGeofence.put("transitions", new TableInfo.Column("transitions", "TEXT", true, 0));
        _columnsGeofence.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsGeofence.put("lng", new TableInfo.Column("lng", "REAL", true, 0));
        _columnsGeofence.put("radius", new TableInfo.Column("radius", "REAL", true, 0));
        _columnsGeofence.put("notificationResponsiveness", new TableInfo.Column("notificationResponsiveness", "INTEGER", true, 0));
        _columnsGeofence.put("expirationDuration", new TableInfo.Column("expirationDuration", "INTEGER", true, 0));
        _columnsGeofence.put("loiteringDelay", new TableInfo.Column("loiteringDelay", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeofence = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeofence = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeofence = new TableInfo("geofence", _columnsGeofence, _foreignKeysGeofence, _indicesGeofence);
        final TableInfo _existingGeofence = TableInfo.read(_db, "geofence");
        if (! _infoGeofence.equals(_existingGeofence)) {
          throw new IllegalStateException("Migration didn't properly handle geofence(io.vallelin.persistence.db.entity.GeoFenceEntity).\n"
                  + " Expected:\n" + _infoGeofence + "\n"
                  + " Found:\n" + _existingGeofence);
        }
        final HashMap<String, TableInfo.Column> _columnsActivityRecog = new HashMap<String, TableInfo.Column>(6);
        _columnsActivityRecog.put("elapsed_time", new TableInfo.Column("elapsed_time", "INTEGER", true, 0));
        _columnsActivityRecog.put("most_probable", new TableInfo.Column("most_probable", "TEXT", true, 0));
        _columnsActivityRecog.put("probable_activities", new TableInfo.Column("probable_activities", "TEXT", true, 0));
        _columnsActivityRecog.put("detection_time", new TableInfo.Column("detection_time", "INTEGER", true, 0));
        _columnsActivityRecog.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsActivityRecog.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityRecog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivityRecog = new HashSet<TableInfo.Index>(5);
        _indicesActivityRecog.add(new TableInfo.Index("index_activity_recog_created_at", false, Arrays.asList("created_at")));
        _indicesActivityRecog.add(new TableInfo.Index("index_activity_recog_most_probable", false, Arrays.asList("most_probable")));
        _indicesActivityRecog.add(new TableInfo.Index("index_activity_recog_probable_activities", false, Arrays.asList("probable_activities")));
        _indicesActivityRecog.add(new TableInfo.Index("index_activity_recog_detection_time", false, Arrays.asList("detection_time")));
        _indicesActivityRecog.add(new TableInfo.Index("index_activity_recog_elapsed_time", false, Arrays.asList("elapsed_time")));
        final TableInfo _infoActivityRecog = new TableInfo("activity_recog", _columnsActivityRecog, _foreignKeysActivityRecog, _indicesActivityRecog);
        final TableInfo _existingActivityRecog = TableInfo.read(_db, "activity_recog");
        if (! _infoActivityRecog.equals(_existingActivityRecog)) {
          throw new IllegalStateException("Migration didn't properly handle activity_recog(io.vallelin.persistence.db.entity.ActivityRecognitionEntity).\n"
                  + " Expected:\n" + _infoActivityRecog + "\n"
                  + " Found:\n" + _existingActivityRecog);
        }
        final HashMap<String, TableInfo.Column> _columnsActivityTransition = new HashMap<String, TableInfo.Column>(3);
        _columnsActivityTransition.put("transition_EVENTS", new TableInfo.Column("transition_EVENTS", "TEXT", true, 0));
        _columnsActivityTransition.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsActivityTransition.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityTransition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivityTransition = new HashSet<TableInfo.Index>(2);
        _indicesActivityTransition.add(new TableInfo.Index("index_activity_transition_created_at", false, Arrays.asList("created_at")));
        _indicesActivityTransition.add(new TableInfo.Index("index_activity_transition_transition_EVENTS", false, Arrays.asList("transition_EVENTS")));
        final TableInfo _infoActivityTransition = new TableInfo("activity_transition", _columnsActivityTransition, _foreignKeysActivityTransition, _indicesActivityTransition);
        final TableInfo _existingActivityTransition = TableInfo.read(_db, "activity_transition");
        if (! _infoActivityTransition.equals(_existingActivityTransition)) {
          throw new IllegalStateException("Migration didn't properly handle activity_transition(io.vallelin.persistence.db.entity.ActivityTransitionEntity).\n"
                  + " Expected:\n" + _infoActivityTransition + "\n"
                  + " Found:\n" + _existingActivityTransition);
        }
      }
    }, "7b7deff3c62e316e6102b5c61332e64d", "60a372cb70053b53b90fb1712f837512");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "apicall","visual_locx","locx","batch","bcapture","bcn_known","tech_signal","signal","work_report","geofence","activity_recog","activity_transition");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `apicall`");
      _db.execSQL("DELETE FROM `visual_locx`");
      _db.execSQL("DELETE FROM `locx`");
      _db.execSQL("DELETE FROM `batch`");
      _db.execSQL("DELETE FROM `bcapture`");
      _db.execSQL("DELETE FROM `bcn_known`");
      _db.execSQL("DELETE FROM `tech_signal`");
      _db.execSQL("DELETE FROM `signal`");
      _db.execSQL("DELETE FROM `work_report`");
      _db.execSQL("DELETE FROM `geofence`");
      _db.execSQL("DELETE FROM `activity_recog`");
      _db.execSQL("DELETE FROM `activity_transition`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ActivityRecognitionDao activityRecognitionDao() {
    if (_activityRecognitionDao != null) {
      return _activityRecognitionDao;
    } else {
      synchronized(this) {
        if(_activityRecognitionDao == null) {
          _activityRecognitionDao = new ActivityRecognitionDao_Impl(this);
        }
        return _activityRecognitionDao;
      }
    }
  }

  @Override
  public ActivityTransitionDao activityTransitionDao() {
    if (_activityTransitionDao != null) {
      return _activityTransitionDao;
    } else {
      synchronized(this) {
        if(_activityTransitionDao == null) {
          _activityTransitionDao = new ActivityTransitionDao_Impl(this);
        }
        return _activityTransitionDao;
      }
    }
  }

  @Override
  public ApiCallDao apiCallDao() {
    if (_apiCallDao != null) {
      return _apiCallDao;
    } else {
      synchronized(this) {
        if(_apiCallDao == null) {
          _apiCallDao = new ApiCallDao_Impl(this);
        }
        return _apiCallDao;
      }
    }
  }

  @Override
  public BCaptureDao bCaptureDao() {
    if (_bCaptureDao != null) {
      return _bCaptureDao;
    } else {
      synchronized(this) {
        if(_bCaptureDao == null) {
          _bCaptureDao = new BCaptureDao_Impl(this);
        }
        return _bCaptureDao;
      }
    }
  }

  @Override
  public BatchDao batchDao() {
    if (_batchDao != null) {
      return _batchDao;
    } else {
      synchronized(this) {
        if(_batchDao == null) {
          _batchDao = new BatchDao_Impl(this);
        }
        return _batchDao;
      }
    }
  }

  @Override
  public BcnKnownDao bcnKnownDao() {
    if (_bcnKnownDao != null) {
      return _bcnKnownDao;
    } else {
      synchronized(this) {
        if(_bcnKnownDao == null) {
          _bcnKnownDao = new BcnKnownDao_Impl(this);
        }
        return _bcnKnownDao;
      }
    }
  }

  @Override
  public GeofenceDao geofenceDao() {
    if (_geofenceDao != null) {
      return _geofenceDao;
    } else {
      synchronized(this) {
        if(_geofenceDao == null) {
          _geofenceDao = new GeofenceDao_Impl(this);
        }
        return _geofenceDao;
      }
    }
  }

  @Override
  public LocXDao locXDao() {
    if (_locXDao != null) {
      return _locXDao;
    } else {
      synchronized(this) {
        if(_locXDao == null) {
          _locXDao = new LocXDao_Impl(this);
        }
        return _locXDao;
      }
    }
  }

  @Override
  public SignalDao signalDao() {
    if (_signalDao != null) {
      return _signalDao;
    } else {
      synchronized(this) {
        if(_signalDao == null) {
          _signalDao = new SignalDao_Impl(this);
        }
        return _signalDao;
      }
    }
  }

  @Override
  public VisualLocXDao visualLocXDao() {
    if (_visualLocXDao != null) {
      return _visualLocXDao;
    } else {
      synchronized(this) {
        if(_visualLocXDao == null) {
          _visualLocXDao = new VisualLocXDao_Impl(this);
        }
        return _visualLocXDao;
      }
    }
  }

  @Override
  public WorkReportDao workReportDao() {
    if (_workReportDao != null) {
      return _workReportDao;
    } else {
      synchronized(this) {
        if(_workReportDao == null) {
          _workReportDao = new WorkReportDao_Impl(this);
        }
        return _workReportDao;
      }
    }
  }

  @Override
  public XTechSignalDao xTechSignalDao() {
    if (_xTechSignalDao != null) {
      return _xTechSignalDao;
    } else {
      synchronized(this) {
        if(_xTechSignalDao == null) {
          _xTechSignalDao = new XTechSignalDao_Impl(this);
        }
        return _xTechSignalDao;
      }
    }
  }
}
