package com.raltatia.datacollection.configurations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.raltatia.datacollection.exceptions.Exceptions;
import com.raltatia.datacollection.exceptions.ExceptionsInterface;
import com.raltatia.datacollection.exceptions.ExceptionsProcessor;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.speedtest.GenericTest;
import com.raltatia.datacollection.utils.Utils;
import com.raltatia.sdk.current.common.configurations.Endpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible for loading the config.
 * <p/>
 * A downloaded config is used when present, otherwise the config is read through the fallback
 * config file reader.
 */
public class ConfigManager {

    public enum ServerSelectionMethod {
        MAX_LATENCY_THRESHOLD, UNKNOWN
    }

    /**
     * Order matters here: the ConfigImpl constructor empties every section, so it must run before
     * loadConfig fills them.
     */
    private <T extends ConfigFileReader> ConfigManager(T assetsConfigFileReader) {

        configFileReader = assetsConfigFileReader;
        networkConfig = new NetworkConfigImpl();
        exceptions = Exceptions.create(new ExceptionsProcessor());
        configImpl = new ConfigImpl();

        loadConfig();
    }

    /**
     * Synchronized so that only one instance is ever built. The first call reads the config.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            ConfigFileReaderAar aar = new ConfigFileReaderAar();
            instance = new ConfigManager(aar);
        }

        return instance;
    }

    /**
     * A non-empty downloaded config wins; otherwise the bundled file is read. The root is parsed
     * first because the other sections are read from it.
     */
    public final void loadConfig() {

        String configAsJsonString;
        String configDownloaded = ConfigDownloadedFileReader.readConfig();

        if (configDownloaded != null && !configDownloaded.isEmpty()) {
            configAsJsonString = configDownloaded;
        } else {
            configAsJsonString = configFileReader.readConfig();
        }

        ConfigImpl.loadRootConfig(configAsJsonString);
        ConfigImpl.loadBackgroundConfig();
        ConfigImpl.loadSpeedtestConfig();
        ConfigImpl.loadVideoConfig();
    }

    /**
     * Maps measurement classes to the test "name" looked up in the video config. Classes missing
     * here get a weighted random test.
     */
    public static Map<MeasurementManager.MeasurementClass, String> videoNamesByClass = new HashMap<>();
    static {
        videoNamesByClass.put(MeasurementManager.MeasurementClass.CORE_X_NETFLIX_MEDIA_PLAYER_VIDEOTEST, "MediaPlayer-netflix");
        videoNamesByClass.put(MeasurementManager.MeasurementClass.CORE_X_FACEBOOK_MEDIA_PLAYER_VIDEOTEST, "MediaPlayer-facebook");
        videoNamesByClass.put(MeasurementManager.MeasurementClass.CORE_X_RALTATIA_MEDIA_PLAYER_VIDEOTEST, "MediaPlayer-raltatia");
        videoNamesByClass.put(MeasurementManager.MeasurementClass.CORE_X_YOUTUBE_MEDIA_PLAYER_VIDEOTEST, "MediaPlayer-youtube");
        videoNamesByClass.put(MeasurementManager.MeasurementClass.CORE_X_YOUTUBE_EXOPLAYER_VIDEOTEST, "ExoPlayer-youtube");
        videoNamesByClass.put(MeasurementManager.MeasurementClass.CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST, "ExoPlayer-raltatia");
    }

    // Members

    @NonNull
    public final ConfigImpl configImpl;
    @NonNull
    private final NetworkConfig networkConfig;
    /*******************************************************
     * Singleton methods *
     ******************************************************/
    private static ConfigManager instance = null;

    // Manages our fallback assets file reader
    private ConfigFileReader configFileReader;

    @NonNull
    private ExceptionsInterface exceptions;

    // Server selection method returned in preference to the config value when set
    @Nullable
    private ServerSelectionMethod serverSelectionMethodCache = null;

    @Nullable
    public final String getExceptionTrace() {
        return exceptions.getExceptionStack();
    }

    @Nullable
    public final String getExceptionStack() {
        return exceptions.getExceptionStack();
    }

