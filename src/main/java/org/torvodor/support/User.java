/*
 * Keeps the user's UUID, numeric ID and token in the "USER" preferences and caches each in a
 * static field after its first read. Every method is static and synchronized on the class, so lazy
 * loads and credential changes do not interleave. A user ID of -1, the default when none is
 * stored, means logged out.
 */
package org.torvodor.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.torvodor.database.DatabaseSingleton;
import org.torvodor.speedtest.SpeedTestHistory;

public class User {

    private static String uuid;
    private static Integer userId;
    private static String userToken;

    /**
     * A random UUID is generated and stored only when none exists, so the value stays the same
     * across runs.
     */
    public static synchronized String getUuid(Context context){
        if(uuid == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("USER",Context.MODE_PRIVATE);
            uuid = sharedPrefs.getString("UUID", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("UUID", uuid);
                editor.apply();
            }
        }
        return uuid;
    }

    public static synchronized Integer getUserId(Context context){
        if(userId == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("USER",Context.MODE_PRIVATE);
            userId = sharedPrefs.getInt("USER_ID",-1);
        }
        return userId;
    }

    public static synchronized String getUserToken(Context context){
        // Storage is read only while logged in; when logged out the cached field is returned as it
        // is, which is null after deleteUserCredentials.
        if(loggedIn(context)) {
            if(userToken == null) {
                SharedPreferences sharedPrefs = context.getSharedPreferences("USER",Context.MODE_PRIVATE);
                userToken = sharedPrefs.getString("USER_TOKEN", null);
            }
        }
        return userToken;
    }

    /**
     * Updates both the preferences and the caches; passing -1 as the ID leaves loggedIn false.
     */
    public static synchronized void setUserCredentials(Context context,int userId,String token){
        SharedPreferences sharedPrefs = context.getSharedPreferences("USER",Context.MODE_PRIVATE);
        sharedPrefs.edit().putInt("USER_ID",userId).apply();
        User.userId = userId;
        sharedPrefs.edit().putString("USER_TOKEN",token).apply();
        User.userToken = token;
    }

    /**
     * The cache is reset to -1 rather than null, so loggedIn reads false without touching storage;
     * it also deletes all speed tests that are not local and sets
     * SpeedTestHistory.lastCheckedWithServer back to 0.
     */
    public static synchronized void deleteUserCredentials(Context context){
        SharedPreferences sharedPrefs = context.getSharedPreferences("USER",Context.MODE_PRIVATE);
        sharedPrefs.edit().remove("USER_ID").apply();
        userId = -1;
        sharedPrefs.edit().remove("USER_TOKEN").apply();
        userToken = null;
        DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().deleteAllNotLocal();
        SpeedTestHistory.lastCheckedWithServer = 0L;
    }

    public static synchronized boolean loggedIn(Context context){
        return getUserId(context)!=-1;
    }
}
