package com.zalrobex.weplansdk

import android.app.PendingIntent
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.zalrobex.sdk.core.broadcast.receiver.SdkReceiver
import com.zalrobex.sdk.core.domain.controller.sampling.SdkSamplingController
import com.zalrobex.sdk.core.domain.notification.controller.SdkNotificationKind
import com.zalrobex.sdk.core.repository.kpi.web.WebAnalysisJobService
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
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.google.firebase.FirebaseOptions
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sets the SDK up once per process: clock and database.
 */
object SdkInit {
    @Volatile
    var isInitialized: Boolean = false
        private set

    @Synchronized
    fun initialize(context: Context) {
        if (isInitialized) return
        WeplanDateUtils.init(context)
        SdkRepositories[context]
        isInitialized = true
        Logger.info("Sdk initialized")
    }
}

/**
 * Key-value settings of the SDK.
 */
interface PreferenceDataSource {
    fun getBooleanPreference(key: String, defaultValue: Boolean): Boolean
    fun getLongPreference(key: String, defaultValue: Long): Long
    fun getStringPreference(key: String, defaultValue: String): String
    fun saveBooleanPreference(key: String, value: Boolean)
    fun saveLongPreference(key: String, value: Long)
    fun saveStringPreference(key: String, value: String)

    fun getIntPreference(key: String, defaultValue: Int): Int = getLongPreference(key, defaultValue.toLong()).toInt()
    fun saveIntPreference(key: String, value: Int) = saveLongPreference(key, value.toLong())
}

class SdkInfo(
    val version: String,
    val build: Int,
    val appName: String,
    val packageName: String
)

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

internal object HttpJson {
    fun post(url: String, body: String): Int {
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            connection.responseCode
        } finally {
            connection.disconnect()
        }
    }

    fun get(url: String): String? {
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            if (connection.responseCode in 200..299) connection.inputStream.bufferedReader().use { it.readText() } else null
        } finally {
            connection.disconnect()
        }
    }
}

sealed class SdkFlavor(private val name: String) {
    object Core : SdkFlavor("core")
    object Extended : SdkFlavor("extended")

    fun sdkName(): String = name

    /**
     * The SDK's Firebase project as the host's resources name it (zalrobex_firebase_app_id,
     * zalrobex_firebase_project_id).
     */
    fun firebaseOptions(context: Context): FirebaseOptions = SdkPlatformBuilders.firebaseOptions(context)

    companion object {
        fun current(): SdkFlavor = Core
    }
}

class SdkSettings private constructor(private val context: Context) {

    /**
     * The stored performance flag, or null when none was set.
     */
    fun performanceFlag(): Boolean? {
        val preferences = SdkRepositories[context].preferences()
        return if (preferences.getStringPreference(KEY_PERFORMANCE, "").isEmpty()) null
        else preferences.getBooleanPreference(KEY_PERFORMANCE, false)
    }

    companion object {
        private const val KEY_PERFORMANCE = "performance_flag"
        operator fun get(context: Context): SdkSettings = SdkSettings(context.applicationContext ?: context)
    }
}

/**
 * Whether the SDK may enable itself: a stored choice, else the host's zalrobex_auto_init, else the
 * caller's default.
 */
object AutoInit {
    private const val KEY = "sdk_auto_init"

    fun check(context: Context, defaultValue: Boolean): Boolean {
        val hostValue = try {
            context.resources.getBoolean(com.zalrobex.sdk.core.R.bool.zalrobex_auto_init)
        } catch (e: Exception) {
            defaultValue
        }
        return SdkRepositories[context].preferences().getBooleanPreference(KEY, hostValue)
    }

    fun set(context: Context, enabled: Boolean) {
        SdkRepositories[context].preferences().saveBooleanPreference(KEY, enabled)
    }
}

/**
 * The host app as the SDK reports it: version, package, target SDK, granted permissions, debug.
 */
class AppHostInfo(
    val appVersion: String,
    val packageName: String,
    val targetSdk: Int,
    val grantedPermissions: List<String>,
    val debug: Boolean
) {
    fun isDebug(): Boolean = debug
}

