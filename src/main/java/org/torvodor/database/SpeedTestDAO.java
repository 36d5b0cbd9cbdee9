package org.torvodor.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

/**
 * Queries on the SpeedTest table. Lists come newest first and hold at most limit rows; the SSID,
 * connection type and symbol filters are LIKE patterns.
 */
@Dao
public interface SpeedTestDAO {

    @Query("SELECT * FROM SpeedTest ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAll(int limit);

    @Query("SELECT * FROM SpeedTest WHERE ssid LIKE :ssid ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSSID(String ssid, int limit);

    @Query("SELECT * FROM SpeedTest WHERE connectionType LIKE :connectionType ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithConnectionType(String connectionType, int limit);

    @Query("SELECT * FROM SpeedTest WHERE symbol LIKE :symbol ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSymbol(String symbol, int limit);

    @Query("SELECT * FROM SpeedTest WHERE testDate >= :appearDate AND testDate <= :disappearDate ORDER BY testDate DESC LIMIT :maxResults")
    List<SpeedTest> getAllInTimeInterval(long appearDate, long disappearDate, int maxResults);

    @Query("SELECT * FROM SpeedTest WHERE ssid LIKE :ssId AND testDate >= :appearDate AND testDate <= :disappearDate ORDER BY testDate DESC LIMIT :maxResults")
    List<SpeedTest> getAllWithSSIDInTimeInterval(String ssId, long appearDate, long disappearDate, int maxResults);

    @Query("SELECT * FROM SpeedTest WHERE connectionType LIKE :connectionType AND testDate >= :oldestDate AND testDate <= :newestDate ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithConnectionTypeInTimeInterval(String connectionType, long oldestDate, long newestDate, int limit);

    @Query("SELECT * FROM SpeedTest WHERE symbol LIKE :symbol AND testDate >= :oldestDate AND testDate <= :newestDate ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSymbolInTimeInterval(String symbol, long oldestDate, long newestDate, int limit);

    @Query("SELECT * FROM SpeedTest WHERE userId == :userId ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllUserId(int userId, int limit);

    @Query("SELECT * FROM SpeedTest WHERE ssid LIKE :ssid AND userId == :userId ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSSIDUserId(String ssid, int userId, int limit);

    @Query("SELECT * FROM SpeedTest WHERE connectionType LIKE :contype AND userId == :uid ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithConnectionTypeUserId(String contype, int uid, int limit);

    @Query("SELECT * FROM SpeedTest WHERE symbol LIKE :symbol AND userId == :uid ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSymbolUserId(String symbol, int uid, int limit);

    @Query("SELECT * FROM SpeedTest WHERE testDate >= :startDate AND testDate <= :endDate AND userId == :userId ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllInTimeIntervalUserId(long startDate, long endDate, int userId, int limit);

    @Query("SELECT * FROM SpeedTest WHERE ssid LIKE :ssid AND testDate >= :startDate AND testDate <= :endDate AND userId == :userId ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSSIDInTimeIntervalUserId(String ssid, long startDate, long endDate, int userId, int limit);

    @Query("SELECT * FROM SpeedTest WHERE connectionType LIKE :connectionType AND testDate >= :startTime AND testDate <= :endTime AND userId == :userId ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithConnectionTypeInTimeIntervalUserId(String connectionType, long startTime, long endTime, int userId, int limit);

    @Query("SELECT * FROM SpeedTest WHERE symbol LIKE :symbol AND testDate >= :startTime AND testDate <= :endTime AND userId == :userId ORDER BY testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSymbolInTimeIntervalUserId(String symbol, long startTime, long endTime, int userId, int limit);

    @Query("SELECT * FROM SpeedTest WHERE id= :id")
    SpeedTest get(int id);

    @Query("SELECT * FROM SpeedTest WHERE databaseId= :databaseId")
    SpeedTest getWithDBId(int databaseId);

    @Insert
    void insertAll(List<SpeedTest> speedTest);

    @Insert
    void insert(SpeedTest speedTest);

    @Delete
    void delete(SpeedTest speedTest);

    @Update
    void update(SpeedTest speedTest);

    @Query("DELETE FROM SpeedTest")
    void deleteAll();

    @Query("DELETE FROM SpeedTest WHERE localTest is null")
    void deleteAllNotLocal();
}
