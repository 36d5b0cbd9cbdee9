/*
 * Lets WebView JavaScript, once this object is registered, return timing and resource strings,
 * which are logged and forwarded unchanged to the constructor callback.
 */
package com.zalrobex.sdk.core.repository.kpi.web

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.zalrobex.utils.logger.Logger

@Keep
class WebAnalysisJavascriptReceiver(private val callback: (String, String) -> Unit) {

    @JavascriptInterface
    fun getRawTiming(timing: String, resources: String) {
        Logger.info("TIMING: $timing")
        callback(timing, resources)
    }

}
