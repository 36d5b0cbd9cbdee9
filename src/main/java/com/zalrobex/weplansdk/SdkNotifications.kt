package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.domain.notification.controller.SdkNotificationKind

/**
 * The notification that the SDK shows, as stored (None until the host sets one).
 */
class SdkNotifications private constructor(private val context: Context) {

    internal fun currentKind(): SdkNotificationKind =
        SdkNotificationKind.get(context, SdkRepositories[context].preferences().getIntPreference(KEY, SdkNotificationType.None.value))

    fun setType(type: SdkNotificationType) {
        SdkRepositories[context].preferences().saveIntPreference(KEY, type.value)
    }

    companion object {
        private const val KEY = "sdk_notification_type"
        operator fun get(context: Context): SdkNotifications = SdkNotifications(context.applicationContext ?: context)
    }
}
