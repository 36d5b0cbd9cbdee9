package com.zalrobex.weplansdk;

/**
 * A stored video analysis record, as it is sent.
 */
public interface VideoKpi extends VideoSyncable, Syncable {

    static String toDebugString(VideoKpi kpi) {
        return "Video [" + kpi.getDate() + "] origin: " + kpi.getOrigin() + ", hostTestId: " + kpi.getHostTestId()
                + ", media: " + kpi.getVideoAnalysis().getVideoInfo().getMediaUri() + ", connection: " + kpi.getConnection();
    }
}
