/*
 * Supplies overridable defaults for the log API key and environment. It reads the app's version
 * name from the package manager and holds settings that can be replaced.
 */
package io.vallelin.xlog.config

import android.content.Context
import io.vallelin.xlog.data.ConfigSettings

open class RemoteConfig(context: Context, configSettings: ConfigSettings) {
    open val logApiKey: String = "YOUR_LOG_API_KEY"
    open val environment: String = "prod"
    open val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    var configSettings: ConfigSettings = configSettings
}
