package io.vallelin.locs.work.workers.tech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import static io.vallelin.locs.initialize.AndroidValleLinTest.await;
import static io.vallelin.locs.initialize.AndroidValleLinTest.decode;
import static io.vallelin.locs.initialize.AndroidValleLinTest.grantLocation;
import static io.vallelin.locs.initialize.AndroidValleLinTest.online;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.vallelin.locs.common.storage.CustomPreferenceManager;
import io.vallelin.locs.initialize.AndroidValleLin;
import io.vallelin.locs.utils.MainConfigUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowScanResult;

import stubserver.StubServer;

/**
 * The tech signals job: with signal collection on in the config, the Wi-Fi networks and Bluetooth LE devices scanned
 * around go with the location.
 */
@RunWith(RobolectricTestRunner.class)
public class TechWorkTest {

    @Test
    public void scannedWifiIsSentWithLocation() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the app's own process, as on a device (WorkManager runs work only there)
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        CustomPreferenceManager.getDefaultSharedPreferences(app).edit().putString(MainConfigUtil.KEY_MAIN_CONFIG,
                "{\"android\":{\"shouldCollectSignals\":true,\"shouldAddTechSignals\":true,\"wrScanDurationSeconds\":2}}")
                .commit();
        grantLocation(app, 40.41, -3.70);
        online(app);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Collections.singletonList(ShadowScanResult.newInstance("Cafe", "aa:bb:cc:dd:ee:ff", "[WPA2]", -55, 2412)));
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice beacon = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(beacon).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(beacon, null, -70, SystemClock.elapsedRealtimeNanos()));

        AndroidValleLin.enableAndInitialize(app);

        await(() -> sentTechSignals() != null);
        Map<String, JsonObject> byTech = new HashMap<>();
        for (JsonElement signal : sentTechSignals()) {
            byTech.put(signal.getAsJsonObject().get("tech").getAsString(), signal.getAsJsonObject());
        }
        assertEquals("aa:bb:cc:dd:ee:ff", byTech.get("wifi").get("mac").getAsString());
        assertEquals(-55, byTech.get("wifi").get("rssi").getAsInt());
        assertEquals("11:22:33:44:55:66", byTech.get("ble").get("mac").getAsString());
        assertEquals(-70, byTech.get("ble").get("rssi").getAsInt());
    }

    /** The tech signals sent with a location (gzipped JSON, Base64-encoded), or null while none were. */
    private static JsonArray sentTechSignals() {
        for (String request : StubServer.received("/vallelin/api/prod/locations")) {
            for (JsonElement location : decode(request).getAsJsonArray("locations")) {
                JsonElement techSignals = location.getAsJsonObject().get("tech_signals");
                if (techSignals != null && !techSignals.isJsonNull()) {
                    try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(
                            Base64.decode(techSignals.getAsString(), Base64.NO_WRAP)))) {
                        return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
                    } catch (IOException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return null;
    }
}
