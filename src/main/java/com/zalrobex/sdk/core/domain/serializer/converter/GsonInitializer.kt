/*
 * Supplies the Gson instance for the snapshot serializer by asking GsonFactory for one and passing
 * it the five nested info classes.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.weplansdk.BatteryInfo
import com.zalrobex.weplansdk.CpuInfo
import com.zalrobex.weplansdk.DeviceIdleState
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.MemoryInfo
import com.zalrobex.weplansdk.StorageInfo
import com.google.gson.Gson

/**
 * This object is passed as a lazy initializer, so invoke runs only once per lazy delegate.
 */
internal object GsonInitializer: () -> Gson {
    override fun invoke(): Gson {
        return GsonFactory.get(
            listOf(
                CpuInfo::class.java,
                MemoryInfo::class.java,
                StorageInfo::class.java,
                BatteryInfo::class.java,
                DeviceIdleState::class.java
            )
        )
    }

}
