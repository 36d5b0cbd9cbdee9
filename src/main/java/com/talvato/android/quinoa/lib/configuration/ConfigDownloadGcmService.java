package com.talvato.android.quinoa.lib.configuration;

/**
 * The config download task under the name the job scheduler uses.
 */
public class ConfigDownloadGcmService extends ConfigDownloadService {
}
