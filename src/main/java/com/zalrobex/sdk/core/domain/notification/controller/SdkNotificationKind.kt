/*
 * Models which notification the SDK should use as a sealed hierarchy in which every member carries
 * an SdkNotificationType. Most kinds are singletons. CoverageCustom and Custom carry title and
 * body text through SdkNotificationInfoProvider. Custom and CustomForeground also act as
 * HostNotificationProvider and supply a ready Notification and its id. The companion get functions
 * map an int or an SdkNotificationType to a kind. They fall back to Background whenever the data a
 * custom kind needs is missing, or, for CustomForeground, when NotificationPolicy asks for
 * background notifications.
 */
package com.zalrobex.sdk.core.domain.notification.controller

import android.app.Notification
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import android.provider.Settings

import androidx.annotation.Keep
import androidx.annotation.RequiresApi

import com.zalrobex.sdk.core.repository.identity.device.OSVersionUtils
import com.zalrobex.weplansdk.HostNotificationProvider
import com.zalrobex.weplansdk.NotificationPolicy
import com.zalrobex.weplansdk.PendingIntentUtils
import com.zalrobex.weplansdk.SdkNotificationInfoProvider
import com.zalrobex.weplansdk.SdkNotificationType

/**
 * Keep stops code shrinking from removing or renaming this hierarchy.
 */
