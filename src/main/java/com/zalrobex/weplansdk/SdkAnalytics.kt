package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.analytics.datasource.local.SdkAnalyticsEventSerializer
import com.zalrobex.sdk.core.repository.analytics.datasource.remote.AnalyticsRequestSerializer
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.UUID

/**
 * The SDK's own analytics: events are kept in the SDK database until send() posts them, with a
 * heartbeat event, to the analytics endpoint (zalrobex_analytics_url).
 */
object SdkAnalytics {

    private const val KEY_EVENTS = "analytics_pending_events"
    private const val KEY_INSTANCE_ID = "analytics_app_instance_id"
    const val HEARTBEAT_EVENT = "sdk_heartbeat"

    private val eventsType = object : TypeToken<List<AnalyticsEvent>>() {}.type
    private val localGson by lazy {
        GsonBuilder().registerTypeHierarchyAdapter(AnalyticsEvent::class.java, SdkAnalyticsEventSerializer()).create()
    }
    private val remoteGson by lazy {
        GsonBuilder().registerTypeHierarchyAdapter(AnalyticsRequest::class.java, AnalyticsRequestSerializer()).create()
    }

    @Volatile
    private var endpoint: String? = null

    fun init(context: Context) {
        WeplanDateUtils.init(context)
        endpoint = context.getString(com.zalrobex.sdk.core.R.string.zalrobex_analytics_url)
    }

    class Event(override val name: String, override val params: List<Param<Any>>, override val date: WeplanDate) : AnalyticsEvent

    /**
     * Keeps an event with its params and the current event properties (the SDK's work mode...).
     */
    @Synchronized
    fun logEvent(context: Context, name: String, params: List<Param<Any>> = listOf()) {
        val properties = SdkDependencies.from(context).eventsRepository().eventProperties()
            .map { (property, value) -> Param.StringParam(property.key, value) }
        val events = pendingEvents(context) + Event(name, params + properties, WeplanDate(WeplanDateUtils.nowMillis()))
        savePending(context, events)
    }

    @Synchronized
    fun pendingEvents(context: Context): List<AnalyticsEvent> {
        val raw = SdkRepositories[context].preferences().getStringPreference(KEY_EVENTS, "[]")
        return try {
            localGson.fromJson<List<AnalyticsEvent>>(raw, eventsType)?.filterNotNull() ?: listOf()
        } catch (e: Exception) {
            Logger.error(e, "Error reading pending analytics events")
            listOf()
        }
    }

    private fun savePending(context: Context, events: List<AnalyticsEvent>) {
        SdkRepositories[context].preferences().saveStringPreference(KEY_EVENTS, localGson.toJson(events, eventsType))
    }

    internal fun appInstanceId(context: Context): String {
        val preferences = SdkRepositories[context].preferences()
        return preferences.getStringPreference(KEY_INSTANCE_ID, "").ifEmpty {
            UUID.randomUUID().toString().also { preferences.saveStringPreference(KEY_INSTANCE_ID, it) }
        }
    }

    /**
     * Adds a heartbeat event and posts every pending event; the events sent are dropped from the
     * store only when the server accepts them. The callback runs on the main thread either way.
     */
    fun send(context: Context, callback: () -> Unit) {
        val appContext = context.applicationContext ?: context
        appContext.doAsync {
            try {
                logEvent(appContext, HEARTBEAT_EVENT)
                val events = pendingEvents(appContext)
                val request = object : AnalyticsRequest {
                    override fun getAppInstanceId(): String = appInstanceId(appContext)
                    override fun getUserId(): String? = null
                    override fun getUserProperties(): List<UserProperty> = listOf(
                        UserProperty("sdk_flavor", SdkFlavor.current().sdkName()),
                        UserProperty("package", appContext.packageName)
                    ) + SdkDependencies.from(appContext).eventsRepository().profileProperties()
                        .map { (property, value) -> UserProperty(property.key, value) }
                    override fun getEvents(): List<AnalyticsEvent> = events
                    override fun nonPersonalizedAds(): Boolean = true
                }
                if (post(endpoint ?: appContext.getString(com.zalrobex.sdk.core.R.string.zalrobex_analytics_url),
                        remoteGson.toJson(request, AnalyticsRequest::class.java))) {
                    synchronized(this@SdkAnalytics) {
                        savePending(appContext, pendingEvents(appContext).drop(events.size))
                    }
                }
            } catch (e: Exception) {
                Logger.error(e, "Error sending analytics")
            }
            uiThread { callback() }
        }
    }

    private fun post(url: String, body: String): Boolean {
        val code = HttpJson.post(url, body)
        Logger.info("Analytics sent ($code)")
        return code in 200..299
    }
}

/**
 * A heartbeat from the receiver sends the analytics as the heartbeat job does.
 */
fun Context.handleHeartbeat() {
    SdkAnalytics.init(this)
    SdkAnalytics.send(this) { Logger.info("Heartbeat sent from receiver") }
}
