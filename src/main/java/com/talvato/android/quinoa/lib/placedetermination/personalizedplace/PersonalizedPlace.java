package com.talvato.android.quinoa.lib.placedetermination.personalizedplace;

import android.location.Location;
import android.support.annotation.Nullable;

/** A place personal to the user (home, work), or no place when its location is null. */
public class PersonalizedPlace {

    private final Location location;

    public PersonalizedPlace(@Nullable Location location) {
        this.location = location;
    }

    @Nullable
    public Location getLocation() {
        return location;
    }
}
