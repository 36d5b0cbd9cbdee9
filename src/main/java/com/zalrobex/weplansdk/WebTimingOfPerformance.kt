package com.zalrobex.weplansdk

/**
 * The navigation timing of the stored generation (WebTiming) read from a page's
 * WebPerformanceTiming.
 */
internal class WebTimingOfPerformance(timing: WebPerformanceTiming) : WebTiming {
    override val connectStart = timing.connectStart
    override val navigationStart = timing.navigationStart
    override val loadEventEnd = timing.loadEventEnd
    override val domLoading = timing.domLoading
    override val secureConnectionStart = timing.secureConnectionStart
    override val fetchStart = timing.fetchStart
    override val domContentLoadedEventStart = timing.domContentLoadedStart
    override val responseStart = timing.responseStart
    override val responseEnd = timing.responseEnd
    override val domInteractive = timing.domInteractive
    override val domainLookupEnd = timing.domainLookupEnd
    override val redirectStart = timing.redirectStart
    override val requestStart = timing.requestStart
    override val unloadEventEnd = timing.unloadEventEnd
    override val unloadEventStart = timing.unloadEventStart
    override val domComplete = timing.domComplete
    override val domainLookupStart = timing.domainLookupStart
    override val loadEventStart = timing.loadEventStart
    override val domContentLoadedEventEnd = timing.domContentLoadedEnd
    override val redirectEnd = timing.redirectEnd
    override val connectEnd = timing.connectEnd
}
