package com.raltatia.datacollection.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.raltatia.datacollection.configurations.ConfigManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class Utils {
    /** The SDK's own process, where its collection runs when the host app declares one. */
    private static final String PROCESS_SUFFIX = ":raltatia";
    private static final Random RANDOM = new Random();

    public static boolean isRaltaTiaProcess(Context context) {
        String name = processName();
        return name != null && name.endsWith(PROCESS_SUFFIX);
    }

    /** Reads the config (downloaded or bundled) once, so the checks below see it. */
    public static void initialise() {
        ConfigManager.getInstance();
    }

    /** A config without a config id is the empty default config. */
    public static boolean isConfigEmpty() {
        return ConfigManager.getInstance().configImpl.getConfigId() == -999;
    }

    public static boolean shouldUseJobScheduler() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && ConfigManager.getInstance().configImpl.isJobSchedulerEnabled();
    }

    /**
     * Picks an index with probability proportional to its weight; -1 when no weight is positive.
     */
    public static int selectWeightedIndex(int[] weights) {
        int total = 0;
        for (int weight : weights) {
            total += Math.max(weight, 0);
        }
        if (total <= 0) {
            return -1;
        }
        int pick = RANDOM.nextInt(total);
        for (int i = 0; i < weights.length; i++) {
            pick -= Math.max(weights[i], 0);
            if (pick < 0) {
                return i;
            }
        }
        return -1;
    }

    private static String processName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int n = in.read(buffer);
            int end = 0;
            while (end < n && buffer[end] != 0) {
                end++;
            }
            return n > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
