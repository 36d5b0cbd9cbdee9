package com.raltatia.datacollection.configurations;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.raltatia.datacollection.BuildConfig;
import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.exceptions.ExceptionsInterface;
import com.raltatia.datacollection.measurements.base.LocationDataStore;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.measurements.invariable.SemiVariable;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the remote config, identifying the network, device, installation and versions through
 * query parameters.
 */
public class ConfigRepositoryImpl implements ConfigurationRepository {
    private final ExceptionsInterface exceptions;
    private final NetworkConfig networkConfig;
    private final Context context;

    public ConfigRepositoryImpl(Context context, ExceptionsInterface exceptions,
        @NonNull NetworkConfig networkConfig) {
        this.exceptions = exceptions;
        this.networkConfig = networkConfig;
        this.context = context;
    }

    @Override
    @NonNull
    public final ResponseWrapper fetchConfig() throws IOException {
        /* Generates the URL querying the server with the necessary query parameters to get the
           appropriate config */
        final HttpUrl.Builder urlBuilder = HttpUrl.parse(BuildConfig.CONFIG_URL)
            .newBuilder()
            .addQueryParameter("network_id",
                networkConfig.getNetworkId(context))
            .addQueryParameter("network_id_sim",
                networkConfig.getSimNetworkId(context))
            .addQueryParameter(Installation.Invariant.DEVICE_ID.name().toLowerCase(),
                Installation.getInvariant(Installation.Invariant.DEVICE_ID))
            .addQueryParameter(Installation.Invariant.MODEL.name().toLowerCase(),
                Installation.getInvariant(Installation.Invariant.MODEL))
            .addQueryParameter(Installation.Invariant.DEVICE_ID_TIME.name().toLowerCase(),
                Installation.getInvariant(Installation.Invariant.DEVICE_ID_TIME))
            .addQueryParameter(Installation.Invariant.PACKAGE_NAME.name().toLowerCase(),
                Installation.getInvariant(Installation.Invariant.PACKAGE_NAME))
            .addQueryParameter(SemiVariable.SaveableField.DC_VRS_CODE.name().toLowerCase(),
                String.valueOf(SemiVariable.getValue(SemiVariable.SaveableField.DC_VRS_CODE)))
            .addQueryParameter(SemiVariable.SaveableField.CLIENT_VRS_CODE.name().toLowerCase(),
                String.valueOf(SemiVariable.getValue(SemiVariable.SaveableField.CLIENT_VRS_CODE)))
            .addQueryParameter(SemiVariable.SaveableField.ANDROID_SDK.name().toLowerCase(),
                String.valueOf(SemiVariable.getValue(SemiVariable.SaveableField.ANDROID_SDK)))
            .addQueryParameter(Installation.Invariant.ANDROID_TARGET_SDK.name().toLowerCase(),
                Installation.getInvariant(Installation.Invariant.ANDROID_TARGET_SDK));

        // Coordinates are sent only when a location is stored; otherwise both are left out.
        final Location location = LocationDataStore.getInstance().getLocation();
        if (location != null) {
            // Formats to at most four decimals with no trailing zeros. For example, 51.507351
            // becomes "51.5074" and 2.0 becomes "2".
            final DecimalFormat df = new DecimalFormat("#.####");

            urlBuilder.addQueryParameter("latitude", df.format(location.getLatitude()))
                .addQueryParameter("longitude", df.format(location.getLongitude()));
        }

        final HttpUrl url = urlBuilder.build();

        final Request request = new Request.Builder().url(url)
            .addHeader("X-CLIENT-ID", exceptions.getClientId())
            .addHeader("X-CLIENT-SECRET", exceptions.getClientSecret())
            .addHeader("Accept", "application/json; version=1.0")
            .get()
            .build();

        // Derived from the shared client, so it keeps that client's settings and customizer
        // changes. It waits at most 3 seconds for connect and read instead of 20, and the shared
        // client is left unchanged.
        OkHttpClient httpClient =
            RaltaTiaNdcSdk.getHttpClient().newBuilder().readTimeout(3000L, TimeUnit.MILLISECONDS)
                .connectTimeout(3000L, TimeUnit.MILLISECONDS)
                .build();

        // Runs synchronously through the Firebase performance wrapper, so callers must be off the
        // main thread. An IOException reaches the caller.
        Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));

        return new OkHttpResponseWrapper(response);
    }
}
