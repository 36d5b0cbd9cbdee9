package com.raltatia.datacollection.configurations;

import com.raltatia.datacollection.utils.NetworkTypeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every section is static, so all instances read and replace the same config. ConfigManager fills
 * it through the static loaders.
 */
public class ConfigImpl implements Config {
    private static JSONConfig rootConfig;
    private static JSONConfig speedtestConfig;
    private static JSONConfig testConfig;
    private static JSONConfig backgroundConfig;
    private static JSONConfig videoConfig;

    /**
     * Resets every section to an empty object, so getters return their defaults until a load runs.
     * Creating another instance discards a loaded config.
     */
    ConfigImpl() {
        rootConfig = new JSONConfig(new JSONObject());
        speedtestConfig = new JSONConfig(new JSONObject());
        testConfig = new JSONConfig(new JSONObject());
        backgroundConfig = new JSONConfig(new JSONObject());
        videoConfig = new JSONConfig(new JSONObject());
    }

    /**
     * Only the "content" object is kept. Any failure, such as a null or malformed string or a
     * missing "content", leaves an empty root, so every getter falls back to its default.
     */
    static void loadRootConfig(String configString) {
        try {
            JSONObject configJsonRoot = new JSONObject(configString);
            rootConfig = new JSONConfig(configJsonRoot.getJSONObject("content"));
        } catch (Exception ex) {

            /// Default Config
            rootConfig = new JSONConfig(new JSONObject());
        }
    }

    /**
     * Must run after loadRootConfig, because it reads "config.speedtest" from the root.
     * "test_config" is nested in that section, so a missing speedtest section also skips the test
     * section.
     */
    static void loadSpeedtestConfig() {


        try {
            // Speedtest Config
            JSONObject speedtestConfigJson = rootConfig.getObject("config").getJSONObject("speedtest");
            speedtestConfig = new JSONConfig(speedtestConfigJson);

            try {
                // Speedtest -> Test Config
                JSONObject testConfigJson = speedtestConfig.getObject("test_config");
                testConfig = new JSONConfig(testConfigJson);

            } catch (Exception ex) {
                testConfig = new JSONConfig(new JSONObject());
            }

        } catch (Exception ex) {
            speedtestConfig = new JSONConfig(new JSONObject());
        }
    }

    /**
     * Reads "config.background" from the root loaded earlier. If it is absent, the background
     * getters return their defaults.
     */
    static void loadBackgroundConfig() {
        try {
            // Get background Config
            JSONObject backgroundConfigJson = rootConfig.getObject("config").getJSONObject("background");

            backgroundConfig = new JSONConfig(backgroundConfigJson);
        } catch (Exception ex) {
            backgroundConfig = new JSONConfig(new JSONObject());
        }
    }

    /**
     * Reads "config.video" from the root. If it is absent, the video getters return their
     * defaults.
     */
    static void loadVideoConfig() {
        try {
            // Get video Config
            JSONObject backgroundConfigJson = rootConfig.getObject("config").getJSONObject("video");

            videoConfig = new JSONConfig(backgroundConfigJson);
        } catch (Exception ex) {
            videoConfig = new JSONConfig(new JSONObject());
        }
    }

    @Override
    public final int getServerLatencyThreshold(int netType) {
        // Each generation reads its own key and default. UNKNOWN shares the 90 of the default
        // branch, but the default branch ignores the config.
        NetworkTypeUtils.LatencyGeneration network = NetworkTypeUtils.getLatencyGeneration(netType);
        switch (network) {
            case UNKNOWN:
                return testConfig.getInt("server_selection_latency_threshold", 90);
            case TWO_G:
                return testConfig.getInt("server_selection_latency_threshold_2g", 415);
            case TWO_G_P:
                return testConfig.getInt("server_selection_latency_threshold_2gp", 415);
            case THREE_G:
                return testConfig.getInt("server_selection_latency_threshold_3g", 95);
            case THREE_G_P:
                return testConfig.getInt("server_selection_latency_threshold_3gp", 80);
            case FOUR_G:
                return testConfig.getInt("server_selection_latency_threshold_4g", 50);
            default:
                return 90;
        }
    }

    @Override
    public final int getPingTimeout() {
        return speedtestConfig.getInt("ping_timeout", 3000);
    }

    @Override
    public final int getDownloadThreads() {
        return speedtestConfig.getInt("download_threads", 4);
    }

    @Override
    public final int getUploadThreads() {
        return speedtestConfig.getInt("upload_threads", 2);
    }

    @Override
    public final int getDownloadDurationBg() {
        return speedtestConfig.getInt("download_duration_bg", 5000);
    }

    @Override
    public final int getDownloadDurationFg() {
        return speedtestConfig.getInt("download_duration_fg", 10000);
    }

    @Override
    public final int getUploadDurationBg() {
        return speedtestConfig.getInt("upload_duration_bg", 5000);
    }

    @Override
    public final int getUploadDurationFg() {
        return speedtestConfig.getInt("upload_duration_fg", 10000);
    }

    @Override
    public final int getDownloadTimeout() {
        return speedtestConfig.getInt("download_timeout", 5000);
    }

    @Override
    public final int getUploadTimeout() {
        return speedtestConfig.getInt("upload_timeout", 5000);
    }

    @Override
    public final int getTargetDtDeltaInterval() {
        return backgroundConfig.getInt("target_dt_delta_interval", 400);
    }

    @Override
    public final int getMinimumWifiScanIntervalMs() {
        // 20 * 60 * 1000 = 1,200,000 ms, or twenty minutes.
        return backgroundConfig.getInt("minimum_wifiscan_interval_ms", 20 * 60 * 1000);
    }