@Keep
internal sealed class SdkNotificationKind(
    internal val type: SdkNotificationType
) {

    object None : SdkNotificationKind(SdkNotificationType.None)

    object Start : SdkNotificationKind(SdkNotificationType.Start)

    object Background : SdkNotificationKind(SdkNotificationType.Background)

    object CoverageDefault : SdkNotificationKind(SdkNotificationType.CoverageDefault)

    object CoverageInfo : SdkNotificationKind(SdkNotificationType.CoverageInfo)

    object AdvancedCoverage : SdkNotificationKind(SdkNotificationType.CoverageAdvanced)

    class CoverageCustom(
        title: String,
        body: String
    ) : SdkNotificationKind(SdkNotificationType.CoverageCustom),
        SdkNotificationInfoProvider {
        /**
         * Title and body are fixed at construction, while the icon is read from the default info
         * on every access.
         */
        override val sdkNotificationInfo = object : SdkNotificationInfo {
            override val title: String = title
            override val body: String = body
            override val iconResourceId: Int
                get() = SdkNotificationInfo.Default.iconResourceId
        }
    }

    object Throughput : SdkNotificationKind(SdkNotificationType.Throughput)

    class Custom(
        private val context: Context,
        private val notificationInfo: SdkNotificationInfo
    ) : SdkNotificationKind(SdkNotificationType.Custom),
        HostNotificationProvider,
        SdkNotificationInfoProvider {

        /**
         * Wraps a loose icon id, title and body into an SdkNotificationInfo so that the primary
         * constructor handles both forms.
         */
        constructor(
            context: Context,
            iconId: Int,
            title: String,
            body: String
        ) : this(
            context,
            object : SdkNotificationInfo {
                override val title: String = title
                override val body: String = body
                override val iconResourceId: Int = iconId
            }
        )

        /**
         * Every Custom instance reports this same id, so posting a second one replaces the first
         * rather than adding another.
         */
        override val notificationId: Int = 27071987

        /**
         * Targets the host package's "coverage_analytics" channel, the same channel the
         * notification below is built on, so tapping the notification opens that channel's
         * settings; the parent stack gives the settings screen normal back navigation.
         */
        private fun createSettingsIntent(): PendingIntent? {
            val intentToOpenNotificationSettingForChannel =
                Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    .putExtra(Settings.EXTRA_CHANNEL_ID, "coverage_analytics")

            val stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntentWithParentStack(intentToOpenNotificationSettingForChannel)

            return stackBuilder.getPendingIntent(
                0,
                PendingIntentUtils.getFlags(context)
            )
        }

        /**
         * Building with a channel id and opening channel settings both need API 26, which this
         * annotation requires of callers.
         */
        @get:RequiresApi(Build.VERSION_CODES.O)
        override val appHostNotification: Notification
            get() {
                // Any failure creating the custom icon, such as a missing resource id, falls back
                // to the default icon resource.
                val customIcon = try {
                    Icon.createWithResource(
                        context,
                        notificationInfo.iconResourceId
                    ) ?: Icon.createWithResource(
                        context,
                        SdkNotificationInfo.Default.iconResourceId
                    )
                } catch (e: Exception) {
                    Icon.createWithResource(
                        context,
                        SdkNotificationInfo.Default.iconResourceId
                    )
                }

                return Notification.Builder(context, "coverage_analytics").apply {
                    setStyle(
                        Notification.InboxStyle()
                            .setSummaryText(notificationInfo.body)
                            .setBigContentTitle(notificationInfo.title)
                    )
                    setContentTitle(notificationInfo.title)
                    setContentText(notificationInfo.body)
                    setSmallIcon(customIcon)
                    setChannelId("coverage_analytics")
                    // Secret visibility keeps the notification off the lock screen, and the
                    // service category with minimum priority marks it as low-importance background
                    // work.
                    setVisibility(Notification.VISIBILITY_SECRET)
                    setCategory(Notification.CATEGORY_SERVICE)
                    setPriority(Notification.PRIORITY_MIN)
                    setChannelId("coverage_analytics")

                    createSettingsIntent()?.let {
                        setContentIntent(it)
                    }
                    // When OSVersionUtils reports T or newer, the notification is shown at once
                    // for a foreground service instead of after any display delay the platform may
                    // apply.
                    if (OSVersionUtils.isGreaterOrEqualThanT()) {
                        setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
                    }
                }.build()
            }

        override val sdkNotificationInfo: SdkNotificationInfo = notificationInfo
    }

    /**
     * Passes a host-built notification and id through unchanged, so the SDK can show the host's
     * own foreground notification.
     */
    class CustomForeground(
        override val notificationId: Int,
        private val notification: Notification
    ) : SdkNotificationKind(SdkNotificationType.CustomForeground),
        HostNotificationProvider {
        override val appHostNotification: Notification
            get() = notification
    }

    companion object {

        /**
         * Converts the raw int with fromValue and delegates; with the default arguments, the three
         * custom types all resolve to Background.
         */
        internal fun get(
            context: Context,
            type: Int,
            notification: Notification? = null,
            notificationId: Int = -1,
            customNotificationInfo: SdkNotificationInfo? = null
        ): SdkNotificationKind {
            return get(
                context,
                SdkNotificationType.fromValue(type),
                notification,
                notificationId,
                customNotificationInfo
            )
        }

        internal fun get(
            context: Context,
            sdkNotificationType: SdkNotificationType,
            notification: Notification? = null,
            notificationId: Int = -1,
            customNotificationInfo: SdkNotificationInfo? = null
        ): SdkNotificationKind {
            // Each branch returns a shared singleton except the custom types, which build a new
            // instance on every call.
            return when (sdkNotificationType) {
                SdkNotificationType.None              -> None
                SdkNotificationType.Start             -> Start
                SdkNotificationType.Background        -> Background
                SdkNotificationType.CoverageDefault   -> CoverageDefault
                SdkNotificationType.CoverageInfo      -> CoverageInfo
                SdkNotificationType.CoverageAdvanced  -> AdvancedCoverage
                // For example, CoverageCustom with no customNotificationInfo yields Background,
                // not an empty custom notification.
                SdkNotificationType.CoverageCustom    -> customNotificationInfo
                                            ?.let { CoverageCustom(it.title, it.body) }
                                            ?: Background
                SdkNotificationType.Custom            -> customNotificationInfo
                                            ?.let { Custom(context, it) }
                                            ?: Background
                // A notification is required, and NotificationPolicy can still downgrade to
                // Background: with a notification, id 5 and the policy returning false, the result
                // is CustomForeground(5, notification).
                SdkNotificationType.CustomForeground  -> {
                    notification
                        ?.let {
                            if (NotificationPolicy.useBackgroundNotification(context)) {
                                Background
                            } else {
                                CustomForeground(notificationId, notification)
                            }
                        } ?: Background
                }
                SdkNotificationType.Throughput        -> Throughput
            }
        }
    }
}
