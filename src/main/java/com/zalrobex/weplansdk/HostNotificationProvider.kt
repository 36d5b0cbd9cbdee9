package com.zalrobex.weplansdk

interface HostNotificationProvider {
    val notificationId: Int
    val appHostNotification: android.app.Notification
}
