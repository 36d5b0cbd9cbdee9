// Stand-in for the Placed panel SDK (no registry serves it): the members io.vallelin.pl calls. A registered user is
// kept in the app's preferences with the API key it was registered with.
package com.placed.client.android.persistent;

import android.content.Context;

public class PlacedAgent {

    private static final String PREFS = "placed_agent";
    private static final String KEY_API_KEY = "api_key";

    public static boolean isUserRegistered(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains(KEY_API_KEY);
    }

    public static void registerUser(Context context, String apiKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_API_KEY, apiKey).apply();
    }
}
