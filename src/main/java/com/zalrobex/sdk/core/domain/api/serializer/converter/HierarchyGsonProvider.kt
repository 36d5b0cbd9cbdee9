/*
 * Builds a Gson whose only custom adapter serializes PhoneCallEventualDatableInfo and every
 * subtype of it through PhoneCallEventualDatableInfoSerializer.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.weplansdk.PhoneCallEventualDatableInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object HierarchyGsonProvider : ()-> Gson{
    override fun invoke(): Gson {
        return GsonBuilder()
            .registerTypeHierarchyAdapter(PhoneCallEventualDatableInfo::class.java, PhoneCallEventualDatableInfoSerializer())
            .create()
    }
}
