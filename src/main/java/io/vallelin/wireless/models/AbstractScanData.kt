/*
 * Base scan result holding signal strength, state and time, each field marked transient to skip
 * serialization.
 */
package io.vallelin.wireless.models

import io.vallelin.wireless.status.WirelessState

abstract class AbstractScanData(
        @field:Transient open val rssi: Int = -90,
        @field:Transient open val state: WirelessState? = null,
        @field:Transient open val time: Long? = 0L)
