package com.zalrobex.weplansdk;

/**
 * One video analysis with the surroundings it was taken in, as it is stored.
 */
public interface VideoSyncable extends EventualDatableInfo {
    String getHostTestId();

    Origin getOrigin();

    VideoAnalysis getVideoAnalysis();
}
