package io.vallelin.locs.geofence;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import io.vallelin.locs.contextprovider.ContextProvider;
import io.vallelin.locs.finder.EntityFinder;
import io.vallelin.persistence.db.entity.GeoFenceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static io.vallelin.locs.initialize.AndroidValleLinTest.await;

@RunWith(RobolectricTestRunner.class)
public class GeofenceReceiverTest {

    /** A geofence that a host registers through GeofenceHelper is stored and its transition broadcast recorded. */
    @Test
    public void recordsTransitionOfRegisteredGeofence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.initIfNeeded(app);
        EntityFinder.init(app, () -> kotlin.Unit.INSTANCE);
        // A geofencing client that accepts the geofences: Robolectric has no Play Services to add them.
        GeofencingClient client = new GeofencingClient(app) {
            @Override
            public Task<Void> addGeofences(com.google.android.gms.location.GeofencingRequest request, PendingIntent intent) {
                return Tasks.forResult(null);
            }
        };
        GeofencingRequest request = new GeofencingRequest(Collections.singletonList(new GeoFenceEntity("home",
                Collections.emptyList(), 52.5, 13.4, 100f, 0, Geofence.NEVER_EXPIRE, 0)),
                com.google.android.gms.location.GeofencingRequest.INITIAL_TRIGGER_ENTER);
        GeofenceHelper helper = new GeofenceHelper(request, GeofenceHelper.Companion.makePendingIntent(
                new Intent(app, GeofenceReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT), client);
        // requestUpdates waits for the task, which a host does off the main thread.
        onDb(() -> {
            helper.requestUpdates(() -> kotlin.Unit.INSTANCE, e -> kotlin.Unit.INSTANCE);
            return null;
        });
        Geofence geofence = new Geofence.Builder().setRequestId("home").setCircularRegion(52.5, 13.4, 100f)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        parcel.recycle();

        app.sendBroadcast(new Intent(app, GeofenceReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences));

        await(() -> !transitions().isEmpty());
        assertEquals(Collections.singletonList(Geofence.GEOFENCE_TRANSITION_ENTER), transitions());
    }

    private static List<Integer> transitions() {
        try {
            GeoFenceEntity stored = onDb(() -> EntityFinder.getAppDatabase().geofenceDao().loadGeofenceForRequestId("home"));
            return stored == null ? Collections.emptyList() : stored.getTransitions();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Room refuses the main thread (the test's thread), so database calls run on another one. */
    private static <T> T onDb(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }
}
