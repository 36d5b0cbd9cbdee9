/*
 * Static entry points that let the host app wake the SDK on demand and read its stored config.
 * Each call wraps the given context in a fresh QuinoaContext and builds a new scheduler through
 * one shared factory method. No state is kept between calls, so they may be made in any order and
 * any number of times.
 */
package com.talvato.android.quinoa.lib;

import android.content.Context;

import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceScheduler;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceSchedulerBuilder;

/**
 * Final with a private constructor, so the class is only used through its static methods and is
 * never instantiated.
 */
public final class Sense360Triggers {

    private Sense360Triggers() {
    }

    /**
     * Tells the SDK to wake up from scheduled sleep and annotate any events
     */
    public static void triggerInstantEventAnnotating(Context applicationContext) {
        QuinoaContext quinoaContext = new QuinoaContext(applicationContext);
        PeriodicServiceScheduler periodicServiceScheduler = createPeriodicServiceScheduler(quinoaContext);
        periodicServiceScheduler.triggerInstantVisitAnnotating(false);
    }

    /**
     * Tells the SDK to wake up from scheduled sleep and upload any annotated events
     */
    public static void triggerInstantEventUploading(Context applicationContext) {
        QuinoaContext quinoaContext = new QuinoaContext(applicationContext);
        PeriodicServiceScheduler periodicServiceScheduler = createPeriodicServiceScheduler(quinoaContext);
        periodicServiceScheduler.triggerInstantEventUploading(false, true);
    }

    /**
     * Tells the SDK to send a heartbeat
     */
    public static void triggerInstantHeartbeat(Context applicationContext) {
        QuinoaContext quinoaContext = new QuinoaContext(applicationContext);
        PeriodicServiceScheduler periodicServiceScheduler = createPeriodicServiceScheduler(quinoaContext);
        periodicServiceScheduler.triggerInstantHeartbeat();
    }

    /**
     * Returns the config to the customer app
     *
     * @param applicationContext Non-null application context
     * @return The json representation of the config
     */
    public static String getConfigString(Context applicationContext) {
        QuinoaContext quinoaContext = new QuinoaContext(applicationContext);
        ConfigFileReader configFileReader = new ConfigFileReader();
        // The file location is resolved by ConfigDownloadService for this context, and the
        // contents come back as a JSON string for the caller to parse.
        return configFileReader.loadJsonString(ConfigDownloadService.getConfigFilePath(quinoaContext));
    }

    /**
     * The one place the trigger methods get a scheduler, so all three build it the same way from
     * the QuinoaContext they were given.
     */
    private static PeriodicServiceScheduler createPeriodicServiceScheduler(QuinoaContext quinoaContext) {
        return PeriodicServiceSchedulerBuilder.build(quinoaContext);
    }
}
