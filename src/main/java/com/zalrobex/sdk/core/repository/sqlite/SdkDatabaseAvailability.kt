/*
 * Allows data generation only when the host app's info reports that it is not a debug build.
 */
package com.zalrobex.sdk.core.repository.sqlite

import android.content.Context
import androidx.annotation.Keep
import com.zalrobex.weplansdk.AppHostHelper

@Keep
object SdkDatabaseAvailability {

    private fun isAppHostInRelease(context: Context): Boolean {
        return AppHostHelper.get(context).getAppHostInfo().isDebug().not()
    }

    fun canGenerateData(context: Context): Boolean {
        return isAppHostInRelease(context)
    }
}
