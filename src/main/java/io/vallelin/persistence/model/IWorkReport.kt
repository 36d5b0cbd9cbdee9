/*
 * Describes a work report: a mutable id, a tag, a time, nullable count and duration, and a day
 * label.
 */
package io.vallelin.persistence.model

interface IWorkReport {

    var id: Long
    val tag: String
    val time: Long
    var totalSent: Int?
    var durationMillis: Long?
    var dayMonthYear: String
}
