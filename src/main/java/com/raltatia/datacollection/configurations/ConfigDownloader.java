package com.raltatia.datacollection.configurations;

import android.content.Context;

import com.raltatia.datacollection.exceptions.Exceptions;
import com.raltatia.datacollection.exceptions.ExceptionsProcessor;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the config from the config server; a readable answer replaces the stored config and is
 * loaded at once.
 */
public class ConfigDownloader {

    public static boolean download(Context context) {
        ExceptionsProcessor processor = new ExceptionsProcessor();
        ConfigurationRepository repository =
            new ConfigRepositoryImpl(context, Exceptions.create(processor), new NetworkConfigImpl());
        try {
            ResponseWrapper response = repository.fetchConfig();
            String body = response.getBody();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            // Only a config with its "content" is kept.
            new JSONObject(body).getJSONObject("content");
            ConfigDownloadedFileReader.saveConfig(body);
            ConfigManager.getInstance().loadConfig();
            return true;
        } catch (IOException | JSONException e) {
            processor.record(e);
            return false;
        }
    }
}
