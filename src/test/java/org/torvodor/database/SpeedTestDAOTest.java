package org.torvodor.database;

import android.arch.persistence.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The DAO's queries on a real SQLite table, built by SpeedTestDatabase_Impl. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SpeedTestDAOTest {

    private SpeedTestDatabase db;
    private SpeedTestDAO dao;

    @Before
    public void open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SpeedTestDatabase.class)
                .allowMainThreadQueries().build();
        dao = db.speedTestDAO();
        dao.insertAll(Arrays.asList(
                test("Home", "Wifi", "circle__red", 1000, 1, true),
                test("Office", "Wifi", null, 1500, 1, null),
                test(null, "Cellular", "circle__red", 2000, 2, false),
                test("Home", "Wifi", null, 3000, 2, null)));
    }

    @After
    public void close() {
        db.close();
    }

    private static SpeedTest test(String ssid, String type, String symbol, long date, int user, Boolean local) {
        SpeedTest t = new SpeedTest();
        t.ssid = ssid;
        t.connectionType = type;
        t.symbol = symbol;
        t.testDate = new Date(date);
        t.userId = user;
        t.localTest = local;
        t.download = date / 100f;
        return t;
    }

    private static List<Long> dates(List<SpeedTest> tests) {
        List<Long> dates = new ArrayList<>();
        for (SpeedTest t : tests) dates.add(t.testDate.getTime());
        return dates;
    }

    @Test
    public void filtersBySsidConnectionTypeAndSymbolNewestFirst() {
        assertEquals(Arrays.asList(3000L, 2000L, 1500L, 1000L), dates(dao.getAll(500)));
        assertEquals(Arrays.asList(3000L, 1000L), dates(dao.getAllWithSSID("home", 500)));
        assertEquals(Arrays.asList(2000L), dates(dao.getAllWithConnectionType("Cellular", 500)));
        assertEquals(Arrays.asList(2000L, 1000L), dates(dao.getAllWithSymbol("circle__red", 500)));
        assertEquals(Arrays.asList(3000L), dates(dao.getAllWithSSIDUserId("Home", 2, 500)));
        assertEquals(Arrays.asList(3000L), dates(dao.getAllWithSSID("Home", 1)));
    }

    @Test
    public void timeIntervalsIncludeBothEnds() {
        assertEquals(Arrays.asList(2000L, 1500L, 1000L), dates(dao.getAllInTimeInterval(1000, 2000, 500)));
        assertEquals(Arrays.asList(1000L), dates(dao.getAllWithSSIDInTimeInterval("Home", 1000, 2000, 500)));
        assertEquals(Arrays.asList(2000L), dates(dao.getAllWithConnectionTypeInTimeInterval("Cellular", 1500, 3000, 500)));
        assertEquals(Arrays.asList(1000L), dates(dao.getAllWithSymbolInTimeInterval("circle__red", 0, 1999, 500)));
        assertEquals(Arrays.asList(2000L), dates(dao.getAllWithSymbolInTimeIntervalUserId("circle__red", 0, 3000, 2, 500)));
        assertEquals(0, dao.getAllInTimeInterval(2000, 1000, 500).size());
    }

    @Test
    public void columnsComeBackAsStoredAndWritesReachTheTable() {
        SpeedTest home = dao.getAllWithSSID("Home", 500).get(1);
        home.downloadHistogram = new ArrayList<>(Arrays.asList(1.5f, 2f));
        home.comment = "kitchen";
        home.databaseId = 77;
        dao.update(home);

        SpeedTest read = dao.get(home.getId());
        assertEquals(Arrays.asList(1.5f, 2f), read.downloadHistogram);
        assertEquals("kitchen", read.comment);
        assertEquals(Boolean.TRUE, read.localTest);
        assertEquals(10f, read.download, 0f);
        assertEquals(home.getId(), dao.getWithDBId(77).getId());

        dao.deleteAllNotLocal();
        assertEquals(Arrays.asList(2000L, 1000L), dates(dao.getAll(500)));
        dao.delete(read);
        assertNull(dao.get(read.getId()));
        dao.deleteAll();
        assertEquals(0, dao.getAll(500).size());
    }
}
