package com.zalrobex.weplansdk

interface SdkNotificationInfoProvider {
    val sdkNotificationInfo: com.zalrobex.sdk.core.domain.notification.controller.SdkNotificationInfo
}
