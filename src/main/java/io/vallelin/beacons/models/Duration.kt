/*
 * Pairs an amount with the TimeUnit it is measured in.
 */
package io.vallelin.beacons.models

import java.util.concurrent.TimeUnit

data class Duration(
    val duration: Long,
    val timeUnit: TimeUnit
)