class AppHostHelper private constructor(private val context: Context) {
    fun getAppHostInfo(): AppHostInfo {
        val applicationInfo = context.applicationInfo
        val packageInfo = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        } catch (e: Exception) {
            null
        }
        val granted = packageInfo?.requestedPermissions?.filter {
            context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        } ?: listOf()
        return AppHostInfo(
            appVersion = packageInfo?.versionName ?: "",
            packageName = context.packageName,
            targetSdk = applicationInfo.targetSdkVersion,
            grantedPermissions = granted,
            debug = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )
    }

    companion object {
        fun get(context: Context): AppHostHelper = AppHostHelper(context)
    }
}

/**
 * The SDK starts its sampling job at process start once it is enabled.
 */
object SdkBootstrap {
    fun start(context: Context) {
        if (SdkReceiver.isSdkEnabled(context)) {
            SdkSamplingController.startScheduler(context)
        }
    }
}

/**
 * Reads the SDK's KPI settings from its config endpoint (zalrobex_config_url) and keeps them.
 */
object SdkConfigurator {
    fun configure(context: Context) {
        context.doAsync {
            try {
                HttpJson.get(context.getString(com.zalrobex.sdk.core.R.string.zalrobex_config_url))?.let {
                    WeplanSdk.get(context).repository.config.update(JsonParser.parseString(it).asJsonObject)
                }
            } catch (e: Exception) {
                Logger.error(e, "Error getting sdk config")
            }
        }
    }
}

/**
 * How the SDK is running now; the host and the events learn it through toPropertyValue.
 */
enum class WorkMode(val value: String) {
    Unknown("unknown"),
    JobScheduler("job_scheduler"),
    WorkManager("work_manager"),
    Foreground("foreground");

    fun toPropertyValue(): String = value

    companion object {
        @Volatile
        private var current: WorkMode = Unknown

        fun setCurrent(workMode: WorkMode) {
            current = workMode
        }

        fun current(): WorkMode = current

        fun fromValue(value: String?): WorkMode = values().firstOrNull { it.value == value } ?: Unknown
    }
}

enum class EventProperty(val key: String) { SdkWorkMode("sdk_work_mode") }

enum class ProfileProperty(val key: String) { SdkWorkMode("sdk_work_mode") }

class Properties<K> internal constructor() {
    private val values = LinkedHashMap<K, String>()

    fun set(key: K, value: String) {
        values[key] = value
    }

    fun get(key: K): String? = values[key]

    fun all(): Map<K, String> = LinkedHashMap(values)
}

/**
 * Properties that every analytics event (event properties) and the user profile (profile
 * properties) carry.
 */
class EventsRepository internal constructor() {
    private val eventProperties = Properties<EventProperty>()
    private val profileProperties = Properties<ProfileProperty>()

    @Synchronized
    fun updateEventProperties(block: (Properties<EventProperty>) -> Unit) = block(eventProperties)

    @Synchronized
    fun updateProfileProperties(block: (Properties<ProfileProperty>) -> Unit) = block(profileProperties)

    fun eventProperties(): Map<EventProperty, String> = eventProperties.all()

    fun profileProperties(): Map<ProfileProperty, String> = profileProperties.all()
}

class SdkDependencies private constructor() {
    private val events = EventsRepository()

    fun eventsRepository(): EventsRepository = events

    companion object {
        private val instance by lazy { SdkDependencies() }
        fun from(context: Context): SdkDependencies = instance
    }
}

enum class LimitedJobEvent { Start, End }

open class EventNotifier<T> {
    private val listeners = mutableListOf<(T) -> Unit>()

    fun addListener(listener: (T) -> Unit) = synchronized(listeners) { listeners.add(listener) }

    fun removeListener(listener: (T) -> Unit) = synchronized(listeners) { listeners.remove(listener) }

    fun notify(event: T) {
        synchronized(listeners) { listeners.toList() }.forEach { it(event) }
    }
}

object SdkEventNotifier {
    object LimitedJob : EventNotifier<LimitedJobEvent>()
}

