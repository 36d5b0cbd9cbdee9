package com.zalrobex.weplansdk;

/**
 * A stored web analysis record, as it is sent.
 */
public interface WebKpi extends WebSyncable, Syncable {

    static String toDebugString(WebKpi kpi) {
        return "Web [" + kpi.getDate() + "] origin: " + kpi.getOrigin() + ", hostTestId: " + kpi.getHostTestId()
                + ", url: " + kpi.getWebAnalysis().getUrl() + ", connection: " + kpi.getConnection();
    }
}
