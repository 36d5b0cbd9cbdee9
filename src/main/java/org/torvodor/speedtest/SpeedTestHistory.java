/*
 * Keeps the device's speed-test history in a local database and mirrors it with the user's account
 * on a server. Results arrive as key/value maps, are turned into SpeedTest rows by
 * speedTestFromResult and stored. Reads go through getSpeedTestHistory, which first imports, once,
 * any history left in shared preferences and may start a background pull from the server before it
 * queries. Edits and deletions are applied locally first and, when a user is logged in, posted to
 * the server by ServerUpdateTask. ServerSyncTask downloads the account's tests, inserts unknown
 * ones and reconciles comments, and when something changed it broadcasts local intents so history
 * and analytics screens reload. The static fields lastCheckedWithServer and syncInProgress are
 * shared by every instance to throttle these pulls and to keep refreshFromServer from starting one
 * while another runs.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.database.DatabaseSingleton;
import org.torvodor.database.SpeedTest;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.CrashlyticsHelper;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;

/**
 * Holds no per-instance state: every instance shares the static Gson, the sync timestamp and the
 * sync flag, so the methods behave the same whichever instance calls them.
 */
public class SpeedTestHistory {
    /**
     * One Gson instance serves convertOldHistory, for the stored old history, and
     * addSpeedTestFromJson, for the histograms received from the server.
     */
    private static Gson gson = new Gson();
    /**
     * Time in milliseconds when refreshFromServer last started a sync. 0 means none yet, so the
     * next check passes. It is public, and getSpeedTestHistory resets it to 0 when checkServer is
     * true to force a pull.
     */
    public static long lastCheckedWithServer = 0;
    /**
     * Set in ServerSyncTask.onPreExecute and cleared in onSyncFinished; while it is set,
     * refreshFromServer starts no new sync.
     */
    private static boolean syncInProgress = false;

    // Add new test to database
    public SpeedTest addSpeedTestToHistory(HashMap<String, Object> speedTestResult, Context context) {
        // Builds the row with speedTestFromResult and inserts it through the DAO; the returned
        // object is the one handed to insert. convertOldHistory also feeds its imported maps
        // through here, after fixing their number types.
        SpeedTest newSpeedTest = speedTestFromResult(speedTestResult);
        DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().insert(newSpeedTest);
        return newSpeedTest;
    }

