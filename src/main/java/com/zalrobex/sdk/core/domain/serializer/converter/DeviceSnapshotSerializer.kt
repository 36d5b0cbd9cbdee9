/*
 * Converts DeviceSnapshot values to and from Gson JSON trees under fixed keys. serialize writes
 * the timestamp, uptime, flags and enum codes as primitives, and hands the memory, storage,
 * battery, cpu and idle parts to a shared Gson built by GsonInitializer. deserialize does not
 * parse eagerly. It wraps the JsonObject in DeviceSnapshotImpl, whose properties each read and
 * convert their own key on first access and then keep the result. Missing primitive keys fall back
 * to zero, false or an Unknown value.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.BatteryInfo
import com.zalrobex.weplansdk.CpuInfo
import com.zalrobex.weplansdk.DataSaverMode
import com.zalrobex.weplansdk.DeviceIdleState
import com.zalrobex.weplansdk.DeviceSnapshot
import com.zalrobex.weplansdk.MemoryInfo
import com.zalrobex.weplansdk.Orientation
import com.zalrobex.weplansdk.PowerSaverModeState
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.StorageInfo
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class DeviceSnapshotSerializer: ItemSerializer<DeviceSnapshot> {

    private companion object {
        /**
         * Created on first use through GsonInitializer and shared by serialize and every
         * DeviceSnapshotImpl.
         */
        val gson: Gson by lazy(GsonInitializer)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): DeviceSnapshot? {
        return json?.let {
            // A null element yields null, and any element that is not an object fails the cast
            // with ClassCastException.
            DeviceSnapshotImpl(it as JsonObject)
        }
    }

    override fun serialize(
        src: DeviceSnapshot?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return src?.let {
            JsonObject().apply {
                // The date is stored as its millis number and rebuilt with WeplanDate(Long) when
                // read.
                addProperty("timestamp", it.timestamp.millis)
                addProperty("deviceUpMillis", it.deviceUpMillis)
                // Passing the declared class makes Gson serialize by that type rather than by the
                // runtime class of the value.
                add("memory", gson.toJsonTree(it.memory , MemoryInfo::class.java))
                add("storage", gson.toJsonTree(it.storage, StorageInfo::class.java))
                add("battery", gson.toJsonTree(it.batteryInfo, BatteryInfo::class.java))
                add("cpu", gson.toJsonTree(it.cpu, CpuInfo::class.java))
                add("idle", gson.toJsonTree(it.idle, DeviceIdleState::class.java))
                addProperty("powerSaverMode", it.isPowerSaverMode)
                addProperty("hostAppActive", it.isHostAppActive)
                addProperty("screenOn", it.isScreenOn)
                // Enums are written as their integer value and mapped back with Orientation.get
                // and DataSaverMode.get.
                addProperty("orientation", it.orientation.value)
                addProperty("dataSaver", it.dataSaver.value)
            }
        }
    }

    // Each value is read from the JSON only on first access
    class DeviceSnapshotImpl(json: JsonObject): DeviceSnapshot {

        override val timestamp: WeplanDate by lazy {
            // A missing key yields WeplanDate(0L), while a non-numeric value throws on first
            // access instead of at construction.
            json.get("timestamp")?.let { WeplanDate(it.asLong) } ?: WeplanDate(0L)
        }
        override val deviceUpMillis: Long by lazy { json.get("deviceUpMillis")?.asLong ?: 0L }
        override val orientation: Orientation by lazy {
            json.get("orientation")?.let { Orientation.get(it.asInt) } ?: Orientation.Unknown
        }
        override val cpu: CpuInfo by lazy { gson.fromJson(json.getAsJsonObject("cpu"), CpuInfo::class.java) }
        override val dataSaver: DataSaverMode by lazy {
            json.get("dataSaver")?.let { DataSaverMode.get(it.asInt) } ?: DataSaverMode.Unknown
        }
        override val isPowerSaverMode: Boolean by lazy {
            json.get("powerSaverMode")?.asBoolean ?: PowerSaverModeState.Unknown.isEnabled
        }
        override val memory: MemoryInfo by lazy { gson.fromJson(json.getAsJsonObject("memory"), MemoryInfo::class.java) }
        override val storage: StorageInfo by lazy { gson.fromJson(json.getAsJsonObject("storage"), StorageInfo::class.java) }
        /**
         * The key is "battery" to match serialize, not the property name.
         */
        override val batteryInfo: BatteryInfo by lazy { gson.fromJson(json.getAsJsonObject("battery"), BatteryInfo::class.java) }
        override val isScreenOn: Boolean by lazy {
            json.get("screenOn")?.asBoolean ?: ScreenState.UNKNOWN.isOn
        }
        override val idle: DeviceIdleState by lazy { gson.fromJson(json.getAsJsonObject("idle"), DeviceIdleState::class.java) }
        override val isHostAppActive: Boolean by lazy { json.get("hostAppActive")?.asBoolean ?: false }
    }
}
