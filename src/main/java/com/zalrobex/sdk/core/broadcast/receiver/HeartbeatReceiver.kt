/*
 * Sends and handles app-internal broadcasts that carry an integer event type. The companion
 * builders create an explicit intent for this receiver with a package-derived action, limit it to
 * the app's own package and put the EventType value under the eventType extra. onReceive maps that
 * extra back to an EventType inside doAsync, sends heartbeats to handleHeartbeat and consent
 * events to the SDK event notifier. Any Exception raised while handling is logged and not
 * rethrown.
 */
package com.zalrobex.sdk.core.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.SdkEventType
import com.zalrobex.weplansdk.getSdkInjector
import com.zalrobex.weplansdk.handleHeartbeat

class HeartbeatReceiver: BroadcastReceiver() {

    companion object {
        private fun buildIntent(context: Context): Intent {
            return Intent(context, HeartbeatReceiver::class.java).setAction(context.applicationInfo.packageName +
                ".zalrobex.weplansdk.heartbeatReceiver")
        }

        fun sendUserConsentShow(context: Context) {
            buildIntent(context).apply {
                // setPackage keeps delivery to receivers inside this app.
                setPackage(context.packageName)
                putExtra("eventType", EventType.UserConsentShow.value)
                context.sendBroadcast(this)
            }
        }

        fun sendUserConsentShowAgain(context: Context) {
            buildIntent(context).apply {
                setPackage(context.packageName)
                putExtra("eventType", EventType.UserConsentShow.value)
                context.sendBroadcast(this)
            }
        }

        fun sendHeartbeat(context: Context) {
            buildIntent(context).apply {
                setPackage(context.packageName)
                putExtra("eventType", EventType.Heartbeat.value)
                context.sendBroadcast(this)
            }
        }
    }

    enum class EventType(val value: Int) {
        Unknown(-1),
        Heartbeat(0),
        UserConsentShow(1),
        UserConsentAllow(2);

        companion object {
            fun fromValue(value: Int): EventType {
                // Linear search over the constants; a value with no match, such as 7 or the
                // missing-extra default -1, yields Unknown.
                return values().find { it.value == value } ?: Unknown
            }
        }
    }

    private fun notifyUserConsentShow(context: Context) {
        context.getSdkInjector()
            .getEventNotifier()
            .notifyEvent(SdkEventType.UserConsentShow, true)
    }

    private fun notifyUserConsentAllow(context: Context) {
        context.getSdkInjector()
            .getEventNotifier()
            .notifyEvent(SdkEventType.UserConsentAllow, true)
    }

    private fun Intent.parseEventType(): EventType {
        return EventType.fromValue(
            getIntExtra("eventType", EventType.Unknown.value)
        )
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        doAsync {
            try {
                // Logs before the null checks, through a safe call, so a null intent is logged as
                // null.
                Logger.info("Sending Heartbeat Events from Receiver -> ${intent?.parseEventType()}")
                context ?: return@doAsync
                intent ?: return@doAsync

                // Unknown falls to the empty else branch, so a broadcast without a recognised
                // eventType does nothing.
                when(intent.parseEventType()) {
                    EventType.Heartbeat -> {
                        context.handleHeartbeat()
                    }
                    EventType.UserConsentShow -> {
                        notifyUserConsentShow(context)
                    }
                    EventType.UserConsentAllow -> {
                        notifyUserConsentAllow(context)
                    }
                    else -> {
                        // Nothing
                    }
                }
            } catch (e: Exception) {
                // Only Exception is caught; other Throwables escape the doAsync block.
                Logger.error(e,"Error in Heartbeat Receiver")
            }
        }
    }

}