    // The test's values as they are kept in the history, not stored yet
    public SpeedTest speedTestFromResult(HashMap<String, Object> speedTestResult) {
        // Reads each field from the map by a fixed key. A missing key gives null, which every cast
        // accepts, so that field is set to null, while a value of another type throws
        // ClassCastException. Key case matters: most keys start upper-case, but "downloadedData",
        // "provider", "userId" and "versionString" do not.
        SpeedTest newSpeedTest = new SpeedTest();

        // Set test data
        newSpeedTest.setSSID((String) speedTestResult.get("SSID"));
        newSpeedTest.setBSSID((String) speedTestResult.get("BSSID"));
        // Ping, Download, Upload, the data counts, the stabilities and SCNetworkStats are passed
        // as plain Object, so their setters must accept whatever type the test produced.
        newSpeedTest.setPing(speedTestResult.get("Ping"));
        newSpeedTest.setDownload(speedTestResult.get("Download"));
        newSpeedTest.setUpload(speedTestResult.get("Upload"));
        // The histogram casts are unchecked, so only the list type is checked here, not its
        // element type.
        newSpeedTest.setDownloadHistogram((ArrayList<Float>) speedTestResult.get("DownloadHistogram"));
        newSpeedTest.setUploadHistogram((ArrayList<Float>) speedTestResult.get("UploadHistogram"));
        newSpeedTest.setDownloadedData(speedTestResult.get("downloadedData"));
        newSpeedTest.setUploadedData(speedTestResult.get("uploadedData"));
        newSpeedTest.setIp((String) speedTestResult.get("IP"));
        newSpeedTest.setIpType((String) speedTestResult.get("IPType"));
        newSpeedTest.setInternalIp((String) speedTestResult.get("InternalIP"));
        newSpeedTest.setConnectionType((String) speedTestResult.get("Connection"));
        newSpeedTest.setConnectionSub((String) speedTestResult.get("ConnectionSub"));
        newSpeedTest.setSignalStrength((Integer) speedTestResult.get("SignalStrength"));
        newSpeedTest.setEncryptionType((String) speedTestResult.get("EncryptionType"));
        newSpeedTest.setCarrier((String) speedTestResult.get("Carrier"));
        // Location wins when setLocation reports that it used it. Only when setLocation returns
        // false are the separate Latitude and Longitude entries read, and those must be Double or
        // null.
        if (!newSpeedTest.setLocation((Location) speedTestResult.get("Location"))) {
            newSpeedTest.setLatitude((Double) speedTestResult.get("Latitude"));
            newSpeedTest.setLongitude((Double) speedTestResult.get("Longitude"));
        }
        newSpeedTest.setComment((String) speedTestResult.get("Comment"));
        newSpeedTest.setDevice((String) speedTestResult.get("Device"));
        // A map without an "os" entry is recorded as Android.
        if (speedTestResult.get("os") == null) {
            newSpeedTest.setOs("Android");
        }
        // The OS version is read from the "Android" key, and the app version from "versionString".
        newSpeedTest.setOsVersion((String) speedTestResult.get("Android"));
        newSpeedTest.setVersion((String) speedTestResult.get("versionString"));
        // TestDateInMillis takes precedence over TestDate. When both are absent, no test date is
        // set here.
        if (speedTestResult.get("TestDateInMillis") != null) {
            newSpeedTest.setTestDateInMillis((Long) speedTestResult.get("TestDateInMillis"));
        } else if (speedTestResult.get("TestDate") != null) {
            newSpeedTest.setTestDate((Date) speedTestResult.get("TestDate"));
        }
        newSpeedTest.setTestType((String) speedTestResult.get("TestType"));
        newSpeedTest.setProvider((String) speedTestResult.get("provider"));
        // userId and databaseId must be Integer or null. databaseId holds the server's id, which
        // ServerSyncTask matches with getWithDBId.
        newSpeedTest.setUserId((Integer) speedTestResult.get("userId"));
        newSpeedTest.setDatabaseId((Integer) speedTestResult.get("databaseId"));
        newSpeedTest.setDownloadStability(speedTestResult.get("DownloadStability"));
        newSpeedTest.setUploadStability(speedTestResult.get("UploadStability"));
        newSpeedTest.setISP((String) speedTestResult.get("ISP"));
        newSpeedTest.setSCNetworkStats(speedTestResult.get("SCNetworkStats"));
        // Every row built from a map is flagged as a local test; rows pulled by
        // addSpeedTestFromJson do not go through this setter.
        newSpeedTest.setLocalTest(true);
        return newSpeedTest;
    }

