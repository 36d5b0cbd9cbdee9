/*
 * Responds to the app being updated: on ACTION_MY_PACKAGE_REPLACED it passes the context and
 * clientKey to b_2.b.
 */
package org.torvodor.sdks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.welnevo.sdk.domain.b_2

class RaltaTiaAppUpgradeReceiver : BroadcastReceiver() {

    val clientKey = "your_provided_client_key_here"

    override fun onReceive(context: Context?, intent: Intent) {
        // Any other broadcast action is ignored.
        if (Intent.ACTION_MY_PACKAGE_REPLACED == intent.action) {
            b_2.b(context, clientKey)
        }
    }
}