    @Override
    public final boolean isWifiScanEnabled() {
        return backgroundConfig.getBoolean("wifiscan_enabled", true);
    }

    @Override
    public final boolean isSpeedOneshotEnabled() {
        return backgroundConfig.getBoolean("speed_oneshot_enabled", false);
    }

    @Override
    public final int getSpeedOneshotDelayMs() {
        return backgroundConfig.getInt("speed_oneshot_delay_ms", 20000);
    }

    @Override
    public final int getCoreDelayStandard() {
        return backgroundConfig.getInt("core_delay_standard", 1000); // 1 seconds
    }

    @Override
    public final int getCorePeriodStandard() {
        return backgroundConfig.getInt("core_period_standard", 15 * 1000); // 15 seconds
    }

    @Override
    public final int getSpeedCellDelay() {
        // The default is 1000 * 60 * 60 * 24 = 86,400,000 ms.
        return backgroundConfig.getInt("speed_cell_delay", 1000 * 60 * 60 * 24); // 24 hours
    }

    @Override
    public final int getSpeedCellPeriod() {
        // 5 days is 432,000,000 ms, which fits in an int (max 2,147,483,647). A period much beyond
        // 24 days would not fit.
        return backgroundConfig.getInt("speed_cell_period",  5 * 1000 * 60 * 60 * 24); // 5 days
    }

    @Override
    public final int getSpeedWifiDelay() {
        return backgroundConfig.getInt("speed_wifi_delay",  5 * 1000 * 60 * 60 * 24); // 5 days
    }

    @Override
    public final int getSpeedWifiPeriod() {
        return backgroundConfig.getInt("speed_wifi_period",  5 * 1000 * 60 * 60 * 24); // 5 days
    }

    @Override
    public final boolean isCoreEnabled() {
        return backgroundConfig.getBoolean("core_enabled",  false);
    }

    @Override
    public final boolean isCoreSessionEnabled() {
        return backgroundConfig.getBoolean("core_session_enabled", true);
    }

    @Override
    public final boolean isSpeedCellEnabled() {
        return backgroundConfig.getBoolean("speed_cell_enabled", true);
    }

    @Override
    public final boolean isSpeedWifiEnabled() {
        return backgroundConfig.getBoolean("speed_wifi_enabled", false);
    }

    /**
     * A percentage checked against a draw of 0 to 99 in ConfigManager.isVideoProbabilityHit. The
     * default of 0 means no video test follows a speed test.
     */
    public static int getVideoProbabilityPostSpeed() {
        return backgroundConfig.getInt("video_probability_post_speed", 0);
    }

    @Override
    public final int getTestLength() {
        return videoConfig.getInt("test_length", 1000 * 10); // 10 seconds
    }

    @Override
    public final int getMinBufferMs() {
        return videoConfig.getInt("min_buffer_ms",  15 * 1000);
    }

    @Override
    public final int getMaxBufferMs() {
        return videoConfig.getInt("max_buffer_ms",  30 * 1000);
    }

    @Override
    public final int getBufferForPlaybackMs() {
        return videoConfig.getInt("buffer_for_playback_ms",  2500);
    }

    @Override
    public final int getBufferForPlaybackAfterRebufferMs() {
        return videoConfig.getInt("buffer_for_playback_after_rebuffer_ms", 5000);
    }

    @Override
    public final int getNumPings() {
        return speedtestConfig.getInt("num_pings", 5);
    }

    @Override
    public final int getPingWaitTime() {
        return speedtestConfig.getInt("ping_wait_time", 50);
    }

    @Override
    public final int getPingMaxDuration() {
        return speedtestConfig.getInt("ping_max_duration", 10000);
    }

    /**
     * Unlike the other getters, a missing key throws instead of giving a default.
     */
    public static String getServerSelectionMethod() throws JSONException {
        return testConfig.requireString("server_selection_method");
    }

    public static JSONArray getLatencyServers() {
        return testConfig.getArray("latency_servers");
    }

    public static JSONArray getDownloadServers() {
        return testConfig.getArray("download_servers");
    }

    public static JSONArray getUploadServers() {
        return testConfig.getArray("upload_servers");
    }

    public static JSONArray getVideoTests() throws JSONException {
        return videoConfig.getArray("tests");
    }

    @Override
    public final boolean isJobSchedulerEnabled(){
        return backgroundConfig.getBoolean("job_scheduler_enabled", true);
    }

    @Override
    public final int getMetaId() {
        // -999 marks an id that the config does not carry.
        return rootConfig.getInt("metaId", -999);
    }

    @Override
    public final int getConfigId() {
        return rootConfig.getInt("config_id", -999);
    }

    @Override
    public final String getCohortId() {
        // Empty when the config carries no cohort.
        return rootConfig.getString("cohort_id", "");
    }

    public static boolean isWaitForDnsResolutionBeforeLatencyTest(){
        return testConfig.getBoolean("wait_for_dns_resolution_before_starting_latency_test", false);
    }

    @Override
    public final long getLocationExpirationDurationMs() {
        return backgroundConfig.getLong("location_expiration_duration_ms", 10000L);
    }

    @Override
    public final int getLocationNumUpdates() {
        return backgroundConfig.getInt("location_num_updates", 1);
    }

    @Override
    public final long getLocationUpdateIntervalMs() {
        return backgroundConfig.getLong("location_update_interval_ms", 2000L);
    }

    @Override
    public final long getLocationUpdateFastestIntervalMs() {
        return backgroundConfig.getLong("location_update_fastest_interval_ms", 300L);
    }

    @Override
    public final int getLocationPowerBalancedProbability() {
        return backgroundConfig.getInt("location_power_balanced_probability", 0);
    }
}
