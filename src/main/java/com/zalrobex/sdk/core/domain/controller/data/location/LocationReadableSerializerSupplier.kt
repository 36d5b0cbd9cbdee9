/*
 * Supplies the JSON converter for LocationReadable, invoked once by the companion's lazy
 * serializer on first use.
 */
package com.zalrobex.sdk.core.domain.controller.data.location

import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.JsonConverter

internal object LocationReadableSerializerSupplier : () -> JsonConverter<LocationReadable> {

    override fun invoke(): JsonConverter<LocationReadable> {
        return GsonFactory.create(LocationReadable::class.java)
    }
}
