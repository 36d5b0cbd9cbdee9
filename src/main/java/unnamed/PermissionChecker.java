package unnamed;

import android.content.Context;

import org.torvodor.locationservices.LocationPermissions;

/** Whether the app may read the location (LocationPermissions). */
public class PermissionChecker extends LocationPermissions {

    public boolean hasPermission(Context context) {
        return permissionsGranted(context);
    }
}
