package org.torvodor.customlogs;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.torvodor.speedspotlibrary.R;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The build in which logs are on: settingsLogsActive is a build resource (values/settings.xml, false in the
 * shipped build) that no switch of the app changes; this answers true for it, every other value is the real one.
 */
@Implements(Resources.class)
public class ShadowLogsBuild extends ShadowResources {

    @RealObject
    private Resources resources;

    @Implementation
    protected boolean getBoolean(int id) {
        if (id == R.bool.settingsLogsActive) {
            return true;
        }
        return reflector(ResourcesReflector.class, resources).getBoolean(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }
}
