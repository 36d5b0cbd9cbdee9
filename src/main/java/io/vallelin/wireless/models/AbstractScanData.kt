package io.vallelin.wireless.models

import io.vallelin.wireless.status.WirelessState

abstract class AbstractScanData(
        @field:Transient val rssi: Int = -90,
        @field:Transient val state: WirelessState? = null,
        @field:Transient val time: Long? = 0L)