    // Return history from database, filtered if needed
    public List<SpeedTest> getSpeedTestHistory(Context context, String SSIDFilter, String connectionTypeFilter, String symbol, Long fromTimeStamp, Long toTimeStamp, Boolean checkServer) {
        // Stays null for a guest, which selects the first group of queries below, those that take
        // no user id.
        Integer userId = null;

        if (User.loggedIn(context)) {
            userId = User.getUserId(context);
        }

        // A true checkServer resets the throttle so that refreshFromServer starts a pull now; null
        // and false leave the timestamp alone.
        if (checkServer != null && checkServer) {
            lastCheckedWithServer = 0;
        }

        // The one-time import runs before any query so that tests kept in the old
        // shared-preferences format appear in the first list returned.
        convertOldHistory(context);

        // Only starts a background sync and does not wait for it. Tests it pulls are missing from
        // this return value and arrive later through the broadcasts sent by sendForUpdates.
        refreshFromServer(context);

        // A half-open range is closed before the queries: only a from time gives from up to now,
        // and only a to time gives 0 up to to. The chain below then picks one DAO query for the
        // user state plus at most one of SSID, connection type or symbol, each with or without the
        // range, and passes 500 to every query.
        if (fromTimeStamp != null && toTimeStamp == null) {
            //If from time but no to time
            toTimeStamp = System.currentTimeMillis();
        } else if (toTimeStamp != null && fromTimeStamp == null) {
            //If to time but no from time
            fromTimeStamp = 0L;
        }

        //Check if we are looking for a history from non-loggedin user
        if (userId == null && SSIDFilter == null && connectionTypeFilter == null && symbol == null && fromTimeStamp == null && toTimeStamp == null) {
            //All history
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAll(500);
        } else if (userId == null && SSIDFilter != null && connectionTypeFilter == null && symbol == null && fromTimeStamp == null && toTimeStamp == null) {
            //SSIDFilter history
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSSID(SSIDFilter, 500);
        } else if (userId == null && SSIDFilter == null && connectionTypeFilter != null && symbol == null && fromTimeStamp == null && toTimeStamp == null) {
            //connectionTypeFilter history
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithConnectionType(connectionTypeFilter, 500);
        } else if (userId == null && SSIDFilter == null && connectionTypeFilter == null && symbol != null && fromTimeStamp == null && toTimeStamp == null) {
            //symbol history
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSymbol(symbol, 500);
        } else if (userId == null && SSIDFilter == null && connectionTypeFilter == null && symbol == null && fromTimeStamp != null && toTimeStamp != null) {
            //Interval history
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllInTimeInterval(fromTimeStamp, toTimeStamp, 500);
        } else if (userId == null && SSIDFilter != null && connectionTypeFilter == null && symbol == null && fromTimeStamp != null && toTimeStamp != null) {
            //SSIDFilter Interval history
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSSIDInTimeInterval(SSIDFilter, fromTimeStamp, toTimeStamp, 500);
        } else if (userId == null && SSIDFilter == null && connectionTypeFilter != null && symbol == null && fromTimeStamp != null && toTimeStamp != null) {
            //connectionTypeFilter Interval history
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithConnectionTypeInTimeInterval(connectionTypeFilter, fromTimeStamp, toTimeStamp, 500);
        } else if (userId == null && SSIDFilter == null && connectionTypeFilter == null && symbol != null && fromTimeStamp != null && toTimeStamp != null) {
            //symbol Interval history
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSymbolInTimeInterval(symbol, fromTimeStamp, toTimeStamp, 500);
        }
        //Check if we are looking for a history from loggedin user
        //All history
        else if (userId != null && SSIDFilter == null && connectionTypeFilter == null && symbol == null && fromTimeStamp == null && toTimeStamp == null) {
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllUserId(userId, 500);
        }
        //SSIDFilter history
        else if (userId != null && SSIDFilter != null && connectionTypeFilter == null && symbol == null && fromTimeStamp == null && toTimeStamp == null) {
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSSIDUserId(SSIDFilter, userId, 500);
        }
        //connectionTypeFilter history
        else if (userId != null && SSIDFilter == null && connectionTypeFilter != null && symbol == null && fromTimeStamp == null && toTimeStamp == null) {
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithConnectionTypeUserId(connectionTypeFilter, userId, 500);
        }
        //symbol history
        else if (userId != null && SSIDFilter == null && connectionTypeFilter == null && symbol != null && fromTimeStamp == null && toTimeStamp == null) {
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSymbolUserId(symbol, userId, 500);
        }
        //Interval history
        else if (userId != null && SSIDFilter == null && connectionTypeFilter == null && symbol == null && fromTimeStamp != null && toTimeStamp != null) {
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllInTimeIntervalUserId(fromTimeStamp, toTimeStamp, userId, 500);
        }
        //SSIDFilter Interval history
        else if (userId != null && SSIDFilter != null && connectionTypeFilter == null && symbol == null && fromTimeStamp != null && toTimeStamp != null) {
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSSIDInTimeIntervalUserId(SSIDFilter, fromTimeStamp, toTimeStamp, userId, 500);
        }
        //connectionTypeFilter Interval history
        else if (userId != null && SSIDFilter == null && connectionTypeFilter != null && symbol == null && fromTimeStamp != null && toTimeStamp != null) {
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithConnectionTypeInTimeIntervalUserId(connectionTypeFilter, fromTimeStamp, toTimeStamp, userId, 500);
        }
        //symbol Interval history
        else if (userId != null && SSIDFilter == null && connectionTypeFilter == null && symbol != null && fromTimeStamp != null && toTimeStamp != null) {
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSymbolInTimeIntervalUserId(symbol, fromTimeStamp, toTimeStamp, userId, 500);
        } else {
            // Any other mix, such as an SSID together with a connection type, reaches this branch
            // and calls getAll(500), the same query as the unfiltered guest case, so both the
            // filters and the user id are dropped.
            return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAll(500);
        }
    }

    // Return amount of speedtests with filter
    public int getCountSpeedTestHistory(Context context, String SSIDFilter, String connectionTypeFilter, String symbol, Long fromTimeStamp, Long toTimeStamp) {
        // Runs the full history query with checkServer false and counts the list in memory. It
        // still triggers the one-time import and the throttled server check. A null list counts as
        // 0.
        List<SpeedTest> speedTestList = getSpeedTestHistory(context, SSIDFilter, connectionTypeFilter, symbol, fromTimeStamp, toTimeStamp, false);
        if (speedTestList != null) {
            return speedTestList.size();
        } else {
            return 0;
        }
    }

