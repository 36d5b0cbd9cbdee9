/*
 * Converts MobilityIntervalSettings to and from a flat Gson JSON object holding nine settings.
 * serialize writes each getter's value under a key of the same name, and
 * MobilityIntervalSettingsData reads those keys back in its constructor, so the key strings in
 * both places must stay identical. A null input gives a null output in both directions. Any key
 * absent from the JSON takes its value from MobilityIntervalSettings.Empty.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.MobilityIntervalSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class MobilityIntervalSettingsSerializer: ItemSerializer<MobilityIntervalSettings> {

    companion object {}

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MobilityIntervalSettings? {
        val jsonObject = json ?: return null
        // The cast throws ClassCastException when the element is not a JSON object, for example
        // when it is a JSON array.
        return MobilityIntervalSettingsData(jsonObject as JsonObject)
    }

    override fun serialize(
        src: MobilityIntervalSettings?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // run makes the settings object the receiver, so the getters inside the apply block are
        // called on src. A null src skips the block and returns null.
        return src?.run {
            JsonObject().apply {
                addProperty("enabled", isEnabled())
                addProperty("minWindowMobilityChange", getMinWindowMobilityChange())
                addProperty("hintMaxTimeCellMinutes", getHintMaxTimeCellMinutes())
                addProperty("hintNeighboringCellsMin", getHintNeighboringCellsMin())
                addProperty("hintCellsMinForInVehicle", getHintCellsMinForInVehicle())
                addProperty("hintCellsMaxForStill", getHintCellsMaxForStill())
                addProperty("hintConcentratedCellsMinForInVehicle", getHintConcentratedCellsMinForInVehicle())
                addProperty("triggerLockGpsSpeed", getTriggerLockGpsSpeed())
                addProperty("unlockStillLocationDistance", getUnlockStillLocationDistance())
            }
        }
    }

    /**
     * Each field is parsed once when the object is built, so a value of the wrong type throws here
     * rather than when a getter is called. For example,
     * {"enabled":false,"triggerLockGpsSpeed":4.5} gives isEnabled false and a speed of 4.5, with
     * the other seven values taken from Empty.
     */
    internal class MobilityIntervalSettingsData(json: JsonObject): MobilityIntervalSettings {
        private val enabled = json.get("enabled")?.asBoolean ?: MobilityIntervalSettings.Empty.isEnabled()
        private val minWindowMobilityChange = json.get("minWindowMobilityChange")?.asInt ?: MobilityIntervalSettings.Empty.getMinWindowMobilityChange()
        private val hintMaxTimeCellMinutes = json.get("hintMaxTimeCellMinutes")?.asInt ?: MobilityIntervalSettings.Empty.getHintMaxTimeCellMinutes()
        private val hintNeighboringCellsMin = json.get("hintNeighboringCellsMin")?.asInt ?: MobilityIntervalSettings.Empty.getHintNeighboringCellsMin()
        private val hintCellsMinForInVehicle = json.get("hintCellsMinForInVehicle")?.asInt ?: MobilityIntervalSettings.Empty.getHintCellsMinForInVehicle()
        private val hintCellsMaxForStill = json.get("hintCellsMaxForStill")?.asInt ?: MobilityIntervalSettings.Empty.getHintCellsMaxForStill()
        private val hintConcentratedCellsMinForInVehicle = json.get("hintConcentratedCellsMinForInVehicle")?.asInt ?: MobilityIntervalSettings.Empty.getHintConcentratedCellsMinForInVehicle()
        /**
         * This is read with asDouble to match the Double that serialize writes; the other eight
         * settings are Int.
         */
        private val triggerLockGpsSpeed = json.get("triggerLockGpsSpeed")?.asDouble ?: MobilityIntervalSettings.Empty.getTriggerLockGpsSpeed()
        private val unlockStillLocationDistance = json.get("unlockStillLocationDistance")?.asInt ?: MobilityIntervalSettings.Empty.getUnlockStillLocationDistance()

        override fun isEnabled(): Boolean = enabled

        override fun getMinWindowMobilityChange(): Int = minWindowMobilityChange

        override fun getHintMaxTimeCellMinutes(): Int = hintMaxTimeCellMinutes

        override fun getHintCellsMinForInVehicle(): Int = hintCellsMinForInVehicle

        override fun getUnlockStillLocationDistance(): Int = unlockStillLocationDistance

        override fun getHintConcentratedCellsMinForInVehicle(): Int = hintConcentratedCellsMinForInVehicle

        override fun getHintNeighboringCellsMin(): Int = hintNeighboringCellsMin

        override fun getHintCellsMaxForStill(): Int = hintCellsMaxForStill

        override fun getTriggerLockGpsSpeed(): Double = triggerLockGpsSpeed

    }
}
