/*
 * Converts WebAnalysis values to and from Gson JSON trees. serialize writes url, width, height and
 * settings, then adds nested timing, timingDelta, throughput and error objects only for the
 * sections that are non-null. deserialize wraps the incoming object in private classes that
 * implement the domain interfaces and read every value once, when they are constructed. Settings
 * are written and read through one Gson instance, held lazily in the companion object, rather than
 * through the Gson context passed in.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.NetworkProfile
import com.zalrobex.weplansdk.WebAnalysis
import com.zalrobex.weplansdk.WebError
import com.zalrobex.weplansdk.WebErrorCode
import com.zalrobex.weplansdk.WebThroughput
import com.zalrobex.weplansdk.WebTiming
import com.zalrobex.weplansdk.WebTimingDelta
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class WebAnalysisSerializer : ItemSerializer<WebAnalysis> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WebAnalysis? {
        // A null element gives null, and anything other than a JSON object fails the cast with
        // ClassCastException. Since WebAnalysisItem reads its fields in its constructor, a missing
        // required key also fails here, not on later access.
        val fromJson = (json ?: return null) as JsonObject
        return WebAnalysisItem(fromJson)
    }

    override fun serialize(
        src: WebAnalysis?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()

        // Only serialize if we have values
        if (src == null) return jsonObject

        jsonObject.addProperty("url", src.url)
        jsonObject.addProperty("width", src.width)
        jsonObject.addProperty("height", src.height)
        // Settings go through the companion's Gson instead of the passed context; WebAnalysisItem
        // reads them back with the same instance.
        jsonObject.add("settings", resolveGson().toJsonTree(src.settings, NetworkProfile::class.java))

        src.timing?.also { timing ->
            JsonObject().also { jsonTiming ->
                jsonTiming.addProperty("connectStart", timing.connectStart.millis)
                jsonTiming.addProperty("navigationStart", timing.navigationStart.millis)
                jsonTiming.addProperty("loadEventEnd", timing.loadEventEnd.millis)
                jsonTiming.addProperty("domLoading", timing.domLoading.millis)
                jsonTiming.addProperty("secureConnectionStart", timing.secureConnectionStart.millis)
                jsonTiming.addProperty("fetchStart", timing.fetchStart.millis)
                jsonTiming.addProperty("domContentLoadedEventStart", timing.domContentLoadedEventStart.millis)
                jsonTiming.addProperty("responseStart", timing.responseStart.millis)
                jsonTiming.addProperty("responseEnd", timing.responseEnd.millis)
                jsonTiming.addProperty("domInteractive", timing.domInteractive.millis)
                jsonTiming.addProperty("domainLookupEnd", timing.domainLookupEnd.millis)
                jsonTiming.addProperty("redirectStart", timing.redirectStart.millis)
                jsonTiming.addProperty("requestStart", timing.requestStart.millis)
                jsonTiming.addProperty("unloadEventEnd", timing.unloadEventEnd.millis)
                jsonTiming.addProperty("unloadEventStart", timing.unloadEventStart.millis)
                jsonTiming.addProperty("domComplete", timing.domComplete.millis)
                jsonTiming.addProperty("domainLookupStart", timing.domainLookupStart.millis)
                jsonTiming.addProperty("loadEventStart", timing.loadEventStart.millis)
                jsonTiming.addProperty("domContentLoadedEventEnd", timing.domContentLoadedEventEnd.millis)
                jsonTiming.addProperty("redirectEnd", timing.redirectEnd.millis)
                jsonTiming.addProperty("connectEnd", timing.connectEnd.millis)

                // When timing is null the key is left out entirely, and reading back then gives a
                // null timing.
                jsonObject.add("timing", jsonTiming)
            }
        }

        src.timingDelta?.also { timingDelta ->
            JsonObject().also { jsonTimingDelta ->
                jsonTimingDelta.addProperty("redirect", timingDelta.redirect)
                jsonTimingDelta.addProperty("appCache", timingDelta.appCache)
                jsonTimingDelta.addProperty("dns", timingDelta.dns)
                jsonTimingDelta.addProperty("tcp", timingDelta.tcp)
                jsonTimingDelta.addProperty("request", timingDelta.request)
                jsonTimingDelta.addProperty("response", timingDelta.response)
                jsonTimingDelta.addProperty("unload", timingDelta.unload)
                jsonTimingDelta.addProperty("processing", timingDelta.processing)
                jsonTimingDelta.addProperty("domContentLoaded", timingDelta.domContentLoaded)
                jsonTimingDelta.addProperty("load", timingDelta.load)

                jsonObject.add("timingDelta", jsonTimingDelta)
            }
        }

        // Throughput is written only when present; all three of its keys are required again on
        // reading.
        src.throughput?.also {
            JsonObject().also { jsonThroughput ->
                jsonThroughput.addProperty("resourcesCount", it.resourcesCount)
                jsonThroughput.addProperty("encodedBodySizeTotal", it.encodedBodySizeTotal)
                jsonThroughput.addProperty("durationMillis", it.durationMillis)

                jsonObject.add("throughput", jsonThroughput)
            }
        }

        src.error?.also {
            JsonObject().also { jsonError ->
                jsonError.addProperty("code", it.code.code)
                // The description key is written only when it is non-null, so an absent key reads
                // back as a null description.
                it.description?.also { errorDescription ->
                    jsonError.addProperty("description", errorDescription)
                }

                jsonObject.add("error", jsonError)
            }
        }

        return jsonObject
    }


    /**
     * Every timing key is required: a missing key makes the lookup return null, and the asLong
     * call on it throws while the object is built.
     */
    private class WebAnalysisTiming(jsonObject: JsonObject) : WebTiming {

        override val connectStart: WeplanDate = WeplanDate(jsonObject["connectStart"].asLong)
        override val navigationStart: WeplanDate = WeplanDate(jsonObject["navigationStart"].asLong)
        override val loadEventEnd: WeplanDate = WeplanDate(jsonObject["loadEventEnd"].asLong)
        override val domLoading: WeplanDate = WeplanDate(jsonObject["domLoading"].asLong)
        override val secureConnectionStart: WeplanDate = WeplanDate(jsonObject["secureConnectionStart"].asLong)
        override val fetchStart: WeplanDate = WeplanDate(jsonObject["fetchStart"].asLong)
        override val domContentLoadedEventStart: WeplanDate = WeplanDate(jsonObject["domContentLoadedEventStart"].asLong)
        override val responseStart: WeplanDate = WeplanDate(jsonObject["responseStart"].asLong)
        override val responseEnd: WeplanDate = WeplanDate(jsonObject["responseEnd"].asLong)
        override val domInteractive: WeplanDate = WeplanDate(jsonObject["domInteractive"].asLong)
        override val domainLookupEnd: WeplanDate = WeplanDate(jsonObject["domainLookupEnd"].asLong)
        override val redirectStart: WeplanDate = WeplanDate(jsonObject["redirectStart"].asLong)
        override val requestStart: WeplanDate = WeplanDate(jsonObject["requestStart"].asLong)
        override val unloadEventEnd: WeplanDate = WeplanDate(jsonObject["unloadEventEnd"].asLong)
        override val unloadEventStart: WeplanDate = WeplanDate(jsonObject["unloadEventStart"].asLong)
        override val domComplete: WeplanDate = WeplanDate(jsonObject["domComplete"].asLong)
        override val domainLookupStart: WeplanDate = WeplanDate(jsonObject["domainLookupStart"].asLong)
        override val loadEventStart: WeplanDate = WeplanDate(jsonObject["loadEventStart"].asLong)
        override val domContentLoadedEventEnd: WeplanDate = WeplanDate(jsonObject["domContentLoadedEventEnd"].asLong)
        override val redirectEnd: WeplanDate = WeplanDate(jsonObject["redirectEnd"].asLong)
        override val connectEnd: WeplanDate = WeplanDate(jsonObject["connectEnd"].asLong)
    }

    /**
     * Unlike timing, each delta falls back to 0 when its key is absent. For example, {"dns":12}
     * gives dns 12 and 0 for the other nine values.
     */
    private class WebAnalysisTimingDelta(jsonObject: JsonObject) : WebTimingDelta {

        override val redirect: Long = jsonObject["redirect"]?.asLong ?: 0L
        override val appCache: Long = jsonObject["appCache"]?.asLong ?: 0L
        override val dns: Long = jsonObject["dns"]?.asLong ?: 0L
        override val tcp: Long = jsonObject["tcp"]?.asLong ?: 0L
        override val request: Long = jsonObject["request"]?.asLong ?: 0L
        override val response: Long = jsonObject["response"]?.asLong ?: 0L
        override val unload: Long = jsonObject["unload"]?.asLong ?: 0L
        override val processing: Long = jsonObject["processing"]?.asLong ?: 0L
        override val domContentLoaded: Long = jsonObject["domContentLoaded"]?.asLong ?: 0L
        override val load: Long = jsonObject["load"]?.asLong ?: 0L

    }

    /**
     * All three values are required; a missing key throws during construction.
     */
    private class WebAnalysisThroughput(jsonObject: JsonObject) : WebThroughput {

        override val resourcesCount: Int = jsonObject["resourcesCount"].asInt
        override val encodedBodySizeTotal: Long = jsonObject["encodedBodySizeTotal"].asLong
        override val durationMillis: Long = jsonObject["durationMillis"].asLong
    }

    private class WebAnalysisError(jsonObject: JsonObject) : WebError {

        /**
         * A missing code falls back to WebError.Default.code, and a present one is mapped through
         * WebErrorCode.fromCode.
         */
        override val code: WebErrorCode = jsonObject["code"]?.let { WebErrorCode.fromCode(it.asInt) } ?: WebError.Default.code
        /**
         * asString returns the element's text, and an absent key gives null.
         */
        override val description: String? = jsonObject["description"]?.asString

    }


    private class WebAnalysisItem(jsonObject: JsonObject) : WebAnalysis {
        /**
         * url, width and height are required and are read first, so a missing one stops
         * construction before the optional sections are looked at.
         */
        override val url: String = jsonObject["url"].asString
        override val width: Int = jsonObject["width"].asInt
        override val height: Int = jsonObject["height"].asInt
        /**
         * The Default profile is used only when the settings key is absent; a present object is
         * parsed by the companion's Gson.
         */
        override val settings: NetworkProfile = jsonObject["settings"]?.asJsonObject?.let {
            resolveGson().fromJson(it, NetworkProfile::class.java)
        } ?: NetworkProfile.Default
        /**
         * Each optional section is null when its key is absent, and otherwise it is wrapped by the
         * matching private class.
         */
        override val timing: WebTiming? = jsonObject["timing"]?.asJsonObject?.let { WebAnalysisTiming(it) }
        override val timingDelta: WebTimingDelta? = jsonObject["timingDelta"]?.asJsonObject?.let { WebAnalysisTimingDelta(it) }
        override val throughput: WebThroughput? = jsonObject["throughput"]?.asJsonObject?.let { WebAnalysisThroughput(it) }
        override val error: WebError? = jsonObject["error"]?.asJsonObject?.let { WebAnalysisError(it) }
    }

    companion object GsonHolder {

        /**
         * lazy builds the Gson on first use and then keeps that instance, using Kotlin's default
         * synchronized initialisation. It is created by GsonFactory with NetworkProfile in its
         * type list.
         */
        private val gsonLazy = lazy { GsonFactory.create(listOf(NetworkProfile::class.java)) }

        /**
         * Both serialize and WebAnalysisItem call this, so both directions use the same instance.
         */
        private fun resolveGson(): Gson {
            return gsonLazy.value
        }
    }
}
