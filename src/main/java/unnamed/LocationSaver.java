package unnamed;

import android.content.Context;

import org.torvodor.locationservices.GetLastSavedLocation;

/** Saves the last fix where GetLastSavedLocation reads it. */
public class LocationSaver extends GetLastSavedLocation {

    public void save(Context context, float latitude, float longitude) {
        setLastLocation(context, latitude, longitude);
    }
}
