/*
 * Constants for "no value" markers, plus extension functions that turn such markers (-1, an empty
 * string, an empty collection) into null.
 */
package io.vallelin.locs.work.workers.tech

const val DEFAULT_INT = -1

const val DEFAULT_LONG = -1L

const val BT_CLASS_USELESS_VALUE = 7936

const val BT_CLASS_DEFAULT_INT = 0

/**
 * The vararg values and defaultInt are all checked, so 0.nullIfDefault(BT_CLASS_DEFAULT_INT) gives
 * null.
 */
fun Int.nullIfDefault(defaultInt : Int = DEFAULT_INT, vararg defaultInts : Int): Int? =
    if (defaultInts.plus(defaultInt).contains(this)) null else this

fun Long.nullIfDefault(defaultLong : Long = DEFAULT_LONG): Long? =
    if (this == defaultLong) null else this

fun String.nullIfEmpty(): String? =
    if (isEmpty()) null else this

fun <T> Collection<T>.nullIfEmpty(): Collection<T>? =
    if (isEmpty()) null else this
