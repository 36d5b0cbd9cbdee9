package org.torvodor.customlogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.torvodor.speedspotapi.R;

/**
 * Class for the creation and handling of logs during a speedtest.
 */
public class CustomLogs {

    //For serializing the logs to JSON
    Gson gson = new Gson();

    /**
     * creates and stores log. This only happens if logs are enabled
     *
     * @param context current context
     * @param s       log message
     */
    public void addLogEntry(Context context, String s) {
        // Nothing is logged, stored or broadcast unless the settingsLogsActive resource is true;
        // the logcat copy is also written only inside this branch.
        if (context.getResources().getBoolean(R.bool.settingsLogsActive)) {
            HashMap<String, Object> map = new HashMap<>();
            Date date = new Date();
            // CustomLogsListAdapter and the email text read the "SimpleTestDate", "Time" and "Log"
            // keys, so renaming them breaks both.
            map.put("TestDateInMillis", System.currentTimeMillis());
            map.put("SimpleTestDate", new SimpleDateFormat("yyyy-MM-dd").format(date));
            map.put("Time", new SimpleDateFormat("HH:mm:ss").format(new Date()));
            map.put("Log", s);
            Log.e("Log", s);
            // Every call reads the whole stored list, appends one entry and writes the whole list
            // back.
            ArrayList<HashMap<String, Object>> maps = getLogs(context);
            maps.add(map);
            // The cap keeps the newest entries. With 501 entries, the first reverse puts the
            // newest first and the first 500 are kept. The second reverse restores oldest-first
            // order, so only the single oldest entry is dropped.
            if (maps.size() > 500) {
                try {
                    //Keep only the newest 500 entries
                    Collections.reverse(maps);
                    List<HashMap<String, Object>> logs = maps.subList(0, 500);
                    Collections.reverse(logs);
                    maps = new ArrayList<>(logs);
                } catch (Exception e) {
                    // If trimming throws, a freshly read untrimmed list plus the new entry is
                    // stored instead.
                    maps = getLogs(context);
                    maps.add(map);
                }
            }
            try {
                String json = gson.toJson(maps);
                if (context != null) {
                    // The whole log is one JSON array string under "Logs" in the "TorvoDorLogs"
                    // preferences; apply() writes it asynchronously.
                    context.getSharedPreferences("TorvoDorLogs", context.MODE_PRIVATE).edit().putString("Logs", json).apply();
                }
            } catch (Exception e) {
                //do nothing
            }
            // CustomLogsDialog reloads its list when it receives this "LogUpdate" broadcast.
            sendLogUpdate(context);
        }
    }

    /**
     * return logs in list
     *
     * @param context current context
     * @return list of log HashMaps
     */
    public ArrayList<HashMap<String, Object>> getLogs(Context context) {
        // Returns an empty list, never null, when context is null or nothing has been stored yet.
        ArrayList<HashMap<String, Object>> logs = new ArrayList<>();
        if (context != null) {
            String json = context.getSharedPreferences("TorvoDorLogs", context.MODE_PRIVATE).getString("Logs", null);
            if (json != null) {
                //This needs to be done due to generic Types
                Type listType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
                }.getType();
                // Because the values are Object, Gson reads numbers back as Double, so
                // "TestDateInMillis" comes back as a Double, not a Long.
                logs = gson.fromJson(json, listType);
            }
        }
        return logs;
    }

    /**
     * removes all saved logs
     *
     * @param context current context
     */
    public void clearLog(Context context) {
        if (context != null) {
            // clear() removes every key in the "TorvoDorLogs" file, not only "Logs".
            context.getSharedPreferences("TorvoDorLogs", context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    /**
     * send broadcast for when a new log has been added
     *
     * @param context current context
     */
    private void sendLogUpdate(Context context) {
        //Send update broadcast
        Intent logUpdate = new Intent("LogUpdate");
        LocalBroadcastManager.getInstance(context).sendBroadcast(logUpdate);
    }

    /**
     * build the log string
     *
     * @param context current context
     * @return string of created logs
     */
    private String buildLogText(Context context) {
        //Create String
        if (context != null) {
            ArrayList<HashMap<String, Object>> logs = getLogs(context);
            String temp = "";
            for (HashMap<String, Object> map : logs) {
                // Each line has the form "yyyy-MM-dd-HH:mm:ss : message". A missing key prints as
                // "null".
                String logEntry = String.valueOf(map.get("SimpleTestDate")) + "-"
                        + String.valueOf(map.get("Time")) + " : "
                        + String.valueOf(map.get("Log")) + "\n";
                temp = temp + logEntry;
            }
            // Lines are oldest first; the result is an empty string when no logs are stored.
            return temp;
        }
        return null;
    }

    /**
     * Send app logs via email.
     *
     * @param activity activity used to start the email chooser
     */
    public void sendLogEmail(Activity activity) {
        if (activity != null) {
            try {
                getLogs(activity);
                String logMessage = buildLogText(activity);
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{"logs@mail.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "SpeedAnalytics-Test-Log");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, logMessage);
                activity.startActivity(Intent.createChooser(emailIntent, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
