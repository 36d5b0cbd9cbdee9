package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.server.serializer.SdkSyncAppHostInfoSerializer
import com.zalrobex.sdk.core.repository.server.serializer.SdkSyncClientInfoSerializer
import com.zalrobex.sdk.core.repository.server.serializer.SdkSyncDeviceInfoSerializer
import com.zalrobex.sdk.core.repository.server.serializer.SdkSyncNetworkInfoSerializer
import com.zalrobex.sdk.core.repository.server.serializer.SdkSyncSyncInfoSerializer
import com.zalrobex.sdk.core.domain.api.serializer.converter.WebInfoSyncableSerializer
import com.zalrobex.sdk.core.repository.sqlite.sdk.SyncableEventSdkDataOrmLiteDataSource
import com.zalrobex.sdk.core.repository.sqlite.sdk.datasource.SqlPreferenceDataSource
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.WebEntity
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The SDK's repositories, one set per process.
 */
class SdkRepositories private constructor(private val context: Context) {

    private val preferenceDataSource: PreferenceDataSource by lazy { SqlPreferenceDataSource(context) }
    private val info = InfoRepository()
    private val sync: SyncRepository by lazy { SyncRepository(context) }
    private val user: UserRepository by lazy { UserRepository(context) }
    private val webKpi: EventDataSource<WebEntity, WebSnapshot> by lazy {
        object : SyncableEventSdkDataOrmLiteDataSource<WebEntity, WebSnapshot>(context, { WebEntity() }) {}
    }

    fun preferences(): PreferenceDataSource = preferenceDataSource
    fun infoRepository(): InfoRepository = info
    fun configurer(): Configurer = Configurer(info)
    fun syncRepository(): SyncRepository = sync
    fun userRepository(): UserRepository = user
    internal fun webKpiDataSource(): EventDataSource<WebEntity, WebSnapshot> = webKpi

    class InfoRepository internal constructor() {
        @Volatile
        private var info: SdkInfo = SdkInfo(version = "", build = 0, appName = "", packageName = "")

        fun current(): SdkInfo = info

        internal fun update(info: SdkInfo) {
            this.info = info
        }
    }

    class Configurer internal constructor(private val repository: InfoRepository) {
        fun configure(block: Builder.() -> Unit) {
            repository.update(Builder(repository.current()).apply(block).build())
        }

        class Builder internal constructor(private var info: SdkInfo) {
            private var version = info.version
            private var build = info.build
            private var appName = info.appName
            private var packageName = info.packageName

            fun setInfo(info: SdkInfo) {
                version = info.version; build = info.build; appName = info.appName; packageName = info.packageName
            }
            fun setVersion(version: String) { this.version = version }
            fun setBuild(build: Int) { this.build = build }
            fun setAppName(appName: String) { this.appName = appName }
            fun setPackageName(packageName: String) { this.packageName = packageName }
            internal fun build(): SdkInfo = SdkInfo(version, build, appName, packageName)
        }
    }

    /**
     * Sends the stored KPI records (web analyses) to the SDK's server (zalrobex_sync_url) and drops
     * the ones that the server accepted.
     */
    class SyncRepository internal constructor(private val context: Context) {

        private val appHostSerializer = SdkSyncAppHostInfoSerializer()
        private val clientInfoSerializer = SdkSyncClientInfoSerializer()
        private val deviceInfoSerializer = SdkSyncDeviceInfoSerializer()
        private val syncInfoSerializer = SdkSyncSyncInfoSerializer()
        private val networkInfoSerializer = SdkSyncNetworkInfoSerializer()
        private val webSerializer = WebInfoSyncableSerializer()

        fun start() {
            context.doAsync { sync() }
        }

        @Synchronized
        fun sync(): Boolean {
            val dataSource = SdkRepositories[context].webKpiDataSource()
            val records = dataSource.getData(0L, WeplanDateUtils.nowMillis(), MAX_RECORDS_PER_SYNC)
            if (records.isEmpty()) return true
            val body = JsonObject().apply {
                val user = SdkRepositories[context].userRepository()
                add("sdk", clientInfoSerializer.serialize(user.clientInfo(), ClientInfo::class.java, null))
                add("sync", syncInfoSerializer.serialize(user.syncInfo(), SyncInfo::class.java, null))
                add("network", networkInfoSerializer.serialize(user.networkInfo(), NetworkInfo::class.java, null))
                add("deviceInfo", deviceInfoSerializer.serialize(user.deviceInfo(), DeviceInfo::class.java, null))
                add("appHost", appHostSerializer.serialize(AppHostHelper.get(context).getAppHostInfo(), AppHostInfo::class.java, null))
                add("web", JsonArray().apply { records.forEach { add(webSerializer.serialize(it, WebKpi::class.java, null)) } })
            }
            return try {
                val url = context.getString(com.zalrobex.sdk.core.R.string.zalrobex_sync_url) + "/web"
                val sent = HttpJson.post(url, body.toString()) in 200..299
                if (sent) dataSource.deleteData(records)
                sent
            } catch (e: Exception) {
                Logger.error(e, "Error syncing kpis")
                false
            }
        }

        private companion object {
            const val MAX_RECORDS_PER_SYNC = 50L
        }
    }

    companion object {
        @Volatile
        private var instance: SdkRepositories? = null

        /**
         * The phone's SIMs as the user database keeps them for the given account.
         */
        fun get(context: Context, account: () -> AccountExtraData): SimRepository =
            SimRepository(context.applicationContext ?: context, account)

        /**
         * One set per application: a new application object (a new process) gets its own.
         */
        operator fun get(context: Context): SdkRepositories {
            val appContext = context.applicationContext ?: context
            return instance?.takeIf { it.context === appContext } ?: synchronized(this) {
                instance?.takeIf { it.context === appContext } ?: SdkRepositories(appContext).also { instance = it }
            }
        }
    }
}
