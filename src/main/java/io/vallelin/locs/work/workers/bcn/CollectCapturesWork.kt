/*
 * Tuning constants for capture collection: smallest displacement, interval and update count.
 */
package io.vallelin.locs.work.workers.bcn

const val CAPTURE_SMALLEST_DISPLACEMENT = 0.1F

const val CAPTURE_INTERVAL : Long = 1

const val CAPTURE_NUMBER_OF_UPDATES = 3
