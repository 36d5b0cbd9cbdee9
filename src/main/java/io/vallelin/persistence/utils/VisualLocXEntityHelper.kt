/*
 * Copies location records field by field into their visual counterparts, either one at a time or
 * as a whole list. The list method skips null elements and hands each remaining record to the
 * single-record converter. It logs the input and output sizes before and after the loop.
 */
package io.vallelin.persistence.utils

import io.vallelin.persistence.db.entity.LocXEntity
import io.vallelin.persistence.db.entity.VisualLocXEntity
import timber.log.Timber

object VisualLocXEntityHelper {

    /**
     * Convert a list of [LocXEntity]s into [VisualLocXEntity]s.
     *
     * @return a list of [VisualLocXEntity]s
     */
    fun convertLocXToVisualLocX(locXEntityList: List<LocXEntity>?): List<VisualLocXEntity> {
        // A new list is returned even for null or empty input, so callers never receive null.
        val visualLocXEntities = mutableListOf<VisualLocXEntity>()

        if (locXEntityList != null && locXEntityList.isNotEmpty()) {
            Timber.i(
                    "convertLocXToVisualLocX, " +
                            "start, " +
                            "locXEntityList.size = ${locXEntityList.size}"
            )

            for (locXEntity in locXEntityList) {
                // Java callers can still pass null elements, which are skipped, so the result can
                // be shorter than the input; for example, with 5 records in and one of them null,
                // the end log shows 5 in and 4 out.
                if (locXEntity == null) {
                    continue
                }

                val visualLocXEntity: VisualLocXEntity = convert(locXEntity)
                visualLocXEntities.add(visualLocXEntity)
            }

            Timber.i(
                    "convertLocXToVisualLocX, " +
                            "end, " +
                            "locXEntityList.size = ${locXEntityList.size} " +
                            "visualLocXEntities.size = ${visualLocXEntities.size}"
            )
        }

        return visualLocXEntities
    }

    /**
     * Convert the given [LocXEntity] into a [VisualLocXEntity].
     */
    fun convert(locXEntity: LocXEntity): VisualLocXEntity {
        // Only the fields listed below are copied; any other field of the result keeps the value
        // its no-argument constructor gives it.
        val visualLocXEntity = VisualLocXEntity()
        visualLocXEntity.lat = locXEntity.lat
        visualLocXEntity.lng = locXEntity.lng
        visualLocXEntity.alt = locXEntity.alt
        visualLocXEntity.horz_acc = locXEntity.horz_acc
        visualLocXEntity.vert_acc = locXEntity.vert_acc
        visualLocXEntity.hdng = locXEntity.hdng
        visualLocXEntity.speed = locXEntity.speed
        visualLocXEntity.loc_at = locXEntity.loc_at
        visualLocXEntity.capt_at = locXEntity.capt_at
        visualLocXEntity.net = locXEntity.net
        visualLocXEntity.bat = locXEntity.bat
        visualLocXEntity.bgrnd = locXEntity.bgrnd
        visualLocXEntity.ipv4 = locXEntity.ipv4
        visualLocXEntity.ipv6 = locXEntity.ipv6
        visualLocXEntity.provider = locXEntity.provider
        visualLocXEntity.wifi_ssid = locXEntity.wifi_ssid
        visualLocXEntity.wifi_bssid = locXEntity.wifi_bssid
        visualLocXEntity.createdAt = locXEntity.createdAt

        return visualLocXEntity
    }

}