    // Get speedtest from database with Id
    public SpeedTest getSpeedTestWithId(Context context, int Id) {
        return DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().get(Id);
    }

    /**
     * Empties the local table first, then posts a deleteall request for a logged-in user. A null
     * context does nothing at all.
     */
    public void clearHistory(Context context) {
        if (context != null) {
            DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().deleteAll();

            if (User.loggedIn(context)) {
                // No test, with delete and deleteAll both true, selects the deleteall action in
                // sendUpdate.
                ServerUpdateTask serverUpdate = new ServerUpdateTask(context, null, true, true);
                serverUpdate.execute("");
            }
        }
    }

    /**
     * Static so that ServerSyncTask can call it. The local row is saved before the server is told,
     * and for a logged-in user the new comment is posted with the comment action; when the sync
     * calls this, the comment it just received is posted back as well.
     */
    public static void changeComment(Context context, SpeedTest test, String comment) {
        test.setComment(comment);
        updateSpeedTest(context, test);

        if (context != null) {
            if (User.loggedIn(context)) {
                ServerUpdateTask serverUpdate = new ServerUpdateTask(context, test, false, false);
                serverUpdate.execute("");
            }
        }
    }

    /**
     * Symbols are kept only on the device: the row is updated and nothing is sent to the server.
     */
    public void changeSymbol(Context context, SpeedTest test, String symbol) {
        test.setSymbol(symbol);
        updateSpeedTest(context, test);
    }

    /**
     * Deletes the local row, then, for a logged-in user, posts a delete request carrying the row's
     * server id. Without a database id, buildUpdateRequest adds no id key.
     */
    public void deleteSpeedTest(Context context, SpeedTest speedTest) {
        DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().delete(speedTest);

        if (context != null) {
            if (User.loggedIn(context)) {
                ServerUpdateTask serverUpdate = new ServerUpdateTask(context, speedTest, true, false);
                serverUpdate.execute("");
            }
        }
    }

    /**
     * Writes the whole row back through the DAO. changeComment and changeSymbol set their field
     * first and rely on this call to persist it.
     */
    public static void updateSpeedTest(Context context, SpeedTest test) {
        DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().update(test);
    }

