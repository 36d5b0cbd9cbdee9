package io.vallelin.locs.work.workers.loc

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.vallelin.locs.common.utils.AdvertiserUtils
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.AndroidValleLinStatusHelper
import io.vallelin.locs.initialize.LifecycleCallbackHelper
import io.vallelin.locs.utils.LocationUtils
import io.vallelin.networkmodule.NetworkService
import io.vallelin.persistence.AppDatabase
import io.vallelin.persistence.db.entity.LocXEntity
import io.vallelin.persistence.db.entity.XTechSignalEntity
import io.vallelin.persistence.utils.VisualLocXEntityHelper
import io.vallelin.utils.encode.encodeToBase64
import timber.log.Timber

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/**
 * Stores the most recent location, and sends the stored locations (deleting them once sent).
 */
class LocWork(val context: Context, val appDatabase: AppDatabase) {

    /**
     * Stores the most recent known location (also as a visual location), or nothing when there is
     * none.
     */
    fun storeMostRecentLocation(): LocXEntity? {
        val location = LocationUtils.provideMostRecentLocation(context) ?: return null
        val locXEntity = LocXEntity().apply {
            lat = location.latitude
            lng = location.longitude
            alt = location.altitude
            horz_acc = location.accuracy
            hdng = location.bearing
            speed = location.speed
            loc_at = location.time
            capt_at = System.currentTimeMillis()
            provider = location.provider
            bgrnd = LifecycleCallbackHelper.inForeground != true
        }
        appDatabase.locXDao().insert(locXEntity)
        appDatabase.visualLocXDao().insertAll(VisualLocXEntityHelper.convertLocXToVisualLocX(listOf(locXEntity)))
        Timber.i("storeMostRecentLocation, $locXEntity")
        return locXEntity
    }

    /**
     * Sends up to limit stored locations, oldest first, with the advertising id and up to
     * techSignalsLimit tech signals each (deleted with them once sent); the status callbacks hear
     * whether they were sent.
     */
    fun sendLocations(limit: Int, techSignalsLimit: Int = 0,
                      networkService: NetworkService = EntityFinder.getNetworkService()) {
        val locXEntities = appDatabase.locXDao().loadLocXEntities(limit)
        if (locXEntities.isEmpty()) {
            return
        }
        val techSignals = locXEntities.flatMap { it.addTechSignals(techSignalsLimit) }
        val body = JsonObject().apply {
            addProperty("gaid", AdvertiserUtils.getGoogleAdvertisingId(context))
            add("locations", Gson().toJsonTree(locXEntities))
        }
        networkService.locationsRepository.sendLocations(body)
            .blockingSubscribe({
                appDatabase.locXDao().deleteAll(locXEntities)
                appDatabase.xTechSignalDao().deleteAll(techSignals)
                AndroidValleLinStatusHelper.successfullySentDataPoints(locXEntities.size)
            }, {
                AndroidValleLinStatusHelper.failedToSentDataPoints(locXEntities.size, it)
            })
    }

    /**
     * Adds the tech signals stored at this location's time (as gzipped JSON, Base64-encoded) and
     * returns them.
     */
    private fun LocXEntity.addTechSignals(limit: Int): List<XTechSignalEntity> {
        if (limit <= 0) {
            return emptyList()
        }
        val techSignals = appDatabase.xTechSignalDao().loadXTechSignalsAtTime(loc_at, limit)
        if (techSignals.isNotEmpty()) {
            val gzipped = ByteArrayOutputStream()
            GZIPOutputStream(gzipped).use { it.write(Gson().toJson(techSignals).toByteArray()) }
            setTechSignals(gzipped.toByteArray().encodeToBase64(), techSignals.size)
        }
        return techSignals
    }
}
