package com.zalrobex.weplansdk;

/**
 * One web analysis with the surroundings it was taken in, as it is stored.
 */
public interface WebSyncable extends EventualDatableInfo {
    String getHostTestId();

    Origin getOrigin();

    WebAnalysis getWebAnalysis();
}
