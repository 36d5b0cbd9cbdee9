/*
 * Room type converters that map Float lists to and from JSON array text via Gson, Date to and from
 * epoch milliseconds, and SCNetworkStats to and from its exported JSON string. For the date and
 * stats pairs, null passes through as null.
 */
package org.torvodor.database;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.torvodor.speedtest.SCNetworkStats;

public class SpeedTestConverters {

    /**
     * Made on first use by the list converters; the static date converters do not need it.
     */
    Gson gson;

    @TypeConverter
    public ArrayList<Float> storedJsonArrayStringToFloatArrayList(String jsonArrayString){
        if(gson == null) gson = new Gson();

        // The TypeToken keeps the Float element type, so Gson yields Float values rather than
        // Doubles.
        Type listType = new TypeToken<ArrayList<Float>>() {}.getType();
        return gson.fromJson(jsonArrayString, listType);
    }

    @TypeConverter
    public String FloatArrayListToJsonArrayString(ArrayList<Float> floatArrayList){
        if(gson == null) gson = new Gson();
        // A null list becomes the text "null", which the reverse converter turns back into null.
        return gson.toJson(floatArrayList);
    }

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        // A stored 1500 gives a Date 1.5 seconds after the Unix epoch.
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public SCNetworkStats storedJsonArrayStringToSCNetworkStats(String jsonArrayString){
        if (jsonArrayString == null) return null;
        return new SCNetworkStats(jsonArrayString);
    }

    @TypeConverter
    public String SCNetworkStatsToJsonArrayString(SCNetworkStats scNetworkStats){
        if (scNetworkStats == null) return null;
        return scNetworkStats.getJsonStringExport();
    }
}
