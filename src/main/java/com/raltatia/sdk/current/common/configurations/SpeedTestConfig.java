/*
 * Holds a flat, mutable snapshot of speed test settings copied once from a Config, plus helpers
 * that resolve a per-network-group value and parse endpoint lists. fromConfig reads each value
 * through a Config accessor, converts the three endpoint JSON arrays into lists and maps the
 * server selection name onto the enum. Later changes to the Config are not reflected, because
 * every field is copied when the snapshot is created.
 */
package com.raltatia.sdk.current.common.configurations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.sdk.current.common.network.NetworkTypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SpeedTestConfig implements Resettable {

    public long maxBytes;
    public int retryCount;
    public long uploadLimit;
    public long pingIntervalMs;
    public List<Endpoint> downloadEndpoints;
    public List<Endpoint> uploadEndpoints;
    public ServerSelectionMethod serverSelectionMethod;
    public List<Endpoint> pingEndpoints;

    public int primaryCount;
    public int pingCount;
    public int connectTimeout;
    public int pingSamples;
    public int secondaryCount;
    public int serverCount;
    public int readTimeout;
    public int packetSize;
    public int threadCount;
    /**
     * Fallback returned by getStageValue for any generation ordinal other than 1 to 5.
     */
    public int defaultStageValue;
    public int stageValueOne;
    public int stageValueTwo;
    public int stageValueThree;
    public int stageValueFour;
    public int stageValueFive;

    /**
     * Each endpoint list is a new list from parseEndpoints, so a null JSON array becomes an empty
     * list rather than null.
     */
    public static SpeedTestConfig fromConfig(Config config) {
        SpeedTestConfig speedTestConfig = new SpeedTestConfig();
        speedTestConfig.primaryCount = config.getPortNumber();
        speedTestConfig.downloadEndpoints = parseEndpoints(config.getDownloadEndpointsJson());
        speedTestConfig.pingCount = config.getPingCount();
        speedTestConfig.connectTimeout = config.getSamplingRate();
        speedTestConfig.pingSamples = config.getSubsetSize();
        speedTestConfig.secondaryCount = config.getLimit();
        speedTestConfig.pingEndpoints = parseEndpoints(config.getUploadEndpointsJson());
        speedTestConfig.serverCount = config.getPayloadSize();
        speedTestConfig.readTimeout = config.getEndpointLimit();
        speedTestConfig.packetSize = config.getServerCount();
        speedTestConfig.uploadEndpoints = parseEndpoints(config.getTestEndpointsJson());
        speedTestConfig.pingIntervalMs = config.getMaxPings();
        speedTestConfig.retryCount = config.getRetryCount();

        speedTestConfig.threadCount = config.getDurationSeconds();
        speedTestConfig.defaultStageValue = config.getStageValue(0);
        speedTestConfig.stageValueOne = config.getStageValue(1);
        speedTestConfig.stageValueTwo = config.getStageValue(2);
        speedTestConfig.stageValueThree = config.getStageValue(3);
        // Stage values four and five are read from Config stages 8 and 13, not 4 and 5.
        speedTestConfig.stageValueFour = config.getStageValue(8);
        speedTestConfig.stageValueFive = config.getStageValue(13);

        // When getServerSelection throws, the name stays empty, which matches no constant, so the
        // catch below yields UNKNOWN. Names are upper-cased first, so matching ignores letter
        // case.
        String serverSelectionMethodName = "";
        try {
            serverSelectionMethodName = config.getServerSelection();
        } catch (JSONException ignored) { }
        ServerSelectionMethod serverSelectionMethod = ServerSelectionMethod.UNKNOWN;
        try {
            serverSelectionMethod =
                    ServerSelectionMethod.valueOf(serverSelectionMethodName.toUpperCase());
        } catch (IllegalArgumentException e) {
            serverSelectionMethod = ServerSelectionMethod.UNKNOWN;
        }
        speedTestConfig.serverSelectionMethod = serverSelectionMethod;

        speedTestConfig.uploadLimit = config.getUploadLimit();
        speedTestConfig.maxBytes = config.getMaxBytes();
        return speedTestConfig;
    }

    public long getMaxBytes() {
        return maxBytes;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getUploadLimit() {
        return uploadLimit;
    }

    public long getPingIntervalMs() {
        return pingIntervalMs;
    }

    public List<Endpoint> getDownloadEndpoints() {
        return downloadEndpoints;
    }

    public List<Endpoint> getUploadEndpoints() {
        return uploadEndpoints;
    }

    public ServerSelectionMethod getServerSelectionMethod() {
        return serverSelectionMethod;
    }

    public List<Endpoint> getPingEndpoints() {
        return pingEndpoints;
    }

    /**
     * Resolves the group through NetworkTypeUtils and switches on its ordinal, so reordering that
     * enum changes which field is returned.
     */
    public int getStageValue(int stage) {
        // picks the value configured for the group the given network type belongs to
        switch (NetworkTypeUtils.getNetworkGeneration(stage).ordinal()) {
            case 1:
                return stageValueOne;
            case 2:
                return stageValueTwo;
            case 3:
                return stageValueThree;
            case 4:
                return stageValueFour;
            case 5:
                return stageValueFive;
            default:
                return defaultStageValue;
        }
    }

    @NonNull
    public static List<Endpoint> parseEndpoints(@Nullable final JSONArray array) {
        // Returns an empty list for a null array, so the result is never null.
        List<Endpoint> endpoints = new ArrayList<>();
        if (array == null) {
            return endpoints;
        }
        // A JSONException stops the loop but keeps entries already added. For example, with three
        // items where index 1 is not an object, the list holds only the first endpoint. An object
        // missing a key still adds an Endpoint, whose unread fields stay null.
        try {
            for (int i = 0; i < array.length(); i++) {
                endpoints.add(new Endpoint(array.getJSONObject(i)));
            }
        } catch (JSONException | NullPointerException ignored) {
        }

        return endpoints;
    }
}
