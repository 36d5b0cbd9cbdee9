package com.raltatia.datacollection;

import okhttp3.OkHttpClient;

/**
 * Build settings of the SDK: the config server (the stub server on this machine) and the hook that
 * lets a build change the shared HTTP client.
 */
public final class BuildConfig {
    public static final String CONFIG_URL = "http://127.0.0.1:18080/raltatia/config/back/";

    public interface HttpClientCustomizer {
        OkHttpClient customize(OkHttpClient client);
    }

    public static HttpClientCustomizer httpClientCustomizer = client -> client;

    private BuildConfig() {
    }
}
