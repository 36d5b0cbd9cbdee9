package com.talvato.android.quinoa.lib.errors.upload;

/**
 * The error upload task under the name the job scheduler uses.
 */
public class ErrorUploadingGcmService extends ErrorUploadingService {
}
