package com.raltatia.datacollection.configurations;

import android.content.Context;

import com.raltatia.datacollection.RaltaTiaNdcSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the default config that ships with the SDK (assets/raltatia_config.json).
 */
public class ConfigFileReaderAar implements ConfigFileReader {
    static final String ASSET = "raltatia_config.json";

    @Override
    public String readConfig() {
        Context context = RaltaTiaNdcSdk.appContext;
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
