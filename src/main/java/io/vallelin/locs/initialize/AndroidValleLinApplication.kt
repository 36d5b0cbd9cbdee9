/*
 * Base Application that calls the deprecated initializeIfEnabled right after super.onCreate.
 */
package io.vallelin.locs.initialize

import android.app.Application

open class AndroidValleLinApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        AndroidValleLin.initializeIfEnabled(this)
    }
}
