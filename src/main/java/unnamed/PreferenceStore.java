package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.torvodor.speedtest.IPLocationHelper;

/**
 * What the IP location service keeps between runs ("IPLocation" preferences, as IPLocationHelper).
 */
public class PreferenceStore extends IPLocationHelper {

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("IPLocation", Context.MODE_PRIVATE);
    }

    public void incrementSeenCount(Context context, String network) {
        prefs(context).edit().putLong("Failed-" + network, getSeenCount(context, network) + 1).apply();
    }

    public long getSeenCount(Context context, String network) {
        return prefs(context).getLong("Failed-" + network, 0);
    }

    public void saveNetwork(Context context, String network, boolean locationFound) {
        saveIPTest(context, network, locationFound);
    }

    public void markCellularSaved(Context context) {
        prefs(context).edit().putLong("MobileIPTestDate", System.currentTimeMillis()).apply();
    }

    public void setGpsEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("GpsEnabled", enabled).apply();
    }

    public boolean isLocationEnabled(Context context) {
        return prefs(context).getBoolean("GpsEnabled", true);
    }

    public boolean isFallbackLocationEnabled(Context context) {
        return prefs(context).getBoolean("FallbackLocation", true);
    }

    public void markStopped(Context context) {
        prefs(context).edit().putLong("LastStopped", System.currentTimeMillis()).apply();
    }
}
