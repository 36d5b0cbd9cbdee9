package com.zalrobex.sdk.core.domain.notification.controller

import com.zalrobex.sdk.core.R

/**
 * What a custom SDK notification shows; the companion (Default) is the SDK's own.
 */
interface SdkNotificationInfo {
    val title: String
    val body: String
    val iconResourceId: Int

    companion object Default : SdkNotificationInfo {
        override val title: String = ""
        override val body: String = ""
        override val iconResourceId: Int = R.drawable.sdk_notification_white_logo
    }
}
