package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.UUID;

/**
 * Reads the device's state that the SDK depends on: Play Services, location providers, Wi-Fi, the
 * advertising id, and the SDK's own generated user id (the Sense id).
 */
public class DeviceServices {

    private static final Tracer TRACER = new Tracer(DeviceServices.class.getSimpleName());
    static final String DEVICE_STORE = "QuinoaDevice";
    static final String SENSE_ID_KEY = "sense_id";
    static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private final QuinoaContext quinoaContext;

    public DeviceServices(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    /** The stored Sense id, generated and saved on first use. */
    public String getSenseId() {
        String senseId = getPreferences().getString(SENSE_ID_KEY, null);
        if (senseId == null) {
            senseId = generateAndSaveSenseId();
        }
        return senseId;
    }

    public String generateAndSaveSenseId() {
        String senseId = UUID.randomUUID().toString();
        getPreferences().edit().putString(SENSE_ID_KEY, senseId).commit();
        return senseId;
    }

    /** The installed Play Services version code, or -1 when it is not installed. */
    public int getGooglePlayServicesVersion() {
        try {
            PackageInfo packageInfo = quinoaContext.getContext().getPackageManager()
                    .getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Play Services is installed at least at the version the SDK was built against. */
    public boolean isGooglePlayServicesAvailable() {
        return getGooglePlayServicesVersion() >= GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    }

    @Nullable
    public AdvertisingIdClient.Info getAdvertisingIdClientInfo(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            TRACER.traceWarning("Advertising id not available", e);
            return null;
        }
    }

    public boolean isGpsEnabled() {
        return isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkLocationProviderEnabled() {
        return isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isLocationServicesEnabled() {
        return isGpsEnabled() || isNetworkLocationProviderEnabled();
    }

    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = quinoaContext.getConnectivityManager();
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private boolean isProviderEnabled(String provider) {
        try {
            LocationManager locationManager = quinoaContext.getLocationManager();
            return locationManager != null && locationManager.isProviderEnabled(provider);
        } catch (Exception e) {
            TRACER.traceWarning("Location provider state not available", e);
            return false;
        }
    }

    private SharedPreferences getPreferences() {
        return quinoaContext.getMultiProcessSharedPreferences(DEVICE_STORE);
    }
}
