/*
 * Application base class that, after the normal multidex startup, asks AndroidXDK to initialize if
 * enabled.
 */
package io.vallelin.locs.xdk.initialize

import android.support.multidex.MultiDexApplication

open class AndroidXDKMultiDexApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        AndroidXDK.initializeIfEnabled(this)
    }
}
