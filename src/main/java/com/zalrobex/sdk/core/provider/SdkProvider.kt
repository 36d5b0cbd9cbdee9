/*
 * Brings up the main SDK when the app process starts, all synchronously inside onCreate. Firebase
 * is started first. That step also records the SDK's info, version, build, app label and package
 * in the configurer, and sets performance collection by flavor. SdkInit and the SDK components
 * then start in a fixed order. No step here catches exceptions, so a failure in any of them
 * propagates out of onCreate.
 */
package com.zalrobex.sdk.core.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.zalrobex.sdk.core.repository.identity.device.OSVersionUtils
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.location.WeplanLocationManager
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.SdkAnalytics
import com.zalrobex.weplansdk.SdkBootstrap
import com.zalrobex.weplansdk.SdkConfigurator
import com.zalrobex.weplansdk.SdkFlavor
import com.zalrobex.weplansdk.SdkInit
import com.zalrobex.weplansdk.SdkRepositories
import com.zalrobex.weplansdk.SdkSettings
import com.zalrobex.weplansdk.SdkWorkManager
import com.google.firebase.FirebaseApp
import com.google.firebase.perf.FirebasePerformance

class SdkProvider : ContentProvider() {

    /**
     * Reads the current info from the info repository and writes it, together with fixed version
     * and build values and the app's identity, into the configurer.
     */
    private fun registerSdkInfo(context: Context) {
        val info = SdkRepositories[context].infoRepository().current()
        SdkRepositories[context].configurer().configure {
            setInfo(info)
            setVersion("4.2.5")
            setBuild(367)
            // The label is resolved through the package manager from the app's manifest, using a
            // localized string when one is defined.
            setAppName(context.applicationInfo.loadLabel(context.packageManager).toString())
            setPackageName(context.applicationInfo.packageName)
        }
    }

    /**
     * Dates, analytics, sync, configuration, location and bootstrap are started in this order. The
     * work manager starts only on Nougat or newer.
     */
    private fun initSdkComponents(context: Context) {
        WeplanDateUtils.init(context)
        SdkAnalytics.init(context)
        SdkRepositories[context].syncRepository().start()
        SdkConfigurator.configure(context)
        WeplanLocationManager.initDependencies(context = context)
        SdkBootstrap.start(context = context)

        if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
            SdkWorkManager[context].start()
        }
    }

    private fun initFirebase(context: Context) {
        val currentFlavor = SdkFlavor.current()

        Logger.info("Init Firebase for ${currentFlavor.sdkName()} sdk")
        FirebaseApp.initializeApp(context, currentFlavor.firebaseOptions(context))
        // getIdentifier returns 0 when the resource does not exist, so the log shows whether that
        // string is packaged in the app.
        Logger.info("Build_id resourceId = ${context.resources.getIdentifier("com.crashlytics.android.build_id", "string", context.packageName)}")
        registerSdkInfo(context)
        // On Core, collection is on unless performanceFlag is exactly true; a null or false flag
        // enables it. On Extended it is always on.
        FirebasePerformance.getInstance().isPerformanceCollectionEnabled = when (SdkFlavor.current()) {
            SdkFlavor.Core -> SdkSettings[context].performanceFlag() != true
            SdkFlavor.Extended -> true
        }
    }

    private fun initNoop() {
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String {
        return "sdk"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        return Uri.parse("")
    }

    /**
     * Firebase and SDK info are set up before SdkInit and the components start. Only the log lines
     * run when no context is available.
     */
    override fun onCreate(): Boolean {
        Logger.info("SDKProvider Start")
        val context = context

        if (context == null) {
            Logger.info("SDKProvider doesn't has valid context")
        } else {
            initFirebase(context)
            SdkInit.initialize(context)
            initNoop()
            initSdkComponents(context)
        }

        Logger.info("SDKProvider End")
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }

}
