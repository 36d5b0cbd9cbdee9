package com.zalrobex.utils.date

import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * An instant in epoch millis with the timezone id it was taken in (null: the device's).
 */
class WeplanDate @JvmOverloads constructor(val millis: Long, timezone: String? = null) {

    val timezone: String = timezone ?: TimeZone.getDefault().id

    fun plusHours(hours: Int): WeplanDate = WeplanDate(millis + TimeUnit.HOURS.toMillis(hours.toLong()), timezone)

    fun plusMinutes(minutes: Int): WeplanDate = WeplanDate(millis + TimeUnit.MINUTES.toMillis(minutes.toLong()), timezone)

    fun isBeforeNow(): Boolean = millis < WeplanDateUtils.nowMillis()

    fun isAfterNow(): Boolean = millis > WeplanDateUtils.nowMillis()

    /**
     * The same instant labelled with the device's current timezone.
     */
    fun toLocalDate(): WeplanDate = WeplanDate(millis, TimeZone.getDefault().id)

    override fun equals(other: Any?): Boolean = other is WeplanDate && other.millis == millis && other.timezone == timezone

    override fun hashCode(): Int = millis.hashCode() * 31 + timezone.hashCode()

    override fun toString(): String = "WeplanDate($millis, $timezone)"
}
