/*
 * Receives geofence broadcasts sent to GeofenceReceiver, which is makePendingIntent's default
 * target, and applies the decoded event through GeofenceHelper.handleResult via
 * ThreadUtils.execute.
 */
package io.vallelin.locs.geofence

import android.content.Context
import android.content.Intent
import android.support.annotation.VisibleForTesting
import com.google.android.gms.location.GeofencingEvent
import io.vallelin.locs.receiver.BaseBroadcastReceiver
import io.vallelin.locs.utils.ThreadUtils

class GeofenceReceiver : BaseBroadcastReceiver() {
    override fun doOnReceive(context: Context?, intent: Intent?) {

        ThreadUtils.execute(
                action = {
                    handleIntent(intent)
                }
        )
    }

    @VisibleForTesting
    fun handleIntent(intent: Intent?) {
        // When fromIntent returns null, nothing happens.
        GeofencingEvent.fromIntent(intent)?.let {
            GeofenceHelper.handleResult(it)
        }
    }
}
