package com.talvato.android.quinoa.lib.placedetermination.personalizedplace;

import android.content.SharedPreferences;
import android.location.Location;

import com.talvato.android.quinoa.lib.QuinoaContext;

/** Keeps the user's home and work places. */
public class PersonalizedPlacesManager {

    static final String STORE = "QuinoaPersonalizedPlaces";
    static final String HOME = "home";
    static final String WORK = "work";

    private final SharedPreferences preferences;

    public PersonalizedPlacesManager(QuinoaContext quinoaContext) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(STORE);
    }

    public PersonalizedPlace loadHomePlace() {
        return loadPlace(HOME);
    }

    public void saveHomePlace(double latitude, double longitude) {
        savePlace(HOME, latitude, longitude);
    }

    public void saveWorkPlace(double latitude, double longitude) {
        savePlace(WORK, latitude, longitude);
    }

    private PersonalizedPlace loadPlace(String name) {
        if (!preferences.contains(name + "_lat")) {
            return new PersonalizedPlace(null);
        }
        Location location = new Location(name);
        location.setLatitude(Double.longBitsToDouble(preferences.getLong(name + "_lat", 0)));
        location.setLongitude(Double.longBitsToDouble(preferences.getLong(name + "_lng", 0)));
        return new PersonalizedPlace(location);
    }

    private void savePlace(String name, double latitude, double longitude) {
        preferences.edit()
                .putLong(name + "_lat", Double.doubleToLongBits(latitude))
                .putLong(name + "_lng", Double.doubleToLongBits(longitude))
                .apply();
    }
}
