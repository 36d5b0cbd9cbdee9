package io.vallelin.persistence.model

interface IWorkReport {

    fun getId(): Long
    fun getTag(): String
    fun getTime(): Long
    /**
     * Total sent and duration are nullable, so a report can exist without either.
     */
    fun getTotalSent(): Int?
    fun getDurationMillis(): Long?
    fun getDayMonthYear(): String

    fun setId(id: Long)
    fun setTotalSent(totalSent: Int?)
    fun setDurationMillis(durationMillis: Long?)
    fun setDayMonthYear(dayMonthYear: String)
}