    /**
     * Check if the download_servers config has at least one https endpoint
     * @return a true value if at least one is HTTPS or false otherwise
     */
    @NonNull
    @VisibleForTesting
    public static boolean hasHttpsDownloadEndpoint() {
        final List<String> urls = new ArrayList<>();
        final List<Endpoint> downloadEndpoints =
            ConfigManager.getEndpoints(GenericTest.TestType.DOWNLOAD);
        for (Endpoint endpoint : downloadEndpoints) {
            urls.add(endpoint.url);
        }

        // The check is a case-sensitive prefix match, and empty or null URLs are skipped.
        for (String url : urls) {
            if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Parse out the JSONArray for Endpoints
     * @param jsonArray the server array containing the config data
     * @return A list of Endpoint objects
     */
    @NonNull
    private static List<Endpoint> parseEndpoints(@Nullable final JSONArray jsonArray) {
        final List<Endpoint> endpoints = new ArrayList<>();

        if (jsonArray != null) {
            try {
                // A malformed entry ends parsing, but endpoints parsed before it are still
                // returned.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    final JSONObject jsonEndpoint = jsonArray.getJSONObject(i);
                    final Endpoint endpoint = new Endpoint(jsonEndpoint);
                    endpoints.add(endpoint);
                }
            } catch (JSONException | NullPointerException ignored) {
            }
        }

        return endpoints;
    }

    /**
     * Get available endpoints for a specific measurement test
     * @return An empty list if no endpoints were found in the config, otherwise the parsed
     * endpoints
     */
    @NonNull
    public static List<Endpoint> getEndpoints(GenericTest.TestType testType) {
        JSONArray jsonArray = new JSONArray();

        // Any other test type keeps the empty array and so yields an empty list.
        switch (testType)  {
            case DOWNLOAD:
                jsonArray = ConfigImpl.getDownloadServers();
                break;
            case UPLOAD:
                jsonArray = ConfigImpl.getUploadServers();
                break;
            case LATENCY:
                jsonArray = ConfigImpl.getLatencyServers();
                break;
        }
        final List<Endpoint> endpoints = parseEndpoints(jsonArray);
        return endpoints;
    }

    public static VideoTestConfig getVideoTestConfig(MeasurementManager.MeasurementClass forMeasurementClass) {
        final String name = videoNamesByClass.get(forMeasurementClass);

        // We need to check if the measurement class is valid, when we pass a null name
        // we should get a random config weighted.
        if (TextUtils.isEmpty(name)) {
            return ConfigManager.selectWeightedVideoTestConfig();
        }

        // A mapped class whose name matches no configured test gets an EmptyVideoTestConfig, not a
        // random one.
        final List<VideoTestConfig> videoTestConfigs = ConfigManager.getVideoTestConfigs();
        for (VideoTestConfig videoTestConfig : videoTestConfigs) {
            if (videoTestConfig.name.equals(name)) {
                return videoTestConfig;
            }
        }

        return new EmptyVideoTestConfig();
    }

    public static VideoTestConfig selectWeightedVideoTestConfig() {
        final List<VideoTestConfig> testConfigs = ConfigManager.getVideoTestConfigs();

        if (testConfigs.isEmpty()) {
            return new EmptyVideoTestConfig();
        }

        // Weights keep list order, so the index returned picks the test at that position.
        final int[] weights = new int[testConfigs.size()];
        for (int i = 0; i < testConfigs.size(); ++i) {
            weights[i] = testConfigs.get(i).weight;
        }

        final int selectMe = Utils.selectWeightedIndex(weights);
        try {
            // An index outside the list falls back to an empty config.
            return testConfigs.get(selectMe);
        } catch (IndexOutOfBoundsException ignored) {

            return new EmptyVideoTestConfig();
        }
    }

    @VisibleForTesting
    @NonNull
    private static List<VideoTestConfig> getVideoTestConfigs() {
        final List<VideoTestConfig> configList = new ArrayList<>();

        try {
            final JSONArray jsonArray = ConfigImpl.getVideoTests();
            // A JSONException stops the loop, but tests read before it are kept.
            for (int i = 0; i < jsonArray.length(); ++i) {
                configList.add(new VideoTestConfig(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }

        return configList;
    }

    /**
     * Get the server selection method from the config
     *
     * @return the Server Selection Method enum (either MAX_LATENCY_THRESHOLD or UNKNOWN)
     */
    public final ServerSelectionMethod getServerSelectionMethod() {
        if (serverSelectionMethodCache != null) {
            return serverSelectionMethodCache;
        }

        ServerSelectionMethod serverSelectionMethod = ServerSelectionMethod.UNKNOWN;

        try {
            // Upper-casing lets a lower-case value such as "max_latency_threshold" match the enum.
            // A missing key or an unknown value leaves UNKNOWN.
            String selectionMethodString = ConfigImpl.getServerSelectionMethod().toUpperCase();
            serverSelectionMethod = ServerSelectionMethod.valueOf(selectionMethodString);
        } catch (IllegalArgumentException | JSONException ignored) {
        }

        return serverSelectionMethod;
    }

    /**
     * Returns true if the post test period video test gets selected. If it returns true, it means
     * that a video could play, if it returns false, no video should play.
     *
     * @return boolean indicating if the video feature is enabled
     */
    @VisibleForTesting
    public static boolean isVideoProbabilityHit() {
        final Random random = new Random();
        final int rand = random.nextInt(100); // Returns a number between 0 and 99

        final int videoProbability = ConfigImpl.getVideoProbabilityPostSpeed();

        // For example, a probability of 30 hits on draws 0 to 29, about 30% of calls. A value of 0
        // never hits, and 100 or more always does.
        return rand < videoProbability;
    }
}
