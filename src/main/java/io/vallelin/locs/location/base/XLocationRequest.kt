/*
 * Holds the settings for a location update request. Instances are made only through create, which
 * runs a configuring block on a fresh instance that already has its defaults. The priority and
 * numUpdates setters throw IllegalArgumentException for values outside their allowed set or range.
 * isSameAs compares every setting field by field.
 */
package io.vallelin.locs.location.base

/**
 * Mirrors the API of [com.google.android.gms.location.LocationRequest]
 */
class XLocationRequest private constructor() {

    var smallestDisplacement: Float = 0.0f

    var priority : Int = PRIORITY_BALANCED_POWER_ACCURACY
        set(value) {
            // Only the four PRIORITY_ constants below are accepted; for example, 101 throws before
            // the field is changed.
            if (value !in listOf(
                            PRIORITY_BALANCED_POWER_ACCURACY,
                            PRIORITY_LOW_POWER,
                            PRIORITY_HIGH_ACCURACY,
                            PRIORITY_NO_POWER
                    )) {
                throw IllegalArgumentException("Invalid priority " + value)
            }
            field = value
        }

    var numUpdates : Int = Integer.MAX_VALUE
        set(value) {
            // Zero or a negative count throws; the default is Integer.MAX_VALUE.
            if (value <= 0) {
                throw IllegalArgumentException("Invalid numUpdates " + value)
            }
            field = value
        }

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    var interval : Long = 60 * 60 * 1000L

    /**
     * Copied from interval's value when the object is created, so a later change to interval does
     * not update it.
     */
    var fastestInterval: Long = interval

    /**
     * Value comparison of all five settings without overriding equals; smallestDisplacement is
     * compared by exact float equality.
     */
    fun isSameAs(xLocationRequest: XLocationRequest) : Boolean {

        if (priority != xLocationRequest.priority) {
            return false
        }

        if (numUpdates != xLocationRequest.numUpdates) {
            return false
        }

        if (interval != xLocationRequest.interval) {
            return false
        }

        if (fastestInterval != xLocationRequest.fastestInterval) {
            return false
        }

        if (smallestDisplacement != xLocationRequest.smallestDisplacement) {
            return false
        }
        return true
    }

    companion object {

        /**
         * Highest possible priority for probing.
         */
        const val PRIORITY_HIGH_ACCURACY = 100
        /**
         * Balanced probe accuracy possible.
         */
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
        /**
         * Low probe power
         */
        const val PRIORITY_LOW_POWER = 104
        /**
         * Passive mode; does not trigger probes but receives probes triggered by other applications.
         */
        const val PRIORITY_NO_POWER = 105

        @JvmStatic
        fun create(block: XLocationRequest.() -> Unit): XLocationRequest {
            val xLocationRequest = XLocationRequest()
            // The block runs after the defaults are set, so its assignments override them and
            // still pass through the setter checks.
            block.invoke(xLocationRequest)
            return xLocationRequest
        }
    }
}
