/*
 * Triggers initialization from broadcasts: onReceive skips calls without a context, intent or
 * action, then checks shouldInitialize in the background and calls
 * AndroidValleLin.initializeIfEnabled. A package-replaced action always qualifies; power connect
 * or disconnect qualifies only when the work settings enable initializeOnPwrConn.
 */
package io.vallelin.locs.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.annotation.VisibleForTesting

import io.vallelin.locs.initialize.AndroidValleLin
import io.vallelin.locs.utils.MainConfigUtil

import org.jetbrains.anko.doAsync

class InitializeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null && intent.action != null) {
            // The check and initialization run via doAsync so onReceive returns without waiting;
            // the action is read again there, and a null ends the task.
            doAsync {
                if (shouldInitialize(context, intent.action ?: return@doAsync)) {
                    AndroidValleLin.initializeIfEnabled(context)
                }
            }
        }
    }

    /**
     * Whether we should initialize based on `intentAction`.
     */
    @VisibleForTesting
    fun shouldInitialize(context: Context, intentAction: String): Boolean =
        intentAction == Intent.ACTION_MY_PACKAGE_REPLACED || isPwrInitAllowed(context, intentAction)

    /**
     * Whether we should initialize when the intent action is a power connection change.
     */
    @VisibleForTesting
    fun isPwrInitAllowed(context: Context, intentAction: String): Boolean =
        intentAction in POWER_ACTIONS &&
            MainConfigUtil.provideWorkSettings(context).initializeOnPwrConn

    companion object {

        private val POWER_ACTIONS: List<String> = listOf(
            Intent.ACTION_POWER_CONNECTED,
            Intent.ACTION_POWER_DISCONNECTED
        )
    }
}