/**
 * What the sampling job runs: within its lifetime it takes the SDK's sample (a web analysis when
 * one is due) and reports when it is done.
 */
class SdkController private constructor(private val context: Context) {

    fun start(onStarted: () -> Unit, onFinished: () -> Unit) {
        onStarted()
        context.doAsync {
            try {
                scheduleWebAnalysisIfDue(context)
                SdkRepositories[context].syncRepository().sync()
            } catch (e: Exception) {
                Logger.error(e, "Error in sdk sample")
            }
            onFinished()
        }
    }

    private fun scheduleWebAnalysisIfDue(context: Context) {
        val settings = WeplanSdk.get(context).repository.config.web.current
        val url = settings.urlList.firstOrNull() ?: return
        val preferences = SdkRepositories[context].preferences()
        val last = preferences.getLongPreference(KEY_LAST_WEB, 0L)
        if (WeplanDate(last).plusMinutes(settings.banTimeMinutes).isBeforeNow()) {
            preferences.saveLongPreference(KEY_LAST_WEB, WeplanDateUtils.nowMillis())
            WebAnalysisJobService.schedule(context, url, settings.profileWifi)
        }
    }

    companion object {
        private const val KEY_LAST_WEB = "web_analysis_last_timestamp"
        fun get(context: Context): SdkController = SdkController(context.applicationContext ?: context)
    }
}

object SdkControllerProvider {
    fun get(context: Context): SdkController = SdkController.get(context)
}

enum class SdkEventType(val eventName: String) {
    Heartbeat("sdk_heartbeat"),
    UserConsentShow("user_consent_show"),
    UserConsentAllow("user_consent_allow")
}

class SdkEventsNotifier internal constructor(private val context: Context) {
    fun notifyEvent(type: SdkEventType, value: Any) {
        SdkAnalytics.logEvent(context, type.eventName, listOf(Param.StringParam("value", value.toString())))
    }
}

class SdkInjector internal constructor(private val context: Context) {
    fun getEventNotifier(): SdkEventsNotifier = SdkEventsNotifier(context)
}

fun Context.getSdkInjector(): SdkInjector = SdkInjector(applicationContext ?: this)

/**
 * A heartbeat from the receiver sends the analytics as the heartbeat job does.
 */
fun Context.handleHeartbeat() {
    SdkAnalytics.init(this)
    SdkAnalytics.send(this) { Logger.info("Heartbeat sent from receiver") }
}

enum class SdkNotificationType(val value: Int) {
    None(0),
    Start(1),
    Background(2),
    CoverageDefault(3),
    CoverageInfo(4),
    CoverageAdvanced(5),
    CoverageCustom(6),
    Custom(7),
    CustomForeground(8),
    Throughput(9);

    companion object {
        fun fromValue(value: Int): SdkNotificationType = values().firstOrNull { it.value == value } ?: None
    }
}

interface HostNotificationProvider {
    val notificationId: Int
    val appHostNotification: android.app.Notification
}

interface SdkNotificationInfoProvider {
    val sdkNotificationInfo: com.zalrobex.sdk.core.domain.notification.controller.SdkNotificationInfo
}

object NotificationPolicy {
    private const val KEY = "notification_use_background"

    fun useBackgroundNotification(context: Context): Boolean =
        SdkRepositories[context].preferences().getBooleanPreference(KEY, false)
}

object PendingIntentUtils {
    fun getFlags(context: Context): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT
}

/**
 * The notification that the SDK shows, as stored (None until the host sets one).
 */
class SdkNotifications private constructor(private val context: Context) {

    internal fun currentKind(): SdkNotificationKind =
        SdkNotificationKind.get(context, SdkRepositories[context].preferences().getIntPreference(KEY, SdkNotificationType.None.value))

    fun setType(type: SdkNotificationType) {
        SdkRepositories[context].preferences().saveIntPreference(KEY, type.value)
    }

    companion object {
        private const val KEY = "sdk_notification_type"
        operator fun get(context: Context): SdkNotifications = SdkNotifications(context.applicationContext ?: context)
    }
}
