/*
 * Turns boundary values into consecutive integer ranges and exposes them as a read-only
 * List<IntRange>. The from function builds the inner ranges. The constructor drops duplicates
 * while keeping their first order, then adds open-ended ranges below the lowest start and above
 * the highest end. Every List member reads that padded list.
 */
package com.zalrobex.sdk.core.domain.controller.kpi.cell.data.settings

import com.zalrobex.weplansdk.CellDataSettings
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * originalRangeList is kept as given in ranges. Only filledRanges, derived at construction, is
 * visible through the List interface.
 */
class DbmRanges(originalRangeList: List<IntRange> = listOf()) : List<IntRange> {

    companion object {
        private val gson = GsonBuilder().create()
        private val integerListType: Type = object : TypeToken<List<Int>>() {}.type

        // Builds consecutive ranges from the given boundary values
        fun from(rangeElements: List<Int>): DbmRanges {

            val dbmRangeList = mutableListOf<IntRange>()

            // For n boundaries this makes n-1 ranges. Every range but the last ends one below the
            // next boundary, and the last one includes it, so [-120, -100, -80] gives -120..-101
            // and -100..-80. Fewer than two boundaries skip the loop.
            rangeElements
                .size
                .minus(1)
                .takeIf { it > 0 }
                ?.let { range ->
                    for (i in 0 until range) {
                        val start = rangeElements[i]
                        val end = if (i == rangeElements.size - 2) {
                            rangeElements[i + 1]
                        } else {
                            rangeElements[i + 1] - 1
                        }
                        dbmRangeList.add(IntRange(start, end))
                    }
                }

            // A single boundary b splits the whole Int range into MIN_VALUE..b-1 and b..MAX_VALUE,
            // and each side is left out when it would overflow. An empty input returns an empty
            // DbmRanges.
            if (dbmRangeList.isEmpty() && rangeElements.size == 1) {
                rangeElements.firstOrNull()?.let { rangeElement ->
                    if (rangeElement > Integer.MIN_VALUE) {
                        dbmRangeList.add(IntRange(Integer.MIN_VALUE, rangeElement - 1))
                    }

                    if (rangeElement < Integer.MAX_VALUE) {
                        dbmRangeList.add(IntRange(rangeElement, Integer.MAX_VALUE))
                    }
                }
            }

            return DbmRanges(dbmRangeList)
        }
    }

    /**
     * This is declared before filledRanges so it is set when that initializer reads it; moving it
     * below would leave it null there.
     */
    private val ranges = originalRangeList

    // Distinct ranges, padded with open ranges below the lowest start and above the highest end
    private val filledRanges: List<IntRange> =
        originalRangeList
            .size
            .coerceAtLeast(16)
            .let { LinkedHashMap<IntRange, IntRange>(it) }
            .also { dbmRangeMap ->
                originalRangeList.forEach { dbmRange ->
                    dbmRangeMap[dbmRange] = dbmRange
                }
            }
            .values
            .toMutableList()
            .also { dbmRangeList ->
                if (ranges.isNotEmpty()) {

                    // Extremes are taken over all input ranges rather than by list order, so the
                    // padding fits even an unsorted input. Gaps between inner ranges stay
                    // unfilled. The earlier example ends as MIN_VALUE..-121, -120..-101,
                    // -100..-80, -79..MAX_VALUE.
                    var minRangeValue: Int? = null
                    ranges.forEach { range ->
                        val lowestValue = range.start
                        when {
                            minRangeValue == null -> minRangeValue = lowestValue
                            minRangeValue!! > lowestValue -> minRangeValue = lowestValue
                        }
                    }

                    minRangeValue?.let { minValue ->
                        if (minValue > Integer.MIN_VALUE) {
                            // The guard keeps minValue - 1 from wrapping around. The lower padding
                            // goes at index 0, ahead of the input order.
                            dbmRangeList.add(0, IntRange(Integer.MIN_VALUE, minValue - 1))
                        }
                    }

                    var maxRangeValue: Int? = null
                    ranges.forEach { range ->
                        val maxValue = range.endInclusive
                        when {
                            maxRangeValue == null -> maxRangeValue = maxValue
                            maxRangeValue!! < maxValue -> maxRangeValue = maxValue
                        }
                    }

                    maxRangeValue?.let { maxValue ->
                        if (maxValue < Integer.MAX_VALUE) {
                            // The same overflow guard applies to maxValue + 1, and the upper
                            // padding is appended last.
                            dbmRangeList.add(IntRange(maxValue + 1, Integer.MAX_VALUE))
                        }
                    }
                } else {
                    // With no input ranges the list holds only the default range, so its size is
                    // 1.
                    dbmRangeList.add(CellDataSettings.defaultRange())
                }
            }

    /**
     * Size, indexes and iteration all count the padding ranges as well as the input ones.
     */
    override val size: Int
        get() = filledRanges.size

    override fun contains(element: IntRange): Boolean = filledRanges.contains(element)

    override fun containsAll(elements: Collection<IntRange>): Boolean = filledRanges.containsAll(elements)

    override fun get(index: Int): IntRange = filledRanges[index]

    override fun indexOf(element: IntRange): Int = filledRanges.indexOf(element)

    override fun isEmpty(): Boolean = filledRanges.isEmpty()

    override fun iterator(): Iterator<IntRange> = filledRanges.iterator()

    override fun lastIndexOf(element: IntRange): Int = filledRanges.lastIndexOf(element)

    override fun listIterator(): ListIterator<IntRange> = filledRanges.listIterator()

    override fun listIterator(index: Int): ListIterator<IntRange> = filledRanges.listIterator(index)

    override fun subList(fromIndex: Int, toIndex: Int): List<IntRange> = filledRanges.subList(fromIndex, toIndex)

    override fun toString(): String = filledRanges.toString()
}
