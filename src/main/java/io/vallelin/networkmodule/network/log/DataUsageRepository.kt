package io.vallelin.networkmodule.network.log

import android.content.SharedPreferences
import com.google.gson.Gson
import io.reactivex.Single
import io.vallelin.networkmodule.network.PacketSize
import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider
import java.util.concurrent.TimeUnit

/**
 * Keeps the daily totals of request and response sizes in [sharedPreferences]: each [PacketSize]
 * adds to the total under its size key, which starts again on a new day (its date key).
 */
class DataUsageRepository(val dataUsageApi: DataUsageApi,
                          val sharedPreferences: SharedPreferences,
                          val schedulerProvider: BaseSchedulerProvider,
                          val gaid: String,
                          val gson: Gson) {

    fun observePacketSize(packetSize: Single<PacketSize>) {
        packetSize.subscribeOn(schedulerProvider.io())
                .subscribe({ addPacketSize(it) }, { it.printStackTrace() })
    }

    @Synchronized
    private fun addPacketSize(packetSize: PacketSize) {
        val day = TimeUnit.MILLISECONDS.toDays(packetSize.timestamp)
        val savedDay = TimeUnit.MILLISECONDS.toDays(sharedPreferences.getLong(packetSize.dateKey, 0L))
        val total = if (day == savedDay) sharedPreferences.getLong(packetSize.sizeKey, 0L) else 0L
        sharedPreferences.edit()
                .putLong(packetSize.dateKey, packetSize.timestamp)
                .putLong(packetSize.sizeKey, total + packetSize.dataSize)
                .apply()
    }
}
