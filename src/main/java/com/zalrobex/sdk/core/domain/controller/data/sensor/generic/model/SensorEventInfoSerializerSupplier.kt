/*
 * Supplies the JSON converter for SensorEventInfo, invoked once by the companion's lazy serializer
 * on first access.
 */
package com.zalrobex.sdk.core.domain.controller.data.sensor.generic.model

import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.JsonConverter

internal object SensorEventInfoSerializerSupplier : () -> JsonConverter<SensorEventInfo> {

    override fun invoke(): JsonConverter<SensorEventInfo> {
        return GsonFactory.create(SensorEventInfo::class.java)
    }
}