    /**
     * Sorts the given list in place in ascending order and returns that same list. descending only
     * reverses it afterwards and is unboxed, so it must not be null. For example dates 300, 100
     * and 200 sort to 100, 200, 300, and with descending they become 300, 200, 100.
     */
    public List<SpeedTest> sortHistoryList(List<SpeedTest> speedTestList, final Boolean descending, final String sortBy) {
        Collections.sort(speedTestList, new Comparator<SpeedTest>() {
            @Override
            public int compare(SpeedTest o1, SpeedTest o2) {
                return compareTests(o1, o2);
            }

            public int compareTests(SpeedTest speedTest1, SpeedTest speedTest2) {
                if (speedTest1 != null && speedTest2 != null) {
                    // sortBy is matched ignoring case. Any key other than Date, Connection, Ping,
                    // Download or Upload falls back to the same date order in the last branch.
                    if (sortBy.equalsIgnoreCase("Date")) {
                        //Sort by TestDate
                        long test1TestDate = 0;
                        // A missing date counts as 0, so undated tests come first in ascending
                        // order and last in descending order.
                        if (speedTest1.getTestDateInMillis() != null) {
                            test1TestDate = speedTest1.getTestDateInMillis();
                        }
                        long test2TestDate = 0;
                        if (speedTest2.getTestDateInMillis() != null) {
                            test2TestDate = speedTest2.getTestDateInMillis();
                        }
                        if (test1TestDate > test2TestDate) {
                            return +1;
                        } else if (test1TestDate < test2TestDate) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } else if (sortBy.equalsIgnoreCase("Connection")) {
                        //Sort by ConnectionType
                        String test1ConnectionType = "" + speedTest1.getConnectionType();
                        String test2ConnectionType = "" + speedTest2.getConnectionType();
                        return test1ConnectionType.compareTo(test2ConnectionType);
                    } else if (sortBy.equalsIgnoreCase("Ping")) {
                        //SortBy Ping
                        return Double.compare(speedTest1.getPing().floatValue(), speedTest2.getPing().floatValue());
                    } else if (sortBy.equalsIgnoreCase("Download")) {
                        //SortBy Download
                        return Double.compare(speedTest1.getDownload().floatValue(), speedTest2.getDownload().floatValue());
                    } else if (sortBy.equalsIgnoreCase("Upload")) {
                        //SortBy Upload
                        return Double.compare(speedTest1.getUpload().floatValue(), speedTest2.getUpload().floatValue());
                    } else {
                        //Default sort by date
                        long t1TestDate = 0;
                        if (speedTest1.getTestDateInMillis() != null) {
                            t1TestDate = speedTest1.getTestDateInMillis();
                        }
                        long t2TestDate = 0;
                        if (speedTest2.getTestDateInMillis() != null) {
                            t2TestDate = speedTest2.getTestDateInMillis();
                        }
                        if (t1TestDate > t2TestDate) {
                            return +1;
                        } else if (t1TestDate < t2TestDate) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                } else if (speedTest1 != null) {
                    // A null entry sorts before any test, and two nulls compare equal.
                    return 1;
                } else if (speedTest2 != null) {
                    return -1;
                }

                return 0;
            }
        });

        // Reversing a stable ascending sort also reverses the order of equal elements, so ties
        // come out in the opposite order in descending mode.
        if (descending) {
            Collections.reverse(speedTestList);
        }

        return speedTestList;
    }

    //Convert history data from old format to the database
    private void convertOldHistory(Context context) {
        if (context != null) {
            // Reads the converted flag from the speedTestHistory preferences; once it is true, the
            // whole import is skipped on every later call.
            boolean converted = context.getSharedPreferences("speedTestHistory", Context.MODE_PRIVATE).getBoolean("converted", false);

            if (!converted) {
                CrashlyticsHelper.CrashlyticsLog("History - convertOldToNew - start");
                ArrayList<HashMap<String, Object>> oldHistory = new ArrayList<>();
                // The old history is a JSON array of maps under the history key. Without one, the
                // list stays empty, the loop does nothing and the flag is still set.
                String history = context.getSharedPreferences("speedTestHistory", Context.MODE_PRIVATE).getString("history", null);
                if (history != null) {
                    Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {
                    }.getType();
                    oldHistory = gson.fromJson(history, type);
                }

                for (HashMap<String, Object> test : oldHistory) {
                    Log.e("Test", "" + test);

                    // Old connection names are normalised by case: wifi becomes WiFi, cell or
                    // cellular becomes Cellular, and ethernet becomes Ethernet; other values are
                    // kept as stored.
                    if (test.get("Connection") != null) {
                        if (((String) test.get("Connection")).equalsIgnoreCase("WiFi")) {
                            test.put("Connection", "WiFi");
                        } else if (((String) test.get("Connection")).equalsIgnoreCase("Cellular") || ((String) test.get("Connection")).equalsIgnoreCase("cell")) {
                            test.put("Connection", "Cellular");
                        } else if (((String) test.get("Connection")).equalsIgnoreCase("Ethernet")) {
                            test.put("Connection", "Ethernet");
                        }
                    }

                    // Gson reads JSON numbers into Object maps as Double and wrote the Date as
                    // text, so the integer, long and date fields are converted back before the
                    // casts in addSpeedTestToHistory.
                    for (String key : new String[]{"SignalStrength", "userId", "databaseId"}) {
                        // For example a stored SignalStrength read back as Double -65.0 becomes
                        // Integer -65, which the Integer cast in speedTestFromResult accepts.
                        if (test.get(key) instanceof Number) {
                            test.put(key, ((Number) test.get(key)).intValue());
                        }
                    }
                    // The Long cast in speedTestFromResult needs a Long, so a Double millisecond
                    // value is narrowed with longValue.
                    if (test.get("TestDateInMillis") instanceof Number) {
                        test.put("TestDateInMillis", ((Number) test.get("TestDateInMillis")).longValue());
                    }
                    if (test.get("TestDate") instanceof String) {
                        try {
                            // Encoding the text back as a JSON string lets Gson parse it with its
                            // default date handling. A string that Gson cannot parse is removed,
                            // so speedTestFromResult then falls back to TestDateInMillis or sets
                            // no date.
                            test.put("TestDate", gson.fromJson(gson.toJson(test.get("TestDate")), Date.class));
                        } catch (JsonParseException e) {
                            test.remove("TestDate");
                        }
                    }
                    addSpeedTestToHistory(test, context);
                }

                // apply writes the flag in the background, but the in-memory preferences already
                // return true to the next call.
                context.getSharedPreferences("speedTestHistory", Context.MODE_PRIVATE).edit().putBoolean("converted", true).apply();

                CrashlyticsHelper.CrashlyticsLog("History - convertOldToNew - end");
            }
        }
    }

    //Refresh from server, like new tests or changed comments
    private void refreshFromServer(Context context) {

        // Needs no sync already running, a context and a logged-in user, so guests never pull from
        // the server.
        if (!syncInProgress && context != null && User.loggedIn(context)) {
            // 1 * 10 * 60 * 1000 is 600000 ms, ten minutes. A check 5 minutes after the last start
            // is skipped, and one 11 minutes after it starts a sync.
            if (lastCheckedWithServer + (1 * 10 * 60 * 1000) < System.currentTimeMillis()) {
                // The start time, not the finish time, is recorded, so the ten minutes count from
                // when a sync begins, whether it succeeds or not.
                lastCheckedWithServer = System.currentTimeMillis();

                ServerSyncTask serverSyncTask = new ServerSyncTask(context);
                serverSyncTask.execute("");
            }
        }
    }

    /**
     * Builds a row from one server test object and inserts it. Every field has its own try, so a
     * field of the wrong type is skipped with a stack trace while the rest still load. Null or
     * absent fields are left unset.
     */
    private static void addSpeedTestFromJson(Context context, JSONObject test) {
        SpeedTest newSpeedTest = new SpeedTest();

        try {
            if (!test.isNull("ssid")) {
                newSpeedTest.setSSID(test.getString("ssid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("bssid")) {
                newSpeedTest.setBSSID(test.getString("bssid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("ping")) {
                newSpeedTest.setPing(test.getDouble("ping"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("download")) {
                newSpeedTest.setDownload(test.getDouble("download"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("upload")) {
                newSpeedTest.setUpload(test.getDouble("upload"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("downloadHistogram")) {
                // Histograms arrive as JSON arrays and are turned back into text so that Gson can
                // read them into a list of Float.
                newSpeedTest.setDownloadHistogram(gson.fromJson(test.getJSONArray("downloadHistogram").toString(), new TypeToken<ArrayList<Float>>() {
                }.getType()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("uploadHistogram")) {
                newSpeedTest.setUploadHistogram(gson.fromJson(test.getJSONArray("uploadHistogram").toString(), new TypeToken<ArrayList<Float>>() {
                }.getType()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("downloadedData")) {
                // getInt coerces a numeric value, so a fractional count is truncated toward zero.
                newSpeedTest.setDownloadedData(test.getInt("downloadedData"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("uploadedData")) {
                newSpeedTest.setUploadedData(test.getInt("uploadedData"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("ip")) {
                newSpeedTest.setIp(test.getString("ip"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("ipType")) {
                newSpeedTest.setIpType(test.getString("ipType"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("internalIp")) {
                newSpeedTest.setInternalIp(test.getString("internalIp"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("connectionType")) {
                // Server connection types are matched ignoring case and stored in lower case as
                // wifi, cell or ethernet. Any other value leaves the field unset, and these names
                // differ from the capitalised ones that convertOldHistory stores.
                if (test.getString("connectionType").equalsIgnoreCase("wifi")) {
                    newSpeedTest.setConnectionType("wifi");
                } else if (test.getString("connectionType").equalsIgnoreCase("cell")) {
                    newSpeedTest.setConnectionType("cell");
                } else if (test.getString("connectionType").equalsIgnoreCase("ethernet")) {
                    newSpeedTest.setConnectionType("ethernet");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("connectionSub")) {
                newSpeedTest.setConnectionSub(test.getString("connectionSub"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("signalStrength")) {
                newSpeedTest.setSignalStrength(test.getInt("signalStrength"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("encryptionType")) {
                newSpeedTest.setEncryptionType(test.getString("encryptionType"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("carrier")) {
                newSpeedTest.setCarrier(test.getString("carrier"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("latitude")) {
                newSpeedTest.setLatitude(test.getDouble("latitude"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("longitude")) {
                newSpeedTest.setLongitude(test.getDouble("longitude"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("comment")) {
                newSpeedTest.setComment(test.getString("comment"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("device")) {
                newSpeedTest.setDevice(test.getString("device"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("os")) {
                newSpeedTest.setOs(test.getString("os"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("osVersion")) {
                newSpeedTest.setOsVersion(test.getString("osVersion"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("version")) {
                newSpeedTest.setVersion(test.getString("version"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The server's id becomes databaseId, the key ServerSyncTask looks up with getWithDBId
            // so that the same test is not inserted twice.
            if (!test.isNull("id")) {
                newSpeedTest.setDatabaseId(test.getInt("id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!test.isNull("provider")) {
                newSpeedTest.setProvider(test.getString("provider"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The row is owned by whoever is logged in now, not by any user id in the JSON.
        newSpeedTest.setUserId(User.getUserId(context));

        try {
            if (!test.isNull("testDate")) {
                // The text is read as GMT and must end in a literal Z with milliseconds. A text
                // that does not match throws ParseException and leaves the date unset, while a
                // missing date becomes the current time.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date testDate = dateFormat.parse(test.getString("testDate"));
                newSpeedTest.setTestDate(testDate);
            } else {
                newSpeedTest.setTestDateInMillis(System.currentTimeMillis());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // setLocalTest is not called on rows built here, unlike the rows from speedTestFromResult.
        DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().insert(newSpeedTest);
    }


    /**
     * Called after a sync changed something; it sends both local broadcasts in turn, history
     * first.
     */
    public static void sendForUpdates(Context context) {
        broadcastHistoryUpdate(context);
        broadcastAnalyticsUpdate(context);
    }

    private static void broadcastHistoryUpdate(Context context) {
        Log.e("History", "Update History");

        // A bare HistoryUpdate action with no extras. Only receivers registered with
        // LocalBroadcastManager in this process get it.
        Intent intent = new Intent("HistoryUpdate");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    private static void broadcastAnalyticsUpdate(Context context) {
        Log.e("History", "Update Analytics");

        // Same local delivery, under AnalyticsDashboardUpdate with the StartUpdate extra set to
        // true.
        Intent intent = new Intent("AnalyticsDashboardUpdate");
        intent.putExtra("StartUpdate", true);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns null without a context or an action; otherwise the body always holds access_token
     * and action. For example deleting a test whose databaseId is 42 gives access_token, action
     * delete and id 42, while deleteall stops after the first two keys.
     */
    private static JSONObject buildUpdateRequest(Context context, String action, SpeedTest speedTest) {
        if (context != null && action != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("access_token", User.getUserToken(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (action.equalsIgnoreCase("deleteall")) {
                //Don't add more
                return jsonObject;
            }
            // A test without a server id gets no id key, so the request names no test.
            if (speedTest != null && speedTest.getDatabaseId() != null) {
                try {
                    jsonObject.put("id", speedTest.getDatabaseId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The comment is sent only for the comment action and only when not null, so
                // clearing a comment posts a body with no comment key.
                if (action.equalsIgnoreCase("comment")) {
                    if (speedTest.getComment() != null) {
                        try {
                            jsonObject.put("comment", speedTest.getComment());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return jsonObject;
        }

        return null;
    }

    /**
     * Posts one change to the server in the background. The response is only logged by
     * onUpdateFinished, and nothing local is changed after the request.
     */
    private static class ServerUpdateTask extends AsyncTask<String, Void, HashMap<String, Object>> {
        /**
         * A weak reference lets the context be collected while the request runs; sendUpdate then
         * returns null without sending anything.
         */
        private WeakReference<Context> contextRef;
        boolean delete;
        boolean deleteAll;
        SpeedTest test;

        private ServerUpdateTask(Context context, SpeedTest test, boolean delete, boolean deleteAll) {
            this.contextRef = new WeakReference<>(context);
            this.test = test;
            this.delete = delete;
            this.deleteAll = deleteAll;
            CrashlyticsHelper.CrashlyticsLog("History - Update - init");
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HashMap<String, Object> doInBackground(String... strings) {
            return sendUpdate(strings);
        }

        protected HashMap<String, Object> sendUpdate(String... strings) {
            Context context = contextRef.get();

            if (context != null) {
                String action = "comment";

                // delete plus deleteAll gives deleteall, delete alone gives delete, and every
                // other pair, including deleteAll alone, gives comment.
                if (delete && deleteAll) {
                    action = "deleteall";
                } else if (delete) {
                    action = "delete";
                }

                JSONObject jsonObject = buildUpdateRequest(context, action, test);

                String serverURL = String.format(Locale.ENGLISH, "%s/user/test", context.getResources().getString(R.string.API_URL));

                ServerRequests serverRequest = new ServerRequests();
                // The response map, or null, is handed unchanged to onPostExecute.
                HashMap<String, Object> response = serverRequest.postJsonRequestWithResponseMap(serverURL, 10000, jsonObject);
                return response;
            }

            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            onUpdateFinished(result);
        }

        protected void onUpdateFinished(HashMap<String, Object> result) {
            CrashlyticsHelper.CrashlyticsLog("History - Update - done");
        }
    }

    /**
     * Pulls the user's tests from the server and merges them into the local database.
     * syncInProgress brackets the whole run, from onPreExecute to onSyncFinished.
     */
    private static class ServerSyncTask extends AsyncTask<String, Void, Boolean> {
        private WeakReference<Context> contextRef;

        private ServerSyncTask(Context context) {
            CrashlyticsHelper.CrashlyticsLog("History - UpdateServer - init");
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the thread that called execute, before doInBackground, so the flag is
            // already set by the time refreshFromServer returns.
            syncInProgress = true;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return syncWithServer(strings);
        }

        protected Boolean syncWithServer(String... strings) {
            Context context = contextRef.get();

            boolean somethingChanged = false;

            if (context != null) {
                // The body carries only the access token, posted to /user/tests under the API_URL
                // resource.
                String serverURL = String.format(Locale.ENGLISH, "%s/user/tests", context.getResources().getString(R.string.API_URL));

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("access_token", User.getUserToken(context));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ServerRequests serverRequest = new ServerRequests();
                HashMap<String, Object> response = serverRequest.postJsonRequestWithResponseMap(serverURL, 10000, jsonObject);

                // Anything but ResponseCode 200 with a Response string leaves the local data
                // untouched and returns false.
                if (response != null && response.get("ResponseCode") != null && (Integer) response.get("ResponseCode") == 200) {
                    //Success
                    if (response.get("Response") != null) {
                        //Got response data
                        try {
                            // The Response text must be a JSON array of test objects; if it is
                            // not, the whole batch is skipped.
                            JSONArray dataArray = new JSONArray((String) response.get("Response"));

                            for (int i = 0, l = dataArray.length(); i < l; i++) {
                                try {
                                    JSONObject test = dataArray.getJSONObject(i);

                                    // Each element has its own try, so one that is not an object
                                    // or lacks an integer id is skipped and the loop goes on.
                                    int testId = test.getInt("id");

                                    // Matching is by the server id stored as databaseId. No match
                                    // inserts a new row; a match only reconciles the comment, and
                                    // the server's value always replaces the local one: a local
                                    // null is filled and a server null clears the local comment.
                                    SpeedTest currentSpeedTest = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getWithDBId(testId);

                                    //Check if test is already in local database
                                    if (currentSpeedTest == null) {
                                        //Does not exist already, lets add
                                        addSpeedTestFromJson(context, test);
                                        somethingChanged = true;
                                    } else {
                                        //Test exist

                                        //Check comment
                                        if (currentSpeedTest.getComment() == null && test.isNull("comment")) {
                                            //nothing to do
                                        } else if (currentSpeedTest.getComment() == null && !test.isNull("comment")) {
                                            // Local comment was null, add comment
                                            changeComment(context, currentSpeedTest, test.getString("comment"));
                                            somethingChanged = true;
                                            Log.e("Comment", "1");
                                        } else if (currentSpeedTest.getComment() != null && test.isNull("comment")) {
                                            // Local comment was not null, remove comment
                                            changeComment(context, currentSpeedTest, null);
                                            somethingChanged = true;
                                            Log.e("Comment", "2");
                                        } else if (currentSpeedTest.getComment() != null && !test.isNull("comment")) {
                                            // Both not null, change if not same comment
                                            if (!currentSpeedTest.getComment().equalsIgnoreCase(test.getString("comment"))) {
                                                // Comments equal ignoring case, such as Fast and
                                                // fast, count as the same and are left as they are.
                                                changeComment(context, currentSpeedTest, test.getString("comment"));
                                                somethingChanged = true;
                                                Log.e("Comment", "3");
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // True only if at least one test was inserted or one comment changed; onSyncFinished
            // broadcasts only then.
            return somethingChanged;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSyncFinished(result);
        }

        protected void onSyncFinished(Boolean result) {
            Context context = contextRef.get();

            // The broadcasts need a live context, so a collected one skips them even when
            // something changed.
            if (context != null && result != null && result) {

                //Something was changed, tests was updated.
                sendForUpdates(context);

            }
            // Cleared whether or not anything changed, so the next throttled check can start a new
            // sync.
            syncInProgress = false;
            CrashlyticsHelper.CrashlyticsLog("History - UpdateServer - done");
        }
    }
}
