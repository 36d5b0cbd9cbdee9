package io.vallelin.locs.initialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.vallelin.locs.common.utils.AdvertiserUtils;
import io.vallelin.locs.gdpr.OptRequestCallback;
import io.vallelin.locs.gdpr.OptRequestResult;
import io.vallelin.locs.gdpr.ResponseStatus;
import io.vallelin.locs.utils.SharedPrefsUtil;
import io.vallelin.locs.work.workers.loc.LocWork;
import io.vallelin.networkmodule.data.PolicyType;
import io.vallelin.persistence.AppDatabase;
import io.vallelin.persistence.db.entity.LocXEntity;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubServer;

/** The host app's part (README): it enables and initialises the SDK, which collects and sends locations. */
@RunWith(RobolectricTestRunner.class)
public class AndroidValleLinTest {

    private final List<AndroidValleLinResult> results = new CopyOnWriteArrayList<>();
    private final AndroidValleLinStatusCallback callback = results::add;
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // the app's own process, as on a device (WorkManager runs work only there)
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        AndroidValleLin.addAndroidValleLinStatusCallback(callback);
    }

    @After
    public void tearDown() {
        AndroidValleLin.removeAndroidValleLinStatusCallback(callback);
    }

    /** enableAndInitialize -> init worker -> the location is stored and sent to the API; the host hears it. */
    @Test
    public void enableAndInitializeStoresAndSendsLocation() throws Exception {
        grantLocation(app, 52.52, 13.405);
        online(app);

        AndroidValleLin.enableAndInitialize(app);

        await(() -> !StubServer.received("/vallelin/api/prod/locations").isEmpty());
        List<String> sent = StubServer.received("/vallelin/api/prod/locations");
        JsonObject location = decode(sent.get(0)).getAsJsonArray("locations").get(0).getAsJsonObject();
        assertEquals(52.52, location.get("lat").getAsDouble(), 1e-9);
        assertEquals(13.405, location.get("lng").getAsDouble(), 1e-9);
        await(() -> hasStatus(AndroidValleLinStatus.DATA_SENT_SUCCESSFUL));
        assertTrue(AndroidValleLin.isEnabled(app));
    }

    /** The user goes from one screen of the app to the next: the location taken then is stored as taken in the foreground. */
    @Test
    public void locationAfterScreenChangeIsForeground() {
        // without location permission this only registers the screens' callbacks
        AndroidValleLin.initialize(app);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.pause();
        Robolectric.buildActivity(Activity.class).setup();
        first.stop().saveInstanceState(new Bundle());
        grantLocation(app, 52.52, 13.405);
        AppDatabase database = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).allowMainThreadQueries().build();

        LocXEntity stored = new LocWork(app, database).storeMostRecentLocation();

        assertFalse(stored.bgrnd);
    }

    /** Without location permission nothing starts, and the host is told why. */
    @Test
    public void initializeWithoutPermissionReportsIt() {
        AndroidValleLin.initialize(app);

        assertTrue(hasStatus(AndroidValleLinStatus.LOCATION_PERMISSION_MISSING));
        assertFalse(AndroidValleLin.isEnabled(app));
    }

    /** requestOptIns sends the user's GDPR opt-in for the advertising id to the opt-in API. */
    @Test
    public void requestOptInsSendsChoice() throws Exception {
        grantLocation(app, 48.85, 2.35);
        SharedPrefsUtil.provideSharedPrefs(app).edit().putString(AdvertiserUtils.KEY_GAID, "gaid-host").commit();
        List<OptRequestResult> optResults = new CopyOnWriteArrayList<>();

        AndroidValleLin.requestOptIns(app, EnumSet.of(PolicyType.GDPR), (OptRequestCallback) optResults::add);

        await(() -> !optResults.isEmpty());
        assertEquals(ResponseStatus.SUCCESS, optResults.get(0).getResponseStatus());
        List<String> sent = StubServer.received("/vallelin/api/prod/optants");
        JsonObject event = decode(sent.get(sent.size() - 1));
        assertEquals("gaid-host", event.get("gaid").getAsString());
        assertEquals(1, event.getAsJsonObject("policy").get("gdpr").getAsInt());
    }

    /** Location permission granted, and a fresh GPS fix at lat, lng. */
    public static void grantLocation(Application app, double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(8f);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Online on a validated network, as the send work's CONNECTED constraint asks. */
    public static void online(Application app) {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
    }

    private boolean hasStatus(AndroidValleLinStatus status) {
        for (AndroidValleLinResult result : results) {
            if (result.getStatus() == status) {
                return true;
            }
        }
        return false;
    }

    /** The API's requests carry their JSON Base64-encoded under "body". */
    public static JsonObject decode(String request) {
        String body = new JsonParser().parse(request).getAsJsonObject().get("body").getAsString();
        return new JsonParser().parse(new String(Base64.decode(body, Base64.NO_WRAP), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** Runs the main looper (callbacks posted to it) until the condition holds, for at most two minutes. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
